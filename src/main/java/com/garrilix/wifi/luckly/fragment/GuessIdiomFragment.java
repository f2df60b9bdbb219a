/*
 * Hosts the idiom-guessing screen. The view comes from a GuessIdiomPresenter, which reports each
 * question and answer back through the listener callbacks. The fragment then either opens the
 * guess dialog or plays a full-screen video, and afterwards asks the presenter for the next
 * question. EventBus events for ad-load failures and gold rewards become reward loads or gold
 * dialogs. Gold dialogs pass through a queue so only one shows at a time, and both the queue and
 * question display are held back after onSaveInstanceState and replayed from onResume.
 */
package com.garrilix.wifi.luckly.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.JLLoadEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.dialog.fragment.GameGoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.GoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.GuessIdiomDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.GuessIdiomListener;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.luckly.presenter.GuessIdiomPresenter;
import com.garrilix.wifi.main.model.HomeRewardModel;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 猜成语页面
 */
public class GuessIdiomFragment extends BaseFragment implements GuessIdiomListener,
        RedPacketListener {

    /**
     * Created anew in each onCreateView and cancelled in onDestroy; it loads a reward only when an
     * "ad" gold event follows a failure.
     */
    public HomeRewardModel adHelper;
    public FragmentActivity mActivity;
    public GuessIdiomPresenter presenter;
    public boolean fromHome;
    public GuessIdiomDialogFragment guessDialog;
    public GIQuestionBean question;
    public GIAnswerBean answer;
    /**
     * Copy of answer.getArt(); a value of 1 routes the question to the full-screen video path
     * instead of the guess dialog, also when the question is replayed from onResume.
     */
    public int art;
    /**
     * isRestoring and isStateSaved are both set in onSaveInstanceState and both cleared in
     * onResume and onViewStateRestored; isStateSaved holds back questions and queued dialogs,
     * while isRestoring only blocks showPlayAppGoldDialog.
     */
    public boolean isRestoring = false;
    public boolean isStateSaved;
    /**
     * Type and action of the last accepted gold event; goldAction is passed to the play-app
     * dialog, and goldType decides in onDialogDismissed whether the presenter shows a question.
     */
    public String goldType;public String goldAction;
    /**
     * Set by onFail and reset to empty by onSuccess; an "ad" gold event starts a reward load only
     * while this is non-empty, otherwise the event falls through to the delayed gold dialog.
     */
    public String failMessage;
    public GoldDialogFragment goldDialog;
    /**
     * Last-answer flag from the most recent onQuestion, forwarded to presenter.loadQuestion when
     * the next question is requested.
     */
    public boolean answerFlag;
    /**
     * True between onStop and onResume; isHostGone treats a stopped page as unable to show
     * anything.
     */
    public boolean isStopped;
    /**
     * Set when a question arrives while state is saved; onResume replays it once and clears it.
     */
    public boolean pendingQuestion;
    public String tag = "GuessIdiomFragment";
    /**
     * First-in, first-out; a new dialog is polled only while currentDialog is null. Example: with
     * a gold dialog open, onSuccess(50, msg) leaves a ShowGoldDialogFragment for "50" waiting here
     * at size 1 until the open dialog's listener clears currentDialog.
     */
    public Queue<BaseDialogFragment> dialogQueue = new LinkedList<>();
    public BaseDialogFragment currentDialog = null;

    /**
     * fromHome is stored in the arguments so onCreateView can read it back, also after the
     * fragment is recreated.
     */
    public static GuessIdiomFragment newInstance(boolean fromHome) {
        Bundle args = new Bundle();
        args.putBoolean("fromHome", fromHome);
        GuessIdiomFragment fragment = new GuessIdiomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run again for the same instance, so registration is guarded to avoid
        // registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mActivity = getActivity();
        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.fragment_frame_layout, container, false);
        Bundle args = getArguments();
        if (args != null) {
            fromHome = args.getBoolean("fromHome", false);
        }
        initImmersionBar();
        adHelper = new HomeRewardModel(this);
        // A presenter left from an earlier view is released before a new one replaces it.
        if (presenter != null) {
            presenter.release();
        }
        presenter = new GuessIdiomPresenter(mActivity, this, fromHome);
        presenter.onCreate(savedInstanceState);
        // The presenter supplies all the content; the inflated FrameLayout is only its container
        // and stays empty if getView returns null.
        View presenterView = presenter.getView();
        if (presenterView != null) {
            frameLayout.addView(presenterView);
        }
        return frameLayout;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
        }
        if (adHelper != null) {
            adHelper.cancelRequest();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(JLLoadEvent event) {
        // Events are ignored once the host cannot show UI, including while the page is stopped.
        if (isHostGone()) return;
        if (event != null && event.isFail()) {
            if (event.getPosition() == GoldEvent.POSITION_GUESS_IDIOM) {
                // After 150 ms, a failed load for the guess-idiom position falls back to
                // retryAdLoad, which plays the full-screen video and requests the next question.
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        retryAdLoad();
                    }
                }, 150L);
                LogUtils.e("CircleLotteryFragment", "AdLoadEvent");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(final GoldEvent event) {
        // The home tab and the idiom screen each answer only their own position.
        int position = fromHome ? GoldEvent.POSITION_HOME_TAB_GUESS_IDIOM : GoldEvent.POSITION_GUESS_IDIOM;
        if (event != null && event.isShow() && event.getPosition() == position) {
            goldType = event.getType();
            goldAction = event.getAction();
            if ("ad".equals(event.getType()) && failMessage != null && !TextUtils.isEmpty(failMessage)) {
                if (adHelper != null && mActivity != null) {
                    String sId = SpUtils.getString("sid", mActivity);
                    adHelper.loadReward(sId, failMessage);
                }
            } else if ("sdkAppInstall".equals(goldType)) {
                showPlayAppGoldDialog(event.getType(), event.getSdkType(), event.getTaskId(), event.getPkgName());
            } else {
                // Other types show a queued gold dialog after 200 ms, using values captured from
                // the event.
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        showGoldDialog(event.getType(), event.getAction(), event.getPkgName());
                    }
                }, 200L);
            }
            LogUtils.e(tag, "onGoldEventEvent Position = " + event.getPosition());
        }
    }

    @Override
    public void onInvisible() {
        // Pauses the presenter when hidden; onVisible starts it again.
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the replay below, because retryAdLoad returns early through isHostGone
        // while this flag is set.
        isStopped = false;
        if (presenter != null) {
            presenter.onResume();
        }
        // The saved-state flags are cleared before replaying, so neither the pending question nor
        // the queued dialogs below are held back any more.
        isStateSaved = false;
        isRestoring = false;
        if (pendingQuestion) {
            if (art == 1) {
                retryAdLoad();
            } else {
                showGuessDialog();
            }
            pendingQuestion = false;
        }
        // 补进队列中的对话框（如果有的话）
        enqueueDialog(null);
    }

    @Override
    public void onVisible() {
        // 通知presenter进行开始操作
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Until resume or view-state restore, questions are parked as pending and queued dialogs
        // stay unshown, because showing a dialog fragment after state is saved throws
        // IllegalStateException.
        isStateSaved = true;
        isRestoring = true;
    }

    @Override
    public void onStop() {
        isStopped = true;
        super.onStop();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        isStateSaved = false;
        isRestoring = false;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onQuestion(GIQuestionBean question, GIAnswerBean answer, boolean isLastAnswer) {
        // A callback with a null question or answer is dropped without changing any stored state.
        if (question != null && answer != null) {
            answerFlag = isLastAnswer;
            // 更新题目数据和答案数据
            onQuestionReceived(question, answer);
        }
    }

    /**
     * While the fragment state is saved, the passed question and answer are stored and
     * pendingQuestion is set. onResume later replays the display using the stored question and
     * answer.
     */
    public final void onQuestionReceived(GIQuestionBean question, GIAnswerBean answer) {
        // 正常更新数据
        this.question = question;
        this.answer = answer;
        art = answer.getArt();
        if (isStateSaved) {
            // 如果fragment已经处于保存状态，标记待恢复后处理
            pendingQuestion = true;
        } else if (art == 1) {
            retryAdLoad();
        } else {
            showGuessDialog();
        }
    }

    public final void showGuessDialog() {
        if (isHostGone()) return;
        // When AdUtils disables the answer dialog, this method does nothing, so no next question
        // is requested from this path.
        if (AdUtils.isAnswerDialogEnabled()) {
            // One dialog instance is reused, and it is shown again only when its view is not
            // ready.
            if (guessDialog == null) {
                guessDialog = GuessIdiomDialogFragment.newInstance();
                guessDialog.showWithQuestion(getChildFragmentManager(), tag, question, answer);
            } else {
                if (!guessDialog.isViewReady()) {
                    guessDialog.showWithQuestion(getChildFragmentManager(), tag, question, answer);
                }
            }
            // The listener is replaced on every call, so only the latest registration reacts to
            // the close.
            guessDialog.setRewardListener(new ActionListener() {
                @Override
                public void onAction() {
                    // Closing the guess dialog loads the next question, passing the last-answer
                    // flag from onQuestion.
                    onGuessDialogDismissed();
                    LogUtils.i(tag, "Dialog dismiss ");
                }
            });
        }
    }

    @Override
    public void onFail(String errMsg) {
        // Kept so that a later "ad" gold event can retry the reward with this message.
        failMessage = errMsg;
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.i("CircleLotteryFragment", "errMsg = " + errMsg);
    }

    @Override
    public void onSuccess(int coin, String msg) {
        // The reward dialog goes through the queue; clearing failMessage stops later "ad" events
        // from loading a reward again.
        showGoldRewardDialog(coin);
        failMessage = "";
        LogUtils.i("CircleLotteryFragment", "msg = " + msg + " gold = " + coin);
    }

    /**
     * An answer with art == 1 is followed by a full-screen video instead of the answer dialog, and
     * the next question is loaded as the dialog's close would.
     */
    public final void retryAdLoad() {
        if (isHostGone()) return;
        FullScreenVideoPresenter.getInstance(mActivity).showFullScreenVideo(mActivity);
        // onGuessDialogDismissed is called as soon as showFullScreenVideo returns, without waiting
        // for any close callback.
        onGuessDialogDismissed();
    }

    /**
     * 宿主是否不可用
     *
     * @return true：页面已停止，或活动为空、正在结束、已销毁，或fragment未添加、已分离
     */
    public final boolean isHostGone() {
        return isStopped || mActivity == null || mActivity.isFinishing()
                || mActivity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * Passing null only tries to show the next queued dialog; onResume and onDialogDismissed use
     * this to drain the queue.
     */
    public final void enqueueDialog(BaseDialogFragment dialog) {
        if (dialog != null) {
            dialogQueue.offer(dialog);
            LogUtils.d(tag, "\u52a0\u5165\u961f\u5217 size = " + dialogQueue.size());
        }
        // 状态已保存时不弹出，等待恢复后再从队列读取
        if (currentDialog == null && !isStateSaved) {
            // Polling an empty queue returns null, which leaves currentDialog null so the next
            // enqueue can show at once.
            currentDialog = dialogQueue.poll();
            LogUtils.d(tag, "\u8bfb\u53d6\u961f\u5217 size = " + dialogQueue.size());
            if (currentDialog != null) {
                // Each dialog shown from the queue calls onDialogDismissed on close, and that call
                // pulls the next dialog.
                currentDialog.setRewardListener(() -> onDialogDismissed());
                if (currentDialog instanceof GoldDialogFragment) {
                    LogUtils.d(tag, "\u663e\u793aGoldDialogFragment\u5f39\u7a97");
                    ((GoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                } else if (currentDialog instanceof ShowGoldDialogFragment) {
                    LogUtils.d(tag, "\u663e\u793aShowGoldDialogFragment\u5f39\u7a97");
                    ((ShowGoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                } else if (currentDialog instanceof GameGoldDialogFragment) {
                    LogUtils.d(tag, "\u663e\u793aShowGameGoldDialogFragment\u5f39\u7a97");
                    ((GameGoldDialogFragment) currentDialog).show(getChildFragmentManager(), tag);
                }
            }
        }
    }

    private void onDialogDismissed() {
        // Closing a queued dialog also asks the presenter to show a question, but only for the
        // "appInstall" type.
        if ("appInstall".equals(goldType)) {
            if (presenter != null) {
                presenter.showQuestion();
            }
        }
        // currentDialog is cleared before the call below; otherwise enqueueDialog would still see
        // a dialog open and stop draining.
        currentDialog = null;
        enqueueDialog(null);
        LogUtils.d(tag, "\u5173\u95ed\u5f39\u7a97\u76d1\u542c");
    }

    public final void showPlayAppGoldDialog(String type, String sdkType, String taskId, String pkgName) {
        LogUtils.i("CircleLotteryFragment", "showPlayAppGoldDialog isVisible = " + isVisible);
        // Skipped while restoring; unlike isHostGone, this check does not look at isStopped.
        if (isRestoring) return;
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed() && isAdded() && !isDetached()
                && AdUtils.isPlayAppGoldEnabled()) {
            // Uses the goldDialog field, reshowing it only if its view is not ready; closing it
            // asks the presenter to show a question.
            if (goldDialog == null) {
                goldDialog = GoldDialogFragment.newInstance();
                goldDialog.showWithExtra(getChildFragmentManager(), tag, type, sdkType, goldAction,
                        GoldEvent.POSITION_LOTTERY, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
            } else {
                if (!goldDialog.isViewReady()) {
                    goldDialog.showWithExtra(getChildFragmentManager(), tag, type, sdkType, goldAction,
                            GoldEvent.POSITION_LOTTERY, taskId, pkgName, RefreshHomeEvent.POSITION_HOME_MAIN);
                }
            }
            goldDialog.setRewardListener(new ActionListener() {
                @Override
                public void onAction() {
                    if (presenter != null) {
                        presenter.showQuestion();
                    }
                }
            });
        }
    }

    public final void showGoldDialog(String type, String action, String pkgName) {
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed() && isAdded() && !isDetached()) {
            if (!AdUtils.isGoldDialogEnabled()) return;
            // A fresh local dialog for each event, separate from the goldDialog field, with an
            // empty task id and 0 as the last argument.
            GoldDialogFragment goldDialog = GoldDialogFragment.newInstance();
            goldDialog.setParams(type, action, GoldEvent.POSITION_LOTTERY, "", pkgName, 0);
            enqueueDialog(goldDialog);//加入弹窗队列
        }
    }

    public final void showGoldRewardDialog(int coin) {
        if (mActivity != null && !mActivity.isFinishing() && !mActivity.isDestroyed() && isAdded() && !isDetached()) {
            if (!AdUtils.isShowGoldEnabled()) return;
            ShowGoldDialogFragment showGoldDialog = ShowGoldDialogFragment.newInstance();
            // The coin count is passed as text; for example, 50 becomes "50".
            showGoldDialog.setParams("" + coin, RefreshHomeEvent.POSITION_HOME_OTHER, false);
            enqueueDialog(showGoldDialog);//加入弹窗队列
        }
    }

    public void onGuessDialogDismissed() {
        if (presenter == null) {
            return;
        }
        // Both the guess dialog's close and retryAdLoad end here, passing the flag stored by
        // onQuestion.
        presenter.loadQuestion(answerFlag);
    }
}
