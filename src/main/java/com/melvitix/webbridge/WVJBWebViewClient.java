/*
 * Implements a JavaScript bridge on top of a WebView client, and serves page resources from a
 * local zip cache. Page script signals queued messages by navigating to a wvjbscheme URL.
 * shouldOverrideUrlLoading then fetches the queue through runJavascript, and processQueueMessage
 * routes each message. A message carrying a responseId completes a stored callback in
 * responseCallbacks; any other message goes to a handler in messageHandlers looked up by
 * handlerName. Outgoing messages go through sendMessage, which holds them in pendingMessages until
 * the first onPageFinished and afterwards dispatches them straight into the page through
 * dispatchMessage. The "PluginHandler" handler registers native plugins by name at runtime, and
 * shouldInterceptRequest answers http requests from zip archives supplied by cacheProvider.
 */
package com.melvitix.webbridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.exception.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class WVJBWebViewClient extends WebViewClient {
	private CSIIWebView webView;
	private List<PluginInfo> recentPlugins;
	// Shared across instances; used to run plugin commands and page script on the main thread.
	static Handler mainHandler = new Handler(Looper.getMainLooper());
	// Non-null only until the first onPageFinished; after that it stays null, and sendMessage
	// dispatches immediately.
	private ArrayList<Message2> pendingMessages = null;
	// Keyed by the responseId that the page echoes back. An entry is removed when its response
	// arrives.
	public Map<String, WVJBResponseCallback> responseCallbacks = null;
	Map<String, MessageHandler> messageHandlers = null;
	public long callbackCounter = 0;
	MessageHandler defaultHandler;
	// When null, no cache lookup happens and every request falls through to the default WebView
	// handling.
	WebCacheProvider cacheProvider;
	boolean useNativeCache = true;
	PageFinishListener pageFinishListener;
	// Set by onReceivedError; while it is true, onPageFinished skips the page-finish listener.
	boolean isLoadError = false;
	private String errorMessage = "";

	interface StringCallback {
		void onResult(String result);
	}

	interface MessageHandler {
		void handle(Object data, WVJBResponseCallback jsCallback);
	}

	final class PluginInfo
	{
		String pluginName = "";
		Plugin plugin = null;
	}

	// One bridge message. data, callbackId and handlerName describe a request; responseId and
	// responseData describe a reply to an earlier callbackId.
	public final class Message2 {
		public Object data = null;
		public String callbackId = null;
		public String handlerName = null;
		String responseId = null;
		Object responseData = null;

		public Message2() {
		}
	}

	WVJBWebViewClient(CSIIWebView webView) {
		this.webView = webView;
		responseCallbacks = new HashMap<String, WVJBResponseCallback>();
		messageHandlers = new HashMap<String, MessageHandler>();
		pendingMessages = new ArrayList<Message2>();
		recentPlugins = new ArrayList<PluginInfo>();

		// Used for queue messages that name no handler; it logs the data and replies with a fixed
		// string if the page asked for a reply.
		defaultHandler = new MessageHandler() {
			public void handle(Object data, WVJBResponseCallback jsCallback) {
				if (data != null) {
					logDebug("receive message from js!   data:" + data.toString());
				}
				if (jsCallback != null) {
					jsCallback.onResponse("callback from client！");
				}
			}
		};

		registerHandler("PluginHandler", new MessageHandler() {
			public void handle(Object data, WVJBResponseCallback jsCallback) {
				if (data != null) {
					try {
						// Expects JSON with a PluginName field; a parse failure answers "false".
						JSONObject json = new JSONObject(data.toString());
						String pluginName = json.optString("PluginName");
						logDebug("registerPluginManager----注册插件--pluginName：" + pluginName);
						final PluginInfo pluginInfo = new PluginInfo();
						pluginInfo.pluginName = pluginName;
						pluginInfo.plugin = PluginLoader.loadPlugin(webView, PluginLoader.qualifyName(pluginName));

						if (recentPlugins == null) {
							recentPlugins = new ArrayList<PluginInfo>();
						}

						// An empty name counts as new. It is then appended to recentPlugins, but
						// registerHandler ignores the empty name, so no handler is created for it.
						boolean isExist = pluginInfo == null ||  pluginInfo.pluginName == null
								|| pluginInfo.pluginName.length() == 0 ? false : messageHandlers.containsKey(pluginInfo.pluginName);

						if (!isExist) {
							// 已注册满6个时先移除最早注册的插件
							if (recentPlugins.size() >= 6) {
								String name = null == recentPlugins.get(0).pluginName
										|| recentPlugins.get(0).pluginName.length() == 0 ? "" : recentPlugins
												.get(0).pluginName;
								if (name != null && name.length() != 0) {
									messageHandlers.remove(name);
								}
								recentPlugins.remove(0);
							}
							recentPlugins.add(pluginInfo);
							registerHandler(pluginInfo.pluginName,
									new MessageHandler() {
										public void handle(Object data,
												WVJBResponseCallback jsCallback) {
											if (data != null
													&& !"".equals(data.toString())) {
												try {
													// Plugin calls arrive as Base64 text that decodes to
													// JSON with Command and Params fields.
													String pdata = new String(
															Base64.decode(data.toString(),
																	Base64.DEFAULT));
													JSONObject json = new JSONObject(pdata);
													String command = json.optString("Command");
													String params = json.optString("Params");
													final String qualifiedName = PluginLoader.qualifyName(pluginInfo.pluginName);
													logDebug("registerHandler PluginName:" + qualifiedName + ";data:"
																	+ json.toString() + ";callback:" + jsCallback);
													if (pluginInfo.plugin != null) {
														// exec is posted rather than called inline, so
														// plugins always run on the main thread, whatever
														// thread delivered the message.
														mainHandler.post(new Runnable() {
															public void run() {
																pluginInfo.plugin.exec(qualifiedName,
																		command,
																		params, jsCallback);
															}
														});
													} else {
														logDebug("插件对象创建失败，请确认插件路径配置正确！");
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											} else {
												logDebug("registerHandler--request--data为空！");
											}
										}
									});
						}
						// The reply is "true" once the JSON parses, even if loadPlugin returned
						// null.
						WVJBResponseCallback pluginCallback = jsCallback;
						if (pluginCallback != null) {
							pluginCallback.onResponse("true");
						}
					} catch (JSONException e) {
						logDebug("data from js is not json!");
						if (jsCallback != null) {
							jsCallback.onResponse("false");
						}
					}
				}

			}
		});
	}

	// Missing keys leave their fields null. On a JSONException, the message is returned with
	// whatever fields were filled before the error.
	private Message2 parseMessage(JSONObject jsonObject) {
		Message2 message = new Message2();
		try {
			if (jsonObject.has("callbackId")) {
				message.callbackId = jsonObject.getString("callbackId");
			}
			if (jsonObject.has("data")) {
				message.data = jsonObject.get("data");
			}
			if (jsonObject.has("handlerName")) {
				message.handlerName = jsonObject.getString("handlerName");
			}
			if (jsonObject.has("responseId")) {
				message.responseId = jsonObject.getString("responseId");
			}
			if (jsonObject.has("responseData")) {
				message.responseData = jsonObject.get("responseData");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	private void runJavascript(String string, final StringCallback callback) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.evaluateJavascript(string, new ValueCallback<String>() {

				@Override
				public void onReceiveValue(String value) {

					if (callback != null) {

						if (value != null
								&& value.startsWith("\"")
								&& value.endsWith("\"")) {

							// evaluateJavascript returns a JSON-encoded string, so the surrounding
							// quotes are cut off and every backslash is removed: "\"abc\"" becomes
							// abc.
							value = value.substring(1, value.length() - 1)
									.replaceAll("\\\\", "");

						}
						callback.onResult(value);

					}
				}

			});
		} else {
			if (callback != null) {
				// This expression always computes to "_fetchQueue". That matches the first path
				// segment of the return URL, so shouldOverrideUrlLoading finds this callback under
				// that key.
				String key = "javascript:WebViewJavascriptBridge._fetchQueue();"
						.replace("javascript:WebViewJavascriptBridge.", "")
						.replaceAll("\\(.*\\);", "");
				responseCallbacks.put(key, new WVJBResponseCallback() {
					public void onResponse(Object data) {
						if (data != null) {
							callback.onResult(data.toString());
						}
					}
				});
				this.webView.loadUrl("javascript:" + string);
			} else {
				this.webView.loadUrl("javascript:" + string);
			}
		}
	}

	// Empty or null names are silently ignored; a repeated name replaces the earlier handler.
	private void registerHandler(String handlerName, MessageHandler handler) {
		if (handlerName == null || handlerName.length() == 0) {
			return;
		}
		messageHandlers.put(handlerName, handler);
	}

	private void dispatchMessage(Message2 message) {

		// Backslashes are doubled first, then quotes and control characters are escaped, so the
		// JSON survives inside the single-quoted JavaScript string built below. Reversing that
		// order would double the escapes just added.
		String messageJSON = messageToJson(message).toString()
				.replaceAll("\\\\", "\\\\\\\\")
				.replaceAll("\"", "\\\\\"").replaceAll("'", "\\\\'")
				.replaceAll("\n", "\\\\\n").replaceAll("\r", "\\\\\r")
				.replaceAll("\f", "\\\\\f");

		logDebug("dispatchMessage:" + messageJSON);

		final String javascriptEvaluate = "WebViewJavascriptBridge._handleMessageFromObjC('"
				+ messageJSON + "');";

		// Page script must run on the main thread, so calls from other threads are posted there.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runJavascript(javascriptEvaluate, null);
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					runJavascript(javascriptEvaluate, null);
				}
			});

		}
	}

	private void processQueueMessage(String messageQueueString) {
		
		logDebug("processQueueMessage:" + messageQueueString);

		// 去掉转义，把被引号包住的 JSON 对象还原为对象
		messageQueueString = messageQueueString.replace("\\", "").replace("\"{", "{").replace("}\",", "},").replace("}\"", "}");

		JSONArray messages = null;
		try {
			messages = new JSONArray(messageQueueString);
			for (int i = 0; i < messages.length(); i++) {
				JSONObject jsonObject = messages.getJSONObject(i);
				final Message2 message = parseMessage(jsonObject);
				WVJBResponseCallback responseCallback = null;

				if (message.responseId != null) {

					// remove makes each callback fire at most once; a repeated or unknown
					// responseId is ignored.
					WVJBResponseCallback responseCallbackTemp = responseCallbacks.remove(message.responseId);
					if (responseCallbackTemp != null) {
						logDebug("jsplugin return data:" + message.responseData);
						if (message.responseData != null) {
							String plugindata = message.responseData.toString();
							// Response data from the page is Base64 and is decoded before the
							// callback sees it. A null responseData consumes the callback without
							// calling it.
							responseCallbackTemp.onResponse(new String(Base64.decode(plugindata, Base64.DEFAULT)));
						}
					}

				} else {
					if (message.callbackId != null) {
						final String callbackId = message.callbackId;
						// The reply is wrapped as a message whose responseId is the page's
						// callbackId, so the page can match it to its request.
						responseCallback = new WVJBResponseCallback() {
							public void onResponse(Object responseData) {
								Message2 msg = new Message2();
								msg.responseId = callbackId;
								msg.responseData = responseData;
								sendMessage(msg);
							}
						};
					}

					MessageHandler handler;
					if (message.handlerName != null) {
						// An unknown handlerName gives null, and the message is only logged.
						handler = messageHandlers.get(message.handlerName);

					} else {
						handler = defaultHandler;
					}

					if (handler != null) {
						handler.handle(message.data, responseCallback);
					} else {
						logDebug(" plugin has not been registered！plugin name：" + message.handlerName);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private static void logDebug(String message) {
		
		if (LogConfig.enabled) {
			// Logs at error level, so messages show up even with verbose levels filtered out.
			Log.e(WVJBWebViewClient.class.getSimpleName(), message);
		}
	}

	private InputStream openNativeCache(String shouldInterceptUrl) {
		InputStream iStream = null;
		// Locks the client so cache reads from different request threads do not overlap.
		synchronized (this) {
			try {
				URI u = new URI(shouldInterceptUrl);
				String filePath = "";
				String cacheFilePath = "";
				if (u.getPath().length() > 0 && u.getPath().indexOf("/") == 0) {
					filePath = u.getPath().substring(1, u.getPath().length());
					cacheFilePath = filePath.replace("vxvp/", "");
				}
				logDebug("getNativeCacheFile:" + "filePath-----" + filePath
						+ "   ******" + "更换后路径" + cacheFilePath);
				if (cacheProvider != null) {
					// 路径含子目录时，取第一级目录对应的 zip 包
					if (filePath.indexOf("/") > 0)
						filePath = filePath.substring(0, filePath.indexOf("/"))
								+ ".zip";
					iStream = ZipHelper
							.openResource(cacheProvider.getCacheDirectory()
									+ filePath, cacheProvider
									.getCacheFileName(filePath), cacheFilePath);
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (ZipException e) {
				e.printStackTrace();
			}
		}
		return iStream;
	}

	// Only non-null fields are written, so requests and replies carry only their own keys.
	private static JSONObject messageToJson(Message2 message) {
		JSONObject jsonObject = new JSONObject();

		try {
			if (message.callbackId != null) {
				jsonObject.put("callbackId", message.callbackId);
			}
			if (message.data != null) {
				jsonObject.put("data", message.data);
			}
			if (message.handlerName != null) {
				jsonObject.put("handlerName", message.handlerName);
			}
			if (message.responseId != null) {
				jsonObject.put("responseId", message.responseId);
			}
			if (message.responseData != null) {
				jsonObject.put("responseData", message.responseData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	// Messages are kept in call order and flushed in that order by onPageFinished.
	public final void sendMessage(Message2 message) {
		if (pendingMessages != null) {
			pendingMessages.add(message);
		} else {
			dispatchMessage(message);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		logDebug("onPageFinished-----" + url);
		// Re-enables network image loading once the page has finished.
		view.getSettings().setBlockNetworkImage(false);
		logDebug("onPageFinished-----isLoadError=" + isLoadError + " : errorMsg=" + errorMessage);
		if (this.pageFinishListener != null && !isLoadError) {
			this.pageFinishListener.onFinished();
		}
		// Flushes queued messages, then drops the queue, so later sendMessage calls dispatch
		// directly.
		if (pendingMessages != null) {
			for (int i = 0; i < pendingMessages.size(); i++) {
				dispatchMessage(pendingMessages.get(i));
			}
			pendingMessages = null;
		}
		view.requestFocusFromTouch();
		view.requestFocus();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		logDebug("onReceivedError----" + "description:" + description
				+ "---errorCode:" + errorCode);
		// Recorded before the error URL loads, so that load's onPageFinished does not notify the
		// listener.
		isLoadError=true;
		// Maps the error code to a user message; any code not listed gets the generic message.
		switch (errorCode) {
		case -2:
			errorMessage="服务器绑定或代理失败!";
			break;
		case -4:
			errorMessage="用户认证失败!";
			break;
		case -5:
			errorMessage="用户代理验证失败!";
			break;
		case -6:
			errorMessage="连接服务器失败!";
			break;
		case -8:
			errorMessage="网络连接超时!";
			break;
		case -12:
			errorMessage="URL 格式错误!";
			break;
		case -14:
			errorMessage="文件未找到";
			break;
		default:
			errorMessage="未知错误!";
			break;
		}
		logDebug(errorMessage);
		// Only loads a fallback page when the web view supplies a non-empty error URL.
		if (webView.getErrorUrl() != null && !"".equals(webView.getErrorUrl())) {
			view.loadUrl(webView.getErrorUrl());
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			String url) {
		WebResourceResponse wr = null;
		InputStream iStream = null;
		int extension1 = -1;
		logDebug("isUseNativeCache：" + useNativeCache
				+ ",shouldInterceptRequest--url：" + url);
		// Only URLs containing "http" are looked up in the cache.
		if (useNativeCache && url.contains("http")) {
			iStream = openNativeCache(url);
			String extension = "";
			// The query and fragment are not part of the file name.
			String path = url.split("[?#]")[0];
			int dot = path.lastIndexOf(".");
			if (dot != -1) {
				extension = path.substring(dot);
			}
			if (iStream != null) {
				logDebug("找到资源");
				switch (extension) {
				case ".html":
					extension1 = 0;
					break;
				case ".js":
					extension1 = 1;
					break;
				case ".css":
					extension1 = 2;
					break;
				case ".ttf":
					extension1 = 3;
					break;
				case ".json":
					extension1 = 4;
					break;
				case ".zip":
					extension1 = 5;
					break;
				case ".jar":
					extension1 = 6;
					break;
				case ".exe":
					extension1 = 7;
					break;
				case ".ico":
					extension1 = 8;
					break;
				case ".xml":
					extension1 = 9;
					break;
				case ".png":
					extension1 = 10;
					break;
				case ".jpg":
					extension1 = 11;
					break;
				case ".jif":
					extension1 = 12;
					break;
				case ".pdf":
					extension1 = 13;
					break;
				case ".jpeg":
					extension1 = 14;
					break;
				case ".mp3":
					extension1 = 15;
					break;
				case ".wav":
					extension1 = 16;
					break;
				case ".rpm":
					extension1 = 17;
					break;
				case ".ram":
					extension1 = 18;
					break;
				case ".avi":
					extension1 = 19;
					break;
				case ".mov":
					extension1 = 20;
					break;
				case ".asf":
					extension1 = 21;
					break;
				case ".movie":
					extension1 = 22;
					break;
				case ".mpg":
					extension1 = 23;
					break;
				case ".mpeg":
					extension1 = 24;
					break;
				case ".mp4":
					extension1 = 25;
					break;
				}
				String mimeType = "";
				// An extension that matches no case leaves extension1 at -1, which falls to the
				// default "text/html".
				switch (extension1) {
				case 0:
					mimeType = "text/html";
					break;
				case 1:
					mimeType = "application/x-javascript";
					break;
				case 2:
					mimeType = "text/css";
					break;
				case 3:
					mimeType = "application/octet-stream";
					break;
				case 4:
					mimeType = "text/json";
					break;
				case 5:
					mimeType = "application/zip";
					break;
				case 6:
					mimeType = "application/java-archive";
					break;
				case 7:
					mimeType = "application/octet-stream";
					break;
				case 8:
					mimeType = "application/octet-stream";
					break;
				case 9:
					mimeType = "text/xml";
					break;
				case 10:
					mimeType = "image/png";
					break;
				case 11:
					mimeType = "image/jpg";
					break;
				case 12:
					mimeType = "image/jig";
					break;
				case 13:
					mimeType = "image/pdf";
					break;
				case 14:
					mimeType = "image/jpeg";
					break;
				case 15:
					mimeType = "audio/mpeg";
					break;
				case 16:
					mimeType = "audio/x-wav";
					break;
				case 17:
					mimeType = "audio/x-pn-realaudio-plugin";
					break;
				case 18:
					mimeType = "audio/x-pn-realaudio";
					break;
				case 19:
					mimeType = "video/x-msvideo";
					break;
				case 20:
					mimeType = "video/quicktime";
					break;
				case 21:
					mimeType = "video/x-ms-asf";
					break;
				case 22:
					mimeType = "video/x-sgi-movie";
					break;
				case 23:
					mimeType = "video/mpeg";
					break;
				case 24:
					mimeType = "video/mpeg";
					break;
				case 25:
					mimeType = "video/mp4";
					break;
				default:
					mimeType = "text/html";
					break;
				}
				wr = new WebResourceResponse(mimeType, "UTF-8", iStream);
			} else {
				logDebug("未找到资源");
			}
		}
		// If nothing was served from the cache, the request goes to the default WebView handling.
		if (wr == null)
			wr = super.shouldInterceptRequest(view, url);
		return wr;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		logDebug("shouldOverrideUrlLoading-----" + url);
		// The return prefix must be tested before the general wvjbscheme prefix, because it also
		// starts with "wvjbscheme".
		if (url.startsWith("wvjbscheme://return/")) {
			int currentSdkVersion = Build.VERSION.SDK_INT;
			// KITKAT 以下版本通过 URL 回传 JS 执行结果
			if (currentSdkVersion < Build.VERSION_CODES.KITKAT) {
				String[] urls = url.replace("wvjbscheme://return/", "").split("/");
				String callbackId = urls.length > 0 ? urls[0] : null;
				WVJBResponseCallback responseCallback = responseCallbacks.get(callbackId);
				String message = UrlParser.extractMessage(url);
				if (responseCallback != null) {
					responseCallback.onResponse(new String(Base64.decode(message, Base64.DEFAULT)));
					responseCallbacks.remove(callbackId);
				}
			}
		} else if (url.startsWith("wvjbscheme")) {
			// Only a signal URL with the queue marker after its start triggers a fetch; other
			// wvjbscheme URLs are ignored.
			if (url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0) {
				runJavascript("WebViewJavascriptBridge._fetchQueue()",
						new StringCallback() {
							public void onResult(String messageQueueString) {
								logDebug("js message:" + messageQueueString);
								if (messageQueueString != null
										&& messageQueueString.length() != 0) {
									processQueueMessage(messageQueueString);
								}
							}
						});
			}
		} else if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			webView.getActivity().startActivity(intent);
		} else if (url.startsWith("browser:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Strips the "browser:" prefix and hands the rest to whatever activity handles it.
			intent.setData(Uri.parse(url.replace("browser:", "")));
			webView.getActivity().startActivity(intent);
		} else {
			// Other URLs are loaded through this same view.
			view.loadUrl(url);
		}
		// Returns true for every URL, so the WebView never navigates on its own; each case above
		// does its own handling.
		return true;
	}
}
