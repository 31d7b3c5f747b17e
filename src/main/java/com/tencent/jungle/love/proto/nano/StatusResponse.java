/*
 * Holds one status number as field 1, always written even at 0. mergeFrom keeps the last tag-8
 * value and stops at tag 0 or an end-group tag.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class StatusResponse
  extends MessageNano
{
  public int status = 0;
  
  public StatusResponse()
  {
    this.cachedSize = -1;
  }
  
  @Override
  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    output.writeUInt32(1, this.status);
    super.writeTo(output);
  }
  
  @Override
  protected int computeSerializedSize()
  {
    return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.status);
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
      // Tag 8 falls through to the readInt32 below the switch. All other tags are handled before
      // reaching it.
      case 8: 
      }
      this.status = input.readInt32();
    }
  }
}
