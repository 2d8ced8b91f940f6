/*
 * Mutable holder for one search hit. getUrl and getId both return lrcLink, and getName returns
 * title, so these aliases change whenever their setters run.
 */
package com.xiaomi.kge.lyrics;

public class SearchResult {
    private String lrcLink, title, author, albumTitle;

    public String getLrcLink() { return lrcLink; }
    public void setLrcLink(String v) { lrcLink = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { title = v; }
    public String getAuthor() { return author; }
    public void setAuthor(String v) { author = v; }
    public void setAlbumTitle(String v) { albumTitle = v; }
    public String getUrl() { return lrcLink; }
    public String getId() { return lrcLink; }
    public String getName() { return title; }
    /**
     * Uses plain concatenation, so a null part shows as the text null, e.g. "null - Album".
     */
    public String getDetail() { return author + " - " + albumTitle; }
}
