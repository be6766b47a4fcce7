package app.feed;

public class OrderSummary {

    public String title, subtitle, imageUrl, date, status, note = "";

    /**
     * The date field takes date2. The first date, currency, background and textColor are not
     * stored.
     */
    public OrderSummary(String title, String date, String subtitle, String imageUrl, String date2, String status, String currency, String background, String textColor, String note) {
        this.title = title; this.subtitle = subtitle; this.imageUrl = imageUrl; this.date = date2; this.status = status; this.note = note;
    }
}
