// Stand-in for OkHttp's TaskRunner.INSTANCE (the tree names it app.concurrent.TaskScheduler): the shared runner of background tasks. Only the instance is used.
package app.concurrent;

public final class TaskScheduler {
    public static final TaskScheduler INSTANCE = new TaskScheduler();

    private TaskScheduler() {
    }
}
