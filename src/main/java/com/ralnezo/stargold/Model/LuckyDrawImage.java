/*
 * Holds one image address, filled by a document mapper through the empty constructor.
 */
package com.ralnezo.stargold.Model;

/**
 * One item of the image strip, filled from a LuckyDrawImages document.
 */
public class LuckyDrawImage {

    private String imageUrl;

    public LuckyDrawImage() { }

    public String getImageUrl() {
        return imageUrl;
    }
}
