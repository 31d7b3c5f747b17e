package com.tencent.hy.module.hummer;

import android.content.Context;

import com.tencent.huayang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统表情表: id, name ("[:name:]" in text, "/:id:" on the wire) and picture. Both types
 * (0 plain, 1 room) use the same table here.
 */
public final class FaceCatalog {

	public static final class EmoticonItem {
		public final int id;
		public final String name;
		public final int resId;

		EmoticonItem(int id, String name, int resId) {
			this.id = id;
			this.name = name;
			this.resId = resId;
		}
	}

	private static final EmoticonItem[] FACES = {
		new EmoticonItem(0, "微笑", R.drawable.face_0),
		new EmoticonItem(1, "撇嘴", R.drawable.face_1),
		new EmoticonItem(2, "色", R.drawable.face_2),
		new EmoticonItem(3, "发呆", R.drawable.face_3),
		new EmoticonItem(4, "得意", R.drawable.face_4),
		new EmoticonItem(5, "流泪", R.drawable.face_5),
		new EmoticonItem(6, "害羞", R.drawable.face_6),
		new EmoticonItem(7, "闭嘴", R.drawable.face_7),
	};

	public static int getFaceCount(int type) {
		return FACES.length;
	}

	public static List<EmoticonItem> getFaceList(Context context, int type) {
		List<EmoticonItem> list = new ArrayList<EmoticonItem>();
		for (EmoticonItem item : FACES) {
			list.add(item);
		}
		return list;
	}

	/** -1 when the name is no face. */
	public static int getFaceId(String name, int type) {
		for (EmoticonItem item : FACES) {
			if (item.name.equals(name)) {
				return item.id;
			}
		}
		return -1;
	}

	/** null when the id is no face. */
	public static String getFaceName(int id) {
		EmoticonItem item = find(id);
		return item == null ? null : item.name;
	}

	/** -1 when the id is no face. */
	public static int getFaceResId(int id) {
		EmoticonItem item = find(id);
		return item == null ? -1 : item.resId;
	}

	private static EmoticonItem find(int id) {
		for (EmoticonItem item : FACES) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}
}
