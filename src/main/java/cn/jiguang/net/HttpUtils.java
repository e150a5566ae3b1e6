package cn.jiguang.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.jiguang.log.Logger;
import cn.jiguang.util.HeaderFilter;
import cn.jiguang.util.TrustAllManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

public final class HttpUtils {
    public static final String charset;
    public static final String proxyHost;
    private static final SimpleDateFormat dateFormat;
    private static final String[] strings;
    // Set after an SSL handshake failure; later HTTPS connections then use the default trust managers.
    private static boolean sslFallback = false;
    private static SSLContext sslContext;
    private static TrustManager trustManager;

    static {
        proxyHost = decode("");
        charset = decode("");
        String[] values = new String[23];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        values[3] = decode("");
        values[4] = decode("");
        values[5] = decode("");
        values[6] = decode("");
        values[7] = decode("");
        values[8] = decode("");
        values[9] = decode("");
        values[10] = decode("");
        values[11] = decode("");
        values[12] = decode("");
        values[13] = decode("");
        values[14] = decode("");
        values[15] = decode("");
        values[16] = decode("");
        values[17] = decode("");
        values[18] = decode("");
        values[19] = decode("");
        values[20] = decode("");
        values[21] = decode("");
        values[22] = decode("");
        strings = values;
        sslContext = null;
        trustManager = null;
        dateFormat = new SimpleDateFormat(strings[22], Locale.ENGLISH);
    }

    // XORs every character with a five-step repeating key; the first character is always processed.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            char key;
            switch (index % 5) {
                case 0:
                    key = '\u0001';
                    break;
                case 1:
                    key = '\u0005';
                    break;
                case 2:
                    key = 'y';
                    break;
                case 3:
                    key = 'f';
                    break;
                default:
                    key = 'l';
            }

            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static HttpResponse request(Context context, HttpRequest request) {
        HttpResponse response = new HttpResponse(request.url);
        HttpURLConnection connection = null;

        byte[] data;
        try {
            connection = openConnection(context, request.url);
            if (connection instanceof HttpsURLConnection) {
                initSsl();
                if (sslContext != null) {
                    ((HttpsURLConnection)connection).setSSLSocketFactory(sslContext.getSocketFactory());
                }

                if (trustManager != null) {
                    ((HttpsURLConnection)connection).setHostnameVerifier((HostnameVerifier)trustManager);
                }
            }

            applyRequest(request, connection);
            connection.setRequestMethod(strings[21]);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            data = null;
            // A non-empty string or byte array body is sent as is; otherwise the encoded params are sent.
            if (request.body instanceof String && !TextUtils.isEmpty((CharSequence)request.body)) {
                data = ((String)request.body).getBytes();
            } else if (request.body instanceof byte[]) {
                data = (byte[])request.body;
            } else {
                String params = encodeParams(request.params);
                if (!TextUtils.isEmpty(params)) {
                    data = params.getBytes();
                }
            }

            if (data != null) {
                connection.getOutputStream().write(data);
            }

            if (request.needResponse) {
                data = readStream(connection.getInputStream());
                if (data != null) {
                    response.responseBody = new String(data, charset);
                }
            }

            fillResponse(connection, response);
        } catch (MalformedURLException e) {
            Logger.log(strings[13], strings[11] + e.getMessage());
            response.responseCode = '\u0bbc';
            response.responseBody = strings[18];
        } catch (IOException e) {
            response.responseCode = 2998;
            response.responseBody = strings[19];
            if (e instanceof SocketTimeoutException) {
                response.responseCode = 3001;
                response.responseBody = strings[10];
            } else if (e instanceof UnknownHostException) {
                response.responseCode = 3003;
                response.responseBody = strings[12];
            } else if (e instanceof SSLHandshakeException) {
                response.responseCode = 3005;
                response.responseBody = strings[17];
                sslFallback = true;
            }

            Logger.log(strings[13], strings[16] + e.getMessage());
        } catch (Exception e) {
            Logger.log(strings[13], strings[15] + e.getMessage());
            response.responseCode = '\u0bbe';
            response.responseBody = strings[14] + e.getMessage();
        } catch (StackOverflowError e) {
            Logger.log(strings[13], strings[20]);
            response.responseCode = 3007;
            response.responseBody = strings[20];
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }

        return response;
    }

