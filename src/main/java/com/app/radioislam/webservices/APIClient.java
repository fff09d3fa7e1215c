package com.app.radioislam.webservices;

import android.os.Handler;
import android.os.Looper;

import com.app.radioislam.AppController;

import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Builds the Retrofit clients of the station's services, one a base URL of AppController.
 */
public class APIClient {

    /**
     * JVM system property naming a station server root such as http://127.0.0.1:8080/. When set,
     * its scheme, host and port replace those of every base URL, and the paths are kept.
     */
    public static final String STATION_SERVER_PROPERTY = "station.server";

    public static Retrofit getRadioSchedule() {
        return build(AppController.GET_SCHEDULE_SERVICE_BASE_URL, GsonConverterFactory.create());
    }

    public static Retrofit getRadioUpcomingPrograms() {
        return build(AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL, GsonConverterFactory.create());
    }

    /**
     * The podcast feed is RSS, read into RSS, FeedItems and Enclosure.
     */
    public static Retrofit getPodcast() {
        return build(AppController.GET_PODCAST_BASE_URL, SimpleXmlConverterFactory.create());
    }

    /**
     * Downloads take absolute addresses and raw bodies, so no converter is added.
     */
    public static Retrofit downloader() {
        return build(AppController.GET_PODCAST_DOWNLOAD_BASE_URL, null);
    }

    private static Retrofit build(String baseUrl, Converter.Factory converterFactory) {
        // Callbacks run on the main thread, as Retrofit's own default on Android does, so that
        // they may touch the views.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL whose path does not end in '/', so each AppController base
        // URL must end with one.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(serverUrl(baseUrl))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                });
        // Without a converter, only Retrofit's built-in types such as ResponseBody and Void can be
        // returned.
        if (converterFactory != null) {
            builder.addConverterFactory(converterFactory);
        }
        return builder.build();
    }

    private static HttpUrl serverUrl(String baseUrl) {
        // A malformed base URL makes HttpUrl.get throw IllegalArgumentException.
        HttpUrl url = HttpUrl.get(baseUrl);
        // The property is read on every build, so setting it changes only the clients built
        // afterwards.
        String server = System.getProperty(STATION_SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl root = HttpUrl.get(server);
        return url.newBuilder().scheme(root.scheme()).host(root.host()).port(root.port()).build();
    }
}
