// Stand-in for play-services-tasks' com.google.android.gms.tasks.OnFailureListener (not in pom.xml).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
