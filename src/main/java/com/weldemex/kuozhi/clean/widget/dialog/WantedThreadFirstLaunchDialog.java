/*
 * Shows a dialog fragment with no title and a transparent window that closes on a tap outside it.
 * It plays a looping Lottie gesture animation loaded from the app's assets.
 */
package com.weldemex.kuozhi.clean.widget.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.weldemex.kuozhi.R;

public class WantedThreadFirstLaunchDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The window is set up before the inflated view becomes the dialog's content, since the
        // no-title feature has to be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        return inflater.inflate(R.layout.widget_wanted_thread_first_launch, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LottieAnimationView ivGesture = view.findViewById(R.id.iv_gesture);
        // The folder is set before the JSON is loaded, so the animation's image references resolve
        // from assets/lottie_images.
        ivGesture.setImageAssetsFolder("lottie_images/");
        ivGesture.setAnimation("wanted_thread_first_launch.json");
        ivGesture.loop(true);
        ivGesture.playAnimation();
    }
}
