/*
 * Exposes four row layout ids from the package's R class, one field per layout, under the same
 * names.
 */
package tw.com.velmedor.sdk;

/** The player's list row layouts (R.layout). */
public final class LayoutIds {
    public static final int item_lorrevo_chats = R.layout.item_lorrevo_chats,
            item_lorrevo_comment = R.layout.item_lorrevo_comment,
            item_lorrevo_goods = R.layout.item_lorrevo_goods,
            item_lorrevo_powered = R.layout.item_lorrevo_powered;
}
