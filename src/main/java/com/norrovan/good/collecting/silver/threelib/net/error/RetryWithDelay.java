/*
 * RxJava retryWhen function. It pairs each upstream error with an attempt number from 1 to
 * maxRetries+1. Connection, socket-timeout and timeout errors get a timer whose emission triggers
 * a resubscription. Any other error, or the final attempt, is re-emitted as an error.
 */
package com.norrovan.good.collecting.silver.threelib.net.error;

import android.util.Log;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 实现一个Rxjava 重试延时操作符
 *
 */

public class RetryWithDelay implements Func1 {
    //最大重试次数
    private int maxRetries =3;
    //重试延时
    private long delayMillis = 3000;
    //重试叠加延时
    private long delayIncrementMillis = 3000;

    @Override
    public Object call(Object throwable) {
        // The unchecked cast expects the Observable of errors that retryWhen passes in.
        return buildRetryObservable((Observable<? extends Throwable>)throwable);
    }

    public Observable<?> buildRetryObservable(Observable<? extends Throwable> throwable) {
        return throwable
                 .zipWith(Observable.range(1,maxRetries+1),new Func2<Throwable,Integer,RetryAttempt>(){

                     @Override
                     public RetryAttempt call(Throwable throwable1, Integer integer) {
                         return new RetryAttempt(throwable1,integer);
                     }
                 })
                 .flatMap(new Func1() {
                     @Override
                     public Object call(Object o) {
                         return retryOrFail((RetryAttempt)o);
                     }

                     public Observable<?> retryOrFail(RetryAttempt retryAttempt){
                        if(retryAttempt.error instanceof ConnectException||retryAttempt.error instanceof SocketTimeoutException||retryAttempt.error instanceof TimeoutException){
                            // With maxRetries 3 the range yields 1 to 4, so attempts 1 to 3 retry
                            // and attempt 4 fails with its original error.
                            if(retryAttempt.retryCount<maxRetries+1) {
                                Log.e("tag", "retry---->" + retryAttempt.retryCount);
                                // The delay grows linearly: attempt 1 waits 3000 ms, attempt 2
                                // waits 6000 ms, and attempt 3 waits 9000 ms.
                                return Observable.timer(delayMillis + (retryAttempt.retryCount - 1) * delayIncrementMillis, TimeUnit.MILLISECONDS);
                            }
                        }
                        return Observable.error(retryAttempt.error);
                     }
                 });
    }

    private class RetryAttempt{
        private int retryCount;
        private Throwable error;
        public RetryAttempt(Throwable throwable, int i){
            this.retryCount = i;
            this.error =throwable;
        }
    }
}
