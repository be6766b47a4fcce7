package app.feed;

public class Coupon {
    public String code, imageUrl, title, startDate, endDate, description;

    /**
     * type and userId are accepted but not stored.
     */
    public Coupon(String code, String title, String imageUrl, String start, String end, String description, String type, String userId) {
        this.code = code; this.title = title; this.imageUrl = imageUrl;
        this.startDate = start; this.endDate = end; this.description = description;
    }
}
