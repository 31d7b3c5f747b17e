/*
 * Protobuf nano message that carries two repeated nested-message lists, TruthActAuctionUser and
 * UserProfile, alongside its scalar fields. uid, status and score are always written, and bonus
 * only when it is non-zero. Null elements in either array are skipped by both the size calculation
 * and writeTo. mergeFrom appends incoming list elements after existing ones. It accepts status
 * only in the range 0 to 5 and keeps the previous value for anything else.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Fields: 1 uid, 2 status, 3 repeated auctionUsers, 4 score, 5 bonus, 6 repeated items. Tags 26
 * and 50 are fields 3 and 6, length-delimited.
 */
public final class TruthActUser
  extends MessageNano
{
  /**
   * The field is volatile so that double-checked locking in emptyArray publishes the array safely.
   */
  private static volatile TruthActUser[] emptyArrayCache;
  public TruthActAuctionUser[] auctionUsers = TruthActAuctionUser.emptyArray();
  public long bonus = 0L;
  public UserProfile[] items = UserProfile.emptyArray();
  public long score = 0L;
  public int status = 0;
  public long uid = 0L;
  
  public TruthActUser()
  {
    this.cachedSize = -1;
  }
  
  public static TruthActUser[] emptyArray()
  {
    if (emptyArrayCache == null) {
      synchronized (InternalNano.LAZY_INIT_LOCK)
      {
        if (emptyArrayCache == null) {
          emptyArrayCache = new TruthActUser[0];
        }
      }
    }
    return emptyArrayCache;
  }
  
  @Override
  protected final int computeSerializedSize()
  {
    int j = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt64Size(1, this.uid);
    // status is sized as int32, matching writeInt32 in writeTo.
    int i = j + CodedOutputByteBufferNano.computeInt32Size(2, this.status);
    // Each non-null user adds its tag, length prefix and body through computeMessageSize. A null
    // element adds nothing.
    if ((this.auctionUsers != null) && (this.auctionUsers.length > 0))
    {
      int k = 0;
      while (k < this.auctionUsers.length)
      {
        TruthActAuctionUser user = this.auctionUsers[k];
        int m = i;
        if (user != null) {
          m = i + CodedOutputByteBufferNano.computeMessageSize(3, user);
        }
        k += 1;
        i = m;
      }
    }
    j = i + CodedOutputByteBufferNano.computeInt64Size(4, this.score);
    i = j;
    if (this.bonus != 0L) {
      i = j + CodedOutputByteBufferNano.computeInt64Size(5, this.bonus);
    }
    j = i;
    // items follows the same pattern. j ends as the running total and is returned, and it equals i
    // when the array is null or empty.
    if (this.items != null)
    {
      j = i;
      if (this.items.length > 0)
      {
        int k = 0;
        for (;;)
        {
          j = i;
          if (k >= this.items.length) {
            break;
          }
          UserProfile profile = this.items[k];
          j = i;
          if (profile != null) {
            j = i + CodedOutputByteBufferNano.computeMessageSize(6, profile);
          }
          k += 1;
          i = j;
        }
      }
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
      // When parseUnknownField returns false, control falls through into case 0 and returns.
      default: 
        if (WireFormatNano.parseUnknownField(input, i)) {
          continue;
        }
      case 0: 
        return this;
      case 8: 
        this.uid = input.readInt64();
        break;
      case 16: 
        // A value outside 0 to 5 is consumed and dropped. Example: reading 7 into a fresh message
        // leaves status at 0.
        int value = input.readInt32();
        switch (value)
        {
        default: 
          break;
        case 0: 
        case 1: 
        case 2: 
        case 3: 
        case 4: 
        case 5: 
          this.status = value;
        }
        break;
      case 26: 
        // Example: 1 existing user and 2 incoming tag-26 entries give an array of 3, with indexes
        // 1 and 2 filled. readTag after index 1 consumes the tag of index 2.
        i = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
        int k;
        if (this.auctionUsers == null) {
          k = 0;
        } else {
          k = this.auctionUsers.length;
        }
        TruthActAuctionUser[] users = new TruthActAuctionUser[i + k];
        if (k != 0) {
          System.arraycopy(this.auctionUsers, 0, users, 0, k);
        }
        while (k < users.length - 1)
        {
          users[k] = new TruthActAuctionUser();
          input.readMessage(users[k]);
          input.readTag();
          k += 1;
        }
        // The last element is read without consuming the following tag, so the outer loop reads
        // that tag next.
        users[k] = new TruthActAuctionUser();
        input.readMessage(users[k]);
        this.auctionUsers = users;
        break;
      case 32: 
        this.score = input.readInt64();
        break;
      case 40: 
        this.bonus = input.readInt64();
        break;
      case 50: 
        // items grows in the same way as auctionUsers, using tag 50 for field 6.
        i = WireFormatNano.getRepeatedFieldArrayLength(input, 50);
        int m;
        if (this.items == null) {
          m = 0;
        } else {
          m = this.items.length;
        }
        UserProfile[] profiles = new UserProfile[i + m];
        if (m != 0) {
          System.arraycopy(this.items, 0, profiles, 0, m);
        }
        while (m < profiles.length - 1)
        {
          profiles[m] = new UserProfile();
          input.readMessage(profiles[m]);
          input.readTag();
          m += 1;
        }
        profiles[m] = new UserProfile();
        input.readMessage(profiles[m]);
        this.items = profiles;
      }
    }
  }
  
  @Override
  public final void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    // Fields are written in field-number order, with uid and status written even when they are
    // zero.
    output.writeInt64(1, this.uid);
    output.writeInt32(2, this.status);
    if ((this.auctionUsers != null) && (this.auctionUsers.length > 0)) {
      for (int i = 0; i < this.auctionUsers.length; i++)
      {
        TruthActAuctionUser user = this.auctionUsers[i];
        if (user != null) {
          output.writeMessage(3, user);
        }
      }
    }
    output.writeInt64(4, this.score);
    if (this.bonus != 0L) {
      output.writeInt64(5, this.bonus);
    }
    if ((this.items != null) && (this.items.length > 0)) {
      for (int j = 0; j < this.items.length; j++)
      {
        UserProfile profile = this.items[j];
        if (profile != null) {
          output.writeMessage(6, profile);
        }
      }
    }
    super.writeTo(output);
  }
}
