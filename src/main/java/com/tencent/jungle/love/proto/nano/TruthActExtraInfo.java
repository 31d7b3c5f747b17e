/*
 * Protobuf nano message with type (1), code (2), level (3), title (4), description (5), url (6)
 * and count (7). The first six are always written, even when zero or empty. Only count is left
 * out, and only when it is zero. emptyArray hands out one shared zero-length array, created lazily
 * under double-checked locking.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TruthActExtraInfo
  extends MessageNano
{
  /**
   * The field is volatile so that the lazily created array in emptyArray is fully visible to other
   * threads.
   */
  private static volatile TruthActExtraInfo[] emptyArrayCache;
  public int code = 0;
  public int count = 0;
  public String description = "";
  public int level = 0;
  public String title = "";
  public int type = 0;
  public String url = "";
  
  public TruthActExtraInfo()
  {
    this.cachedSize = -1;
  }
  
  public static TruthActExtraInfo[] emptyArray()
  {
    if (emptyArrayCache == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK)
      {
        if (emptyArrayCache == null) {
          emptyArrayCache = new TruthActExtraInfo[0];
        }
      }
    }
    return emptyArrayCache;
  }
  
  @Override
  protected final int computeSerializedSize()
  {
    // Example for a message with all defaults: fields 1 to 3 take 2 bytes each (tag plus a zero
    // varint), and the three empty strings take 2 bytes each (tag plus length 0). That totals 12
    // bytes, and count adds nothing.
    int i = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.type) + CodedOutputByteBufferNano.computeUInt32Size(2, this.code) + CodedOutputByteBufferNano.computeUInt32Size(3, this.level) + CodedOutputByteBufferNano.computeStringSize(4, this.title) + CodedOutputByteBufferNano.computeStringSize(5, this.description) + CodedOutputByteBufferNano.computeStringSize(6, this.url);
    int j = i;
    if (this.count != 0) {
      j = i + CodedOutputByteBufferNano.computeUInt32Size(7, this.count);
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
      switch (i)
      {
      // When parseUnknownField returns false, control falls through into case 0 and returns the
      // partly read message.
      default: 
        if (WireFormatNano.parseUnknownField(input, i)) {
          continue;
        }
      case 0: 
        return this;
      case 8: 
        this.type = input.readInt32();
        break;
      case 16: 
        this.code = input.readInt32();
        break;
      case 24: 
        this.level = input.readInt32();
        break;
      case 34: 
        this.title = input.readString();
        break;
      case 42: 
        this.description = input.readString();
        break;
      case 50: 
        this.url = input.readString();
        break;
      // Tag 56 is field 7 as a varint. The last case ends the switch without a break.
      case 56: 
        this.count = input.readInt32();
      }
    }
  }
  
  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    output.writeUInt32(1, this.type);
    output.writeUInt32(2, this.code);
    output.writeUInt32(3, this.level);
    output.writeString(4, this.title);
    output.writeString(5, this.description);
    output.writeString(6, this.url);
    if (this.count != 0) {
      output.writeUInt32(7, this.count);
    }
    super.writeTo(output);
  }
}
