/*
 * Turns each batch of whiteboard shape messages into at most one call each of deleteAllShape,
 * addShape, updateShape and deleteShape on the receiver, in that order. start subscribes to the
 * room server's shape stream and to the global mock-clear-cache subject, which also triggers
 * deleteAllShape; destroy disposes both. requestPageAllShape asks the room server for every shape
 * on a document page.
 */
package com.baijiayun.playback.viewmodel.impl;

import android.text.TextUtils;
import android.util.Log;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.ShapeVM;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LPShapeViewModel extends LPBaseViewModel implements ShapeVM {
    private LPShapeReceiverListener shapeReceiver;

    private Disposable subscriptionOfShapeList;
    private Disposable wbShapeMockClearSubscription;

    public LPShapeViewModel(LPSDKContext lpSDKContext, LPShapeReceiverListener receiver) {
        super(lpSDKContext);
        shapeReceiver = receiver;
    }

    @Override
    public void start() {
        subscriptionOfShapeList = getLPSDKContext().getRoomServer().getObservableOfShapeList()
                .subscribe(shapeJsonModels -> {
                    // Per-batch work lists; they are rebuilt for each batch and sent only when
                    // non-empty.
                    List<LPResRoomShapeListModel> shadd = new ArrayList<>();
                    List<LPResRoomShapeListModel> shdel = new ArrayList<>();
                    List<LPResRoomShapeListModel> shupdate = new ArrayList<>();
                    LPResRoomShapeListModel del_model = null;
                    for (LPResRoomShapeListModel shapModel : shapeJsonModels) {

                        switch (shapModel.getMessageType()) {
                            case "shape_add":
                                shadd.add(shapModel);
                                Log.d("SAEngine", "shapModel: " + shapModel.shape.id + "," + shapModel.shape.number);
                                break;
                            case "shape_del":
                                if (TextUtils.isEmpty(shapModel.shapeId)) { //delete all the WB
                                    shdel.clear();
                                    shadd.clear();
                                    shupdate.clear();
                                    // Work collected before a delete-all is discarded and only the
                                    // last delete-all is kept, while messages after it are still
                                    // gathered. Example: add A, delete all, add B yields
                                    // deleteAllShape and then addShape with B only.
                                    del_model = shapModel;
                                } else {
                                    // A pending add equal to this message is withdrawn instead of
                                    // being sent; the delete goes on for shapes already shown.
                                    if (shadd.contains(shapModel)) {
                                        shadd.remove(shapModel);
                                    }
                                    // A pending update equal to this message is also dropped,
                                    // since the shape is going away.
                                    shupdate.remove(shapModel);
                                    // The message's shape is replaced by a new one carrying only
                                    // the id, so the receiver gets just what it needs to delete.
                                    shapModel.shape = new LPShapeModel();
                                    shapModel.shape.id = shapModel.shapeId;
                                    shdel.add(shapModel);
                                }
                                break;
                            case "shape_update":
                                // Updates with a null or empty shape list are dropped.
                                if (shapModel.shapeList != null && shapModel.shapeList.size() > 0) {
                                    shupdate.add(shapModel);
                                }
                                break;
                            case "shape_laser":
                                // Every laser message gets the same fixed id and number, so each
                                // one targets the same laser shape through addShape.
                                shapModel.shape.id = "laser";
                                shapModel.shape.number = "laser_shape";
                                shadd.add(shapModel);
                                break;
                            case "shape_all_res":
                                // A full-page reply with shapes joins the add list; an empty one
                                // is dropped.
                                if (shapModel.shapeList != null && shapModel.shapeList.size() > 0) {
                                    shadd.add(shapModel);
                                }
                                break;
                        }
                    }

                    // Once per batch, with what the batch leaves to do.
                    if (del_model != null) {
                        shapeReceiver.deleteAllShape(del_model);
                    }
                    if (!shadd.isEmpty()) {
                        shapeReceiver.addShape(shadd);
                    }
                    if (!shupdate.isEmpty()) {
                        shapeReceiver.updateShape(shupdate);
                    }
                    if (!shdel.isEmpty()) {
                        shapeReceiver.deleteShape(shdel);
                    }
                });

        // Observed on the main thread, while the shape-list consumer runs on whatever thread the
        // room server emits on.
        wbShapeMockClearSubscription = getLPSDKContext().getGlobalVM().getPublishSubjectMockClearCache()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpMockClearCacheModel -> shapeReceiver.deleteAllShape(lpMockClearCacheModel));
    }

    @Override
    public void destroy() {
        LPRxUtils.dispose(wbShapeMockClearSubscription);
        LPRxUtils.dispose(subscriptionOfShapeList);
    }

    @Override
    public void requestPageAllShape(String docId, int page) {
        // The shapes are not returned here; any reply reaches the receiver only through the room
        // server's streams.
        getLPSDKContext().getRoomServer().requestShapeAll(docId, page);
    }
}
