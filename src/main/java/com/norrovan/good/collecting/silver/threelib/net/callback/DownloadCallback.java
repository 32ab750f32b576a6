/*
 * Download callback base: subclasses must handle start, progress, finish and success, while error
 * and cancel default to no-ops.
 */
package com.norrovan.good.collecting.silver.threelib.net.callback;

public abstract class DownloadCallback<T> {

  public abstract void onStart();

  public abstract void onProgress(long currentLength, long totalLength);

  public void onError(Throwable e) {
  }

  public abstract void onFinish();

  public abstract void onSuccess(T t);

  public void onCancel(){}
}
