/*
 * Callback contract for a download: connection with file size, progress, completion and error.
 */
package com.welretia.game.sdk.services;

public interface OnloadingListener {
    void onDownloadError(Exception e);
    void onDownloadComplete(Object result);
    void onDownloadUpdate(int progress);
    void onDownloadConnect(int fileSize);
}
