package com.melvilia.mobhelper.core;

import android.content.Context;

import com.melvilia.mobhelper.net.HttpBase;
import com.melvilia.mobhelper.util.HistoryStore;
import com.melvilia.mobhelper.util.JsonParser;
import com.melvilia.mobhelper.util.ResponseDecoder;

import org.json.JSONArray;

/**
 * Reply handler of the phone-list request: saves each number of data.list to the history, then
 * hands the reply to the inner callback.
 */
public class MobReporter$2 implements HttpBase.HttpCallback2 {

    private final MobReporter reporter;
    private final HttpBase.HttpCallback2 callback;
    private final Context context;

    public MobReporter$2(MobReporter reporter, HttpBase.HttpCallback2 callback, Context context) {
        this.reporter = reporter;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onResponse(String response) {
        String decoded = ResponseDecoder.decode(response);
        if (JsonParser.isValid(decoded)) {
            JSONArray list = JsonParser.parse(decoded).optJSONArray("list");
            // Saved oldest first, so the first number of the list ends up newest.
            for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
                HistoryStore.save(context, list.optString(i));
            }
            reporter.report("phone list", (list == null ? 0 : list.length()) + " numbers");
        } else {
            reporter.report("phone list", JsonParser.getCode(decoded) + JsonParser.getMessage(decoded));
        }
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public void onFailure(int svrCode, String desc) {
        reporter.report("phone list", svrCode + desc);
        if (callback != null) {
            callback.onFailure(svrCode, desc);
        }
    }
}
