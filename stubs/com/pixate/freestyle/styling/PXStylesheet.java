/*
 * Stand-in for Pixate Freestyle's PXStylesheet: a small working replacement written from this
 * project's callers. It parses stylesheet text into rule sets (comments are skipped, at-rules are
 * skipped and reported, bad selectors or declarations are reported and left out) and keeps the
 * current sheet of each origin: loading an APPLICATION sheet replaces the previous one.
 */
package com.pixate.freestyle.styling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class PXStylesheet {

    /** Where a sheet comes from; one current sheet is kept per origin. */
    public enum PXStyleSheetOrigin {
        APPLICATION
    }

    private static final Map<PXStyleSheetOrigin, PXStylesheet> CURRENT_SHEETS =
            new EnumMap<PXStyleSheetOrigin, PXStylesheet>(PXStyleSheetOrigin.class);

    private final String mFilePath;
    private final List<PXRuleSet> mRuleSets = new ArrayList<PXRuleSet>();
    private final List<String> mErrors = new ArrayList<String>();

    private PXStylesheet(String filePath) {
        mFilePath = filePath;
    }

    /**
     * Parses the source and makes the result the current sheet of its origin, even when it has
     * errors. Returns null (and keeps the current sheet) when source or origin is null.
     */
    public static PXStylesheet getStyleSheetFromSource(String source, PXStyleSheetOrigin origin,
                                                       String filePath) {
        if (source == null || origin == null) {
            return null;
        }
        PXStylesheet sheet = new PXStylesheet(filePath);
        sheet.parse(source);
        synchronized (CURRENT_SHEETS) {
            CURRENT_SHEETS.put(origin, sheet);
        }
        return sheet;
    }

    /** The current sheet of the origin, or null if none has been loaded. */
    public static PXStylesheet getStyleSheet(PXStyleSheetOrigin origin) {
        synchronized (CURRENT_SHEETS) {
            return CURRENT_SHEETS.get(origin);
        }
    }

    public List<PXRuleSet> getRuleSets() {
        return Collections.unmodifiableList(mRuleSets);
    }

    /** Parse problems, each prefixed with the file path and line. */
    public List<String> getErrors() {
        return Collections.unmodifiableList(mErrors);
    }

    private void parse(String source) {
        String text = stripComments(source);
        int i = 0;
        int n = text.length();
        while (i < n) {
            while (i < n && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            if (i >= n) {
                break;
            }
            int open = text.indexOf('{', i);
            int semicolon = text.indexOf(';', i);
            if (text.charAt(i) == '@') {
                // @import, @media and friends are not supported: skip the statement or block
                mErrors.add(where(text, i) + ": unsupported at-rule skipped");
                if (semicolon >= 0 && (open < 0 || semicolon < open)) {
                    i = semicolon + 1;
                } else {
                    i = open < 0 ? n : skipBlock(text, open);
                }
                continue;
            }
            if (open < 0) {
                mErrors.add(where(text, i) + ": '{' expected after '" + text.substring(i).trim() + "'");
                break;
            }
            int close = text.indexOf('}', open);
            if (close < 0) {
                mErrors.add(where(text, open) + ": missing '}'");
                close = n;
            }
            String selectorText = text.substring(i, open);
            String body = text.substring(open + 1, close);
            if (body.indexOf('{') >= 0) {
                mErrors.add(where(text, open) + ": nested blocks are not supported");
                i = skipBlock(text, open);
                continue;
            }
            addRuleSet(selectorText, body, where(text, i), where(text, open));
            i = close + 1;
        }
    }

    private void addRuleSet(String selectorText, String body, String selectorWhere, String bodyWhere) {
        List<PXSelector> selectors = new ArrayList<PXSelector>();
        for (String part : PXRuleSet.splitTopLevel(selectorText, ',')) {
            try {
                selectors.add(PXSelector.parse(part));
            } catch (IllegalArgumentException e) {
                mErrors.add(selectorWhere + ": " + e.getMessage());
            }
        }
        Map<String, String> declarations = PXRuleSet.parseDeclarations(body, mErrors, bodyWhere);
        if (!selectors.isEmpty() && !declarations.isEmpty()) {
            mRuleSets.add(new PXRuleSet(selectors, declarations));
        }
    }

    /** Index just after the block opened at open, counting nested braces. */
    private static int skipBlock(String text, int open) {
        int depth = 0;
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i + 1;
            }
        }
        return text.length();
    }

    /** Replaces comments by spaces, keeping line breaks so that error lines stay right. */
    private static String stripComments(String source) {
        StringBuilder sb = new StringBuilder(source);
        int start = sb.indexOf("/*");
        while (start >= 0) {
            int end = sb.indexOf("*/", start + 2);
            end = end < 0 ? sb.length() : end + 2;
            for (int i = start; i < end; i++) {
                if (sb.charAt(i) != '\n') {
                    sb.setCharAt(i, ' ');
                }
            }
            start = sb.indexOf("/*", end);
        }
        return sb.toString();
    }

    private String where(String text, int offset) {
        int line = 1;
        for (int i = 0; i < offset && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                line++;
            }
        }
        return (mFilePath != null ? mFilePath : "stylesheet") + ":" + line;
    }
}
