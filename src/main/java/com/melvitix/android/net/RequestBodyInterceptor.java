/*
 * Lets a BodyConverter replace JSON request bodies before the request is sent. Only a
 * JsonRequestBody is handed to the converter, and the request method is kept; any other body, or
 * no body, goes on in an unchanged copy of the request.
 */
package com.melvitix.android.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求Intercept。<br/>
 * <ul>
 * <li>自定义{@link BodyConverter}实现请求数据转换。</li>
 * </ul>
 */
public final class RequestBodyInterceptor implements Interceptor {

    private BodyConverter converter;

    public RequestBodyInterceptor() {

    }

    public RequestBodyInterceptor(BodyConverter converter) {
        this.converter = converter;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request origin = chain.request();
        RequestBody originBody = origin.body();
        Request.Builder builder = origin.newBuilder();

        if (originBody instanceof JsonRequestBody) {
            String method = origin.method();
            JsonRequestBody jsonBody = (JsonRequestBody) originBody;
                // Without a converter the same JSON body is set back, so the request is unaltered.
                builder.method(method, converter != null ?
                        converter.convert(jsonBody) : jsonBody);
        }

        return chain.proceed(builder.build());
    }

    public interface BodyConverter {

        JsonRequestBody convert(JsonRequestBody body);
    }
}
