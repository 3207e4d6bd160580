/*
 * Implements the HTTP transport on OkHttp with form, JSON and query-string requests. The
 * asynchronous methods enqueue the call and report from OkHttp's callback thread. The Block
 * methods execute on the calling thread and report before they return. Every outcome goes through
 * the inherited onSuccess or onError with the caller's tag, and all instances share one static
 * client.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 使用OkHttpClient 发送网络请求,主要封装  get,post
 * 包括 json 和 用map封装的两种post方式
 * Block 代表 同步的方式
 * 建议用业务model 封装 回调，
 */

public class OkHttpTransceiver extends HttpTranseiver {

    private static final String TAG = "OkHttpTransceiver";

    private static final int SUCCESSCODE = 200;
    /**
     * 异常状态码
     */
    private static final int ERRORCODE = 200;

    /**
     * Shared by every instance; the constructor only reassigns it to the lazily built client.
     */
    private static OkHttpClient okHttpClient;

    private String cookie;

    private static OkHttpTransceiver OkHttpTransceiverUtils;

    /**
     * Double-checked lazy singleton; the public constructor still allows separate instances, and
     * those share the same client.
     */
    public static OkHttpTransceiver getInstance() {
        if (OkHttpTransceiverUtils == null) {
            synchronized (OkHttpTransceiver.class) {
                if (OkHttpTransceiverUtils == null) {
                    OkHttpTransceiverUtils = new OkHttpTransceiver();
                }
            }
        }
        return OkHttpTransceiverUtils;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Only the connect timeout is set, to 3000 ms; read and write timeouts keep OkHttp's
            // defaults.
            okHttpClient = builder.connectTimeout(3000, TimeUnit.MILLISECONDS).build();
        }
        return okHttpClient;
    }

    public OkHttpTransceiver() {
        okHttpClient = OkHttpTransceiver.getOkHttpClient();
    }


    /**
     * 异步Post请求
     *
     * @param map 键值对
     */
    @Override
    public void post(String tag, String url, final Map<String, String> map) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null or empty map gives an empty form body; null values are sent as empty strings, so
        // key k with null becomes k=.
        if (map != null && map.size() > 0) {
            for (String s : map.keySet()) {
                String value = map.get(s);
                if (null == value) {
                    value = "";
                }
                builder.add(s, value);
            }
        }
        Log.e("OkHttpUtils··POST··>>>>", url);
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; the result is reported later on an OkHttp worker thread, so
        // callbacks run off the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                OkHttpTransceiver.this.onError(tag, e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read before the status check so that error responses also pass their
                // text to onError; isSuccessful covers codes 200 to 299.
                String str = response.body().string();
                if (response.isSuccessful()) {
                    OkHttpTransceiver.this.onSuccess(tag, str);
                } else {
                    OkHttpTransceiver.this.onError(tag, str);
                }
            }
        });
    }

    /**
     * 同步Post请求
     * 这里提供同步功能，用来规避 网络库中的 异步的问题
     */
    @Override
    public boolean postBlock(final String tag,final String url, final Map<String, String> map) {
        // Returns true only after a 2xx body has gone to onSuccess; every other path reports
        // through onError and returns false. Because call.execute blocks, this must not run on
        // Android's main thread.
        boolean result = false;
        try {
            FormBody.Builder builder = new FormBody.Builder();
            if (map != null && map.size() > 0) {
                for (String s : map.keySet()) {
                    String value = map.get(s);
                    if (null == value) {
                        value = "";
                    }
                    builder.add(s, value);
                }
            }
            Request request = new Request.Builder().url(url).post(builder.build()).build();
            Call call = okHttpClient.newCall(request);
            Response res = call.execute();
            if (res == null) {
                this.onError(tag, "response is null");
            } else {
                if (res.isSuccessful()) {
                    okhttp3.ResponseBody body = res.body();
                    this.onSuccess(tag, body.string());
                    result = true;
                } else {
                    this.onError(tag, res.body().string());
                }

            }
        } catch (Exception e) {
            Log.e(TAG, "postBlock:" + e.getMessage());
            this.onError(tag, "postBlock:" + e.getMessage());
        }
        return result;
    }


    /*------------------------------------------------------------------post请求 json-----------------------------------------------------------------------------------------------------------*/

    /**
     * 异步POST请求,json参数
     *
     * @param json json封装的key:value参数
     */
    @Override
    public void postJson(String tag, String url, final String json) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Log.e("OkHttpUtils··JSON··>>>>", url);
        // URLs containing terminallist get fixed paging appended, so a path ending in terminallist
        // becomes terminallist?pageNum=1&pageSize=10000, asking for up to 10000 entries in one
        // page.
        if (url.contains("terminallist")) {
            url = url + "?pageNum=1&pageSize=10000";
        }
        Request request = new Request.Builder().url(url).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkHttpTransceiver.this.onError(tag, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                if (response.isSuccessful()) {
                    OkHttpTransceiver.this.onSuccess(tag, str);
                } else {
                    OkHttpTransceiver.this.onError(tag, str);
                }
            }
        });
    }

    /**
     * 同步POST请求,json参数
     */
    @Override
    public void postJsonBlock(final String tag, String url, final String json) {
        // Works like postJson but is synchronous and returns nothing; it does not add the
        // terminallist paging, and any exception is reported through onError.
        try {
            final RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
            Log.e("OkHttpUtils··JSON··>>>>", url);
            Request request = new Request.Builder().url(url).post(body).build();
            Call call = okHttpClient.newCall(request);
            Response res = call.execute();
            if (res == null) {
                this.onError(tag, "response is null");
            } else {
                if (res.isSuccessful()) {
                    this.onSuccess(tag, res.body().string());
                } else {
                    this.onError(tag, res.body().string());
                }
            }
        } catch (Exception e) {
            this.onError(tag, "postjsonBlock method:" + e.getMessage());
        }
    }

    /*-----------------------------------------------------------------GET请求-----------------------------------------------------------------------------*/

    /**
     * 异步Get请求
     *
     * @param map 键值对
     */
    @Override
    public void get(String tag, String url, Map<String, String> map) {
        if (map != null && map.size() > 0) {
            // Builds url?k1=v1&k2=v2& from the map in its iteration order, with keys and values
            // appended exactly as given; for example a=1, b=null gives url?a=1&b=.
            StringBuffer urlbuffer = new StringBuffer(url);
            urlbuffer.append("?");
            for (String s : map.keySet()) {
                urlbuffer.append(s);
                urlbuffer.append("=");
                String value = map.get(s);
                if (null == value) {
                    value = "";
                }
                urlbuffer.append(value);
                urlbuffer.append("&");
            }
            // Cutting the last character drops only the trailing &; this branch runs only when at
            // least one pair was added, so the ? is never removed.
            url = urlbuffer.toString().substring(0, urlbuffer.length() - 1);
        }
        Log.e("OkHttpTransceiver", url);
        final Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkHttpTransceiver.this.onError(tag, e.getMessage());
                Log.e("OkHttpTransceiver", "get错误为：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                if (response.isSuccessful()) {
                    OkHttpTransceiver.this.onSuccess(tag, str);
                } else {
                    OkHttpTransceiver.this.onError(tag, str);
                }
                Log.e("OkHttpTransceiver", "get返回值为：" + str + "\n" + response.toString());

            }
        });
    }

    /**
     * 同步Get请求
     *
     * @param map 键值对
     */
    @Override
    public boolean getBlock(String tag, String url, Map<String, String> map) {
        // Unlike postBlock, an exception here is only logged: no callback fires and the method
        // returns false, so callers have to check the result.
        boolean result = false;
        try {
            if (map != null && map.size() > 0) {
                StringBuffer urlbuffer = new StringBuffer(url);
                urlbuffer.append("?");
                for (String s : map.keySet()) {
                    urlbuffer.append(s);
                    urlbuffer.append("=");
                    String value = map.get(s);
                    if (null == value) {
                        value = "";
                    }
                    urlbuffer.append(value);
                    urlbuffer.append("&");
                }
                // Uses the same query building as get, including the trailing & that is cut off.
                url = urlbuffer.toString().substring(0, urlbuffer.length() - 1);
            }
            Request request = new Request.Builder().url(url).build();
            Call call = okHttpClient.newCall(request);
            Response res = call.execute();
            if (res == null) {
                this.onError(tag, "response is null");
            } else {
                if (res.isSuccessful()) {
                    this.onSuccess(tag, res.body().string());
                    result = true;
                } else {
                    this.onError(tag, res.body().string());
                }
            }

        } catch (Exception e) {
            Log.e("OkHttpTransceiver", "getBlock method:" + e.getMessage());
        }
        return result;
    }
}
