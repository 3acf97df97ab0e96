// Stand-in for Play services' Task: finished when handed out; success listeners run at once, in the caller's order.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;

    /** A task that succeeded with result, or failed when result is null. */
    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (result != null) {
            // Runs now, unlike Play services, which posts it to the main thread.
            listener.onSuccess(result);
        }
        return this;
    }
}
