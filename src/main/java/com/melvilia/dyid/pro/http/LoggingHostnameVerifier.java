/*
 * Hostname check that logs every host it is asked about and then returns whatever the platform's
 * own verifier decides, so it adds logging without changing whether a host is accepted or
 * rejected. HttpClient installs it as the default verifier for HttpsURLConnection.
 */
package com.melvilia.dyid.pro.http;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class LoggingHostnameVerifier implements HostnameVerifier {

    // Platform verifier, captured before this class is installed as the default
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        Log.i("RestUtilImpl", "Approving certificate for " + hostname);
        return PLATFORM_VERIFIER.verify(hostname, session);
    }
}
