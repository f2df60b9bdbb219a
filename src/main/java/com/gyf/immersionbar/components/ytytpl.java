/*
 * Hooks a fragment implements so plytr can notify it of first visibility, a one-time lazy load,
 * optional re-init, and visible and invisible states.
 */
package com.gyf.immersionbar.components;

public interface ytytpl {

    /**
     * 界面不可见时回调
     */
    void lker();

    /**
     * 返回true时会调用ytuv()
     */
    boolean lkvjq();

    /**
     * 首次可见时回调一次
     */
    void muue();

    /**
     * 界面可见时回调
     */
    void payt();

    /**
     * 创建后首次可见时回调一次
     */
    void tayhbq();

    /**
     * lkvjq()返回true时回调
     */
    void ytuv();

}
