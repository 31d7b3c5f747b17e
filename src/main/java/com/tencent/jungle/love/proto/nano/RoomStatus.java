/*
 * Holds a room's state and settings as protobuf fields 1 to 10. Each field is written only when it
 * differs from its default, and computeSerializedSize tests the same conditions in the same order.
 * Defaults are 0, false or empty, except level, whose default is 1. mergeFrom checks state and
 * level against fixed value sets and leaves the field unchanged for any other value, while the
 * remaining fields are taken as read. emptyArray offers one shared zero-length array for repeated
 * fields of this type.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RoomStatus extends MessageNano {
   /**
    * Filled lazily by emptyArray under the library's shared init lock; volatile makes the
    * assignment visible to threads that skip the lock.
    */
   private static volatile RoomStatus[] emptyInstances;
   public int state = 0;
   public int retryCount = 0;
   public long timestamp = 0L;
   public boolean enabled = false;
   public boolean muted = false;
   public long durationMs = 0L;
   public int priority = 0;
   /**
    * Default 1, so writeTo omits level when it is 1, and a reader that sees no field 8 keeps 1.
    */
   public int level = 1;
   public int mode = 0;
   public String label = "";

   public static RoomStatus[] emptyArray() {
      if (emptyInstances == null) {
         Object lock = InternalNano.LAZY_INIT_LOCK;
         synchronized(lock) {
            if (emptyInstances == null) {
               emptyInstances = new RoomStatus[0];
            }
         }
      }

      return emptyInstances;
   }

   public RoomStatus() {
      this.cachedSize = -1;
   }

   @Override
   public final void writeTo(CodedOutputByteBufferNano _output) throws IOException {
      if (this.state != 0) {
         _output.writeInt32(1, this.state);
      }

      if (this.retryCount != 0) {
         _output.writeInt32(2, this.retryCount);
      }

      if (this.timestamp != 0L) {
         _output.writeInt64(3, this.timestamp);
      }

      // Bools are written only when true; false is the default and takes no bytes.
      if (this.enabled) {
         _output.writeBool(4, this.enabled);
      }

      if (this.muted) {
         _output.writeBool(5, this.muted);
      }

      if (this.durationMs != 0L) {
         _output.writeInt64(6, this.durationMs);
      }

      if (this.priority != 0) {
         _output.writeUInt32(7, this.priority);
      }

      // Compares against 1, the field's starting value, rather than 0.
      if (this.level != 1) {
         _output.writeInt32(8, this.level);
      }

      if (this.mode != 0) {
         _output.writeUInt32(9, this.mode);
      }

      if (!this.label.equals("")) {
         _output.writeString(10, this.label);
      }

      super.writeTo(_output);
   }

   @Override
   protected final int computeSerializedSize() {
      int _size = super.computeSerializedSize();
      if (this.state != 0) {
         _size += CodedOutputByteBufferNano.computeInt32Size(1, this.state);
      }

      if (this.retryCount != 0) {
         _size += CodedOutputByteBufferNano.computeInt32Size(2, this.retryCount);
      }

      if (this.timestamp != 0L) {
         _size += CodedOutputByteBufferNano.computeInt64Size(3, this.timestamp);
      }

      if (this.enabled) {
         // Tags for fields 4 and 5 take 1 byte, so each true flag adds 2 bytes.
         _size += CodedOutputByteBufferNano.computeTagSize(4) + 1;
      }

      if (this.muted) {
         _size += CodedOutputByteBufferNano.computeTagSize(5) + 1;
      }

      if (this.durationMs != 0L) {
         _size += CodedOutputByteBufferNano.computeInt64Size(6, this.durationMs);
      }

      if (this.priority != 0) {
         _size += CodedOutputByteBufferNano.computeUInt32Size(7, this.priority);
      }

      if (this.level != 1) {
         _size += CodedOutputByteBufferNano.computeInt32Size(8, this.level);
      }

      if (this.mode != 0) {
         _size += CodedOutputByteBufferNano.computeUInt32Size(9, this.mode);
      }

      if (!this.label.equals("")) {
         _size += CodedOutputByteBufferNano.computeStringSize(10, this.label);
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
         case 8: {
            int _value = _input.readInt32();
            // values outside the known set are ignored
            switch(_value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
               // Example: a wire value of 7 matches no case, so state keeps what it held before,
               // which is 0 on a fresh object; the accepted cases fall through into default only
               // to reach its break.
               this.state = _value;
            default:
               break;
            }
            break;
         }
         case 16:
            this.retryCount = _input.readInt32();
            break;
         case 24:
            this.timestamp = _input.readInt64();
            break;
         case 32:
            this.enabled = _input.readBool();
            break;
         case 40:
            this.muted = _input.readBool();
            break;
         case 48:
            this.durationMs = _input.readInt64();
            break;
         case 56:
            this.priority = _input.readInt32();
            break;
         case 64: {
            int _value = _input.readInt32();
            // values outside the known set are ignored
            switch(_value) {
            case 1:
            case 2:
               // Only 1 and 2 are stored; a wire value of 0 or 3 leaves level at its current
               // value, which is 1 on a fresh object.
               this.level = _value;
            default:
               break;
            }
            break;
         }
         case 72:
            this.mode = _input.readInt32();
            break;
         // 82 is field 10 with length-delimited wire type 2.
         case 82:
            this.label = _input.readString();
            break;
         default:
            if (!WireFormatNano.parseUnknownField(_input, _tag)) {
               return this;
            }
         }
      }
   }
}
