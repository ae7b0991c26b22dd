/*
 * Reads and writes the on-disk model store. readModel accepts a model folder only when its
 * meta.json agrees with its path, every listed file has a valid name, size and hash, and each name
 * stays inside the folder; only then does it build a ModelRecord. JSON writes and stream copies go
 * to a temporary file that is fsynced and then renamed over the target, so readers see either the
 * old content or the complete new content. Hashes are SHA-256 in lowercase hex, and path and id
 * checks rely on the ModelStoreUtils patterns.
 */
package app.peers;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Файловые операции store'а моделей: разбор {@code meta.json}, атомарная запись JSON,
 * копирование с подсчётом SHA-256. Модели лежат под {@code filesDir/byfly_models/kind/id16}.
 */
public abstract class ModelStoreFiles {

    /** Объект-монитор для синхронизации. */
    public static final Object LOCK = new Object();

    /** Модели лежат прямо под {@code filesDir/byfly_models}. */
    public static File modelsDir(Context c) {
        return new File(c.getFilesDir(), "byfly_models");
    }

    /** Разобрать meta.json из папки {@code kind/id16} → ModelRecord; null, если папка или
     *  meta невалидны (store≠1, id не sha256 или не начинается с id16, kind/id16 не совпадают
     *  с путём, нет или кривые files[]). */
    public static ModelRecord readModel(File modelDir) {
        // The folder layout gives the keys: for a path ending in llm/0123456789abcdef, kind is
        // "llm" and id16 is "0123456789abcdef".
        File kindDir = modelDir.getParentFile();
        String kind = kindDir == null ? null : kindDir.getName();
        String id16 = modelDir.getName();
        if (kind == null || !ModelStoreUtils.NAME_PATTERN.b(kind)
                || ModelStoreUtils.RESERVED_DIRS.contains(kind)
                || !ModelStoreUtils.ID16_PATTERN.b(id16)) {
            return null;
        }
        JSONObject m = readJsonFile(new File(modelDir, "meta.json"));
        // optInt returns 0 for a missing key, so meta without "store" is rejected.
        if (m == null || m.optInt("store") != 1) return null;
        // The id is lowercased before the checks, so uppercase hex in meta is accepted; it must be
        // 64 hex digits whose first 16 equal the folder name.
        String id = m.optString("id").toLowerCase(Locale.ROOT);
        if (!ModelStoreUtils.SHA256_PATTERN.b(id) || !id.startsWith(id16)
                || !Objects.equals(m.optString("kind"), kind)
                || !Objects.equals(m.optString("id16"), id16)) return null;
        JSONArray arr = m.optJSONArray("files");
        if (arr == null) return null;
        List<ModelFile> files = new ArrayList<>(arr.length());
        for (int i = 0; i < arr.length(); i++) {
            JSONObject f = arr.optJSONObject(i);
            if (f == null) return null;                              // битая запись → не доверяем meta
            // Size defaults to -1, so a missing size rejects the whole meta, while a size of 0 is
            // allowed.
            String name = f.optString("name"); long size = f.optLong("size", -1);
            String sha = f.optString("sha256").toLowerCase(Locale.ROOT);
            if (name.isEmpty() || size < 0 || !ModelStoreUtils.SHA256_PATTERN.b(sha)) return null;
            if (ModelStoreUtils.resolveChild(modelDir, name) == null) return null; // путь вне папки модели → мета не валидна
            files.add(new ModelFile(name, size, sha));
        }
        // Meta with an empty files array also counts as invalid.
        if (files.isEmpty()) return null;
        Long verifiedAt = m.optLong("verified_at");
        if (verifiedAt <= 0) verifiedAt = null;
        // The timestamp is taken from verified_at if positive, else installed_at if positive, else
        // the meta.json modification time in seconds. For example, verified_at 0 and installed_at
        // 1700 give 1700.
        long lastMod = verifiedAt != null ? verifiedAt : (m.optLong("installed_at") > 0
                ? m.optLong("installed_at") : new File(modelDir, "meta.json").lastModified() / 1000);
        return new ModelRecord(kind, id, id16, m.optString("version"), m.optString("channel"), files, modelDir, lastMod);
    }

