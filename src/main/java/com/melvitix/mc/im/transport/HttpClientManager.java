/*
 * Sends a parameter map, filled with default identity fields, as a JSON POST body and passes the
 * parsed JSON reply to an HttpDataCallBack. The HTTP client comes from SSLSocketFactoryEx. submit
 * runs the request on a new thread and posts the outcome to a Handler on the calling thread, where
 * it shows toasts on errors. submitDirect blocks the caller and invokes the callback on the same
 * thread. Both send ReturnCode "1111" or "9997" to Notifier.notifyLoginout instead of the
 * callback.
 */
package com.melvitix.mc.im.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.manager.Notifier;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.in.util.DialogUtil;
import com.melvitix.pe.mc.filter.ssl.SSLSocketFactoryEx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 
 * @类型名称 :HttpClientManager
 * @功能描述: 内部访问项目controller的模块
 */
public class HttpClientManager {
	private static final String TAG = LogUtils.makeLogTag(HttpClientManager.class);

	private Map<String, String> map = null;
	// 请求的地址，其中包含用于提供数据的java类
	private String url;
	private Context context;

	public HttpClientManager(Context context, String url,
			Map map) {
		// 要请求的方法地址 服务器名：项目名/类路径名/方法名
		this.url = url;
		// Callers that have no parameters pass null; the defaults below still go out.
		if (map == null) {
			map = new HashMap();
		}

		// username UserName DeviceId ChannelId AppId 处理
		if (map.get("username") == null
				|| "".equals(map.get("username"))) {
			// Missing or empty defaults are written into the caller's map itself, so it must be
			// mutable. Both user-name keys get the session user name.
			map.put("username", SessionManager.getInstance()
					.getUserName());
		}

		// UserName is checked apart from username, so a caller that sets only one of them gets the
		// session name in the other.
		if (map.get("UserName") == null
				|| "".equals(map.get("UserName"))) {
			map.put("UserName", SessionManager.getInstance()
					.getUserName());

		}
		// Each check treats null and "" alike, so an explicit empty value is replaced by the
		// default; for DeviceId that default is empty again.
		if (map.get("DeviceId") == null
				|| "".equals(map.get("DeviceId"))) {
			map.put("DeviceId", "");
		}

		if (map.get("ChannelId") == null
				|| "".equals(map.get("ChannelId"))) {
			map.put("ChannelId", "APP");
		}

		if (map.get("AppId") == null
				|| "".equals(map.get("AppId"))) {
			map.put("AppId", "IM");
		}
		// map中要传递的数据(参数名--参数值)
		this.map = map;
		// The context used for toasts comes from MC_IM, not from the constructor argument.
		this.context = MC_IM.getInstance().getContext();
	}

	/**
	 * Strips a leading U+FEFF so the JSON parser does not see it; null and other strings pass
	 * through unchanged.
	 */
	private String jsonTokener(String in) {
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		return in;
	}

