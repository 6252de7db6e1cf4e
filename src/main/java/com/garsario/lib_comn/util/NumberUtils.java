package com.garsario.lib_comn.util;

/**
 * 按宽高比计算尺寸
 */
public class NumberUtils {

    /**
     * 宽 width、宽高比 wRatio:hRatio 时的高度, 如 (w, 4, 1) 为 w 的四分之一
     */
    public static double getMapHeight(int width, int wRatio, int hRatio) {
        // Cast first so the division keeps its fraction: (300, 16, 9) gives 168.75.
        return (double) width * hRatio / wRatio;
    }
}
