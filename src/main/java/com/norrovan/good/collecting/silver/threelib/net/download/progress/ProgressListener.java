/*
 * Receives the cumulative bytes read, the expected total, and an end-of-stream flag.
 */
package com.norrovan.good.collecting.silver.threelib.net.download.progress;

/**
 * 加载进度监听接口
 */

public interface ProgressListener {

  void onProgress(long bytesRead, long totalBytes, boolean isDone);
}
