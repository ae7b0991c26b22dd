/*
 * Tracks model downloads that the system DownloadManager performs, keeping one JSON record per
 * model id in SharedPreferences and turning each system status into a status map sent to
 * registered listeners. enqueue tags each request URL with an "ms:<id>" fragment so queryDownloads
 * can map system rows back to model ids. ensurePolling schedules refreshActive on a single-thread
 * scheduler; each tick queries all active records at once and routes each one to failIfActive,
 * syncDownload or applySystemState. syncDownload finishes a successful download by checking size
 * and free space, moving the file to its destination with copyWithHash and saving a "done" record.
 * Per-id locks serialize work on one record, while the instance monitor guards preference writes
 * and the poll task.
 */
package app.peers;

import app.camera.util.Closeables;

import app.location.ImageInfoProcessor;

import kotlin.collections.CollectionsKt;
import R5.CollectionsKt__IterablesKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

import kotlin.Pair;

import kotlin.text.Charsets;
import kotlin.text.Regex;
import n6.StringsKt;
import n6.StringsKt__StringsJVMKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.StatFs;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Фоновая закачка моделей.
 *
 * Сам файл качает системный {@link DownloadManager} в app-private каталог
 * внешних файлов. Когда система сообщает об успехе, файл переносится (или
 * копируется) в {@code dest} записи с подсчётом SHA-256.
 *
 * Пока есть хоть один подписчик и активная загрузка, раз в секунду все они
 * опрашиваются одним запросом; когда активных не осталось, опрос снимается.
 */
public final class ModelDownloader {
    public static volatile ModelDownloader instance;
    public static final ImageInfoProcessor IMAGE_INFO_PROCESSOR = new ImageInfoProcessor(1);
    /**
     * Matches ids of 1 to 200 characters drawn from letters, digits, dot, underscore and hyphen.
     */
    public static final Regex ID_PATTERN = new Regex("^[A-Za-z0-9._-]{1,200}$");

    /**
     * One week in milliseconds, 7*24*60*60*1000 = 604,800,000; pruneOld drops finished records
     * whose latest timestamp is older than this.
     */
    private static final long PRUNE_AFTER_MS = 7L * 24 * 60 * 60 * 1000;

    /** Сколько ждать с повтором копирования, если для него не хватило места. */
    private static final long SPACE_RETRY_MS = 60L * 1000;

    /**
     * Handle of the fixed-delay refreshActive task; null or done means no polling is running, and
     * it is read and replaced only under the instance monitor in ensurePolling and refreshActive.
     */
    public volatile ScheduledFuture<?> pollTask;
    public final Context context;
    public final SharedPreferences prefs;
    /**
     * One monitor object per model id, created on first use by getLock and never removed, so every
     * caller for the same id shares the same object.
     */
    public final ConcurrentHashMap<String, Object> locks = new ConcurrentHashMap<>();
    /**
     * Status-map callbacks; the copy-on-write set lets emitEvent iterate while listeners are added
     * or removed, and an empty set stops polling.
     */
    public final CopyOnWriteArraySet<Function1<Map<String, Object>, ?>> listeners =
            new CopyOnWriteArraySet<>();
    /**
     * A single thread runs every refreshActive tick, so ticks never overlap each other.
     */
    public final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(new StoreThreadFactory(0));

    /** Последнее разосланное "state:bytesDone:error" по id, чтобы не слать одно и то же. */
    public final ConcurrentHashMap<String, String> lastStates = new ConcurrentHashMap<>();

    /**
     * До какого момента {@link SystemClock#elapsedRealtime} не повторяем копирование,
     * упёршееся в место.
     */
    public final ConcurrentHashMap<String, Long> pausedUntil = new ConcurrentHashMap<>();

    /**
     * Only stores the context and opens the private preferences file that holds one JSON record
     * per model id; no polling starts until ensurePolling is called.
     */
    public ModelDownloader(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("skylark_model_store_dl", Context.MODE_PRIVATE);
    }

