/*
 * Sends changed key/value pairs to the native layer through SealsJNI. createRunnable first removes
 * each pair whose key is not in the data binding's boundKeys, then returns a Runnable that calls
 * onValueChange for each remaining pair, in list order.
 */
package com.tencent.hy.module.seals.task;

import com.tencent.hy.module.seals.SealsDataBinding;
import com.tencent.hy.module.seals.SealsLogger;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.pb.SealsProtocol;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

import java.util.Iterator;
import java.util.List;

/**
 * 更新C++层保存的变量值的任务。
 */
public final class ValueChangeProcessTask extends SealsJNITask {
	final List<SealsProtocol.KeyValueMap> keyValues;

	public ValueChangeProcessTask(final List<SealsProtocol.KeyValueMap> keyPairs) {
		// The list is kept by reference and createRunnable removes entries from it, so the
		// caller's list shrinks and must support Iterator.remove.
		this.keyValues = keyPairs;
	}

	@Override
	protected final Runnable createRunnable(final SealsJNI jni) {
		final Iterator<SealsProtocol.KeyValueMap> i = keyValues.iterator();

		// 没有绑定的key过滤掉
		final SealsManager manager;
		try {
			manager = SealsManager.getInstance();
		} catch (SealsManager.NotAvailableException e) {
			SealsLogger.logErrorWithThrowable("ValueChangeProcessTask", "管理器不可用", e);
			// Returning null here leaves the list unfiltered and schedules no native update.
			return null;
		}
		final SealsDataBinding dataBinding = manager.dataBinding;
		while (i.hasNext()) {
			final String key = i.next().key.get();
			if (!dataBinding.boundKeys.contains(key)) {
				i.remove();
			}
		}

		// Filtering happens when createRunnable is called, so keys bound later are not
		// reconsidered when the Runnable runs.
		return new Runnable() {
			@Override
			public final void run() {
				for (final SealsProtocol.KeyValueMap entry : keyValues) {
					final String key = entry.key.get();
					final String value = entry.value.get();
					jni.onValueChange(key, value);
				}
			}
		};
	}

}
