/*
 * Builds a request URL by appending query parameters to a base URL: first each entry of an
 * optional map, then each optional name/value pair. Uri.Builder encodes every name and value.
 */
package com.solnorix.clientupdate.request;

import android.net.Uri;

import java.util.Map;

import org.apache.http.NameValuePair;

public class UrlUtils {

    /**
     * The url with the extra entries and then the params appended as an encoded query.
     */
    public static String buildUrl(String url, Map<String, String> extra, NameValuePair... params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Either source may be null. A null source adds nothing.
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        if (params != null) {
            // Pairs come after the map's entries, so for extra {a=1} and a pair b=2 the query ends
            // a=1&b=2. A repeated name is appended again, not replaced.
            for (NameValuePair param : params) {
                builder.appendQueryParameter(param.getName(), param.getValue());
            }
        }
        return builder.build().toString();
    }
}
