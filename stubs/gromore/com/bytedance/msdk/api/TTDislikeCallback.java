// Stand-in for GroMore's com.bytedance.msdk.api.TTDislikeCallback.
package com.bytedance.msdk.api;

/**
 * The stubs never call it, unlike the SDK, which reports dislike dialog events.
 */
public interface TTDislikeCallback {
    void onShow();

    void onSelected(int position, String value);

    void onCancel();

    void onRefuse();
}
