/*
 * Holds thirteen private fields, twelve Strings and one Drawable, with no constructor or
 * accessors, so no other class can read or set them.
 */
package com.garsario.status.model;

import android.graphics.drawable.Drawable;

public class TodatTaskBean {

    private String taskId;
    private String title;
    private String integral;
    private String countdown;
    private String fulfilIntegral;
    private String fulfil;
    private String total;
    private Drawable drawable;
    private String start;
    private String end;
    private String action;
    private String url;
    private String html;

}
