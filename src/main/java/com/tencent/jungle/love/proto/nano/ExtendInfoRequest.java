/*
 * Encodes a request with an enumerated type as field 1, a repeated list of 64-bit ids as field 2
 * and an optional nested TimedEvent as field 3. writeTo always writes type, and it writes ids
 * unpacked with one tag per value. computeSerializedSize mirrors writeTo field for field.
 * mergeFrom accepts ids both unpacked (tag 16) and packed (tag 18), appending them to any ids
 * already present, so reusing an instance accumulates ids.
 */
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
   * Defaults to 1. mergeFrom stores only wire values 1 and 2; any other value is read and dropped,
   * leaving the previous value.
   */
  public int type = 1;
  public long[] ids = WireFormatNano.EMPTY_LONG_ARRAY;
  public TimedEvent timedEvent = null;
  
  public ExtendInfoRequest()
  {
    this.cachedSize = -1;
  }
  
  @Override
  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    // Written even at its default, so an otherwise empty request still costs at least two bytes.
    output.writeInt32(1, this.type);
    if ((this.ids != null) && (this.ids.length > 0)) {
      for (int i = 0; i < this.ids.length; i++) {
        output.writeInt64(2, this.ids[i]);
      }
    }
    if (this.timedEvent != null) {
      output.writeMessage(3, this.timedEvent);
    }
    super.writeTo(output);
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
        // Each value costs its varint length plus one tag byte, because tag 16 fits in a single
        // byte. For ids {1, 300} that is 1 + 2 + 2 = 5 bytes.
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
  public MessageNano mergeFrom(CodedInputByteBufferNano input)
    throws IOException
  {
    for (;;)
    {
      int j = input.readTag();
      int k;
      int i;
      switch (j)
      {
      default: 
        if (WireFormatNano.parseUnknownField(input, j)) {
          continue;
        }
        return this;
      case 0: 
        return this;
      case 8: 
        k = input.readInt32();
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
        // getRepeatedFieldArrayLength counts this entry and the consecutive tag-16 entries after
        // it, so the merged array is sized once. For example, 2 existing ids plus 3 on the wire
        // gives length 5, with the old ids copied to the front.
        i = WireFormatNano.getRepeatedFieldArrayLength(input, 16);
        if (this.ids == null) {
          j = 0;
        } else {
          j = this.ids.length;
        }
        long[] arrayOfLong = new long[i + j];
        k = j;
        if (j != 0) {
          System.arraycopy(this.ids, 0, arrayOfLong, 0, j);
        }
        // After every value but the last, the loop reads the next tag, which is known to be 16.
        // The tag after the last value is left for the outer loop to dispatch.
        while (k < arrayOfLong.length - 1)
        {
          arrayOfLong[k] = input.readInt64();
          input.readTag();
          k += 1;
        }
        arrayOfLong[k] = input.readInt64();
        this.ids = arrayOfLong;
        continue;
      case 18: 
        // Packed encoding: count the values first, then read them
        k = input.pushLimit(input.readInt32());
        j = input.getPosition();
        i = 0;
        // The first pass only counts the varints inside the limit; a 3-byte block holding 1 and
        // 300 counts 2. rewindToPosition then lets the second pass read the same values into the
        // exactly sized array.
        while (input.getBytesUntilLimit() > 0)
        {
          input.readInt64();
          i += 1;
        }
        input.rewindToPosition(j);
        if (this.ids == null) {
          j = 0;
        } else {
          j = this.ids.length;
        }
        long[] arrayOfPackedLong = new long[i + j];
        i = j;
        if (j != 0) {
          System.arraycopy(this.ids, 0, arrayOfPackedLong, 0, j);
        }
        while (i < arrayOfPackedLong.length)
        {
          arrayOfPackedLong[i] = input.readInt64();
          i += 1;
        }
        this.ids = arrayOfPackedLong;
        input.popLimit(k);
        break;
      // Tag 26 is field 3, length-delimited. Repeated occurrences merge into the same TimedEvent,
      // which is created only while null.
      case 26: 
        if (this.timedEvent == null) {
          this.timedEvent = new TimedEvent();
        }
        input.readMessage(this.timedEvent);
      }
    }
  }
}