	@SuppressLint("HandlerLeak")
	public void submit(final HttpDataCallBack callback) {
		// A Handler built with no arguments binds to the Looper of the thread calling submit. That
		// thread needs a Looper, and handleMessage, with its Toast and dialog calls, runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 111 carries the parsed reply or null; what 222 carries an error text. With
				// a null callback, neither branch does anything.
				if (msg.what == 111 && callback != null) {
					// 在回调方法中实现被访问方法的返回值
					JSONObject jsonObject = (JSONObject) msg.obj;
					if (jsonObject != null) {
						String code = jsonObject
								.getString("ReturnCode");
						// These two codes go to the logout notice, and the callback is not
						// invoked.
						if ("1111".equals(code)
								|| "9997".equals(code)) {
							String errMsg = jsonObject
									.getString("ReturnMsg");
							Notifier.getInstance().notifyLoginout(code, errMsg);
						} else {
							callback.onDataCallBack(jsonObject);
						}
					} else {
						// A null object comes from a non-200 status.
						Toast.makeText(context, "访问服务器出错...",
								Toast.LENGTH_LONG).show();
						DialogUtil.dismissLoadingDialog();
					}
				} else if (msg.what == 222 && callback != null) {
					// 当没网络或者服务器访问出错就 消息吐司
					String jsonErr0 = (String) msg.obj;
					Toast.makeText(context, jsonErr0, Toast.LENGTH_SHORT)
							.show();
					DialogUtil.dismissLoadingDialog();
				}
			}

		};

		// A new thread per call keeps the blocking request off the caller's thread.
		new Thread() {
			public void run() {
				HttpClient httpClient = SSLSocketFactoryEx.getNewHttpClient();
				// Connect and read timeouts are 10000 ms each, so one call can wait about 20 s at
				// most.
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 10000);

				HttpPost httpPost = new HttpPost(url);
				StringEntity entity = null;

				try {
					if (map != null && !map.isEmpty()) {
						// If the map has a JsonData value, that string alone is the body, and the
						// other keys, defaults included, are not sent. Otherwise the whole map is
						// serialized, e.g. {"ChannelId":"APP","AppId":"IM",...}.
						if (map.get("JsonData") != null) {
							String data = map.get("JsonData");
							entity = new StringEntity(data, "utf-8");
							LogUtils.d(TAG, "请求数据是:" + url + "----" + data);
						} else {
							String data = JSON.toJSONString(map);
							entity = new StringEntity(data, "utf-8");
							LogUtils.d(TAG, "请求数据是:" + url + "----" + data);
						}
					} else {
						entity = new StringEntity("", "utf-8");
					}
					// contentType 表示从客户端向服务器 发送请求时正文的类型
					entity.setContentType("application/json;charset=utf-8");
					httpPost.addHeader("Content-Type",
							"application/json;charset=utf-8");

					httpPost.setEntity(entity);
					StringBuilder builder = new StringBuilder();

					// Blocks until a response arrives or a timeout expires; an I/O failure lands
					// in the generic catch as message 222.
					HttpResponse response = httpClient.execute(httpPost);
					JSONObject jsonErr = new JSONObject();
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						BufferedReader bufferedReader = new BufferedReader(
								new InputStreamReader(response.getEntity()
										.getContent(), Charset.forName("UTF-8")));
						// readLine drops line breaks, so a multi-line body is joined into one
						// string before parsing.
						for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
								.readLine()) {
							builder.append(s);
						}
						bufferedReader.close();
						String jsonStr = jsonTokener(builder.toString());
						LogUtils.d(TAG, "返回数据是:" + url + "----"
								+ builder.toString());
						// JSONObject.parseObject 将JSON格式的字符串转换为
						// json 对象JSONObject
						jsonErr = JSONObject.parseObject(jsonStr);
						Message message = new Message();
						message.what = 111;
						message.obj = jsonErr;
						handler.sendMessage(message);
					} else {
						// Only null is passed on to the handler, which turns it into the
						// server-error toast; the status code reaches only the log.
						jsonErr.put("ReturnCode", response
								.getStatusLine().getStatusCode());
						LogUtils.d(TAG, url + "----响应码是:"
								+ response.getStatusLine().getStatusCode());

						Message message = Message.obtain();
						message.what = 111;
						message.obj = null;
						handler.sendMessage(message);
					}

				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					Message message = new Message();
					message.what = 222;
					message.obj = "转码异常，请重试";
					handler.sendMessage(message);
				} catch (Exception e1) {
					e1.printStackTrace();
					Message message = new Message();
					message.what = 222;
					message.obj = "网络连接失败";
					handler.sendMessage(message);
				} finally {
					// The client is made per call, so it is shut down after success and failure
					// alike.
					httpClient.getConnectionManager().shutdown();
				}

			}
		}.start();
	}

	/**
	 * @Title: submitDirect
	 * @Description: 同步访问服务器，如遇无访问权限直接冲掉当前用户，重新登录
	 * @param callback
	 */
	public void submitDirect(HttpDataCallBack callback) {

		// Runs on the caller's thread and can block for up to both timeouts, so it must not be
		// called on the UI thread.
		StringEntity entity = null;
		HttpClient httpClient = SSLSocketFactoryEx.getNewHttpClient();
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				10000);

		HttpPost httpPost = new HttpPost(url);
		JSONObject jsonErr = new JSONObject();
		try {
			if (map != null && !map.isEmpty()) {
				// Unlike submit, a JsonData key gets no special handling; it is serialized with
				// the rest of the map.
				String data = JSON.toJSONString(map);
				entity = new StringEntity(data, "utf-8");
				LogUtils.d(TAG, "请求数据是:" + url + "----" + data);
			} else {
				entity = new StringEntity("", "utf-8");
			}
			// contentType 表示从客户端向服务器 发送请求时正文的类型
			entity.setContentType("application/json;charset=utf-8");
			httpPost.addHeader("Content-Type",
					"application/json;charset=utf-8");

			httpPost.setEntity(entity);
			StringBuilder builder = new StringBuilder();

			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent(),
								Charset.forName("UTF-8")));
				for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
						.readLine()) {
					builder.append(s);
				}
				bufferedReader.close();
				String jsonStr = jsonTokener(builder.toString());
				LogUtils.d(TAG, "返回数据是:" + url + "----" + builder.toString());
				// JSONObject.parseObject 将JSON格式的字符串转换为json 对象JSONObject
				jsonErr = JSONObject.parseObject(jsonStr);

			} else {
				// A non-200 status becomes the ReturnCode. For example, 500 is read back as "500",
				// which is not a logout code, so the callback receives {"ReturnCode":500}.
				jsonErr.put("ReturnCode", response.getStatusLine()
						.getStatusCode());
				LogUtils.d(TAG, url + "----响应码是:"
						+ response.getStatusLine().getStatusCode());

			}
			String code = jsonErr.getString("ReturnCode");
			if ("1111".equals(code)
					|| "9997".equals(code)) {
				String errMsg = jsonErr.getString("ReturnMsg");
				Notifier.getInstance().notifyLoginout(code, errMsg);
			} else {
				if (callback != null) {
					callback.onDataCallBack(jsonErr);
				}
			}

		} catch (UnsupportedEncodingException e1) {
			// On this path the callback is not invoked.
			e1.printStackTrace();

		} catch (Exception e1) {
			// A timeout, no network or an empty body reaches the callback as ReturnCode "2222".
			jsonErr = new JSONObject();
			jsonErr.put("ReturnCode", "2222");
			e1.printStackTrace();
			if (callback != null) {
				callback.onDataCallBack(jsonErr);
			}
		} finally {
			// Shuts down the per-call client's connections, whichever path the request took.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
