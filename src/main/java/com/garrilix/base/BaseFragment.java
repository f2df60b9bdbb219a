package com.garrilix.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.components.plytr;
import com.gyf.immersionbar.components.ytytpl;

/**
 * Base of the app's fragments. The lifecycle is forwarded to plytr (ImmersionBar's fragment proxy),
 * which calls back through ytytpl: lazyLoad() once when first visible after the view exists,
 * onVisible()/onInvisible() on each visibility change (user-visible hint, hidden state,
 * resume/pause), and initImmersionBar() each time the fragment becomes visible.
 */
public abstract class BaseFragment extends Fragment implements ytytpl {

    // 当前是否对用户可见
    protected boolean isVisible;

    private final plytr immersionProxy = new plytr(this);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        immersionProxy.azu(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        immersionProxy.talke(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        immersionProxy.vrev(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        immersionProxy.pyyte();
    }

    @Override
    public void onPause() {
        super.onPause();
        immersionProxy.ytry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        immersionProxy.jvryt();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        immersionProxy.ytytpl(newConfig);
    }

    // 状态栏设置，由子类重写
    public void initImmersionBar() {
    }

    // 首次可见时加载一次
    public void lazyLoad() {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public void initData() {
    }

    @Override
    public void lker() {
        isVisible = false;
        onInvisible();
    }

    @Override
    public boolean lkvjq() {
        return true;
    }

    @Override
    public void muue() {
    }

    @Override
    public void payt() {
        isVisible = true;
        onVisible();
    }

    @Override
    public void tayhbq() {
        lazyLoad();
    }

    @Override
    public void ytuv() {
        initImmersionBar();
    }
}
