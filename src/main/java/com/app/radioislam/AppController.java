/*
 * Holds app-wide constants: the language code that activities apply through LocaleHelper, the
 * service addresses for schedule, podcast feed, podcast downloads, upcoming programs and streaming
 * URL lookup, two stream addresses and the website link. The non-empty base URLs end in "/" and
 * their endpoints are relative paths.
 */
package com.app.radioislam;

public class AppController {

    // App language: English "en"
    public static final String LANGUAGE = "en";

    /**
     * Each service is split into a base URL and an endpoint, so a base can be changed without
     * touching the path.
     */
    public static final String GET_SCHEDULE_SERVICE_BASE_URL = "https://station.example/";
    public static final String GET_SCHEDULE_SERVICE_ENDPOINT = "schedule.json";

    public static final String GET_PODCAST_BASE_URL = "https://broadcast.example/feeds/";
    public static final String GET_PODCAST_ENDPOINT = "station-rss";

    public static final String GET_PODCAST_DOWNLOAD_BASE_URL = "http://broadcast.example/rest/media/1060/download/";


    public static final String GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL = "http://station.example/api/";
    public static final String GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT = "upcoming";

    public static final String GET_STREAMING_URL_SERVICE_BASE_URL = "";
    public static final String GET_STREAMING_URL_SERVICE_ENDPOINT = "";

    // HQ Stream
    public static final String STREAMING_URL = "http://out.broadcast.example:8000/channel_a";
    // LQ Stream
    public static final String LQ_STREAMING_URL = "http://out.broadcast.example:8000/channel_b";

    public static final String WEBSITE_URL = "http://www.station.example";



}
