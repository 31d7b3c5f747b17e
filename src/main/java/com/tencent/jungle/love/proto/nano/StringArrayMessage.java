/*
 * Protobuf nano message that holds repeated string field 3 as a Java array. Null entries are left
 * out by both the size calculation and writeTo, so the two stay consistent. mergeFrom appends
 * incoming strings after those already in the array instead of replacing them.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StringArrayMessage
  extends MessageNano
{
  public String[] values = WireFormatNano.EMPTY_STRING_ARRAY;
  
  public StringArrayMessage()
  {
    this.cachedSize = -1;
  }
  
  @Override
  protected final int computeSerializedSize()
  {
    int j = super.computeSerializedSize();
    int i = j;
    if (this.values != null)
    {
      i = j;
      if (this.values.length > 0)
      {
        // m sums the length prefix plus bytes of each non-null string, and n counts those strings,
        // each of which adds a one-byte tag 26. Example: {"ab", null, "c"} gives m = 3 + 2 = 5 and
        // n = 2, which adds 7 bytes.
        int k = 0;
        int m = 0;
        int n = 0;
        for (;;)
        {
          i = j;
          if (k >= this.values.length) {
            break;
          }
          String str = this.values[k];
          i = m;
          int i1 = n;
          if (str != null)
          {
            i1 = n + 1;
            i = m + CodedOutputByteBufferNano.computeStringSizeNoTag(str);
          }
          k += 1;
          m = i;
          n = i1;
        }
        i = j + m + n * 1;
      }
    }
    return i;
  }
  
  @Override
  public final MessageNano mergeFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    for (;;)
    {
      int i = input.readTag();
      if (i == 0) {
        break;
      }
      if (i == 26)
      {
        // getRepeatedFieldArrayLength counts the consecutive tag-26 entries that follow, then
        // returns to the first one, so the array can be sized once.
        i = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
        int j;
        if (this.values == null) {
          j = 0;
        } else {
          j = this.values.length;
        }
        String[] arrayOfString = new String[i + j];
        if (j != 0) {
          System.arraycopy(this.values, 0, arrayOfString, 0, j);
        }
        // Example: 2 existing strings and 3 incoming give an array of 5, with indexes 2 to 4
        // filled. readTag after each string but the last consumes the next tag 26. The last string
        // is read alone, so the outer loop sees the next tag.
        while (j < arrayOfString.length - 1)
        {
          arrayOfString[j] = input.readString();
          input.readTag();
          j += 1;
        }
        arrayOfString[j] = input.readString();
        this.values = arrayOfString;
      }
      else if (!WireFormatNano.parseUnknownField(input, i))
      {
        return this;
      }
    }
    return this;
  }
  
  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    if ((this.values != null) && (this.values.length > 0)) {
      for (int i = 0; i < this.values.length; i++)
      {
        String str = this.values[i];
        if (str != null) {
          output.writeString(3, str);
        }
      }
    }
    super.writeTo(output);
  }
}
