/*
 * Simple XML mapping for an RSS enclosure element, keeping the audio file's url and length
 * attributes as strings. Other attributes are ignored because strict is false.
 */
package com.app.radioislam.webservices;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "enclosure", strict = false)
public class Enclosure {
    /**
     * Simple XML attributes are required by default, so an enclosure lacking url or length fails
     * deserialization.
     */
    @Attribute(name = "url")
    private String audiourl;
    @Attribute(name = "length")
    private String audiolength;

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public String getAudiourl() {
        return audiourl;
    }
    public void setAudiolength(String audiolength) {
        this.audiolength = audiolength;
    }

    public String getAudiolength() {
        return audiolength;
    }
}
