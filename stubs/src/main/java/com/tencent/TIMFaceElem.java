package com.tencent;

/** Stand-in for the IM SDK: a face (emotion) element. */
public class TIMFaceElem extends TIMElem {
    private int index;

    public TIMElemType getType() {
        return TIMElemType.Face;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
