/*
 * Screen for the mobile data plan. onCreateView reads the saved plan from Hawk, fills the edit box
 * when one is set, and calls showUsage. showUsage asks TrafficStatsHelper for mobile bytes from
 * its range start until now and shows used and remaining data. Saving validates the digits, stores
 * the plan under the same Hawk key and shows the usage again for the new plan. The helper and
 * views are set in onCreateView, so showUsage and onClick depend on it having run first.
 */
package com.garrilix.wifi.traffic.sample.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.usage.NetworkStatsManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragment;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.utils.TrafficStatsHelper;
import com.orhanobut.hawk.Hawk;

/**
 * 套餐设置: the monthly mobile data plan in MB (kept in Hawk KEY_MOBILE_FLOW_PLAN), the mobile data
 * used since the first of the month and what is left of the plan.
 */
public class SetMobileFlowFragment extends BaseFragment implements View.OnClickListener {

    public Activity activity;
    public EditText planEdit;
    public TextView usedText;
    public TextView remainText;
    public TrafficStatsHelper trafficStatsHelper;

    public static SetMobileFlowFragment newInstance() {
        return new SetMobileFlowFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_set_mobile_flow, container, false);
        view.findViewById(R.id.back_iv).setOnClickListener(this);
        view.findViewById(R.id.saveTv).setOnClickListener(this);
        planEdit = view.findViewById(R.id.planEt);
        usedText = view.findViewById(R.id.usedTv);
        remainText = view.findViewById(R.id.remainTv);
        @SuppressLint("WrongConstant")
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) activity.getApplicationContext().getSystemService("netstats");
        trafficStatsHelper = new TrafficStatsHelper(networkStatsManager);
        // The 0L default keeps the stored value a long; 0 means no plan was saved, so the box
        // stays empty.
        long plan = Hawk.get("KEY_MOBILE_FLOW_PLAN", 0L);
        if (plan > 0) {
            planEdit.setText(String.valueOf(plan));
        }
        showUsage(plan);
        return view;
    }

    /** Used and remaining mobile data of this month for a plan of planMb MB (0: no plan set). */
    public final void showUsage(long planMb) {
        long used = trafficStatsHelper.getMobileTotalBytes(activity, TrafficStatsHelper.getFourthRangeStart(), System.currentTimeMillis());
        usedText.setText(NetworkUtils.formatSize(used));
        if (planMb <= 0) {
            remainText.setText("未设置套餐");
        } else {
            // The plan is converted from MB to bytes before the subtraction. A 1024 MB plan with
            // 800 MB used leaves 224 MB; usage beyond the plan shows as 0 rather than a negative
            // size.
            remainText.setText(NetworkUtils.formatSize(Math.max(0, planMb * 1024 * 1024 - used)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            activity.finish();
        } else if (v.getId() == R.id.saveTv) {
            String text = planEdit.getText().toString().trim();
            // isDigitsOnly rejects signs and decimals, so "-5" or "1.5" only get the toast and
            // nothing is saved. "0" passes, is stored, and then shows as no plan set.
            if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)) {
                ToastUtils.showToast("请输入套餐流量（MB）");
                return;
            }
            long plan = Long.parseLong(text);
            Hawk.put("KEY_MOBILE_FLOW_PLAN", plan);
            showUsage(plan);
            ToastUtils.showToast("套餐设置成功");
        }
    }
}
