/*
 * Stand-in for the Crosswalk web engine's cookie manager: one store for the whole engine, cookies
 * kept by host as name=value pairs.
 */
package org.xwalk.core.internal;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps cookies in one static map keyed by host and shared by every instance; only the first
 * name=value pair of a cookie string is kept, so attributes such as path or expiry are ignored.
 */
public class XWalkCookieManager {
    private static final Map<String, Map<String, String>> sCookies = new HashMap<>();

    public void setCookie(String url, String value) {
        String host = Uri.parse(url).getHost();
        String pair = value.split(";", 2)[0];
        int equals = pair.indexOf('=');
        String name = equals < 0 ? "" : pair.substring(0, equals).trim();
        synchronized (sCookies) {
            Map<String, String> cookies = sCookies.get(host);
            if (cookies == null) {
                cookies = new LinkedHashMap<>();
                sCookies.put(host, cookies);
            }
            cookies.put(name, pair.substring(equals + 1).trim());
        }
    }

    public String getCookie(String url) {
        synchronized (sCookies) {
            Map<String, String> cookies = sCookies.get(Uri.parse(url).getHost());
            if (cookies == null || cookies.isEmpty()) {
                return null;
            }
            StringBuilder result = new StringBuilder();
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                if (result.length() > 0) {
                    result.append("; ");
                }
                result.append(cookie.getKey().isEmpty() ? "" : cookie.getKey() + "=").append(cookie.getValue());
            }
            return result.toString();
        }
    }
}
