/*
 * Wraps one optional nested ActInfo message as field 1, with null treated as absent in both
 * writeTo and computeSerializedSize. mergeFrom creates the object on the first tag 10 and merges
 * any later occurrences into it.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class GetActInfoResponse extends MessageNano {
  public ActInfo info = null;

  public GetActInfoResponse() {
    cachedSize = -1;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.info != null) {
      output.writeMessage(1, this.info);
    }
    super.writeTo(output);
  }

  @Override
  protected int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.info != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(1, this.info);
    }
    return size;
  }

  @Override
  public MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {

    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        // parseUnknownField skips an unrecognised field. It returns false at an end-group tag,
        // which ends parsing here.
        default: {
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          if (this.info == null) {
            this.info = new ActInfo();
          }
          input.readMessage(this.info);
          break;
        }
      }
    }
  }
}
