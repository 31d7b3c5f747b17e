// Stand-in for the WUP runtime's error when UniAttribute cannot build a value from its type name.
package com.qq.jce.wup;

public class ObjectCreateException extends RuntimeException {
    public ObjectCreateException(Exception e) {
        super(e);
    }
}
