/*
 * Provides the HTTP calls of the push code: a multipart POST of form fields plus byte-array file
 * parts, a file download into the external Download directory with progress callbacks, and a
 * bitmap fetch whose result is cached. Every request goes through openConnection. It refuses to
 * connect when ChannelStateHelper reports an unknown network, uses the system HTTP proxy on mobile
 * networks, installs a lazily created SSL socket factory for https, and sets timeouts and headers.
 * POST responses pass through readResponse, which accepts only status 200 and unwraps gzip bodies.
 */
package com.sina.push.gdid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.push.notification.ImageDialog;
import com.sina.push.response.ACTS;
import com.sina.push.util.Logger;
import com.sina.push.util.PushUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class HttpHelper {

    /**
     * Uses a 10 s connect timeout and a 30 s read timeout, with no extra headers.
     */
    public static String post(String url, Bundle params, Context context) throws IOException {
        return postWithRetry(url, params, null, 10000, 30000, context);
    }

    /**
     * retry starts at 1, so the loop makes exactly one attempt. An IOException, including a
     * non-200 status from readResponse, is rethrown. Any other exception makes the method return
     * null, because resp is only set just before the successful return. The finally block closes
     * the stream and disconnects after every attempt, including the successful one, which has
     * already read its response.
     */
    private static String postWithRetry(String url, Bundle params, Map<String, String> headers, int connectingVal, int readVal, Context ctx) throws IOException {
        HttpURLConnection conn = null;

        OutputStream os = null;
        String resp = null;
        int retry = 1;
        while (retry > 0) {
            // Counted only for the log line; no Content-Length is sent, because the connection
            // uses chunked streaming.
            long postDataLengh = 0;
            try {
                Logger.logVerbose("retry:" + retry);
                conn = openConnection(url, true, headers, connectingVal, readVal);
                os = new BufferedOutputStream(conn.getOutputStream());
                String Line = "--7cd4a6d158c";
                final String LineEnd = "\r\n";

                // byte[] values are sent as separate file parts
                Bundle bytePara = new Bundle();
                // Copies every non-null byte[] value into bytePara so that each one can be written
                // after the text fields as its own file part.
                for (String jkey : params.keySet()) {
                    Object jvalue = params.get(jkey);
                    if (jvalue != null) {
                        if (jvalue instanceof byte[]) {
                            byte[] imgData = params.getByteArray(jkey);
                            if (imgData != null) {
                                bytePara.putByteArray(jkey, params.getByteArray(jkey));
                            }
                        }
                    }
                }
                // The body opens with a boundary line, then the text fields from bundleToFormData
                // built with the same boundary as the Content-Type header, then a boundary line
                // that leads into the first byte part.
                os.write("--7cd4a6d158c\r\n".getBytes());
                String data = PushUtils.bundleToFormData(params, "7cd4a6d158c");
                Logger.logVerbose("postbody:" + data);
                os.write(data.getBytes("UTF-8"));
                os.write("\r\n--7cd4a6d158c\r\n".getBytes());

                // Worked numbers: the opening boundary line is 15 bytes and the closing one 17,
                // and data is measured in UTF-8 bytes, so non-ASCII field values are counted at
                // their encoded size.
                postDataLengh += "--7cd4a6d158c\r\n".getBytes().length;
                postDataLengh += data.getBytes("UTF-8").length;
                postDataLengh += "\r\n--7cd4a6d158c\r\n".getBytes().length;

                if (!bytePara.isEmpty()) {
                    for (String jkey : bytePara.keySet()) {
                        Logger.logVerbose("byte key:" + jkey);
                        // Each part has a disposition line that uses the key as both name and
                        // filename, a type line, a blank line, the raw bytes, and then a boundary
                        // line.
                        os.write(("Content-Disposition: form-data;name=\"" + jkey
                                + "\";filename=\"" + jkey + "\"" + LineEnd).getBytes());
                        os.write(("Content-Type: multipart/form-data" + LineEnd + LineEnd)
                                .getBytes());
                        os.write(bytePara.getByteArray(jkey));
                        Logger.logVerbose("byte len:" + bytePara.getByteArray(jkey).length);
                        PushUtils.logHexBytes("zq", bytePara.getByteArray(jkey));
                        os.write((LineEnd + Line + LineEnd).getBytes());
                        postDataLengh += ("Content-Disposition: form-data;name=\"" + jkey
                                + "\";filename=\"" + jkey + "\"" + LineEnd).getBytes().length;
                        postDataLengh += ("Content-Type: multipart/form-data" + LineEnd + LineEnd)
                                .getBytes().length;
                        postDataLengh += bytePara.getByteArray(jkey).length;
                        postDataLengh += (LineEnd + Line + LineEnd).getBytes().length;
                    }
                }
                os.flush();
                Logger.logVerbose("post postDataLength:" + postDataLengh);
                resp = readResponse(conn, ctx);
                Logger.logVerbose("post respone:" + resp);
                return resp;
            } catch (IOException e) {
                Logger.logCritical("post io ex:" + e.getMessage());
                retry--;
                if (retry <= 0) {
                    throw e;
                }
            } catch (Exception e) {
                Logger.logCritical("post io ex:" + e.getMessage());
                retry--;
                if (retry <= 0) {
                    return resp;
                }
            } finally {
                if (os != null) {
                    try {
                        os.close();

                    } catch (Exception e) {
                        Logger.logCritical("post err : " + e.toString());
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return resp;
    }


    /**
     * new URL runs first, so a malformed URL fails with an IOException before the network check or
     * any connection attempt.
     */
    private static HttpURLConnection openConnection(String url, boolean isPost,
                                                    Map<String, String> headers, int connectingTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn;
        URL jurl = new URL(url);
        // An unknown network type is reported as an ordinary IOException, so POST callers handle
        // it like any I/O failure and RegisterTask retries it.
        if (ChannelStateHelper.networkType == ChannelStateHelper.NetworkType.UNKNOW) {
            throw new IOException("NoSignalException");
        }
        Proxy proxyObj = getProxy();
        if(proxyObj == null){
            conn = (HttpURLConnection) jurl.openConnection();
        }else{
            conn = (HttpURLConnection) jurl.openConnection(proxyObj);
        }

        if ("https".equalsIgnoreCase(jurl.getProtocol())) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(getSslSocketFactory());
        }
        Logger.logInfo("url : " + url);
        if (isPost) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // A chunk length of 0 selects the default chunk size, so the body can be streamed
            // without knowing its length in advance.
            conn.setChunkedStreamingMode(0);
            // This boundary must match the one postWithRetry writes into the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=7cd4a6d158c");
        }
        conn.setConnectTimeout(connectingTimeout);
        conn.setReadTimeout(readTimeout);
        // readResponse only unwraps gzip bodies.
        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        if (ChannelStateHelper.proxyAuth != null) {
            conn.setRequestProperty("Proxy-Authorization", ChannelStateHelper.proxyAuth);
        }
        conn.setRequestProperty("Transfer-Encoding", "chunked");
        // Caller headers are applied last, so they replace any default set above that has the same
        // name.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                conn.setRequestProperty(key, headers.get(key));
            }
        }
        return conn;
    }
    /**
     * Created on first use and then reused by every https connection.
     */
    private static SSLSocketFactory sslSocketFactory;

    /**
     * Takes the default SSLContext's factory and falls back to SSLSocketFactory.getDefault() if no
     * default context is available.
     */
    static SSLSocketFactory getSslSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                sslSocketFactory = SSLContext.getDefault().getSocketFactory();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                sslSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
            }
        }
        return sslSocketFactory;
    }

    /**
     * Any status other than 200 becomes an IOException carrying the code. A Content-Encoding
     * containing "gzip" in any letter case wraps the stream in a GZIPInputStream. The stream is
     * closed in finally, and errors while closing are ignored.
     */
    private static String readResponse(HttpURLConnection connection, Context ctx)
            throws IOException {
        InputStream is = null;
        try {
            int respCode = connection.getResponseCode();
            if (respCode == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();

                String contentEncoding = connection.getHeaderField( "Content-Encoding" );
                if (!TextUtils.isEmpty(contentEncoding)) {
                    if (contentEncoding.toLowerCase().indexOf("gzip") > -1) {
                        is =  new GZIPInputStream(is);
                    }
                }

                return PushUtils.readStreamToString(is);
            } else {
                throw new IOException("responseCode : " + respCode);
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * acts.getArgs() must hold the URL at index 0 and the file name at index 1. onNameReady fires
     * before the connection is opened, and a non-200 status returns quietly without
     * onDownloadComplete.
     */
    public static void download(ACTS acts, ImageDialog.DownloadCallback callback) throws IOException {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fo = null;
        try {

            String url = (String) acts.getArgs().get(0);
            String name = (String) acts.getArgs().get(1);
            callback.onNameReady(name);
            conn = openConnection(url, false, null, 10000, 180000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            // A missing Content-Length header makes Long.parseLong throw a NumberFormatException,
            // which propagates to the caller.
            long fileSize = Long.parseLong(conn.getHeaderField("Content-Length"));

            Logger.logInfo("download filesize:" + fileSize);
            File downloadedFile = new File(Environment.getExternalStorageDirectory().toString()
                    + "/Download");
            if (!downloadedFile.exists()) {
                downloadedFile.mkdirs();
            }
            File downloadDir = downloadedFile;
            downloadedFile = new File(downloadDir, name);
            // The file separator is appended so that a sibling such as "DownloadX" does not pass
            // the prefix test. A name like "../x", which resolves outside the directory, is
            // rejected.
            String downloadDirPath = downloadDir.getCanonicalPath() + File.separator;
            if (!downloadedFile.getCanonicalPath().startsWith(downloadDirPath)) {
                throw new IOException("invalid file name: " + name);
            }

            int currentPercent = 0, lastPercent = 0;
            is = conn.getInputStream();
            fo = new FileOutputStream(downloadedFile);
            // The 1 KB buffer is flushed to the file after every read.
            int bufSize = 1 * 1024;
            byte[] buffer = new byte[bufSize];
            int index;
            int dSize = 0;

            while ((index = is.read(buffer, 0, buffer.length)) != -1) {
                fo.write(buffer, 0, index);
                fo.flush();
                dSize += index;
                // 100L keeps the multiplication in long arithmetic. Example: fileSize 200000 and
                // dSize 12288 give 6; 6 - 0 > 5, so 6 is reported. Later values are reported only
                // after a jump of more than 5 points, or on every chunk once above 95.
                currentPercent = (int) (100L * dSize / fileSize);
                if (currentPercent - lastPercent > 5 || currentPercent > 95) {
                    callback.onProgress(currentPercent);
                    lastPercent = currentPercent;
                }

            }
            Uri uri = Uri.fromFile(downloadedFile);
            callback.onDownloadComplete(uri);

        } finally {
            if (is != null) {
                is.close();
            }
            if (fo != null) {
                fo.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Returns null for an empty URL, a non-200 status, an undecodable body or any exception.
     * Timeouts of 0 mean HttpURLConnection waits without limit. A decoded bitmap is cached under
     * its URL.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Connection", "Keep-Alive");
            HttpURLConnection urlConnection = openConnection(url, false, headers, 0, 0);

            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                bitmap = BitmapFactory.decodeStream(in, null, options);

                if (bitmap != null) {
                    PushUtils.saveIconToCache(url, bitmap);
                }
            }

            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only a MOBILE network gets a proxy, built from the system default host. WIFI and any other
     * type return null, which means a direct connection. A non-positive port becomes 80, and the
     * host is lower-cased with the English locale so the result does not depend on the device
     * locale.
     */
    private static Proxy getProxy() {
        Proxy proxy = null;
        if (ChannelStateHelper.networkType != ChannelStateHelper.NetworkType.WIFI) {
            if (ChannelStateHelper.networkType == ChannelStateHelper.NetworkType.MOBILE) {
                String host = android.net.Proxy.getDefaultHost();
                int port = android.net.Proxy.getDefaultPort();
                if (!TextUtils.isEmpty(host)) {
                    if (port <= 0) {
                        port = 80;
                    }
                    host = host.toLowerCase(Locale.ENGLISH);
                    SocketAddress sa = new InetSocketAddress(host, port);
                    proxy = new Proxy(Proxy.Type.HTTP, sa);
                }
            }
        }
        return proxy;
    }
}
