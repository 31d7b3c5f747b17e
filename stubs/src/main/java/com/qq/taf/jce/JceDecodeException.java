// Stand-in for the JCE runtime's decode error (a required tag missing, a bad type or length).
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String s) {
        super(s);
    }
}
