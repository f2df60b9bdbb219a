// Stand-in for the speedlib speed-test library (com.tools.speedlib, not served): the tester's callbacks, on the
// main thread, with speeds in bytes per second.
package com.tools.speedlib.listener;

public interface SpeedTestListener {

    void onProgress(long downSpeed, long upSpeed);

    void onFinish(long downSpeed, long upSpeed);
}
