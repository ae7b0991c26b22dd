/*
 * Immutable value describing one download. id, downloadId, url, dest, wifiOnly and at are fixed
 * when the record is made; copyWith derives new records for progress and outcome. toJson writes
 * the same keys that ModelStoreFiles.parseDownload reads, so a record survives a round trip, with
 * a null error or sha256 stored as JSON null. equals and hashCode cover all thirteen fields.
 */
package app.peers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * Запись о загрузке модели; неизменяемая, сериализуется в JSON.
 */
public final class DownloadRecord {
    public final String id;
    /**
     * Stored under the JSON key "dm"; parsing gives -1 when the key is absent.
     */
    public final long downloadId;
    public final String url;
    public final String dest;
    /**
     * -1 when parsed without a "bytes" key.
     */
    public final long bytes;
    public final String title;
    public final boolean wifiOnly;
    /**
     * "active" is the value that plugin attach checks to resume polling, and it is also the parse
     * default.
     */
    public final String state;
    public final String error;
    public final String sha256;
    public final long size;
    public final long at;
    public final long endAt;

    public DownloadRecord(String id, long downloadId, String url, String dest,
                          long bytes, String title, boolean wifiOnly, String state,
                          String error, String sha256, long size, long at, long endAt) {
        this.id = id; this.downloadId = downloadId; this.url = url; this.dest = dest;
        this.bytes = bytes; this.title = title; this.wifiOnly = wifiOnly;
        this.state = state; this.error = error; this.sha256 = sha256;
        this.size = size; this.at = at; this.endAt = endAt;
    }

    /** Копия source с заменой полей; установленный бит mask оставляет исходное значение поля. */
    public static DownloadRecord copyWith(DownloadRecord source, long bytes, String title, String state,
                                          String error, String sha256, long size, long endAt, int mask) {
        return new DownloadRecord(
                source.id, source.downloadId, source.url, source.dest,
                (mask & 0x10) != 0 ? source.bytes : bytes,
                (mask & 0x20) != 0 ? source.title : title,
                source.wifiOnly,
                (mask & 0x80) != 0 ? source.state : state,
                (mask & 0x100) != 0 ? source.error : error,
                (mask & 0x200) != 0 ? source.sha256 : sha256,
                (mask & 0x400) != 0 ? source.size : size,
                source.at,
                (mask & 0x1000) != 0 ? source.endAt : endAt);
    }

    /** JSON-представление записи (ключи как в {@link ModelStoreFiles#parseDownload}). */
    public org.json.JSONObject toJson() {
        // A JSONException from put is rethrown unchecked through sneakyThrow instead of being
        // declared.
        try {
            return new org.json.JSONObject()
                    .put("dm", downloadId)
                    .put("url", url)
                    .put("dest", dest)
                    .put("bytes", bytes)
                    .put("title", title)
                    .put("wifi", wifiOnly)
                    .put("state", state)
                    .put("error", error == null ? org.json.JSONObject.NULL : error)
                    .put("sha256", sha256 == null ? org.json.JSONObject.NULL : sha256)
                    .put("size", size)
                    .put("at", at)
                    .put("endAt", endAt);
        } catch (JSONException e) {
            throw DownloadRecord.<RuntimeException>sneakyThrow(e);
        }
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadRecord)) return false;
        DownloadRecord d = (DownloadRecord) o;
        return Objects.equals(id, d.id) && downloadId == d.downloadId && Objects.equals(url, d.url) &&
               Objects.equals(dest, d.dest) && bytes == d.bytes && Objects.equals(title, d.title) &&
               wifiOnly == d.wifiOnly && Objects.equals(state, d.state) &&
               Objects.equals(error, d.error) && Objects.equals(sha256, d.sha256) &&
               size == d.size && at == d.at && endAt == d.endAt;
    }
    @Override public int hashCode() {
        // Fields are combined with the usual 31 multiplier; a null error or sha256 contributes 0.
        int r = id.hashCode();
        r = 31 * r + Long.hashCode(downloadId);
        r = 31 * r + url.hashCode();
        r = 31 * r + dest.hashCode();
        r = 31 * r + Long.hashCode(bytes);
        r = 31 * r + title.hashCode();
        r = 31 * r + Boolean.hashCode(wifiOnly);
        r = 31 * r + state.hashCode();
        r = 31 * r + (error == null ? 0 : error.hashCode());
        r = 31 * r + (sha256 == null ? 0 : sha256.hashCode());
        r = 31 * r + Long.hashCode(size);
        r = 31 * r + Long.hashCode(at);
        r = 31 * r + Long.hashCode(endAt);
        return r;
    }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        // The label "dm" matches the JSON key for downloadId.
        sb.append("MsDl(id=").append(id).append(", dm=").append(downloadId).append(", url=").append(url)
          .append(", dest=").append(dest).append(", bytes=").append(bytes).append(", title=").append(title)
          .append(", wifiOnly=").append(wifiOnly).append(", state=").append(state)
          .append(", error=").append(error).append(", sha256=").append(sha256).append(", size=").append(size)
          .append(", at=").append(at).append(", endAt=").append(endAt)
          .append(')');
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
