package com.zaldavel.react.modiface.look;

import com.zaldavel.react.modiface.model.ProductEntry;

import java.util.ArrayList;

/**
 * One entry of updateMakeupView: the effect type, its products (nulls kept in place) and the
 * effect position (the eyeliner style).
 */
public class EffectItem {
    private ArrayList<ProductEntry> products;
    private int effectPosition;
    private String type;

    public ArrayList<ProductEntry> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<ProductEntry> products) {
        this.products = products;
    }

    public int getEffectPosition() {
        return effectPosition;
    }

    public void setEffectPosition(int effectPosition) {
        this.effectPosition = effectPosition;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
