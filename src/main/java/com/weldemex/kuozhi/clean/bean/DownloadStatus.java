package com.weldemex.kuozhi.clean.bean;

/**
 * A lesson's download state as a cache query gives it; the download picker names it only as its
 * query's result type.
 */
public class DownloadStatus {
}
