package tw.com.velmedor.sdk.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

/** The player's media controller; onShow, when set, runs each time the controls show. */
public class CustomMediaController extends MediaController {
    public static Runnable onShow;

    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (onShow != null) onShow.run();
    }
}
