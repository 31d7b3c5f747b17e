/*
 * Protobuf nano message that wraps one optional ItemList in field 1. The list is sized and written
 * only when non-null, and when read, it is merged into any ItemList already present.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class SingleRefMessage
  extends MessageNano
{
  public ItemList payload = null;
  
  public SingleRefMessage()
  {
    // A cachedSize of -1 marks the serialized size as not yet computed.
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
      // Tag 10 is field 1, length-delimited. Other tags are skipped, and an end-group tag makes
      // parseUnknownField return false, which ends parsing.
      if (i != 10)
      {
        if (!WireFormatNano.parseUnknownField(input, i)) {
          return this;
        }
      }
      else
      {
        // A second occurrence of field 1 merges into the same ItemList instead of starting a new
        // one.
        if (this.payload == null) {
          this.payload = new ItemList();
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
