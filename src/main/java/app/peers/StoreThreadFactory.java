/*
 * Creates threads for the store's executors, with the name, daemon flag and priority chosen by the
 * kind fixed at construction.
 */
package app.peers;

import java.util.concurrent.ThreadFactory;

/** Фабрика потоков; вид потока задаётся {@code kind}. */
public final class StoreThreadFactory implements ThreadFactory {

  public final int kind;

  public StoreThreadFactory(int kind) {
    this.kind = kind;
  }

  @Override
  public final Thread newThread(Runnable runnable) {
    switch (kind) {
      // Kinds 0 and 2 give daemon threads with a fixed name; kind 1 gives numbered daemon threads
      // at priority 4, one below the normal 5.
      case 0: {
        final Thread t = new Thread(runnable, "ms-dl");
        t.setDaemon(true);
        return t;
      }
      case 1: {
        final Thread t = new Thread(runnable,
            "ms-io-" + DownloadExecutors.counter.incrementAndGet());
        t.setDaemon(true);
        t.setPriority(4);
        return t;
      }
      case 2: {
        final Thread t = new Thread(runnable, "ms-peer");
        t.setDaemon(true);
        return t;
      }
      // Any other kind gives a non-daemon thread with a fixed name and normal priority.
      default:
        return new Thread(runnable, "ExoPlayer:AudioTrackReleaseThread");
    }
  }
}
