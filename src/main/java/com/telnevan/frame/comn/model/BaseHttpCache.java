/*
 * Stores a reply as an ActiveAndroid row keyed by request path and page; HttpCallBack deletes the
 * matching row before saving a new one.
 */
package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The last reply of a cached request, by path and page.
 */
@Table(name = "BaseHttpCache")
public class BaseHttpCache extends Model {
    @Column(name = "port")
    private String port;
    @Column(name = "page")
    private int page;
    @Column(name = "responseParams")
    private String responseParams;

    /**
     * ActiveAndroid needs the no-argument constructor to build the rows it loads.
     */
    public BaseHttpCache() {
    }

    public BaseHttpCache(String port, int page, String responseParams) {
        this.port = port;
        this.page = page;
        this.responseParams = responseParams;
    }

    public String getResponseParams() {
        return responseParams;
    }
}
