/*
 * Sends the app's API calls through one shared Volley queue and turns the JSON replies into
 * success or failure callbacks. volleyHttpGet and volleyHttpPost both go through volleyHttp, which
 * builds the URL and form body with getQuery and encode. A reply with code 1 goes to
 * ResponseCallBack; any other reply, or a transport error, goes to onError, which calls the
 * ErrorListener and shows a toast. volleyUploadImg instead sends one file as multipart through the
 * nested MultipartRequest and hands back the raw reply string. Both request builders disable
 * caching and retries.
 */
package com.brinevo.gshop.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brinevo.gshop.common.ResponseListener;
import com.brinevo.gshop.common.ServiceConfig;
import com.brinevo.gshop.manager.MultipartRequestEntity;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 *  网络请求工具类(Volley)
 *  所有接口: GET {root}/api?OPT=xxx&k=v... (带密码的用表单 POST {root}/api) 返回 {"code":1,"message":"..."...}，code==1 为成功
 */
public class NetWorkUtils {

    /**
     * Per-attempt socket timeout; with zero retries, a request that gets no answer within 10 s is
     * reported once as NETWORK_ERROR.
     */
    private static final int TIMEOUT_MS = 10 * 1000;
    private static final String NETWORK_ERROR = "网络连接失败，请稍后重试";
    private static final String REQUEST_FAILED = "请求失败";

    /**
     * Created lazily by getRequestQueue and then shared by all requests for the life of the
     * process.
     */
    private static RequestQueue requestQueue;

    /**
     * 请求成功(code==1)回调，整个返回的JSON对象
     */
    public interface ResponseCallBack {
        void response(JSONObject obj);
    }

    /**
     * 请求失败回调，失败原因
     */
    public interface ErrorListener {
        void errorCallBack(String msg);
    }

    /**
     * Synchronized so two threads asking at once cannot build two queues; the application context
     * is used so the queue does not keep the first caller's activity alive.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * {root}/api?k=v&... 参数按 UTF-8 编码
     */
    private static String getApiUrl(Map<String, String> params) {
        // An empty or null map gives just {root}/api with no '?'; POST passes null here, so its
        // parameters never appear in the URL.
        String query = getQuery(params);
        return ServiceConfig.getRootUrl() + "/api" + (query.isEmpty() ? "" : "?" + query);
    }

