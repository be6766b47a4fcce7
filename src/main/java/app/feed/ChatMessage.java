package app.feed;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage {

    public String senderId, text, type, imageUrl, giftTitle, giftImageUrl;

    /**
     * For gifts the text is JSON: user_img becomes imageUrl, item_img becomes giftImageUrl,
     * item_title becomes giftTitle, and the imageUrl argument is ignored. A null type throws.
     */
    public ChatMessage(String id, String text, String imageUrl, String type) {
        this.senderId = id;
        this.text = text;
        this.type = type;
        this.imageUrl = "";
        this.giftTitle = "";
        this.giftImageUrl = "";
        if(type.equals("gift")) {
            try {
                JSONObject obj = new JSONObject(text);
                this.imageUrl = obj.getString("user_img");
                this.giftImageUrl = obj.getString("item_img");
                // If a key is missing, getString throws, and the fields not yet set stay "".
                this.giftTitle = obj.getString("item_title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {
            this.imageUrl = imageUrl;
        }
    }
}
