/*
 * Builds a form-encoded POST Request, adding each map entry as a field whose value is the toString
 * text.
 */
package com.melvitix.android.net.b;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 表单提交(application/x-www-form-urlencoded)的Post请求，可作为参数传给Request component
 */
public final class PostFormRequest extends BaseRequest {
    Map<String, Object> params;

    public PostFormRequest(String url, Map<String, Object> params) {
        super(url);
        this.params = params;
    }

    @Override
    public final Request call() {
        if (params == null) {
            params = new HashMap<>();
        }
        FormBody.Builder builder = new FormBody.Builder();
        // Each value must be non-null, because toString is called on it. A null map gives an empty
        // form, and the map's iteration order sets the order of the fields.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            builder.add(param.getKey(), param.getValue().toString());
        }

        return new Request.Builder()
                .tag(this.tag2())
                .url(this.url)
                .post(builder.build())
                .build();
    }
}
