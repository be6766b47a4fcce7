/*
 * Holds one decoded player event. Gson fills the private fields by reflection, since there are no
 * setters, and the getters read them back unchanged.
 */
package com.lorrevo.model;

import com.google.gson.annotations.SerializedName;

/** An event the live player broadcasts (AppLog.logEvent / info), read with Gson. */
public class SDKEvent {
    private String event_id, userhashcode, videoId, enterTime, addcartTime, vidStatus, follow_id;
    /**
     * Accepts either itemId or item_id in the JSON.
     */
    @SerializedName(value = "itemId", alternate = "item_id")
    private String itemId;
    @SerializedName(value = "lorrevoId", alternate = "lorrevo_id")
    private String lorrevoId;
    /**
     * Stays 0 when the JSON has no itemAmount, because it is a primitive int.
     */
    private int itemAmount;

    public String getEvent_id() { return event_id; }

    public String getUserHashCode() { return userhashcode; }

    public String getItemId() { return itemId; }

    public String getLorrevoId() { return lorrevoId; }

    public String getVideoId() { return videoId; }

    public int getItemAmount() { return itemAmount; }

    public String getEnterTime() { return enterTime; }

    public String getAddcartTime() { return addcartTime; }

    public String getVidStatus() { return vidStatus; }

    public String getFollow_id() { return follow_id; }
}
