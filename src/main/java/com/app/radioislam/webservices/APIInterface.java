/*
 * Retrofit declarations for the radio service. They fetch the stream URL list from the base URL,
 * upcoming programs, the schedule and the podcast RSS from endpoints named in AppController, plus
 * a streamed download from any absolute URL.
 */
package com.app.radioislam.webservices;

import com.app.radioislam.AppController;
import com.app.radioislam.model.RadioURLModel;
import com.app.radioislam.model.RadioUpcomingModel;
import com.app.radioislam.model.schedule;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APIInterface {


    /**
     * The path "." requests the Retrofit base URL itself.
     */
    @GET(".")
    Call<List<RadioURLModel>> getURL();

    @GET(AppController.GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT)
    Call<List<RadioUpcomingModel>> getUpcoming();

    @GET(AppController.GET_SCHEDULE_SERVICE_ENDPOINT)
    Call<schedule> getSchedule();

    @Streaming
    @GET
    Call<ResponseBody> downloadfile(@Url String fileurl);

    @GET(AppController.GET_PODCAST_ENDPOINT)
    Call<RSS> getPodcast();
}
