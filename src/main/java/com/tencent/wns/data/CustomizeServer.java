/*
 * Holds one custom server entry as a type string, an access address, an optional business byte
 * buffer and an Operator, and carries it between processes as a Parcelable (rebuilt by CREATOR) or
 * as Serializable. writeToParcel and readFromParcel must use the same field order: type, address,
 * buffer, then the operator as one code byte. On read, that byte is mapped back to an Operator
 * constant, or to Unknown if it matches none. The static equals compares two entries field by
 * field, with looser rules for empty addresses and null buffers.
 */
package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.wns.config.Operator;

import java.io.Serializable;

public final class CustomizeServer implements Parcelable, Serializable
{
	/**
	 * Reads in exactly the order writeToParcel writes, so changing one side alone shifts every
	 * later field.
	 */
	public final void readFromParcel(Parcel parcel)
	{
		setType(parcel.readString());
		setAccAddress(parcel.readString());
		setBizBuf(com.tencent.base.util.IoUtils.readBytes(parcel));
		// Boxing the byte makes the call go to the private Byte overload, which decodes it,
		// instead of the public Operator setter.
		setOperator(Byte.valueOf(parcel.readByte()));
	}

	public final void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(getType());
		parcel.writeString(getAccAddress());
		com.tencent.base.util.IoUtils.writeBytes(parcel, this.bizBuf);
		// Only the code byte is written, so the Operator constant is rebuilt from it on read.
		parcel.writeByte(getOperator().operatorCode());
	}

	public final String toString()
	{
		StringBuilder builder = new StringBuilder("[type = ");
		builder.append(getType()).append(", accAddress = ").append(getAccAddress()).append(", bizBuf.len = ").append(getBizBuf() == null ? 0 : getBizBuf().length).append("operator = ").append(getOperator().operatorCode()).append("]");
		return builder.toString();
	}

	public final int describeContents()
	{
		return 0;
	}

	public final String getType()
	{
		return this.type;
	}

	public final String getAccAddress()
	{
		return this.accAddress;
	}

	public final byte[] getBizBuf()
	{
		return this.bizBuf;
	}

	public final void setType(String type)
	{
		this.type = type;
	}

	public final void setAccAddress(String accAddress)
	{
		this.accAddress = accAddress;
	}

	public final void setBizBuf(byte[] bizBuf)
	{
		this.bizBuf = bizBuf;
	}

	public final Operator getOperator()
	{
		return this.operator;
	}

	/**
	 * Tests the code against CMCC, Unicom, CMCT and WIFI in turn, so any other code becomes
	 * Unknown.
	 */
	private void setOperator(Byte code)
	{
		if (code.byteValue() == Operator.CMCC.operatorCode())
			setOperator(Operator.CMCC);
		else
			if (code.byteValue() == Operator.Unicom.operatorCode())
				setOperator(Operator.Unicom);
			else
				if (code.byteValue() == Operator.CMCT.operatorCode())
					setOperator(Operator.CMCT);
				else
					if (code.byteValue() == Operator.WIFI.operatorCode())
						setOperator(Operator.WIFI);
					else
						setOperator(Operator.Unknown);
	}

	public final void setOperator(Operator operator)
	{
		this.operator = operator;
	}

	public static boolean equals(CustomizeServer first, CustomizeServer second)
	{
		if (first == second)
			return true;
		if (!TextUtils.equals(first.getType(), second.getType()))
			return false;
		// two empty addresses count as the same address
		if ((TextUtils.isEmpty(first.getAccAddress()) && TextUtils.isEmpty(second.getAccAddress())) || TextUtils.equals(first.getAccAddress(), second.getAccAddress()))
		{
			// Operators count as different only when both the references and their codes differ.
			if ((first.getOperator() != second.getOperator()) && (first.getOperator().operatorCode() != second.getOperator().operatorCode()))
				return false;
			if (!equalsByteArray(first.getBizBuf(), second.getBizBuf()))
				return false;
			return true;
		}
		return false;
	}

	// a null array on either side is treated as equal
	static boolean equalsByteArray(byte[] first, byte[] second)
	{
		// The same reference, or a null on either side, falls through to true; otherwise the
		// lengths and then each byte must match.
		if ((first != second) && (first != null) && (second != null))
		{
			if (first.length != second.length)
				return false;
			for (int i = 0; i < first.length; i++)
			{
				if (first[i] != second[i])
					return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * These defaults stay in place until readFromParcel, called from createFromParcel, overwrites
	 * every field.
	 */
	private String type = "wns.debug.ip";
	private String accAddress = "";
	private byte[] bizBuf = null;
	Operator operator = Operator.Unknown;
	public static final String saveFileName = "CustomizeServer";
	public static final Parcelable.Creator<CustomizeServer> CREATOR = new Parcelable.Creator()
	{
		public final Object[] newArray(int size)
		{
			return new CustomizeServer[size];
		}

		public final Object createFromParcel(Parcel parcel)
		{
			CustomizeServer server = new CustomizeServer();
			server.readFromParcel(parcel);
			return server;
		}
	};
}
