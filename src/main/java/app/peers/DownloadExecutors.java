/*
 * Holds process-wide executors created when the class loads: a pool of three fixed threads and a
 * cached pool that grows on demand, each built with its own DownloadThreadFactory argument.
 */
package app.peers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Общие пулы потоков: фиксированный на три потока и кэширующий. */
public abstract class DownloadExecutors {
    public static final AtomicInteger counter = new AtomicInteger();
    public static final ExecutorService fixedPool = Executors.newFixedThreadPool(3, new StoreThreadFactory(1));
    public static final ExecutorService executor = Executors.newCachedThreadPool(new StoreThreadFactory(2));
}
