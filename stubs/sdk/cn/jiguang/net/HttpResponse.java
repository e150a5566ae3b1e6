// Stand-in for the JPush/JCore SDK internal response holder (cn.jiguang.net, not served by any
// registry): status code, body text and the response headers HttpUtils copies in.
package cn.jiguang.net;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
    public String url;
    public int responseCode;
    public String responseBody;
    public Map<String, String> responseHeaders = new HashMap<>();

    public HttpResponse(String url) {
        this.url = url;
    }

    public void setResponseHeader(String name, String value) {
        responseHeaders.put(name, value);
    }
}
