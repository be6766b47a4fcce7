/*
 * Shows a list of Comment rows in a RecyclerView with a single row layout. onCreateViewHolder
 * inflates that layout, and CommentViewHolder finds the name and content text views once.
 * onBindViewHolder looks up the comment at the position and writes the name, followed by a colon,
 * and the content into them. The list is read by reference on every count and bind.
 */
package app.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tw.com.velmedor.sdk.LayoutIds;
import tw.com.velmedor.sdk.ViewIds;

public class CommentAdapter extends ItemAdapterBase {

    /**
     * Read directly by getItemCount and getComment; a null list throws on the first count.
     */
    public List<Comment> comments;

    public CommentAdapter(List<Comment> comments, Activity activity) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        this.comments = comments;
        this.context = activity.getApplicationContext();
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the application context from the constructor, and not attached to the
        // parent until RecyclerView adds it.
        return new CommentViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_lorrevo_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Comment comment = getComment(position);
        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        // Example: name "u1" and content "hi" show as "u1:" and "hi"; a null name shows as
        // "null:".
        CommentViewHolder.getNameView(commentHolder).setText(comment.name + ":");
        CommentViewHolder.getContentView(commentHolder).setText(comment.content);
    }

    public Comment getComment(int position) {
        return comments.get(position);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, contentText;
        public CommentViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ViewIds.text_name);
            contentText = itemView.findViewById(ViewIds.text_content);
        }
        public static TextView getNameView(CommentViewHolder holder) {
            return holder.nameText;
        }
        public static TextView getContentView(CommentViewHolder holder) {
            return holder.contentText;
        }
    }
}
