package tw.com.velmedor.sdk;

/** The player's drawables set by its list rows (R.drawable). */
public final class DrawableIds {
    public static final int circle_border_black = R.drawable.circle_border_black,
            ic_star_default = R.drawable.ic_star_default, ic_star_selected = R.drawable.ic_star_selected;
}
