package com.tencent.wns.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.wns.config.Operator;

import java.io.Serializable;

public final class CustomizeServer implements Parcelable, Serializable
{
	public final void readFromParcel(Parcel paramParcel)
	{
		// Fields are read in the same order writeToParcel writes them (type, accAddress, bizBuf,
		// operator code); changing one side without the other misaligns every later field.
		setType(paramParcel.readString());
		setAccAddress(paramParcel.readString());
		setBizBuf(com.tencent.base.util.IoUtils.readBytes(paramParcel));
		setOperator(Byte.valueOf(paramParcel.readByte()));
	}

	public final void writeToParcel(Parcel paramParcel, int paramInt)
	{
		paramParcel.writeString(getType());
		paramParcel.writeString(getAccAddress());
		com.tencent.base.util.IoUtils.writeBytes(paramParcel, this.bizBuf);
		// Only the operator's one-byte code is written, so operator must be non-null here.
		paramParcel.writeByte(getOperator().operatorCode());
	}

	public final String toString()
	{
		StringBuilder localStringBuilder = new StringBuilder("[type = ");
		// Logs only the length of bizBuf, never its bytes; a null buffer shows as 0.
		localStringBuilder.append(getType()).append(", accAddress = ").append(getAccAddress()).append(", bizBuf.len = ").append(getBizBuf() == null ? 0 : getBizBuf().length).append("operator = ").append(getOperator().operatorCode()).append("]");
		return localStringBuilder.toString();
	}

	public final int describeContents()
	{
		// No file descriptors are written into the parcel.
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

	public final void setType(String paramString)
	{
		this.type = paramString;
	}

	public final void setAccAddress(String paramString)
	{
		this.accAddress = paramString;
	}

	public final void setBizBuf(byte[] paramArrayOfByte)
	{
		this.bizBuf = paramArrayOfByte;
	}

	public final Operator getOperator()
	{
		return this.operator;
	}

	private void setOperator(Byte paramByte)
	{
		// Maps a parcelled code back to its Operator constant; any code that matches none of the
		// four falls back to Unknown instead of failing. The calls below resolve to the public
		// Operator overload.
		if (paramByte.byteValue() == Operator.CMCC.operatorCode())
			setOperator(Operator.CMCC);
		else
			if (paramByte.byteValue() == Operator.Unicom.operatorCode())
				setOperator(Operator.Unicom);
			else
				if (paramByte.byteValue() == Operator.CMCT.operatorCode())
					setOperator(Operator.CMCT);
				else
					if (paramByte.byteValue() == Operator.WIFI.operatorCode())
						setOperator(Operator.WIFI);
					else
						setOperator(Operator.Unknown);
	}

	public final void setOperator(Operator paramOperator)
	{
		this.operator = paramOperator;
	}

	public static boolean equals(CustomizeServer paramCustomizeServer1, CustomizeServer paramCustomizeServer2)
	{
		// Also covers both arguments being the same reference, including both null.
		if (paramCustomizeServer1 == paramCustomizeServer2)
			return true;
		if (!TextUtils.equals(paramCustomizeServer1.getType(), paramCustomizeServer2.getType()))
			return false;
		// two empty addresses count as the same address
		if ((TextUtils.isEmpty(paramCustomizeServer1.getAccAddress()) && TextUtils.isEmpty(paramCustomizeServer2.getAccAddress())) || TextUtils.equals(paramCustomizeServer1.getAccAddress(), paramCustomizeServer2.getAccAddress()))
		{
			// Operators match if they are the same constant or share the same code.
			if ((paramCustomizeServer1.getOperator() != paramCustomizeServer2.getOperator()) && (paramCustomizeServer1.getOperator().operatorCode() != paramCustomizeServer2.getOperator().operatorCode()))
				return false;
			if (!equalsByteArray(paramCustomizeServer1.getBizBuf(), paramCustomizeServer2.getBizBuf()))
				return false;
			return true;
		}
		return false;
	}

	// a null array on either side is treated as equal
	static boolean equalsByteArray(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
	{
		if ((paramArrayOfByte1 != paramArrayOfByte2) && (paramArrayOfByte1 != null) && (paramArrayOfByte2 != null))
		{
			if (paramArrayOfByte1.length != paramArrayOfByte2.length)
				return false;
			for (int i = 0; i < paramArrayOfByte1.length; i++)
			{
				if (paramArrayOfByte1[i] != paramArrayOfByte2[i])
					return false;
			}
			return true;
		}
		return true;
	}

	private String type = "wns.debug.ip";
	private String accAddress = "";
	private byte[] bizBuf = null;
	Operator operator = Operator.Unknown;
	public static final String saveFileName = "CustomizeServer";
	public static final Parcelable.Creator<CustomizeServer> CREATOR = new Parcelable.Creator()
	{
		public final Object[] newArray(int paramInt)
		{
			return new CustomizeServer[paramInt];
		}

		public final Object createFromParcel(Parcel paramParel)
		{
			// Starts from the field defaults, which readFromParcel then overwrites.
			CustomizeServer localCustomizeServer = new CustomizeServer();
			localCustomizeServer.readFromParcel(paramParel);
			return localCustomizeServer;
		}
	};
}
