/*
 * Holds one feedback image's local path in a settable uri.
 */
package com.garsario.module_user.model;

/**
 * 反馈截图: 本地图片路径; 为空的一项是"添加图片"格
 */
public class UploadImage {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
