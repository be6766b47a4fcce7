/*
 * Binds a list of ChatMessage rows into a RecyclerView, using one row layout for every row.
 * onCreateViewHolder inflates the row, and ChatViewHolder looks up its photo, name, text and item
 * image views once. onBindViewHolder then reads the message at the position and fills those views,
 * loading pictures through Glide with the activity. Gift messages show the gift title and gift
 * picture with an empty name. Other messages show the text and a sender label, which becomes the
 * localized stream owner string when the sender equals AppConfig.hostUsername.
 */
package app.feed;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.common.AppConfig;

import java.util.List;
import java.util.Random;

import tw.com.velmedor.sdk.LayoutIds;
import tw.com.velmedor.sdk.StringIds;
import tw.com.velmedor.sdk.ViewIds;

public class ChatAdapter extends ItemAdapterBase {

    /**
     * Stored as passed in, so getItemCount and getChat read the caller's list object directly; it
     * must not be null.
     */
    public List<ChatMessage> chats;

    public ChatAdapter(List<ChatMessage> chats, Activity activity) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        this.chats = chats;
        // The application context inflates rows, while the activity itself is kept for Glide
        // requests and string lookup.
        this.context = activity.getApplicationContext();
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has view type 0, so onCreateViewHolder never needs to look at viewType.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_lorrevo_chats, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage chat = getChat(position);
        ChatViewHolder chatHolder = (ChatViewHolder) holder;
        // For an empty URL the photo a reused holder kept from its previous row is cleared.
        if(!chat.imageUrl.isEmpty()) {
            Glide.with(activity).load(chat.imageUrl).into(ChatViewHolder.getPhotoView(chatHolder));
        }
        else {
            Glide.with(activity).clear(ChatViewHolder.getPhotoView(chatHolder));
        }
        // Gift rows show the gift's title and picture and no name.
        if(chat.type.equals("gift")) {
            ChatViewHolder.getChatTextView(chatHolder).setText(chat.giftTitle);
            ChatViewHolder.getNameView(chatHolder).setText("");
            ChatViewHolder.getItemView(chatHolder).setVisibility(View.VISIBLE);
            Glide.with(activity).load(chat.giftImageUrl).into(ChatViewHolder.getItemView(chatHolder));
        }
        else {
            String sender = chat.senderId;
            // equals is called on AppConfig.hostUsername, so it must be non-null here; a match
            // swaps the raw id for the stream owner label.
            if(AppConfig.hostUsername.equals(chat.senderId)) {
                sender = activity.getString(StringIds.stream_owner);
            }
            ChatViewHolder.getChatTextView(chatHolder).setText(chat.text);
            // A full-width colon follows the sender, e.g. sender "u1" shows as "u1：".
            ChatViewHolder.getNameView(chatHolder).setText(sender + "：");
            // Hides the gift picture that a reused holder may still show from an earlier gift row.
            ChatViewHolder.getItemView(chatHolder).setVisibility(View.GONE);
            // A fresh opaque color is drawn on every bind, so the same sender, or the same row
            // rebound after scrolling, can get a different name color.
            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            ChatViewHolder.getNameView(chatHolder).setTextColor(color);
        }
    }

    public ChatMessage getChat(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside the list.
        return chats.get(position);
    }

    /**
     * Finds its four child views once per inflated row; the static getters return those same
     * fields.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public ImageView itemImage;
        public TextView nameText, chatText;
        public ChatViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ViewIds.text_name);
            chatText = itemView.findViewById(ViewIds.text_chat);
            photoView = itemView.findViewById(ViewIds.img_photo);
            itemImage = itemView.findViewById(ViewIds.img_item);
        }
        public static ImageView getPhotoView(ChatViewHolder holder) {
            return holder.photoView;
        }
        public static TextView getChatTextView(ChatViewHolder holder) {
            return holder.chatText;
        }
        public static TextView getNameView(ChatViewHolder holder) {
            return holder.nameText;
        }
        public static ImageView getItemView(ChatViewHolder holder) {
            return holder.itemImage;
        }
    }
}
