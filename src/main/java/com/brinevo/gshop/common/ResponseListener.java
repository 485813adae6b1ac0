/*
 * Joins Volley's success and error callbacks in one type, so one object can serve as both
 * listeners.
 */
package com.brinevo.gshop.common;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 *  网络请求回调(成功/失败)
 */
public interface ResponseListener<T> extends Response.Listener<T>, Response.ErrorListener {

    @Override
    void onResponse(T response);

    @Override
    void onErrorResponse(VolleyError error);
}
