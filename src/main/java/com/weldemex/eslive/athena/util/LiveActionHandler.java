/*
 * Applies server sync signals to the live player screen on the handler's thread. Each message
 * carries a SyncSignalData in its bundle under ACTION_HANDLER_DATA. handleMessage switches on its
 * op string and calls the activity to change class status, member roles, the main view, courseware
 * pages and ink, blackboard ink and scroll, or stream playback. The activity is held weakly, so
 * messages that arrive after it is gone are dropped. Payload objects from each signal overwrite
 * the fields, which only pass values within one message.
 */
package com.weldemex.eslive.athena.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.weldemex.eslive.R;
import com.weldemex.eslive.athena.entity.AthenaLive;
import com.weldemex.eslive.athena.entity.AthenaStream;
import com.weldemex.eslive.athena.entity.BrushPath;
import com.weldemex.eslive.athena.entity.Courseware;
import com.weldemex.eslive.athena.entity.CoursewarePath;
import com.weldemex.eslive.athena.ui.AthenaLivePlayerActivity;

import java.lang.ref.WeakReference;

public class LiveActionHandler extends Handler {

    /**
     * Bundle key under which senders must store the SyncSignalData.
     */
    public static final String ACTION_HANDLER_DATA = "action_handler_data";
    /**
     * Weak so that queued messages do not keep the activity alive.
     */
    private final WeakReference<AthenaLivePlayerActivity> mActivity;
    /**
     * Last signal received; a message whose bundle lacks SyncSignalData replays this one.
     */
    private AthenaLivePlayerActivity.SyncSignalData mSyncSignalData;
    private AthenaLive mAthenaLive;
    private AthenaStream mAthenaStream;
    private Courseware mCourseware;
    private CoursewarePath mCoursewarePath;
    private BrushPath.Body mBrushPathBody;

