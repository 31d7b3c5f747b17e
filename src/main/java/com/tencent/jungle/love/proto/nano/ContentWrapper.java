/*
 * Wraps one optional nested ContentInfo message as field 1. writeTo, computeSerializedSize and
 * mergeFrom treat null as absent, so the predicted size matches the bytes actually written.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ContentWrapper
  extends MessageNano
{
  /**
   * Null means absent: nothing is written or counted for this field.
   */
  public ContentInfo content = null;
  
  public ContentWrapper()
  {
    this.cachedSize = -1;
  }
  
  @Override
  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    if (this.content != null) {
      output.writeMessage(1, this.content);
    }
    super.writeTo(output);
  }
  
  @Override
  protected int computeSerializedSize()
  {
    int i = super.computeSerializedSize();
    int j = i;
    if (this.content != null) {
      j = i + CodedOutputByteBufferNano.computeMessageSize(1, this.content);
    }
    return j;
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
      // Tag 10 falls out of the switch to the code below. Because the object is only created while
      // still null, a repeated field 1 in the stream merges into the same instance instead of
      // replacing it.
      case 10: 
      }
      if (this.content == null) {
        this.content = new ContentInfo();
      }
      input.readMessage(this.content);
    }
  }
}
