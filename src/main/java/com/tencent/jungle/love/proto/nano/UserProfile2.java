/*
 * Holds a user's profile as protobuf fields 1 to 21 plus field 100: strings, byte arrays, 64-bit
 * times and counters, and several small ints. writeTo emits fields in number order and skips each
 * one equal to its default, and computeSerializedSize repeats every test so the two stay in step;
 * a field added to one must be added to the other. mergeFrom stores strings, bytes and 64-bit
 * fields as read. For vipLevel, accountType, source and flagBits it stores only values from a
 * fixed set and otherwise keeps the previous value, while gender, age and the remaining ints are
 * taken without checks.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

public final class UserProfile2 extends MessageNano {
   /**
    * gender, accountType and source start at 1, 1 and -1 rather than 0, and writeTo treats these
    * starting values as the defaults to omit.
    */
   public int gender = 1;
   public String nickname = "";
   public int age = 0;
   public long birthday = 0L;
   public String city = "";
   public String province = "";
   public String country = "";
   /**
    * Byte fields start as the library's shared empty array; Arrays.equals in writeTo treats any
    * zero-length array as empty.
    */
   public byte[] avatar = WireFormatNano.EMPTY_BYTES;
   public int vipLevel = 0;
   public String signature = "";
   public long createTime = 0L;
   public long updateTime = 0L;
   public long lastLogin = 0L;
   public String tag = "";
   public byte[] extraData = WireFormatNano.EMPTY_BYTES;
   public long score = 0L;
   public int accountType = 1;
   public String email = "";
   public String phone = "";
   public int source = -1;
   public String remark = "";
   public int flagBits = 0;

   public UserProfile2() {
      this.cachedSize = -1;
   }

   @Override
   public final void writeTo(CodedOutputByteBufferNano _output) throws IOException {
      // A gender of 1 is omitted, so a reader that finds no field 1 keeps 1 from the initializer.
      if (this.gender != 1) {
         _output.writeUInt32(1, this.gender);
      }

      if (!this.nickname.equals("")) {
         _output.writeString(2, this.nickname);
      }

      if (this.age != 0) {
         _output.writeUInt32(3, this.age);
      }

      if (this.birthday != 0L) {
         _output.writeInt64(4, this.birthday);
      }

      if (!this.city.equals("")) {
         _output.writeString(5, this.city);
      }

      if (!this.province.equals("")) {
         _output.writeString(6, this.province);
      }

      if (!this.country.equals("")) {
         _output.writeString(7, this.country);
      }

      if (!Arrays.equals(this.avatar, WireFormatNano.EMPTY_BYTES)) {
         _output.writeBytes(8, this.avatar);
      }

      if (this.vipLevel != 0) {
         _output.writeInt32(9, this.vipLevel);
      }

      if (!this.signature.equals("")) {
         _output.writeString(10, this.signature);
      }

      if (this.createTime != 0L) {
         _output.writeInt64(11, this.createTime);
      }

      if (this.updateTime != 0L) {
         _output.writeInt64(12, this.updateTime);
      }

      if (this.lastLogin != 0L) {
         _output.writeInt64(13, this.lastLogin);
      }

      if (!this.tag.equals("")) {
         _output.writeString(14, this.tag);
      }

      if (!Arrays.equals(this.extraData, WireFormatNano.EMPTY_BYTES)) {
         _output.writeBytes(15, this.extraData);
      }

      if (this.score != 0L) {
         // From field 16 on, the tag value reaches 128 and needs two varint bytes, so each such
         // field costs at least 3 bytes.
         _output.writeInt64(16, this.score);
      }

      if (this.accountType != 1) {
         _output.writeInt32(17, this.accountType);
      }

      if (!this.email.equals("")) {
         _output.writeString(18, this.email);
      }

      if (!this.phone.equals("")) {
         _output.writeString(19, this.phone);
      }

      // Compared against -1, the field's starting value, so 0 is written while -1 is not.
      if (this.source != -1) {
         _output.writeInt32(20, this.source);
      }

      if (!this.remark.equals("")) {
         _output.writeString(21, this.remark);
      }

      if (this.flagBits != 0) {
         // Field 100's tag is 800, which takes two varint bytes.
         _output.writeInt32(100, this.flagBits);
      }

      super.writeTo(_output);
   }

   @Override
   protected final int computeSerializedSize() {
      int _size = super.computeSerializedSize();
      if (this.gender != 1) {
         _size += CodedOutputByteBufferNano.computeUInt32Size(1, this.gender);
      }

      if (!this.nickname.equals("")) {
         _size += CodedOutputByteBufferNano.computeStringSize(2, this.nickname);
      }

      if (this.age != 0) {
         _size += CodedOutputByteBufferNano.computeUInt32Size(3, this.age);
      }

      if (this.birthday != 0L) {
         _size += CodedOutputByteBufferNano.computeInt64Size(4, this.birthday);
      }

      if (!this.city.equals("")) {
         _size += CodedOutputByteBufferNano.computeStringSize(5, this.city);
      }

      if (!this.province.equals("")) {
         _size += CodedOutputByteBufferNano.computeStringSize(6, this.province);
      }

      if (!this.country.equals("")) {
         _size += CodedOutputByteBufferNano.computeStringSize(7, this.country);
      }

      if (!Arrays.equals(this.avatar, WireFormatNano.EMPTY_BYTES)) {
         _size += CodedOutputByteBufferNano.computeBytesSize(8, this.avatar);
      }

      if (this.vipLevel != 0) {
         _size += CodedOutputByteBufferNano.computeInt32Size(9, this.vipLevel);
      }

      if (!this.signature.equals("")) {
         _size += CodedOutputByteBufferNano.computeStringSize(10, this.signature);
      }

      if (this.createTime != 0L) {
         _size += CodedOutputByteBufferNano.computeInt64Size(11, this.createTime);
      }

      if (this.updateTime != 0L) {
         _size += CodedOutputByteBufferNano.computeInt64Size(12, this.updateTime);
      }

      if (this.lastLogin != 0L) {
         _size += CodedOutputByteBufferNano.computeInt64Size(13, this.lastLogin);
      }

      if (!this.tag.equals("")) {
         _size += CodedOutputByteBufferNano.computeStringSize(14, this.tag);
      }

      if (!Arrays.equals(this.extraData, WireFormatNano.EMPTY_BYTES)) {
         _size += CodedOutputByteBufferNano.computeBytesSize(15, this.extraData);
      }

      if (this.score != 0L) {
         _size += CodedOutputByteBufferNano.computeInt64Size(16, this.score);
      }

      if (this.accountType != 1) {
         _size += CodedOutputByteBufferNano.computeInt32Size(17, this.accountType);
      }

      if (!this.email.equals("")) {
         _size += CodedOutputByteBufferNano.computeStringSize(18, this.email);
      }

      if (!this.phone.equals("")) {
         _size += CodedOutputByteBufferNano.computeStringSize(19, this.phone);
      }

      if (this.source != -1) {
         _size += CodedOutputByteBufferNano.computeInt32Size(20, this.source);
      }

      if (!this.remark.equals("")) {
         _size += CodedOutputByteBufferNano.computeStringSize(21, this.remark);
      }

      if (this.flagBits != 0) {
         _size += CodedOutputByteBufferNano.computeInt32Size(100, this.flagBits);
      }

      return _size;
   }

   @Override
   public final MessageNano mergeFrom(CodedInputByteBufferNano _input) throws IOException {
      while(true) {
         int _tag = _input.readTag();
         int _value;
         switch(_tag) {
         case 0:
            return this;
         case 8:
            // gender is read without a range check, unlike vipLevel, accountType, source and
            // flagBits below.
            this.gender = _input.readInt32();
            break;
         case 18:
            this.nickname = _input.readString();
            break;
         case 24:
            this.age = _input.readInt32();
            break;
         case 32:
            this.birthday = _input.readInt64();
            break;
         case 42:
            this.city = _input.readString();
            break;
         case 50:
            this.province = _input.readString();
            break;
         case 58:
            this.country = _input.readString();
            break;
         case 66:
            // Each occurrence replaces the previous array outright rather than appending to it.
            this.avatar = _input.readBytes();
            break;
         case 72:
            // Example: a wire value of 5 matches none of 0, 1 and 2, so vipLevel keeps its old
            // value, while a value of 2 is stored.
            _value = _input.readInt32();
            // values outside the known set are ignored
            switch(_value) {
            case 0:
            case 1:
            case 2:
               this.vipLevel = _value;
            default:
               break;
            }
            break;
         case 82:
            this.signature = _input.readString();
            break;
         case 88:
            this.createTime = _input.readInt64();
            break;
         case 96:
            this.updateTime = _input.readInt64();
            break;
         case 104:
            this.lastLogin = _input.readInt64();
            break;
         case 114:
            this.tag = _input.readString();
            break;
         case 122:
            this.extraData = _input.readBytes();
            break;
         // Tags 128 to 170 are fields 16 to 21 (tag divided by 8); 146, 154 and 170 are
         // length-delimited, and the rest are varints.
         case 128:
            this.score = _input.readInt64();
            break;
         case 136:
            _value = _input.readInt32();
            switch(_value) {
            case 1:
            case 2:
            case 3:
               this.accountType = _value;
            default:
               break;
            }
            break;
         case 146:
            this.email = _input.readString();
            break;
         case 154:
            this.phone = _input.readString();
            break;
         case 160:
            _value = _input.readInt32();
            switch(_value) {
            // -1 is accepted on read and matches the starting value that writeTo omits.
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
               this.source = _value;
            default:
               break;
            }
            break;
         case 170:
            this.remark = _input.readString();
            break;
         // 800 is field 100 with varint wire type.
         case 800:
            _value = _input.readInt32();
            // Only the exact values 0, 1 and 2 are stored; 3 or 4 leave flagBits unchanged.
            switch(_value) {
            case 0:
            case 1:
            case 2:
               this.flagBits = _value;
            default:
               break;
            }
            break;
         default:
            if (!WireFormatNano.parseUnknownField(_input, _tag)) {
               return this;
            }
         }
      }
   }
}
