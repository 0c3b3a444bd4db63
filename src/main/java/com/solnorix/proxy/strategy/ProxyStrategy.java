/*
 * One method returning the proxy address to use; an implementation may return null for no proxy.
 */
package com.solnorix.proxy.strategy;

public interface ProxyStrategy {

    String getProxyAddress();

}
