/*
 * Re-exports view ids from the app's R class under identical names, so code in the modiface
 * package can use them without importing com.lorrevo.sg.android.R.
 */
package com.zaldavel.react.modiface;

import com.lorrevo.sg.android.R;

/**
 * View ids of activity_color_picker.
 */
public final class ViewIds {
    /**
     * Each field copies the R.id value of the same name. If a view id is renamed or removed in the
     * layout, the matching field here must change too, or this class no longer compiles.
     */
    public static final int constraintLayout = R.id.constraintLayout;
    public static final int makeupView = R.id.makeupView;
    public static final int makeupShadeMatchingView = R.id.makeupShadeMatchingView;
    public static final int ivBtnBack = R.id.ivBtnBack;
    public static final int tvLeft = R.id.tvLeft;
    public static final int tvTitle = R.id.tvTitle;
    public static final int tvRight = R.id.tvRight;
    public static final int ivBtnClose = R.id.ivBtnClose;
    public static final int rl_basket = R.id.rl_basket;
    public static final int tvBasketCount = R.id.tvBasketCount;
    public static final int hintTextView = R.id.hintTextView;
    public static final int mainButton = R.id.mainButton;
    public static final int introBackgroundView = R.id.introBackgroundView;
    public static final int introTextView = R.id.introTextView;
    public static final int introGroup = R.id.introGroup;
    public static final int loadingBackgroundView = R.id.loadingBackgroundView;
    public static final int loadingImageView = R.id.loadingImageView;
    public static final int loadingTextView = R.id.loadingTextView;
    public static final int loadingGroup = R.id.loadingGroup;
}
