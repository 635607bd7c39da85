/*
 * Holds one news text, filled by a document mapper through the empty constructor.
 */
package com.ralnezo.stargold.Model;

/**
 * One item of the news ticker, filled from a LuckyDrawNews document.
 */
public class LuckyDrawNews {

    private String news;

    public LuckyDrawNews() { }

    public String getNews() {
        return news;
    }
}
