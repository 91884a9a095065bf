package com.melvilia.dyid.pro.core;

import android.content.Context;
import android.util.Base64;

import com.melvilia.ta.utdid2.storage.DualPrefs;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * The per-install id: generated once, then kept in the app's preferences and mirrored on external storage.
 */
public class UtdidHelper {
    private static final String KEY = "utdid";
    private static String utdid;

    /**
     * Synchronized, so two threads cannot each generate and store a different id.
     */
    public static synchronized String getUtdid(Context context) {
        // Cached after the first read. Later changes to storage are not seen in this process.
        if (utdid == null) {
            DualPrefs prefs = new DualPrefs(context, ".dyid", "dy_utdid", false, false);
            String stored = prefs.getString(KEY);
            if (stored == null || stored.isEmpty()) {
                UUID uuid = UUID.randomUUID();
                // The UUID's 16 bytes, Base64 URL-safe and unwrapped, give a 24-character string
                // including padding.
                ByteBuffer bytes = ByteBuffer.allocate(16);
                bytes.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
                stored = Base64.encodeToString(bytes.array(), Base64.NO_WRAP | Base64.URL_SAFE);
                prefs.putString(KEY, stored);
                // Committed before use, so a restart reads the same id back.
                prefs.commit();
            }
            utdid = stored;
        }
        return utdid;
    }
}
