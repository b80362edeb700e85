/*
 * Posts a form-encoded string to the URL in the STATE_SERVER_URL meta-data and returns the
 * response body decoded as UTF-8. Any failure gives null, so a caller can tell success from
 * failure but not the reason. Failures include missing meta-data, a connect or read error, a
 * timeout, or any status other than 200.
 */
package com.garvotor.insdk.matrix;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @description：向状态服务器发送请求，服务器地址取自manifest的meta-data；
 */
public final class HttpManager {

    private Context context;

    public HttpManager(Context ctx) {
        this.context = ctx;
    }

    /**
     * 以POST发送text，返回应答的body，失败时返回null
     */
    public String request(String text) {
        HttpURLConnection conn = null;
        try {
            // The URL is read again on every call, so a change to the meta-data takes effect
            // without making a new instance.
            String server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("STATE_SERVER_URL");
            conn = (HttpURLConnection) new URL(server).openConnection();
            // Connect and read each time out after 10 seconds, so an unresponsive server ends in
            // null instead of blocking.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(text.getBytes("UTF-8"));
            os.close();
            // Only 200 counts as success; 201 or 204 also give null. A 200 with an empty body
            // returns "".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int readLen;
            while ((readLen = is.read(buf)) != -1) {
                body.write(buf, 0, readLen);
            }
            is.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // The connection is released on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
