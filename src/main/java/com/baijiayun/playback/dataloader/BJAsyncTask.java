package com.baijiayun.playback.dataloader;

import android.os.AsyncTask;

/** Work in the background, its result on the main thread: the platform's AsyncTask. */
public abstract class BJAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
