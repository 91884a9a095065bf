/*
 * Keeps one named set of preferences in two places: the app's private SharedPreferences and an
 * SdPreferences copy in a directory under external storage, opened through SdStorage. The
 * constructor compares the stamps stored in each copy, "t" normally or "t2" in bidirectional mode,
 * replaces one copy's whole content with the other, and may then write a fresh "t2" to both.
 * putString and remove stage changes in both editors, which prepareEditors creates lazily, and
 * nothing is saved until commit. getString prefers the local value and falls back to the external
 * copy.
 */
package com.melvilia.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.melvilia.ta.utdid2.common.util.StringUtils;
import com.melvilia.ta.utdid2.storage.SdPreferences.SdEditor;

import java.io.File;
import java.util.Map;

public class DualPrefs {
	private String prefsName = "";
	private String dirName = "";
	private boolean multiProcess = false;
	/**
	 * Derived from the external storage state: "mounted" sets both flags, "mounted_ro" sets only
	 * readable, and any other or missing state sets neither.
	 */
	private boolean sdReadable = false;
	private boolean sdWritable = false;
	private SharedPreferences prefs = null;
	private SdPreferences sdPrefs = null;
	/**
	 * Created on first write and kept open, so that changes build up until commit writes them.
	 */
	private Editor editor = null;
	private SdEditor sdEditor = null;
	private Context mContext = null;
	private SdStorage sdStorage = null;
	/**
	 * Switches the constructor to compare "t2" stamps and stops commit from writing "t".
	 */
	private boolean bidirectional = false;

