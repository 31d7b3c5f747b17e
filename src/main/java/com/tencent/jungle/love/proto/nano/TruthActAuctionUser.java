/*
 * Protobuf nano message for one user: userId (1), name (2), seatIndex (3), avatarUrl (4) and
 * frameUrl (5). The two numbers are always written. The three strings are sized and written only
 * when they are not empty. emptyArray provides one shared zero-length array, which TruthActUser
 * uses as the default for its repeated auctionUsers field.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class TruthActAuctionUser
  extends MessageNano
{
  /**
   * The field is volatile so that the double-checked locking in emptyArray publishes a fully built
   * array to other threads.
   */
  private static volatile TruthActAuctionUser[] emptyArrayCache;
  public String avatarUrl = "";
  public String frameUrl = "";
  public String name = "";
  public int seatIndex = 0;
  public long userId = 0L;
  
  public TruthActAuctionUser()
  {
    this.cachedSize = -1;
  }
  
  public static TruthActAuctionUser[] emptyArray()
  {
    // The first check avoids taking the lock once the array exists. The second check stops two
    // threads that both passed the first check from each creating an array.
    if (emptyArrayCache == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK)
      {
        if (emptyArrayCache == null) {
          emptyArrayCache = new TruthActAuctionUser[0];
        }
      }
    }
    return emptyArrayCache;
  }
  
  @Override
  protected final int computeSerializedSize()
  {
    int i = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt64Size(1, this.userId);
    int j = i;
    // An empty name costs no bytes and is not written, matching writeTo. A reader then gets the
    // default "".
    if (!this.name.equals("")) {
      j = i + CodedOutputByteBufferNano.computeStringSize(2, this.name);
    }
    i = j + CodedOutputByteBufferNano.computeUInt32Size(3, this.seatIndex);
    j = i;
    if (!this.avatarUrl.equals("")) {
      j = i + CodedOutputByteBufferNano.computeStringSize(4, this.avatarUrl);
    }
    i = j;
    if (!this.frameUrl.equals("")) {
      i = j + CodedOutputByteBufferNano.computeStringSize(5, this.frameUrl);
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
      switch (i)
      {
      // When parseUnknownField returns false, control falls through into case 0 and returns.
      // Otherwise the loop goes on to the next tag.
      default: 
        if (WireFormatNano.parseUnknownField(input, i)) {
          continue;
        }
      case 0: 
        return this;
      case 8: 
        this.userId = input.readInt64();
        break;
      case 18: 
        this.name = input.readString();
        break;
      // Tag 24 is field 3 as a varint. seatIndex is written as uint32 and read with readInt32.
      case 24: 
        this.seatIndex = input.readInt32();
        break;
      case 34: 
        this.avatarUrl = input.readString();
        break;
      // The last case needs no break, because the switch ends there and the loop continues.
      case 42: 
        this.frameUrl = input.readString();
      }
    }
  }
  
  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    output.writeInt64(1, this.userId);
    if (!this.name.equals("")) {
      output.writeString(2, this.name);
    }
    output.writeUInt32(3, this.seatIndex);
    if (!this.avatarUrl.equals("")) {
      output.writeString(4, this.avatarUrl);
    }
    if (!this.frameUrl.equals("")) {
      output.writeString(5, this.frameUrl);
    }
    super.writeTo(output);
  }
}
