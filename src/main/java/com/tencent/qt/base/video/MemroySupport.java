/*
 * Lazily created singleton holding a fixed pool of twelve Block objects, handed out by a scan that
 * resumes where the last one succeeded. getBlock builds the pool on its first call, and the
 * release methods mark blocks free again under the same lock.
 */
package com.tencent.qt.base.video;

import java.util.ArrayList;

class MemroySupport {
	private int nCurIndex = 0;
	private int nItemMaxSize = 12;
	private static MemroySupport instance = null;

	private ArrayList<Block> MemroyBlock = null;

	public defCameraParameter userDefCameraParam = new defCameraParameter();
	public defVideoParameter userDefVideoParam = new defVideoParameter();

	private byte[] mRGBA = null;
	private byte[] mInputAVStream = null;

	private MemroySupport() {

	}

	static MemroySupport getInstance() {
		if (instance == null)
			instance = new MemroySupport();

		return instance;
	}

	public void initData() {
		for (int i = 0; i < nItemMaxSize; i++) {
			Block block = new Block();
			block.setId(i);
			MemroyBlock.add(block);
		}
	}

	public Block getBlock() {
		if (MemroyBlock == null) {
			MemroyBlock = new ArrayList<Block>();
			initData();
		}

		// 从上次分配的位置向后查找可用的块，找不到时从头重新开始
		for (int i = nCurIndex; i < nItemMaxSize; i++) {
			synchronized (this) {
				if (!MemroyBlock.get(i).isCanUsed()) {
					MemroyBlock.get(i).setUsed(true);
					nCurIndex = i;
					return MemroyBlock.get(nCurIndex);
				}
			}

		}

		// Reaching the end returns null once and restarts the next scan at slot 0: with slots 5 to
		// 11 taken and nCurIndex at 5, this call fails and the next one checks from slot 0 onward.
		nCurIndex = 0;
		return null;
	}

	public void ReleaseBlock(Block cur) {
		synchronized (this) {
			cur.Release();
		}
	}

	/**
	 * Expects the pool to exist, and it is only built by the first getBlock call.
	 */
	public void ReleaseAll() {
		synchronized (this) {
			for (int i = 0; i < nItemMaxSize; i++) {
				MemroyBlock.get(i).Release();
			}
		}
	}

}
