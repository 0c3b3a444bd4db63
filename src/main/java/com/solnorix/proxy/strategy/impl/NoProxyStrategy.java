/*
 * Strategy that always returns null, meaning no proxy address.
 */
package com.solnorix.proxy.strategy.impl;

import com.solnorix.proxy.strategy.ProxyStrategy;

public class NoProxyStrategy implements ProxyStrategy {

    @Override
    public String getProxyAddress() {
        return null;
    }

}
