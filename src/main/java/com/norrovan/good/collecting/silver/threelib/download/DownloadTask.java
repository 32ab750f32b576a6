/*
 * Mutable record of one download: the URL and the base URL derived from it, the target file, the
 * byte counts used to resume, the cached service, the callback and the current state.
 * DownloadManager reads the counts to build the Range request and size the file mapping, and
 * DownloadSubscriber updates them as data arrives.
 */
package com.norrovan.good.collecting.silver.threelib.download;

import com.norrovan.good.collecting.silver.threelib.net.api.IpLookupService;
import com.norrovan.good.collecting.silver.threelib.net.callback.DownloadCallback;

public class DownloadTask {
    /**
     * Seconds, passed to the HTTP client's connect timeout.
     */
    private int connectTimeout = 6;
    private String fileName;
    private String url;
    private String filePath;
    private String baseUrl;
    /**
     * Zero until the first progress report; writeBodyToFile() then falls back to the response
     * length.
     */
    private long totalLength;
    /**
     * Offset the next request resumes from, updated on each progress report.
     */
    private long downloadedBytes;
    private IpLookupService service;
    private DownloadCallback listener;
    private DownloadState state;

    private String tag;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * The base URL is derived once here; a later setUrl() does not change it.
     */
    public DownloadTask(String url) {
        setUrl(url);
        setBaseUrl(extractBaseUrl(url));
    }

    public DownloadCallback getListener() {
        return listener;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public IpLookupService getService() {
        return service;
    }

    public void setService(IpLookupService service) {
        this.service = service;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    /**
     * Keeps the scheme and the host part up to and including the first slash after it.
     */
    protected String extractBaseUrl(String url) {
        String baseUrl = "";
        int i = url.indexOf("://");
        if (i != -1) {
            baseUrl = url.substring(0, i + 3);
            url = url.substring(i + 3);
        }
        i = url.indexOf("/");
        if (i != -1) {
            url = url.substring(0, i + 1);
        }
        return baseUrl + url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
