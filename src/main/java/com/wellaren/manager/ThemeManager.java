/*
 * Reads the two theme strings from resources once, at construction; the fields stay writable, so
 * later changes show only where a screen reads them again.
 */
package com.wellaren.manager;

import android.content.Context;

import com.mobile.legends.gg.build.R;

/**
 * Holds the theme read from the settings resources.
 */
public final class ThemeManager {
    public final Theme theme = new Theme();

    public ThemeManager(Context context) {
        theme.PrimaryBgColor = context.getString(R.string.theme_primary_bg_color);
        theme.ActionBarBgColor = context.getString(R.string.theme_action_bar_bg_color);
    }

    public static final class Theme {
        // "LIGHT" or "DARK"
        public String PrimaryBgColor;
        // "#RRGGBB"
        public String ActionBarBgColor;
    }
}
