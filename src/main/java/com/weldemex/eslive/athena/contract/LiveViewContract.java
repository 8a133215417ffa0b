/*
 * Declares the presenter and view interfaces for a live room screen. The presenter is asked, by
 * room id, to load the room, the entry parameters, the blackboard paths and the course-ware, and
 * to fetch an MQTT token. The view is handed the results as entities, as raw topic and message
 * strings, and as connection events.
 */
package com.weldemex.eslive.athena.contract;

import com.weldemex.eslive.athena.entity.AthenaLive;
import com.weldemex.eslive.athena.entity.BrushPath;
import com.weldemex.eslive.athena.entity.EntryParams;
import com.weldemex.eslive.athena.entity.LiveMembers;
import com.weldemex.eslive.athena.entity.MediaDocument;

import java.util.List;

public class LiveViewContract {

    public interface Presenter {
        void initRoom(String roomId);

        void initEntryParams();

        void getBlackboardPaths(String roomId);

        /**
         * Takes both the room id and a course-ware id; its result reaches the view through
         * showCourseware, which gets the document together with its brush paths.
         */
        void getCourseware(String roomId, String id);

        void retrieveMqttToken();

    }

    public interface View {
        void connectionLost();

        void connectComplete(boolean conected);

        void receiveImMessage(String topicName, String message);

        void initClassStatus(AthenaLive athenaLive);

        void initLiveMembers(LiveMembers liveMembers);

        void initModules(EntryParams entryParams);

        void showBlackboardPath(List<BrushPath> paths);

        void showCourseware(MediaDocument document, List<BrushPath> paths);

        void showRetrieveSuccess();

    }
}
