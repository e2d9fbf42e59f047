/*
 * post builds the URL from the platform domain resource and the call name, encodes the form body,
 * and sends it on a new thread through send. The answer text, or the IOException message, is then
 * posted to the main looper, so callbacks always run on the main thread. One thread is started per
 * call, and nothing is cached or retried.
 */
package com.dalvevo.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvevo.common.manage.DomainHelper;
import com.dalvevo.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a form to one of the platform's calls on a background thread and hands the answer to the main looper.
 */
public class RequestHelper {

    public interface RequestCallback {
        void onSuccess(String json);

        void onFail(String error);
    }

    public static void post(Context context, String call, Map<String, String> params, RequestCallback callback) {
        final String url = DomainHelper.getDomain(context, "efunPlatformPreferredUrl") + call;
        final byte[] body = StringUtil.map2String(params).getBytes(StandardCharsets.UTF_8);
        // The Handler is created on the caller's thread but bound to the main looper, so post may
        // be called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer;
                boolean ok;
                try {
                    answer = send(url, body);
                    ok = true;
                } catch (IOException e) {
                    // String.valueOf turns a null exception message into the text "null", so
                    // onFail never receives null.
                    answer = String.valueOf(e.getMessage());
                    ok = false;
                }
                final String result = answer;
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result);
                        }
                    }
                });
            }
        }, "esdk-request-" + call).start();
    }

    private static String send(String url, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Waits at most 10 s to connect and 15 s between reads; a timeout is an IOException
            // and reaches onFail.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            // Any status but 200 fails; for example, a 500 reaches onFail as "HTTP 500 from " plus
            // the URL.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                // Decoding once, after all chunks are joined, keeps a UTF-8 character that is
                // split across two 4096-byte reads intact.
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}
