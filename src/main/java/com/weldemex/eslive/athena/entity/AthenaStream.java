/*
 * Describes one media stream as a Serializable bean. It holds the provider, play and push
 * addresses and stream names, HLS address, purpose and time as strings, plus audio and video
 * flags, a completion flag and a sync time. Most fields have getter and setter pairs; isComplete
 * and syncTime have getters only.
 */
package com.weldemex.eslive.athena.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AthenaStream implements Serializable {
    private String provider;
    private String hlsUrl;
    private String playStream;
    private String pushUrl;
    private String pushStream;
    private String playUrl;
    private String useFor;
    private String time;
    /**
     * The JSON keys audioStatus and videoStatus map onto these two flags. Their setters are named
     * setAudioStatus and setVideoStatus, while the getters keep the isAudioStatusOn and
     * isVideoStatusOn names.
     */
    @SerializedName("audioStatus")
    private boolean isAudioStatusOn;
    @SerializedName("videoStatus")
    private boolean isVideoStatusOn;
    private boolean isComplete;
    private long syncTime;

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

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getPushStream() {
        return pushStream;
    }

    public void setPushStream(String pushStream) {
        this.pushStream = pushStream;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUseFor() {
        return useFor;
    }

    public void setUseFor(String useFor) {
        this.useFor = useFor;
    }

    /**
     * Lists the eight string fields as name:value pairs, each followed by a newline, with every
     * line after the first starting with a bar. The two flags, completion and sync time are left
     * out, and a null field prints as null.
     */
    @Override
    public String toString() {
        return String.format("hlsurl:%s\n" +
                "|playStream:%s\n" +
                "|playUrl:%s\n" +
                "|provider:%s\n" +
                "|pushStream:%s\n" +
                "|pushUrl:%s\n" +
                "|time:%s\n" +
                "|useFor:%s\n", hlsUrl, playStream, playUrl, provider, pushStream, pushUrl, time, useFor);
    }

    public boolean isAudioStatusOn() {
        return isAudioStatusOn;
    }

    public void setAudioStatus(boolean isAudioStatusOn) {
        this.isAudioStatusOn = isAudioStatusOn;
    }

    public boolean isVideoStatusOn() {
        return isVideoStatusOn;
    }

    public void setVideoStatus(boolean isVideoStatusOn) {
        this.isVideoStatusOn = isVideoStatusOn;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public long getSyncTime() {
        return syncTime;
    }
}
