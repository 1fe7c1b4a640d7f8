/*
 * Sends a Volley POST whose body is multipart/form-data: one text part for each entry of the
 * params map, then a single file part from the FileEntity, then the closing boundary. Volley reads
 * the content type and body when it sends the request, decodes the reply using the charset from
 * its headers, and passes the string to the listener given at construction.
 */
package com.selmeno.comms.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.selmeno.comms.GzTbSdkLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

public class MultipartRequest extends Request<String> {

    /**
     * This value appears both in the Content-Type header and between the parts, so the two uses
     * must stay identical.
     */
    private static final String BOUNDARY = "----GzTbSdkFormBoundary7MA4YWxkTrZu0gW";

    private Response.Listener<String> mListener;
    private Map<String, Object> mParams;
    private FileEntity mFileEntity;

    public MultipartRequest(String url, Map<String, Object> params, FileEntity fileEntity,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
        this.mParams = params;
        this.mFileEntity = fileEntity;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Values become text through string concatenation, so a null is sent as "null". For
            // example, the entry uid=7 produces the delimiter line, the disposition line, a blank
            // line, then 7 and CRLF.
            for (Map.Entry<String, Object> e : mParams.entrySet()) {
                bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
            bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mFileEntity.mName
                    + "\"; filename=\"" + mFileEntity.mFileName + "\"\r\nContent-Type: " + mFileEntity.mMime
                    + "\r\n\r\n").getBytes("UTF-8"));
            bos.write(mFileEntity.getFileBytes());
            // The final delimiter carries a trailing "--", which marks the end of the body.
            bos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            // On an IOException the message is logged and the bytes written so far are returned.
            GzTbSdkLog.d(e.getMessage());
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The charset is read from the response's Content-Type header, with UTF-8 as the fallback
        // when none is named.
        String s = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(s, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        this.mListener.onResponse(response);
    }
}
