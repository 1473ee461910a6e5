/*
 * Stand-in for the Crosswalk web engine's UI client; the engine's UI callbacks are not rebuilt.
 */
package org.xwalk.core;

public class XWalkUIClient {
    public XWalkUIClient(XWalkView view) {
    }
}
