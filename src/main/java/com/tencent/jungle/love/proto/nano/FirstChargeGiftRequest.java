/*
 * Carries two strings, a channel number and a boolean flag as fields 1, 2, 3 and 10, each omitted
 * from the output while at its default. computeSerializedSize adds the same fields under the same
 * conditions as writeTo. mergeFrom overwrites each field with the last value seen in the stream.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class FirstChargeGiftRequest extends MessageNano {
  public String appId;
  public String openId;
  public int channel;
  public boolean firstCharge;

  public FirstChargeGiftRequest(){
    // Strings start empty rather than null because writeTo and computeSerializedSize call equals
    // on them.
    appId = "";
    openId = "";
    channel = 0;
    firstCharge = false;
    cachedSize = -1;

  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output)
      throws IOException {
    if (!this.appId.equals("")) {
      output.writeString(1, this.appId);
    }
    if (!this.openId.equals("")) {
      output.writeString(2, this.openId);
    }
    if (this.channel != 0) {
      output.writeUInt32(3, this.channel);
    }

    if (this.firstCharge != false) {
      output.writeBool(10, this.firstCharge);
    }
    super.writeTo(output);
  }


  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.appId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.appId);
    }
    if (!this.openId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.openId);
    }
    if (this.channel != 0) {
      size += CodedOutputByteBufferNano.computeUInt32Size(3, this.channel);
    }

    if (this.firstCharge != false) {
      // A boolean always encodes as one byte after its tag, so field 10 costs computeTagSize(10) +
      // 1 = 2 bytes.
      size += CodedOutputByteBufferNano.computeTagSize(10) + 1;
    }
    return size;
  }

  @Override
  public MessageNano mergeFrom(CodedInputByteBufferNano input)
          throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          this.appId = input.readString();
          break;
        }
        case 18: {
          this.openId = input.readString();
          break;
        }
        // Tag 24 is field 3 as a varint, and tag 80 below is field 10 as a varint.
        case 24: {
          this.channel = input.readInt32();
          break;
        }
        case 80: {
          this.firstCharge = input.readBool();
          break;
        }
      }
    }
  }
}
