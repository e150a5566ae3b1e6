// Stand-in for the JPush/JCore SDK internal request holder (cn.jiguang.net, not served by any
// registry): the fields HttpUtils reads. A timeout below 0 keeps the connection's default.
package cn.jiguang.net;

import java.util.Map;

public class HttpRequest {
    public String url;
    public Object body;
    public Map<String, String> params;
    public Map<String, String> headers;
    public boolean needResponse = true;
    public int connectTimeout = -1;
    public int readTimeout = -1;

    public HttpRequest(String url) {
        this.url = url;
    }
}
