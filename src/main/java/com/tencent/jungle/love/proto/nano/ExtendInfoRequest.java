package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ExtendInfoRequest
  extends MessageNano
{
  /**
   * type starts at 1 and is written unconditionally. On read, only 1 or 2 replace it.
   */
  public int type = 1;
  public long[] ids = WireFormatNano.EMPTY_LONG_ARRAY;
  public TimedEvent timedEvent = null;
  
  public ExtendInfoRequest()
  {
    this.cachedSize = -1;
  }
  
  @Override
  public void writeTo(CodedOutputByteBufferNano paramCodedOutputByteBufferNano)
    throws IOException
  {
    paramCodedOutputByteBufferNano.writeInt32(1, this.type);
    // ids are written unpacked, one key per element. mergeFrom accepts both unpacked (tag 16) and
    // packed (tag 18) input for field 2.
    if ((this.ids != null) && (this.ids.length > 0)) {
      for (int i = 0; i < this.ids.length; i++) {
        paramCodedOutputByteBufferNano.writeInt64(2, this.ids[i]);
      }
    }
    if (this.timedEvent != null) {
      paramCodedOutputByteBufferNano.writeMessage(3, this.timedEvent);
    }
    super.writeTo(paramCodedOutputByteBufferNano);
  }
  
  @Override
  protected int computeSerializedSize()
  {
    int k = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.type);
    int j = k;
    if (this.ids != null)
    {
      j = k;
      if (this.ids.length > 0)
      {
        int m = 0;
        int i = 0;
        while (i < this.ids.length)
        {
          m += CodedOutputByteBufferNano.computeInt64SizeNoTag(this.ids[i]);
          i += 1;
        }
        // Adds one key byte per element, because key 16 for field 2 fits in a single byte.
        // Example: ids {5, 300} take 1 + 2 value bytes plus 2 key bytes, 5 in all.
        j = k + m + this.ids.length * 1;
      }
    }
    k = j;
    if (this.timedEvent != null) {
      k = j + CodedOutputByteBufferNano.computeMessageSize(3, this.timedEvent);
    }
    return k;
  }
  
  @Override
  public MessageNano mergeFrom(CodedInputByteBufferNano paramCodedInputByteBufferNano)
    throws IOException
  {
    for (;;)
    {
      int j = paramCodedInputByteBufferNano.readTag();
      int k;
      int i;
      switch (j)
      {
      default: 
        if (WireFormatNano.parseUnknownField(paramCodedInputByteBufferNano, j)) {
          continue;
        }
        return this;
      case 0: 
        return this;
      case 8: 
        k = paramCodedInputByteBufferNano.readInt32();
        // Values other than 1 and 2 are dropped silently, keeping whatever type held before.
        switch (k)
        {
        default: 
          break;
        case 1: 
        case 2: 
          this.type = k;
        }
        break;
      case 16: 
        i = WireFormatNano.getRepeatedFieldArrayLength(paramCodedInputByteBufferNano, 16);
        if (this.ids == null) {
          j = 0;
        } else {
          j = this.ids.length;
        }
        // New values are appended after any already read, so unpacked and packed runs of field 2
        // combine into one array.
        long[] arrayOfLong = new long[i + j];
        k = j;
        if (j != 0) {
          System.arraycopy(this.ids, 0, arrayOfLong, 0, j);
        }
        while (k < arrayOfLong.length - 1)
        {
          arrayOfLong[k] = paramCodedInputByteBufferNano.readInt64();
          paramCodedInputByteBufferNano.readTag();
          k += 1;
        }
        arrayOfLong[k] = paramCodedInputByteBufferNano.readInt64();
        this.ids = arrayOfLong;
        continue;
      case 18: 
        // Packed encoding: count the values first, then read them
        k = paramCodedInputByteBufferNano.pushLimit(paramCodedInputByteBufferNano.readInt32());
        j = paramCodedInputByteBufferNano.getPosition();
        i = 0;
        while (paramCodedInputByteBufferNano.getBytesUntilLimit() > 0)
        {
          paramCodedInputByteBufferNano.readInt64();
          i += 1;
        }
        paramCodedInputByteBufferNano.rewindToPosition(j);
        if (this.ids == null) {
          j = 0;
        } else {
          j = this.ids.length;
        }
        // Sized once from the count just taken. The loop below then reads exactly that many
        // values.
        long[] arrayOfPackedLong = new long[i + j];
        i = j;
        if (j != 0) {
          System.arraycopy(this.ids, 0, arrayOfPackedLong, 0, j);
        }
        while (i < arrayOfPackedLong.length)
        {
          arrayOfPackedLong[i] = paramCodedInputByteBufferNano.readInt64();
          i += 1;
        }
        this.ids = arrayOfPackedLong;
        paramCodedInputByteBufferNano.popLimit(k);
        break;
      case 26: 
        // A repeated field 3 merges into the one TimedEvent rather than replacing it.
        if (this.timedEvent == null) {
          this.timedEvent = new TimedEvent();
        }
        paramCodedInputByteBufferNano.readMessage(this.timedEvent);
      }
    }
  }
}
