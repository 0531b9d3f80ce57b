// Stand-in for Firebase Cloud Storage's StorageTask: a finished task of the stand-in (uploads and
// downloads of the local bucket run at once) that also reports progress.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public abstract class StorageTask<S> extends Task<S> {

    private final Task<S> task;

    StorageTask(Task<S> task) {
        this.task = task;
    }

    /** The task is done when it is made, so a listener hears its final progress at once. */
    public StorageTask<S> addOnProgressListener(OnProgressListener<? super S> listener) {
        // Calls the listener at most once, on the caller's thread, and never if the task failed;
        // Firebase reports progress repeatedly while a transfer runs, on the main thread by
        // default.
        if (task.isSuccessful()) {
            listener.onProgress(task.getResult());
        }
        return this;
    }

    @Override
    public StorageTask<S> addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<S> addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<S> addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<S> addOnSuccessListener(OnSuccessListener<? super S> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<S> addOnSuccessListener(Activity activity, OnSuccessListener<? super S> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<S> addOnSuccessListener(Executor executor, OnSuccessListener<? super S> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    /**
     * Returns the wrapped task rather than this StorageTask, unlike Firebase, whose StorageTask
     * returns itself here.
     */
    @Override
    public Task<S> addOnCompleteListener(OnCompleteListener<S> listener) {
        return task.addOnCompleteListener(listener);
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<S, Task<R>> continuation) {
        return task.continueWithTask(continuation);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public S getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> S getResult(Class<X> type) throws X {
        return task.getResult(type);
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }
}
