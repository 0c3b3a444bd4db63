/*
 * Builds a request URL, rerouting it through HostProvider's host when one is set.
 */
package com.solnorix.clientupdate.request;

import android.text.TextUtils;

import com.solnorix.proxy.host.HostProvider;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 用于多host环境下的url构建
 * <p/>
 * 本类用于在多host环境下更换代理host而不影响host或调用host api接口所传递的url参数
 */
public class UrlBuilder {
    public static String buildUrl(String apiDomainAndPath, NameValuePair... params) {
        String newHost = HostProvider.getHost();
        String apiUrl;
        if (TextUtils.isEmpty(newHost)) {
            apiUrl = UrlUtils.buildUrl(apiDomainAndPath, null, params);
        } else {
            // With a proxy host, the new host is put in front of the original path and the
            // original host is sent as "fr". For example, .../appstore/get-update-record.do keeps
            // only /appstore/get-update-record.do. Any query in the original URL is dropped.
            URI uri = URI.create(apiDomainAndPath).normalize();
            Map<String, String> additionalParams = new HashMap<>();
            additionalParams.put("fr", uri.getHost());
            String newUrl = newHost.concat(uri.getPath());
            apiUrl = UrlUtils.buildUrl(newUrl, additionalParams, params);
        }

        return apiUrl;
    }
}
