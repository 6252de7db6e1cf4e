package com.telnevan.frame.comn.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A write request in flight (BaseHttp's repeat guard); the row goes when its reply arrives.
 */
@Table(name = "BaseHttpRequest")
public class BaseHttpRequest extends Model {
    @Column(name = "port")
    private String port;

    /**
     * ActiveAndroid needs a no-argument constructor to build rows it loads from the table.
     */
    public BaseHttpRequest() {
    }

    public BaseHttpRequest(String port) {
        this.port = port;
    }
}
