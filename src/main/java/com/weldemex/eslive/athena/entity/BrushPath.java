/*
 * Holds one brush event as a Serializable bean: two timestamps, a sync time, an operation string
 * with a matching type string, and a nested Body. The Body carries the frame, line and shape
 * codes, colour, page, thickness, an extra string and a point list. The constructor fills every
 * outer field, and every field also has a setter.
 */
package com.weldemex.eslive.athena.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrushPath implements Serializable {
    private long timestamp;
    private long time;
    private long syncTime;
    private String op;
    private Body body;
    private String type;

    /**
     * Copies timestamp into both timestamp and time, and op into both op and type, so each pair
     * starts equal. Each setter changes one field of a pair without the other, so the two may
     * differ afterwards.
     */
    public BrushPath(long timestamp, long syncTime, String op, Body body) {
        this.timestamp = timestamp;
        this.syncTime = syncTime;
        this.time = timestamp;
        this.op = op;
        this.type = op;
        this.body = body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stroke attributes. Body has its own time field, separate from the outer time and timestamp,
     * and nothing links them.
     */
    public static class Body implements Serializable{
        private int frame;
        private int lineType;
        private long color;
        private long time;
        private int shapeType;
        private int page;
        private float thick;
        private String externs;
        private List<Point> points;

        public long getColor() {
            return color;
        }

        public void setColor(long color) {
            this.color = color;
        }

        public String getExterns() {
            return externs;
        }

        public void setExterns(String externs) {
            this.externs = externs;
        }

        public int getFrame() {
            return frame;
        }

        public void setFrame(int frame) {
            this.frame = frame;
        }

        public int getLineType() {
            return lineType;
        }

        public void setLineType(int lineType) {
            this.lineType = lineType;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getShapeType() {
            return shapeType;
        }

        public void setShapeType(int shapeType) {
            this.shapeType = shapeType;
        }

        public float getThick() {
            return thick;
        }

        public void setThick(float thick) {
            this.thick = thick;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        /**
         * Returns a fresh empty list when points is null and does not keep it, so points added to
         * the result are lost unless passed to setPoints.
         */
        public List<Point> getPoints() {
            return points == null ? new ArrayList<>() : points;
        }

        public void setPoints(List<Point> points) {
            this.points = points;
        }
    }
}