    public LiveActionHandler(AthenaLivePlayerActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        AthenaLivePlayerActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        Bundle bundle = msg.getData();
        // instanceof is false for a missing key, so only a real SyncSignalData replaces the stored
        // one.
        if (bundle.getSerializable(ACTION_HANDLER_DATA) instanceof AthenaLivePlayerActivity.SyncSignalData) {
            mSyncSignalData = (AthenaLivePlayerActivity.SyncSignalData) bundle.getSerializable(ACTION_HANDLER_DATA);
        }
        // String switch compares with equals; ops with no case, such as user.mute or chat.send,
        // reach default and are ignored.
        switch (mSyncSignalData.getOp()) {
            case LiveSignal.ServerSignal.USER_ONLINE:
                mAthenaLive = mSyncSignalData.getAthenaLive();
                // When isTeacherLeave accepts this client id, the server is marked connected and
                // the class returns to LIVE.
                if (activity.isTeacherLeave(mAthenaLive.getClientId())) {
                    activity.mServerStatus = Constants.ServerStatus.CONNECTED;
                    activity.setStatus(Constants.ClassStatus.LIVE);
                }
                break;
            case LiveSignal.ServerSignal.USER_OFFLINE:
                mAthenaLive = mSyncSignalData.getAthenaLive();
                // Mirror of the online case: the same client check marks the server disconnected
                // and the class LEAVE.
                if (activity.isTeacherLeave(mAthenaLive.getClientId())) {
                    activity.mServerStatus = Constants.ServerStatus.DISCONNECTED;
                    activity.setStatus(Constants.ClassStatus.LEAVE);
                }
                break;
            case LiveSignal.ServerSignal.USER_SU:
                mAthenaLive = mSyncSignalData.getAthenaLive();
                // Only a change to teacher while the class is LIVE moves status to ELEVATE; the
                // member list gets the new role in every case.
                if (Constants.LiveRole.TEACHER.equals(mAthenaLive.getRole())) {
                    if (activity.getLiveStatus() == Constants.ClassStatus.LIVE) {
                        activity.setStatus(Constants.ClassStatus.ELEVATE);
                    }
                }
                activity.updateMembers(mAthenaLive.getClientId(), mAthenaLive.getRole());
                break;
            case LiveSignal.ServerSignal.ROOM_CHANGE_LAYOUT:
                mAthenaLive = mSyncSignalData.getAthenaLive();
                activity.setMainViewMode(mAthenaLive.getMainView());
                break;
            case LiveSignal.ServerSignal.CW_OPEN:
                // Any failure, including a missing courseware payload, shows a toast instead of
                // leaving the handler.
                try {
                    mCourseware = mSyncSignalData.getCourseware();
                    activity.openCourseware(mCourseware.getMediaId());
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.open_courseware_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case LiveSignal.ServerSignal.CW_ROLL:
                try {
                    mCoursewarePath = mSyncSignalData.getCoursewarePath();
                    // Slides only when the shown image is this page's, mPortion is non-zero and
                    // the delta equals mPortion. Example: page 3 shown with portion 2, signal page
                    // 3 with delta 2, so it slides to the new bottom position. Delta 4 or page 4
                    // clears and reloads the page with its stored paths, as does the first roll
                    // while mPortion is 0.
                    if (activity.mCurrentImageUrl.equals(activity.mCloudResources.get(mCoursewarePath.getPage()))
                            && activity.mPortion != 0 && !(mCoursewarePath.getDelta() != activity.mPortion)) {
                        activity.slideCourseware(activity.mResourcePlayer, mCoursewarePath.getPageBottomPos());
                    } else {
                        activity.clearCourseware();
                        activity.mCoursewarePathBodies = activity.getCoursewarePath(mCoursewarePath.getPage());
                        activity.loadCourseware(activity.mResourcePlayer, activity.mCloudResources.get(mCoursewarePath.getPage()),
                                mCoursewarePath.getDelta(), mCoursewarePath.getPageBottomPos(), activity.mCoursewarePathBodies);
                    }
                    // Page, position and portion are saved after drawing, so the next roll
                    // compares against them; if any step threw, they keep their old values.
                    activity.mCurrentCoursewarePage = mCoursewarePath.getPage();
                    activity.mPageBottomPos = mCoursewarePath.getPageBottomPos();
                    activity.mPortion = mCoursewarePath.getDelta();
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.roll_courseware_error, Toast.LENGTH_SHORT).show();
                }

                break;
            case LiveSignal.ServerSignal.CW_DRAW:
                try {
                    // Storing the stroke with addCoursewarePath as well as drawing it lets a later
                    // roll reload, which fetches the page's paths with getCoursewarePath, include
                    // it.
                    mBrushPathBody = mSyncSignalData.getBrushPath().getBody();
                    activity.addCoursewarePath(mSyncSignalData.getBrushPath());
                    activity.drawOnCourseware(mBrushPathBody);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.draw_courseware_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case LiveSignal.ServerSignal.CW_CLEAR:
                // Records the clear signal, then empties the current page's stored paths and the
                // drawn ink. Unlike the other courseware cases there is no try, so an exception
                // here leaves handleMessage.
                mBrushPathBody = mSyncSignalData.getBrushPath().getBody();
                activity.addCoursewarePath(mSyncSignalData.getBrushPath());
                activity.clearCoursewarePath(activity.mCurrentCoursewarePage);
                activity.clearCourseware();
                break;
            case LiveSignal.ServerSignal.BB_DRAW:
                try {
                    mBrushPathBody = mSyncSignalData.getBrushPath().getBody();
                    // Blackboard strokes are drawn but not stored, unlike courseware strokes.
                    activity.drawOnBlackboard(mBrushPathBody);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.draw_blackboard_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case LiveSignal.ServerSignal.BB_ROLL:
                mAthenaLive = mSyncSignalData.getAthenaLive();
                activity.slideBlackboard(mAthenaLive.getPos());
                break;
            case LiveSignal.ServerSignal.BB_CLEAR:
                activity.clearBlackboard();
                break;
            case LiveSignal.ServerSignal.ROOM_UPDATE:
                mAthenaLive = mSyncSignalData.getAthenaLive();
                // The status is copied as is; for example, 2 sets PAUSE. Any other value leaves
                // the status unchanged.
                if (mAthenaLive.getClassStatus() == Constants.ClassStatus.NOT_START) {
                    activity.setStatus(Constants.ClassStatus.NOT_START);
                } else if (mAthenaLive.getClassStatus() == Constants.ClassStatus.PAUSE) {
                    activity.setStatus(Constants.ClassStatus.PAUSE);
                } else if (mAthenaLive.getClassStatus() == Constants.ClassStatus.END) {
                    activity.setStatus(Constants.ClassStatus.END);
                } else if (mAthenaLive.getClassStatus() == Constants.ClassStatus.LIVE) {
                    activity.setStatus(Constants.ClassStatus.LIVE);
                }
                break;
            case LiveSignal.ServerSignal.ROOM_UPDATE_STREAM:
                mAthenaStream = mSyncSignalData.getAthenaStream();
                // Once the class has ended, stream updates are ignored.
                if (activity.getLiveStatus() == Constants.ClassStatus.END) {
                    return;
                }
                // For the main stream, video, audio and completion flags are recorded before the
                // isStreamComplete check on the same stream kind. Playback starts only after
                // joining, with the server connected, the stream not complete and the URL
                // accepted.
                if (Constants.StreamType.MAIN.equals(mAthenaStream.getUseFor())) {
                    activity.stopCheckStream();
                    activity.setLiveStreamStatus(mAthenaStream.isVideoStatusOn(), mAthenaStream.isAudioStatusOn(),
                            mAthenaStream.isComplete());
                    if (activity.isJoinInLiveRoom) {
                        if (activity.mServerStatus == Constants.ServerStatus.CONNECTED
                                && !activity.isStreamComplete(mAthenaStream.getUseFor())
                                && activity.isAvailableLiveUrl(mAthenaStream.getPlayUrl() + mAthenaStream.getPlayStream())) {
                            // The play URL is the base URL and stream name joined with no
                            // separator.
                            activity.mCurrentLiveUrl = mAthenaStream.getPlayUrl() + mAthenaStream.getPlayStream();
                            activity.play(activity.mCurrentLiveUrl, Constants.StreamType.MAIN);
                        }
                    }
                } else if (Constants.StreamType.DESKTOP.equals(mAthenaStream.getUseFor())) {
                    activity.stopCheckStream();
                    activity.setDesktopStreamStatus(mAthenaStream.isComplete());
                    if (activity.isJoinInLiveRoom) {
                        if (activity.mServerStatus == Constants.ServerStatus.CONNECTED
                                && !activity.isStreamComplete(mAthenaStream.getUseFor())
                                && activity.isAvailableLiveUrl(mAthenaStream.getPlayUrl() + mAthenaStream.getPlayStream())) {
                            activity.mCurrentLiveUrl = mAthenaStream.getPlayUrl() + mAthenaStream.getPlayStream();
                            activity.play(activity.mCurrentLiveUrl, Constants.StreamType.DESKTOP);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
