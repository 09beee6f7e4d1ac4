/*
 * Redraws a MyCircleProgress once through an AsyncTask. The background step only publishes one
 * progress update, and on the UI thread a non-inner instance first takes its degree from
 * DegreeInitCallback.initDegree() before invalidate() schedules the redraw.
 */
package com.zenbedor.yiya.adapter;

import android.os.AsyncTask;

import com.zenbedor.yiya.weidgt.MyCircleProgress;

class ProgressAnimation extends AsyncTask<Void, Integer, Void> {

    MyCircleProgress myp;
    boolean isInner = false;
    DegreeInitCallback callback;
    public ProgressAnimation(MyCircleProgress myp, boolean isInner,
                             DegreeInitCallback callback) {
        this.myp = myp;
        this.isInner = isInner;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        publishProgress();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // With isInner true, the current degree is kept and the view is only invalidated.
        if(!isInner)
            myp.degree = callback.initDegree();
        myp.invalidate();
        super.onProgressUpdate(values);
    }

}
