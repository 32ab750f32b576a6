package com.norrovan.good.collecting.silver.threelib.net.error;

import android.util.Log;

import d.c.g;
import d.c.h;
import d.e_2;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 实现一个Rxjava 重试延时操作符
 *
 */

public class RetryWithDelay implements g {
    //最大重试次数
    private int maxRetries =3;
    //重试延时
    private long delayMillis = 3000;
    //重试叠加延时
    private long delayIncrementMillis = 3000;

    @Override
    public Object call(Object throwable) {
        // The argument must be an e_2 of Throwable, or this cast throws ClassCastException.
        return buildRetryObservable((e_2<? extends Throwable>)throwable);
    }

    public e_2<?> buildRetryObservable(e_2<? extends Throwable> throwable) {
        return throwable
                 .a(e_2.a(1,maxRetries+1),new h<Throwable,Integer,RetryAttempt>(){

                     @Override
                     public RetryAttempt a(Throwable throwable1, Integer integer) {
                         return new RetryAttempt(throwable1,integer);
                     }
                 })
                 .a(new g() {
                     @Override
                     public Object call(Object o) {
                         return retryOrFail((RetryAttempt)o);
                     }

                     public e_2<?> retryOrFail(RetryAttempt retryAttempt){
                        // Only connect and timeout failures are retried; any other error goes
                        // straight to the failing branch.
                        if(retryAttempt.error instanceof ConnectException||retryAttempt.error instanceof SocketTimeoutException||retryAttempt.error instanceof TimeoutException){
                            // With the defaults, counts 1, 2 and 3 wait 3000, 6000 and 9000 ms
                            // (3000 + (count - 1) * 3000); a higher count fails with the original
                            // error.
                            if(retryAttempt.retryCount<maxRetries+1) {
                                Log.e("tag", "retry---->" + retryAttempt.retryCount);
                                return e_2.a(delayMillis + (retryAttempt.retryCount - 1) * delayIncrementMillis, TimeUnit.MILLISECONDS);
                            }
                        }
                        return e_2.a(retryAttempt.error);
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
