/*
 * Public int counters. Nine of them are bucket counts whose names follow the bounds -2000, -1000,
 * -600, -300, 300, 600, 1000 and 2000; the rest count waits, buffering, reductions, averages and
 * audio errors. Each of the nine bucket getters returns the stored count only when it is positive
 * and 0 otherwise, so a negative field never reaches the caller.
 */
package com.tencent.qt.base.common;

public class avinterData {
	public int _avinterless_n2000 = 0;
	public int _avinter_n2000_n1000 = 0;
	public int _avinter_n1000_n600 = 0;
	public int _avinter_n600_n300 = 0;
	public int _avinter_n300_300 = 0;
	public int _avinter_300_600 = 0;
	public int _avinter_600_1000 = 0;
	public int _avinter_1000_2000 = 0;
	public int _avintermore_2000 = 0;
	/**
	 * The counters from here on have no getters and are read and written directly, without
	 * clamping.
	 */
	public int _videowatingcount = 0;
	public int _audiowatingcount = 0;
	public int _start_Sync_buffLenth = 0;
	public int _audio_buf_count = 0;
	public int _buff_count = 0;
	public int _reduce_count = 0;
	public int _nReduceLever = 0;
	public int _nBuffingLever = 0;
	public int avgSyncBuffLenth = 0;
	public int avgMaxBuffLenth = 0;
	public int _avoutdiffcount = 0;
	public int _audiosamoleerrorcount = 0;
	public int _audioengineerrorcount = 0;
	public int _audiofrmetotalcount = 0;
	public int _audioframetickdiff = 0;

	/**
	 * For example, a stored value of -3 reads as 0, while 5 reads as 5; the same rule holds for
	 * every bucket getter below.
	 */
	public int get_avinterless_n2000() {
		if (_avinterless_n2000 > 0)
			return _avinterless_n2000;
		else
			return 0;
	}

	public int get_avinter_n2000_n1000() {
		if (_avinter_n2000_n1000 > 0)
			return _avinter_n2000_n1000;
		else
			return 0;
	}

	public int get_avinter_n1000_n600() {
		if (_avinter_n1000_n600 > 0)
			return _avinter_n1000_n600;
		else
			return 0;
	}

	public int get_avinter_n600_n300() {
		if (_avinter_n600_n300 > 0)
			return _avinter_n600_n300;
		else
			return 0;
	}

	public int get_avinter_n300_300() {
		if (_avinter_n300_300 > 0)
			return _avinter_n300_300;
		else
			return 0;
	}

	public int get_avinter_300_600() {
		if (_avinter_300_600 > 0)
			return _avinter_300_600;
		else
			return 0;
	}

	public int get_avinter_600_1000() {
		if (_avinter_600_1000 > 0)
			return _avinter_600_1000;
		else
			return 0;
	}

	public int get_avinter_1000_2000() {
		if (_avinter_1000_2000 > 0)
			return _avinter_1000_2000;
		else
			return 0;
	}

	public int get_avintermore_2000() {
		if (_avintermore_2000 > 0)
			return _avintermore_2000;
		else
			return 0;
	}
}
