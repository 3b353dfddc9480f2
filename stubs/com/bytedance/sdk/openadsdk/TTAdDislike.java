// Stand-in for the Pangle (TT) ad SDK, which can't run here: a plain ad that lets the project's code run.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
