/*
 * One row of the system DownloadManager as ModelDownloader.queryDownloads reads it: the system's
 * id, status, reason and byte counts, the downloaded file, and the model id tag and url taken from
 * the request URI that enqueue built.
 */
package app.peers;

import java.io.File;

public final class DownloadStatus {
    /** COLUMN_ID, the id enqueue returned. */
    public final long id;
    /** COLUMN_STATUS: 1 pending, 2 running, 4 paused, 8 successful, 16 failed. */
    public final int status;
    /** COLUMN_REASON: why a row is paused or failed; an HTTP status for 4xx and 5xx answers. */
    public final int reason;
    public final long bytesSoFar;
    /** COLUMN_TOTAL_SIZE_BYTES; -1 while the size is unknown. */
    public final long totalSize;
    /** The downloaded file when COLUMN_LOCAL_URI is a file: URI, else null. */
    public final File file;
    /** The request URI's fragment when it is a model tag, "ms:" plus the model id; else null. */
    public final String tag;
    /** The request URI without its fragment, i.e. the url the download was asked for. */
    public final String url;

    public DownloadStatus(long id, int status, int reason, long bytesSoFar, long totalSize, File file,
                          String tag, String url) {
        this.id = id;
        this.status = status;
        this.reason = reason;
        this.bytesSoFar = bytesSoFar;
        this.totalSize = totalSize;
        this.file = file;
        this.tag = tag;
        this.url = url;
    }

    @Override
    public String toString() {
        return "DownloadStatus(id=" + id + ", status=" + status + ", reason=" + reason + ", bytesSoFar=" + bytesSoFar
                + ", totalSize=" + totalSize + ", file=" + file + ", tag=" + tag + ", url=" + url + ')';
    }
}
