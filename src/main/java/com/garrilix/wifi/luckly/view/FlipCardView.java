/*
 * A horizontal LinearLayout that inflates the flip_card_view layout, adds it as its only child and
 * keeps its flipCardTv text view for showing a number. It implements Animation.AnimationListener
 * only to pass each start, end and repeat callback on to the listener given through
 * setAnimationListener.
 */
package com.garrilix.wifi.luckly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;

public class FlipCardView extends LinearLayout implements Animation.AnimationListener{
    public TextView flipTextView;
    public Context context;
    /**
     * Optional receiver of the forwarded callbacks; while it is null the callbacks are dropped.
     */
    public Animation.AnimationListener listener;
    public FlipCardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FlipCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Inflating with a null root means the layout_ attributes of the inflated root are not
     * applied, so addView gives it this layout's default parameters.
     */
    public void initView(){
        FrameLayout frameLayout = (FrameLayout) inflate(context,R.layout.flip_card_view, null);
        TextView guessCardTv = frameLayout.findViewById(R.id.guessCardTv);
        flipTextView = frameLayout.findViewById(R.id.flipCardTv);
        addView(frameLayout);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if(listener!=null){
            listener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(listener!=null){
            listener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if(listener!=null){
            listener.onAnimationRepeat(animation);
        }
    }

    public void setAnimationListener(Animation.AnimationListener animationListener){
        listener = animationListener;
    }

    /**
     * Shows the integer as decimal text, for example 7 becomes "7"; the constructors have already
     * set flipTextView.
     */
    public void setFlipNum(int num){
        flipTextView.setText(String.valueOf(num));
    }
}