	public DualPrefs(Context context, String dirName, String prefsName, boolean multiProcess, boolean bidirectional) {
		this.multiProcess = multiProcess;
		this.bidirectional = bidirectional;
		this.prefsName = prefsName;
		this.dirName = dirName;
		this.mContext = context;
		this.prefs = null;
		this.editor = null;
		long timestamp = 0;
		long sdTimestamp = 0;
		if (context != null) {
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// A missing stamp reads as 0, which the comparisons below treat as having no data.
			timestamp = prefs.getLong("t", 0);
		}
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!StringUtils.isEmpty(state)) {
			if (state.equals("mounted")) {
				sdReadable = true;
				sdWritable = true;
			} else if (state.equals("mounted_ro")) {
				sdReadable = true;
				sdWritable = false;
			} else {
				sdReadable = false;
				sdWritable = false;
			}
		} else {
			sdReadable = false;
			sdWritable = false;
		}
		if (sdReadable || sdWritable) {
			// The external copy is opened only when there is a context and a non-empty directory
			// name.
			if ((context != null) && (!StringUtils.isEmpty(dirName))) {
				sdStorage = openSdStorage(dirName);
				if (sdStorage != null) {
					// Any exception in this block is swallowed, leaving whatever was opened so far
					// in use.
					try {
						sdPrefs = sdStorage.getPreferences(prefsName, 0);
						sdTimestamp = sdPrefs.getLong("t", 0);
						if (bidirectional) {
							// in bidirectional mode the "t2" stamps decide the sync direction
							timestamp = prefs.getLong("t2", 0);
							sdTimestamp = sdPrefs.getLong("t2", 0);
							// After each copy the destination is reopened so later reads see the
							// copied values. For example, local t2 = 100 and external t2 = 200
							// takes this branch and copies local content outward.
							if ((timestamp < sdTimestamp) && (timestamp > 0)) {
								syncToSd(prefs, sdPrefs);
								sdPrefs = sdStorage.getPreferences(prefsName, 0);
							} else if ((timestamp > sdTimestamp) && (sdTimestamp > 0)) {
								syncFromSd(sdPrefs, prefs);
								prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
							} else if ((timestamp == 0) && (sdTimestamp > 0)) {
								// When only one side has a stamp, that side's content wins, as in
								// the branch below.
								syncFromSd(sdPrefs, prefs);
								prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
							} else if ((sdTimestamp == 0) && (timestamp > 0)) {
								syncToSd(prefs, sdPrefs);
								sdPrefs = sdStorage.getPreferences(prefsName, 0);
							} else if (timestamp == sdTimestamp) {
								syncToSd(prefs, sdPrefs);
								sdPrefs = sdStorage.getPreferences(prefsName, 0);
							}
						} else if (timestamp > sdTimestamp) {
							// Normal mode: a larger local "t" copies local content out, a larger
							// external "t" copies it back in, and equal stamps copy local content
							// out.
							syncToSd(prefs, sdPrefs);
							sdPrefs = sdStorage.getPreferences(prefsName, 0);
						} else if (timestamp < sdTimestamp) {
							syncFromSd(sdPrefs, prefs);
							prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
						} else if (timestamp == sdTimestamp) {
							syncToSd(prefs, sdPrefs);
							sdPrefs = sdStorage.getPreferences(prefsName, 0);
						}
					} catch (Exception exception) {
					}
				}
			}
		}
		// Equal non-zero stamps mean the copies already agree, so no new "t2" is written.
		if ((timestamp == sdTimestamp) && ((timestamp != 0) || (sdTimestamp != 0))) {
			return;
		}
		long ts = System.currentTimeMillis();
		// A new "t2" goes to both copies in normal mode, and in bidirectional mode only when
		// neither copy had a stamp.
		if ((!this.bidirectional) || ((this.bidirectional) && (timestamp == 0L) && (sdTimestamp == 0L))) {
			if (prefs != null) {
				Editor e = prefs.edit();
				e.putLong("t2", ts);
				e.commit();
			}
			try {
				if (sdPrefs != null) {
					SdPreferences.SdEditor sdEditor = sdPrefs.edit();
					sdEditor.putLong("t2", ts);
					sdEditor.commit();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Also caches the storage in sdStorage, which commit uses to reopen the external copy.
	 */
	private SdStorage openSdStorage(String dirName) {
		File dir = ensureDir(dirName);
		if (dir != null) {
			sdStorage = new SdStorage(dir.getAbsolutePath());
			return sdStorage;
		}
		return null;
	}

	private File ensureDir(String dirName) {
		File rootDir = Environment.getExternalStorageDirectory();
		if (rootDir != null) {
			// Builds the path as the external root, a separator, then dirName.
			File targetDir = new File(String.format("%s%s%s", new Object[] { rootDir.getAbsolutePath(), File.separator, dirName }));
			if (!targetDir.exists()) {
				targetDir.mkdirs();
			}
			return targetDir;
		}
		return null;
	}

	/**
	 * Replaces the external content with every local entry. clear runs first, so keys absent
	 * locally are dropped. Only String, Integer, Long, Float and Boolean values are copied, so
	 * other types such as string sets are lost.
	 */
	private void syncToSd(SharedPreferences prefs, SdPreferences sdPrefs) {
		if ((prefs == null) || (sdPrefs == null)) {
			return;
		}
		SdEditor et = sdPrefs.edit();
		if (et == null) {
			return;
		}
		et.clear();
		Map<String, ?> map = prefs.getAll();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			Object v = entry.getValue();
			String key = entry.getKey();
			if ((v instanceof String))
				et.putString(key, (String) v);
			else if ((v instanceof Integer))
				et.putInt(key, ((Integer) v).intValue());
			else if ((v instanceof Long))
				et.putLong(key, ((Long) v).longValue());
			else if ((v instanceof Float))
				et.putFloat(key, ((Float) v).floatValue());
			else if ((v instanceof Boolean))
				et.putBoolean(key, ((Boolean) v).booleanValue());
		}
		et.commit();
	}

	/**
	 * Mirror of syncToSd in the opposite direction, with the same clear-then-copy rule and the
	 * same copied types.
	 */
	private void syncFromSd(SdPreferences sdPrefs, SharedPreferences prefs) {
		if ((sdPrefs == null) || (prefs == null)) {
			return;
		}
		Editor et = prefs.edit();
		if (et == null) {
			return;
		}
		et.clear();
		Map<String, ?> map = sdPrefs.getAll();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			Object v = entry.getValue();
			String key = entry.getKey();
			if ((v instanceof String))
				et.putString(key, (String) v);
			else if ((v instanceof Integer))
				et.putInt(key, ((Integer) v).intValue());
			else if ((v instanceof Long))
				et.putLong(key, ((Long) v).longValue());
			else if ((v instanceof Float))
				et.putFloat(key, ((Float) v).floatValue());
			else if ((v instanceof Boolean))
				et.putBoolean(key, ((Boolean) v).booleanValue());
		}
		et.commit();
	}

	/**
	 * Returns the external copy's consistency result, and runs commit when that check fails.
	 * Returns false when there is no external copy.
	 */
	private boolean commitSdPrefs() {
		if (sdPrefs != null) {
			boolean result = sdPrefs.checkConsistency();
			if (!result) {
				commit();
			}
			return result;
		}
		return false;
	}

	/**
	 * The external editor is created only when storage is writable, so on read-only storage writes
	 * reach only the local copy.
	 */
	private void prepareEditors() {
		if ((editor == null) && (prefs != null)) {
			editor = prefs.edit();
		}
		if ((sdWritable) && (sdEditor == null) && (sdPrefs != null)) {
			sdEditor = sdPrefs.edit();
		}
		commitSdPrefs();
	}

	/**
	 * Returns false if either commit fails. In normal mode only the local copy gets "t" set to
	 * now, so the next construction sees the local stamp as newer and copies local content out.
	 */
	public boolean commit() {
		boolean res = true;
		long ts = System.currentTimeMillis();
		if (editor != null) {
			if ((!bidirectional) && (prefs != null)) {
				editor.putLong("t", ts);
			}
			if (!editor.commit()) {
				res = false;
			}
		}
		if ((prefs != null) && (mContext != null)) {
			// Reopened so that later reads use the committed values.
			prefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!StringUtils.isEmpty(state)) {
			if (state.equals("mounted")) {
				// Covers storage that became mounted after construction: the copy is opened now
				// and filled from the local one.
				if (sdPrefs == null) {
					SdStorage storage = openSdStorage(dirName);
					if (storage != null) {
						sdPrefs = storage.getPreferences(prefsName, 0);
						// the values just committed locally are the newest, in either mode
						syncToSd(prefs, sdPrefs);
						sdEditor = sdPrefs.edit();
					}
				} else if ((sdEditor != null) && (!sdEditor.commit())) {
					// A failed external commit also makes the result false.
					res = false;
				}
			}
			// Reopens the external copy from the cached storage when it is mounted, or when it is
			// read-only and a copy is already open.
			if ((state.equals("mounted")) || ((state.equals("mounted_ro")) && (sdPrefs != null))) {
				try {
					if (sdStorage != null) {
						sdPrefs = sdStorage.getPreferences(prefsName, 0);
					}
				} catch (Exception exception) {
				}
			}
		}
		return res;
	}

	public String getString(String key) {
		// The consistency check runs first and may trigger a commit.
		commitSdPrefs();
		String defaultValue = "";
		if (prefs != null) {
			String v = prefs.getString(key, defaultValue);
			// An empty local value counts as missing, so the external value is returned instead.
			// When both are missing the result is "".
			if (!StringUtils.isEmpty(v)) {
				return v;
			}
		}
		if (sdPrefs != null) {
			return sdPrefs.getString(key, defaultValue);
		}
		return defaultValue;
	}

	public void putString(String key, String value) {
		// Empty keys and "t" are ignored, which keeps the sync stamp under this class's control.
		if ((StringUtils.isEmpty(key)) || (key.equals("t"))) {
			return;
		}
		// Changes are only staged here; commit saves them.
		prepareEditors();
		if (editor != null) {
			editor.putString(key, value);
		}
		if (sdEditor != null) {
			sdEditor.putString(key, value);
		}
	}

	/**
	 * Same key rules as putString. The removal is staged in both editors and applied by commit.
	 */
	public void remove(String key) {
		if ((StringUtils.isEmpty(key)) || (key.equals("t"))) {
			return;
		}
		prepareEditors();
		if (editor != null) {
			editor.remove(key);
		}
		if (sdEditor != null)
			sdEditor.remove(key);
	}
}
