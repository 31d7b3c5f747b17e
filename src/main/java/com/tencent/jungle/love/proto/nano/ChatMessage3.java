/*
 * Holds one message with a 64-bit id, an int type, a string and a raw byte payload, and converts
 * it to and from the protobuf nano wire format. writeTo emits fields 1 to 4 in field-number order
 * and skips any field still at its default (0, empty string, empty array). computeSerializedSize
 * applies the same skip tests, so the size it reports matches the bytes written. mergeFrom reads
 * tags until the input ends, overwrites each known field and hands all other tags to the library
 * to skip.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public final class ChatMessage3 extends MessageNano {
   public long msgId = 0L;
   public int msgType = 0;
   public String content = "";
   public byte[] payload = WireFormatNano.EMPTY_BYTES;

   public ChatMessage3() {
      // -1 marks the size as not yet computed, so the library calls computeSerializedSize the
      // first time the size is asked for.
      this.cachedSize = -1;
   }

   @Override
   public final void writeTo(CodedOutputByteBufferNano _output) throws IOException {
      if (this.msgId != 0L) {
         _output.writeInt64(1, this.msgId);
      }

      if (this.msgType != 0) {
         _output.writeInt32(2, this.msgType);
      }

      if (!this.content.equals("")) {
         _output.writeString(3, this.content);
      }

      // Arrays.equals compares contents, so any zero-length array counts as empty and is skipped,
      // not only the shared constant.
      if (!Arrays.equals(this.payload, WireFormatNano.EMPTY_BYTES)) {
         _output.writeBytes(4, this.payload);
      }

      super.writeTo(_output);
   }

   @Override
   protected final int computeSerializedSize() {
      int _size = super.computeSerializedSize();
      if (this.msgId != 0L) {
         _size += CodedOutputByteBufferNano.computeInt64Size(1, this.msgId);
      }

      if (this.msgType != 0) {
         _size += CodedOutputByteBufferNano.computeInt32Size(2, this.msgType);
      }

      if (!this.content.equals("")) {
         _size += CodedOutputByteBufferNano.computeStringSize(3, this.content);
      }

      if (!Arrays.equals(this.payload, WireFormatNano.EMPTY_BYTES)) {
         _size += CodedOutputByteBufferNano.computeBytesSize(4, this.payload);
      }

      return _size;
   }

   @Override
   public final MessageNano mergeFrom(CodedInputByteBufferNano _input) throws IOException {
      while(true) {
         int _tag = _input.readTag();
         switch(_tag) {
         // Tag 0 means the input has no more bytes.
         case 0:
            return this;
         // Each tag is the field number times 8 plus the wire type: 8 is field 1 varint, 16 is
         // field 2 varint, and 26 and 34 are fields 3 and 4 length-delimited.
         case 8:
            this.msgId = _input.readInt64();
            break;
         case 16:
            this.msgType = _input.readInt32();
            break;
         case 26:
            this.content = _input.readString();
            break;
         case 34:
            this.payload = _input.readBytes();
            break;
         default:
            // parseUnknownField skips the field's value, and it returns false on an end-group tag,
            // which ends this message.
            if (!WireFormatNano.parseUnknownField(_input, _tag)) {
               return this;
            }
         }
      }
   }
}
