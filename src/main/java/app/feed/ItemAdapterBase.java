/*
 * Abstract RecyclerView adapter base giving subclasses shared context and activity fields, which
 * their constructors set.
 */
package app.feed;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public Activity activity;

    public ItemAdapterBase() {
        getClass().getSimpleName();
    }
}
