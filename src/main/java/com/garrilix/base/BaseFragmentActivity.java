/*
 * Hosts fragments in one container through loadFragment, which adds a fragment on its first call
 * and only shows it on later calls, and gives subclasses a status-bar hook that runs while the
 * activity is being created.
 */
package com.garrilix.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the screens that host fragments. onCreate calls the status-bar hook initImmersionBar().
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    public static boolean IS_ACTIVE_WX = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside super's onCreate, so a subclass that calls super first and sets its content
        // view afterwards gets the hook before its views exist.
        initImmersionBar();
    }

    // 状态栏设置，由子类重写
    public void initImmersionBar() {
    }

    // 将fragment放入容器：未添加时添加，已添加时显示
    public void loadFragment(Fragment fragment, int containerId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        // Allowing state loss lets this run after onSaveInstanceState without throwing, but the
        // change can be lost if the activity is recreated; fragments already shown in the
        // container are not hidden here.
        transaction.commitAllowingStateLoss();
    }
}
