/*
 * Holds one bytes field, number 1, and converts it to and from the protobuf nano wire format.
 * writeTo emits the field, computeSerializedSize predicts its encoded length, and mergeFrom fills
 * it from a stream until tag 0 or an end-group tag.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public final class BytesPayload
  extends MessageNano
{
  /**
   * Starts as the shared empty array. writeTo and computeSerializedSize treat any array equal in
   * content to it, meaning any zero-length array, as absent and emit nothing for it.
   */
  public byte[] data = WireFormatNano.EMPTY_BYTES;
  
  public BytesPayload()
  {
    this.cachedSize = -1;
  }
  
  @Override
  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
      output.writeBytes(1, this.data);
    }
    super.writeTo(output);
  }
  
  @Override
  protected int computeSerializedSize()
  {
    int i = super.computeSerializedSize();
    int j = i;
    if (!Arrays.equals(this.data, WireFormatNano.EMPTY_BYTES)) {
      j = i + CodedOutputByteBufferNano.computeBytesSize(1, this.data);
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
      // Tag 10 is field 1 with length-delimited wire type. It leaves the switch with no body and
      // reaches the readBytes call below, which replaces rather than appends to any earlier value.
      case 10: 
      }
      this.data = input.readBytes();
    }
  }
}