    /**
     * Builds the event map in insertion order: type, id, state, bytesDone and bytesTotal always,
     * then path, error and sha256 only when non-null. For example, a space pause gives
     * type=download, id, state=paused, bytesDone=size, bytesTotal=size, error=space.
     */
    public static LinkedHashMap<String, Object> buildStatusMap(
            String id, String state, long copyBytesDone, long copySizeKnown,
            String path, String reason, String sha256) {
        Pair<String, Object>[] requiredFields = new Pair[]{
                new Pair<String, Object>("type", "download"),
                new Pair<String, Object>("id", id),
                new Pair<String, Object>("state", state),
                new Pair<String, Object>("bytesDone", copyBytesDone),
                new Pair<String, Object>("bytesTotal", copySizeKnown),
        };
        LinkedHashMap<String, Object> status = new LinkedHashMap<>(
                MapsKt.mapCapacity(requiredFields.length));
        MapsKt.putAll(status, requiredFields);
        if (path != null) status.put("path", path);
        if (reason != null) status.put("error", reason);
        if (sha256 != null) status.put("sha256", sha256);
        return status;
    }

    /**
     * buildStatusMap with Kotlin's default arguments, in the form DownloadBridgeTask calls: the
     * downloader comes first and is not needed, and the mask bits 16, 32 and 64 leave path, reason
     * and sha256 at their default, null. For example, mask 80 keeps only the reason.
     */
    public static LinkedHashMap<String, Object> buildStatusMap$default(
            ModelDownloader downloader, String id, String state, long copyBytesDone, long copySizeKnown,
            String path, String reason, String sha256, int mask) {
        return buildStatusMap(id, state, copyBytesDone, copySizeKnown,
                (mask & 16) != 0 ? null : path, (mask & 32) != 0 ? null : reason,
                (mask & 64) != 0 ? null : sha256);
    }

    public static Pair<String, Long> copyWithHash(File from, File into) throws IOException {
        // The temporary name sits beside the target, so the final rename stays within one
        // directory; any leftover from an earlier attempt is deleted first.
        File part = new File(into.getParentFile(), into.getName() + ".ms_part");
        part.delete();
        // Same-volume path: the source file is handed off by rename,
        // then its hash is computed and it moves into place.
        if (from.renameTo(part)) {
            try {
                // sha256Of returns the hex digest together with the byte count read from the moved
                // file.
                Q5.g_2<String, Long> digest = ModelStoreFiles.sha256Of(new FileInputStream(part));
                Pair<String, Long> hash = new Pair<>(digest.a, digest.b);
                String sha256 = hash.getFirst();
                long size = hash.getSecond();
                // Deleting first lets the final rename succeed when the target already exists.
                into.delete();
                if (!part.renameTo(into)) throw new IOException("rename");
                return new Pair<>(sha256, size);
            } catch (IOException e) {
                part.renameTo(from);
                throw e;
            }
        }
        // Rename failed: copy the stream into place, hashing as it goes.
        Q5.g_2<String, Long> copied = ModelStoreFiles.copyToFile(new FileInputStream(from), into);
        return new Pair<>(copied.a, copied.b);
    }

    // ---- спросить систему ----

