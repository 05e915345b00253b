package com.weibo.saturn.framework.common.config.impl;

import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;

@Keep
public class Host {
    /**
     * Stored in JSON as a plain string and converted through HostGsonAdapter.
     */
    @JsonAdapter(HostGsonAdapter.class)
    private Uri uri;
    private int type;

    public Host(Uri uri) {
        this.uri = uri;
    }

    public Host(Uri uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    /**
     * The schemeless host-and-port form has none: the text before its colon is the host.
     */
    public String getScheme() {
        if (TextUtils.isEmpty(uri.getHost()))
            return null;

        return uri.getScheme();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHost() {
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host))
            return host;

        return uri.toString().split(":")[0];
    }

    /**
     * For the schemeless form, the port is the text after the first colon. This returns -1 when
     * no colon follows, and throws when no number follows the colon.
     */
    public int getPort() {
        if (!TextUtils.isEmpty(uri.getHost()))
            return uri.getPort();

        String[] parts = uri.toString().split(":");
        if (parts.length < 2)
            return -1;
        return Integer.parseInt(parts[1]);
    }

    public String getAuthority() {
        String host = getHost();
        int port = getPort();

        StringBuilder sb = new StringBuilder(host);
        // -1 means the Uri has no port, so none is appended.
        if (port != -1) {
            sb.append(":");
            sb.append(port);
        }

        return sb.toString();
    }

    public Uri getUri() {
        return uri;
    }
}
