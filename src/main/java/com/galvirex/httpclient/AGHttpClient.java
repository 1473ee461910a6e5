package com.galvirex.httpclient;

import com.galvirex.utils.BuildProperties;
import com.loopj.android.http.AsyncHttpClient;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.auth.AuthScope;

/**
 * Async HTTP client that always sends the build's user agent.
 */
public class AGHttpClient extends AsyncHttpClient {

    private static final String CREDENTIALS_SEPARATOR = ":";

    /**
     * Will try to parse basic authentication credentials from URL userInfo and set them to http client
     */
    public void setBasicAuthFromUrl(String url) throws URISyntaxException {

        URI fromUri = new URI(url);
        // Only URLs with non-empty user info such as "bob:s3cr:t" set credentials; others leave
        // them unchanged.
        if (fromUri.getUserInfo() != null && fromUri.getUserInfo().length() > 0) {

            // only the first separator splits user from password; the password may contain it too
            String[] parts = fromUri.getUserInfo().split(CREDENTIALS_SEPARATOR, 2);

            String user = parts[0];

            String password = null;

            // With no separator, e.g. "bob", the password stays null.
            if (parts.length > 1) {
                password = parts[1];
            }

            // Credentials apply only to this URL's host and port; a port of -1 when the URL omits
            // it matches any port.
            this.setBasicAuth(user, password, new AuthScope(fromUri.getHost(), fromUri.getPort(), AuthScope.ANY_REALM));
        }

    }

    public AGHttpClient() {
        this.setUserAgent(BuildProperties.getInstance().getUserAgentName());
    }

}
