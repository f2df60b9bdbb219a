/*
 * Keeps a number and a postfix separately and shows them joined. Each setter maps null to an empty
 * string and rewrites the whole text, so the two can be called in any order.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a number followed by a postfix (for example "12.50" and "元").
 */
public class NumberTextView extends TextView {

    private String number = "";
    private String postfix = "";

    public NumberTextView(Context context) {
        super(context);
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberString(String number) {
        this.number = number == null ? "" : number;
        setText(this.number + postfix);
    }

    public void setPostfixString(String postfix) {
        this.postfix = postfix == null ? "" : postfix;
        setText(number + this.postfix);
    }
}
