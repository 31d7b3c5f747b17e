/*
 * Carries a repeated list of nested ItemInfo messages as field 1 and a total count as field 2.
 * writeTo skips null entries and a zero total, and computeSerializedSize counts exactly what
 * writeTo emits. mergeFrom appends items to the existing array and overwrites total.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ItemListResponse
  extends MessageNano
{
  public ItemInfo[] items = ItemInfo.emptyArray();
  public int total = 0;
  
  public ItemListResponse()
  {
    this.cachedSize = -1;
  }
  
  @Override
  public void writeTo(CodedOutputByteBufferNano output)
    throws IOException
  {
    if ((this.items != null) && (this.items.length > 0)) {
      for (int i = 0; i < this.items.length; i++)
      {
        ItemInfo item = this.items[i];
        if (item != null) {
          output.writeMessage(1, item);
        }
      }
    }
    if (this.total != 0) {
      output.writeUInt32(2, this.total);
    }
    super.writeTo(output);
  }
  
  @Override
  protected int computeSerializedSize()
  {
    int j = super.computeSerializedSize();
    int i = j;
    if (this.items != null)
    {
      i = j;
      if (this.items.length > 0)
      {
        // i serves as the loop index and is then reassigned to the accumulated size in j. With two
        // non-null items of 5 and 7 encoded bytes, the items part adds 12.
        i = 0;
        while (i < this.items.length)
        {
          ItemInfo item = this.items[i];
          if (item != null) {
            j = j + CodedOutputByteBufferNano.computeMessageSize(1, item);
          }
          i += 1;
        }
        i = j;
      }
    }
    j = i;
    if (this.total != 0) {
      j = i + CodedOutputByteBufferNano.computeUInt32Size(2, this.total);
    }
    return j;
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
      case 10: 
        // The run of consecutive tag-10 entries is counted ahead so the array is reallocated only
        // once. Each entry but the last reads the following tag, known to be 10, and the last
        // leaves its following tag to the outer loop.
        int j = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
        int k;
        if (this.items == null) {
          k = 0;
        } else {
          k = this.items.length;
        }
        ItemInfo[] arrayOfItemInfo = new ItemInfo[j + k];
        if (k != 0) {
          System.arraycopy(this.items, 0, arrayOfItemInfo, 0, k);
        }
        while (k < arrayOfItemInfo.length - 1)
        {
          arrayOfItemInfo[k] = new ItemInfo();
          input.readMessage(arrayOfItemInfo[k]);
          input.readTag();
          k += 1;
        }
        arrayOfItemInfo[k] = new ItemInfo();
        input.readMessage(arrayOfItemInfo[k]);
        this.items = arrayOfItemInfo;
        break;
      // Tag 16 is field 2 as a varint. A later occurrence overwrites an earlier one.
      case 16: 
        this.total = input.readInt32();
      }
    }
  }
}
