/*
 * Drives lazy-loading and visibility callbacks for a Fragment that also implements ytytpl, keyed
 * on the fragment's user-visible hint. azu(Bundle) marks it created, vrev turns a hidden state
 * into the visible hint, and talke and the other methods call the interface hooks. Three flags
 * make muue and tayhbq fire at most once, while ytuv runs whenever lkvjq returns true. After
 * jvryt() drops both references, every method does nothing.
 */
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class plytr {

    // azu(Bundle) 是否已调用
    public boolean plytr;
    // 是否已处理首次可见
    public boolean vrev;
    // 是否已执行懒加载
    public boolean jvryt;

    public Fragment azu;
    public ytytpl ytytpl;

    /**
     * Keeps the same fragment under both types; a fragment that does not implement ytytpl is
     * rejected with IllegalArgumentException.
     */
    public plytr(Fragment fragment) {
        this.azu = fragment;
        if (!(fragment instanceof ytytpl)) {
            throw new IllegalArgumentException("Fragment请实现ImmersionOwner接口");
        }
        ytytpl = (ytytpl) fragment;
    }

    // 标记已创建，可见时初始化并执行一次懒加载
    public void azu(@Nullable Bundle savedInstanceState) {
        plytr = true;
        if (azu != null && azu.getUserVisibleHint()) {
            if (ytytpl.lkvjq()) {
                ytytpl.ytuv();
            }
            if (!jvryt) {
                ytytpl.tayhbq();
                jvryt = true;
            }
        }
    }

    // 释放对Fragment的引用
    public void jvryt() {
        azu = null;
        ytytpl = null;
    }

    // 可见时回调一次首次可见
    public void plytr(@Nullable Bundle savedInstanceState) {
        if (azu != null && azu.getUserVisibleHint() && !vrev) {
            ytytpl.muue();
            vrev = true;
        }
    }

    // 可见时回调可见
    public void pyyte() {
        if (azu != null && azu.getUserVisibleHint()) {
            ytytpl.payt();
        }
    }

    // 根据当前可见状态回调可见或不可见
    public void talke(boolean hidden) {
        if (azu != null) {
            if (!azu.getUserVisibleHint()) {
                if (plytr) {
                    ytytpl.lker();
                }

            } else {
                if (!vrev) {
                    ytytpl.muue();
                    vrev = true;
                }

                if (plytr) {
                    if (azu.getUserVisibleHint()) {
                        if (ytytpl.lkvjq()) {
                            ytytpl.ytuv();
                        }
                        if (!jvryt) {
                            ytytpl.tayhbq();
                            jvryt = true;
                        }

                        ytytpl.payt();
                    }
                }
            }
        }
    }

    // 隐藏状态取反后设置为Fragment的可见提示
    public void vrev(boolean hidden) {
        if (azu != null) {
            azu.setUserVisibleHint(!hidden);
        }
    }


    // 回调不可见
    public void ytry() {
        if (azu != null) {
            ytytpl.lker();
        }
    }


    // 可见时重新初始化并回调可见
    public void ytytpl(Configuration newConfig) {
        if (azu != null && azu.getUserVisibleHint()) {
            if (ytytpl.lkvjq()) {
                ytytpl.ytuv();
            }
            ytytpl.payt();
        }
    }
}
