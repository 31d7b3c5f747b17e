/*
 * Collects named report entries in insertion order and allows duplicate names; toString delegates
 * to the list for debug logs.
 */
package com.tencent.hy.common.report;

import java.util.ArrayList;
import java.util.List;

final class ValueList {
	List<ReportEntry> items = new ArrayList<ReportEntry>();

	@Override
	public final String toString() {
		return items.toString();
	}

	public final void add(String name, int intValue) {
		items.add(new ReportEntry(name, intValue));
	}

	public final void add(String name, String stringValue) {
		items.add(new ReportEntry(name, stringValue));
	}
}
