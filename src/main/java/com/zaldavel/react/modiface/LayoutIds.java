package com.zaldavel.react.modiface;

import com.lorrevo.sg.android.R;

/**
 * Layout resource ids used by the modiface screens.
 */
public final class LayoutIds {
    public static final int activity_color_picker = R.layout.activity_color_picker;
}
