/*
 * Returns the user-set proxy address read through ManualProxyAddress and logs it at debug level;
 * the result is null when none is stored.
 */
package com.solnorix.proxy.strategy.impl;

import com.solnorix.proxy.address.ManualProxyAddress;
import com.solnorix.proxy.strategy.ProxyStrategy;
import com.solnorix.sdk.Logger;

public class ManualProxyStrategy implements ProxyStrategy {

    @Override
    public String getProxyAddress() {
        String address = ManualProxyAddress.getManualProxyAddress();
        Logger.logDebug("ManualProxyStrategy", "manual proxy address-->" + address);
        return address;
    }

}
