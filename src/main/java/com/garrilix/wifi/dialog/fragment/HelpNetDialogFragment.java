/*
 * A help dialog that inflates a fixed layout and tracks in the public showing flag whether it is
 * open. The flag turns true once the view is built. It turns false on the close icon or on any
 * dismissal, so isDialogVisible tells callers whether another show is needed.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garrilix.wifi.R;

/**
 * Help of the net-speed page (HelpEvent type 2): how the flow gold pool fills and is collected.
 * Closed by the close icon, back or a touch outside.
 */
public class HelpNetDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateView, not at show(), so it still reads false between show() and view
     * creation.
     */
    public boolean showing;

    public static HelpNetDialogFragment newInstance() {
        HelpNetDialogFragment fragment = new HelpNetDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public boolean isDialogVisible() {
        return showing;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCanceledOnTouchOutside(true);
            // ColorDrawable(0) is fully transparent, so the layout's own shape shows instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = inflater.inflate(R.layout.help_net_dialog_layout, container, false);
        view.findViewById(R.id.closeIv).setOnClickListener(this);
        showing = true;
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeIv) {
            dismissAllowingStateLoss();
            // Cleared here directly as well as in onDismiss, so the flag reads false as soon as
            // the click is handled.
            showing = false;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }
}
