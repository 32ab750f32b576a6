/*
 * States of a download task, set by DownloadManager and DownloadSubscriber.
 */
package com.norrovan.good.collecting.silver.threelib.download;

public enum DownloadState {
    START, DOWN, PAUSE, STOP, ERROR, FINISH;
}
