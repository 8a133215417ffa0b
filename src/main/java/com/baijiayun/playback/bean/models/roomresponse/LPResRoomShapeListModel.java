package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LPResRoomShapeListModel extends LPResRoomModel {
    @SerializedName("doc_id")
    public String docId;
    /** The shapes a shape_del removes: ids joined by commas, or "" for all of the page. */
    @SerializedName("shape_id")
    public String shapeId;
    public int page;
    public LPShapeModel shape;
    @SerializedName("shape_list")
    public List<LPShapeModel> shapeList;

    private String id() {
        return shape != null ? shape.id : shapeId;
    }

    /** About the same shape: the same page and shape id. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LPResRoomShapeListModel)) {
            return false;
        }
        LPResRoomShapeListModel other = (LPResRoomShapeListModel) o;
        return page == other.page && String.valueOf(docId).equals(other.docId) && String.valueOf(id()).equals(other.id());
    }

    @Override
    public int hashCode() {
        return String.valueOf(id()).hashCode();
    }
}
