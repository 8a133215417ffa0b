/*
 * Stand-in for rxpermissions2 (not served): asks Android's permission API for the fragment or
 * activity and emits the answer once it comes (at once where every permission is granted already).
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    public static final String TAG = "RxPermissions";
    private final Fragment mFragment;
    private final FragmentActivity mActivity;

    public RxPermissions(Fragment fragment) {
        mFragment = fragment;
        mActivity = null;
    }

    public RxPermissions(FragmentActivity activity) {
        mFragment = null;
        mActivity = activity;
    }

    /**
     * One answer for all of them: granted only if every one is.
     */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    /**
     * One answer for all of them: granted only if every one is.
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        String name = TextUtils.join(", ", permissions);
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(mActivity != null ? mActivity : mFragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(new Permission(name, true));
        }
        RequestFragment request = new RequestFragment();
        FragmentManager manager = mActivity != null ? mActivity.getSupportFragmentManager() : mFragment.getChildFragmentManager();
        manager.beginTransaction().add(request, TAG).commitNow();
        request.requestPermissions(permissions, 1);
        return request.mAnswer.map(allGranted -> new Permission(name, allGranted));
    }

    /** Gets the answer of the request it makes. */
    public static class RequestFragment extends Fragment {
        final PublishSubject<Boolean> mAnswer = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            mAnswer.onNext(granted);
            mAnswer.onComplete();
        }
    }
}
