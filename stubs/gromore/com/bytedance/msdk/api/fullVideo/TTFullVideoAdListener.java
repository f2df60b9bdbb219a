// Stand-in for GroMore's com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener.
package com.bytedance.msdk.api.fullVideo;

/**
 * The stubs call only show, complete and close; click, skip and error never fire, unlike real ads.
 */
public interface TTFullVideoAdListener {
    void onFullVideoAdShow();

    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onVideoComplete();

    void onSkippedVideo();

    void onVideoError();
}
