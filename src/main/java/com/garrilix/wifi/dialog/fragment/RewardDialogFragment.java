package com.garrilix.wifi.dialog.fragment;

import androidx.fragment.app.DialogFragment;

/**
 * 奖励弹窗. The screens that hold one only dismiss it when their continue or close event arrives.
 */
public class RewardDialogFragment extends DialogFragment {
}
