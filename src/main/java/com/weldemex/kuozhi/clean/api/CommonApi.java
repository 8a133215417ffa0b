package com.weldemex.kuozhi.clean.api;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;

public interface CommonApi {

    /**
     * Posts the form to the upload address the server named; its answer as it is.
     */
    @POST
    Observable<ResponseBody> upload(@Url String actionUrl, @Body MultipartBody body);

    @GET
    Observable<ResponseBody> request(@Url String url);
}
