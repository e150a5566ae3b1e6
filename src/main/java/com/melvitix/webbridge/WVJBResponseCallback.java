/*
 * Single-method callback that receives a result object as a reply.
 */
package com.melvitix.webbridge;

/**
 * 返回值回调
 */
public interface WVJBResponseCallback {
	  void onResponse(Object result);
}
