/*
 * Abstract base adding no members to Apache's HTTP Header interface.
 */
package com.galvirex.httpclient;

import org.apache.http.Header;

public abstract class AGHttpHeader implements Header {
}
