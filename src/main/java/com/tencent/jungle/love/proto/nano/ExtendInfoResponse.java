/*
 * Encodes a response with a result code as field 1 and a repeated list of nested TimedEvent
 * messages as field 2. writeTo and computeSerializedSize both skip null array entries, so the
 * predicted size matches the output. mergeFrom overwrites code but appends parsed events to any
 * already held.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ExtendInfoResponse
  extends MessageNano
{
  /**
   * Defaults to 1 and is always written. mergeFrom stores only wire values 1 and 2; others are
   * read and dropped.
   */
  public int code = 1;
  public TimedEvent[] events = TimedEvent.emptyArray();
  
  public ExtendInfoResponse()
  {
    this.cachedSize = -1;
  }
  
  @Override
  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    output.writeInt32(1, this.code);
    if ((this.events != null) && (this.events.length > 0)) {
      for (int i = 0; i < this.events.length; i++)
      {
        TimedEvent event = this.events[i];
        if (event != null) {
          output.writeMessage(2, event);
        }
      }
    }
    super.writeTo(output);
  }
  
  @Override
  protected int computeSerializedSize()
  {
    int j = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, this.code);
    int i = j;
    if (this.events != null)
    {
      i = j;
      if (this.events.length > 0)
      {
        // i is reused here as the loop index and set back to the running total in j after the
        // loop. Null entries add nothing to the total.
        i = 0;
        while (i < this.events.length)
        {
          TimedEvent event = this.events[i];
          int k = j;
          if (event != null) {
            k = j + CodedOutputByteBufferNano.computeMessageSize(2, event);
          }
          i += 1;
          j = k;
        }
        i = j;
      }
    }
    return i;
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
      case 8: 
        int j = input.readInt32();
        switch (j)
        {
        default: 
          break;
        case 1: 
        case 2: 
          this.code = j;
        }
        break;
      case 18: 
        // Counts the run of consecutive tag-18 entries so the array grows only once. Each entry
        // gets a fresh TimedEvent, every entry but the last reads the following tag, and the final
        // entry's following tag is left for the outer loop.
        int k = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
        int m;
        if (this.events == null) {
          m = 0;
        } else {
          m = this.events.length;
        }
        TimedEvent[] arrayOfTimedEvent = new TimedEvent[k + m];
        if (m != 0) {
          System.arraycopy(this.events, 0, arrayOfTimedEvent, 0, m);
        }
        while (m < arrayOfTimedEvent.length - 1)
        {
          arrayOfTimedEvent[m] = new TimedEvent();
          input.readMessage(arrayOfTimedEvent[m]);
          input.readTag();
          m += 1;
        }
        arrayOfTimedEvent[m] = new TimedEvent();
        input.readMessage(arrayOfTimedEvent[m]);
        this.events = arrayOfTimedEvent;
      }
    }
  }
}