    public static List<DownloadStatus> queryDownloads(DownloadManager dm, long... ids) {
        Cursor c;
        // Returns null when the query or cursor handling throws, an empty list when the system
        // gives no cursor, and otherwise one DownloadStatus per row; refreshActive treats null as
        // a skipped tick, while syncDownload treats it like a missing row.
        try {
            DownloadManager.Query q = new DownloadManager.Query();
            // With no ids the filter stays unset, so the query covers every download it can see.
            if (ids.length != 0) q.setFilterById(Arrays.copyOf(ids, ids.length));
            c = dm.query(q);
            if (c == null) return (List) EmptyList.INSTANCE;
        } catch (Exception e) {
            ModelStoreUtils.logWarning("download query", e);
            return null;
        }
        List<DownloadStatus> list;
        try {
            // Column indexes are looked up once; a missing column throws, and the whole query then
            // yields null.
            int iId = c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
            int iStatus = c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
            int iReason = c.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON);
            int iSoFar = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int iTotal = c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int iFile = c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
            int iUri = c.getColumnIndexOrThrow(DownloadManager.COLUMN_URI);
            list = new ArrayList<>();
            while (c.moveToNext()) {
                String local = c.getString(iFile);
                Uri uri = local != null ? Uri.parse(local) : null;
                String originalUri = c.getString(iUri);
                Uri parsed = originalUri != null ? Uri.parse(originalUri) : null;
                File file = null;
                // Only file: URIs yield a File; any other local URI leaves file null, and
                // syncDownload then falls back to the expected name in the model directory.
                if (uri != null
                        && Intrinsics.areEqual(uri.getScheme(), "file")) {
                    String path = uri.getPath();
                    if (path != null) file = new File(path);
                }
                // Наши закачки помечены фрагментом "ms:<id>" на ссылке.
                String modelId = parsed != null ? parsed.getFragment() : null;
                // The whole fragment, including its "ms:" prefix, is kept as modelId, so a tag
                // "ms:abc" gives modelId "ms:abc"; rows without that prefix get null.
                if (modelId == null || !StringsKt__StringsJVMKt.startsWith(modelId, "ms:", false)) {
                    modelId = null;
                }
                String originalUrl = null;
                // The original URL is rebuilt with its fragment removed, so a tagged URL comes
                // back as the URL given to enqueue whenever that URL had no fragment of its own.
                Uri.Builder builder = parsed != null
                        ? parsed.buildUpon()
                        : null;
                Uri.Builder builderWithoutFragment = builder != null
                        ? builder.fragment(null)
                        : null;
                Uri originalWithoutFragment = builderWithoutFragment != null
                        ? builderWithoutFragment.build()
                        : null;
                if (originalWithoutFragment != null) {
                    originalUrl = originalWithoutFragment.toString();
                }
                list.add(new DownloadStatus(
                        c.getLong(iId), c.getInt(iStatus), c.getInt(iReason),
                        c.getLong(iSoFar), c.getLong(iTotal), file, modelId, originalUrl));
            }
        } catch (Throwable t) {
            // On a row error the cursor and the error go to closeFinally, and the rethrown error
            // is caught below so the method logs and returns null; a throwable that is not an
            // Exception propagates instead.
            try {
                Closeables.closeFinally(c, t);
                throw t;
            } catch (Exception e) {
                ModelStoreUtils.logWarning("download query", e);
                return null;
            }
        }
        try {
            c.close();
            return list;
        } catch (Exception e) {
            ModelStoreUtils.logWarning("download query", e);
            return null;
        }
    }

    /** Коды 4xx и 5xx — "http_<код>", нехватка места — "space", сетевые сбои — "network", прочее — "system". */
    public static String errorReason(int reason) {
        // HTTP statuses are checked first, so reason 404 yields "http_404" and 503 yields
        // "http_503".
        if (reason >= 400 && reason < 600) return "http_" + reason;
        if (reason == DownloadManager.ERROR_INSUFFICIENT_SPACE) return "space";
        // Labelled block: the data, resume, redirect and unhandled-code errors fall out of the
        // switch and return "network"; any other value breaks out of the block to "system".
        all: {
            switch (reason) {
                case DownloadManager.ERROR_HTTP_DATA_ERROR:
                case DownloadManager.ERROR_CANNOT_RESUME:
                case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                    break;
                default:
                    break all;
            }
            return "network";
        }
        return "system";
    }

    public static void removeDownload(DownloadManager dm, long downloadId) {
        // Negative ids are skipped without calling the system, and removal errors are only logged.
        if (downloadId < 0) return;
        try {
            dm.remove(downloadId);
        } catch (Exception e) {
            ModelStoreUtils.logWarning("download remove", e);
        }
    }

    /** Имя файла закачки: очищенный id плюс 10 hex-знаков SHA-1 от него. */
    public static String fileNameFor(String id) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(id.getBytes(Charsets.UTF_8));
            // BigInteger drops leading zero digits, so the hex text can be shorter than 40
            // characters before it is cut to 10.
            String hexHash = new BigInteger(1, hash).toString(16);
            String hash10 = StringsKt.E(10, StringsKt.u(40, hexHash));
            // Every character outside letters, digits, dot, underscore and hyphen becomes "_", so
            // id "a/b c" gives "a_b_c" before the hash and ".dl" suffix; the hash keeps apart
            // distinct ids that clean to the same text.
            Pattern unsafe = Pattern.compile("[^A-Za-z0-9._-]");
            return StringsKt.E(100, unsafe.matcher(id).replaceAll("_"))
                    + "." + hash10 + ".dl";
        } catch (Throwable e) {
            // Any failure is rethrown unchecked through sneakyThrow.
            throw sneakyThrow(e);
        }
    }

    /**
     * Directory that enqueue hands to DownloadManager under the same name; null when external
     * storage is unavailable or the call throws, and callers then skip the file step.
     */
    public final File getModelDir() {
        try {
            return context.getExternalFilesDir("skylark_models_dl");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Forgets a record in the same order failDownload uses: the system download, the downloaded
     * file in the model directory, the part file beside dest, then the preference entry. The final
     * dest file itself is not deleted here.
     */
    public final void deleteDownload(DownloadManager dm, DownloadRecord r) {
        if (dm != null) removeDownload(dm, r.downloadId);
        File targetDir = getModelDir();
        if (targetDir != null) new File(targetDir, fileNameFor(r.id)).delete();
        new File(r.dest.concat(".ms_part")).delete();
        String id = r.id;
        // Preference writes happen under the instance monitor, the same one that save, load and
        // loadAll hold.
        synchronized (this) {
            prefs.edit().remove(id).commit();
        }
    }

    /**
     * Listeners only hear changes: the signature joins state, bytesDone and error, such as
     * "running:1048576:null", and an unchanged signature for the same id is dropped unless always
     * is true. A listener that throws is logged and the others still run; maps without a String id
     * are ignored.
     */
    public final void emitEvent(LinkedHashMap<String, Object> statusMap, boolean always) {
        Object idVal = statusMap.get("id");
        String id = idVal instanceof String ? (String) idVal : null;
        if (id == null) return;
        String sig = statusMap.get("state") + ":" + statusMap.get("bytesDone")
                + ":" + statusMap.get("error");
        if (!always && Intrinsics.areEqual(lastStates.get(id), sig)) return;
        lastStates.put(id, sig);
        for (Function1<Map<String, Object>, ?> l : listeners) {
            try {
                l.invoke(statusMap);
            } catch (Exception e) {
                ModelStoreUtils.logWarning("download event", e);
            }
        }
    }

    /**
     * A done record reports its size as both counts, with path and hash; every other record is
     * reported as failed, with 0 bytes done, the expected size floored at 0 as the total, and
     * "system" when no error is stored.
     */
    public final LinkedHashMap<String, Object> toStatusMap(DownloadRecord r) {
        String id = r.id;
        if (r.state.equals("done")) {
            return buildStatusMap(id, "done", r.size, r.size, r.dest, null, r.sha256);
        }
        long bytes = Math.max(0, r.bytes);
        return buildStatusMap(id, "failed", 0, bytes, null,
                r.error != null ? r.error : "system", null);
    }

    /**
     * Starts a system download into the model directory under fileNameFor(id), deleting any stale
     * file of that name first, and returns the system download id or null when the request is
     * refused. The "ms:<id>" fragment lets queryDownloads recover the id; unmeteredOnly rules out
     * metered networks, and roaming is always disallowed.
     */
    public final Long enqueue(DownloadManager dm, File dir, String id, String url, String title,
                              boolean unmeteredOnly) {
        String fileName = fileNameFor(id);
        new File(dir, fileName).delete();
        try {
            Uri uri = Uri.parse(url).buildUpon().fragment("ms:".concat(id)).build();
            String readable = StringsKt__StringsJVMKt.g(title, ": ", " \u2014 ");
            // Символы, недопустимые в имени файла.
            Pattern forbidden = Pattern.compile("[\"*/:<>?\\\\|]");
            // Each forbidden character becomes a space, and a title left empty after trimming
            // falls back to "Skylark".
            String safe = forbidden.matcher(readable).replaceAll(" ");
            String trimmed = StringsKt.trim(safe).toString();
            String notificationTitle = trimmed.length() == 0 ? "Skylark" : trimmed;
            DownloadManager.Request request = new DownloadManager.Request(uri).setNotificationVisibility(0)
                    .setAllowedOverRoaming(false).setAllowedOverMetered(!unmeteredOnly)
                    .setDestinationInExternalFilesDir(context, "skylark_models_dl", fileName)
                    .setTitle(notificationTitle);
            request.setVisibleInDownloadsUi(false);
            return dm.enqueue(request);
        } catch (Exception e) {
            ModelStoreUtils.logWarning("download " + id + ": refused by the system", e);
            return null;
        }
    }

    /**
     * Starts the one-second poll only if listeners exist and no live task is held; the check and
     * assignment share the instance monitor with the cancel in refreshActive, so two callers never
     * create two tasks. A listener must be added first, or this returns without scheduling.
     */
    public final void ensurePolling() {
        if (listeners.isEmpty()) return;
        synchronized (this) {
            if (pollTask == null || pollTask.isDone()) {
                pollTask = scheduler.scheduleWithFixedDelay(
                        this::refreshActive, 1000, 1000, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Fails the record only if it is still active and still bound to the same system download id,
     * so a tick acting on a record that changed since it was read does not overwrite the newer
     * state; otherwise the current status map, or null for no record, is returned.
     */
    public final LinkedHashMap<String, Object> failIfActive(String id, long downloadId, String reason) {
        synchronized (getLock(id)) {
            DownloadRecord r = load(id);
            if (r != null && r.state.equals("active") && r.downloadId == downloadId) {
                return failDownload(r, reason);
            }
            DownloadRecord current = load(id);
            return current != null ? toStatusMap(current) : null;
        }
    }

    /**
     * Removes the system download, the downloaded file and any part file, then saves a failed
     * record with the reason and the current time and always emits it. Callers hold the id's lock,
     * as failIfActive and syncDownload do.
     */
    public final LinkedHashMap<String, Object> failDownload(DownloadRecord r, String reason) {
        String id = r.id;
        DownloadManager dm = getDownloadManager();
        if (dm != null) removeDownload(dm, r.downloadId);
        File targetDir = getModelDir();
        if (targetDir != null) new File(targetDir, fileNameFor(id)).delete();
        new File(r.dest.concat(".ms_part")).delete();
        DownloadRecord failed = DownloadRecord.copyWith(
                r, 0L, null, "failed", reason, null, 0L, System.currentTimeMillis(), 3711);
        save(failed);
        ModelStoreUtils.logInfo("download " + id + ": failed, " + reason);
        LinkedHashMap<String, Object> statusMap = toStatusMap(failed);
        emitEvent(statusMap, true);
        return statusMap;
    }

    /**
     * Brings one record up to date under its id lock and returns null when there is no record or
     * no DownloadManager. Non-active records return their stored status, a missing system row
     * fails with "removed", and unfinished rows go to applySystemState. A finished download is
     * checked for its file, size and free space and then moved to dest; lack of space yields
     * "paused" and a retry after SPACE_RETRY_MS instead of a failure.
     */
    public final LinkedHashMap<String, Object> syncDownload(String id) {
        synchronized (getLock(id)) {
            DownloadRecord r = load(id);
            if (r == null) return null;
            if (!r.state.equals("active")) return toStatusMap(r);

            DownloadManager dm = getDownloadManager();
            if (dm == null) return null;
            List<DownloadStatus> found = queryDownloads(dm, r.downloadId);
            // A failed query also gives null here, so it is handled like a removed download.
            DownloadStatus sys = found != null ? CollectionsKt.firstOrNull(found) : null;
            if (sys == null) return failDownload(r, "removed");
            if (sys.status == DownloadManager.STATUS_FAILED) {
                return failDownload(r, errorReason(sys.reason));
            }
            if (sys.status != DownloadManager.STATUS_SUCCESSFUL) {
                return applySystemState(r, sys);
            }

            // The record's expected size wins; the system total, floored at 0, is used only when
            // the record has none.
            long total = r.bytes > 0 ? r.bytes : Math.max(0, sys.totalSize);
            Long waitUntil = pausedUntil.get(id);
            // Inside the back-off window the copy is not attempted, and the paused map is returned
            // without being emitted again.
            if ((waitUntil != null ? waitUntil : 0L) > SystemClock.elapsedRealtime()) {
                return buildStatusMap(id, "paused", total, total, null,
                        "space", null);
            }

            // When the system row has no usable file: path, the expected name in the model
            // directory is tried before failing with "gone".
            File src = sys.file != null && sys.file.isFile() ? sys.file : null;
            if (src == null) {
                File targetDir = getModelDir();
                File fallback = targetDir != null
                        ? new File(targetDir, fileNameFor(id))
                        : null;
                if (fallback != null && fallback.isFile()) src = fallback;
            }
            if (src == null) return failDownload(r, "gone");

            long size = src.length();
            // Checked only when an expected size is known: expected 1000 bytes with 998 on disk
            // fails with "size".
            if (r.bytes > 0 && size != r.bytes) {
                ModelStoreUtils.logInfo("download " + id + ": " + size + " bytes instead of " + r.bytes);
                return failDownload(r, "size");
            }

            File dest = new File(r.dest);
            File parent = dest.getParentFile();
            if (parent != null) parent.mkdirs();
            // StatFs needs an existing path: walk up to the nearest existing directory.
            String parentPath = dest.getParent();
            File statFrom = new File(parentPath != null ? parentPath : r.dest);
            while (statFrom != null && !statFrom.exists()) statFrom = statFrom.getParentFile();
            long freeBytes;
            try {
                StatFs stat = new StatFs((statFrom != null ? statFrom : new File("/"))
                        .getPath());
                freeBytes = stat.getAvailableBytes();
            } catch (Exception e) {
                // If StatFs throws, free space counts as 0, which pauses the download rather than
                // failing it.
                freeBytes = 0L;
            }
            // Need room for the copy plus 32 MiB of headroom. Without it the
            // download is paused, not failed, and the downloaded file is kept.
            if (freeBytes < size + 32L * 1024 * 1024) {
                // Example: a 500 MiB file needs at least 532 MiB available; the record stays
                // active, so the first tick after the minute tries again.
                pausedUntil.put(id, SystemClock.elapsedRealtime() + SPACE_RETRY_MS);
                ModelStoreUtils.logInfo("download " + id + ": no room for the copy (" + size + " bytes)");
                LinkedHashMap<String, Object> statusMap = buildStatusMap(
                        id, "paused", size, size, null,
                        "space", null);
                emitEvent(statusMap, false);
                return statusMap;
            }
            // Emitted before the copy, which can be long, so listeners see a full-size running
            // state; it is skipped when the signature has not changed.
            emitEvent(buildStatusMap(id, "running", size, size, null, null, null), false);

            long startedAt = SystemClock.elapsedRealtime();
            String sha256;
            try {
                Pair<String, Long> copied = copyWithHash(src, dest);
                sha256 = copied.getFirst();
                // The byte count from the copy replaces the file length read earlier.
                size = copied.getSecond();
            } catch (IOException e) {
                ModelStoreUtils.logWarning("download " + id + ": copy failed", e);
                // Check whether the copy failed for lack of space.
                File retryStatFrom = new File(dest.getParent() != null ? dest.getParent() : r.dest);
                while (retryStatFrom != null && !retryStatFrom.exists()) retryStatFrom = retryStatFrom.getParentFile();
                long retryFreeBytes;
                try {
                    StatFs stat = new StatFs(
                            (retryStatFrom != null ? retryStatFrom : new File("/")).getPath());
                    retryFreeBytes = stat.getAvailableBytes();
                } catch (Exception e1) {
                    retryFreeBytes = 0L;
                }
                // Uses the same 32 MiB margin as before: if space is now short, the copy error
                // counts as a space pause; otherwise it fails with "copy".
                if (retryFreeBytes < size + 32L * 1024 * 1024) {
                    pausedUntil.put(id, SystemClock.elapsedRealtime() + SPACE_RETRY_MS);
                    LinkedHashMap<String, Object> statusMap = buildStatusMap(
                            id, "paused", size, size, null,
                            "space", null);
                    emitEvent(statusMap, false);
                    return statusMap;
                }
                return failDownload(r, "copy");
            }

            // After a rename the source path is already gone; after a stream copy this deletes the
            // downloaded original.
            src.delete();
            removeDownload(dm, sys.id);
            // The done record is saved before the pause marker is cleared and the event is sent,
            // so a listener reacting to the event already finds the record done.
            DownloadRecord done = DownloadRecord.copyWith(
                    r, 0L, null, "done", null, sha256, size, System.currentTimeMillis(), 2431);
            save(done);
            pausedUntil.remove(id);
            ModelStoreUtils.logInfo("download " + id + ": done, " + size + " bytes at " + r.dest
                    + ", sha256 " + StringsKt.E(16, sha256)
                    + "\u2026, copy " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
            LinkedHashMap<String, Object> statusMap = toStatusMap(done);
            emitEvent(statusMap, true);
            return statusMap;
        }
    }

    /**
     * Can return null, and callers then skip their work.
     */
    public final DownloadManager getDownloadManager() {
        return context.getSystemService(DownloadManager.class);
    }

    /**
     * Returns the one monitor for an id; putIfAbsent makes two threads racing on a new id both end
     * up with whichever object was stored first.
     */
    public final Object getLock(String id) {
        Object value = locks.get(id);
        if (value == null) {
            Object fresh = new Object();
            value = locks.putIfAbsent(id, fresh);
            if (value == null) {
                value = fresh;
            }
        }
        return value;
    }

    /**
     * Runs one poll tick. With no active record or no listener it cancels its own task and clears
     * pollTask, so ensurePolling can start a fresh one later; otherwise all active system ids are
     * queried in one call and each record is routed by its system status.
     */
    public final void refreshActive() {
        ArrayList<DownloadRecord> all = loadAll();
        List<DownloadRecord> active = new ArrayList<>();
        for (DownloadRecord rec : all) {
            if (rec.state.equals("active")) active.add(rec);
        }
        if (active.isEmpty() || listeners.isEmpty()) {
            synchronized (this) {
                boolean stillActive = false;
                for (DownloadRecord rec : loadAll()) {
                    if (rec.state.equals("active")) stillActive = true;
                }
                if (!stillActive || listeners.isEmpty()) {
                    if (pollTask != null) pollTask.cancel(false);
                    pollTask = null;
                }
            }
            return;
        }
        DownloadManager dm = getDownloadManager();
        // Without a DownloadManager the tick ends, but the task stays scheduled.
        if (dm == null) return;

        List<Long> downloadIds = new ArrayList<>(CollectionsKt__IterablesKt.collectionSizeOrDefault(active, 10));
        for (DownloadRecord rec : active) {
            downloadIds.add(rec.downloadId);
        }
        long[] downloadIdsArray = CollectionsKt.toLongArray(downloadIds);
        List<DownloadStatus> fetched = queryDownloads(dm, Arrays.copyOf(downloadIdsArray, downloadIdsArray.length));
        if (fetched == null) return; // query failed; try again on the next tick

        int capacity = MapsKt.mapCapacity(CollectionsKt__IterablesKt.collectionSizeOrDefault(fetched, 10));
        // Maps system download ids to rows; an active record whose id is absent means the system
        // no longer has that download.
        LinkedHashMap<Long, DownloadStatus> downloadMap = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
        for (DownloadStatus p : fetched) {
            downloadMap.put(p.id, p);
        }

        for (DownloadRecord rec : active) {
            long id = rec.downloadId;
            String storeId = rec.id;
            DownloadStatus sys = downloadMap.get(id);
            Integer statusCode = sys != null ? sys.status : null;
            if (statusCode == null) {
                failIfActive(storeId, id, "removed");
            } else if (statusCode == DownloadManager.STATUS_SUCCESSFUL) {
                syncDownload(storeId);
            } else if (statusCode == DownloadManager.STATUS_FAILED) {
                failIfActive(storeId, id, errorReason(sys.reason));
            } else {
                // The other branches re-check the record under its id lock, while this one only
                // emits progress and saves nothing.
                applySystemState(rec, sys);
            }
        }
    }

    /**
     * Builds a running or paused status map and emits it only when it differs from the last one.
     * bytesDone is clamped to the range 0 to total, so 1200 bytes against an expected 1000 reports
     * 1000; wifi, network and retry pauses get their own reasons and every other pause gets
     * "system".
     */
    public final LinkedHashMap<String, Object> applySystemState(DownloadRecord r, DownloadStatus sys) {
        String id = r.id;
        long total = r.bytes > 0 ? r.bytes : Math.max(0, sys.totalSize);
        long soFar = Math.max(0, sys.bytesSoFar);
        if (total > 0 && soFar > total) soFar = total;
        LinkedHashMap<String, Object> statusMap;
        if (sys.status == DownloadManager.STATUS_PAUSED) {
            String pauseReason;
            switch (sys.reason) {
                case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                    pauseReason = "wifi";
                    break;
                case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                    pauseReason = "network";
                    break;
                case DownloadManager.PAUSED_WAITING_TO_RETRY:
                    pauseReason = "retry";
                    break;
                default:
                    pauseReason = "system";
                    break;
            }
            statusMap = buildStatusMap(id, "paused", soFar, total, null,
                    pauseReason, null);
        } else {
            statusMap = buildStatusMap(id, "running", soFar, total, null,
                    null, null);
        }
        emitEvent(statusMap, false);
        return statusMap;
    }

    /** Удаляет из учёта завершённые записи старше недели. */
    public final void pruneOld() {
        // The newer of the end and start timestamps decides age, so a record that ended eight days
        // ago is removed; active records and entries that fail to parse are never pruned here.
        long now = System.currentTimeMillis();
        for (DownloadRecord r : loadAll()) {
            if (r.state.equals("active")) continue;
            long ts = Math.max(r.endAt, r.at);
            if (now - ts > PRUNE_AFTER_MS) {
                String id = r.id;
                synchronized (this) {
                    prefs.edit().remove(id).commit();
                }
            }
        }
    }

    /**
     * Writes the whole record as JSON under its id with commit, so the write completes before the
     * method returns; the monitor keeps it ordered with load and loadAll.
     */
    public final synchronized void save(DownloadRecord r) {
        prefs.edit().putString(r.id, r.toJson().toString()).commit();
    }

    /**
     * Returns null both for a missing id and for an entry that fails to parse, so a corrupt record
     * looks the same as no record.
     */
    public final synchronized DownloadRecord load(String id) {
        String json = prefs.getString(id, null);
        if (json == null) return null;
        try {
            return ModelStoreFiles.parseDownload(id, new JSONObject(json));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reads every key in the preferences file through load and skips entries that do not parse;
     * the monitor is re-entrant, so the nested load calls do not block.
     */
    public final synchronized ArrayList<DownloadRecord> loadAll() {
        ArrayList<DownloadRecord> list = new ArrayList<>();
        for (String id : prefs.getAll().keySet()) {
            DownloadRecord r = load(id);
            if (r != null) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * The generic cast lets a checked exception leave a method without a throws clause; nothing is
     * ever returned, and the return type only lets callers write throw sneakyThrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
