/*
 * Carries a text string and a media path string across Android parcels. writeToParcel writes text
 * then mediaPath, and the private Parcel constructor reads them back in that same order, so the
 * two must change together. CREATOR builds instances through the package-level constructor, which
 * ignores its byte argument and delegates to the private one.
 */
package com.tencent.qqconnect.dataprovider.datatype;

import android.os.Parcel;
import android.os.Parcelable;

public final  class TextAndMediaPath
  implements Parcelable
{
  public static final Parcelable.Creator<TextAndMediaPath> CREATOR = new Parcelable.Creator()
  {
    private static TextAndMediaPath createFromParcelTyped(Parcel parcel)
    {
      return new TextAndMediaPath(parcel, (byte) 0);
    }
    
    private static TextAndMediaPath[] newTypedArray(int size)
    {
      return new TextAndMediaPath[size];
    }
    
    @Override
    public final Object[] newArray(int size)
    {
      return new TextAndMediaPath[size];
    }
    
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
      return new TextAndMediaPath(parcel, (byte) 0);
    }
  };
  private String text;
  private String mediaPath;
  
  TextAndMediaPath(Parcel parcel, byte unused)
  {
    this(parcel);
  }
  
  private TextAndMediaPath(String text, String mediaPath)
  {
    this.text = text;
    this.mediaPath = mediaPath;
  }
  
  private String getText()
  {
    return this.text;
  }
  
  private String getMediaPath()
  {
    return this.mediaPath;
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
    parcel.writeString(this.mediaPath);
  }
  
  private TextAndMediaPath(Parcel parcel)
  {
    this.text = parcel.readString();
    this.mediaPath = parcel.readString();
  }
}
