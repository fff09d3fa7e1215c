/*
 * Simple XML mapping for one RSS item, keeping its title and enclosure. Other child elements are
 * skipped because strict is false.
 */
package com.app.radioislam.webservices;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item", strict = false)
public class FeedItems {
    @Element(name = "title")
    private String title;
    /**
     * Required by default in Simple XML, so an item without an enclosure element makes parsing
     * fail.
     */
    @Element(name = "enclosure")
    private Enclosure enclosure;
    private boolean downloaded = false;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnclosure(Enclosure enclosure) {
        this.enclosure = enclosure;
    }

    public Enclosure getEnclosure() {
        return enclosure;
    }
}
