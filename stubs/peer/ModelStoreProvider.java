// Stand-in for a peer app's model store provider (the family apps kz.byfly.chats, kz.byfly.taxi … are other
// programs, not here), under the authority "<package>.modelstore" as app.peers.Body and PeerSurface use it. It
// serves a folder laid out as a store, <kind>/<id16>/<name>:
// - content://<package>.modelstore/models lists the models, one row each: kind, id16, files (a JSON array of
//   the names, '/' between the segments of a nested one), bytes (their total size) and lastModified (the newest
//   file's time, ms), all read from the folder at query time;
// - content://<package>.modelstore/files/<kind>/<id16>/<name> opens that file read-only.
package peer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;

public final class ModelStoreProvider extends ContentProvider {
    private final Path root;

    /** Serves the models under dir. */
    public ModelStoreProvider(File dir) {
        root = dir.toPath().toAbsolutePath().normalize();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"models".equals(uri.getPath().replaceFirst("^/+", ""))) return null;
        MatrixCursor rows = new MatrixCursor(new String[] {"kind", "id16", "files", "bytes", "lastModified"});
        for (File kind : sorted(root.toFile())) {
            for (File model : sorted(kind)) {
                if (!model.isDirectory()) continue;
                List<Path> files;
                try (Stream<Path> walk = Files.walk(model.toPath())) {
                    files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
                } catch (IOException e) {
                    continue;
                }
                JSONArray names = new JSONArray();
                long bytes = 0;
                long lastModified = 0;
                for (Path file : files) {
                    names.put(model.toPath().relativize(file).toString().replace(File.separatorChar, '/'));
                    bytes += file.toFile().length();
                    lastModified = Math.max(lastModified, file.toFile().lastModified());
                }
                rows.addRow(new Object[] {kind.getName(), model.getName(), names.toString(), bytes, lastModified});
            }
        }
        return rows;
    }

    private static File[] sorted(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return new File[0];
        Arrays.sort(children);
        return children;
    }

    /** files/<kind>/<id16>/<name…>: the file under the folder, read-only. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 4 || !segments.get(0).equals("files") || !mode.equals("r")) {
            throw new FileNotFoundException(uri.toString());
        }
        Path file = root.resolve(String.join("/", segments.subList(1, segments.size()))).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file.toFile(), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
