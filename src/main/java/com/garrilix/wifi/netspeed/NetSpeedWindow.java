/*
 * Shows a floating overlay that displays network speed, in a small form (type 0) or a big form
 * (type 1), through one process-wide instance. showWindow builds one LayoutParams the first time
 * it runs, removes the form being replaced, adds the requested view and attaches either drag
 * handling or double-tap switching, depending on the Hawk key SP_LOC. Both forms share the same
 * layoutParams, and dragging changes it in place, so a switched window appears where the last one
 * was. updateProgress, updateIcon and updateVisibility refresh the small window's cached child
 * views, using the static networkType and windowVisible fields.
 */
package com.garrilix.wifi.netspeed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.netspeed.view.BigWindowView;
import com.garrilix.wifi.netspeed.view.SmallWindowView;
import com.garrilix.wifi.netspeed.view.WindowView;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.view.CustomCircleProgressBar;
import com.orhanobut.hawk.Hawk;

import java.text.DecimalFormat;

public class NetSpeedWindow {
    public static NetSpeedWindow instance;
    public WindowView bigWindow;
    public WindowView smallWindow;
    public WindowManager windowManager;
    /**
     * bindClickListener compares against this to detect two releases within 300 ms; a single field
     * is shared by both window forms.
     */
    public long lastClickTime = 0l;//上次点击小悬浮窗的时间
    /**
     * Created once in showWindow, then changed in place by the drag listener and passed to
     * whichever window is added next.
     */
    public WindowManager.LayoutParams layoutParams;
    public ImageView networkIcon;
    public CustomCircleProgressBar progressBar;
    public TextView goldText,sumText;
    public RelativeLayout flowLayout;
    /**
     * 1 selects the Wi-Fi icon and 2 the mobile icon in updateIcon; any other value leaves the
     * current icon as it is.
     */
    public static int networkType = 0;
    public static boolean windowVisible;
    /**
     * Overwritten with the mobile byte counters each time updateTrafficStats runs.
     */
    public long lastRxBytes  = 0l;
    public long lastTxBytes  = 0l;;

