/*
 * Builds a new Apache HttpClient on each call. The params set HTTP/1.1 and a UTF-8 content
 * charset; http uses plain sockets on port 80 and https uses the library's default SSL socket
 * factory on 443. Connections go through a ThreadSafeClientConnManager, which pools them across
 * threads.
 */
package com.melvitix.pe.mc.filter.ssl;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Builds the HTTP clients of the IM transport: HTTP/1.1, UTF-8, plain http on 80 and https on 443
 * with the platform's trusted certificates.
 */
public class SSLSocketFactoryEx {

    public static HttpClient getNewHttpClient() {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // Manager and client share the same params, so the version and charset apply to every
        // request. Each call creates its own connection pool; callers that keep one client share
        // its connections.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
        return new DefaultHttpClient(manager, params);
    }
}
