package com.melvilia.mobhelper.core;

import android.content.Context;
import android.util.Log;

import com.melvilia.mobhelper.net.HttpBase;
import com.melvilia.mobhelper.util.HistoryStore;
import com.melvilia.mobhelper.util.JsonParser;
import com.melvilia.mobhelper.util.ResponseDecoder;

import org.json.JSONArray;

/**
 * Logs the outcome of the mobhelper requests. Its two reply handlers are the nested classes
 * UploadReplyHandler (upload) and PhoneListReplyHandler (phone list).
 */
public class MobReporter {

    private static final String TAG = "MobReporter";

    public void report(String request, String outcome) {
        Log.i(TAG, request + ": " + outcome);
    }

    /**
     * Reply handler of the phone-number upload: it only reports the outcome.
     */
    public static class UploadReplyHandler implements HttpBase.HttpCallback {

        private final MobReporter reporter;

        public UploadReplyHandler(MobReporter reporter) {
            this.reporter = reporter;
        }

        @Override
        public void onResponse(String response) {
            String decoded = ResponseDecoder.decode(response);
            // A failure logs code and message with nothing between, e.g. 400 and bad log as
            // 400bad.
            reporter.report("upload", JsonParser.isValid(decoded) ? "ok" : JsonParser.getCode(decoded) + JsonParser.getMessage(decoded));
        }

        @Override
        public void onFailure(int svrCode, String desc) {
            reporter.report("upload", svrCode + desc);
        }
    }

    /**
     * Reply handler of the phone-list request: saves each number of data.list to the history, then
     * hands the reply to the inner callback.
     */
    public static class PhoneListReplyHandler implements HttpBase.HttpCallback {

        private final MobReporter reporter;
        private final HttpBase.HttpCallback callback;
        private final Context context;

        public PhoneListReplyHandler(MobReporter reporter, HttpBase.HttpCallback callback, Context context) {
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
                    // For a list of three, indexes 2, 1, 0 are saved in that order; a missing list
                    // saves nothing.
                    HistoryStore.save(context, list.optString(i));
                }
                reporter.report("phone list", (list == null ? 0 : list.length()) + " numbers");
            } else {
                reporter.report("phone list", JsonParser.getCode(decoded) + JsonParser.getMessage(decoded));
            }
            // Runs after the history is saved, whether or not the reply was valid, so the callback
            // sees the new numbers.
            if (callback != null) {
                // The inner callback gets the raw reply, not the decoded one.
                callback.onResponse(response);
            }
        }

        @Override
        public void onFailure(int svrCode, String desc) {
            reporter.report("phone list", svrCode + desc);
            // Failures reach the inner callback too, after the report.
            if (callback != null) {
                callback.onFailure(svrCode, desc);
            }
        }
    }
}
