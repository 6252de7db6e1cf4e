package com.telnevan.frame.comn.callback;

import com.activeandroid.query.Delete;
import com.telnevan.frame.comn.model.BaseHttpCache;
import com.telnevan.frame.comn.model.BaseHttpRequest;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a BaseHttp/HttpGet reply on the main thread. A 2xx reply comes to onResponse, which
 * parses it and calls onSuccess (the caller checks the reply's code); a failed connection or a
 * non-2xx reply comes to onFailure, which calls onFail. Either way the submit dialog is dismissed
 * and a write's repeat guard is released first.
 */
public class HttpCallBack {
    private String port;
    private int requestType;
    /**
     * Starts at 1, and the cache is kept by port and page.
     */
    private int page = 1;
    private XDialogSubmit submit;

    public void onSuccess(JSONObject json) {
    }

    public void onFail() {
    }

    /**
     * The request ends before onFail, so a retry started there is not blocked by the repeat guard.
     */
    public void onFailure() {
        endRequest();
        onFail();
    }

    public void onResponse(String response) {
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            endRequest();
            onFail();
            return;
        }
        // Only parsable replies are cached. The old row for this port and page is deleted first,
        // so each pair keeps one row.
        if (getCache()) {
            new Delete().from(BaseHttpCache.class).where("port = ? and page = ?", port, page).execute();
            new BaseHttpCache(port, page, response).save();
        }
        // The request ends before onSuccess, so onSuccess can send another write to the same port.
        endRequest();
        onSuccess(json);
    }

    /**
     * Byte replies only end the request. Override this to use the bytes.
     */
    public void onResponse(byte[] response) {
        endRequest();
    }

    /**
     * Shows the dialog (if it is not up yet) until the reply arrives.
     */
    public HttpCallBack setSubmit(XDialogSubmit submit) {
        this.submit = submit;
        // A dialog already showing is reused as it is. Passing a null submit throws here.
        if (!submit.isShowing())
            submit.show();
        return this;
    }

    public boolean hasSubmit() {
        return submit != null;
    }

    /**
     * Ends the request: dismisses the submit dialog and, for a write, releases the repeat guard.
     */
    public void endRequest() {
        if (submit != null && submit.isShowing())
            submit.dismiss();
        // Only writes release the guard. Every row for this port goes, not just this request's
        // row.
        if (requestType == 1)
            new Delete().from(BaseHttpRequest.class).where("port = ?", port).execute();
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * 0 for a query, 1 for a write (held by the repeat guard).
     */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    /**
     * 0 delivers the reply as text, 1 as bytes.
     */
    public int getResponseType() {
        return 0;
    }

    /**
     * True to keep the reply's first page and hand it to onSuccess before the next request's
     * reply.
     */
    public boolean getCache() {
        return false;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
