/*
 * Takes shape events from ShapeVM and forwards them to a Whiteboard. Models whose docId or page
 * differ from the board's current ones are dropped. Add and update events merge each model's
 * single shape and shape list into one list. If the board has no width yet, that list is stored
 * raw with setShapeModels; otherwise it is converted to Shape objects sized to the board and
 * pushed. Delete events reduce the models to id strings.
 */
package com.baijiayun.playback.ppt;

import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.ppt.shape.Shape;
import com.baijiayun.playback.ppt.util.LPShapeConverter;
import com.baijiayun.playback.viewmodel.ShapeVM;

import java.util.ArrayList;
import java.util.List;

public class ShapeDispatcher implements ShapeVM.LPShapeReceiverListener {

    private Whiteboard whiteboard;

    public ShapeDispatcher(Whiteboard whiteboard) {
        this.whiteboard = whiteboard;
    }

    @Override
    public void deleteAllShape(LPMockClearCacheModel model) {
        // The mock clear skips the doc and page check, so it clears whatever the board currently
        // shows.
        if (whiteboard == null) {
            return;
        }
        whiteboard.onShapeClear();
    }

    @Override
    public void deleteAllShape(LPResRoomShapeListModel model) {
        // A room clear applies only when its docId and page match the board; isInvalidShape also
        // covers a null whiteboard.
        if (!isInvalidShape(model)) {
            whiteboard.onShapeClear();
        }
    }

    @Override
    public void updateShape(List<LPResRoomShapeListModel> models) {
        List<LPShapeModel> shapeModels = getValidLPShapeModelList(models);
        // A zero width means the board has no size to convert against, so the models are handed
        // over unconverted through setShapeModels.
        if (whiteboard.getCurrentWidth() == 0) {
            whiteboard.setShapeModels(shapeModels);
        } else {
            List<Shape> shapeList = getValidShapeList(shapeModels);
            // If every model failed conversion, no update is sent.
            if (!shapeList.isEmpty()) {
                whiteboard.onShapeUpdate(shapeList);
            }
        }
    }

    @Override
    public void addShape(List<LPResRoomShapeListModel> models) {
        List<LPShapeModel> shapeModels = getValidLPShapeModelList(models);

        if (whiteboard.getCurrentWidth() == 0) {
            whiteboard.setShapeModels(shapeModels);
        } else {
            List<Shape> shapeList = getValidShapeList(shapeModels);
            if (!shapeList.isEmpty()) {
                whiteboard.onShapeAdd(shapeList);
            }
        }
    }

    @Override
    public void deleteShape(List<LPResRoomShapeListModel> models) {
        // Deletion needs only ids, so there is no width check here, unlike add and update.
        List<LPShapeModel> shapeModels = getValidLPShapeModelList(models);
        List<String> shapeIds = new ArrayList<String>();
        for (LPShapeModel model : shapeModels) {
            // One model can carry several comma-joined ids; for example "a,,b" yields "a" and "b"
            // because empty pieces are skipped.
            if (model.id.contains(",")) {
                String[] ids = model.id.split(",");
                for (String id : ids) {
                    if (!TextUtils.isEmpty(id)) {
                        shapeIds.add(id);
                    }
                }
            } else {
                shapeIds.add(model.id);
            }
        }
        // Called even when no id survived, with an empty list.
        whiteboard.onShapeDelete(shapeIds);
    }

    private boolean isInvalidShape(LPResRoomShapeListModel model) {
        // A model is dropped if there is no board, no docId, a different doc, or a different page;
        // for example, a page 3 shape on a board showing page 2.
        return whiteboard == null
                || model.docId == null
                || !model.docId.equals(whiteboard.getDocId())
                || model.page != whiteboard.getPage();
    }

    private List<LPShapeModel> getValidLPShapeModelList(List<LPResRoomShapeListModel> models) {
        List<LPShapeModel> list = new ArrayList<>();

        // The models list must not be null, since it is iterated directly.
        for (LPResRoomShapeListModel model : models) {
            if (isInvalidShape(model)) {
                continue;
            }
            // A model may carry a single shape, a list, or both; all are kept, with the single
            // shape first.
            if (model.shape != null) {
                list.add(model.shape);
            }
            if (model.shapeList != null && model.shapeList.size() > 0) {
                list.addAll(model.shapeList);
            }
        }
        return list;
    }

    private List<Shape> getValidShapeList(List<LPShapeModel> shapeModels) {
        List<Shape> shapes = new ArrayList<>();
        for (LPShapeModel model : shapeModels) {
            // Shapes are built against the board's current width and height with zero offsets; any
            // model the converter returns null for is skipped.
            Shape shape = LPShapeConverter.getShapeFromModel(model, whiteboard.getCurrentWidth(), whiteboard.getCurrentHeight(), 0, 0);
            if (shape != null) {
                shapes.add(shape);
            }
        }
        return shapes;
    }
}
