/*
 * Runs a timed, simulated speed-up screen. Three fixed task rows start with a spinning icon, and a
 * chain of delayed tasks marks them done one at a time, then swaps the list for a finish panel
 * that shows a random percentage. onCreateView inflates the layout and calls initViews, which
 * builds the rows, binds the adapter and starts the first delay. Each later step clears one row's
 * loading flag, rebinds through setupAdapter and schedules the next step. The row list, the
 * adapter and a single shared rotation animation are fields that all of these steps read.
 */
package com.garrilix.wifi.traffic.sample.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.CommonAdapter;
import com.garrilix.wifi.adapter.ViewHolder;
import com.garrilix.wifi.bean.SpeedUpBean;
import com.garrilix.wifi.security.view.AddItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class SpeedUpFragment extends BaseFragment implements View.OnClickListener {

    public Activity activity;
    public RecyclerView recyclerView;
    public List<SpeedUpBean> speedUpItems;
    public RotateAnimation rotateAnimation;
    public CommonAdapter<SpeedUpBean> adapter;
    public LottieAnimationView speedUpAnimation;
    public View finishLayout;
    public TextView speedUpPercent;
    public LinearLayout taskLayout;

    public static SpeedUpFragment newInstance() {
        SpeedUpFragment speedUpFragment = new SpeedUpFragment();
        return speedUpFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured before initViews because the layout manager and the adapter are both built with
        // this activity.
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_speed_up, container, false);
        initViews(view);
        return view;
    }

    public final void initViews(View rootView) {
        ImageView ivBack = rootView.findViewById(R.id.back_iv);
        speedUpAnimation = rootView.findViewById(R.id.speedUpLav);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        taskLayout = rootView.findViewById(R.id.taskLay);
        finishLayout = rootView.findViewById(R.id.finishLay);
        speedUpPercent = rootView.findViewById(R.id.speedUpPercentTv);
        ivBack.setOnClickListener(this);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        AddItemAnimator animator = new AddItemAnimator();
        animator.setAddDuration(800);
        recyclerView.setItemAnimator(animator);
        speedUpAnimation.setRenderMode(RenderMode.AUTOMATIC);
        speedUpAnimation.setImageAssetsFolder("speed_up");
        speedUpAnimation.setAnimation("speed_up.json");
        speedUpAnimation.playAnimation();
        // Order matters here: initData fills speedUpItems and creates rotateAnimation, and
        // setupAdapter's first call binds both into the rows; finishFirstItem then starts the
        // delay chain.
        initData();
        setupAdapter();
        finishFirstItem();
    }

    public final void finishFirstItem() {
        // Each of the three steps waits randomDelay(3200, 5200), which is 3200 to 5199 ms. With
        // the final 500 ms, the finish panel appears about 10.1 to 16.1 seconds after the view is
        // built.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                // If the list holds fewer items, the size guard skips the flag change, but the
                // step still rebinds and schedules the next one.
                if(speedUpItems != null && !speedUpItems.isEmpty()){
                    speedUpItems.get(0).setLoading(false);
                }
                // Rebinding runs convert again, so this row's spinner is replaced by the check
                // icon.
                setupAdapter();
                finishSecondItem();
            }
        },randomDelay(3200,5200));
    }

    public final void finishSecondItem() {
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if(speedUpItems != null && speedUpItems.size() > 1){
                    speedUpItems.get(1).setLoading(false);
                }
                setupAdapter();
                finishThirdItem();
            }
        },randomDelay(3200,5200));
    }

    public final void finishThirdItem() {
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if(speedUpItems != null && speedUpItems.size() > 2){
                    speedUpItems.get(2).setLoading(false);
                }
                setupAdapter();
                showFinishView();
            }
        },randomDelay(3200,5200));
    }

    public final void showFinishView(){
        // Keeps the third row's check icon on screen for 500 ms before the panel replaces the
        // list.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                // The chain keeps running after the user leaves; a detached fragment has no
                // resources for getString below.
                if (!isAdded()) {
                    return;
                }
                if(speedUpAnimation != null){
                    speedUpAnimation.cancelAnimation();
                    speedUpAnimation.setVisibility(View.GONE);
                }
                if(taskLayout != null){
                    taskLayout.setVisibility(View.GONE);
                }
                if(speedUpPercent != null && finishLayout != null) {
                    finishLayout.setVisibility(View.VISIBLE);
                    // randomDelay(20, 31) is used here as a plain number, not a delay. It gives a
                    // whole percentage from 20 to 30, which is formatted into an HTML string
                    // resource.
                    speedUpPercent.setText(Html.fromHtml(getString(R.string.speed_up_finish, randomDelay(20, 31))));
                }
            }
        },500);
    }

    // random value in [leastMills, maxMills)
    public final int randomDelay(int leastMills, int maxMills){
        // Math.random is in [0, 1), so randomDelay(3200, 5200) with 0.5 gives 3200 + (int)(0.5 *
        // 2000) = 4200. The result never reaches maxMills, and equal bounds always return
        // leastMills.
        return leastMills + (int) (Math.random() * (maxMills - leastMills));
    }

    public final void initData() {
        // Each call replaces any earlier list, and every row starts in the loading state.
        speedUpItems = new ArrayList<>();
        speedUpItems.add(new SpeedUpBean("清理加速", "清理闲置内存", true));
        speedUpItems.add(new SpeedUpBean("WiFi信号优化", "防止信号频段干扰", true));
        speedUpItems.add(new SpeedUpBean("进入智能加速频道", "优化网络节点", true));
        // Created only once and shared by every loading row. The pivot sits at the view's centre,
        // so the icon spins in place.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0f, 360f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(800);//动画持续时间
            rotateAnimation.setRepeatCount(-1);//无限重复
            rotateAnimation.setFillAfter(true);//动画结束后保持结束状态
            rotateAnimation.setStartOffset(10);
        }
    }

    public final void setupAdapter() {
        if (adapter == null) {
            // Runs on the first call only: the adapter is built over speedUpItems and attached to
            // the list.
            adapter = new CommonAdapter<SpeedUpBean>(activity, R.layout.item_wifi_speed_up, speedUpItems) {
                @Override
                public void convert(ViewHolder holder, SpeedUpBean bean, int position) {
                    TextView titleTv = holder.getView(R.id.titleTv);
                    TextView desTv = holder.getView(R.id.desTv);
                    ImageView animationIv = holder.getView(R.id.animationIv);
                    titleTv.setText(bean.getTitle());
                    desTv.setText(bean.getDes());
                    // A done row stops the shared spin and shows the check icon. A loading row is
                    // forced visible and attached to rotateAnimation.
                    if (!bean.isLoading()) {
                        animationIv.clearAnimation();
                        animationIv.setImageResource(R.mipmap.icon_select);
                    } else {
                        animationIv.setVisibility(View.VISIBLE);
                        animationIv.setAnimation(rotateAnimation);
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            // Later calls hand the current list back through setData so the rows are bound again
            // with their changed flags.
            adapter.setData(speedUpItems);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initImmersionBar() {
        // Sets white status and navigation bars with dark status-bar icons, not full screen.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(false)
                .fullScreen(false)
                .statusBarDarkFont(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon finishes the whole host activity, not just this fragment.
            case R.id.back_iv:
                if (activity != null) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
