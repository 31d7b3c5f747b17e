/*
 * One named value of a ReportAction, holding an int or a string; valueType says which field is
 * valid and is copied into ReportValue.valueType when the action is serialized.
 */
package com.tencent.hy.common.report;

final class ReportEntry {

	public String name;
	public int intValue;
	public String stringValue;
	public double doubleValue;

	// valueType - 1:int; 2:string; 3:double
	public int valueType;

	public ReportEntry(String name, int intValue) {
		this.name = name;
		this.intValue = intValue;
		this.valueType = BoboDataReporter.ReportValue.VALUE_TYPE_UINT32;
	}

	public ReportEntry(String fieldName, String stringValue) {
		this.name = fieldName;
		this.stringValue = stringValue;
		this.valueType = BoboDataReporter.ReportValue.VALUE_TYPE_STRING;
	}

	/**
	 * Used in log text: e.g. a name of cost with int 12 prints cost=12, and a valueType outside 1
	 * to 3 prints unknown type with that number.
	 */
	@Override
	public final String toString() {
		if (this.valueType == BoboDataReporter.ReportValue.VALUE_TYPE_UINT32) {
			return String.format("%s=%d", name, intValue);
		} else if (this.valueType == BoboDataReporter.ReportValue.VALUE_TYPE_STRING) {
			return String.format("%s=%s", name, stringValue);
		} else if (this.valueType == BoboDataReporter.ReportValue.VALUE_TYPE_DOUBLE) {
			return String.format("%s=%f", name, doubleValue);
		} else {
			return String.format("unknown type:%d", valueType);
		}
	}

}
