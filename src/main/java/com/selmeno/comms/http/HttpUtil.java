/*
 * Makes HTTP calls in two ways: blocking HttpURLConnection requests run on a shared cached thread
 * pool (post, downFile), and Volley requests go to one lazily created queue (postFile,
 * postGetByte). The blocking path builds a key=value&... string with getPostStr and reads the
 * whole body into memory with getNetBytes. post then XORs every byte with a fixed key before
 * handing the result to the main thread. Results reach callers through ResCallBack, and the
 * argument type depends on the method and on success or failure. Failures are logged and swallowed
 * rather than thrown.
 */
package com.selmeno.comms.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.selmeno.comms.GzTbSdkLog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HttpUtil {

    /**
     * Each byte of a post() response is XORed with this value; XORing again with the same value
     * restores the original byte.
     */
    private static final int XOR_KEY = 0x66;
    /**
     * Shared instance created when the class loads. The constructor is still public, so any other
     * instance gets its own pool and queue.
     */
    private static HttpUtil httpUtil = new HttpUtil();

    public static HttpUtil get() {
        return httpUtil;
    }

    /**
     * Cached pool: idle threads are reused and new ones are created on demand with no upper bound,
     * for post and downFile.
     */
    private ExecutorService executorService;
    /**
     * Created on first use by getRequestQueue and kept for the life of this instance.
     */
    private RequestQueue volleyQueue;

    public HttpUtil() {
        executorService = Executors.newCachedThreadPool();
    }

    /**
     * Synchronized so that concurrent first calls create only one queue. The Context of the first
     * call builds the queue, and later contexts are ignored.
     */
    private synchronized RequestQueue getRequestQueue(Context context) {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(context);
        }
        return volleyQueue;
    }

    /**
     * Joins alternating key/value arguments into key=value pairs separated by '&', with values
     * appended as given. Example: ("a","1","b","","c","3") gives "a=1&c=3" because pairs with a
     * null or empty value are skipped. A trailing key without a value throws inside the inner try,
     * is logged and is dropped. Null or fewer than two arguments give an empty string.
     */
    public String getPostStr(String... kv) {
        StringBuffer sb = new StringBuffer();
        try {
            if (kv != null && kv.length >= 2) {
                for (int i = 0; i < kv.length; i += 2) {
                    try {
                        if (kv[i + 1] == null || kv[i + 1].equals("")) {
                            GzTbSdkLog.d("post Del Key:" + kv[i]);
                            continue;
                        }
                        sb.append(kv[i]).append("=").append(kv[i + 1]).append("&");
                    } catch (Exception e2) {
                        GzTbSdkLog.d("PostParamError:" + e2.getMessage());
                    }
                }
            }
        } catch (Exception e) {

        }
        // Every kept pair ends with '&', so the final character is cut; an empty result stays
        // empty.
        String ps = sb.toString();
        if (ps.length() > 1) {
            ps = ps.substring(0, ps.length() - 1);
        }
        return ps;
    }

    /**
     * Sends one request and returns the whole response body, or null on any exception, including
     * the IOException getInputStream raises for error statuses. Any method starting with 'P' sends
     * data as the body; otherwise data goes into the query string. timeoutSec applies separately
     * to connecting and to reading.
     */
    public byte[] getNetBytes(String url, String method, String data, String contentType, int timeoutSec) {
        boolean isPost = (method != null && method.startsWith("P"));
        long contentLen = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        HttpURLConnection httpConn = null;
        try {
            String sendUrl = url;
            if (!isPost && data != null && data.length() > 1) {
                if (url.indexOf("?") <= 0) {
                    sendUrl = sendUrl + "?" + data;
                } else {
                    if (url.endsWith("&")) {
                        sendUrl = sendUrl + data;
                    } else {
                        sendUrl = sendUrl + "&" + data;
                    }
                }
            }
            GzTbSdkLog.d("sendUrl=[" + sendUrl + "]");
            GzTbSdkLog.d("sendData=[" + data + "]");
            URL u = new URL(sendUrl);
            httpConn = (HttpURLConnection) u.openConnection();
            // Seconds are converted to milliseconds, so 60 becomes 60000.
            httpConn.setConnectTimeout(timeoutSec * 1000);
            httpConn.setReadTimeout(timeoutSec * 1000);
            if (isPost) {
                httpConn.setDoOutput(true);
                httpConn.setRequestMethod(method);
            } else {
                httpConn.setRequestMethod("GET");
            }
            if (contentType != null && !contentType.equals("")) {
                httpConn.setRequestProperty("Content-Type", contentType);
            }
            httpConn.setDoInput(true);
            httpConn.setIfModifiedSince(999999999);
            httpConn.connect();

            // The body is written after connect() using data.getBytes() in the platform default
            // charset. A write failure is ignored, so flush and close still run.
            if (isPost && data != null && data.length() > 0) {
                OutputStream outputStream = httpConn.getOutputStream();
                try {
                    outputStream.write(data.getBytes());

                } catch (Exception e) {

                }
                outputStream.flush();
                outputStream.close();
            }

            InputStream inputStream = httpConn.getInputStream();
            byte[] b = new byte[1024];
            int j = 0;
            // Reads until read returns 0 or -1, buffering the entire body in memory.
            while ((j = inputStream.read(b, 0, b.length)) > 0) {
                baos.write(b, 0, j);
            }
            // Used only for the log line below; it is -1 when the server sent no length.
            contentLen = httpConn.getContentLength();
            inputStream.close();
        } catch (Exception e) {
            GzTbSdkLog.d(e.getMessage());
            // Partial data is discarded so the caller gets null rather than a truncated body.
            baos = null;
        }

        // Disconnect runs after both success and failure.
        try {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        } catch (Exception e) {
        }

        GzTbSdkLog.d("pay >>" + contentLen + "==" + (baos == null ? -1 : baos.size()));
        return baos == null ? null : baos.toByteArray();
    }

    /**
     * Asynchronous form POST: builds the body with getPostStr, waits up to 60 seconds, XORs the
     * result and delivers it on the main thread. The callback receives a byte[], or null when the
     * request failed. Nothing is delivered when the callback is null or an exception escapes.
     */
    public void post(final String url, final ResCallBack resCallBack, final String... postParams) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String postStr = getPostStr(postParams);
                    final byte[] datas = getNetBytes(url, "POST", postStr, null, 60);
                    // The null check in the loop condition skips decoding when getNetBytes failed.
                    for (int i = 0; datas != null && i < datas.length; i++) {
                        datas[i] = (byte) (datas[i]^XOR_KEY);
                    }

                    if (resCallBack != null) {
                        // A Handler on the main Looper makes resData run on the UI thread rather
                        // than on the pool thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                resCallBack.resData(datas);
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Queues a Volley MultipartRequest carrying the non-empty parameters and fileEntity. The
     * callback receives the response String on success, or the VolleyError message on failure,
     * which may be null. Both arrive as String.
     */
    public void postFile(final Context context, String url, final ResCallBack myResponse, final FileEntity fileEntity, final String... postParams) {
        RequestQueue queue = getRequestQueue(context);
        Map<String, Object> requestParams = new HashMap<String, Object>();
        // Same pair rules as getPostStr: null or empty values are dropped, and a trailing lone key
        // is logged and skipped.
        if (postParams != null && postParams.length >= 2) {
            for (int i = 0; i < postParams.length; i += 2) {
                try {
                    if (postParams[i + 1] == null || postParams[i + 1].equals("")) {
                        GzTbSdkLog.d("post Del Key:" + postParams[i]);
                        continue;
                    }
                    requestParams.put(postParams[i], postParams[i + 1]);
                } catch (Exception e2) {
                    GzTbSdkLog.d("PostParamError:" + e2.getMessage());
                }
            }
        }

        MultipartRequest multipartRequest = new MultipartRequest(url, requestParams, fileEntity, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (myResponse != null) {
                    myResponse.resData(s);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (myResponse != null) {
                    myResponse.resData(volleyError.getMessage());
                }
            }
        });

        queue.add(multipartRequest);
    }

    /**
     * Queues a Volley POST whose form parameters form the body, and passes the raw response bytes
     * to the callback. On error the callback instead gets a JSONObject with status 1 and the error
     * message, so callers must check the argument type.
     */
    public void postGetByte(final Context context, String url, final ResCallBack myResponse, final String... postParams) {

        ByteStringRequest byteStringRequest = new ByteStringRequest(Request.Method.POST, url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] bytes) {
                if (myResponse == null) {
                    return;
                }
                myResponse.resData(bytes);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (myResponse == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("status", 1);
                    jsonObject.put("msg", volleyError.getMessage());
                } catch (Exception e) {

                }
                myResponse.resData(jsonObject);
            }
        }) {
            // Overrides getHeaders so each request carries these fixed accept and user-agent
            // values.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.9");
                headers.put("user-agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.116 Safari/537.36");
                return headers;
            }
        };
        // Unlike postFile, null and empty values are kept. A trailing lone key throws inside the
        // try and is skipped silently.
        if (postParams != null && postParams.length >= 2) {
            for (int i = 0; i < postParams.length; i += 2) {
                try {
                    byteStringRequest.putValues(postParams[i], postParams[i + 1]);
                } catch (Exception e2) {

                }
            }
        }

        RequestQueue requestQueue = getRequestQueue(context);
        requestQueue.add(byteStringRequest);
    }

    /**
     * Download on the pool with a 60-second timeout. There is no completion callback, and errors
     * are only logged.
     */
    public void downFile(final String url, final String saveFn) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    getNetBytesSave(url, saveFn, 60);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Streams a GET response straight to saveFn. The output file is opened before connecting, so
     * it is created or truncated even when the request fails, and it may hold a partial body if
     * reading stops midway.
     */
    public void getNetBytesSave(String url, String saveFn, int timeoutSec) {
        HttpURLConnection httpConn = null;
        // Try-with-resources closes the file on every path; the connection is closed separately
        // below.
        try (FileOutputStream fos = new FileOutputStream(saveFn)) {
            GzTbSdkLog.d("Down=[" + url + "]");
            URL u = new URL(url);
            httpConn = (HttpURLConnection) u.openConnection();
            httpConn.setConnectTimeout(timeoutSec * 1000);
            httpConn.setReadTimeout(timeoutSec * 1000);
            httpConn.setRequestMethod("GET");
            httpConn.setDoInput(true);
            httpConn.setIfModifiedSince(999999999);
            httpConn.connect();

            InputStream inputStream = httpConn.getInputStream();
            byte[] b = new byte[1024];
            int j = 0;
            while ((j = inputStream.read(b, 0, b.length)) > 0) {
                fos.write(b, 0, j);
            }
            inputStream.close();
        } catch (Exception e) {
            GzTbSdkLog.d(e.getMessage());
        }

        try {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        } catch (Exception e) {
        }

    }
}
