/*
 * Wraps one text string as an Android Parcelable. writeToParcel writes the string, and the private
 * Parcel constructor reads it back. CREATOR reaches that constructor through the package-level
 * one, which ignores its byte argument. newArray returns a sized array with every slot null.
 */
package com.tencent.qqconnect.dataprovider.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public final  class TextOnly
  implements Parcelable
{
  public static final Parcelable.Creator<TextOnly> CREATOR = new Parcelable.Creator()
  {
    private static TextOnly createFromParcelTyped(Parcel parcel)
    {
      return new TextOnly(parcel, (byte) 0);
    }
    
    private static TextOnly[] newTypedArray(int size)
    {
      return new TextOnly[size];
    }
    
    @Override
    public final Object[] newArray(int size)
    {
      return new TextOnly[size];
    }
    
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
      return new TextOnly(parcel, (byte) 0);
    }
  };
  private String text;
  
  TextOnly(Parcel parcel, byte unused)
  {
    this(parcel);
  }
  
  private TextOnly(String text)
  {
    this.text = text;
  }
  
  private String getText()
  {
    return this.text;
  }
  
  @Override
  public final int describeContents()
  {
    return 0;
  }
  
  @Override
  public final void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.text);
  }
  
  private TextOnly(Parcel parcel)
  {
    this.text = parcel.readString();
  }
}
