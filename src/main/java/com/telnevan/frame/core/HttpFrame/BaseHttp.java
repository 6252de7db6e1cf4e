package com.telnevan.frame.core.HttpFrame;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpCache;
import com.telnevan.frame.comn.model.BaseHttpRequest;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's requests to its backend: POSTs of a JSON body (the params plus "num" = the path and
 * the signing keys) to the base URL + path, with the app's headers. Replies reach the HttpCallBack
 * on the main thread.
 */
public class BaseHttp {
    /**
     * The media type of every body createRequestBody builds.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static BaseHttp instance;
    private Config config;

    /**
     * The lock makes concurrent first calls share one instance.
     */
    public static BaseHttp getInstance() {
        synchronized (BaseHttp.class) {
            if (instance == null)
                instance = new BaseHttp();
            return instance;
        }
    }

    /**
     * Set up once when the app starts. Write guards a previous run left behind are dropped, since
     * no request of that run is still in flight.
     */
    public void init(String baseUrl) {
        // Until this runs config is null, so a query, write or upload before init throws a
        // NullPointerException.
        config = new Config(baseUrl, new OkHttpClient());
        // Calling init again while writes are in flight also drops their guards, so repeats of
        // those writes go through.
        new Delete().from(BaseHttpRequest.class).execute();
    }

    public Config getConfig() {
        return config;
    }

    public void query(String path, JSONObject params, HttpCallBack httpCallBack) {
        // The callback gets its path and kind (0 for queries and uploads, 1 for writes) before the
        // body is built and the request is sent.
        httpCallBack.setPort(path);
        httpCallBack.setRequestType(0);
        post(config.getBaseUrl() + path, createRequestBody(path, params, httpCallBack), httpCallBack);
    }

    public void write(String path, JSONObject params, HttpCallBack httpCallBack) {
        write(null, path, params, httpCallBack);
    }

    /**
     * Like query, but refused while a write to the same path is in flight; with an activity, a
     * submit dialog shows until the reply.
     */
    public void write(Activity activity, String path, JSONObject params, HttpCallBack httpCallBack) {
        // A refused write sends nothing and gets no reply; the callback only sees endRequest.
        if (repeatHttpInterceptor(path, activity, httpCallBack))
            return;
        httpCallBack.setPort(path);
        httpCallBack.setRequestType(1);
        post(config.getBaseUrl() + path, createRequestBody(path, params, httpCallBack), httpCallBack);
    }

