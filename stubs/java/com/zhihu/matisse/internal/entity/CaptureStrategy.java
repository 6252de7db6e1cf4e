/*
 * Stand-in for Matisse's CaptureStrategy (see Matisse.java); the gallery picker takes no photos.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
