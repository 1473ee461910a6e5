// Working replacement for the Cordova fork's Config: written from this project's callers
// (CordovaFacade loads it from config.xml, SteroidsApplication resets it, PluginManager reads the
// plugin features from it).
package org.apache.cordova;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The application's config.xml, held statically once loaded:
 * <ul>
 * <li>{@code <access origin="..."/>}: the URL whitelist. "*" allows every URL; otherwise an origin
 * is [scheme://]host, where the host may start with "*." (the domain and all its subdomains). An
 * origin without a scheme matches http and https.</li>
 * <li>{@code <feature name="X"><param name="android-package" value="a.b.C"/></feature>}: plugin X
 * is class a.b.C; {@code <param name="onload" value="true"/>} creates it when the plugin manager
 * starts.</li>
 * </ul>
 */
public class Config {
    private static final String TAG = "CordovaConfig";

    /**
     * A feature of config.xml naming a plugin class.
     */
    public static final class PluginEntry {
        public final String service;
        public final String pluginClass;
        public final boolean onload;

        public PluginEntry(String service, String pluginClass, boolean onload) {
            this.service = service;
            this.pluginClass = pluginClass;
            this.onload = onload;
        }
    }

    private static final Object LOCK = new Object();
    private static boolean sInitialized;
    private static List<Origin> sWhitelist = new ArrayList<Origin>();
    private static Map<String, PluginEntry> sPluginEntries = new LinkedHashMap<String, PluginEntry>();

    private Config() {
    }

    /**
     * Loads config.xml from the stream and closes it. A null stream or an unreadable file leaves
     * an empty configuration (nothing whitelisted, no plugins), still counted as initialized.
     */
    public static void init(Activity activity, InputStream configXml) {
        List<Origin> whitelist = new ArrayList<Origin>();
        Map<String, PluginEntry> plugins = new LinkedHashMap<String, PluginEntry>();

        if (configXml == null) {
            Log.w(TAG, "No config.xml given; starting with an empty configuration");
        } else {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(configXml, null);
                parse(parser, whitelist, plugins);
            } catch (XmlPullParserException e) {
                Log.e(TAG, "config.xml could not be parsed", e);
            } catch (IOException e) {
                Log.e(TAG, "config.xml could not be read", e);
            } finally {
                try {
                    configXml.close();
                } catch (IOException e) {
                    // nothing left to do with the stream
                }
            }
        }

        synchronized (LOCK) {
            sWhitelist = whitelist;
            sPluginEntries = plugins;
            sInitialized = true;
        }
    }

    public static boolean isInitialized() {
        synchronized (LOCK) {
            return sInitialized;
        }
    }

    /**
     * Forgets the loaded configuration; the next init loads it again.
     */
    public static void reset() {
        synchronized (LOCK) {
            sWhitelist = new ArrayList<Origin>();
            sPluginEntries = new LinkedHashMap<String, PluginEntry>();
            sInitialized = false;
        }
    }

    /**
     * Whether the URL matches an access origin of config.xml; false when none is loaded.
     */
    public static boolean isUrlWhiteListed(String url) {
        if (url == null) {
            return false;
        }
        List<Origin> whitelist;
        synchronized (LOCK) {
            whitelist = sWhitelist;
        }
        if (whitelist.isEmpty()) {
            return false;
        }
        URI uri;
        try {
            uri = new URI(url.trim());
        } catch (URISyntaxException e) {
            Log.d(TAG, "Not a valid URL, so not whitelisted: " + url);
            return false;
        }
        for (Origin origin : whitelist) {
            if (origin.matches(uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The plugin entry of the feature with this name, or null.
     */
    public static PluginEntry getPluginEntry(String service) {
        if (service == null) {
            return null;
        }
        synchronized (LOCK) {
            return sPluginEntries.get(service);
        }
    }

    /**
     * The features of config.xml in file order.
     */
    public static List<PluginEntry> getPluginEntries() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<PluginEntry>(sPluginEntries.values()));
        }
    }

    private static void parse(XmlPullParser parser, List<Origin> whitelist, Map<String, PluginEntry> plugins)
            throws XmlPullParserException, IOException {
        String featureName = null;
        String featureClass = null;
        boolean featureOnload = false;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("access".equals(tag)) {
                    String origin = parser.getAttributeValue(null, "origin");
                    if (origin != null && origin.trim().length() > 0) {
                        whitelist.add(Origin.parse(origin.trim()));
                    }
                } else if ("feature".equals(tag)) {
                    featureName = parser.getAttributeValue(null, "name");
                    featureClass = null;
                    featureOnload = false;
                } else if ("param".equals(tag) && featureName != null) {
                    String name = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "value");
                    if ("android-package".equals(name) || "package".equals(name)) {
                        featureClass = value == null ? null : value.trim();
                    } else if ("onload".equals(name)) {
                        featureOnload = "true".equals(value);
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && "feature".equals(parser.getName())) {
                if (featureName != null && featureClass != null && featureClass.length() > 0) {
                    plugins.put(featureName, new PluginEntry(featureName, featureClass, featureOnload));
                } else if (featureName != null) {
                    Log.w(TAG, "Feature " + featureName + " names no android-package; ignored");
                }
                featureName = null;
                featureClass = null;
                featureOnload = false;
            }
            eventType = parser.next();
        }
    }

    /**
     * One access origin.
     */
    private static final class Origin {
        private final boolean mAll;
        /** Lower case; null for http or https. */
        private final String mScheme;
        /** Lower case; "*.x" for x and its subdomains. */
        private final String mHost;

        private Origin(boolean all, String scheme, String host) {
            mAll = all;
            mScheme = scheme;
            mHost = host;
        }

        static Origin parse(String origin) {
            if ("*".equals(origin)) {
                return new Origin(true, null, null);
            }
            String scheme = null;
            String host = origin;
            int schemeEnd = host.indexOf("://");
            if (schemeEnd >= 0) {
                scheme = host.substring(0, schemeEnd).toLowerCase(Locale.ENGLISH);
                host = host.substring(schemeEnd + 3);
            }
            // A path or port after the host is not matched.
            host = host.split("[/:]", 2)[0];
            return new Origin(false, scheme, host.toLowerCase(Locale.ENGLISH));
        }

        boolean matches(URI uri) {
            if (mAll) {
                return true;
            }
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ENGLISH);
            boolean schemeMatches = mScheme == null ? "http".equals(scheme) || "https".equals(scheme) : mScheme.equals(scheme);
            String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ENGLISH);
            if (mHost.startsWith("*.")) {
                String domain = mHost.substring(2);
                return schemeMatches && (host.equals(domain) || host.endsWith("." + domain));
            }
            return schemeMatches && mHost.equals(host);
        }
    }
}
