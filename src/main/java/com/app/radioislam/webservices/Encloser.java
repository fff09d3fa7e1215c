package com.app.radioislam.webservices;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Maps the enclosure element of an RSS item; strict false lets unknown attributes and children
 * pass during parsing.
 */
@Root(name = "enclosure", strict = false)
public class Encloser {
    /**
     * Url and length are required attributes, so an enclosure without either fails to parse.
     */
    @Attribute(name = "url")
    private String audiourl;
    @Attribute(name = "length")
    private String audiolenght;

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }

    public String getAudiourl() {
        return audiourl;
    }
    public void setAudiolenght(String audiolenght) {
        this.audiolenght = audiolenght;
    }

    public String getAudiolenght() {
        return audiolenght;
    }
}
