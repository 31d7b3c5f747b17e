/*
 * Holds a result code, a total, a version and two repeated lists of ItemEntry, encoded as protobuf
 * fields 1 to 5. writeTo always emits code and total, writes each non-null list element as a
 * length-delimited nested message, and writes version only when it is non-zero.
 * computeSerializedSize walks the same elements, so the sizes agree. mergeFrom appends each run of
 * consecutive list tags to the array already held rather than replacing it, so repeated merges
 * accumulate entries.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ItemList extends MessageNano {
   public int code = 0;
   /**
    * Starts as ItemEntry's shared empty array, so nothing is allocated until entries are parsed; a
    * caller may also set these arrays to null, which writeTo, computeSerializedSize and mergeFrom
    * all check for.
    */
   public ItemEntry[] items = ItemEntry.emptyArray();
   public int total = 0;
   public ItemEntry[] extras = ItemEntry.emptyArray();
   public int version = 0;

   public ItemList() {
      this.cachedSize = -1;
   }

   @Override
   public final void writeTo(CodedOutputByteBufferNano _output) throws IOException {
      // code and total are written even when 0, costing 2 bytes each.
      _output.writeUInt32(1, this.code);
      int _i;
      if (this.items != null && this.items.length > 0) {
         _i = 0;

         for(int count = this.items.length; _i < count; ++_i) {
            ItemEntry _arrayElement = this.items[_i];
            // Null slots are skipped, so fewer entries than the array length may be written; the
            // size loop applies the same test.
            if (_arrayElement != null) {
               _output.writeMessage(2, _arrayElement);
            }
         }
      }

      _output.writeUInt32(3, this.total);
      if (this.extras != null && this.extras.length > 0) {
         _i = 0;

         for(int count = this.extras.length; _i < count; ++_i) {
            ItemEntry _arrayElement = this.extras[_i];
            if (_arrayElement != null) {
               _output.writeMessage(4, _arrayElement);
            }
         }
      }

      if (this.version != 0) {
         _output.writeInt32(5, this.version);
      }

      super.writeTo(_output);
   }

   @Override
   protected final int computeSerializedSize() {
      int _size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.code);
      int _i;
      if (this.items != null && this.items.length > 0) {
         _i = 0;

         for(int count = this.items.length; _i < count; ++_i) {
            ItemEntry _arrayElement = this.items[_i];
            if (_arrayElement != null) {
               _size += CodedOutputByteBufferNano.computeMessageSize(2, _arrayElement);
            }
         }
      }

      _size += CodedOutputByteBufferNano.computeUInt32Size(3, this.total);
      if (this.extras != null && this.extras.length > 0) {
         _i = 0;

         for(int count = this.extras.length; _i < count; ++_i) {
            ItemEntry _arrayElement = this.extras[_i];
            if (_arrayElement != null) {
               _size += CodedOutputByteBufferNano.computeMessageSize(4, _arrayElement);
            }
         }
      }

      if (this.version != 0) {
         _size += CodedOutputByteBufferNano.computeInt32Size(5, this.version);
      }

      return _size;
   }

   @Override
   public final MessageNano mergeFrom(CodedInputByteBufferNano _input) throws IOException {
      while(true) {
         int _tag = _input.readTag();
         int _i;
         switch(_tag) {
         case 0:
            return this;
         case 8:
            this.code = _input.readInt32();
            break;
         case 18:
            // grow the array by the run of consecutive entries with this tag
            int _rep = WireFormatNano.getRepeatedFieldArrayLength(_input, 18);
            // Example: with 2 items already held and a run of 3 tags ahead, the new array has 5
            // slots; slots 0 and 1 are copied and slots 2 to 4 are parsed.
            _i = this.items == null ? 0 : this.items.length;
            ItemEntry[] _newArr = new ItemEntry[_i + _rep];
            if (_i != 0) {
               System.arraycopy(this.items, 0, _newArr, 0, _i);
            }

            // Every entry but the last is followed by readTag, which consumes the next tag 18
            // known to be in the run; the last entry is read after the loop, so the tag following
            // the run is left for the outer switch.
            for(; _i < _newArr.length - 1; ++_i) {
               _newArr[_i] = new ItemEntry();
               _input.readMessage(_newArr[_i]);
               _input.readTag();
            }

            // getRepeatedFieldArrayLength counts the current tag, so _rep is at least 1 and this
            // final slot always exists.
            _newArr[_i] = new ItemEntry();
            _input.readMessage(_newArr[_i]);
            this.items = _newArr;
            break;
         case 24:
            this.total = _input.readInt32();
            break;
         case 34:
            // Same append scheme as the items case, for field 4 into extras.
            _rep = WireFormatNano.getRepeatedFieldArrayLength(_input, 34);
            _i = this.extras == null ? 0 : this.extras.length;
            ItemEntry[] _newExtras = new ItemEntry[_i + _rep];
            if (_i != 0) {
               System.arraycopy(this.extras, 0, _newExtras, 0, _i);
            }

            for(; _i < _newExtras.length - 1; ++_i) {
               _newExtras[_i] = new ItemEntry();
               _input.readMessage(_newExtras[_i]);
               _input.readTag();
            }

            _newExtras[_i] = new ItemEntry();
            _input.readMessage(_newExtras[_i]);
            this.extras = _newExtras;
            break;
         // 40 is field 5 with varint wire type.
         case 40:
            this.version = _input.readInt32();
            break;
         default:
            if (!WireFormatNano.parseUnknownField(_input, _tag)) {
               return this;
            }
         }
      }
   }
}
