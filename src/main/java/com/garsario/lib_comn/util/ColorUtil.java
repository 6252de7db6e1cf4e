/*
 * Linearly interpolates between two "#rrggbb" colours and returns the mix as lowercase hex.
 */
package com.garsario.lib_comn.util;

public class ColorUtil {

    /**
     * A rate of 0 gives the start colour and 1 gives the end colour. For example, #000000 to
     * #ff0000 at 0.5 gives red 0 + 255 * 0.5 = 127.5, truncated to 127, so the result is #7f0000.
     * Input that is not two 7-character strings containing '#' returns an empty string. The rate
     * is not clamped.
     */
    public static String getMiddleColor(String startColor, String endColor, float rate) {
        if (startColor.contains("#") && endColor.contains("#") && startColor.length() == endColor.length() && startColor.length() == 7) {
            String sStartColor = startColor.replace("#", "");
            String sEndColor = endColor.replace("#", "");

            int startR1 = Integer.parseInt(sStartColor.substring(0, 2), 16);
            int startR2 = Integer.parseInt(sEndColor.substring(0, 2), 16);
            int startR = startR2 - startR1;

            int startG1 = Integer.parseInt(sStartColor.substring(2, 4), 16);
            int startG2 = Integer.parseInt(sEndColor.substring(2, 4), 16);
            int startG = startG2 - startG1;

            int startB1 = Integer.parseInt(sStartColor.substring(4, 6), 16);
            int startB2 = Integer.parseInt(sEndColor.substring(4, 6), 16);
            int startB = startB2 - startB1;

            int nowR = (int) (startR1 + (startR * rate));
            int nowG = (int) (startG1 + (startG * rate));
            int nowB = (int) (startB1 + (startB * rate));

            return "#" + String.format("%02x", nowR) + String.format("%02x", nowG) + String.format("%02x", nowB);
        } else {
            return "";
        }
    }
}
