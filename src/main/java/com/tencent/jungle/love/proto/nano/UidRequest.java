/*
 * Holds one uid as field 1, always written even when 0. mergeFrom takes the last tag-8 value and
 * skips unknown fields until tag 0 or an end-group tag.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class UidRequest
        extends MessageNano {
  public int uid = 0;

  public UidRequest() {
    this.cachedSize = -1;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    output.writeUInt32(1, this.uid);
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize()
  {
    return super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.uid);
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
      // Tag 8 has no body and drops to the read after the switch, overwriting any earlier uid.
      case 8: 
      }
      this.uid = input.readInt32();
    }
  }
}
