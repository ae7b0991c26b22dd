// Stand-in for OkHttp's connection pool (the tree names it app.net.connection.ConnectionCache), run by a task scheduler.
package app.net.connection;

import app.concurrent.TaskScheduler;

public final class ConnectionCache {
    public final TaskScheduler scheduler;

    public ConnectionCache(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }
}
