package com.lorrevo;

import com.lorrevo.sg.android.R;

/**
 * The view ids that the app's own screens look up.
 */
public final class ViewIds {
    public static final int wv = R.id.wv;
    public static final int webViewTitle = R.id.webViewTitle;
    public static final int toolBarBtnBack = R.id.toolBarBtnBack;

    private ViewIds() {
    }
}
