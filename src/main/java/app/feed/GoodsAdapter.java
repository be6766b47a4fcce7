/*
 * Displays a shop list in a RecyclerView where each GoodsItem row has a photo, prices, star
 * rating, badge and a buy flow, and items of type "powered" get a separate row. Tapping buy
 * records the row in activeHolder and swaps the buy button for a quantity picker. Minus and plus
 * step the item's quantity and restart a three second timer; when it fires, the buy button returns
 * and the shop sheet's addToCart gets the position. A stock count later given to postHolderUpdate
 * is drawn on the remembered row on the UI thread. Photos load when a row attaches to the window
 * and are cleared when it detaches.
 */
package app.feed;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.livechat.VideoShopSheetFragment;

import app.common.AppLog;
import app.common.ImageLoadTask;

import java.util.List;

import tracking.view.click.hook.AppPerformance;
import tw.com.velmedor.sdk.DrawableIds;
import tw.com.velmedor.sdk.LayoutIds;
import tw.com.velmedor.sdk.ViewIds;

public class GoodsAdapter extends ItemAdapterBase {

    /**
     * May be null, which getItemCount treats as empty; getItem still indexes it directly.
     */
    public List<GoodsItem> goods;
    public String tag = GoodsAdapter.class.getSimpleName();
    /**
     * The last row whose buy button was tapped; postHolderUpdate updates only this row. It is reset
     * to null when that row is bound to another item.
     */
    public GoodsViewHolder activeHolder = null;
    /**
     * Position last passed to showQuantityPicker; a bind keeps activeHolder only when that holder
     * is rebound at this same position.
     */
    public int pendingPosition;

    public GoodsAdapter(List<GoodsItem> goods, Activity activity) {
        new Handler();
        this.goods = goods;
        this.context = activity.getApplicationContext();
        this.activity = activity;
    }

    /**
     * Static setter called from the inner holder; it returns the value it stored.
     */
    public static int setPendingPosition(GoodsAdapter adapter, int pendingPosition) {
        adapter.pendingPosition = pendingPosition;
        return pendingPosition;
    }

