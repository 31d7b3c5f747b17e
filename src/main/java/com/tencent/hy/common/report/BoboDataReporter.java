/*
 * Declares three protobuf message types for the binary report upload. ReportData holds client and
 * device fields plus a repeated list of ReportItem; each ReportItem holds its identifiers, a
 * network type and a repeated list of ReportValue; each ReportValue carries one named value typed
 * as uint32, string or double. Each class builds a static field map from parallel arrays of wire
 * tags, field names and default values, and these arrays must stay in step with the public field
 * declarations.
 */
package com.tencent.hy.common.report;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBDoubleField;
import com.tencent.mobileqq.pb.PBEnumField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class BoboDataReporter {
	/**
	 * Top-level message; ReportManager fills one for each send and serializes it with toByteArray.
	 */
	public static final class ReportData extends MessageMicro<ReportData> {
		public static final int TERMINAL_TYPE_PC = 1;
		public static final int TERMINAL_TYPE_ANDROID = 2;
		public static final int TERMINAL_TYPE_IOS = 3;
		
		public static final int STRING_CLIENTVERSION_FIELD_NUMBER = 1;
		public static final int STRING_UID_FIELD_NUMBER = 2;
		public static final int LIST_REPORTITEM_FIELD_NUMBER = 3;
		public static final int STRING_CLIENTBUILD_FIELD_NUMBER = 4;
		public static final int UINT_CLIENTSEQ_FIELD_NUMBER = 5;
		public static final int TERMINALTYPE_FIELD_NUMBER = 6;
		public static final int STRING_DEVICEID_FIELD_NUMBER = 7;
		public static final int STRING_OSVERSION_FIELD_NUMBER = 8;
		public static final int STRING_DEVICE_FIELD_NUMBER = 9;
		public static final int STRING_ROM_FIELD_NUMBER = 10;
		
		/**
		 * Each tag is the field number times 8 plus the protobuf wire type: 10 is field 1
		 * length-delimited (a string), 26 is field 3 (the embedded message list), 40 is field 5 as
		 * a varint for uint_clientSeq, and 48 is field 6 as a varint for the enum. Names and
		 * defaults line up with the tags by index, and the null default belongs to the repeated
		 * list.
		 */
		static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
				new int[] { 10, 18, 26, 34, 40, 48, 58, 66, 74, 82 }, 
				new String[] { "string_clientVersion", "string_uid", "list_reportItem", "string_clientBuild", 
					"uint_clientSeq", "terminalType", "string_deviceID", "string_osVersion", "string_device", "string_rom" },
				new Object[] { "", "", null, "", Integer.valueOf(0), Integer.valueOf(1), "", "", "", "" }, 
				ReportData.class);
		
		public final PBStringField string_clientVersion = PBField
				.initString("");
		
		public final PBStringField string_uid = PBField.initString("");
		
		public final PBRepeatMessageField<ReportItem> list_reportItem = PBField
				.initRepeatMessage(ReportItem.class);
		
		public final PBStringField string_clientBuild = PBField
				.initString("");
		
		//clientSeq
		public final PBUInt32Field uint_clientSeq = PBField.initUInt32(0);
		
		//终端类型
		public final PBEnumField terminalType = PBField.initEnum(1);
		
		//Android获取的是 TelephonyManager的DeviceId
		public final PBStringField string_deviceID = PBField.initString("");
		
		//os version
		public final PBStringField string_osVersion = PBField.initString("");
		
		//机型
		public final PBStringField string_device = PBField.initString("");
		
		//ROM
		public final PBStringField string_rom = PBField.initString("");
	}
	
	/**
	 * One reported action with its values; ReportManager builds one for each pending action that
	 * has at least one value.
	 */
	public static final class ReportItem extends MessageMicro<ReportItem> {
		
		/**
		 * Values for networkType, whose default of 1 means unknown.
		 */
		public static final int NETWORK_TYPE_UNKNOWN = 1;
		public static final int NETWORK_TYPE_WIFI = 2;
		public static final int NETWORK_TYPE_2G = 3;
		public static final int NETWORK_TYPE_3G = 4;
		public static final int NETWORK_TYPE_4G = 5;
		public static final int NETWORK_TYPE_WIRED = 6;
		
		public static final int STRING_BID_FIELD_NUMBER = 1;
		public static final int STRING_TID_FIELD_NUMBER = 2;
		public static final int STRING_OPERNAME_FIELD_NUMBER = 3;
		public static final int STRING_MODULE_FIELD_NUMBER = 4;
		public static final int STRING_ACTION_FIELD_NUMBER = 5;
		public static final int LIST_REPORTVALUE_FIELD_NUMBER = 6;
		public static final int NETWORKTYPE_FIELD_NUMBER = 7;
		
		/**
		 * Same layout as ReportData's map: 42 is field 5 as a string, 50 is field 6 as the
		 * repeated ReportValue list, and 56 is field 7 as a varint enum for networkType, which
		 * defaults to 1.
		 */
		static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
				new int[] { 10, 18, 26, 34, 42, 50, 56 }, 
				new String[] { "string_bid", "string_tid", "string_opername", "string_module", "string_action", "list_reportValue", "networkType" },
				new Object[] { "", "", "", "", "", null, Integer.valueOf(1) }, 
				ReportItem.class);
		
		public final PBStringField string_bid = PBField.initString("");
		
		public final PBStringField string_tid = PBField.initString("");
		
		public final PBStringField string_opername = PBField
				.initString("");
		
		public final PBStringField string_module = PBField
				.initString("");
		
		public final PBStringField string_action = PBField
				.initString("");
		
		public final PBRepeatMessageField<ReportValue> list_reportValue = PBField
				.initRepeatMessage(ReportValue.class);
		
		//网络类型
		public final PBEnumField networkType = PBField.initEnum(1);
	}

	/**
	 * One name/value pair; valueType says which of uint_value, string_value or double_value holds
	 * the value.
	 */
	public static final class ReportValue extends MessageMicro<ReportValue> {

		/**
		 * Values for valueType; ReportManager sets only the value field that matches it, and the
		 * others keep their defaults.
		 */
		public static final int VALUE_TYPE_UINT32 = 1;
		public static final int VALUE_TYPE_STRING = 2;
		public static final int VALUE_TYPE_DOUBLE = 3;
		
		public static final int STRING_FIELDNAME_FIELD_NUMBER = 1;
		public static final int VALUETYPE_FIELD_NUMBER = 2;
		public static final int UINT_VALUE_FIELD_NUMBER = 3;
		public static final int STRING_VALUE_FIELD_NUMBER = 4;
		public static final int DOUBLE_VALUE_FIELD_NUMBER = 5;
		
		/**
		 * The wire types differ by field: 16 and 24 are varints for the enum and the uint32
		 * (fields 2 and 3), 34 is the string of field 4, and 41 is field 5 with the 64-bit fixed
		 * type that a double uses.
		 */
		static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
				new int[] { 10, 16, 24, 34, 41 },
				new String[] { "string_fieldName", "valueType", "uint_value", "string_value", "double_value" }, 
				new Object[] { "", Integer.valueOf(1), Integer.valueOf(0), "", Double.valueOf(0) }, 
				ReportValue.class);
		
		public final PBStringField string_fieldName = PBField.initString("");
		
		public final PBEnumField valueType = PBField.initEnum(1);
		
		public final PBUInt32Field uint_value = PBField.initUInt32(0);
		
		public final PBStringField string_value = PBField.initString("");
		
		public final PBDoubleField double_value = PBField.initDouble(0);
	}
	
}
