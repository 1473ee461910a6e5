/*
 * Stand-in for Pixate Freestyle's PXColorUtil: a small working replacement written from this
 * project's callers. It maps CSS state names (the pseudo-classes of a selector) to Android view
 * states and parses CSS colour values into ARGB ints.
 */
package com.pixate.freestyle.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PXColorUtil {

    /** State name used for declarations without a pseudo-class. */
    public static final String DEFAULT_STATE = "default";

    private static final Map<String, Integer> STATES = new HashMap<String, Integer>();
    private static final Map<String, Integer> NAMED_COLORS = new HashMap<String, Integer>();

    static {
        // "default" (and its alias "normal") maps to android.R.attr.color, which no view ever
        // reports as a state; callers check for it to recognise the default entry.
        STATES.put(DEFAULT_STATE, android.R.attr.color);
        STATES.put("normal", android.R.attr.color);
        STATES.put("pressed", android.R.attr.state_pressed);
        STATES.put("highlighted", android.R.attr.state_pressed);
        STATES.put("selected", android.R.attr.state_selected);
        STATES.put("focused", android.R.attr.state_focused);
        STATES.put("checked", android.R.attr.state_checked);
        STATES.put("activated", android.R.attr.state_activated);
        STATES.put("enabled", android.R.attr.state_enabled);
        STATES.put("disabled", -android.R.attr.state_enabled);
        STATES.put("hovered", android.R.attr.state_hovered);

        NAMED_COLORS.put("transparent", 0x00000000);
        NAMED_COLORS.put("black", 0xff000000);
        NAMED_COLORS.put("white", 0xffffffff);
        NAMED_COLORS.put("red", 0xffff0000);
        NAMED_COLORS.put("lime", 0xff00ff00);
        NAMED_COLORS.put("green", 0xff008000);
        NAMED_COLORS.put("blue", 0xff0000ff);
        NAMED_COLORS.put("yellow", 0xffffff00);
        NAMED_COLORS.put("cyan", 0xff00ffff);
        NAMED_COLORS.put("aqua", 0xff00ffff);
        NAMED_COLORS.put("magenta", 0xffff00ff);
        NAMED_COLORS.put("fuchsia", 0xffff00ff);
        NAMED_COLORS.put("gray", 0xff808080);
        NAMED_COLORS.put("grey", 0xff808080);
        NAMED_COLORS.put("silver", 0xffc0c0c0);
        NAMED_COLORS.put("maroon", 0xff800000);
        NAMED_COLORS.put("olive", 0xff808000);
        NAMED_COLORS.put("navy", 0xff000080);
        NAMED_COLORS.put("purple", 0xff800080);
        NAMED_COLORS.put("teal", 0xff008080);
        NAMED_COLORS.put("orange", 0xffffa500);
    }

    private PXColorUtil() {
    }

    /**
     * Returns the Android state attribute for a state name: android.R.attr.color for "default",
     * "normal", null or an unknown name, a negated attribute for "disabled", otherwise the
     * matching android.R.attr.state_* value.
     */
    public static int getStateValue(String stateName) {
        Integer value = stateName == null ? null : STATES.get(stateName.toLowerCase(Locale.US));
        return value != null ? value : android.R.attr.color;
    }

    /** Whether the name is a state (pseudo-class) this engine can style. */
    public static boolean isKnownState(String stateName) {
        return stateName != null && STATES.containsKey(stateName.toLowerCase(Locale.US));
    }

    /**
     * Parses #rgb, #rrggbb, #aarrggbb, rgb(r, g, b), rgba(r, g, b, a) (channels 0-255 or
     * percentages, alpha 0-1) and basic colour names. Returns null when the value is not a colour.
     */
    public static Integer parseColor(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim().toLowerCase(Locale.US);
        try {
            if (text.startsWith("#")) {
                return parseHex(text.substring(1));
            }
            if (text.startsWith("rgb") && text.endsWith(")")) {
                return parseFunction(text);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return NAMED_COLORS.get(text);
    }

    private static Integer parseHex(String hex) {
        long value = Long.parseLong(hex, 16);
        switch (hex.length()) {
            case 3:
                int r = (int) (value >> 8) & 0xf;
                int g = (int) (value >> 4) & 0xf;
                int b = (int) value & 0xf;
                return argb(255, r * 17, g * 17, b * 17);
            case 6:
                return (int) (0xff000000L | value);
            case 8:
                return (int) value;
            default:
                return null;
        }
    }

    private static Integer parseFunction(String text) {
        int open = text.indexOf('(');
        String name = text.substring(0, open).trim();
        String[] parts = text.substring(open + 1, text.length() - 1).split(",");
        boolean hasAlpha = "rgba".equals(name);
        if (!(hasAlpha || "rgb".equals(name)) || parts.length != (hasAlpha ? 4 : 3)) {
            return null;
        }
        int alpha = 255;
        if (hasAlpha) {
            float a = Float.parseFloat(parts[3].trim());
            alpha = Math.round(Math.max(0f, Math.min(1f, a)) * 255f);
        }
        return argb(alpha, channel(parts[0]), channel(parts[1]), channel(parts[2]));
    }

    private static int channel(String part) {
        String text = part.trim();
        float value;
        if (text.endsWith("%")) {
            value = Float.parseFloat(text.substring(0, text.length() - 1).trim()) * 255f / 100f;
        } else {
            value = Float.parseFloat(text);
        }
        return Math.round(Math.max(0f, Math.min(255f, value)));
    }

    private static int argb(int a, int r, int g, int b) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
