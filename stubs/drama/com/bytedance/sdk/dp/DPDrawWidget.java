// Stand-in for the ByteDance content SDK's draw feed widget (what IDPWidgetFactory.createDraw
// returns). With no content service here its fragment is an empty page whose feed request
// succeeds with no videos.
package com.bytedance.sdk.dp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

public class DPDrawWidget implements IDPWidget {
    private final DrawFragment fragment = new DrawFragment();

    DPDrawWidget(DPWidgetDrawParams params) {
        fragment.params = params;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    public static class DrawFragment extends Fragment {
        DPWidgetDrawParams params;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (params != null && params.listener != null) {
                params.listener.onDPRequestStart(new HashMap<>());
                params.listener.onDPRequestSuccess(new ArrayList<>());
            }
        }
    }
}
