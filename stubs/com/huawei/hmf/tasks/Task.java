// Stand-in for Huawei HMS Push, whose service can't run here: registration succeeds on Huawei and Honor devices.
package com.huawei.hmf.tasks;

import pushstub.PushStub;

public class Task<T> {
    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /** The task is already done: the listener hears of it on the main looper. */
    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        PushStub.post(() -> listener.onComplete(this));
        return this;
    }
}
