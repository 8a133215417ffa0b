/*
 * Whiteboard shapes of the room: start begins receiving them, and requestPageAllShape asks for
 * every shape of one document page.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;

import java.util.List;

public interface ShapeVM {
    void start();

    void destroy();

    void requestPageAllShape(String docId, int page);

    /** Where the shapes of a batch go: cleared, added, updated, deleted. */
    interface LPShapeReceiverListener {
        /**
         * Overloaded by the kind of message that clears the shapes: a cache clear, or a shape
         * list.
         */
        void deleteAllShape(LPMockClearCacheModel model);

        void deleteAllShape(LPResRoomShapeListModel model);

        void addShape(List<LPResRoomShapeListModel> models);

        void updateShape(List<LPResRoomShapeListModel> models);

        void deleteShape(List<LPResRoomShapeListModel> models);
    }
}
