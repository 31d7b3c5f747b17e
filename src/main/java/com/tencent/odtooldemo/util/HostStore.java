package com.tencent.odtooldemo.util;

import android.content.Context;

import com.tencent.odtooldem.models.HostEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device hosts file as a list of entries. loadHosts hands out the list it keeps, so changes
 * made to it are what writeHosts writes back. Lines are "[#]dest source [#remark]".
 */
public final class HostStore {
	private static HostStore instance;
	File hostsFile = new File("/system/etc/hosts");
	private List<HostEntry> entries = new ArrayList<HostEntry>();

	public static synchronized HostStore getInstance() {
		if (instance == null) {
			instance = new HostStore();
		}
		return instance;
	}

	/**
	 * With reload, the list is read again from the file; an unreadable file gives an empty list.
	 */
	public List<HostEntry> loadHosts(boolean reload) {
		if (reload) {
			entries = new ArrayList<HostEntry>();
			try {
				BufferedReader reader = new BufferedReader(new FileReader(hostsFile));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						line = line.trim();
						boolean commented = line.startsWith("#");
						if (commented) {
							line = line.substring(1).trim();
						}
						String remark = null;
						int mark = line.indexOf('#');
						if (mark >= 0) {
							remark = line.substring(mark + 1).trim();
							line = line.substring(0, mark).trim();
						}
						String[] parts = line.split("\\s+");
						if (parts.length >= 2) {
							entries.add(new HostEntry(line.substring(parts[0].length()).trim(), parts[0], commented, remark));
						}
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
			}
		}
		return entries;
	}

	/**
	 * False when the file cannot be written (it needs root on a device).
	 */
	public boolean writeHosts(Context context) {
		StringBuilder text = new StringBuilder();
		for (HostEntry entry : entries) {
			text.append(entry.commented ? "#" : "").append(entry.dest).append(' ').append(entry.source);
			if (entry.remark != null && entry.remark.trim().length() > 0) {
				text.append(" #").append(entry.remark.trim());
			}
			text.append('\n');
		}
		try {
			FileWriter writer = new FileWriter(hostsFile);
			try {
				writer.write(text.toString());
			} finally {
				writer.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
