// Stand-in for the Google sign-in service: the listener of a completed Google API task.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
