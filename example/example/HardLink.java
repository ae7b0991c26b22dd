package example;

import android.system.ErrnoException;
import android.system.OsConstants;
import android.system.StructStat;

import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;

import libcore.io.Linux;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * The kernel's part of hard links on the example's device, as on a phone: android.system.Os.link
 * makes a real one, or throws an ErrnoException when it can't be made (an existing target, a
 * missing source, another file system …); Os.stat tells a file's real device and inode, so two
 * names of one file are known as one. Robolectric's own link does nothing and its stat gives 0 for
 * both.
 */
@Implements(value = Linux.class, isInAndroidSdk = false)
public class HardLink extends ShadowLinux {
    @Implementation
    protected void link(String oldPath, String newPath) throws ErrnoException {
        try {
            Files.createLink(Paths.get(newPath), Paths.get(oldPath));
        } catch (FileAlreadyExistsException e) {
            throw new ErrnoException("link", OsConstants.EEXIST);
        } catch (NoSuchFileException e) {
            throw new ErrnoException("link", OsConstants.ENOENT);
        } catch (AccessDeniedException e) {
            throw new ErrnoException("link", OsConstants.EACCES);
        } catch (IOException | UnsupportedOperationException e) {
            throw new ErrnoException("link", OsConstants.EXDEV);
        }
    }

    @Override
    @Implementation
    public StructStat stat(String path) throws ErrnoException {
        StructStat stat = super.stat(path);
        try {
            Path file = Paths.get(path);
            return new StructStat((Long) Files.getAttribute(file, "unix:dev"), (Long) Files.getAttribute(file, "unix:ino"),
                    stat.st_mode, stat.st_nlink, stat.st_uid, stat.st_gid, stat.st_rdev, stat.st_size, stat.st_atime,
                    stat.st_mtime, stat.st_ctime, stat.st_blksize, stat.st_blocks);
        } catch (IOException | UnsupportedOperationException e) {
            return stat;
        }
    }
}
