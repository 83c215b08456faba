// Stand-in for the AutoLayout library (com.walid.autolayout): small working replacement.
// Holds the design size that AutoUtils scales from (sizes written in px of a designWidth-wide screen).
package com.walid.autolayout.config;

import android.content.Context;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg INSTANCE = new AutoLayoutConifg();
    private int designWidth = 750;
    private int designHeight = 1334;

    public static AutoLayoutConifg getInstance() {
        return INSTANCE;
    }

    public void initConfig(Context context, int designWidth, int designHeight) {
        if (designWidth > 0) this.designWidth = designWidth;
        if (designHeight > 0) this.designHeight = designHeight;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }

    /** Screen px per design px: screen width / design width. */
    public float getRatio(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / (float) designWidth;
    }
}
