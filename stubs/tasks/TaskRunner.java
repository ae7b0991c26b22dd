// Stand-in for OkHttp's TaskQueue.execute (okhttp3.internal.concurrent) under the callers' name tasks.TaskRunner: execute(queue, name, block) runs the block on the queue's Executor, or at once when the queue is none.
package tasks;

import java.util.concurrent.Executor;

import functions.Task;

public final class TaskRunner {
    private TaskRunner() {
    }

    public static void execute(Object queue, String name, Task block) {
        if (queue instanceof Executor) {
            ((Executor) queue).execute(block::invoke);
        } else {
            block.invoke();
        }
    }
}
