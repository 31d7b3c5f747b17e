/*
 * Wraps an optional nested UserListPage as field 1 and a sequence number as field 2. The nested
 * message is written length-prefixed only when it is non-null, and its size comes from the
 * library's message-size call, which asks the nested object for its own size. When parsing, the
 * nested object is created the first time its tag appears, and later occurrences merge into that
 * same instance.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RequestEnvelope extends MessageNano {
   /**
    * null means absent; writeTo and computeSerializedSize both skip the field in that case.
    */
   public UserListPage header = null;
   public int sequence = 0;

   public RequestEnvelope() {
      this.cachedSize = -1;
   }

   @Override
   public final void writeTo(CodedOutputByteBufferNano _output) throws IOException {
      if (this.header != null) {
         _output.writeMessage(1, this.header);
      }

      if (this.sequence != 0) {
         _output.writeUInt32(2, this.sequence);
      }

      super.writeTo(_output);
   }

   @Override
   protected final int computeSerializedSize() {
      int _size = super.computeSerializedSize();
      if (this.header != null) {
         _size += CodedOutputByteBufferNano.computeMessageSize(1, this.header);
      }

      if (this.sequence != 0) {
         _size += CodedOutputByteBufferNano.computeUInt32Size(2, this.sequence);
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
         case 10:
            // Reusing the existing instance means a second field-1 occurrence merges into the
            // header already read or set by the caller rather than replacing it.
            if (this.header == null) {
               this.header = new UserListPage();
            }

            _input.readMessage(this.header);
            break;
         // Written as unsigned and read as signed; both are varints, so all 32 bits survive.
         case 16:
            this.sequence = _input.readInt32();
            break;
         default:
            if (!WireFormatNano.parseUnknownField(_input, _tag)) {
               return this;
            }
         }
      }
   }
}
