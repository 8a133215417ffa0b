/*
 * Keeps the chat input area covered by a 50dp touch mask until both microphone and camera
 * permissions are granted. initView adds the mask, and touching it runs checkPermissions, which
 * asks for both permissions as one combined result. A grant removes the mask. A denial shows a
 * dialog where either button finishes the activity, and the confirm button also opens the
 * permission settings. mDisposable holds the one live request and is disposed on a repeat request
 * or in onDestroyView.
 */
package com.weldemex.kuozhi.clean.module.main.news.im.fragment;

import android.Manifest;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.utils.AppSettingUtils;
import com.weldemex.kuozhi.clean.widget.dialog.ESAlertDialog;
import com.weldemex.kuozhi.imserver.ui.MessageListFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import utils.ConvertUtils;

public class PermissionsMessageListFragment extends MessageListFragment {
    protected boolean permissionGranted;
    protected View mMaskView;
    protected ViewGroup mInputView;
    private Disposable mDisposable;
    private RxPermissions mRxPermissions;

    @Override
    protected void initView(View view) {
        super.initView(view);
        mInputView = (ViewGroup) view.findViewById(R.id.message_input_view);
        // Overlay on the input area that asks for permissions when touched
        mMaskView = new View(getContext());
        mInputView.addView(mMaskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(50)));
        // Every touch event on the mask (down, move, up) starts a new request, and returning false
        // leaves the event unconsumed.
        mMaskView.setOnTouchListener((v, event) -> {
            checkPermissions();
            return false;
        });
    }

    public void checkPermissions() {
        // Disposing the earlier subscription means only the latest request's result is acted on,
        // so repeated touches do not stack dialogs.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mRxPermissions = new RxPermissions(this);
        // requestEachCombined emits a single Permission whose granted flag is true only when both
        // permissions are granted.
        mDisposable = mRxPermissions.requestEachCombined(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).subscribe(permission -> {
            if (!permission.granted) {
                ESAlertDialog.newInstance("提示", getString(R.string.permission_camera_or_record_audio), "去设置", "取消")
                        .setMessageGravity(Gravity.LEFT)
                        .setCancelListener(fragment -> {
                            fragment.dismiss();
                            getActivity().finish();
                        })
                        .setConfirmListener(fragment -> {
                            fragment.dismiss();
                            getActivity().finish();
                            AppSettingUtils.launchPermissionSetting();
                        })
                        .show(getFragmentManager(), "dialog");
            } else {
                // Once the mask is gone, touches reach the input view directly and no further
                // requests are made.
                mInputView.removeView(mMaskView);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Disposing before the view is torn down stops a late result from touching removed views
        // or showing a dialog.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroyView();
    }
}
