// Stand-in for com.tonyodev.fetch.request.Request (Fetch v1 download manager).
package com.tonyodev.fetch.request;

import java.io.File;

/** A download of one URL into dir/fileName. */
public class Request {
    private final String url;
    private final String filePath;

    public Request(String url, String dir, String fileName) {
        this.url = url;
        this.filePath = new File(dir, fileName).getPath();
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }
}
