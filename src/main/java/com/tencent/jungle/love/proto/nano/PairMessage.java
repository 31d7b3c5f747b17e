/*
 * Protobuf nano message with two optional sub-messages: header (HeaderInfo, field 1) and body
 * (ItemList, field 2). computeSerializedSize and writeTo count and write a field only when it is
 * non-null, so the size matches the bytes written. mergeFrom reads tags until the end of input. A
 * repeated occurrence of a field is merged into the existing sub-message rather than replacing it.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class PairMessage
  extends MessageNano
{
  public ItemList body = null;
  public HeaderInfo header = null;
  
  public PairMessage()
  {
    // A cachedSize of -1 means the serialized size has not been computed yet.
    this.cachedSize = -1;
  }
  
  @Override
  protected final int computeSerializedSize()
  {
    int j = super.computeSerializedSize();
    int i = j;
    if (this.header != null) {
      i = j + CodedOutputByteBufferNano.computeMessageSize(1, this.header);
    }
    j = i;
    if (this.body != null) {
      j = i + CodedOutputByteBufferNano.computeMessageSize(2, this.body);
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
      // readTag returns 0 at the end of input, which ends the message.
      if (i == 0) {
        break;
      }
      // Tag 10 is field 1 with the length-delimited wire type ((1 << 3) | 2), and tag 18 is field
      // 2 ((2 << 3) | 2).
      if (i != 10)
      {
        if (i != 18)
        {
          // parseUnknownField skips other fields. It returns false on an end-group tag, which
          // stops parsing here.
          if (!WireFormatNano.parseUnknownField(input, i)) {
            return this;
          }
        }
        else
        {
          if (this.body == null) {
            this.body = new ItemList();
          }
          input.readMessage(this.body);
        }
      }
      else
      {
        if (this.header == null) {
          this.header = new HeaderInfo();
        }
        input.readMessage(this.header);
      }
    }
    return this;
  }
  
  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    if (this.header != null) {
      output.writeMessage(1, this.header);
    }
    if (this.body != null) {
      output.writeMessage(2, this.body);
    }
    super.writeTo(output);
  }
}
