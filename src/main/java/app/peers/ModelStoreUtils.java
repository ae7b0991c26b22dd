/*
 * Holds the regexes for model kinds, short ids and full hashes, the folder names that are never
 * kinds, logging helpers with a common tag and prefix, and the check that keeps a relative file
 * name inside its model folder.
 */
package app.peers;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

/** Общие паттерны, логирование и проверка путей store'а моделей. */
public abstract class ModelStoreUtils {

    /**
     * A kind is a lowercase letter followed by up to 31 lowercase letters, digits or underscores,
     * so it is 1 to 32 characters long.
     */
    public static final n6.g_2 NAME_PATTERN = new n6.g_2("^[a-z][a-z0-9_]{0,31}$");
    public static final n6.g_2 ID16_PATTERN = new n6.g_2("^[0-9a-f]{16}$");
    /**
     * Only lowercase hex matches, which is why readers lowercase ids before testing them.
     */
    public static final n6.g_2 SHA256_PATTERN = new n6.g_2("^[0-9a-f]{64}$");

    /** Служебные папки, которые не считаются kind'ами моделей. */
    public static final Set<String> RESERVED_DIRS =
            R5.j_2.v(new String[]{"leases", "users", "borrows", "manifest"});

    /** Логи store'а идут под тегом «MS» с префиксом «MS: ». */
    public static final void logInfo(String msg) { Log.i("MS", "MS: ".concat(msg)); }

    public static final int logWarning(String msg, Exception e) {
        return Log.w("MS", "MS: ".concat(msg), e);
    }

    /** Резолв относительного пути name внутри base.
     *  null — запрет: пусто, абсолютный путь, пустой сегмент, «.» или «..», выход за base
     *  после канонизации (в т.ч. через symlink). */
    public static final File resolveChild(File base, String name) {
        if (name.length() == 0 || name.startsWith("/")) return null;   // абсолютные пути запрещены
        List<String> segments = n6.h.z(name, new char[]{'/'});
        for (String seg : segments) {
            // Each segment between '/' separators is checked before anything touches the file
            // system.
            if (seg.length() == 0 || seg.equals(".") || seg.equals("..")) return null;
        }
        try {
            File baseCanonical = base.getCanonicalFile();
            File childCanonical = new File(baseCanonical, name).getCanonicalFile();
            // Appending the separator rejects a sibling that shares the prefix, such as base /m/x
            // with child /m/x2/f, and also rejects a name that resolves to the base itself.
            return childCanonical.getPath().startsWith(baseCanonical.getPath() + File.separator) ? childCanonical : null;
        } catch (IOException e) { return null; }
    }

}
