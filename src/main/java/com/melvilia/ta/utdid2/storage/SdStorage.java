package com.melvilia.ta.utdid2.storage;

import java.io.File;

/**
 * A directory of preference files, one file a name.
 */
public class SdStorage {
	private final String dir;

	public SdStorage(String dir) {
		this.dir = dir;
	}

	/**
	 * mode is unused. Each call rereads the file into a new object, and two objects never see each
	 * other's edits.
	 */
	public SdPreferences getPreferences(String name, int mode) {
		return new SdPreferences(new File(dir, name + ".prefs"));
	}
}
