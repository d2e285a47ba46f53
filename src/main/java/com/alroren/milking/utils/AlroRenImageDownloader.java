/*
 * Image downloader for Universal Image Loader that opens each image URL with HttpURLConnection. It
 * sets its own connect and read timeouts on every connection and, for HTTPS, a socket factory
 * built once in the constructor. getStreamFromNetwork returns the response body wrapped in a
 * buffered stream.
 */
package com.alroren.milking.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class AlroRenImageDownloader extends BaseImageDownloader {
    private SSLSocketFactory sslSocketFactory;
    private int connectTimeout;
    private int readTimeout;
    
    public AlroRenImageDownloader(Context context) {
        // Defaults are 5000 ms to connect and 20000 ms to read.
        this(context, 5000,20000);
    }
    
    public AlroRenImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        // Stored here as well as passed to the superclass because getStreamFromNetwork applies
        // them to each connection itself.
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        initSslContext();
    }

    /**
     * Any exception during setup is ignored, which leaves sslSocketFactory null.
     */
    private void initSslContext() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // default trust managers: certificates are validated by the platform
            sslContext.init(null, null, new SecureRandom());
            this.sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception ignored) {
        }
    }

    @Override
    public InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) (new URL(imageUri)).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            }

            // getInputStream is where the request is actually sent, so timeouts and error status
            // codes surface here as IOException; the buffer is 32768 bytes.
            return new BufferedInputStream(conn.getInputStream(), 32768);


    }
    
    
}
