/*
 * A click listener that finishes the given activity and then, if a callback was supplied, notifies
 * it; with the one-argument constructor the callback stays null and only the finish happens.
 */
package com.jb.musiccd.android.listener;

import android.app.Activity;
import android.view.View;

/***********************************************************
 * 功能描述：通用退出接口
 ***********************************************************/
public class FlishOnListener implements View.OnClickListener {
    Activity activity;
    FlishClickOnListener listener;

    public FlishOnListener(Activity activity) {
        this.activity = activity;
    }

    public FlishOnListener(Activity activity, FlishClickOnListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // finish() is called before the callback, so onFlish runs while the activity is already
        // finishing.
        activity.finish();
        if (listener != null) {
            listener.onFlish();
        }
    }

    public interface FlishClickOnListener {
        void onFlish();
    }
}
