/*
 * Builds a dialog with no title that holds a spinner layout with a message. Its window background
 * is transparent so only the layout itself shows. It can show itself at once, and setLoadingText
 * swaps the message later.
 */
package com.garrilix.wifi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * 加载中对话框：转圈加提示文字
 */
public class LoadingDialog extends Dialog {
    public TextView msgText;

    /**
     * @param msg        提示文字
     * @param cancelable 返回键能否关闭
     * @param show       创建后立即显示
     */
    public LoadingDialog(Context context, String msg, boolean cancelable, boolean show) {
        super(context);
        // This must run before setContentView, because window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
        msgText = view.findViewById(R.id.loading_msg);
        msgText.setText(msg);
        setContentView(view);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(cancelable);
        // Touches outside never dismiss it; only the back key may, and only when cancelable is
        // true.
        setCanceledOnTouchOutside(false);
        if (show) {
            show();
        }
    }

    public void setLoadingText(String msg) {
        msgText.setText(msg);
    }
}
