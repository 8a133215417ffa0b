/*
 * Collects the shape_add, shape_del, shape_update and shape_laser messages into one list and
 * answers time-window queries on it. doSelector parses each accepted message into a ShapeSignal
 * and appends it. slice cuts a half-open window with SignalUtil's binary search. getAllShapes
 * narrows the window to one document page, and getAllShapesExcludeUselessShape also drops what a
 * delete has removed. The search assumes ascending getOffsetTimeStamp, so signals must reach
 * doSelector in that order; clear empties the list.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ShapeSignalSelector extends BaseSignalSelector {
    /**
     * Message types doSelector accepts; any other type returns false and stores nothing.
     */
    private static final String LP_ROOM_SERVER_SHAPE_ADD = "shape_add";
    private static final String LP_ROOM_SERVER_SHAPE_DEL = "shape_del";
    private static final String LP_ROOM_SERVER_SHAPE_UPDATE = "shape_update";
    private static final String LP_ROOM_SERVER_SHAPE_LASER = "shape_laser";

    /**
     * Holds accepted signals of all four types, despite its name, in arrival order; every query
     * reads it.
     */
    private List<ShapeSignal> shapeAddSignals = new ArrayList<>();

    @Override
    public boolean doSelector(String type, int offsetTimeStamp, JsonObject signalObject) {
        ShapeSignal signal;
        // A missing field gives -10000, which is below the -1000 cut-off in
        // Signal.getOffsetTimeStamp, so such a signal is ordered by offsetTimeStamp instead.
        int offsetTimeStampMs = signalObject.has("offset_timestamp_ms") ? signalObject.get("offset_timestamp_ms").getAsInt() : -10000;
        if (LP_ROOM_SERVER_SHAPE_ADD.equals(type)) {
            if (!signalObject.has("shape")) return false;
            signal = new ShapeSignal(signalObject.toString(), offsetTimeStamp, type, offsetTimeStampMs);
            signal.setDocId(signalObject.get("doc_id").getAsString());
            signal.setPage(signalObject.get("page").getAsInt());
            signal.setShapeId(signalObject.get("shape").getAsJsonObject().get("id").getAsString());
            shapeAddSignals.add(signal);
            return true;
        } else if (LP_ROOM_SERVER_SHAPE_DEL.equals(type)) {
            signal = new ShapeSignal(signalObject.toString(), offsetTimeStamp, type, offsetTimeStampMs);
            signal.setDocId(signalObject.get("doc_id").getAsString());
            signal.setPage(signalObject.get("page").getAsInt());
            // shape_id may hold several comma-separated ids, which handleShapeDel splits; an empty
            // value counts as a delete-all in getAllShapesExcludeUselessShape.
            signal.setShapeId(signalObject.get("shape_id").getAsString());
            shapeAddSignals.add(signal);
            return true;
        } else if (LP_ROOM_SERVER_SHAPE_UPDATE.equals(type) || LP_ROOM_SERVER_SHAPE_LASER.equals(type)) {
            // Updates and laser signals get no shape id, so handleShapeDel never drops them.
            signal = new ShapeSignal(signalObject.toString(), offsetTimeStamp, type, offsetTimeStampMs);
            signal.setDocId(signalObject.get("doc_id").getAsString());
            signal.setPage(signalObject.get("page").getAsInt());
            shapeAddSignals.add(signal);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int startTime, int endTime) {
        // The copy lets callers remove entries from the result without touching shapeAddSignals,
        // which getAllShapes relies on.
        List<Signal> result = new LinkedList<>();
        // Both bounds take the first index at or after their time, so the window keeps start <= t
        // < end: with times 10, 20, 20, 30, slice(20, 30) gets indexes 1 and 3, which gives both
        // 20s.
        int startIndex = SignalUtil.searchSignal(shapeAddSignals, startTime, false);
        int endIndex = SignalUtil.searchSignal(shapeAddSignals, endTime, false);
        result.addAll(SignalUtil.subList(shapeAddSignals, startIndex, endIndex));
        return result;
    }

    @Override
    public void clear() {
        shapeAddSignals.clear();
    }

    public List<? extends Signal> getAllShapes(String docId, int page, int startTime, int endTime) {
        List<? extends Signal> signalList = slice(startTime, endTime);
        Iterator<? extends Signal> iterator = signalList.iterator();
        while (iterator.hasNext()) {
            ShapeSignal shapeSignal = (ShapeSignal) iterator.next();
            if (shapeSignal.getDocId().equals(docId) && shapeSignal.getPage() == page) {
                continue;
            }
            iterator.remove();
        }
        return signalList;
    }

    public List<? extends Signal> getAllShapesExcludeUselessShape(String docId, int page, int startTime, int endTime) {
        List<? extends Signal> signalList = slice(startTime, endTime);
        Iterator<? extends Signal> iterator = signalList.iterator();
        while (iterator.hasNext()) {
            ShapeSignal shapeSignal = (ShapeSignal) iterator.next();
            if (shapeSignal.getDocId().equals(docId) && shapeSignal.getPage() == page) {
                continue;
            }
            iterator.remove();
        }
        int shapeDelAll = -1; // 如果shape_del中有删除页面所有 shape
        // Scanning from the end makes the latest delete-all win: for add, delete-all, add,
        // delete-all, add, the cut is at index 3, keeping that delete-all and the last add.
        for (int i = signalList.size() - 1; i >= 0; i--) {
            ShapeSignal shapeSignal = (ShapeSignal) signalList.get(i);
            if ("shape_del".equals(shapeSignal.getMessageType())) {
                if (shapeSignal.getShapeId() == null || shapeSignal.getShapeId().equals("")) {
                    shapeDelAll = i;
                    break;
                }
            }
        }
        if (shapeDelAll != -1 && signalList.size() > shapeDelAll) {
            signalList = signalList.subList(shapeDelAll, signalList.size());
        }

        return handleShapeDel(signalList);
    }

    /**
     * Drops the shapes that a later shape_del of the list removes. The shape_del stays, for the
     * shapes that earlier lists showed.
     */
    private List<? extends Signal> handleShapeDel(List<? extends Signal> signalList) {
        List<ShapeSignal> result = new ArrayList<>();
        for (Signal signal : signalList) {
            ShapeSignal shapeSignal = (ShapeSignal) signal;
            if ("shape_del".equals(shapeSignal.getMessageType()) && shapeSignal.getShapeId() != null && !shapeSignal.getShapeId().equals("")) {
                // With adds of A, B and C already in result, a shape_del of "A,C" leaves add B
                // followed by the delete.
                List<String> shapeIdList = Arrays.asList(shapeSignal.getShapeId().split(","));
                // Earlier shape_del entries are never removed, because the filter skips that type.
                result.removeIf(shown -> !"shape_del".equals(shown.getMessageType()) && shapeIdList.contains(shown.getShapeId()));
            }
            result.add(shapeSignal);
        }
        return result;
    }
}
