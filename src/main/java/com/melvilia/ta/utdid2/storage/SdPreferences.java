package com.melvilia.ta.utdid2.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Typed key-value pairs kept in one file; each value is stored with a letter for its type.
 */
public class SdPreferences {
	private final File file;
	/**
	 * In-memory copy of the file. Getters read only this map, never the file.
	 */
	private final Map<String, Object> values = new HashMap<String, Object>();

	SdPreferences(File file) {
		this.file = file;
		values.putAll(read());
	}

	public long getLong(String key, long defValue) {
		Object v = values.get(key);
		// Only the stored type matches. A value saved with putInt is not returned here, and
		// defValue comes back instead.
		return v instanceof Long ? (Long) v : defValue;
	}

	public String getString(String key, String defValue) {
		Object v = values.get(key);
		return v instanceof String ? (String) v : defValue;
	}

	public Map<String, ?> getAll() {
		return new HashMap<String, Object>(values);
	}

	/**
	 * True while the file still holds what this object last read or wrote.
	 */
	public boolean checkConsistency() {
		// Rereads the whole file. A missing file is always inconsistent, even when values is
		// empty.
		return file.exists() && read().equals(values);
	}

	public SdEditor edit() {
		return new SdEditor();
	}

	private Map<String, Object> read() {
		Map<String, Object> map = new HashMap<String, Object>();
		if (!file.exists()) {
			return map;
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (Exception e) {
			// An unreadable file reads as empty, like a missing one.
			return map;
		}
		for (String key : props.stringPropertyNames()) {
			String raw = props.getProperty(key);
			// A raw value is the type letter, a colon, then the text, e.g. "l:42". substring(2)
			// skips both. Unknown letters, 's' included, give a String.
			String v = raw.substring(2);
			switch (raw.charAt(0)) {
				case 'i': map.put(key, Integer.valueOf(v)); break;
				case 'l': map.put(key, Long.valueOf(v)); break;
				case 'f': map.put(key, Float.valueOf(v)); break;
				case 'b': map.put(key, Boolean.valueOf(v)); break;
				default: map.put(key, v);
			}
		}
		return map;
	}

	/**
	 * Changes stay here until commit. A null value stands for a removal.
	 */
	public class SdEditor {
		private final Map<String, Object> changes = new HashMap<String, Object>();
		private boolean cleared = false;

		public SdEditor putString(String key, String value) {
			changes.put(key, value);
			return this;
		}

		public SdEditor putInt(String key, int value) {
			changes.put(key, value);
			return this;
		}

		public SdEditor putLong(String key, long value) {
			changes.put(key, value);
			return this;
		}

		public SdEditor putFloat(String key, float value) {
			changes.put(key, value);
			return this;
		}

		public SdEditor putBoolean(String key, boolean value) {
			changes.put(key, value);
			return this;
		}

		public SdEditor remove(String key) {
			// Because null means removal, putString(key, null) also removes the key.
			changes.put(key, null);
			return this;
		}

		public SdEditor clear() {
			cleared = true;
			return this;
		}

		public boolean commit() {
			// clear() takes effect before this editor's puts, whatever order they were called in.
			if (cleared) {
				values.clear();
				cleared = false;
			}
			for (Map.Entry<String, Object> e : changes.entrySet()) {
				if (e.getValue() == null) {
					values.remove(e.getKey());
				} else {
					values.put(e.getKey(), e.getValue());
				}
			}
			changes.clear();
			Properties props = new Properties();
			for (Map.Entry<String, Object> e : values.entrySet()) {
				Object v = e.getValue();
				// Any other type, such as Double, is written as 's' and reads back as a String.
				// putLong("t", 42L) stores t=l:42.
				char type = v instanceof Integer ? 'i' : v instanceof Long ? 'l' : v instanceof Float ? 'f'
						: v instanceof Boolean ? 'b' : 's';
				props.setProperty(e.getKey(), type + ":" + v);
			}
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			// values is already updated, so if this write fails the object and the file disagree
			// until a later commit succeeds. checkConsistency reports that.
			try (OutputStream out = new FileOutputStream(file)) {
				props.store(out, null);
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
}