    public static JSONObject readJsonFile(File f) {
        try {
            // Directories and files over 4 MiB are treated like unreadable ones and return null
            // without reading anything.
            if (!f.isFile() || f.length() > 4L * 1024 * 1024) return null;
            String text;
            try (InputStreamReader r = new InputStreamReader(new FileInputStream(f), n6.a_2.a)) {
                text = L3.u6_2.a(r);
            }
            return new JSONObject(text);
        } catch (Exception e) {
            return null; // битый/нечитаемый JSON = запись невидима
        }
    }

    /** Атомарно записать json в f (temp→fsync→rename). */
    public static boolean writeJsonAtomic(File f, JSONObject json) {
        File dir = f.getParentFile();
        if (dir == null) return false;
        dir.mkdirs();
        // The temporary name carries the process id and thread id, so concurrent writers of the
        // same file each get their own temporary file.
        File part = new File(dir, f.getName() + ".tmp." + android.os.Process.myPid() + "." + Thread.currentThread().getId());
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(json.toString().getBytes(n6.a_2.a));
            out.getFD().sync();                   // fsync до rename
        } catch (IOException e) { part.delete(); return false; }
        // If the rename fails, the old target is left in place and the temporary file is removed.
        if (!part.renameTo(f)) { part.delete(); return false; }
        return true;
    }

    /** SHA-256 hex и размер содержимого потока; поток закрывается. */
    public static Q5.g_2 sha256Of(FileInputStream file) throws IOException {
        MessageDigest md = newSha256();
        byte[] buf = new byte[1024 * 1024]; long total = 0; int n;
        // The caller's stream is closed here by try-with-resources; the total counts every byte
        // fed to the digest.
        try (FileInputStream in = file) { while ((n = in.read(buf)) >= 0) { md.update(buf, 0, n); total += n; } }
        return new Q5.g_2(toHex(md.digest()), total);
    }

    /** Копировать поток → part → fsync → rename в dest; вернуть {sha,size} dest. IOException при сбое. */
    public static Q5.g_2 copyToFile(FileInputStream in, File dest) throws IOException {
        File dir = dest.getParentFile();
        if (dir == null) throw new IOException("no folder");
        dir.mkdirs();
        File part = new File(dir, dest.getName() + ".ms_part");
        // Any leftover part from an earlier failed copy is discarded before writing starts.
        part.delete();
        MessageDigest md = newSha256();
        byte[] buf = new byte[1024 * 1024];
        try {
            long total = 0; int n;
            try (FileInputStream safeIn = in; FileOutputStream out = new FileOutputStream(part)) {
                while ((n = safeIn.read(buf)) >= 0) { out.write(buf, 0, n); md.update(buf, 0, n); total += n; }
                out.getFD().sync();                                     // fsync до rename
            }
            // The old destination is removed before the rename; a failed rename throws, and the
            // catch deletes the part.
            dest.delete();
            if (!part.renameTo(dest)) throw new IOException("rename");
            // The hash and size describe exactly the bytes written to the part, now renamed to
            // dest.
            return new Q5.g_2(toHex(md.digest()), total);
        } catch (IOException e) { part.delete(); throw e; }
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first; masking with 0xFF keeps
     * negative bytes in range, so -85 becomes 171 and is written as "ab".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte x : bytes) {
            final String hex = "0123456789abcdef";
            sb.append(hex.charAt((x & 0xFF) >>> 4));
            sb.append(hex.charAt(x & 0x0F));
        }
        return sb.toString();
    }

    /** Разобрать JSON записи о загрузке. */
    public static DownloadRecord parseDownload(String id, JSONObject x) {
        // Missing keys get defaults: -1 for dm and bytes, "active" for state, 0 for size, at and
        // endAt. error and sha256 are null when the key is absent or holds JSON null.
        return new DownloadRecord(id,
                x.optLong("dm", -1L),
                x.optString("url"), x.optString("dest"),
                x.optLong("bytes", -1L),
                x.optString("title"),
                x.optBoolean("wifi"),
                x.optString("state", "active"),
                x.isNull("error") ? null : x.optString("error"),
                x.isNull("sha256") ? null : x.optString("sha256"),
                x.optLong("size"), x.optLong("at"),
                x.optLong("endAt"));
    }

    /** SHA-256 digest; отсутствие алгоритма пробрасывается без обёртки. */
    private static MessageDigest newSha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw ModelStoreFiles.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