    /**
     * The pattern "0" keeps no fraction digits, so values are rounded to whole numbers before the
     * unit is appended.
     */
    public DecimalFormat speedFormat = new DecimalFormat("0");      //格式化数据

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static NetSpeedWindow getInstance() {
        if (instance == null) {
            synchronized (NetSpeedWindow .class) {
                if (instance == null) {
                    instance = new NetSpeedWindow();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the display size so that a window with no saved position starts at the right edge,
     * two-thirds of the way down. Example: on a 1080x2340 screen, x = 1080 and y = 1560.
     */
    public final WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager windowMgr = getWindowManager(context);
        Point screen = new Point();
        windowMgr.getDefaultDisplay().getSize(screen);
        int screenWidth = screen.x;
        int screenHeight = screen.y;

        //小窗口的位置
        WindowManager.LayoutParams paramsToWindow = new WindowManager.LayoutParams();
        // showWindow overwrites this type right after the call, choosing it by SDK level.
        paramsToWindow.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        paramsToWindow.format = PixelFormat.RGBA_8888;
        // The window never takes key focus, and touches outside it go to the windows below.
        paramsToWindow.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        paramsToWindow.gravity = Gravity.START | Gravity.TOP;
        paramsToWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
        paramsToWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Both SP_X and SP_Y must be stored for the saved position to be used; -1 in either one
        // means unset.
        int wincoordx = Hawk.get("SP_X",-1).intValue();
        int wincoordy = Hawk.get("SP_Y",-1).intValue();
        if(wincoordx != -1 && wincoordy != -1) {
            paramsToWindow.x = wincoordx;
            paramsToWindow.y = wincoordy;
        } else {
            paramsToWindow.x = screenWidth;
            paramsToWindow.y = screenHeight * 2 / 3;
        }
        return paramsToWindow;
    }

    public void createWindow(Context context) {
        LogUtils.i("FloatWindowService","--createWindow--");
        showWindow(context, 0);
    }

    /**
     * On press, saves the raw screen point and the window origin. On each move, sets the origin to
     * the start point plus the raw finger offset. Raw coordinates are needed because the view
     * moves under the finger, so view-local positions would drift. Local deltas add up in moveX
     * and moveY as the travelled distance.
     */
    public final void bindDragListener(final WindowManager windowManager, final Context context, final WindowView view, final int type) {
        view.setOnTouchListener(new View.OnTouchListener() {
            public int startX;
            public int startY;
            public int downX;
            public int downY;
            public float lastX = 0;
            public float lastY = 0;
            public float moveX = 0;
            public float moveY = 0;
            public long downTime = 0l;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        startX = layoutParams.x;
                        startY = layoutParams.y;

                        lastX = event.getX();
                        lastY = event.getY();
                        moveX = 0;
                        moveY = 0;
                        downTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - downX;
                        int movedY = nowY - downY;
                        layoutParams.x = startX + movedX;
                        layoutParams.y = startY + movedY;
                        if (windowManager != null) {
                            windowManager.updateViewLayout(view, layoutParams);
                        }
                        moveX = moveX + Math.abs(event.getX() - lastX);
                        moveY = moveY + Math.abs(event.getY() - lastY);
                        lastX = event.getX();
                        lastY = event.getY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        long moveTime = System.currentTimeMillis() - downTime;
                        LogUtils.d("FloatWindowManager", "moveX = " + moveX + " moveY = " + moveY + " moveTime = " + moveTime);
                        // 拖动后抬起时拦截，不当作点击处理
                        if (moveTime > 200 && (moveX > 20 || moveY > 20)) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(AppApplication.clickCount > 0)
                    return;
            }
        });


    }

    /**
     * Replaces dragging when SP_LOC is set. A release within 300 ms of the previous one switches
     * to targetType and consumes the event; otherwise the time is recorded and the event
     * continues. Example: releases at 1000 ms and 1250 ms trigger a switch, because 250 < 300.
     */
    public final void bindClickListener(final Context context, WindowView view, final int targetType) {
        //处理点击事件,窗口切换
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //连续点击则切换窗口，需要拦截点击处理
                    if (System.currentTimeMillis() - lastClickTime < 300) {
                        showWindow(context, targetType);
                        return true;
                    }
                    lastClickTime = System.currentTimeMillis();
                    return false;
                }
                return false;
            }
        });


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(AppApplication.clickCount > 0)
                    return;
            }
        });
    }

    /**
     * SP_BG true selects the transparent background. Context.getDrawable exists only from API 21,
     * so older devices go through Resources.
     */
    public final Drawable createBackground(Context context) {
        Drawable backgroundDrawable;
        boolean isTrans = Hawk.get("SP_BG", false);
        int backgroundId = isTrans ? R.drawable.trans_bg : R.drawable.float_bg;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backgroundDrawable = context.getDrawable(backgroundId);
        } else {
            backgroundDrawable = context.getResources().getDrawable(backgroundId);
        }
        return backgroundDrawable;
    }

    /**
     * Applies the drawable to whichever forms currently exist; a null form is skipped.
     */
    public void setBackground(Drawable drawable) {
        if (bigWindow != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                bigWindow.setBackground(drawable);
            } else {
                bigWindow.setBackgroundDrawable(drawable);
            }
        }
        if (smallWindow != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                smallWindow.setBackground(drawable);
            } else {
                smallWindow.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Called for the first display and for every switch. The overlay type depends on the SDK:
     * TYPE_APPLICATION_OVERLAY on 8.0 and later, TYPE_SYSTEM_ALERT on 7.x, TYPE_PHONE below that.
     * A targetType other than 0 or 1 only makes sure the params exist.
     */
    public final void showWindow(Context mContext, int targetType) {
        WindowManager windowManager = getWindowManager(mContext);
        if(layoutParams == null) {
            layoutParams = createLayoutParams(mContext);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0适配
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){ //7.0适配
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }else{ //7.0以下
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        // The old form is removed before the new one is added, so at most one overlay view is
        // attached at a time.
        if (targetType == 1) {
            if (smallWindow!=null) {
                removeWindow(mContext,smallWindow);
                smallWindow = null;
            }
            if (bigWindow==null) {
                bigWindow = new BigWindowView(mContext);
                Drawable bgDrawable = createBackground(mContext);
                setBackground(bgDrawable);
                if(Hawk.get("SP_LOC", false)) {
                    bindClickListener(mContext, bigWindow, 0);
                }else {
                    bindDragListener(windowManager, mContext, bigWindow, 0);
                }
                windowManager.addView(bigWindow, layoutParams);
            }
            //初始化大窗口的控件
            TextView mobileRx = bigWindow.findViewById(R.id.tvMobileRx);
            TextView mobileTx = bigWindow.findViewById(R.id.tvMobileTx);
            TextView wlanRx = bigWindow.findViewById(R.id.tvWlanRx);
            TextView wlanTx = bigWindow.findViewById(R.id.tvWlanTx);
        } else if (targetType == 0) {
            if (bigWindow!=null) {
                removeWindow(mContext,bigWindow);
                bigWindow = null;
            }
            if (smallWindow==null) {
                smallWindow = new SmallWindowView(mContext);
                Drawable bgDrawable = createBackground(mContext);
                if(Hawk.get("SP_LOC", false)) {
                    bindClickListener(mContext, smallWindow, 1);
                }else{
                    bindDragListener(windowManager, mContext, smallWindow, 1);
                }
                if (windowManager != null) {
                    windowManager.addView(smallWindow, layoutParams);
                }
            }
            //初始化小窗口的控件
            sumText = smallWindow.findViewById(R.id.tvSum);
            networkIcon = smallWindow.findViewById(R.id.flow_iv);
            goldText = smallWindow.findViewById(R.id.gold_tv);
            progressBar = smallWindow.findViewById(R.id.progressbar);
            flowLayout = smallWindow.findViewById(R.id.flow_Lay);
            updateVisibility();
            updateIcon();
        }
    }

    public boolean isShowing() {
        return bigWindow != null || smallWindow != null;
    }

    public final void removeWindow(Context mContext,WindowView removeView) {
        if (removeView != null) {
            WindowManager windowManager = getWindowManager(mContext);
            windowManager.removeView(removeView);
        }
    }

    /**
     * Cached from the first context passed in, and reused for every later add, update and remove.
     */
    public final WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Works in bytes per second and switches to M/s at 1 MiB. Example: 1536 becomes "2K/s",
     * 3145728 becomes "3M/s", and 1048575 stays in K and shows "1024K/s".
     */
    public final String formatSpeed(double speed) {//格式化速度
        if (speedFormat == null) {
            return "";
        }
        if (speed >= 1024*1024) {
            return  speedFormat.format(speed/1024/1024)+"M/s";
        }else{
            return speedFormat.format(speed/1024)+"K/s";
        }
    }

    /**
     * Does nothing until showWindow(…, 0) has cached the small window's views. The progress ring
     * and gold text show speed against max. Full state needs max > 0: with max 100 and speed 100
     * it shows the full background, red ring and the full label; with max 0 it always shows
     * formatSpeed(tatol_gold).
     */
    public void updateProgress(int max, int speed, long tatol_gold, Context mContext) {
        if(progressBar != null && goldText != null && sumText != null && flowLayout != null) {
            updateVisibility();
            updateIcon();
            progressBar.setMaxProgress(max);
            progressBar.setProgressNormal(speed);
            goldText.setText("" + speed);
            if (speed >= max && max > 0) {
                flowLayout.setBackground(mContext.getResources().getDrawable(R.mipmap.xuanfc_bg_full));
                progressBar.setOutsideColor(Color.parseColor("#FF3333"));
                sumText.setText("已集满");
            } else {
                flowLayout.setBackground(mContext.getResources().getDrawable(R.mipmap.xuanfc_bg_run));
                progressBar.setOutsideColor(Color.parseColor("#FF754F"));
                sumText.setText(formatSpeed(tatol_gold));
            }
        }
    }

    public void updateTrafficStats() {
        lastRxBytes = TrafficStats.getMobileRxBytes();
        lastTxBytes = TrafficStats.getMobileTxBytes();

        TrafficStats.getTotalRxBytes();
        TrafficStats.getTotalTxBytes();

        TrafficStats.getTotalRxBytes();
        TrafficStats.getTotalTxBytes();
    }

    /**
     * Only sets the icon for the two known network types, so the icon stays stale when networkType
     * is any other value.
     */
    public final void updateIcon() {
        if(networkIcon == null)
            return;
        if(networkType==1) {
            networkIcon.setBackgroundResource(R.mipmap.flow_icon_wifi);
        }else if(networkType==2){
            networkIcon.setBackgroundResource(R.mipmap.flow_icon_moblie);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden small window also takes up no layout space.
     */
    public final void updateVisibility() {
        if (smallWindow == null)
            return;
        if (windowVisible) {
            smallWindow.setVisibility(View.VISIBLE);
        } else {
            smallWindow.setVisibility(View.GONE);
        }
    }

}
