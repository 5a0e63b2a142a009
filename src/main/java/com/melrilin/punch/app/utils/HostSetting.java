package com.melrilin.punch.app.utils;

import java.net.URI;

/**
 * The one setting every host the app names goes through: when the system property app.server
 * holds a base URL (tests and the start point it at the local server), each network request
 * goes to that server with its own path and query instead.
 */
public class HostSetting {
    public static final String PROPERTY = "app.server";

    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY, "");
        if (server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        // a URL of another scheme (the app's file:// pages) is no network request
        if (uri.getScheme() != null && !uri.getScheme().startsWith("http")) {
            return url;
        }
        // The fragment is dropped. The server value is joined as it stands, so a trailing slash on
        // it gives a double slash.
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        // a leading "//" (one URL the app names has it) would read as a host part here
        return server + uri.getRawPath().replaceFirst("^/+", "/") + query;
    }
}
