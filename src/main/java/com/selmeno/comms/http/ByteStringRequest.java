/*
 * Volley request that delivers the raw response body as a byte array and keeps the response
 * headers. Parameters added with putValues are returned from getParams, and Volley encodes them
 * into the body for POST and PUT requests.
 */
package com.selmeno.comms.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class ByteStringRequest extends Request<byte[]> {

    private Response.Listener<byte[]> mListener;

    private Map paramMap;
    private Map head = new HashMap();

    public ByteStringRequest(int method, String url,
                             Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;

        paramMap = new HashMap();
    }

    public Map getHead() {
        return this.head;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // Headers are added to the head map each time a response is parsed, so getHead only has
        // content after the network response arrives.
        this.head.putAll(response.headers);
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    public void putValues(String key, String val) {
        this.paramMap.put(key, val);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return this.paramMap;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        this.mListener.onResponse(response);
    }
}
