/*
 * Parses a decoded host configuration of semicolon-separated key=a,b entries into a synchronized
 * map from each key to its host list. The constructor parses once, and putHosts replaces the list
 * for a key.
 */
package com.solnorix.proxy.host;

import android.text.TextUtils;

import com.solnorix.sdk.StringDecoder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostMap {

    private final Map<String, List<String>> hosts = Collections.synchronizedMap(new HashMap<String, List<String>>());

    public HostMap(String hostStr) {
        parse(hostStr);
    }

    /**
     * parse a string host configuration to map
     * eg: key1=a, b; key2=c, d
     *
     * @param hostStr host config string
     */
    public void parse(String hostStr) {
        if (TextUtils.isEmpty(hostStr)) return;

        // Splitting runs on the decoded text: decoded "k1=a,b;k2=c" gives k1 to [a, b] and k2 to
        // [c]. Spaces are kept, so "a, b" yields " b".
        String[] decodedHostStr = StringDecoder.decode(hostStr).split(";");
        if(decodedHostStr.length > 0) {
            for (String host : decodedHostStr) {
                String[] pair = host.split("=");
                // Arrays.asList gives a fixed-size list, so stored lists cannot grow or shrink; a
                // repeated key replaces the earlier list.
                putHosts(pair[0], Arrays.asList(pair[1].split(",")));
            }
        }

    }

    public void putHosts(String key, List<String> hostList) {
        hosts.put(key, hostList);
    }

}
