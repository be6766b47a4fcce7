/*
 * Gathers the row view ids from the package's R class into static constants of the same names.
 */
package tw.com.velmedor.sdk;

/** The views of the player's list rows (R.id). */
public final class ViewIds {
    /**
     * The five star ids, img_star0 through img_star4, are separate fields with no array over them,
     * so code that picks a star by index must map each index to its field by hand.
     */
    public static final int img_buy = R.id.img_buy, img_buy_minus = R.id.img_buy_minus,
            img_buy_plus = R.id.img_buy_plus, img_buy_text = R.id.img_buy_text, img_follow = R.id.img_follow,
            img_item = R.id.img_item, img_photo = R.id.img_photo, img_star0 = R.id.img_star0,
            img_star1 = R.id.img_star1, img_star2 = R.id.img_star2, img_star3 = R.id.img_star3,
            img_star4 = R.id.img_star4, layout_buy = R.id.layout_buy, layout_goods = R.id.layout_goods,
            layout_num = R.id.layout_num, text = R.id.text, text_buy_count = R.id.text_buy_count,
            text_chat = R.id.text_chat, text_content = R.id.text_content, text_name = R.id.text_name,
            text_preprice = R.id.text_preprice, text_price = R.id.text_price,
            text_sharp_pink = R.id.text_sharp_pink, text_star_num = R.id.text_star_num;
}
