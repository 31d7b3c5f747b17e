/*
 * Describes one entry with a 64-bit id and two int codes, encoded as protobuf fields 1 to 3. The
 * id is always written, while kind and status are written only when non-zero, and
 * computeSerializedSize mirrors these tests. emptyArray supplies one shared zero-length array,
 * which ItemList uses as the starting value of its repeated fields.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ItemEntry extends MessageNano {
   /**
    * volatile lets the double-checked lock in emptyArray publish the array to other threads once
    * it is assigned.
    */
   private static volatile ItemEntry[] emptyInstances;
   public long id = 0L;
   public int kind = 0;
   public int status = 0;

   public static ItemEntry[] emptyArray() {
      // The unlocked check avoids taking the lock after the first call; the second check inside
      // the lock keeps two racing threads from each creating an array.
      if (emptyInstances == null) {
         Object lock = InternalNano.LAZY_INIT_LOCK;
         synchronized(lock) {
            if (emptyInstances == null) {
               emptyInstances = new ItemEntry[0];
            }
         }
      }

      return emptyInstances;
   }

   public ItemEntry() {
      this.cachedSize = -1;
   }

   @Override
   public final void writeTo(CodedOutputByteBufferNano _output) throws IOException {
      _output.writeInt64(1, this.id);
      if (this.kind != 0) {
         // writeUInt32 and mergeFrom's readInt32 both use varint wire type 0, so tags 16 and 24
         // match what is written here.
         _output.writeUInt32(2, this.kind);
      }

      if (this.status != 0) {
         _output.writeUInt32(3, this.status);
      }

      super.writeTo(_output);
   }

   @Override
   protected final int computeSerializedSize() {
      int _size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt64Size(1, this.id);
      if (this.kind != 0) {
         _size += CodedOutputByteBufferNano.computeUInt32Size(2, this.kind);
      }

      if (this.status != 0) {
         _size += CodedOutputByteBufferNano.computeUInt32Size(3, this.status);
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
         case 8:
            this.id = _input.readInt64();
            break;
         case 16:
            // A varint written as unsigned 32-bit reads back as the same int bit pattern.
            this.kind = _input.readInt32();
            break;
         case 24:
            this.status = _input.readInt32();
            break;
         default:
            if (!WireFormatNano.parseUnknownField(_input, _tag)) {
               return this;
            }
         }
      }
   }
}
