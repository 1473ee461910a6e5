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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The application's config.xml, held statically once loaded:
 * <ul>
 * <li>{@code <access origin="..."/>}: the URL whitelist. "*" allows every URL; otherwise an origin
 * is [scheme://]host[:port][/path], where the scheme may be "*", the host may be "*" or start with
 * "*." (the domain and all its subdomains), and a path (a trailing "*" is ignored) is a prefix. An
 * origin without a scheme matches http and https.</li>
 * <li>{@code <feature name="X"><param name="android-package" value="a.b.C"/></feature>}: plugin X
 * is class a.b.C; {@code <param name="onload" value="true"/>} creates it when the plugin manager
 * starts.</li>
 * <li>{@code <preference name="..." value="..."/>}: free settings, names case-insensitive.</li>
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
    private static Map<String, String> sPreferences = new HashMap<String, String>();

    private Config() {
    }

    /**
     * Loads config.xml from the stream and closes it. A null stream or an unreadable file leaves
     * an empty configuration (nothing whitelisted, no plugins), still counted as initialized.
     */
    public static void init(Activity activity, InputStream configXml) {
        List<Origin> whitelist = new ArrayList<Origin>();
        Map<String, PluginEntry> plugins = new LinkedHashMap<String, PluginEntry>();
        Map<String, String> preferences = new HashMap<String, String>();

        if (configXml == null) {
            Log.w(TAG, "No config.xml given; starting with an empty configuration");
        } else {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(configXml, null);
                parse(parser, whitelist, plugins, preferences);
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
            sPreferences = preferences;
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
            sPreferences = new HashMap<String, String>();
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

    /**
     * A preference value, or null; the name is case-insensitive.
     */
    public static String getPreference(String name) {
        if (name == null) {
            return null;
        }
        synchronized (LOCK) {
            return sPreferences.get(name.toLowerCase(Locale.ENGLISH));
        }
    }

    private static void parse(XmlPullParser parser, List<Origin> whitelist, Map<String, PluginEntry> plugins,
                              Map<String, String> preferences) throws XmlPullParserException, IOException {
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
                } else if ("preference".equals(tag)) {
                    String name = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "value");
                    if (name != null) {
                        preferences.put(name.toLowerCase(Locale.ENGLISH), value);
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
        /** Lower case; null for http or https, "*" for any. */
        private final String mScheme;
        /** Lower case; "*" or empty for any host, "*.x" for x and its subdomains. */
        private final String mHost;
        /** -1 when any port. */
        private final int mPort;
        /** Path prefix, or null for any path. */
        private final String mPath;

        private Origin(boolean all, String scheme, String host, int port, String path) {
            mAll = all;
            mScheme = scheme;
            mHost = host;
            mPort = port;
            mPath = path;
        }

        static Origin parse(String origin) {
            if ("*".equals(origin)) {
                return new Origin(true, null, null, -1, null);
            }
            String rest = origin;
            String scheme = null;
            int schemeEnd = rest.indexOf("://");
            if (schemeEnd >= 0) {
                scheme = rest.substring(0, schemeEnd).toLowerCase(Locale.ENGLISH);
                rest = rest.substring(schemeEnd + 3);
            }
            String path = null;
            int slash = rest.indexOf('/');
            if (slash >= 0) {
                path = rest.substring(slash);
                rest = rest.substring(0, slash);
                if (path.endsWith("*")) {
                    path = path.substring(0, path.length() - 1);
                }
                if (path.length() == 0 || "/".equals(path)) {
                    path = null;
                }
            }
            int port = -1;
            int colon = rest.lastIndexOf(':');
            if (colon >= 0) {
                String portText = rest.substring(colon + 1);
                rest = rest.substring(0, colon);
                if (!"*".equals(portText)) {
                    try {
                        port = Integer.parseInt(portText);
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "Ignoring the invalid port of access origin " + origin);
                    }
                }
            }
            return new Origin(false, scheme, rest.toLowerCase(Locale.ENGLISH), port, path);
        }

        boolean matches(URI uri) {
            if (mAll) {
                return true;
            }
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ENGLISH);
            if (mScheme == null) {
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    return false;
                }
            } else if (!"*".equals(mScheme) && !mScheme.equals(scheme)) {
                return false;
            }

            String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ENGLISH);
            if (mHost.length() > 0 && !"*".equals(mHost)) {
                if (mHost.startsWith("*.")) {
                    String domain = mHost.substring(2);
                    if (!host.equals(domain) && !host.endsWith("." + domain)) {
                        return false;
                    }
                } else if (!mHost.equals(host)) {
                    return false;
                }
            }

            if (mPort != -1) {
                int port = uri.getPort();
                if (port == -1) {
                    port = defaultPort(scheme);
                }
                if (port != mPort) {
                    return false;
                }
            }

            if (mPath != null) {
                String path = uri.getPath() == null ? "" : uri.getPath();
                if (!path.startsWith(mPath)) {
                    return false;
                }
            }
            return true;
        }

        private static int defaultPort(String scheme) {
            if ("http".equals(scheme) || "ws".equals(scheme)) {
                return 80;
            }
            if ("https".equals(scheme) || "wss".equals(scheme)) {
                return 443;
            }
            return -1;
        }
    }
}
