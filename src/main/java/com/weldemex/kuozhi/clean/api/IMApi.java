package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.ChatRoomResult;
import com.weldemex.kuozhi.clean.bean.FriendResult;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The user's chat rooms, discussions and friends on the school's IM (base: the school's /api/).
 */
public interface IMApi {

    @GET("me/chatrooms")
    Observable<ChatRoomResult> getChatRooms();

    /**
     * Joins the conversation of that course, classroom or user; its convNo comes back.
     */
    @POST("im/{type}s/{id}/conversation")
    Observable<HashMap<String, String>> joinDiscuss(@Path("type") String type, @Path("id") int id);

    @GET("me/friends")
    Observable<FriendResult> getFriends();
}
