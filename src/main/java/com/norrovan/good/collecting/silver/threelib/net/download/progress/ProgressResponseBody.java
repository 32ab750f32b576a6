/*
 * Wraps an OkHttp ResponseBody so that each read from its source reports cumulative progress to a
 * ProgressListener. Content type and length are delegated to the wrapped body.
 */
package com.norrovan.good.collecting.silver.threelib.net.download.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带进度监听的响应体封装
 */

public class ProgressResponseBody extends ResponseBody {
  private ResponseBody responseBody;
  private ProgressListener progressListener;
  private BufferedSource bufferedSource;

  public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
    this.responseBody = responseBody;
    this.progressListener = progressListener;
  }

  @Override public MediaType contentType() {
    return responseBody.contentType();
  }

  @Override public long contentLength() {
    return responseBody.contentLength();
  }

  @Override public BufferedSource source() {
    // The wrapper is created lazily and cached, so repeated source() calls share one source and
    // one running total.
    if (bufferedSource == null) bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
    return bufferedSource;
  }

  private Source wrapSource(Source source) {
    return new ForwardingSource(source) {
      long totalBytesRead = 0L;

      @Override public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // The -1 returned at end of stream is not added, so the listener gets the final total with
        // isDone true. The total is -1 when the length is unknown.
        totalBytesRead += bytesRead != -1 ? bytesRead : 0;

        if (progressListener != null) {
          progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
        }

        return bytesRead;
      }
    };
  }
}
