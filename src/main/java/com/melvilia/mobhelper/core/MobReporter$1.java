package com.melvilia.mobhelper.core;

import com.melvilia.mobhelper.net.HttpBase;
import com.melvilia.mobhelper.util.JsonParser;
import com.melvilia.mobhelper.util.ResponseDecoder;

/**
 * Reply handler of the phone-number upload: it only reports the outcome.
 */
public class MobReporter$1 implements HttpBase.HttpCallback2 {

    private final MobReporter reporter;

    public MobReporter$1(MobReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onResponse(String response) {
        String decoded = ResponseDecoder.decode(response);
        reporter.report("upload", JsonParser.isValid(decoded) ? "ok" : JsonParser.getCode(decoded) + JsonParser.getMessage(decoded));
    }

    @Override
    public void onFailure(int svrCode, String desc) {
        reporter.report("upload", svrCode + desc);
    }
}
