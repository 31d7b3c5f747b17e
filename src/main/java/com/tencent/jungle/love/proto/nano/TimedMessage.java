/*
 * Protobuf nano message with three varint fields: type (1), timestamp (2) and flag (3). type and
 * timestamp are always written, even when zero. flag is written only when non-zero. A missing flag
 * reads back as the default 0, so omitting it loses nothing.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TimedMessage
  extends MessageNano
{
  public int flag = 0;
  public long timestamp = 0L;
  public int type = 0;
  
  public TimedMessage()
  {
    this.cachedSize = -1;
  }
  
  @Override
  protected final int computeSerializedSize()
  {
    // The size counts type and timestamp unconditionally, matching writeTo, which writes them
    // every time.
    int j = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.type) + CodedOutputByteBufferNano.computeInt64Size(2, this.timestamp);
    int i = j;
    if (this.flag != 0) {
      i = j + CodedOutputByteBufferNano.computeUInt32Size(3, this.flag);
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
      // Tags 8, 16 and 24 are fields 1, 2 and 3 with the varint wire type 0. Fields 1 and 3 are
      // written as uint32 and read with readInt32, and both are varints.
      if (i != 8)
      {
        if (i != 16)
        {
          if (i != 24)
          {
            // Unknown fields are skipped. An end-group tag returns early with the fields read so
            // far.
            if (!WireFormatNano.parseUnknownField(input, i)) {
              return this;
            }
          }
          else {
            this.flag = input.readInt32();
          }
        }
        else {
          this.timestamp = input.readInt64();
        }
      }
      else {
        this.type = input.readInt32();
      }
    }
    return this;
  }
  
  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    output.writeUInt32(1, this.type);
    output.writeInt64(2, this.timestamp);
    if (this.flag != 0) {
      output.writeUInt32(3, this.flag);
    }
    super.writeTo(output);
  }
}
