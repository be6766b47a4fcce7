/*
 * Carries the outcome of one add-to-cart in twelve public string fields, which Gson writes out
 * under their field names.
 */
package com.lorrevo.model;

/** The result of an add-to-cart, handed back to the live player as JSON (Gson). */
public class AddToCartResponse {
    public String status, title, message, itemId, lorrevoId, lorrevoShopid, itemAmount, liveId, liveStreamId,
            apiMemberId, sessionId, productImg;

    /**
     * Arguments map one to one, in declaration order, onto the fields. Because every field is a
     * string, itemAmount arrives as text. A null argument leaves its field null, and Gson omits
     * null fields by default.
     */
    public AddToCartResponse(String status, String title, String message, String itemId, String lorrevoId,
                             String lorrevoShopid, String itemAmount, String liveId, String liveStreamId,
                             String apiMemberId, String sessionId, String productImg) {
        this.status = status; this.title = title; this.message = message; this.itemId = itemId;
        this.lorrevoId = lorrevoId; this.lorrevoShopid = lorrevoShopid; this.itemAmount = itemAmount;
        this.liveId = liveId; this.liveStreamId = liveStreamId; this.apiMemberId = apiMemberId;
        this.sessionId = sessionId; this.productImg = productImg;
    }
}
