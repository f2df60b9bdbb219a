/*
 * Shows a small inflated layout as its own floating window through WindowManager, not as a child
 * of this FrameLayout, and lets the user drag it, send it to a screen edge, tap it, and see it
 * counter-rotate with the device. Touch events write the shared layoutParams directly; after a
 * drag, a background thread steps layoutParams.x toward the left or right edge and posts each
 * window update to the main thread. A tap posts a FloatWindowEvent on the default EventBus.
 * setVisibility is redirected to add or remove the window, and destroy stops the orientation
 * listener, cancels the rotation animation and removes the window.
 */
package com.garrilix.wifi.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class FloatOpenPreView extends FrameLayout implements View.OnClickListener{
    public Context context;
    public View rootView;
    public float lastX;
    public float lastY;

    /**
     * Pointer position at ACTION_DOWN; compared against lastX/lastY with a 20 px threshold to tell
     * a tap from a drag.
     */
    public float downY;
    public float downX;
    /**
     * Set by startSlide, cleared by removeView or by the slide loop itself, and read on the slide
     * thread, hence volatile; clearing it ends the loop after its current step.
     */
    public volatile boolean sliding;
    public Runnable slideRunnable;
    /**
     * Pixels added to layoutParams.x per 10 ms slide step: -80 toward the left edge, +80 toward
     * the right.
     */
    public int slideTarget;
    public int screenWidth;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public ObjectAnimator rotateAnimator;

    /**
     * Last snapped angle applied by rotateToOrientation; it starts at 0, so an initial upright
     * reading triggers no animation.
     */
    public int orientation;
    public OrientationEventListener orientationListener;

    public FloatOpenPreView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FloatOpenPreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatOpenPreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * With a null context nothing is built and rootView stays null, so initView and
     * rotateToOrientation then return early.
     */
    public final void init(Context context){
        this.context = context;
        if(context == null){
            return;
        }
        // Inflated without a parent because the view becomes the root of its own window in
        // initView.
        rootView = LayoutInflater.from(context).inflate(R.layout.float_open_pre_view, null);
        initView();
        orientationListener = new OrientationEventListener(this.context,
                SensorManager.SENSOR_DELAY_NORMAL) {
            // Snaps the sensor angle to 0, 90, 180 or 270: for example 100 gives 90 and 200 gives
            // 180, while readings under 45 or over 315, unknown (flat) readings, and the exact
            // values 45, 135, 225 and 315 all give 0.
            public void onOrientationChanged(int orientation) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
                    orientation = 0;

                int targetOrientation = 0;

                // consider it portait mode only if 45 degree threshold is met
                if (orientation <= 315 && orientation >= 45) {
                    if (orientation > 45 && orientation < 135) {
                        targetOrientation = 90;
                    } else if (orientation > 135 && orientation < 225) {
                        targetOrientation = 180;
                    } else if (orientation > 225 && orientation < 315) {
                        targetOrientation = 270;
                    }
                }

                rotateToOrientation(targetOrientation);
            }
        };

        // Only an enabled listener receives callbacks; without an orientation sensor the view
        // never rotates.
        if (orientationListener.canDetectOrientation()) {
            LogUtils.i("FloatOpenPreView", "canDetectOrientation");
            orientationListener.enable();
        } else {
            LogUtils.i("FloatOpenPreView", "Cannot detect orientation");
            orientationListener.disable();
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    public final void initView() {
        if (rootView == null) {
            return;
        }

        // Used both as the starting x and as the right-hand clamp for the slide.
        screenWidth = ScreenUtils.getScreenWidth(context);

        layoutParams = new WindowManager.LayoutParams();
        // An Activity context gets an in-app window from that Activity's window manager; any other
        // context needs an overlay window type, chosen here by API level.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the windows underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Starts at x = screenWidth, the same right-hand limit the slide clamps to, and a quarter
        // of the way down the screen; every initView call resets the position here.
        layoutParams.x = screenWidth;
        layoutParams.y = ScreenUtils.getScreenHeight(context) / 4;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Measuring with unspecified specs gives the content's natural size, so
        // getMeasuredWidth/Height are ready for centering the window under the finger before any
        // layout pass.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Failures from addView are printed and swallowed, leaving the view unshown.
        try {
            LogUtils.d("FloatOpenPreView", "initView addView mRootLay ");
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float xInScreen = event.getRawX();
                float yInScreen = event.getRawY();

                // Every event recomputes the window position so the view is centred on the finger
                // and 25 px higher: a raw point (500, 800) with a 120x120 view gives x = 440 and y
                // = 715. The position reaches the window only during a move or the later slide.
                layoutParams.x = (int) event.getRawX()
                        - rootView.getMeasuredWidth() / 2;
                layoutParams.y = (int) event.getRawY()
                        - rootView.getMeasuredHeight() / 2 - 25;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        lastX = xInScreen;
                        lastY = yInScreen;
                        // Moves within 20 px of the down point in both axes are ignored, so a tap
                        // does not shift the window.
                        if (Math.abs(lastX - downX) > 20
                                || Math.abs(lastY - downY) > 20) {

                            // Re-adds the window when it is not attached, so updateViewLayout has
                            // an added view to work on.
                            if(!isAttachedToRoot()){
                                windowManager.addView(rootView, layoutParams);
                            }
                            windowManager.updateViewLayout(rootView, layoutParams);

                        }

                        break;
                    case MotionEvent.ACTION_DOWN:
                        lastX = xInScreen;
                        lastY = yInScreen;
                        downX = xInScreen;
                        downY = yInScreen;
                        break;
                    // The empty branch is a tap; only a release at least 20 px from the down point
                    // in some axis starts the edge slide from the release x.
                    case MotionEvent.ACTION_UP:
                        // 抬起按钮
                        if (Math.abs(lastX - downX) < 20
                                && Math.abs(lastY - downY) < 20) {
                        } else {

                            startSlide((int) xInScreen);

                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the view's own touch handling run, which is what delivers
                // the click to onClick.
                return false;
            }
        });
        rootView.setOnClickListener(this);

    }

    /**
     * Picks the nearer horizontal edge from the release x, then runs the shared runnable on a new
     * thread. With screenWidth 1080 and a release at 700 the step is +80, so a window at x = 640
     * moves to 720, 800 … 1040, then 1120 is clamped to 1080 and the loop stops after six steps,
     * about 60 ms.
     */
    public final void startSlide(int currentX) {
        if (currentX < screenWidth / 2) {
            // 靠左
            slideTarget = -80;
        } else {
            slideTarget = 80;
        }

        sliding = true;
        // The runnable is created once and reused; its run is synchronized on that one object, so
        // slides started by back-to-back drags run one after another, all reading the same sliding
        // flag and slideTarget.
        if(slideRunnable == null){
            slideRunnable = new Runnable() {
                @Override
                public synchronized void run() {
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    while (sliding) {
                        layoutParams.x = layoutParams.x + slideTarget;
                        // Reaching 0 or screenWidth is the normal stop; the only other is
                        // removeView clearing sliding.
                        if (layoutParams.x <= 0) {
                            layoutParams.x = 0;
                            sliding = false;
                        } else if (layoutParams.x >= screenWidth) {
                            layoutParams.x = screenWidth;
                            sliding = false;
                        }


                        // Window changes are posted so they run on the main thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // removeView sets windowManager to null, so updates still queued
                                // after removal are dropped.
                                if (windowManager == null) {
                                    return;
                                }
                                if (rootView.getParent() == null) {
                                    windowManager.addView(rootView, layoutParams);
                                }
                                windowManager.updateViewLayout(rootView, layoutParams);
                            }
                        });

                        try {
                            // The 10 ms pause sets the slide speed: 80 px per step is about 8000
                            // px per second.
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        new Thread(slideRunnable).start();

    }
    /**
     * What a tap does is left to the EventBus subscribers of FloatWindowEvent.
     */
    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new FloatWindowEvent());
    }

    /**
     * Counter-rotates the content by animating its rotation over 300 ms from the current angle:
     * device angle 90 gives -90 degrees, 180 gives 180, 270 gives 90, and anything else returns it
     * to 0. Repeated readings of the stored angle are ignored, so sensor callbacks don't restart
     * the animation.
     */
    public final void rotateToOrientation(int orientation) {
        if (rootView ==  null) {
            return;
        }

        if (this.orientation == orientation) {
            return;
        }

        LogUtils.i("FloatOpenPreView", "onOrientationChanged===" + orientation);
        this.orientation = orientation;

        if (orientation == 90) {
            rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", -90f);
            rotateAnimator.setDuration(300);
            rotateAnimator.start();
        } else if (orientation == 180) {
            rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 180);
            rotateAnimator.setDuration(300);
            rotateAnimator.start();
        } else if (orientation == 270) {
            rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 90f);
            rotateAnimator.setDuration(300);
            rotateAnimator.start();
        } else {
            rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 0f);
            rotateAnimator.setDuration(300);
            rotateAnimator.start();
        }
    }

    /**
     * View.isAttachedToWindow is available from API 19, hence the annotation.
     */
    @TargetApi(19)
    public final boolean isAttachedToRoot(){
        return rootView.isAttachedToWindow();
    }


    /**
     * Does not call super, so this FrameLayout's own visibility never changes; VISIBLE instead
     * rebuilds and re-adds the floating window through initView, resetting its position and window
     * manager, and any other value removes it.
     */
    @Override
    public void setVisibility(int visibility) {
        if(visibility == View.VISIBLE){
            initView();
        }else {
            removeView();
        }
    }

    /**
     * Also stops any running slide; clearing windowManager makes a second call a no-op, and
     * initView must run again before the window can be shown.
     */
    public void removeView(){
        sliding = false;
        if(windowManager!= null && rootView != null){
            windowManager.removeViewImmediate(rootView);
            windowManager = null;
        }

    }

    /**
     * Disables the sensor listener so no more rotations start and cancels any running rotation
     * before removing the window; removal errors are printed rather than thrown.
     */
    public void destroy(){
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }

        try {
            removeView();
            LogUtils.d("FloatOpenPreView", "onDestroy removeView mRootLay ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
