/*
 * Declares the HTTP endpoints of a live room as a Retrofit interface. Each call returns an RxJava
 * Observable that carries one parsed response. All paths are relative to the base URL of the
 * Retrofit instance that creates the interface.
 */
package com.weldemex.eslive.athena.api;

import com.weldemex.eslive.athena.entity.AthenaLive;
import com.weldemex.eslive.athena.entity.BrushPath;
import com.weldemex.eslive.athena.entity.EntryParams;
import com.weldemex.eslive.athena.entity.LiveMembers;
import com.weldemex.eslive.athena.entity.MediaDocument;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface Api {

    /**
     * roomNo fills the path, while role, clientName and avatar are sent as query parameters.
     */
    @GET("lives/{roomNo}/entry_params")
    Observable<EntryParams> getLiveRoomParams(
            @Path("roomNo") String roomNo,
            @Query("role") String role,
            @Query("clientName") String clientName,
            @Query("avatar") String avatar
    );

    @GET("lives/{roomNo}/members")
    Observable<LiveMembers> getLiveRoomMembers(
            @Path("roomNo") String roomNo
    );

    @GET("lives/{roomNo}/status")
    Observable<AthenaLive> getLiveRoomStatus(
            @Path("roomNo") String roomNo
    );

    /**
     * The converter parses the response body into a Long.
     */
    @GET("time")
    Observable<Long> getServerTime();

    @GET("lives/{roomNo}/blackboard")
    Observable<List<BrushPath>> getBlackboardPaths(
            @Path("roomNo") String roomNo
    );

    /**
     * Returns the same kind of BrushPath list as the blackboard, but for the one courseware named
     * by mediaId.
     */
    @GET("lives/{roomNo}/coursewares/{mediaId}")
    Observable<List<BrushPath>> getCoursewarePaths(
            @Path("roomNo") String roomNo,
            @Path("mediaId") String mediaId
    );

    @GET("lives/{roomNo}/cloud_resources/{mediaId}")
    Observable<MediaDocument> getMedia(
            @Path("roomNo") String roomNo,
            @Path("mediaId") String mediaId
    );

}
