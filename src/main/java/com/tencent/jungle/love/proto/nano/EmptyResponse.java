/*
 * Carries no fields. Parsing skips every incoming field and stops at tag 0, or when
 * parseUnknownField reports an end-group tag. Serializing writes only what the base class adds.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class EmptyResponse
  extends MessageNano
{
  public EmptyResponse()
  {
    this.cachedSize = -1;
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
      }
    }
  }
}