    /**
     * k=v&... 参数按 UTF-8 编码(URL 的查询串，或 POST 的表单正文)
     */
    private static String getQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs are joined in the map's iteration order, with '&' only between pairs; for
                // a map iterating OPT=123 then name="a b", the result is "OPT=123&name=a+b".
                query.append(query.length() == 0 ? "" : "&").append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return query.toString();
    }

    private static String encode(String value) {
        try {
            // A null key or value is sent as an empty string, so a null value still yields "k=",
            // and URLEncoder turns spaces into '+'.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset on every JVM, so this branch exists only to satisfy the
            // checked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * 失败: 回调 errorListener(可以为 null) 并提示
     */
    private static void onError(Context context, String msg, ErrorListener errorListener) {
        // The listener runs before the toast, and the toast is shown whether or not a listener is
        // given, so every failure produces one toast here.
        if (errorListener != null) {
            errorListener.errorCallBack(msg);
        }
        ToastUtils.showShort(context, msg);
    }

    /**
     * GET 请求，成功(code==1)时在主线程回调 callBack.response(obj)
     */
    public static void volleyHttpGet(final Context context, Map<String, String> params,
                                     final ResponseCallBack callBack, final ErrorListener errorListener) {
        volleyHttp(Request.Method.GET, context, params, callBack, errorListener);
    }

    /**
     * POST 请求，参数放在表单正文里而不在 URL 中(密码等不进 URL 和服务器日志)，回调同 volleyHttpGet
     */
    public static void volleyHttpPost(final Context context, Map<String, String> params,
                                      final ResponseCallBack callBack, final ErrorListener errorListener) {
        volleyHttp(Request.Method.POST, context, params, callBack, errorListener);
    }

    private static void volleyHttp(int method, final Context context, final Map<String, String> params,
                                   final ResponseCallBack callBack, final ErrorListener errorListener) {
        // The form body is built for both methods, but only GET puts the parameters in the URL;
        // for POST the URL is bare and the parameters travel only in this body.
        final String body = getQuery(params);
        JsonObjectRequest request = new JsonObjectRequest(method, getApiUrl(method == Request.Method.GET ? params : null), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        // optInt gives 0 when code is missing or not a number, so such replies
                        // count as failures; e.g. {"code":0,"message":"原密码错误"} toasts that
                        // message, and {"code":0} toasts REQUEST_FAILED.
                        if (obj.optInt("code") == 1) {
                            callBack.response(obj);
                        } else {
                            String msg = obj.optString("message");
                            onError(context, TextUtils.isEmpty(msg) ? REQUEST_FAILED : msg, errorListener);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley error, including timeouts, non-2xx statuses and unparseable
                        // JSON, gets the same generic network message; no server text is read
                        // here.
                        onError(context, NETWORK_ERROR, errorListener);
                    }
                }) {
            @Override
            public String getBodyContentType() {
                // Replaces the JSON content type JsonObjectRequest would declare, so the server
                // reads the body as an ordinary form post.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                // Encoded as UTF-8 bytes to match the charset declared in the content type.
                return body.getBytes(StandardCharsets.UTF_8);
            }
        };
        // With caching off, a GET is never answered with a stored earlier reply.
        request.setShouldCache(false);
        // 不自动重试，避免重复提交(下单、支付等)
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }

    /**
     * 上传图片: POST {root}/api?params，multipart/form-data，文件字段 "uploadimg"
     * 返回的原始字符串交给 listener.onResponse，失败交给 listener.onErrorResponse
     */
    public static void volleyUploadImg(Context context, String path, ResponseListener<String> listener,
                                       Map<String, String> params) {
        // Unlike the JSON calls, params go into the URL here and the file travels alone in the
        // multipart body; the reply reaches the listener as a raw string, with no check of code.
        MultipartRequest request = new MultipartRequest(getApiUrl(params), new MultipartRequestEntity(path), listener);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue(context).add(request);
    }

    /**
     * 单文件 multipart/form-data 请求，文件在发送时才读取
     */
    private static class MultipartRequest extends Request<String> {
        /**
         * Built once per request from the current time; the same value is used in the content type
         * header and in both body markers.
         */
        private final String boundary = "----GshopBoundary" + System.currentTimeMillis();
        private final MultipartRequestEntity entity;
        private final Response.Listener<String> listener;

        MultipartRequest(String url, MultipartRequestEntity entity, ResponseListener<String> listener) {
            // The same listener object is passed to Request as its error listener and kept for
            // success, so ResponseListener receives both outcomes.
            super(Method.POST, url, listener);
            this.entity = entity;
            this.listener = listener;
        }

        @Override
        public String getBodyContentType() {
            return "multipart/form-data; boundary=" + boundary;
        }

        @Override
        public byte[] getBody() {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // One part only: an opening boundary line, the Content-Disposition naming the
                // field and file, the content type and a blank line, then the raw bytes, closed by
                // the final "--boundary--" marker.
                String head = "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entity.getName()
                        + "\"; filename=\"" + entity.getFileName() + "\"\r\n"
                        + "Content-Type: " + entity.getMime() + "\r\n\r\n";
                bos.write(head.getBytes("UTF-8"));
                // The whole content from entity.getValue() is copied into the in-memory body when
                // Volley asks for it at send time.
                bos.write(entity.getValue());
                bos.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                return bos.toByteArray();
            } catch (Exception e) {
                // 文件读取失败，Volley 会转成 VolleyError 交给 onErrorResponse
                throw new RuntimeException(e);
            }
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // The charset comes from the reply's Content-Type header, with UTF-8 when none is
                // named; if the named charset is unsupported, the catch falls back to the platform
                // default.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            // Volley delivers this on the main thread with the string decoded above.
            listener.onResponse(response);
        }
    }
}
