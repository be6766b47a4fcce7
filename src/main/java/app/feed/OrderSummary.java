package app.feed;

public class OrderSummary {

    public String itemId, title, imageUrl, originalPrice, specialPrice, currency;

    /**
     * The store id, start and end times and push flag are not stored.
     */
    public OrderSummary(String itemId, String storeId, String title, String imageUrl, String originalPrice, String specialPrice, String startTime, String endTime, String push, String currency) {
        this.itemId = itemId; this.title = title; this.imageUrl = imageUrl; this.originalPrice = originalPrice; this.specialPrice = specialPrice; this.currency = currency;
    }
}
