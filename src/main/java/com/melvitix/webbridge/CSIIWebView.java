/*
 * A WebView subclass that, built from an Activity context, enables JavaScript, DOM storage and app
 * cache, fixes text zoom at 100 percent and turns off zoom, scroll bars and default long-press
 * handling. Loading, error state and caching go through a WVJBWebViewClient created in the
 * constructor and kept in a public field, so loadPageWithHandler, setUseNativeCache and
 * setWebCacheProvider write straight into that client. The inner ChromeClient passes load progress
 * to a ProgressListener and page titles to a UIInterface, each only once one has been set. Numeric
 * input fields get a decimal number keyboard.
 */
package com.melvitix.webbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class CSIIWebView extends WebView {

	/**
	 * These string fields start empty, so their getters return "" until a setter runs.
	 */
	private String actionId = "";

	private String params = "";
	private String errorUrl = "";
	private String url = "";
	private Activity activity;

    private ProgressListener progressListener;
    private UIInterface uiInterface;
    private boolean destroyOnDetach = false;
    
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public CSIIWebView(Context context) {
		this(context, null);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public CSIIWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// In the layout editor preview all setup is skipped, so activity and webViewClient stay
		// null there.
		if (isInEditMode()) {
			return;
		}
		// The context must be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
		setInitialScale(0);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		requestFocusFromTouch();
		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false); // 禁止页面缩放
		settings.setBuiltInZoomControls(false); // 禁用内置缩放控件
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setTextZoom(100);
		
		 /**添加APPCache功能**/  
		//设置应用缓存内容最大值  
		settings.setAppCacheMaxSize(1024*1024*8);  
		//设置应用缓存文件路径  
		settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());  
		settings.setAllowFileAccess(true);
		//设置启用应用缓存  
		settings.setAppCacheEnabled(true); 
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setAllowFileAccessFromFileURLs(false);
		// Created here, before the setters below can reach it, so they depend on the constructor
		// having run.
		webViewClient = new WVJBWebViewClient(this); 
		setWebViewClient(webViewClient);
		setWebChromeClient(new ChromeClient());
	}

	public static void logIfNull(Object object) {
		if (object == null) {
			Log.e("CSIIWebView", object + "is null!");
		}
	}
	
    public WVJBWebViewClient webViewClient;
    @SuppressWarnings("unused")
	public WVJBWebViewClient getWebViewClient() {
        return webViewClient;
    }

    final class ChromeClient extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                                  long currentQuota, long estimatedSize,
                                                  long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, so a 5 MB estimate yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
            super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize,
                    totalUsedQuota, quotaUpdater);
        }

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            if (progressListener != null) {
                progressListener.onProgress(newProgress);
            }
        }

		@Override
		public final void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
            if (uiInterface != null) {
                uiInterface.onTitleReceived(title);
            }
		}
    }

	public String getActionId() {
		return actionId;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getErrorUrl() {
		return errorUrl;
	}

	public String getParams() {
		return params;
	}

	public UIInterface getUiInterface() {
		return uiInterface;
	}

	// 多行文本以外、含数字类的输入框改为带小数点的数字键盘
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {   
		InputConnection connectionCuston  = super.onCreateInputConnection(outAttrs);   
		final int inputType = outAttrs.inputType;   
		if (inputType != EditorInfo.TYPE_NULL) {   
			// The first test holds when the number class bit is set; the second holds only for 0
			// or 2, and 0 is excluded above. So a plain number field (2) becomes 2 | 0x2000 =
			// 0x2002, a decimal number keyboard.
			if (((inputType | InputType.TYPE_CLASS_NUMBER) == inputType)  
					|| ((inputType | InputType.TYPE_CLASS_NUMBER) == InputType.TYPE_CLASS_NUMBER)) {   
				outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;   
			}   
		}   
		return connectionCuston;   
	}  
	
	
	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (destroyOnDetach) {
            try {
                // Any exception from destroy() is dropped so that detaching the view still
                // completes.
                destroy();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    public final void loadPageWithHandler(String url, PageFinishListener pageFinishListener) {
       this.url = url;
    	// A new load starts clear of an earlier page's error.
    	this.webViewClient.isLoadError = false;
    	this.loadUrl(url);
    	this.webViewClient.pageFinishListener = pageFinishListener;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	
	public void setUseNativeCache(boolean useNativeCache) {
		this.webViewClient.useNativeCache = useNativeCache;
	}
	
	public void setWebCacheProvider(WebCacheProvider provider) {
		this.webViewClient.cacheProvider = provider;
	}
	
	public void setErrorUrl(String errorUrl) {
		this.errorUrl = errorUrl;
	}

	public void setParams(String params) {

		// A null argument keeps the previous value, so getParams never returns null.
		if (params != null) {
			this.params = params;
		}

	}
	
    /**
     * set a {@link ProgressListener} for progress being loaded
     *
     * @param progressListener the listener
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setUiInterface(UIInterface uiInterface) {
        this.uiInterface = uiInterface;
    }
    
    /**
     * a listener for progress being loaded
     */
    public interface ProgressListener {

        /**
         * when progress is loaded
         *
         * @param progress the progress
         */
        void onProgress(int progress);

    }
    

}
