/*
 * Root Simple XML mapping for an RSS feed. It reads the channel's title and its list of items from
 * inside the channel element, and it is the response type of the podcast call in APIInterface.
 */
package com.app.radioislam.webservices;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "rss", strict = false)
public class RSS {

    @Element(name = "title")
    @Path(value = "channel")
    private String channelTitle;

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public List<FeedItems> getItems() {
        return items;
    }

    public void setItems(List<FeedItems> items) {
        this.items = items;
    }

    /**
     * With inline = true, the item elements sit directly under channel with no wrapping list
     * element. The field stays null until parsing or setItems fills it.
     */
    @ElementList(inline = true, name = "item")
    @Path(value = "channel")
    public List<FeedItems> items = null;

}
