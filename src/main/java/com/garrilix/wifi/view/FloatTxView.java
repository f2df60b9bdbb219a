/*
 * Shows a draggable floating badge, with an amount text and a looping Lottie animation, in its own
 * window, which is added to the window manager at creation rather than placed inside this layout.
 * Construction inflates the badge, adds the window at the right edge two thirds down the screen,
 * and starts an orientation listener that counter-rotates the badge. Dragging moves the window
 * under the finger. A release after a drag starts a worker thread that slides the window to the
 * nearer edge, posting each position to the main thread, while a tap reaches the click handler
 * instead. The worker and removeFromWindow share rootView, windowManager, animating and
 * moveThreadRunning under this object's lock, and onDestroy must be called to disable the listener
 * and remove the window.
 */
package com.garrilix.wifi.view;

import android.animation.Animator;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ScreenUtils;
import com.garrilix.wifi.utils.StatisticsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 悬浮提现控件
 */
public class FloatTxView extends FrameLayout implements View.OnClickListener {

    public Context context;

    /**
     * Window position and size; x and y are written by the touch listener and the snap thread and
     * read on the main thread for each layout update.
     */
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    public View rootView;
    public TextView rmbText;
    public LottieAnimationView lottieView;

    /**
     * Last and first raw touch points of the current gesture, compared against a 20 px threshold
     * to tell a drag from a tap.
     */
    public float lastX, lastY;
    public float downX, downY;
    /**
     * Screen width in px, read once in initWindow; the snap animation uses it to pick a direction
     * and as the right-hand clamp.
     */
    public int screenWidth;
    /**
     * Pixels added to layoutParams.x per 10 ms snap tick: -80 toward the left edge, 80 toward the
     * right.
     */
    public int step;
    /**
     * True while the window should keep sliding; cleared when an edge is reached or the window is
     * removed, which ends the snap loop.
     */
    public boolean animating;
    public Runnable moveRunnable;
    public ObjectAnimator rotateAnimator;
    public OrientationEventListener orientationListener;
    /**
     * Keeps a second snap thread from starting while one is looping; read and written only under
     * this object's lock.
     */
    private boolean moveThreadRunning;
    private Animator.AnimatorListener lottieListener;

    /**
     * Last orientation bucket applied by rotateView (0, 90, 180 or 270), so repeated sensor
     * callbacks in the same bucket don't restart the animation.
     */
    public int orientation;


    public FloatTxView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FloatTxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatTxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Picks the direction from x, the raw finger x at release: with screenWidth 1080, x = 300
     * gives step -80, and a window at x 500 moves to 420, 340 … 20, then -60 is clamped to 0 and
     * the loop stops. step is set before the lock, so a thread that is already running picks up
     * the new direction and no new thread starts.
     */
    public final void snapToEdge(int x) {
        if (x < (screenWidth / 2)) {
            step = -80;
        } else {
            step = 80;
        }
        synchronized (this) {
            animating = true;
            if (moveThreadRunning) {
                return;
            }
            moveThreadRunning = true;
        }
        // The Runnable is created once and reused for every later snap, each run on a new thread.
        if (moveRunnable == null) {
            moveRunnable = new Runnable() {
                @Override
                public void run() {
                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                    // Each pass advances one step under the lock, posts the new position, then
                    // sleeps 10 ms outside the lock so removeFromWindow can take it between
                    // passes.
                    while (true) {
                        synchronized (FloatTxView.this) {
                            // Exits once the previous pass reached an edge or removeFromWindow has
                            // cleared the window; moveThreadRunning is reset so the next snap can
                            // start a thread.
                            if (!animating || rootView == null || windowManager == null) {
                                moveThreadRunning = false;
                                break;
                            }
                            layoutParams.x = layoutParams.x + step;
                            if (layoutParams.x <= 0) {
                                layoutParams.x = 0;
                                animating = false;
                            } else if (layoutParams.x >= screenWidth) {
                                layoutParams.x = screenWidth;
                                animating = false;
                            }
                            // Window changes are posted so they run on the main thread rather
                            // than on this worker thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (rootView != null && windowManager != null) {
                                        // Re-adds the window when it has no parent before
                                        // updating, since updateViewLayout needs an attached view.
                                        if (rootView.getParent() == null) {
                                            windowManager.addView(rootView, layoutParams);
                                        }
                                        windowManager.updateViewLayout(rootView, layoutParams);
                                    }
                                }
                            });
                        }
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        new Thread(moveRunnable).start();
    }

