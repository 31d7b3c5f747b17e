// Stand-in for the JCE (TAF) runtime's JceStruct: base of the generated JCE message classes.
package com.qq.taf.jce;

public abstract class JceStruct implements java.io.Serializable {
    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public void display(StringBuilder sb, int level) {
    }

    public void displaySimple(StringBuilder sb, int level) {
    }
}
