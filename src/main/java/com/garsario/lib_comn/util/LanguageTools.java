/*
 * Keeps the app's language code in BaseSP under "language", defaulting to Chinese, and maps codes
 * to display names and icons. initLanguage must run first. It fills both maps and applies the
 * stored language, and the name and icon getters read those maps.
 */
package com.garsario.lib_comn.util;

import android.content.Context;

import com.garsario.lib_comn.R;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.util.Util;

import java.util.HashMap;

public class LanguageTools extends com.telnevan.frame.tools.LanguageTools{
    /**
     * Filled by initLanguage and keyed by the LANG_ codes. Only the Chinese entry is added, so
     * getCurrentLanguageName returns null for any other stored code.
     */
    public static HashMap<String, String> languageNames = new HashMap<>();
    public static HashMap<String, Integer> languageIcons = new HashMap<>();
    public static final String LANG_CN = "zh";
    public static final String LANG_EN = "en";
    public static final String LANG_KO = "ko";
    public static final String LANG_JA = "ja";
    public static final String LANG_RU = "ru";

    /**
     * An empty stored language is replaced by "zh" and saved before setAppLanguage, inherited from
     * the parent class, applies it.
     */
    public static void initLanguage(Context mContext) {
        initLanguageNames(mContext);
        initLanguageIcons();
        //初始化或重置当前语言
        String lang = BaseSP.getInstance().getString("language");
        if (Util.isEmpty(lang)) {
            lang = LANG_CN;
            BaseSP.getInstance().put("language", LANG_CN);
        }
        setAppLanguage(mContext, lang);
    }

    private static void initLanguageNames(Context mContext) {
        languageNames.put(LANG_CN, mContext.getString(R.string.comn_language_cn));
    }

    private static void initLanguageIcons() {
        languageIcons.put(LANG_CN, R.drawable.comn_icon_language_chinese);
    }

    /**
     * Falls back to "zh" without saving it, unlike the two getters below.
     */
    public static String getCurrentLanguage(Context mContext) {
        String lang = BaseSP.getInstance().getString("language");
        if (Util.isEmpty(lang)) {
            lang = LANG_CN;
        }
        return lang;
    }

    public static String getCurrentLanguageName(Context mContext) {
        String lang = BaseSP.getInstance().getString("language");
        if (Util.isEmpty(lang)) {
            BaseSP.getInstance().put("language", LANG_CN);
            lang = LANG_CN;
        }
        return languageNames.get(lang);
    }

    public static int getCurrentLanguageIcon() {
        String lang = BaseSP.getInstance().getString("language");
        if (Util.isEmpty(lang)) {
            BaseSP.getInstance().put("language", LANG_CN);
            lang = LANG_CN;
        }
        return languageIcons.get(lang);
    }

}