    /**
     * Maps the device orientation bucket to the opposite rotation of the badge (90 to -90, 270 to
     * 90, 180 stays 180, anything else to 0), animated over 300 ms; each change starts a new
     * animator from the current rotation.
     */
    public final void rotateView(int orientation) {
        if (rootView == null) {
            return;
        }
        if (this.orientation != orientation) {
            LogUtils.d("FloatTxView", "onOrientationChanged===" + orientation);
            this.orientation = orientation;
            if (orientation == 90) {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", -90f);
                rotateAnimator.setDuration(300);
                rotateAnimator.start();
            } else if (orientation == 180) {
                rotateAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 180f);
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
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isAttached() {
        // View.isAttachedToWindow exists from API 19, matching the TargetApi annotation; rootView
        // must not be null here.
        return rootView.isAttachedToWindow();
    }

    public void removeFromWindow() {
        // Cleared before taking the lock so a running snap thread stops at its next pass; nulling
        // rootView and windowManager also makes already-posted updates skip.
        animating = false;
        synchronized (this) {
            if (windowManager != null && rootView != null) {
                windowManager.removeViewImmediate(rootView);
                rootView = null;
                windowManager = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The page-switch event is posted only when HomeActivity.ltvTabEnabled is set; the click
        // is counted either way.
        if (context != null) {
            if (HomeActivity.ltvTabEnabled) {
                EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_TTTKJ_PAGE));
            }
            StatisticsUtils.getInstance().onEvent(AppApplication.getAppContext(), "count_click_float_tttkj");
        }
    }

    /**
     * Runs from every constructor; with a null context nothing is inflated, and later methods see
     * null views and return early.
     */
    public final void init(Context context) {
        this.context = context;
        if (context == null) {
            return;
        }
        // Inflated without a parent because it becomes the content of a separate window, not a
        // child of this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.float_tx_view, null);
        rmbText = rootView.findViewById(R.id.rmb_text);
        RelativeLayout rootLay = rootView.findViewById(R.id.float_tx_lay);
        lottieView = rootView.findViewById(R.id.animation_view);
        initWindow();
        setRmb("0");
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Buckets sensor angles: 0–44 and above 315 give 0, 46–134 give 90, 136–224 give
                // 180, 226–314 give 270. ORIENTATION_UNKNOWN becomes 999, which is above 315 and
                // so gives 0; the exact angles 45, 135, 225 and 315 match no range and also give
                // 0.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    orientation = 999;
                }
                int value = 0; //默认为竖屏 为portrait
                if (!((orientation >= 0 && orientation < 45) || orientation > 315)) {
                    if (orientation > 45 && orientation < 135) {
                        //反向横屏
                        value = 90;
                    } else if (orientation > 135 && orientation < 225) {
                        //反向竖屏
                        value = 180;
                    } else if (orientation > 225 && orientation < 315) {
                        //正向横屏
                        value = 270;
                    }
                }
                rotateView(value);
            }
        };
        // Where orientation can't be detected the listener stays disabled and the badge never
        // rotates.
        if (orientationListener.canDetectOrientation()) {
            LogUtils.d("FloatTxView", "canDetectOrientation");
            orientationListener.enable();
        } else {
            LogUtils.d("FloatTxView", "Cannot detect orientation");
            orientationListener.disable();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initWindow() {
        if (rootView == null) {
            return;
        }
        screenWidth = ScreenUtils.getScreenWidth(context);
        layoutParams = new WindowManager.LayoutParams();
        // An Activity context uses that activity's own window manager and an application window;
        // any other context gets the system window service and an overlay type chosen by API
        // level.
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
        // FLAG_NOT_FOCUSABLE lets key input go to the window underneath while the badge still
        // takes touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Starts at the right edge, two thirds of the way down; on a 1080 × 2340 screen that is
        // (1080, 1560).
        layoutParams.x = screenWidth;
        layoutParams.y = ScreenUtils.getScreenHeight(context) * 2 / 3;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Measured once with unspecified specs so the touch listener can center the window on the
        // finger using the measured width and height.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A failed add is only printed; the touch and click listeners are still set, and the drag
        // and snap paths add the window when it is not attached.
        try {
            LogUtils.i("FloatTxView", "initView addView mRootLay ");
            windowManager.addView(rootView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                // Every event, down and up included, recenters the params on the raw finger point
                // with y raised a further 25 px; the window itself only moves when a move passes
                // the threshold or a snap runs.
                layoutParams.x = (int) event.getRawX() - rootView.getMeasuredWidth() / 2;
                layoutParams.y = (int) event.getRawY() - rootView.getMeasuredHeight() / 2 - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = x;
                        lastY = y;
                        downX = x;
                        downY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastX = x;
                        lastY = y;
                        // More than 20 px on either axis from the down point counts as a drag and
                        // moves the window.
                        if (Math.abs(lastX - downX) > 20 || Math.abs(lastY - downY) > 20) {
                            if (!isAttached()) {
                                windowManager.addView(rootView, layoutParams);
                            }
                            windowManager.updateViewLayout(rootView, layoutParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Under 20 px on both axes counts as a tap and is left to onClick;
                        // otherwise the badge snaps to the edge nearest the release x.
                        if (Math.abs(lastX - downX) < 20 && Math.abs(lastY - downY) < 20) {

                        } else {
                            snapToEdge((int) x);
                        }
                        break;
                }
                // Returning false leaves the event to the view's own handling, which is what
                // delivers the click to onClick.
                return false;
            }
        });
        rootView.setOnClickListener(this);
    }

    /**
     * Fills the money string resource with rmb and shows both the text and the animation view,
     * undoing the hiding done by stopAnimation.
     */
    public void setRmb(String rmb) {
        if (rmbText == null) {
            return;
        }
        if (rmbText != null) {
            rmbText.setText(context.getString(R.string.money, rmb));
            rmbText.setVisibility(View.VISIBLE);
        }
        if (lottieView != null) {
            lottieView.setVisibility(View.VISIBLE);
        }
        LogUtils.i("FloatTxView", "setRmb = " + rmb);
    }

    @Override
    public void setVisibility(int visibility) {
        // Forwards visibility to the floating window's content, which is not a child of this
        // layout.
        super.setVisibility(visibility);
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    public void playAnimation() {
        if (lottieView == null || rmbText == null) {
            return;
        }
        rmbText.setVisibility(View.VISIBLE);
        lottieView.setVisibility(View.VISIBLE);
        LogUtils.i("FloatTxView", "playAnimation ");
        lottieView.setRenderMode(RenderMode.AUTOMATIC);
        lottieView.loop(true);
        lottieView.setImageAssetsFolder("floattxview");
        lottieView.setAnimation("float_tx_view.json");
        // Removes the listener added by the previous call first, so repeated calls leave only one
        // registered.
        if (lottieListener != null) {
            lottieView.removeAnimatorListener(lottieListener);
        }
        lottieView.addAnimatorListener(lottieListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lottieView.playAnimation();
    }

    public void stopAnimation() {
        if (lottieView == null || rmbText == null) {
            return;
        }
        // Cancels the loop and hides the amount and the animation; setRmb or playAnimation show
        // them again.
        lottieView.cancelAnimation();
        rmbText.setVisibility(View.GONE);
        lottieView.setVisibility(View.GONE);
    }

    /**
     * Disables the sensor listener, cancels any rotation and removes the window; a failure while
     * removing is printed rather than thrown.
     */
    public void onDestroy() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        try {
            removeFromWindow();
            LogUtils.i("FloatTxView", "onDestroy removeView mRootLay ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
