/*
 * Stand-in for the Dropbox service's address: points the real Dropbox SDK at LocalDropboxServer on
 * this machine instead of Dropbox's servers. The port comes from the "dropbox.local.port" system
 * property (default 8937).
 */
package com.dropbox.core.localserver;

import com.dropbox.core.DbxHost;
import com.dropbox.core.http.OkHttp3Requestor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LocalDropboxHost {

    public static final String PORT_PROPERTY = "dropbox.local.port";
    public static final int DEFAULT_PORT = 8937;

    public static int port() {
        return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
    }

    /**
     * Every Dropbox host name (api, content, web, notify) is the local server. The SDK takes no
     * port in a host name; httpClient adds it to each request.
     */
    public static DbxHost host() {
        String address = "127.0.0.1";
        return new DbxHost(address, address, address, address);
    }

    /**
     * The SDK always builds https URLs; the local server speaks plain http, so each request is
     * sent as http to the same loopback address.
     */
    public static OkHttpClient httpClient() {
        return OkHttp3Requestor.defaultOkHttpClientBuilder()
                .addInterceptor(new PlainHttpInterceptor())
                .build();
    }

    static class PlainHttpInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url().newBuilder().scheme("http").host("127.0.0.1").port(port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }
}
