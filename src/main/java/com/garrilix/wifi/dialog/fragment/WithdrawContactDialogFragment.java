/*
 * Non-cancelable dialog showing an amount and a name set by showWithContent. The amount is
 * formatted into the withdraw_money string resource and parsed as HTML, while the name goes in as
 * plain text. Only the close icon closes it: the click dismisses the dialog, then runs
 * closeListener if one is set. shown is true from view creation until any dismissal.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.ActionListener;

/**
 * Shown after a withdrawal the server marks with contact_tips 1: the amount and the account name,
 * and the hint to contact customer service. Closing it runs the close listener.
 */
public class WithdrawContactDialogFragment extends DialogFragment implements View.OnClickListener {

    public String amount;
    public String name;
    /**
     * Reads false between show() and onCreateView, and again after onDismiss.
     */
    public boolean shown;
    public ActionListener closeListener;

    public static WithdrawContactDialogFragment newInstance() {
        WithdrawContactDialogFragment fragment = new WithdrawContactDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Stores the texts before show(), because the view reads them when it is created.
     */
    public void showWithContent(FragmentManager manager, String tag, String amount, String name) {
        this.amount = amount;
        this.name = name;
        show(manager, tag);
    }

    public boolean isShowing() {
        return shown;
    }

    /**
     * Read at click time, so it can be set before or after show().
     */
    public void setCloseListener(ActionListener listener) {
        this.closeListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Outside touch and back are both off, so closeIv is the only way for the user to
            // close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = inflater.inflate(R.layout.dialog_withdraw_contact, container, false);
        shown = true;
        TextView moneyText = view.findViewById(R.id.moneyTv);
        TextView nickText = view.findViewById(R.id.nickTv);
        ImageView closeButton = view.findViewById(R.id.closeIv);
        // getString fills amount into the resource's placeholder. For example, amount "10" in a
        // template such as "<b>%s</b>" gives a bold 10 once fromHtml turns the tags into styling.
        moneyText.setText(Html.fromHtml(getString(R.string.withdraw_money, amount)));
        nickText.setText(name);
        closeButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeIv) {
            // The dialog is dismissed before the listener runs, so the listener sees a dialog that
            // is already closing.
            dismissAllowingStateLoss();
            if (closeListener != null) {
                closeListener.onAction();
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        shown = false;
    }
}
