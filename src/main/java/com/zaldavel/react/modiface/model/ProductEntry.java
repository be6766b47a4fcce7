package com.zaldavel.react.modiface.model;

import android.graphics.Color;

import java.io.Serializable;

/**
 * A makeup product as JS sends it. Serializable, so a list of them can go to ColorPickerActivity in
 * an intent. The SDK-side getters read the JS-side values: sparkle intensity is the glitter, amount
 * the intensity, sparkle colour the sparkle hex, and skin clearing, skin glow and contrast boost the
 * foundation's smoothing, glow and matteness.
 */
public class ProductEntry implements Serializable {
    private String color;
    private String makeupType;
    private int glitter;
    private int gloss;
    private int intensity;
    private String sparkleHex;
    private int foundationSmoothing;
    private int foundationGlow;
    private int foundationMatteness;
    private String mascaraStyle;
    private String productCode;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /** The color as an int, through Color.parseColor. */
    public int getColorValue() {
        return Color.parseColor(color);
    }

    public String getMakeupType() {
        return makeupType;
    }

    public void setMakeupType(String makeupType) {
        this.makeupType = makeupType;
    }

    public int getSparkleIntensity() {
        return glitter;
    }

    public void setGlitter(int glitter) {
        this.glitter = glitter;
    }

    public int getGloss() {
        return gloss;
    }

    public void setGloss(int gloss) {
        this.gloss = gloss;
    }

    public int getAmount() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public String getSparkleColor() {
        return sparkleHex;
    }

    public void setSparkleHex(String sparkleHex) {
        this.sparkleHex = sparkleHex;
    }

    public int getSkinClearing() {
        return foundationSmoothing;
    }

    public void setFoundationSmoothing(int foundationSmoothing) {
        this.foundationSmoothing = foundationSmoothing;
    }

    public int getSkinGlow() {
        return foundationGlow;
    }

    public void setFoundationGlow(int foundationGlow) {
        this.foundationGlow = foundationGlow;
    }

    public int getContrastBoost() {
        return foundationMatteness;
    }

    public void setFoundationMatteness(int foundationMatteness) {
        this.foundationMatteness = foundationMatteness;
    }

    public String getMascaraStyle() {
        return mascaraStyle;
    }

    public void setMascaraStyle(String mascaraStyle) {
        this.mascaraStyle = mascaraStyle;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }
}
