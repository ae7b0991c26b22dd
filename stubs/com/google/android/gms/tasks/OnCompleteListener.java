// Stand-in for play-services-tasks' com.google.android.gms.tasks.OnCompleteListener (not in pom.xml).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
