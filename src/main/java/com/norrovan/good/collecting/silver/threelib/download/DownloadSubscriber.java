/*
 * Rx subscriber and progress listener for a single DownloadTask. onStart, onNext, onCompleted and
 * onError are forwarded to the task's DownloadCallback and recorded in the task's state.
 * onProgress() updates the task's byte counts and posts progress to the main thread.
 */
package com.norrovan.good.collecting.silver.threelib.download;

import com.norrovan.good.collecting.silver.threelib.net.callback.DownloadCallback;
import com.norrovan.good.collecting.silver.threelib.net.download.progress.ProgressListener;

import com.norrovan.good.collecting.silver.threelib.retrofit.AndroidSchedulers;

import rx.Observable;
import rx.Subscriber;

import java.lang.ref.WeakReference;

public class DownloadSubscriber<T> extends Subscriber<T> implements ProgressListener {
    /**
     * Held weakly so the subscriber does not keep the callback alive; each call checks that it
     * still exists.
     */
    private WeakReference<DownloadCallback> listenerRef;
    private DownloadTask task;

    public DownloadSubscriber(DownloadTask info) {
        this.listenerRef = new WeakReference<>(info.getListener());
        this.task = info;
    }

    @Override
    public void onStart() {
        if (listenerRef.get() != null) {
            listenerRef.get().onStart();
        }
        task.setState(DownloadState.START);
    }

    @Override
    public void onCompleted() {
        if (listenerRef.get() != null) {
            listenerRef.get().onFinish();
        }

        task.setState(DownloadState.FINISH);
    }

    @Override
    public void onError(Throwable e) {
        // stop() first sets STOP, calls onCancel() and unsubscribes; the ERROR state set last then
        // replaces STOP.
        DownloadManager.getInstance().stop(task);
        if (listenerRef.get() != null) {
            listenerRef.get().onError(e);
        }

        task.setState(DownloadState.ERROR);
    }

    @Override
    public void onNext(T t) {
        if (listenerRef.get() != null) {
            listenerRef.get().onSuccess(t);
        }
    }

    @Override
    public void onProgress(long progress, long contentLength, boolean done) {
        // A resumed request only reports the remaining length, so add what was already downloaded.
        if (task.getTotalLength() > contentLength) {
            // With a total of 10000 and a resumed response of 6000 bytes, a progress of 1500
            // becomes 1500 + 4000 = 5500. On a first request the total is still 0, so it takes the
            // response length.
            progress += task.getTotalLength() - contentLength;
        } else {
            task.setTotalLength(contentLength);
        }
        task.setDownloadedBytes(progress);

        // Ignored once the task is paused or stopped, so late progress does not set the state back
        // to DOWN.
        if (listenerRef.get() != null)
            Observable.just(Long.valueOf(progress))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (task.getState() == DownloadState.PAUSE || task.getState() == DownloadState.STOP) {
                                return;
                            }
                            task.setState(DownloadState.DOWN);
                            DownloadCallback listener = listenerRef.get();
                            if (listener != null) {
                                listener.onProgress(aLong, task.getTotalLength());
                            }
                        }
                    });


    }

}
