/*
 * Records one network exchange: four 64-bit times or counters, error and retry counts, a success
 * flag, a latency and a result code, encoded as protobuf fields 1 to 9. Fields 1 to 4 and the flag
 * are always written, the other ints only when non-zero, and computeSerializedSize mirrors exactly
 * that choice so the cached size matches the output. mergeFrom reads all nine fields as varints,
 * assigns each without range checks and skips unknown tags.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class NetStats extends MessageNano {
   public long startTime = 0L;
   public long endTime = 0L;
   public long bytesIn = 0L;
   public long bytesOut = 0L;
   public int errors = 0;
   public int retries = 0;
   public boolean success = false;
   public int latency = 0;
   public int resultCode = 0;

   public NetStats() {
      this.cachedSize = -1;
   }

   @Override
   public final void writeTo(CodedOutputByteBufferNano _output) throws IOException {
      // The four 64-bit values are written even when they are 0, each costing one tag byte plus at
      // least one value byte.
      _output.writeInt64(1, this.startTime);
      _output.writeInt64(2, this.endTime);
      _output.writeInt64(3, this.bytesIn);
      _output.writeInt64(4, this.bytesOut);
      if (this.errors != 0) {
         _output.writeUInt32(5, this.errors);
      }

      if (this.retries != 0) {
         _output.writeUInt32(6, this.retries);
      }

      // The flag is written even when it is false, so it is always present in the encoding.
      _output.writeBool(7, this.success);
      if (this.latency != 0) {
         _output.writeUInt32(8, this.latency);
      }

      if (this.resultCode != 0) {
         _output.writeUInt32(9, this.resultCode);
      }

      super.writeTo(_output);
   }

   @Override
   protected final int computeSerializedSize() {
      // Adds the four always-present 64-bit fields; for example, a startTime of 0 costs 2 bytes,
      // while a negative value takes 10 value bytes as a varint.
      int _size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt64Size(1, this.startTime) + CodedOutputByteBufferNano.computeInt64Size(2, this.endTime) + CodedOutputByteBufferNano.computeInt64Size(3, this.bytesIn) + CodedOutputByteBufferNano.computeInt64Size(4, this.bytesOut);
      if (this.errors != 0) {
         _size += CodedOutputByteBufferNano.computeUInt32Size(5, this.errors);
      }

      if (this.retries != 0) {
         _size += CodedOutputByteBufferNano.computeUInt32Size(6, this.retries);
      }

      // A bool encodes as one value byte, and field 7's tag takes one byte, so this adds 2.
      _size += CodedOutputByteBufferNano.computeTagSize(7) + 1;
      if (this.latency != 0) {
         _size += CodedOutputByteBufferNano.computeUInt32Size(8, this.latency);
      }

      if (this.resultCode != 0) {
         _size += CodedOutputByteBufferNano.computeUInt32Size(9, this.resultCode);
      }

      return _size;
   }

   @Override
   public final MessageNano mergeFrom(CodedInputByteBufferNano _input) throws IOException {
      while(true) {
         int _tag = _input.readTag();
         switch(_tag) {
         case 0:
            return this;
         // Tags 8 through 72 step by 8 and map to fields 1 to 9, all with varint wire type 0.
         case 8:
            this.startTime = _input.readInt64();
            break;
         case 16:
            this.endTime = _input.readInt64();
            break;
         case 24:
            this.bytesIn = _input.readInt64();
            break;
         case 32:
            this.bytesOut = _input.readInt64();
            break;
         case 40:
            // Counts written as unsigned are read back as signed ints with the same bits.
            this.errors = _input.readInt32();
            break;
         case 48:
            this.retries = _input.readInt32();
            break;
         case 56:
            this.success = _input.readBool();
            break;
         case 64:
            this.latency = _input.readInt32();
            break;
         case 72:
            this.resultCode = _input.readInt32();
            break;
         default:
            if (!WireFormatNano.parseUnknownField(_input, _tag)) {
               return this;
            }
         }
      }
   }
}
