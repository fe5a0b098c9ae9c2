// Stand-in for com.tonyodev.fetch.listener.FetchListener (Fetch v1 download manager).
package com.tonyodev.fetch.listener;

/** Download updates, called on the main thread; progress is in percent (0-100). */
public interface FetchListener {
    void onUpdate(long id, int status, int progress, long downloadedBytes, long fileSize, int error);
}
