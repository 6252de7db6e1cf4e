/*
 * Sends requests to the app's backend over the OkHttp client configured in BaseHttp. GET calls
 * sign their parameters and append them as a query string after a cache step. getHttpArray and
 * query build POST bodies instead. Every request carries the same headers, including language and
 * token, which are read from BaseSP at send time. Replies arrive on OkHttp's worker thread, and
 * OkhttpCallback passes them to the HttpCallBack on the Android main thread as a string or as
 * bytes, depending on the callback's response type.
 */
package com.garsario.lib_comn.util;

import android.app.Activity;
import android.net.Uri;

import com.activeandroid.query.Select;
import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpCache;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.Util;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGet {

    private static HttpGet instance;

    /**
     * Lazily creates the one shared instance. The check and the creation both run under the class
     * lock, so two threads cannot each create one.
     */
    public static HttpGet getInstance() {
        synchronized (HttpGet.class) {
            if (instance == null)
                instance = new HttpGet();
            return instance;
        }
    }

    public void getHttp(String port, HttpCallBack httpCallBack) {
        getHttp(port, null, httpCallBack);
    }

    /**
     * Records the port and request type on the callback before the URL is extended, so the
     * callback keeps the bare port rather than the one carrying a query string. Parameters are
     * attached only when the object has at least one key.
     */
    public void getHttp(String port, JSONObject params, HttpCallBack httpCallBack) {
        httpCallBack.setPort(port);
        httpCallBack.setRequestType(0);

        if (params != null && params.length() > 0) {
            port = attachHttpGetParams(port, params, httpCallBack);
        }
        get(port, httpCallBack);
    }

    public void getHttpInterceptor(String port, JSONObject params, HttpCallBack httpCallBack) {
        getHttpInterceptor(null, port, params, httpCallBack);
    }

    /**
     * BaseHttp decides whether this port is a repeated submission for the activity, which may be
     * null. On a true result this method sends nothing.
     */
    public void getHttpInterceptor(Activity ac, String port, JSONObject params, HttpCallBack httpCallBack) {
        boolean isInterceptor = BaseHttp.getInstance().repeatHttpInterceptor(port, ac, httpCallBack);
        if (!isInterceptor) {
            //防重复提交拦截器
            httpCallBack.setPort(port);
            httpCallBack.setRequestType(1);

            getHttp(port, params, httpCallBack);
        }
    }

    /**
     * The url is appended to the configured base URL, so callers pass a path, possibly already
     * carrying the query string from attachHttpGetParams.
     */
    public void get(String url, final HttpCallBack httpCallBack) {
        Request.Builder builder = new Request.Builder()
                .header("user-agent", "android")
                .addHeader("content-type", "application/json;charset:utf-8")
                .addHeader("language", BaseSP.getInstance().getString("language"))
                .addHeader("token", BaseSP.getInstance().getString("token"))
                .addHeader("version-code", "" + AndroidUtil.getVersionCode(BaseInitData.applicationContext))
                .get()
                .url(BaseHttp.getInstance().getConfig().getBaseUrl() + url);
        OkHttpClient mOkHttpClient = BaseHttp.getInstance().getConfig().getClient();
        Request request = builder.build();
        mOkHttpClient.newCall(request).enqueue(new OkhttpCallback(httpCallBack));
    }

    /**
     * Unlike get, post uses the url exactly as given, without the base URL.
     */
    private void post(final String url, final RequestBody body, final HttpCallBack httpCallBack) {
        Request.Builder builder = new Request.Builder()
                .header("user-agent", "android")
                .addHeader("content-type", "application/json;charset:utf-8")
                .addHeader("language", BaseSP.getInstance().getString("language"))
                .addHeader("token", BaseSP.getInstance().getString("token"))
                .addHeader("version-code", "" + AndroidUtil.getVersionCode(BaseInitData.applicationContext))
                .post(body)
                .url(url);
        OkHttpClient mOkHttpClient = BaseHttp.getInstance().getConfig().getClient();
        Request request = builder.build();
        mOkHttpClient.newCall(request).enqueue(new OkhttpCallback(httpCallBack));
    }

    //用于判断post使用的MediaType 中的String字段
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Carries one request's HttpCallBack and forwards OkHttp's background results to it on the
     * main thread.
     */
    public class OkhttpCallback implements Callback {
        private HttpCallBack httpCallBack;

        OkhttpCallback(HttpCallBack httpCallBack) {
            this.httpCallBack = httpCallBack;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Emitting a dummy value and observing on the main thread moves the onFailure call
            // there; the value itself is ignored.
            Flowable.just("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws IOException {
                            httpCallBack.onFailure();
                        }
                    });
        }

        @Override
        public void onResponse(final Call call, final Response response) throws IOException {
            // Non-2xx responses are reported as plain failure with no body or code; their body is
            // closed unread.
            if (response.isSuccessful()) {
                // The body is read in full on the OkHttp thread before switching threads, because
                // string() and bytes() consume and close it. Type 0 delivers text, type 1 delivers
                // raw bytes, and any other type delivers nothing.
                if (httpCallBack.getResponseType() == 0) {
                    Flowable.just(response.body().string())
                            .onBackpressureBuffer()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws IOException {
                                    httpCallBack.onResponse(s);
                                }
                            });
                } else if (1 == httpCallBack.getResponseType()) {
                    Flowable.just(response.body().bytes())
                            .onBackpressureBuffer()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<byte[]>() {

                                @Override
                                public void accept(byte[] bytes) throws Exception {
                                    httpCallBack.onResponse(bytes);
                                }
                            });
                }
            } else {
                response.close();
                Flowable.just("")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws IOException {
                                httpCallBack.onFailure();
                            }
                        });
            }
        }


    }

    /**
     * Lets BaseHttp run its cache step first. It then builds the signed parameter object, starting
     * with num set to the path, adding the fields from Util.createV2HttpKey and then the caller's
     * params. Each pair becomes key=encoded value, with pairs joined by "&" after a "?".
     */
    public static String attachHttpGetParams(String url, JSONObject params, HttpCallBack httpCallBack) {
        BaseHttp.getInstance().cacheInterceptor(url, params, httpCallBack);

        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("num", "" + url);
            paramsJson = Util.createV2HttpKey(paramsJson, params);
            paramsJson = BaseHttp.getInstance().setRequestBodyParams(paramsJson, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuffer stringBuffer = new StringBuffer();
        // If a step returned null or a JSON error left the object empty, the url is returned
        // without a query string.
        if (paramsJson != null && paramsJson.length() > 0) {
            stringBuffer.append("?");
            Iterator iterator = paramsJson.keys();
            // Values are URL encoded, so "&", "=" or spaces in a value stay part of it.
            for (int i = 0; i < paramsJson.length(); i++) {
                // The index only decides where "&" goes; the keys come from the iterator, which is
                // advanced once per pass.
                String key = iterator.next().toString();
                stringBuffer.append(key + "=" + Uri.encode(paramsJson.optString(key)));
                if (i != paramsJson.length() - 1) {
                    stringBuffer.append("&");
                }

            }
        }
        url += stringBuffer.toString();
        return url;
    }


    /**
     * POSTs to the base URL plus port; createRequestArrayBody signs each array element separately.
     */
    public void getHttpArray(String port, JSONArray params, HttpCallBack httpCallBack) {
        httpCallBack.setPort(port);
        httpCallBack.setRequestType(0);
        String url = BaseHttp.getInstance().getConfig().getBaseUrl() + port;
        RequestBody requestBody = createRequestArrayBody(port, params, httpCallBack);
        post(url, requestBody, httpCallBack);
    }

    /**
     * BaseHttp.createRequestBody does the body building and any cache step, and the port itself is
     * posted as the URL.
     */
    public void query(String port, JSONObject params, HttpCallBack httpCallBack) {
        httpCallBack.setPort(port);
        httpCallBack.setRequestType(0);
        RequestBody requestBody = BaseHttp.getInstance().createRequestBody(port, params, httpCallBack);
        post(port, requestBody, httpCallBack);
    }

    /**
     * Each element is sent signed with num and its key; systemParams is built but never added to
     * the body.
     */
    public RequestBody createRequestArrayBody(String port, JSONArray params, HttpCallBack httpCallBack) {
        try {
            if (params == null) {
                // A null array becomes empty, so the body is "[]" and the cache step treats it as
                // page 1.
                params = new JSONArray();
            }
            JSONObject systemParams = new JSONObject();
            systemParams.put("timestamp", "" + System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A cached page-1 reply may reach the callback here, before the request has been sent.
        cacheArrayInterceptor(port, params, httpCallBack);

        JSONArray handlerParams = new JSONArray();
        for (int j = 0; j < params.length(); j++) {
            JSONObject paramsJson = params.optJSONObject(j);
            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("num", "" + port);
                requestJson = Util.createV2HttpKey(requestJson, paramsJson);
                requestJson = setRequestBodyParams(requestJson, paramsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The body keeps the order of the elements in params.
            handlerParams.put(requestJson);
        }
        return RequestBody.create(JSON, handlerParams.toString());
    }


    /**
     * Runs only when the callback asks for caching and the port is non-empty. For page 1 it looks
     * up the stored reply for this port in the BaseHttpCache table and, if found, passes it to
     * onSuccess at once, ahead of the network reply. A first element without a page key gives
     * optInt 0, so page becomes 0 and no lookup happens. [{page:3}] sets page 3 and also skips the
     * lookup.
     */
    public void cacheArrayInterceptor(String port, JSONArray params, HttpCallBack httpCallBack) {
        if (httpCallBack.getCache() && !Util.isEmpty(port)) {
            // An empty array, or a first element that is not an object, counts as page 1.
            if (params != null && params.optJSONObject(0) != null && 1 != params.optJSONObject(0).optInt("page")) {
                httpCallBack.setPage(params.optJSONObject(0).optInt("page"));
            } else {
                httpCallBack.setPage(1);
            }
            if (httpCallBack.getPage() == 1) {
                BaseHttpCache baseHttpCache = new Select().from(BaseHttpCache.class).where("port = ? and page = ?", port, httpCallBack.getPage()).executeSingle();
                if (baseHttpCache != null) {
                    try {
                        // A stored reply that is not valid JSON is logged and nothing is
                        // delivered.
                        JSONObject responseJson = new JSONObject(baseHttpCache.getResponseParams());
                        httpCallBack.onSuccess(responseJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Copies every key of paramsJson into requestJson, overwriting keys of the same name,
     * including num. Because the return sits in finally, any exception, including one from a null
     * paramsJson, stops the copy early and the partly filled object is still returned.
     */
    public JSONObject setRequestBodyParams(JSONObject requestJson, JSONObject paramsJson) {
        try {
            Iterator it = paramsJson.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                requestJson.put(key, paramsJson.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            return requestJson;
        }
    }


}
