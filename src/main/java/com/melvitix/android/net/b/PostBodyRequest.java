/*
 * Builds a POST Request whose body is a JsonRequestBody made from a media type and a parameter
 * map.
 */
package com.melvitix.android.net.b;

import com.melvitix.android.net.JsonRequestBody;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 指定body(或者json)的Post请求，可作为参数传给Request component
 */
public final class PostBodyRequest extends BaseRequest {
    private Map<String, Object> params;
    private String mediaType;

    /**
     * This constructor leaves params null, so call sends a body built from an empty map; the other
     * constructor leaves mediaType null instead.
     */
    public PostBodyRequest(String url, String mediaType) {
        super(url);
        this.mediaType = mediaType;
    }

    public PostBodyRequest(String url, Map<String, Object> params) {
        super(url);
        this.params = params;
    }

    @Override
    public final Request call() {
        // A null map is replaced by an empty one, which stays in the field for later calls.
        if (params == null) {
            params = new HashMap<>();
        }
        JsonRequestBody body = new JsonRequestBody.Builder(mediaType)
                .putAll(params)
                .build();

        return new Request.Builder()
                .tag(this.tag2())
                .url(this.url)
                .post(body)
                .build();
    }
}
