/*
 * Holds the shapes of the current document page keyed by id and redraws after each change. Models
 * handed in before a size is known wait in a pending list, and onSizeChanged turns them into pixel
 * shapes. setPage and eraseAllShape drop both the drawn shapes and the pending models when the
 * page changes or is erased.
 */
package com.baijiayun.playback.ppt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.baijiayun.playback.bean.models.LPShapeModel;
import com.baijiayun.playback.ppt.shape.Shape;
import com.baijiayun.playback.ppt.util.LPShapeConverter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the shapes of one PPT page over it, each shape once by its id.
 */
public class Whiteboard extends View {
    /**
     * A LinkedHashMap draws in order of first insertion; putting an existing id again replaces the
     * shape in place, so an updated shape keeps its layer.
     */
    private final Map<String, Shape> mShapes = new LinkedHashMap<>();
    /** Shapes that came before the board had a size: made once it has one. */
    private final List<LPShapeModel> mPendingModels = new ArrayList<>();
    /**
     * An identity matrix that nothing here changes, so shapes draw at the pixel points the
     * converter gave them.
     */
    private final Matrix mMatrix = new Matrix();
    private String mDocId;
    private int mPage;

    public Whiteboard(Context context) {
        super(context);
    }

    /** Shows the shapes of this page from now on: those of another page go. */
    public void setPage(String docId, int page) {
        // docId must not be null. On the first call the null mDocId counts as a change, so the
        // board starts out cleared.
        if (!docId.equals(mDocId) || page != mPage) {
            mDocId = docId;
            mPage = page;
            onShapeClear();
        }
    }

    public String getDocId() {
        return mDocId;
    }

    public int getPage() {
        return mPage;
    }

    public int getCurrentWidth() {
        return getWidth();
    }

    public int getCurrentHeight() {
        return getHeight();
    }

    public void setShapeModels(List<LPShapeModel> models) {
        // Only queues the models; they become shapes at the next onSizeChanged.
        mPendingModels.addAll(models);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        List<Shape> shapes = new ArrayList<>();
        for (LPShapeModel model : mPendingModels) {
            // Points are scaled by the full view size with no offset: on an 800x600 board a point
            // at (0.5, 0.25) lands at (400, 150).
            Shape shape = LPShapeConverter.getShapeFromModel(model, width, height, 0, 0);
            if (shape != null) {
                shapes.add(shape);
            }
        }
        // Cleared after conversion so a later resize does not add the same models again; models
        // the converter rejects with null are dropped with them.
        mPendingModels.clear();
        onShapeAdd(shapes);
    }

    public void onShapeAdd(List<Shape> shapes) {
        for (Shape shape : shapes) {
            mShapes.put(shape.id, shape);
        }
        invalidate();
    }

    public void onShapeUpdate(List<Shape> shapes) {
        // An update works just like an add: the shape stored under that id is replaced.
        onShapeAdd(shapes);
    }

    public void onShapeDelete(List<String> shapeIds) {
        for (String id : shapeIds) {
            mShapes.remove(id);
        }
        invalidate();
    }

    public void onShapeClear() {
        mShapes.clear();
        // Pending models are dropped too, so shapes of a page already left cannot appear after a
        // later resize.
        mPendingModels.clear();
        invalidate();
    }

    /** Clears the shapes if the board shows that page. */
    public void eraseAllShape(String docId, int page) {
        // docId must not be null; a call for any other page is ignored.
        if (docId.equals(mDocId) && page == mPage) {
            onShapeClear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Shape shape : mShapes.values()) {
            // A shape that reports itself invalid stays stored but is not drawn.
            if (shape.isValid()) {
                shape.onDraw(canvas, mMatrix);
            }
        }
    }
}
