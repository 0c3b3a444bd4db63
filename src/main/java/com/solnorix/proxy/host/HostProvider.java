/*
 * Supplies the current proxy host through a pluggable HostSource. ProxyHostPoolManager's instance
 * becomes the source on first use if none was set, and null is returned while the source reports
 * itself disabled. Debug and release HostMaps are also built from the debug_hosts and
 * release_hosts string resources when the class first loads. AppContext must therefore hold a
 * Context before this class is touched.
 */
package com.solnorix.proxy.host;

import android.content.Context;

import com.solnorix.proxy.ProxyHostPoolManager;
import com.solnorix.sdk.AppContext;
import com.solnorix.sdk.Environment;
import com.solnorix.sdk.EnvironmentProvider;
import com.solnorix.sdk.Logger;

public class HostProvider {

    /**
     * Computed once at class load; if no environment is set by then, getEnvironment returns null
     * and this stays false.
     */
    public static final boolean DEBUG = EnvironmentProvider.getEnvironment() == Environment.TEST;
    private static HostSource hostSource;
    private static final HostMap debugHosts;
    private static final HostMap releaseHosts;

    static {
        // getString throws Resources.NotFoundException when a lookup returns identifier 0, which
        // fails class initialization.
        final Context context = AppContext.getContext();
        debugHosts = createDebugHosts(context);
        releaseHosts = createReleaseHosts(context);
    }

    private static HostMap createDebugHosts(Context context) {
        String hostStr = context.getResources().getString(getDebugHostsId(context));
        Logger.logDebug("HostProvider",
                String.format("init debug host %s", hostStr));
        return new HostMap(hostStr);
    }

    private static int getDebugHostsId(Context context) {
        // Looks the resource up by name at runtime and returns 0 when the package has none.
        return context.getResources().getIdentifier("debug_hosts", "string", context.getPackageName());
    }

    private static HostMap createReleaseHosts(Context context) {
        String hostStr = context.getResources().getString(getReleaseHostsId(context));
        Logger.logDebug("HostProvider",
                String.format("init release host %s", hostStr));
        return new HostMap(hostStr);
    }

    private static int getReleaseHostsId(Context context) {
        return context.getResources().getIdentifier("release_hosts", "string", context.getPackageName());
    }

    public static String getHost() {
        // Picks the default source lazily; a source set earlier through setHostSource is kept.
        if (hostSource == null) {
            setHostSource(ProxyHostPoolManager.getInstance());
        }
        return hostSource.isEnabled() ? hostSource.getHost() : null;
    }

    /**
     * Affects all later getHost calls; passing null brings the default back on the next call.
     */
    public static void setHostSource(HostSource source) {
        hostSource = source;
    }
}