    /**
     * A multipart POST: one part per {"name": form field, "file": File}, plus "num" and the
     * signing keys, sent like a query (the app's one upload asks for no repeat guard).
     */
    public void uploadFile(Activity activity, String path, boolean interceptor, List<HashMap<String, Object>> fileList, HttpCallBack httpCallBack) {
        httpCallBack.setPort(path);
        httpCallBack.setRequestType(0);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        JSONObject json = new JSONObject();
        try {
            json.put("num", path);
            // Signing gets null params here, so the keys are made from "num" alone.
            json = Util.createV2HttpKey(json, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Multipart fields are text, so optString turns each value of the signed object into a
            // string.
            builder.addFormDataPart(key, json.optString(key));
        }
        for (HashMap<String, Object> item : fileList) {
            // Each item needs a File under "file" and a String under "name"; otherwise this throws
            // ClassCastException or NullPointerException.
            File file = (File) item.get("file");
            builder.addFormDataPart((String) item.get("name"), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        // Uploads skip cacheInterceptor, so no kept reply is delivered for them.
        post(config.getBaseUrl() + path, builder.build(), httpCallBack);
    }

    public RequestBody createRequestBody(String port, JSONObject params, HttpCallBack httpCallBack) {
        // Runs before the body is built, so a kept first page reaches onSuccess synchronously, on
        // the caller's thread, before the request goes out.
        cacheInterceptor(port, params, httpCallBack);
        JSONObject json = new JSONObject();
        try {
            // Order matters: "num", then the signing keys, then the params, so a param with the
            // same name as either replaces it.
            json.put("num", port);
            json = Util.createV2HttpKey(json, params);
            json = setRequestBodyParams(json, params);
        } catch (JSONException e) {
            // If signing throws, the params are not copied and the body carries only "num".
            e.printStackTrace();
        }
        return RequestBody.create(JSON, json.toString());
    }

    /**
     * Copies every key of params (which may be null) into target.
     */
    public JSONObject setRequestBodyParams(JSONObject target, JSONObject params) {
        if (params == null)
            return target;
        try {
            Iterator<String> it = params.keys();
            while (it.hasNext()) {
                String key = it.next();
                target.put(key, params.get(key));
            }
        } catch (JSONException e) {
            // Keys copied before a failing put stay in target; the rest are dropped.
            e.printStackTrace();
        }
        return target;
    }

    /**
     * For a callback that keeps its replies (getCache()), the page is taken from the params, and a
     * first page's kept reply goes to onSuccess before the request is sent.
     */
    public void cacheInterceptor(String url, JSONObject params, HttpCallBack httpCallBack) {
        if (httpCallBack.getCache() && !Util.isEmpty(url)) {
            // Null params or no "page" key count as page 1; {"page": 3} sets 3 and reads no kept
            // reply.
            httpCallBack.setPage(params != null ? params.optInt("page", 1) : 1);
            if (httpCallBack.getPage() == 1) {
                // One kept reply per path and page; executeSingle gives null when there is none.
                BaseHttpCache baseHttpCache = new Select().from(BaseHttpCache.class).where("port = ? and page = ?", url, httpCallBack.getPage()).executeSingle();
                if (baseHttpCache != null) {
                    try {
                        httpCallBack.onSuccess(new JSONObject(baseHttpCache.getResponseParams()));
                    } catch (JSONException e) {
                        // A kept reply that is not valid JSON is skipped, and the request still
                        // goes out.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * True when a write to port is already in flight: the new one is then not sent. Otherwise
     * records this one until its reply, with a submit dialog when an activity is given.
     */
    public boolean repeatHttpInterceptor(String port, Activity ac, HttpCallBack httpCallBack) {
        // The guard is a BaseHttpRequest row per path, so it holds across every caller in the app,
        // not just this callback.
        if (new Select().from(BaseHttpRequest.class).where("port = ?", port).executeSingle() != null) {
            // a dialog the caller already put up for this request goes again
            httpCallBack.endRequest();
            return true;
        }
        // From here on every write to this path is refused until this row is deleted.
        new BaseHttpRequest(port).save();
        // A submit dialog the callback already has is kept rather than replaced.
        if (ac != null && !httpCallBack.hasSubmit())
            httpCallBack.setSubmit(new XDialogSubmit(ac));
        return false;
    }

    private void post(String url, RequestBody body, final HttpCallBack httpCallBack) {
        // Language and token are read on every request, so a changed setting applies to the next
        // one; a missing one goes as "". The version code goes as "0" when package info cannot be
        // read.
        Request request = new Request.Builder()
                .header("user-agent", "android")
                .addHeader("content-type", "application/json;charset:utf-8")
                .addHeader("language", BaseSP.getInstance().getString("language"))
                .addHeader("token", BaseSP.getInstance().getString("token"))
                .addHeader("version-code", "" + AndroidUtil.getVersionCode(BaseInitData.applicationContext))
                .post(body)
                .url(url)
                .build();
        // enqueue runs on OkHttp's own threads; each outcome is posted to the main thread.
        config.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception is not passed on; the callback only learns that the request
                // failed.
                toMainThread(httpCallBack::onFailure);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path; the body is read here, off the
                // main thread, before anything is posted.
                try (ResponseBody responseBody = response.body()) {
                    // A non-2xx status counts as a failure, and its body is not read.
                    if (!response.isSuccessful()) {
                        toMainThread(httpCallBack::onFailure);
                    } else if (httpCallBack.getResponseType() == 1) {
                        byte[] bytes = responseBody.bytes();
                        toMainThread(() -> httpCallBack.onResponse(bytes));
                    } else {
                        String text = responseBody.string();
                        toMainThread(() -> httpCallBack.onResponse(text));
                    }
                } catch (IOException e) {
                    toMainThread(httpCallBack::onFailure);
                }
            }
        });
    }

    private static void toMainThread(Runnable runnable) {
        // Runs after the main thread's current work, even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The backend's base URL (ending in "/") and the client every request goes through.
     */
    public static class Config {
        /**
         * Set once per init and never changed afterwards.
         */
        private final String baseUrl;
        private final OkHttpClient client;

        public Config(String baseUrl, OkHttpClient client) {
            this.baseUrl = baseUrl;
            this.client = client;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public OkHttpClient getClient() {
            return client;
        }
    }
}
