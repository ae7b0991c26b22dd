// Stand-in for play-services-tasks' com.google.android.gms.tasks.Task (not in pom.xml): only what ArGameCallRouter calls.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();
}
