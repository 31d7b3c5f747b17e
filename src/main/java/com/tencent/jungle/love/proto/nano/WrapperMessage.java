/*
 * Protobuf nano message that wraps one optional SessionMessage in field 1. The payload is sized
 * and written only when non-null. When read, it is merged into an existing payload, and unknown
 * fields are skipped.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class WrapperMessage
  extends MessageNano
{
  public SessionMessage payload = null;
  
  public WrapperMessage()
  {
    // A cachedSize of -1 means the serialized size has not been computed yet.
    this.cachedSize = -1;
  }
  
  @Override
  protected final int computeSerializedSize()
  {
    int i = super.computeSerializedSize();
    int j = i;
    if (this.payload != null) {
      j = i + CodedOutputByteBufferNano.computeMessageSize(1, this.payload);
    }
    return j;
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
      // Tag 10 is field 1, length-delimited. An end-group tag makes parseUnknownField return
      // false, and parsing stops.
      if (i != 10)
      {
        if (!WireFormatNano.parseUnknownField(input, i)) {
          return this;
        }
      }
      else
      {
        // A repeated field 1 merges into the same SessionMessage instead of creating a new one.
        if (this.payload == null) {
          this.payload = new SessionMessage();
        }
        input.readMessage(this.payload);
      }
    }
    return this;
  }
  
  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    if (this.payload != null) {
      output.writeMessage(1, this.payload);
    }
    super.writeTo(output);
  }
}
