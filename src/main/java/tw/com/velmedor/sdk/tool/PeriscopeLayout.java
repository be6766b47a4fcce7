/*
 * Each addHeart call adds a pink circle at the bottom centre of the layout. It then runs a
 * two-second animation that raises the circle by the layout's height and fades it out, and removes
 * the circle when the animation ends. When a target view is set, the circle starts horizontally
 * under the target's centre and drifts halfway back toward the layout's centre.
 */
package tw.com.velmedor.sdk.tool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** Floats hearts up from the target view (the like button) to the top, fading out. */
public class PeriscopeLayout extends RelativeLayout {
    private View targetView;

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void addHeart() {
        ShapeDrawable heart = new ShapeDrawable(new OvalShape());
        heart.getPaint().setColor(Color.rgb(255, 64, 129));
        // Converts 24 dp to pixels, truncating toward zero; for example, a density of 2.625 gives
        // 63 px.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        heart.setIntrinsicWidth(size);
        heart.setIntrinsicHeight(size);
        ImageView view = new ImageView(getContext());
        view.setImageDrawable(heart);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(view, params);

        float startX = 0;
        if (targetView != null) {
            int[] target = new int[2], own = new int[2];
            targetView.getLocationInWindow(target);
            getLocationInWindow(own);
            // The horizontal offset from the layout's centre to the target's centre, in window
            // coordinates. Example: a target at x 900 with width 100, in a layout at x 0 with
            // width 1080, gives 900 + 50 - 0 - 540 = 410.
            startX = target[0] + targetView.getWidth() / 2f - own[0] - getWidth() / 2f;
        }
        AnimatorSet set = new AnimatorSet();
        // TRANSLATION_X ends at half the start offset, so the path bends toward the centre.
        // TRANSLATION_Y ends at minus the layout's height, as measured when addHeart runs.
        set.playTogether(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, startX / 2),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, -getHeight()),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
        set.setDuration(2000);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each heart at the end keeps finished hearts from piling up in the
                // layout.
                removeView(view);
            }
        });
        set.start();
    }
}
