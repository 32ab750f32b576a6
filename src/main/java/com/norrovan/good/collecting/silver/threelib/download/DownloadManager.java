/*
 * Process-wide manager for resumable file downloads. start() builds a Retrofit service for a task
 * the first time it sees that task, requests the bytes from task.getDownloadedBytes() onward,
 * writes the body into the file at that offset on an IO thread, and reports through a
 * DownloadSubscriber on the main thread. The subscriber also receives progress from the
 * ProgressInterceptor and is kept by URL so stop() can unsubscribe it.
 */
package com.norrovan.good.collecting.silver.threelib.download;

import rx.functions.Func1;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.norrovan.good.collecting.silver.threelib.net.download.progress.ProgressInterceptor;
import com.norrovan.good.collecting.silver.threelib.net.error.ResultException;
import com.norrovan.good.collecting.silver.threelib.net.error.RetryWithDelay;
import com.norrovan.good.collecting.silver.threelib.net.api.IpLookupService;
import com.norrovan.good.collecting.silver.threelib.retrofit.AndroidSchedulers;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 下载管理器
 */
public class DownloadManager {
    /**
     * Volatile so the double-checked locking in getInstance() publishes a fully built instance.
     */
    private static volatile DownloadManager instance;
    /**
     * Tasks whose service is already built; DownloadTask does not override equals(), so membership
     * is by object identity.
     */
    private Set<DownloadTask> tasks = new HashSet<>();
    /**
     * One subscriber per URL; starting the same URL again replaces the older entry.
     */
    private HashMap<String, DownloadSubscriber> subscribers = new HashMap<>();

    private DownloadManager() {
    }


    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始下载
     *
     * @param task 下载数据信息
     */
    public void start(final DownloadTask task) {
        if (task == null) {
            return;
        }

        DownloadSubscriber subscriber = new DownloadSubscriber(task);
        subscribers.put(task.getUrl(), subscriber);

        IpLookupService service = null;
        // The client carries a ProgressInterceptor bound to this call's subscriber and the task's
        // connect timeout in seconds; later starts of the same task reuse the stored service.
        if (!tasks.contains(task)) {
            ProgressInterceptor interceptor = new ProgressInterceptor(subscriber);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(task.getConnectTimeout(), TimeUnit.SECONDS);
            builder.addInterceptor(interceptor);
            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(task.getBaseUrl())
                    .build();
            service = retrofit.create(IpLookupService.class);
            task.setService(service);
            tasks.add(task);
        } else {
            service = task.getService();
        }

        // Requests everything from the saved offset on: 0 bytes saved gives "bytes=0-", 4000 gives
        // "bytes=4000-".
        String range = "bytes=" + task.getDownloadedBytes() + "-";
        // The request and the file write run on the IO scheduler, failures go through
        // RetryWithDelay, and the finished task is delivered on the main thread.
        service.downloadRange(range, task.getUrl())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .retryWhen(new RetryWithDelay())
                .map(new Func1<ResponseBody, DownloadTask>() {
                    @Override
                    public DownloadTask call(ResponseBody responseBody) {
                        try {
                            DownloadManager.this.writeBodyToFile(responseBody, new File(task.getFilePath()), task);
                        } catch (IOException e) {
                            // Wrapping the IOException lets it reach the subscriber's onError().
                            throw new ResultException(e.getMessage());
                        }
                        return task;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * The task's listener must be set, since onCancel() is called on it directly. Setting STOP
     * also makes the subscriber ignore any progress still queued.
     */
    public void stop(DownloadTask task) {
        if (task == null) {
            return;
        }

        task.setState(DownloadState.STOP);
        task.getListener().onCancel();

        if (subscribers.containsKey(task.getUrl())) {
            subscribers.get(task.getUrl()).unsubscribe();
            subscribers.remove(task.getUrl());
        }
    }

    /**
     * After each task is stopped, both collections are emptied, so the next start() builds a new
     * service.
     */
    public void stopAll() {
        for (DownloadTask task : tasks) {
            stop(task);
        }
        subscribers.clear();
        tasks.clear();
    }

    /**
     * Maps the part of the file still missing and copies the body into it in 8192-byte reads. With
     * a total of 10000 bytes and 4000 already saved, the region is 6000 bytes starting at offset
     * 4000; mapping past the current end grows the file.
     */
    public void writeBodyToFile(ResponseBody body, File file, DownloadTask task) throws IOException {
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        long fileSize;
        // Zero means the total is not known yet, so the body's own length is used.
        if (task.getTotalLength() == 0) {
            fileSize = body.contentLength();
        } else {
            fileSize = task.getTotalLength();
        }
        RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
        FileChannel channel = accessFile.getChannel();
        try {
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_WRITE, task.getDownloadedBytes(), fileSize - task.getDownloadedBytes());
            byte[] fileReader = new byte[8192];
            int len;
            while ((len = body.byteStream().read(fileReader)) != -1) {
                buffer.put(fileReader, 0, len);
            }
        } finally {
            // The stream, channel and file are closed even when mapping or a read fails.
            body.byteStream().close();
            if (channel != null) {
                channel.close();
            }
            accessFile.close();
        }
    }
}
