/*
 * Protobuf nano message with kind (field 1, int32, default 1) and an optional RoomInfo payload
 * (field 2). kind is always written. payload is written only when non-null, and when read, it is
 * merged into any existing RoomInfo. mergeFrom accepts kind only as 1 or 2.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TypedMessage
  extends MessageNano
{
  /**
   * The default is 1, not 0, so a fresh message writes 1 and a message without field 1 reads back
   * as 1.
   */
  public int kind = 1;
  public RoomInfo payload = null;
  
  public TypedMessage()
  {
    this.cachedSize = -1;
  }
  
  @Override
  protected final int computeSerializedSize()
  {
    int j = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.kind);
    int i = j;
    if (this.payload != null) {
      i = j + CodedOutputByteBufferNano.computeMessageSize(2, this.payload);
    }
    return i;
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
      int j;
      if (i != 8)
      {
        if (i != 18)
        {
          if (!WireFormatNano.parseUnknownField(input, i)) {
            return this;
          }
        }
        else
        {
          // A repeated field 2 merges into the existing RoomInfo instead of replacing it.
          if (this.payload == null) {
            this.payload = new RoomInfo();
          }
          input.readMessage(this.payload);
        }
      }
      else
      {
        j = input.readInt32();
        // Other values are read and dropped. Example: a 3 on the wire leaves kind at its previous
        // value, which is 1 on a fresh message.
        switch (j)
        {
        default: 
          break;
        case 1: 
        case 2: 
          this.kind = j;
        }
      }
    }
    return this;
  }
  
  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    output.writeInt32(1, this.kind);
    if (this.payload != null) {
      output.writeMessage(2, this.payload);
    }
    super.writeTo(output);
  }
}
