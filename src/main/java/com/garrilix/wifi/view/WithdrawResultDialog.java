package com.garrilix.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * Plain dialog around a view the caller inflates (the withdraw result).
 */
public class WithdrawResultDialog extends Dialog {

    public WithdrawResultDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    public void setDialogView(View view) {
        setContentView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
