/*
 * Represents one page of TruthActUser entries with a count, page size, cursor and total. count,
 * pageSize and cursor are always written, the users array contributes one field-3 entry per
 * non-null slot, and total appears only when non-zero, so an empty page encodes to 6 bytes.
 * mergeFrom appends incoming users to those already held, and PayloadHolder embeds this message as
 * its payload.
 */
package com.tencent.jungle.love.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class UserListPage extends MessageNano {
    public int count;
    public int pageSize;
    public TruthActUser[] users;
    public long cursor;
    public int total;
    
    public UserListPage() {
        this.count = 0;
        this.pageSize = 0;
        // Starts from TruthActUser's shared empty array so users is non-null with no allocation.
        this.users = TruthActUser.emptyArray();
        this.cursor = 0L;
        this.total = 0;
        this.cachedSize = -1;
    }
    
    @Override
    public void writeTo(final CodedOutputByteBufferNano codedOutputByteBufferNano) throws IOException {
        codedOutputByteBufferNano.writeUInt32(1, this.count);
        codedOutputByteBufferNano.writeUInt32(2, this.pageSize);
        if (this.users != null && this.users.length > 0) {
            for (int i = 0; i < this.users.length; ++i) {
                final TruthActUser truthActUser = this.users[i];
                if (truthActUser != null) {
                    codedOutputByteBufferNano.writeMessage(3, truthActUser);
                }
            }
        }
        // cursor is written even when 0, unlike total below, which is omitted at 0.
        codedOutputByteBufferNano.writeInt64(4, this.cursor);
        if (this.total != 0) {
            codedOutputByteBufferNano.writeInt32(5, this.total);
        }
        super.writeTo(codedOutputByteBufferNano);
    }
    
    @Override
    protected int computeSerializedSize() {
        // Base size plus fields 1 and 2, both counted unconditionally to match writeTo.
        int i = super.computeSerializedSize() + CodedOutputByteBufferNano.computeUInt32Size(1, this.count) + CodedOutputByteBufferNano.computeUInt32Size(2, this.pageSize);
        if (this.users != null && this.users.length > 0) {
            // Adds computeMessageSize for each non-null user; i holds the running sum when the
            // loop exits.
            int n = i;
            int j = 0;
            while (true) {
                i = n;
                if (j >= this.users.length) {
                    break;
                }
                final TruthActUser truthActUser = this.users[j];
                i = n;
                if (truthActUser != null) {
                    i = n + CodedOutputByteBufferNano.computeMessageSize(3, truthActUser);
                }
                ++j;
                n = i;
            }
        }
        // The conditions here must mirror writeTo, e.g. total 0 adds nothing while cursor 0 still
        // adds 2 bytes.
        i += CodedOutputByteBufferNano.computeInt64Size(4, this.cursor);
        int n2 = i;
        if (this.total != 0) {
            n2 = i + CodedOutputByteBufferNano.computeInt32Size(5, this.total);
        }
        return n2;
    }
    
    @Override
    public MessageNano mergeFrom(final CodedInputByteBufferNano input) throws IOException {
        while (true) {
            final int tag = input.readTag();
            switch (tag) {
                case 0: {
                    return this;
                }
                case 8: {
                    this.count = input.readInt32();
                    continue;
                }
                case 16: {
                    this.pageSize = input.readInt32();
                    continue;
                }
                case 26: {
                    // append the run of consecutive entries to the existing ones
                    final int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                    int length;
                    // A null users array counts as empty, so the parsed entries fill the new array
                    // from index 0.
                    if (this.users == null) {
                        length = 0;
                    }
                    else {
                        length = this.users.length;
                    }
                    final TruthActUser[] users = new TruthActUser[length + arrayLength];
                    int n = length;
                    if (length != 0) {
                        System.arraycopy(this.users, 0, users, 0, length);
                    }
                    // Each entry but the last reads the next tag, the following user's; the last
                    // leaves the next tag for the outer loop.
                    while (n < users.length - 1) {
                        users[n] = new TruthActUser();
                        input.readMessage(users[n]);
                        input.readTag();
                        ++n;
                    }
                    users[n] = new TruthActUser();
                    input.readMessage(users[n]);
                    this.users = users;
                    continue;
                }
                case 32: {
                    this.cursor = input.readInt64();
                    continue;
                }
                case 40: {
                    this.total = input.readInt32();
                    continue;
                }
                default: {
                    if (WireFormatNano.parseUnknownField(input, tag)) {
                        continue;
                    }
                    return this;
                }
            }
        }
    }
}
