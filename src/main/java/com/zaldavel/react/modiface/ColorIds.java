package com.zaldavel.react.modiface;

import com.lorrevo.sg.android.R;

/**
 * Color resource ids used by the modiface tools.
 */
public final class ColorIds {
    public static final int watermark_background_color = R.color.watermark_background_color;
}
