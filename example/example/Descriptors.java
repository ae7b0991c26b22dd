package example;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.ParcelFileDescriptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The process's descriptor table on the example's device, for raw descriptor numbers: detachFd
 * hands out the number of the open file and leaves it open, adoptFd takes that number back as a
 * ParcelFileDescriptor whose close closes the file, as on a phone. Robolectric can't detach one.
 */
@Implements(ParcelFileDescriptor.class)
public class Descriptors extends ShadowParcelFileDescriptor {
    private static final Map<Integer, ParcelFileDescriptor> detached = new ConcurrentHashMap<>();
    @RealObject private ParcelFileDescriptor descriptor;

    @Implementation
    protected int detachFd() {
        int fd = getFd();
        detached.put(fd, descriptor);
        return fd;
    }

    @Implementation
    protected static ParcelFileDescriptor adoptFd(int fd) {
        ParcelFileDescriptor open = detached.remove(fd);
        return open != null ? open : reflector(Real.class).adoptFd(fd);
    }

    @ForType(ParcelFileDescriptor.class)
    interface Real {
        @Static
        @Direct
        ParcelFileDescriptor adoptFd(int fd);
    }
}
