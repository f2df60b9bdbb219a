package com.garrilix.wifi.s.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garrilix.wifi.s.presenter.WifiDetectPresenter;
import com.garrilix.wifi.security.view.WifiDetectView;

/**
 * WiFi安全检测页: hosts WifiDetectView, which starts its own check once created.
 */
public class DetectFragment extends Fragment {

    public WifiDetectPresenter presenter;
    public WifiDetectView detectView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = new WifiDetectPresenter();
        detectView = new WifiDetectView(getActivity(), presenter, null);
        presenter.setView(detectView);
        // onCreate inflates the connected or the not-connected layout and, when connected, posts
        // the check itself.
        detectView.onCreate(savedInstanceState);
        return detectView.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detectView != null) {
            detectView.stopAnimation();
        }
    }
}
