/*
 * Describes an entry with a name, an icon string, a price and a count as fields 1 to 4, each
 * skipped on output while empty or zero. computeSerializedSize alternates between two running
 * totals, adding each field's cost under the same condition writeTo uses. mergeFrom replaces each
 * field with the last value read.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class GoodsInfo
  extends MessageNano
{
  public String name = "";
  public String icon = "";
  public int price = 0;
  public int count = 0;
  
  public GoodsInfo()
  {
    this.cachedSize = -1;
  }
  
  @Override
  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    if (!this.name.equals("")) {
      output.writeString(1, this.name);
    }
    if (!this.icon.equals("")) {
      output.writeString(2, this.icon);
    }
    if (this.price != 0) {
      output.writeUInt32(3, this.price);
    }
    if (this.count != 0) {
      output.writeUInt32(4, this.count);
    }
    super.writeTo(output);
  }
  
  @Override
  protected int computeSerializedSize()
  {
    int i = super.computeSerializedSize();
    int j = i;
    if (!this.name.equals("")) {
      // For name "ab" this adds one tag byte, one length byte and two content bytes, 4 in total.
      j = i + CodedOutputByteBufferNano.computeStringSize(1, this.name);
    }
    i = j;
    if (!this.icon.equals("")) {
      i = j + CodedOutputByteBufferNano.computeStringSize(2, this.icon);
    }
    j = i;
    if (this.price != 0) {
      j = i + CodedOutputByteBufferNano.computeUInt32Size(3, this.price);
    }
    i = j;
    if (this.count != 0) {
      i = j + CodedOutputByteBufferNano.computeUInt32Size(4, this.count);
    }
    return i;
  }
  
  @Override
  public MessageNano mergeFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    for (;;)
    {
      int i = input.readTag();
      switch (i)
      {
      default: 
        if (WireFormatNano.parseUnknownField(input, i)) {
          continue;
        }
        return this;
      case 0: 
        return this;
      case 10: 
        this.name = input.readString();
        break;
      case 18: 
        this.icon = input.readString();
        break;
      // Tags 24 and 32 are fields 3 and 4 as varints. The last case simply ends the switch, and
      // the loop continues with the next tag.
      case 24: 
        this.price = input.readInt32();
        break;
      case 32: 
        this.count = input.readInt32();
      }
    }
  }
}
