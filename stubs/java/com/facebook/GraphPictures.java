package com.facebook;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Base64;

/**
 * Stand-in for Facebook's Graph API profile pictures (sign-in service), read by the app from
 * https://graph.facebook.com/{id}/picture: every profile's picture is one small PNG. Other https
 * addresses keep the JDK's own handler. FacebookSdk.sdkInitialize installs it once per JVM.
 */
final class GraphPictures extends URLStreamHandler {

    static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private static boolean installed;

    /** Made before the factory is set, so it keeps the JDK's https handler for other hosts. */
    private final URL jdkHttps;

    private GraphPictures(URL jdkHttps) {
        this.jdkHttps = jdkHttps;
    }

    static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        try {
            final URL jdkHttps = new URL("https://graph.facebook.com/");
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    return "https".equals(protocol) ? new GraphPictures(jdkHttps) : null;
                }
            });
        } catch (MalformedURLException | Error e) {
            // another factory was set first (the JVM allows one): pictures stay unreachable
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        if (!"graph.facebook.com".equals(url.getHost()) || !url.getPath().endsWith("/picture")) {
            return new URL(jdkHttps, url.toExternalForm()).openConnection();
        }
        // Every profile gets the same bytes, whatever id or size is asked for; the Graph API
        // serves each user's own picture.
        return new URLConnection(url) {
            @Override
            public void connect() {
                connected = true;
            }

            @Override
            public String getContentType() {
                return "image/png";
            }

            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(PICTURE);
            }
        };
    }
}