    @Override
    public int getItemCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        GoodsItem item = getItem(position);
        // Items of type "powered" get view type 1 and the powered layout, and any other type gets
        // 0; a null type throws.
        if(item.type.equals("powered")) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1) {
            return new PoweredViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_lorrevo_powered, parent, false));
        }
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_lorrevo_goods, parent, false));

    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        if(holder instanceof GoodsViewHolder) {
            // The URL is read for the item at the holder's adapter position at attach time, so a
            // row that scrolls back into view loads again.
            new ImageLoadTask(GoodsViewHolder.getPhoto((GoodsViewHolder) holder)).execute(getItem(position).imageUrl);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Powered rows are left as inflated; no item data is written to them.
        if(holder instanceof PoweredViewHolder) {
            return;
        }
        GoodsItem item = getItem(position);
        GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
        // Example: buy tapped at position 2 sets pendingPosition to 2; if that holder is later
        // bound at position 7, activeHolder becomes null, while a rebind at 2 keeps it.
        if (activeHolder == goodsHolder && position != pendingPosition) activeHolder = null;
        // A reused holder drops the stock status that showStockStatus drew for its previous item.
        GoodsViewHolder.getBuyView(goodsHolder).setImageDrawable(null);
        goodsHolder.buyLabel.setVisibility(View.GONE);
        GoodsViewHolder.getNameText(goodsHolder).setText(item.name);
        // Currency is prefixed with no space, e.g. currency "$" and price "120" show "$120".
        GoodsViewHolder.getPriceText(goodsHolder).setText(item.currency + item.price);
        // Cleared first so a reused holder shows no old original price when the prices match.
        GoodsViewHolder.getPrePriceText(goodsHolder).setText("");
        // Prices are compared as strings, so "100" and "100.0" count as different and show a
        // struck-through original price; a null price throws.
        if (!item.price.equals(item.originalPrice)) {
            GoodsViewHolder.getPrePriceText(goodsHolder).setText(item.currency + item.originalPrice);
            GoodsViewHolder.getPrePriceText(goodsHolder).setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Listeners are set again on every bind, so they capture this bind's item, holder and
        // position; each goes through a static wrapper that brackets the handler with
        // AppPerformance calls.
        GoodsViewHolder.getPhoto(goodsHolder).setOnClickListener( (View view) -> onItemClick(GoodsAdapter.this, item, view) );
        GoodsViewHolder.getBuyView(goodsHolder).setOnClickListener(
                (View view) -> onBuyClick(GoodsAdapter.this, goodsHolder, item, position, view)
        );
        GoodsViewHolder.getCountText(goodsHolder).setText(item.quantity + "");
        GoodsViewHolder.getMinusView(goodsHolder).setOnClickListener(
                (View view) -> onMinusClick(item, goodsHolder, position, view)
        );
        GoodsViewHolder.getPlusView(goodsHolder).setOnClickListener(
                (View view) -> onPlusClick(item, goodsHolder, position, view)
        );
        // The rating must parse as an integer: "3" lights stars 0 to 2 and leaves 3 and 4 default,
        // a value of 5 or more lights all five, and "3.5" throws NumberFormatException.
        int rating = Integer.parseInt(item.rating);
        for(int i=0; i<GoodsViewHolder.getStarImages(goodsHolder).length; i++) {
            GoodsViewHolder.getStarImages(goodsHolder)[i].setImageResource((i<rating ? DrawableIds.ic_star_selected : DrawableIds.ic_star_default));
        }
        GoodsViewHolder.getStarCountText(goodsHolder).setText("(" + item.reviewCount + ")");
        // A null badge throws; the GoodsItem default is empty, which hides the badge view.
        if(item.badge.isEmpty()) {
            GoodsViewHolder.getSharpText(goodsHolder).setVisibility(View.GONE);
        }
        else {
            GoodsViewHolder.getSharpText(goodsHolder).setVisibility(View.VISIBLE);
            GoodsViewHolder.getSharpText(goodsHolder).setText(item.badge);
        }
    }

    public GoodsItem getItem(int position) {
        return goods.get(position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof GoodsViewHolder) {
            // Sets the photo back to transparent, the counterpart of the load in onViewAttachedToWindow.
            GoodsViewHolder.getPhoto((GoodsViewHolder) holder).setImageResource(android.R.color.transparent);
        }
    }

    /**
     * Row for items of type "powered"; it looks up a single text view.
     */
    public class PoweredViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public PoweredViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ViewIds.text);
        }
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup goodsLayout;
        public ViewGroup quantityLayout;
        public ViewGroup buyLayout;
        public TextView nameText, priceText, prePriceText, countView, buyLabel;
        public TextView starCountText, sharpText;
        public ImageView photoView;
        public ImageView followView;
        public ImageView minusView, plusView, buyView;
        /**
         * Five star slots, indexes 0 to 4, compared against the rating in onBindViewHolder.
         */
        public ImageView[] starImages = new ImageView[5];
        /**
         * Created on the main looper by this holder's first showQuantityPicker call and reused
         * afterwards.
         */
        public Handler hideHandler;
        public GoodsViewHolder(View itemView) {
            super(itemView);
            goodsLayout = itemView.findViewById(ViewIds.layout_goods);
            nameText = itemView.findViewById(ViewIds.text_name);
            priceText = itemView.findViewById(ViewIds.text_price);
            prePriceText = itemView.findViewById(ViewIds.text_preprice);
            photoView = itemView.findViewById(ViewIds.img_photo);
            followView = itemView.findViewById(ViewIds.img_follow);
            buyView = itemView.findViewById(ViewIds.img_buy);
            quantityLayout = itemView.findViewById(ViewIds.layout_num);
            minusView = itemView.findViewById(ViewIds.img_buy_minus);
            plusView = itemView.findViewById(ViewIds.img_buy_plus);
            countView = itemView.findViewById(ViewIds.text_buy_count);
            buyLabel = itemView.findViewById(ViewIds.img_buy_text);
            buyLayout = itemView.findViewById(ViewIds.layout_buy);
            starImages[0] = itemView.findViewById(ViewIds.img_star0);
            starImages[1] = itemView.findViewById(ViewIds.img_star1);
            starImages[2] = itemView.findViewById(ViewIds.img_star2);
            starImages[3] = itemView.findViewById(ViewIds.img_star3);
            starImages[4] = itemView.findViewById(ViewIds.img_star4);
            starCountText = itemView.findViewById(ViewIds.text_star_num);
            sharpText = itemView.findViewById(ViewIds.text_sharp_pink);
        }
        public static TextView getNameText(GoodsViewHolder holder) {
            return holder.nameText;
        }
        public static TextView getStarCountText(GoodsViewHolder holder) {
            return holder.starCountText;
        }
        public static TextView getSharpText(GoodsViewHolder holder) {
            return holder.sharpText;
        }
        public static TextView getPriceText(GoodsViewHolder holder) {
            return holder.priceText;
        }
        public static TextView getPrePriceText(GoodsViewHolder holder) {
            return holder.prePriceText;
        }
        public static ImageView getPhoto(GoodsViewHolder holder) {
            return holder.photoView;
        }
        public static ImageView getBuyView(GoodsViewHolder holder) {
            return holder.buyView;
        }
        public static TextView getCountText(GoodsViewHolder holder) {
            return holder.countView;
        }
        public static ImageView getMinusView(GoodsViewHolder holder) {
            return holder.minusView;
        }
        public static ImageView getPlusView(GoodsViewHolder holder) {
            return holder.plusView;
        }
        public static ImageView[] getStarImages(GoodsViewHolder holder) {
            return holder.starImages;
        }

        /**
         * Each call cancels any pending restore on this holder and starts a new three second one,
         * so every minus or plus tap extends the picker's time on screen. Example: buy at 0 s and
         * plus at 2 s make the buy button return and addToCart run at 5 s, not 3 s.
         */
        public void showQuantityPicker(final GoodsItem item, final int position) {
            if (hideHandler == null) {
                hideHandler = new Handler(Looper.getMainLooper());
            } else {
                hideHandler.removeCallbacksAndMessages(null);
            }
            hideHandler.postDelayed(
                    () -> restoreBuyButton(position),
                    3000
            );
            quantityLayout.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(View.GONE);

            // remember pending adapter position
            GoodsAdapter.setPendingPosition(GoodsAdapter.this, position);
        }

        /**
         * Hides the picker and shows the buy button. A positive count replaces the buy icon with a
         * bordered circle and shows the number in buyLabel; zero or a negative count leaves the
         * icon and label unchanged.
         */
        public void showStockStatus(final int stockCount) {
            quantityLayout.setVisibility(View.GONE);
            if (stockCount > 0) {
                buyView.setImageResource(DrawableIds.circle_border_black);
                buyLabel.setVisibility(View.VISIBLE);
                buyLabel.setText(stockCount + "");
            }
            buyLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Runs from the hide timer on the main looper. It puts the buy button back and passes the
         * position captured when the timer was set, with the buy view, to addToCart.
         */
        private void restoreBuyButton(int position) {
            quantityLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.VISIBLE);
            VideoShopSheetFragment.getInstance().addToCart(position, buyView);
        }
    }

    /**
     * Makes this holder the one that postHolderUpdate updates, then opens its quantity picker.
     */
    private void rememberHolder(final GoodsViewHolder holder, final GoodsItem item, final int position, View view) {
        activeHolder = holder;
        holder.showQuantityPicker(item, position);
    }

    /**
     * Logs both ids, then passes the product id to the shop sheet's onVerified.
     */
    private void handleItemClick(final GoodsItem item, View view) {
        AppLog.log(tag, "item_id=" + item.itemId + ",product_id=" + item.productId);
        VideoShopSheetFragment.getInstance().onVerified(item.productId);
    }

    /**
     * Changes the quantity only if the result stays at least 1, e.g. 2 becomes 1, while 1 stays 1
     * and leaves the timer running. The item object itself is changed, so the count survives
     * rebinding.
     */
    public static void decreaseQuantity(GoodsItem item, GoodsViewHolder holder, int position, View view) {
        int quantity = item.quantity - 1;
        if(quantity > 0) {
            item.quantity = quantity;
            GoodsViewHolder.getCountText(holder).setText(item.quantity + "");
            holder.showQuantityPicker(item, position);
        }
    }

    /**
     * Changes the quantity only if the result stays below 10, e.g. 9 stays 9 and the timer is not
     * restarted.
     */
    public static void increaseQuantity(GoodsItem item, GoodsViewHolder holder, int position, View view) {
        int quantity = item.quantity + 1;
        if(quantity < 10) {
            item.quantity = quantity;
            GoodsViewHolder.getCountText(holder).setText(item.quantity + "");
            holder.showQuantityPicker(item, position);
        }
    }

    private void updateHolder(int stockCount) {
        // Reached only through postHolderUpdate, which returns early while activeHolder is null;
        // a bind may have reset it since the update was posted.
        if (activeHolder != null) activeHolder.showStockStatus(stockCount);
    }

    /**
     * Each static wrapper marks the click start, runs its handler and marks the end in finally, so
     * the end is recorded even if the handler throws.
     */
    private static void onItemClick(GoodsAdapter adapter, GoodsItem item, View view) {
        AppPerformance.onClick(view);
        try {
            adapter.handleItemClick(item, view);
        }
        finally {
            AppPerformance.onClickEnd();
        }
    }

    private static void onBuyClick(GoodsAdapter adapter, GoodsViewHolder holder, GoodsItem item, int position, View view) {
        AppPerformance.onClick(view);
        try {
            adapter.rememberHolder(holder, item, position, view);
        }
        finally {
            AppPerformance.onClickEnd();
        }
    }

    private static void onMinusClick(GoodsItem item, GoodsViewHolder holder, int position, View view) {
        AppPerformance.onClick(view);
        try {
            decreaseQuantity(item, holder, position, view);
        }
        finally {
            AppPerformance.onClickEnd();
        }
    }

    private static void onPlusClick(GoodsItem item, GoodsViewHolder holder, int position, View view) {
        AppPerformance.onClick(view);
        try {
            increaseQuantity(item, holder, position, view);
        }
        finally {
            AppPerformance.onClickEnd();
        }
    }

    /**
     * This can be called from any thread; the update is posted to the UI thread. It does nothing
     * until a buy button has been tapped, nor once that row is bound to another item.
     */
    public void postHolderUpdate(int stockCount) {
        if(activeHolder == null) return;
        activity.runOnUiThread(() -> {
            updateHolder(stockCount);
        });
    }
}
