/*
 * Declares a DialogFragment whose click handler ignores every click.
 */
package com.garrilix.wifi.dialog.fragment;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public class EmptyDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {}
}
