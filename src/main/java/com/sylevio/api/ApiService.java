/*
 * Declares the company server's endpoints as a Retrofit interface and builds one implementation of
 * it per ApiService, bound to whatever base URL Config.API_URL holds when the constructor runs.
 * Screens take the implementation from getHandler and call its void methods with a Callback.
 * Retrofit fills that Callback with the reply decoded into a model that extends ApiResult, so a
 * rejection can be read from getError. POSTs send their arguments as a form or multipart body,
 * GETs as query parameters.
 */
package com.sylevio.api;

import com.sylevio.Config;
import com.sylevio.api.model.CompanyData;
import com.sylevio.api.model.EventId;
import com.sylevio.api.model.Events;
import com.sylevio.api.model.GuardData;
import com.sylevio.api.model.PatrolId;
import com.sylevio.api.model.Patrols;
import com.sylevio.api.model.Sync;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * The company server's calls over Retrofit, on the base URL that Config gives. Replies arrive on
 * the main thread.
 */
public class ApiService {

    /**
     * Built once in the constructor and shared by every call made through this instance.
     */
    private final ApiCalls handler;

    public ApiService() {
        // The endpoint is copied from Config.API_URL here, so a later change to that field only
        // reaches services constructed afterwards.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(Config.API_URL)
                .build();
        handler = restAdapter.create(ApiCalls.class);
    }

    public ApiCalls getHandler() {
        return handler;
    }

    /**
     * Each method is asynchronous: it returns at once and reports the outcome through its
     * Callback, either the decoded reply or a failure such as a refused connection.
     */
    public interface ApiCalls {

        /**
         * Company and guard are identified by their codes here, while the patrol calls below take
         * the numeric ids that the logins return.
         */
        @FormUrlEncoded
        @POST("/api/sync")
        void syncApp(@Field("companyCode") String companyCode, @Field("guardCode") String guardCode, Callback<Sync> callback);

        @FormUrlEncoded
        @POST("/api/company/login")
        void companyLogin(@Field("companyCode") String companyCode, Callback<CompanyData> callback);

        @FormUrlEncoded
        @POST("/api/guard/login")
        void guardLogin(@Field("companyCode") String companyCode, @Field("guardCode") String guardCode, @Field("password") String password, Callback<GuardData> callback);

        /**
         * The patrol id in the reply is what the later patrol calls pass as patrolId.
         */
        @FormUrlEncoded
        @POST("/api/patrol/start")
        void startPatrol(@Field("companyId") int companyId, @Field("guardId") int guardId, @Field("latitude") String latitude, @Field("longitude") String longitude, Callback<PatrolId> callback);

        @FormUrlEncoded
        @POST("/api/patrol/sos")
        void alertPatrol(@Field("companyId") int companyId, @Field("guardId") int guardId, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("patrolId") int patrolId, Callback<EventId> callback);

        @FormUrlEncoded
        @POST("/api/patrol/location")
        void locationPatrol(@Field("companyId") int companyId, @Field("guardId") int guardId, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("patrolId") int patrolId, Callback<EventId> callback);

        @FormUrlEncoded
        @POST("/api/patrol/end")
        void endPatrol(@Field("companyId") int companyId, @Field("guardId") int guardId, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("patrolId") int patrolId, Callback<EventId> callback);

        @FormUrlEncoded
        @POST("/api/patrol/scan")
        void scanPatrol(@Field("companyId") int companyId, @Field("guardId") int guardId, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("patrolId") int patrolId, @Field("qrCode") String qrCode, Callback<EventId> callback);

        /**
         * incidentId is an incident type's id, sent as decimal text like the other int fields.
         */
        @FormUrlEncoded
        @POST("/api/patrol/incident")
        void incidentPatrol(@Field("companyId") int companyId, @Field("guardId") int guardId, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("patrolId") int patrolId, @Field("incidentId") int incidentId, Callback<EventId> callback);

        /** The photo part is left out when image is null. */
        @Multipart
        @POST("/api/patrol/message")
        void messagePatrol(@Part("photo") TypedFile image, @Part("companyId") int companyId, @Part("guardId") int guardId, @Part("latitude") String latitude, @Part("longitude") String longitude, @Part("patrolId") int patrolId, @Part("message") String message, Callback<EventId> callback);

        /**
         * Read-only calls put their arguments in the query string, for example
         * /api/patrol/messages?companyId=1&guardId=1&patrolId=1.
         */
        @GET("/api/patrol/messages")
        void messageOutPatrol(@Query("companyId") int companyId, @Query("guardId") int guardId, @Query("patrolId") int patrolId, Callback<Events> callback);

        @GET("/api/history")
        void patrollingHistory(@Query("companyId") int companyId, @Query("guardId") int guardId, Callback<Patrols> callback);

        @GET("/api/history/detail")
        void patrollingHistoryDetail(@Query("companyId") int companyId, @Query("patrolId") int patrolId, Callback<Events> callback);
    }
}
