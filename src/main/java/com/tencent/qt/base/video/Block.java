/*
 * Holds a byte buffer of 353280 bytes by default or of a given size, along with an id and a usage
 * flag that Release clears.
 */
package com.tencent.qt.base.video;

class Block {
	private byte[] cData;
	private int nBlockmSize = 353280;
	private boolean bUseage = false;//是否被使用
	private int nId = 0;

	public Block() {
		cData = new byte[nBlockmSize];
	}

	public Block(int _nBlockMinSize) {
		cData = new byte[_nBlockMinSize];
	}

	public byte[] getData() {
		return cData;
	}

	public void setUsed(boolean bUse) {
		bUseage = bUse;
	}

	public void setId(int id) {
		nId = id;
	}

	public int getId() {
		return nId;
	}

	/*释放当前的块*/
	public void Release() {
		setUsed(false);
	}

	public boolean isCanUsed() {
		return bUseage;
	}
}
