/*
 * Switches a context's resources to a language by changing a copy of their configuration, so the
 * other settings stay as they were.
 */
package com.telnevan.frame.tools;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageTools {
    /**
     * Switches the context's resources to the language.
     */
    public static void setAppLanguage(Context context, String language) {
        Locale locale = new Locale(language);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
