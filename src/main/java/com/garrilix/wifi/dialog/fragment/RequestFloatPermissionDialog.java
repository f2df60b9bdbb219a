/*
 * A blocking permission prompt that back, outside touch and cancel cannot close, so the only way
 * out is one of its two buttons. Each click dismisses it and clears showing, then runs the close
 * listener, and for btn_ok also the confirm listener with the clicked view. Both listeners are
 * read at click time, so they can be set any time before a click, and either may be null.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.ActionListener;

/**
 * Asks for the float-window (draw over other apps) permission that the net-speed window needs.
 * Only btn_ok or closeIv close it; both run the close listener, and btn_ok then runs the confirm
 * listener, which opens the overlay settings.
 */
public class RequestFloatPermissionDialog extends DialogFragment implements View.OnClickListener {

    public boolean showing;
    public ActionListener closeListener;
    public View.OnClickListener confirmListener;

    public static RequestFloatPermissionDialog newInstance() {
        RequestFloatPermissionDialog fragment = new RequestFloatPermissionDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setOnCloseListener(ActionListener listener) {
        closeListener = listener;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Returning true for KEYCODE_BACK consumes every back key event, both down and up; all
            // other keys return false and pass on.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        View view = inflater.inflate(R.layout.dialog_request_float_permission, container, false);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.closeIv).setOnClickListener(this);
        // Set when the view is built, so isShowing reads false between show() and this point.
        showing = true;
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed and the flag cleared first, then the close listener runs, then
        // the confirm listener. A confirm action that opens another screen therefore runs after
        // the dialog is already closing.
        dismissAllowingStateLoss();
        showing = false;
        if (closeListener != null) {
            closeListener.onAction();
        }
        // closeIv stops after the close listener; only btn_ok with a non-null listener reaches
        // confirmListener.
        if (v.getId() == R.id.btn_ok && confirmListener != null) {
            confirmListener.onClick(v);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }
}