    public static HttpResponse request(HttpRequest request) {
        HttpResponse response = new HttpResponse(request.url);
        HttpURLConnection connection = null;

        byte[] data;
        try {
            connection = openConnection((Context)null, request.url);
            if (connection instanceof HttpsURLConnection) {
                initSsl();
                if (sslContext != null) {
                    ((HttpsURLConnection)connection).setSSLSocketFactory(sslContext.getSocketFactory());
                }

                if (trustManager != null) {
                    ((HttpsURLConnection)connection).setHostnameVerifier((HostnameVerifier)trustManager);
                }
            }

            applyRequest(request, connection);
            if (request.needResponse) {
                data = readStream(connection.getInputStream());
                if (data != null) {
                    response.responseBody = new String(data, charset);
                }
            }

            fillResponse(connection, response);
        } catch (MalformedURLException e) {
            Logger.log(strings[13], strings[11] + e.getMessage());
            response.responseCode = '\u0bbc';
            response.responseBody = strings[18];
        } catch (IOException e) {
            response.responseCode = 2998;
            response.responseBody = strings[19];
            if (e instanceof SocketTimeoutException) {
                response.responseCode = 3001;
                response.responseBody = strings[10];
            } else if (e instanceof UnknownHostException) {
                response.responseCode = 3003;
                response.responseBody = strings[12];
            } else if (e instanceof SSLHandshakeException) {
                response.responseCode = 3005;
                response.responseBody = strings[17];
                sslFallback = true;
            }

            Logger.log(strings[13], strings[16] + e.getMessage());
        } catch (Exception e) {
            Logger.log(strings[13], strings[15] + e.getMessage());
            response.responseCode = '\u0bbe';
            response.responseBody = strings[14] + e.getMessage();
        } catch (StackOverflowError e) {
            Logger.log(strings[13], strings[20]);
            response.responseCode = 3007;
            response.responseBody = strings[20];
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }

        return response;
    }

    private static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("");
        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();

            try {
                while(iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    sb.append(entry.getKey()).append("").append(URLEncoder.encode(entry.getValue(), charset));
                    if (iter.hasNext()) {
                        sb.append("");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    public static HttpURLConnection openConnection(Context context, String url) throws IOException {
        URL url_ = new URL(url);
        if (context != null && context.getPackageManager().checkPermission(strings[8], context.getPackageName()) == 0) {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(strings[6]);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.getType() != 1) {
                String networkName = ni.getExtraInfo();
                if (networkName != null && (networkName.equals(strings[4]) || networkName.equals(strings[5]) || networkName.equals(strings[7]))) {
                    InetSocketAddress proxyAddress = new InetSocketAddress(proxyHost, 80);
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
                    return (HttpURLConnection)url_.openConnection(proxy);
                }
            }
        }

        return (HttpURLConnection)url_.openConnection();
    }

    private static void initSsl() {
        try {
            if (sslFallback) {
                sslContext = SSLContext.getInstance(strings[9]);
                sslContext.init(null, null, new SecureRandom());
            } else {
                TrustManager[] tm = new TrustManager[]{trustManager = new TrustAllManager()};
                sslContext = SSLContext.getInstance(strings[9]);
                sslContext.init(null, tm, null);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

    }

    private static void applyRequest(HttpRequest request, HttpURLConnection connection) {
        if (request != null && connection != null) {
            Map<String, String> sysTransValue = request.headers;
            if (null != sysTransValue && sysTransValue.size() != 0 && null != connection) {
                Iterator<Map.Entry<String, String>> iterator = sysTransValue.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (!HeaderFilter.isFiltered(entry.getKey())) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }

            if (request.connectTimeout >= 0) {
                connection.setConnectTimeout(request.connectTimeout);
            }

            if (request.readTimeout >= 0) {
                connection.setReadTimeout(request.readTimeout);
            }
        }

    }

    private static void fillResponse(HttpURLConnection connection, HttpResponse response) throws IOException {
        if (connection != null) {
            response.responseCode = connection.getResponseCode();
            response.setResponseHeader(strings[1], connection.getHeaderField(strings[2]));
            response.setResponseHeader(strings[0], connection.getHeaderField(strings[3]));
        }

    }

    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len;
        while((len = inStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }

        inStream.close();
        return outputStream.toByteArray();
    }
}
