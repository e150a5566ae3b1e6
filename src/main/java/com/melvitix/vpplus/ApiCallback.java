package com.melvitix.vpplus;

/**
 * Callback of the fragments' API requests (BaseFragment.requestData).
 */
public abstract class ApiCallback extends ResponseHandler {
}
