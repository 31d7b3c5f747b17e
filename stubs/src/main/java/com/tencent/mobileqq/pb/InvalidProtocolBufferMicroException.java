package com.tencent.mobileqq.pb;

import java.io.IOException;

/** Stand-in for the outside protobuf-micro runtime: thrown when a message's bytes are malformed or cut short. */
public class InvalidProtocolBufferMicroException extends IOException {
    public InvalidProtocolBufferMicroException(String message) {
        super(message);
    }
}
