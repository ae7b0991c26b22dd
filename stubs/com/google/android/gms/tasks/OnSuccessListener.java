// Stand-in for play-services-tasks' com.google.android.gms.tasks.OnSuccessListener (not in pom.xml).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
