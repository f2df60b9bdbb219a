/*
 * A rules dialog whose title and body come from two public fields. showWithContent stores both
 * before calling show(), and onCreateView copies them into two TextViews, so the fields must hold
 * their text before the view is built. isShowing asks the live Dialog instead of keeping a flag of
 * its own.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrilix.wifi.R;

/**
 * 幸运翻牌规则弹窗：标题和规则正文，点关闭按钮关闭。
 */
public class LuckyFlopRulesDialogFragment extends DialogFragment {

    public String title;
    public String content;

    public static LuckyFlopRulesDialogFragment newInstance() {
        LuckyFlopRulesDialogFragment fragment = new LuckyFlopRulesDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Fields first, then show(): show() only schedules the fragment, and onCreateView reads the
     * fields later.
     */
    public void showWithContent(FragmentManager manager, String tag, String title, String content) {
        this.title = title;
        this.content = content;
        show(manager, tag);
    }

    public boolean isShowing() {
        Dialog dialog = getDialog();
        // False while getDialog() is null, for example before the fragment has built its Dialog.
        return dialog != null && dialog.isShowing();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_lucky_flop_rules, container, false);
        TextView titleTv = view.findViewById(R.id.ruleTitleTv);
        TextView contentTv = view.findViewById(R.id.ruleContentTv);
        // A null title or content leaves the TextView empty, since setText accepts null.
        titleTv.setText(title);
        contentTv.setText(content);
        view.findViewById(R.id.ruleCloseIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
