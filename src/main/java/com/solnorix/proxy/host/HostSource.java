/*
 * HostProvider calls getHost only when isEnabled returns true.
 */
package com.solnorix.proxy.host;

public interface HostSource {

    String getHost();

    boolean isEnabled();

}
