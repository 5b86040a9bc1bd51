// Stand-in for the Google sign-in service: a task of the Google API, always already completed.
package com.google.android.gms.tasks;

import android.util.Log;

public class Task<T> {

    private static final String TAG = "GoogleSignInStub";

    private final T result;
    private final Exception exception;

    /** A completed task: successful with the result when exception is null, failed otherwise. */
    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        Log.d(TAG, "Task isSuccessful " + (exception == null));
        return exception == null;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        Log.d(TAG, "Task getResult " + (exception == null ? "ok" : exception.toString()));
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        Log.d(TAG, "Task addOnCompleteListener");
        listener.onComplete(this);
        return this;
    }
}
