/*
 * Runs one of six background operations chosen by the operation code given at construction. Each
 * reads its inputs from the argument bundle and returns a result object, or null on rejected input
 * or failure. Codes 0, 5 and the default open a file from another package through Body.openPeer
 * and then copy it to an absolute destination after a free-space check, hand its raw descriptor
 * number to the caller, or hash it. Code 1 reports free bytes on a volume. Codes 2, 3 and 4 start
 * or resume, query, and cancel a system download for a model id, keeping the persisted
 * DownloadRecord and the DownloadManager entries tagged "ms:" plus the id in step. Start and
 * cancel are serialized through the downloader's per-id lock.
 */
package app.peers;

import android.app.DownloadManager;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import io.flutter.plugin.common.MethodCall;

/**
 * Holds one request. b() switches on operation, and every branch reads only args and context, so
 * shared state lives only in ModelDownloader and Body.
 */
public final class DownloadBridgeTask implements e6.a_2 {
    public final int operation;
    public final MethodCall args;
    public final Context context;

    public DownloadBridgeTask(ModelStorePlugin modelStorePlugin, MethodCall argBundle, Context context, int operation) {
        this.operation = operation;
        this.args = argBundle;
        this.context = context;
    }

    @Override
    public final Object b() {
        switch (this.operation) {
            // Copies a peer file to dest and returns a map with "sha256" and "bytes" when the copy
            // is complete.
            case 0: {
                MethodCall argBundle = this.args;
                Context context = this.context;
                String dest = ModelStorePlugin.getStringArg(argBundle, "dest");
                if (dest == null) {
                    return null;
                }
                ArrayList<String> peerArgs = ModelStorePlugin.requireStringArgs(argBundle);
                if (peerArgs == null) {
                    return null;
                }
                String pkg = peerArgs.get(0);
                String kind = peerArgs.get(1);
                String id16 = peerArgs.get(2);
                String name = peerArgs.get(3);
                Set allowed = Body.allowed;
                f6.i_2.e("ctx", context);
                f6.i_2.e("pkg", pkg);
                f6.i_2.e("kind", kind);
                f6.i_2.e("id16", id16);
                f6.i_2.e("name", name);
                File file = new File(dest);
                // Checked before openPeer, so a relative dest is rejected without opening a
                // descriptor that would then need closing.
                if (!file.isAbsolute()) {
                    return null;
                }
                ParcelFileDescriptor descriptor = Body.openPeer(context, pkg, kind, id16, name);
                if (descriptor == null) {
                    return null;
                }
                long size;
                try {
                    // getStatSize can report -1 for a descriptor that is not a regular file. A
                    // thrown error is mapped to the same -1, which later disables both the space
                    // check and the length comparison.
                    size = descriptor.getStatSize();
                } catch (Exception ignored) {
                    size = -1;
                }
                // Parent directories are created before the space check, so a refused copy can
                // still leave new empty directories behind.
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                if (size > 0) {
                    String parent = file.getParent();
                    if (parent == null) {
                        parent = dest;
                    }
                    File probe = new File(parent);
                    // StatFs needs an existing path, so the probe climbs to the nearest existing
                    // ancestor of the destination's directory and falls back to the root if none
                    // exists.
                    while (probe != null && !probe.exists()) {
                        probe = probe.getParentFile();
                    }
                    // If StatFs throws, available stays 0 and any copy of positive size is
                    // refused.
                    long available = 0;
                    try {
                        if (probe == null) {
                            probe = new File("/");
                        }
                        available = new StatFs(probe.getPath()).getAvailableBytes();
                    } catch (Exception ignored) {
                    }
                    // Require 32 MiB of headroom beyond the file itself.
                    if (available < 33554432 + size) {
                        // Example: a 100,000,000-byte file needs at least 133,554,432 free bytes.
                        // The descriptor is closed here by hand because no stream has taken
                        // ownership of it yet.
                        ModelStoreUtils.logInfo("peers: no room to copy " + pkg + " " + kind + "/" + id16 + "/" + name + " (" + size + " bytes)");
                        try {
                            descriptor.close();
                        } catch (IOException ex) {
                            // A close failure is rethrown unchecked, since b() declares no checked
                            // exceptions.
                            throw sneakyThrow(ex);
                        }
                        return null;
                    }
                }
                long nanoTime = System.nanoTime();
                try {
                    // The AutoCloseInputStream closes the peer descriptor when the stream is
                    // closed. The first value of the result is used as the hash text and the
                    // second as the copied byte count.
                    Q5.g_2 copied = ModelStoreFiles.copyToFile(new ParcelFileDescriptor.AutoCloseInputStream(descriptor), file);
                    String sha256 = (String) copied.a;
                    long copiedBytes = ((Number) copied.b).longValue();
                    // With an unknown size any byte count is accepted. Otherwise the count must
                    // match exactly: 4096 copied of a 4096-byte stat succeeds, while 4000 of 4096
                    // deletes the destination and returns null.
                    if (size < 0 || copiedBytes == size) {
                        ModelStoreUtils.logInfo("peers: copied " + pkg + " " + kind + "/" + id16 + "/" + name + " " + copiedBytes + " bytes in " + ((System.nanoTime() - nanoTime) / 1000000) + " ms");
                        return R5.x_2.d(new Q5.g_2[]{new Q5.g_2("sha256", sha256), new Q5.g_2("bytes", Long.valueOf(copiedBytes))});
                    }
                    file.delete();
                    ModelStoreUtils.logInfo("peers: short copy of " + pkg + " " + kind + "/" + id16 + "/" + name + ": " + copiedBytes + " of " + size);
                    return null;
                } catch (IOException ex) {
                    ModelStoreUtils.logWarning("peers: copy of " + pkg + " " + kind + "/" + id16 + "/" + name, ex);
                    return null;
                }
            }
            // Returns free bytes on the volume holding path, which defaults to the app's files
            // directory. It never returns null and reports 0 when StatFs fails.
            case 1: {
                MethodCall argBundle = this.args;
                Context context = this.context;
                String path = ModelStorePlugin.getStringArg(argBundle, "path");
                if (path == null) {
                    path = context.getFilesDir().getPath();
                }
                f6.i_2.b(path);
                File probe = new File(path);
                // Same ancestor walk as the copy case, so a path that does not exist yet still
                // reports the space of the volume it would land on.
                while (probe != null && !probe.exists()) {
                    probe = probe.getParentFile();
                }
                long available = 0;
                try {
                    if (probe == null) {
                        probe = new File("/");
                    }
                    available = new StatFs(probe.getPath()).getAvailableBytes();
                } catch (Exception ignored) {
                }
                return Long.valueOf(available);
            }
            // Starts or resumes a download for id and returns a map holding "taskId". It returns
            // null when inputs are invalid or no download could be set up.
            case 2: {
                MethodCall argBundle = this.args;
                Context context = this.context;
                String id = ModelStorePlugin.getStringArg(argBundle, "id");
                String url = ModelStorePlugin.getStringArg(argBundle, "url");
                String dest = ModelStorePlugin.getStringArg(argBundle, "dest");
                if (id == null || url == null || dest == null) {
                    return null;
                }
                ModelDownloader modelDownloader = ModelDownloader.IMAGE_INFO_PROCESSOR.getInstance(context);
                Object bytesArg = argBundle.argument("bytes");
                Number number = bytesArg instanceof Number ? (Number) bytesArg : null;
                // bytes is -1 when the argument is absent or not a Number, and the expected size
                // is then treated as unknown.
                long bytes = number != null ? number.longValue() : -1L;
                String title = ModelStorePlugin.getStringArg(argBundle, "title");
                if (title == null) {
                    title = "Skylark";
                }
                boolean wifiOnly = f6.i_2.a(argBundle.argument("wifiOnly"), Boolean.TRUE);
                Number taskId;
                // Each successful path sets taskId and breaks out of this labeled block. Falling
                // through to its end yields null.
                resolved: {
                    // A rejected id, an empty url or a relative dest returns null without emitting
                    // any event.
                    if (ModelDownloader.ID_PATTERN.matches(id) && url.length() != 0 && new File(dest).isAbsolute()) {
                        // Holding the per-id lock keeps a concurrent start or cancel for the same
                        // id from seeing a half-updated record or set of system entries.
                        synchronized (modelDownloader.getLock(id)) {
                            modelDownloader.pruneOld();
                            DownloadManager downloadManager = modelDownloader.getDownloadManager();
                            File modelDir = modelDownloader.getModelDir();
                            // Without a DownloadManager or model directory, a "failed" event
                            // carrying "system" is emitted and the result is null.
                            if (downloadManager == null || modelDir == null) {
                                modelDownloader.emitEvent(ModelDownloader.buildStatusMap$default(modelDownloader, id, "failed", 0L, bytes, null, "system", null, 80), true);
                            } else {
                                File parentFile = new File(dest).getParentFile();
                                if (parentFile != null) {
                                    parentFile.mkdirs();
                                }
                                // An existing record is reused only while it still matches the
                                // request. Otherwise its download is deleted before starting over.
                                DownloadRecord record = modelDownloader.load(id);
                                if (record != null) {
                                    // An active record is reused only for the same url and dest,
                                    // and only while the system still holds its entry with a
                                    // status other than 16.
                                    if (record.state.equals("active") && record.url.equals(url) && record.dest.equals(dest)) {
                                        List statuses = ModelDownloader.queryDownloads(downloadManager, record.downloadId);
                                        DownloadStatus current = statuses != null ? (DownloadStatus) R5.l_2.x(statuses) : null;
                                        // A changed network rule restarts the download unless it is already running.
                                        boolean restartNeeded = current != null && record.wifiOnly != wifiOnly && current.status != 2;
                                        if (current != null && current.status != 16 && !restartNeeded) {
                                            // A changed expected size or title is written back
                                            // without touching the running system download.
                                            if (record.bytes != bytes || !record.title.equals(title)) {
                                                modelDownloader.save(DownloadRecord.copyWith(record, bytes, title, null, null, null, 0L, 0L, 8143));
                                            }
                                            ModelStoreUtils.logInfo("download " + id + ": already going (dm " + record.downloadId + ")");
                                            modelDownloader.ensurePolling();
                                            taskId = Long.valueOf(record.downloadId);
                                            break resolved;
                                        }
                                    }
                                    File destFile = new File(dest);
                                    // A finished record is reported again instead of downloaded
                                    // again when the file is still at dest. With a known size it
                                    // must also have exactly that length; bytes of 0 or -1 skip
                                    // the length test.
                                    if (record.state.equals("done") && record.dest.equals(dest) && destFile.isFile() && (bytes <= 0 || destFile.length() == bytes)) {
                                        modelDownloader.emitEvent(modelDownloader.toStatusMap(record), true);
                                        taskId = Long.valueOf(record.downloadId);
                                        break resolved;
                                    }
                                    // Any other record, including an active one whose url or dest
                                    // changed, has its download removed here.
                                    modelDownloader.deleteDownload(downloadManager, record);
                                }
                                // System entries are matched by their "ms:" tag rather than
                                // through the record, so entries that have no record are found as
                                // well.
                                Iterable all = ModelDownloader.queryDownloads(downloadManager);
                                Iterable tagged;
                                if (all != null) {
                                    ArrayList matching = new ArrayList();
                                    // Entries that belong to this id carry the "ms:" tag.
                                    for (Object entry : all) {
                                        if (f6.i_2.a(((DownloadStatus) entry).tag, "ms:" + id)) {
                                            matching.add(entry);
                                        }
                                    }
                                    tagged = matching;
                                } else {
                                    tagged = R5.t_2.a;
                                }
                                DownloadStatus adopted = null;
                                // The first tagged entry with the same url and a status other than
                                // 16 is adopted instead of enqueuing a duplicate.
                                for (Object entry : tagged) {
                                    DownloadStatus candidate = (DownloadStatus) entry;
                                    if (candidate.status != 16 && f6.i_2.a(candidate.url, url)) {
                                        adopted = candidate;
                                        break;
                                    }
                                }
                                // All other tagged entries are removed. For example, with A (same
                                // url, status 16), B (same url, status 2) and C (other url), B is
                                // adopted and A and C are removed.
                                ArrayList stale = new ArrayList();
                                for (Object entry : tagged) {
                                    if (((DownloadStatus) entry) != adopted) {
                                        stale.add(entry);
                                    }
                                }
                                Iterator iterator = stale.iterator();
                                while (iterator.hasNext()) {
                                    ModelDownloader.removeDownload(downloadManager, ((DownloadStatus) iterator.next()).id);
                                }
                                // enqueueDownload is called only when nothing was adopted. A null
                                // id from it leads to the failed event below.
                                Long newId = adopted != null ? Long.valueOf(adopted.id) : modelDownloader.enqueue(downloadManager, modelDir, id, url, title, wifiOnly);
                                if (newId != null) {
                                    // The record is saved as active with the current time before
                                    // polling starts, so later status queries find it.
                                    modelDownloader.save(new DownloadRecord(id, newId.longValue(), url, dest, bytes, title, wifiOnly, "active", null, null, 0L, System.currentTimeMillis(), 0L));
                                    ModelStoreUtils.logInfo("download " + id + ": dm " + newId + (adopted != null ? " (adopted)" : "") + ", wifiOnly=" + wifiOnly + ", " + bytes + " bytes");
                                    // The running event reports an unknown size of -1 as 0.
                                    modelDownloader.emitEvent(ModelDownloader.buildStatusMap$default(modelDownloader, id, "running", 0L, bytes < 0 ? 0L : bytes, null, null, null, 112), true);
                                    modelDownloader.ensurePolling();
                                    taskId = newId;
                                    break resolved;
                                }
                                modelDownloader.emitEvent(ModelDownloader.buildStatusMap$default(modelDownloader, id, "failed", 0L, bytes, null, "system", null, 80), true);
                            }
                        }
                    }
                    taskId = null;
                }
                if (taskId != null) {
                    return R5.x_2.c(new Q5.g_2("taskId", Long.valueOf(taskId.longValue())));
                }
                return null;
            }
            // Reports the status of id as a map, reconciling the saved record with the system
            // entry. Null means no id or no record.
            case 3: {
                MethodCall argBundle = this.args;
                Context context = this.context;
                String id = ModelStorePlugin.getStringArg(argBundle, "id");
                if (id == null) {
                    return null;
                }
                ModelDownloader modelDownloader = ModelDownloader.IMAGE_INFO_PROCESSOR.getInstance(context);
                DownloadRecord record = modelDownloader.load(id);
                if (record == null) {
                    return null;
                }
                long bytes = record.bytes;
                long downloadId = record.downloadId;
                // A record that is no longer active is answered from storage without querying the
                // system.
                if (!record.state.equals("active")) {
                    return modelDownloader.toStatusMap(record);
                }
                DownloadManager downloadManager = modelDownloader.getDownloadManager();
                if (downloadManager == null) {
                    // Without a DownloadManager, an active download is reported as paused rather
                    // than failed.
                    return ModelDownloader.buildStatusMap$default(modelDownloader, id, "paused", 0L, bytes < 0 ? 0L : bytes, null, "system", null, 80);
                }
                List statuses = ModelDownloader.queryDownloads(downloadManager, downloadId);
                if (statuses == null) {
                    // A null query result is treated as still running rather than as a failure.
                    return ModelDownloader.buildStatusMap$default(modelDownloader, id, "running", 0L, bytes < 0 ? 0L : bytes, null, null, null, 112);
                }
                DownloadStatus current = (DownloadStatus) R5.l_2.x(statuses);
                Integer statusCode = current != null ? Integer.valueOf(current.status) : null;
                // Decision order: no entry means the download is failed as "removed"; status 8
                // goes to syncDownload; status 16 fails with the reason mapped by errorReason; any
                // other status goes to applySystemState.
                LinkedHashMap statusMap = statusCode == null ? modelDownloader.failIfActive(id, downloadId, "removed") : (statusCode != null && statusCode.intValue() == DownloadManager.STATUS_SUCCESSFUL) ? modelDownloader.syncDownload(id) : (statusCode != null && statusCode.intValue() == DownloadManager.STATUS_FAILED) ? modelDownloader.failIfActive(id, downloadId, ModelDownloader.errorReason(current.reason)) : current != null ? modelDownloader.applySystemState(record, current) : null;
                if (statusMap != null) {
                    return statusMap;
                }
                // A null from the chosen handler falls back to reading the record again. A missing
                // record gives null, a non-active one gives its stored status, and an active one
                // gives running.
                DownloadRecord refreshed = modelDownloader.load(id);
                if (refreshed == null) {
                    return null;
                }
                if (!refreshed.state.equals("active")) {
                    return modelDownloader.toStatusMap(refreshed);
                }
                long refreshedBytes = refreshed.bytes;
                return ModelDownloader.buildStatusMap$default(modelDownloader, id, "running", 0L, refreshedBytes < 0 ? 0L : refreshedBytes, null, null, null, 112);
            }
            // Cancels id and returns true only if a record or at least one tagged system entry was
            // removed. A missing id returns false.
            case 4: {
                MethodCall argBundle = this.args;
                Context context = this.context;
                String id = ModelStorePlugin.getStringArg(argBundle, "id");
                boolean result = false;
                if (id != null) {
                    ModelDownloader modelDownloader = ModelDownloader.IMAGE_INFO_PROCESSOR.getInstance(context);
                    boolean cancelled = false;
                    synchronized (modelDownloader.getLock(id)) {
                        DownloadManager downloadManager = modelDownloader.getDownloadManager();
                        DownloadRecord record = modelDownloader.load(id);
                        if (record != null) {
                            modelDownloader.deleteDownload(downloadManager, record);
                            cancelled = true;
                        }
                        // Tagged entries are removed even when no record exists, clearing system
                        // downloads that have no record.
                        if (downloadManager != null) {
                            Iterable all = ModelDownloader.queryDownloads(downloadManager);
                            if (all != null) {
                                ArrayList matching = new ArrayList();
                                for (Object entry : all) {
                                    if (f6.i_2.a(((DownloadStatus) entry).tag, "ms:" + id)) {
                                        matching.add(entry);
                                    }
                                }
                                Iterator iterator = matching.iterator();
                                while (iterator.hasNext()) {
                                    ModelDownloader.removeDownload(downloadManager, ((DownloadStatus) iterator.next()).id);
                                    cancelled = true;
                                }
                            }
                        }
                        // The file in the model directory is deleted whether or not anything else
                        // was found, and that deletion does not change the returned value.
                        File modelDir = modelDownloader.getModelDir();
                        if (modelDir != null) {
                            new File(modelDir, ModelDownloader.fileNameFor(id)).delete();
                        }
                        modelDownloader.lastStates.remove(id);
                        modelDownloader.pausedUntil.remove(id);
                        if (cancelled) {
                            ModelStoreUtils.logInfo("download " + id + ": cancelled");
                        }
                    }
                    result = cancelled;
                }
                return Boolean.valueOf(result);
            }
            // Opens the peer file and returns its raw descriptor number and its stat size, or -1
            // for the size.
            case 5: {
                MethodCall argBundle = this.args;
                Context context = this.context;
                ArrayList<String> peerArgs = ModelStorePlugin.requireStringArgs(argBundle);
                if (peerArgs == null) {
                    return null;
                }
                String pkg = peerArgs.get(0);
                String kind = peerArgs.get(1);
                String id16 = peerArgs.get(2);
                String name = peerArgs.get(3);
                Set allowed = Body.allowed;
                f6.i_2.e("ctx", context);
                f6.i_2.e("pkg", pkg);
                f6.i_2.e("kind", kind);
                f6.i_2.e("id16", id16);
                f6.i_2.e("name", name);
                ParcelFileDescriptor descriptor = Body.openPeer(context, pkg, kind, id16, name);
                if (descriptor == null) {
                    return null;
                }
                long size;
                try {
                    size = descriptor.getStatSize();
                } catch (Exception ignored) {
                    size = -1;
                }
                // After detachFd the ParcelFileDescriptor no longer owns the descriptor, so
                // nothing in this method closes it. Closing is left to whoever receives the
                // number, which is also recorded in the shared Body.allowed set.
                int detachFd = descriptor.detachFd();
                Body.allowed.add(Integer.valueOf(detachFd));
                ModelStoreUtils.logInfo("peers: opened " + pkg + " " + kind + "/" + id16 + "/" + name + " fd=" + detachFd + " size=" + size);
                return R5.x_2.d(new Q5.g_2[]{new Q5.g_2("fd", Integer.valueOf(detachFd)), new Q5.g_2("size", Long.valueOf(size))});
            }
            // Hashes a peer file and returns the hash text, or null if the peer cannot be opened
            // or reading fails.
            default: {
                MethodCall argBundle = this.args;
                Context context = this.context;
                ArrayList<String> peerArgs = ModelStorePlugin.requireStringArgs(argBundle);
                if (peerArgs == null) {
                    return null;
                }
                String pkg = peerArgs.get(0);
                String kind = peerArgs.get(1);
                String id16 = peerArgs.get(2);
                String name = peerArgs.get(3);
                Set allowed = Body.allowed;
                f6.i_2.e("ctx", context);
                f6.i_2.e("pkg", pkg);
                f6.i_2.e("kind", kind);
                f6.i_2.e("id16", id16);
                f6.i_2.e("name", name);
                ParcelFileDescriptor descriptor = Body.openPeer(context, pkg, kind, id16, name);
                if (descriptor == null) {
                    return null;
                }
                try {
                    // Wrapping in AutoCloseInputStream ties the descriptor to the stream, so
                    // closing the stream also closes the peer file.
                    return (String) ModelStoreFiles.sha256Of(new ParcelFileDescriptor.AutoCloseInputStream(descriptor)).a;
                } catch (IOException ex) {
                    ModelStoreUtils.logWarning("peers: sha256 of " + pkg + " " + kind + "/" + id16 + "/" + name, ex);
                    return null;
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original checked exception
        // propagates unchanged. Callers write throw sneakyThrow(ex) only so the compiler sees that
        // branch end.
        throw (T) thrown;
    }
}
