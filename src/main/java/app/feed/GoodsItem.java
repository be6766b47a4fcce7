/*
 * Holds one shop entry for GoodsAdapter. rating and reviewCount default to "0", and badge,
 * productId and currency default to empty, so a row binds even when they are never set. quantity
 * is the only field the adapter changes.
 */
package app.feed;

public class GoodsItem {

    public String type;

    public String itemId;
    public String startTime, imageUrl, name, price;
    public String originalPrice;
    public String rating = "0", reviewCount = "0";
    public String badge = "";
    public String productId = "";
    public int quantity;
    public String currency = "";

    /**
     * endTime and push are accepted but not stored. The quantity starts at 1, the floor
     * that decreaseQuantity keeps.
     */
    public GoodsItem(String type, String itemId, String startTime, String endTime, String push, String name, String price, String originalPrice, String imageUrl) {
        this.type = type;
        this.itemId = itemId;
        this.startTime = startTime;
        this.name = name; this.price = price;
        this.originalPrice = originalPrice;
        this.imageUrl = imageUrl;
        this.quantity = 1;
    }

    /**
     * Both values stay strings; rating must still parse as an integer when the row is bound.
     */
    public void updateRating(String rating, String reviewCount) {
        this.rating = rating;
        this.reviewCount = reviewCount;
    }
}
