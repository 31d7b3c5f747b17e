/*
 * Has no fields of its own. mergeFrom skips everything until tag 0 or an end-group tag, and
 * serialization adds only what the base class writes.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class GiftEvent
  extends MessageNano
{
  public GiftEvent()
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
