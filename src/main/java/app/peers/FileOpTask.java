/*
 * Performs file work on paths for the plugin. Operation 0 hashes a file; any other code places a
 * file at a new path by move, rename, hard link or plain copy, and falls back to copying when the
 * faster step fails. Hashing returns a string or null, and placing returns a Boolean, with
 * failures logged or swallowed rather than thrown.
 */
package app.peers;

import android.os.StatFs;
import android.system.ErrnoException;
import android.system.Os;
import android.system.StructStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import io.flutter.plugin.common.MethodCall;

public final class FileOpTask implements e6.a_2 {
    public final int operation;
    public final MethodCall args;

    public FileOpTask(ModelStorePlugin modelStorePlugin, MethodCall argBundle, int operation) {
        this.operation = operation;
        this.args = argBundle;
    }

    @Override
    public final Object b() {
        switch (this.operation) {
            // Returns null for a missing path or any read error, including a file that does not
            // exist.
            case 0: {
                String path = ModelStorePlugin.getStringArg(this.args, "path");
                if (path == null) {
                    return null;
                }
                try {
                    return (String) ModelStoreFiles.sha256Of(new FileInputStream(path)).a;
                } catch (IOException ignored) {
                    return null;
                }
            }
            // Mode defaults to "move". Any mode other than "move", "rename" or "link" goes
            // straight to the copy below and leaves the source in place.
            default: {
                MethodCall argBundle = this.args;
                String from = ModelStorePlugin.getStringArg(argBundle, "from");
                String to = ModelStorePlugin.getStringArg(argBundle, "to");
                if (from == null || to == null) {
                    return Boolean.FALSE;
                }
                String mode = ModelStorePlugin.getStringArg(argBundle, "mode");
                if (mode == null) {
                    mode = "move";
                }
                File source = new File(from);
                File target = new File(to);
                // Both paths must be absolute and the source must be an existing regular file, so
                // directories are rejected.
                if (!source.isAbsolute() || !target.isAbsolute() || !source.isFile()) {
                    return Boolean.FALSE;
                }
                File parentFile = target.getParentFile();
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                // Equal device and inode numbers mean the target already is the source, for
                // example when from equals to. Deleting the target then would delete the source,
                // so TRUE is returned first.
                if (target.exists()) {
                    try {
                        StructStat sourceStat = Os.stat(source.getPath());
                        StructStat targetStat = Os.stat(target.getPath());
                        // Source and target are already the same file.
                        if (sourceStat.st_dev == targetStat.st_dev && sourceStat.st_ino == targetStat.st_ino) {
                            return Boolean.TRUE;
                        }
                    } catch (ErrnoException ignored) {
                    }
                    target.delete();
                }
                // Dispatch is on the string hash, and each case checks equals again, so a mode
                // with a colliding hash falls through to the copy.
                switch (mode.hashCode()) {
                    case -934594754:
                        if (mode.equals("rename")) {
                            // Rename never falls back to copying. Its renameTo result is returned
                            // as is, which is false when the rename cannot be done, such as across
                            // filesystems.
                            return Boolean.valueOf(source.renameTo(target));
                        }
                        break;
                    case 3321850:
                        if (mode.equals("link")) {
                            try {
                                Os.link(source.getPath(), target.getPath());
                                ModelStoreUtils.logInfo("place: linked " + from + " → " + to);
                                return Boolean.TRUE;
                            } catch (ErrnoException ex) {
                                // When linking fails the file is copied instead, but only after a
                                // space check, since a copy needs room that a link does not.
                                // Example: a 500 MiB source needs 532 MiB free, or FALSE is
                                // returned.
                                ModelStoreUtils.logInfo("place: link failed (" + ex.getMessage() + "), copying");
                                String parent = target.getParent();
                                if (parent == null) {
                                    parent = to;
                                }
                                File probe = new File(parent);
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
                                // Require 32 MiB of headroom beyond the file itself.
                                if (available < source.length() + 33554432) {
                                    return Boolean.FALSE;
                                }
                            }
                        }
                        break;
                    case 3357649:
                        // A move first tries renameTo and copies only when that fails, such as
                        // between volumes.
                        if (mode.equals("move") && source.renameTo(target)) {
                            return Boolean.TRUE;
                        }
                        break;
                }
                try {
                    // After a successful copy only a move deletes the source; link and other modes
                    // keep it.
                    ModelStoreFiles.copyToFile(new FileInputStream(source), target);
                    if (mode.equals("move")) {
                        source.delete();
                    }
                    return Boolean.TRUE;
                } catch (IOException ex) {
                    ModelStoreUtils.logWarning("place: copy " + from + " → " + to, ex);
                    return Boolean.FALSE;
                }
            }
        }
    }
}
