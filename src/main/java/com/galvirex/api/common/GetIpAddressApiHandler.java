/*
 * Reports the device's first non-loopback IPv4 address to the caller, or fails the call when none
 * is found or the interfaces cannot be listed.
 */
package com.galvirex.api.common;

import android.util.Log;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class GetIpAddressApiHandler implements ApiHandler {
  
  private static final String IP_ADDRESS = "ipAddress";
  private String TAG = LogApiHandler.class.getName();

  /**
   * Walks each interface and its addresses in enumeration order and returns the first non-loopback
   * address whose text form is IPv4, so IPv6 addresses are skipped; a SocketException is logged
   * and yields null.
   */
  private String getLocalIpAddress() {
    try {
        for (Enumeration<NetworkInterface> en = NetworkInterface
                .getNetworkInterfaces(); en.hasMoreElements();) {
            NetworkInterface intf = en.nextElement();
            for (Enumeration<InetAddress> enumIpAddr = intf
                    .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                if (!inetAddress.isLoopbackAddress()) {
                  if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                    Log.d(TAG, "Got device IP: " + inetAddress.getHostAddress());
                    return inetAddress.getHostAddress();
                  }
                }
            }
        }
    } catch (SocketException ex) {
        Log.d(TAG, "Error trying to get local ip address. error: " + ex.toString());
    }
    return null;
  }
  
  
  @Override
  public void call(CallContextInterface callContext) {
    String ipAddress = getLocalIpAddress();

    // Null covers both "no match" and a listing error, so the caller gets the same failure message
    // for either.
    if (ipAddress == null) {
      callContext.fail("Could not find a suitable IP address");
    } else {
      AGJsonObject params = new AGJsonObject();
      // The success payload carries the dotted address text under the ipAddress key.
      params.put(IP_ADDRESS, ipAddress);
      callContext.success(params);
    }
    

  }

}
