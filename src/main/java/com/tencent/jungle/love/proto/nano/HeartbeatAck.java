/*
 * Carries one 64-bit server time as protobuf field 2, serialized and parsed with the nano library.
 * The value is written even when it is 0, so the encoding is never empty, and
 * computeSerializedSize adds the same field unconditionally to stay consistent with writeTo.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class HeartbeatAck extends MessageNano {
   public long serverTime = 0L;

   public HeartbeatAck() {
      this.cachedSize = -1;
   }

   @Override
   public final void writeTo(CodedOutputByteBufferNano _output) throws IOException {
      // Because this is unconditional, a zero time still costs 2 bytes: one tag byte and one
      // varint byte.
      _output.writeInt64(2, this.serverTime);
      super.writeTo(_output);
   }

   @Override
   protected final int computeSerializedSize() {
      return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt64Size(2, this.serverTime);
   }

   @Override
   public final MessageNano mergeFrom(CodedInputByteBufferNano _input) throws IOException {
      while(true) {
         int _tag = _input.readTag();
         switch(_tag) {
         case 0:
            return this;
         // 16 is field 2 with varint wire type.
         case 16:
            this.serverTime = _input.readInt64();
            break;
         default:
            if (!WireFormatNano.parseUnknownField(_input, _tag)) {
               return this;
            }
         }
      }
   }
}
