/*
 * Holds the state of a live class as a Serializable bean: class status, planned, actual and server
 * times, mute and view settings, the current role and client, course-ware entries and a blackboard
 * string map. The @SerializedName annotation and the LinkedTreeMap type show it is read with Gson,
 * which fills private fields directly, so several fields have getters but no setters. The getters
 * for client, course-ware and blackboard never return null; they hand back a fresh empty object
 * instead. The nested Client, Blackboard and LiveStream types model the parts held inside it.
 */
package com.weldemex.eslive.athena.entity;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AthenaLive implements Serializable {
    private int classStatus;
    private long classStartTime;
    private long classEndTime;
    private long realStartTime;
    private long realEndTime;
    private long serverTime;
    private long time;
    /**
     * Room-level mute kept as an int; the nested Client has its own mute field, and nothing here
     * keeps the two in step.
     */
    private int mute;
    private int mainView;
    private int delay;
    private float pos;
    private String img;
    private String text;
    private String emoj;
    private String role;
    private String clientId;
    /**
     * Both a single role with a setter and a roles list are held, and nothing in this class keeps
     * them in agreement.
     */
    private List<String> roles;
    private Client client;
    /**
     * Gson reads the JSON key courseWare into this field, so renaming the field does not change
     * the key; the accessors use the spelling getCourseWare and setCourseWare.
     */
    @SerializedName("courseWare")
    private List<Courseware> coursewares;
    /**
     * Typed as Gson's own LinkedTreeMap rather than the Map interface, so this field depends on a
     * class from Gson's internal package.
     */
    private LinkedTreeMap<String, String> blackboard;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public int getClassStatus() {
        return classStatus;
    }

    public void setClassStatus(int classStatus) {
        this.classStatus = classStatus;
    }

    public long getClassStartTime() {
        return classStartTime;
    }

    public void setClassStartTime(long classStartTime) {
        this.classStartTime = classStartTime;
    }

    public long getClassEndTime() {
        return classEndTime;
    }

    public void setClassEndTime(long classEndTime) {
        this.classEndTime = classEndTime;
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public long getRealEndTime() {
        return realEndTime;
    }

    public void setRealEndTime(long realEndTime) {
        this.realEndTime = realEndTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * time and pos have getters but no setters; nothing in this class assigns either field.
     */
    public long getTime() {
        return time;
    }
    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getMainView() {
        return mainView;
    }

    public void setMainView(int mainView) {
        this.mainView = mainView;
    }

    public int getDelay() {
        return delay;
    }


    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getRole() {
        return role;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    /**
     * Returns a new empty Client when the field is null and does not store it, so each such call
     * yields a different object whose getters return null or zero.
     */
    public Client getClient() {
        return client == null ? new Client(): client;
    }

    /**
     * The empty list returned for a null field is not stored, so items added to it are lost; call
     * setCourseWare to attach a list.
     */
    public List<Courseware> getCourseWare() {
        return coursewares == null ? new ArrayList<>() : coursewares;
    }

    public void setCourseWare(List<Courseware> coursewares) {
        this.coursewares = coursewares;
    }


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEmoj() {
        return emoj;
    }

    public void setEmoj(String emoj) {
        this.emoj = emoj;
    }

    /**
     * Same null rule as the course-ware list: a fresh empty map that is not kept. This field has
     * no setter.
     */
    public LinkedTreeMap<String, String> getBlackboard() {
        return blackboard == null ? new LinkedTreeMap<>() : blackboard;
    }

    public float getPos() {
        return pos;
    }

    /**
     * Per-client details with getters only; nothing in this class writes these fields, and this
     * mute is separate from the outer one.
     */
    public static class Client implements Serializable {
        private String clientId;
        private String clientName;
        private String originalRole;
        private String currentRole;
        private int mute;

        public String getClientId() {
            return clientId;
        }

        public String getClientName() {
            return clientName;
        }

        public String getOriginalRole() {
            return originalRole;
        }

        public String getCurrentRole() {
            return currentRole;
        }

        public int getMute() {
            return mute;
        }
    }

    /**
     * Holds pos as a String, while the outer class keeps pos as a float. The outer blackboard
     * field is a string map, not this type.
     */
    public final static class Blackboard implements Serializable {

        private String pos;

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }

    /**
     * Carries the same eight string fields as AthenaStream but none of its audio, video,
     * completion or sync-time fields.
     */
    public static class LiveStream implements Serializable {
        private String provider;
        private String hlsUrl;
        private String playStream;
        private String pushUrl;
        private String pushStream;
        private String playUrl;
        private String useFor;
        private String time;

        public String getProvider() {
            return provider;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public String getHlsUrl() {
            return hlsUrl;
        }

        public void setHlsUrl(String hlsUrl) {
            this.hlsUrl = hlsUrl;
        }

        public String getPlayStream() {
            return playStream;
        }

        public void setPlayStream(String playStream) {
            this.playStream = playStream;
        }

        public String getPushUrl() {
            return pushUrl;
        }

        public void setPushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
        }

        public String getPushStream() {
            return pushStream;
        }

        public void setPushStream(String pushStream) {
            this.pushStream = pushStream;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public String getUseFor() {
            return useFor;
        }

        public void setUseFor(String useFor) {
            this.useFor = useFor;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
