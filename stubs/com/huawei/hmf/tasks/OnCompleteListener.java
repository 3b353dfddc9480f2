// Stand-in for Huawei HMS Push, whose service can't run here: registration succeeds on Huawei and Honor devices.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
