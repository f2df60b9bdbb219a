/*
 * Robolectric tests drive the idiom-guessing screen against the local API server that
 * GameTestSupport starts, using await to block until asynchronous replies reach the views.
 * openWithQuestion builds the activity and waits for a question with four answer options.
 * openTabThenScreen first brings up the home screen's idiom tab with its own question, pauses it,
 * and then opens the screen over it, so a test can compare the two fragments. rightWord finds the
 * correct character from ApiServer.IDIOMS, option picks a right or wrong button from that, and
 * answerWith taps it and returns the result dialog. Assertions read the remaining-count label, the
 * dialog's answer fields and the current question id.
 */
package com.garrilix.wifi.luckly;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.idleFor;
import static com.garrilix.TestSupport.nextStarted;
import static com.garrilix.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.dialog.fragment.GoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.GuessIdiomDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.luckly.activity.GuessIdiomActivity;
import com.garrilix.wifi.luckly.fragment.GuessIdiomFragment;
import com.garrilix.wifi.luckly.view.GuessIdiomView;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.web.X5WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class GuessIdiomActivityTest extends GameTestSupport {

    /**
     * The fragment the helpers act on; the return-home test points it at the home tab so that
     * answerWith then reads the tab's guessDialog.
     */
    private GuessIdiomFragment fragment;
    private GuessIdiomView view;
    /**
     * Set only by openTabThenScreen; leaveHome destroys it after the test when present.
     */
    private ActivityController<HomeActivity> home;
    private GuessIdiomFragment tab;

    private void openWithQuestion() {
        GuessIdiomActivity activity = Robolectric.buildActivity(GuessIdiomActivity.class).setup().get();
        fragment = activity.fragment;
        view = fragment.presenter.view;
        // Waiting for four children as well as the question means the option buttons exist before
        // any test looks them up.
        await(() -> view.question != null && view.answerLayout.getChildCount() == 4);
    }

    /** A new user on the home screen's idiom tab with its question, then the idiom screen over it. */
    private void openTabThenScreen() {
        TestSupport.loadConfig();
        TestSupport.bindPollingService();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Clicking the tab indicator selects the idiom page, and that makes its fragment ask the
        // server for a question.
        home.get().tabsIndicator.getChildAt(HomeViewPageEvent.HOME_CCY_PAGE).performClick();
        tab = (GuessIdiomFragment) home.get().pagerAdapter.getItem(HomeViewPageEvent.HOME_CCY_PAGE);
        await(() -> tab.presenter.view.question != null);
        // The home activity is paused and stopped as it would be under the new screen; the
        // return-home test later calls restart().resume() on this same controller.
        home.pause().stop();
        openWithQuestion();
    }

    @After
    public void leaveHome() {
        // Tests that never opened the home tab leave home null and have nothing to destroy here.
        if (home != null) {
            home.destroy();
        }
    }

    /** The word that fills the blank, from the server's idiom catalogue. */
    private static String rightWord(GIQuestionBean question) {
        // The pattern must contain the full-width question mark; otherwise indexOf gives -1 and
        // substring throws.
        String pattern = question.getIdions();
        int blank = pattern.indexOf('？');
        for (String idiom : ApiServer.IDIOMS) {
            // An idiom matches when the text before and after the blank equals the pattern's; for
            // a pattern "AB？D" the blank is at 2, so "ABCD" matches and "C" is returned.
            if (idiom.substring(0, blank).equals(pattern.substring(0, blank))
                    && idiom.substring(blank + 1).equals(pattern.substring(blank + 1))) {
                return idiom.substring(blank, blank + 1);
            }
        }
        throw new AssertionError("no idiom for " + pattern);
    }

    /**
     * With right true this returns the option whose text equals the right word; with false, the
     * first option that differs from it; it throws when no option qualifies.
     */
    private TextView option(boolean right) {
        String word = rightWord(view.question);
        for (int i = 0; i < view.answerLayout.getChildCount(); i++) {
            TextView option = (TextView) view.answerLayout.getChildAt(i);
            if (word.equals(option.getText().toString()) == right) {
                return option;
            }
        }
        throw new AssertionError();
    }

    private GuessIdiomDialogFragment answerWith(TextView option) {
        option.performClick();
        // The dialog is shown only after the server judges the answer, so both the field and its
        // inflated view are awaited.
        await(() -> fragment.guessDialog != null && fragment.guessDialog.getView() != null);
        return fragment.guessDialog;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void rightWord_fillsTheBlank_isJudgedRight_andPaysGold() {
        openWithQuestion();
        // A freshly registered user starts with ten plays.
        assertEquals("今日剩余答题次数：10", text(view.rootLayout, R.id.todayNumTv));
        String questionId = view.question.getId();
        TextView right = option(true);

        GuessIdiomDialogFragment dialog = answerWith(right);

        assertFalse(view.hasEmptySlot());
        // Type "1" marks a right answer; the dialog must show the paid gold and hide the
        // see-answer button.
        assertEquals("1", dialog.answer.getType());
        assertTrue(dialog.answer.getGold() > 0);
        assertTrue(text(dialog.getView(), R.id.goldTv).contains(String.valueOf(dialog.answer.getGold())));
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.seeAnswerTv).getVisibility());

        // Closing the dialog brings the next question with the draw counted by the server.
        dialog.getView().findViewById(R.id.closeIv).performClick();
        // Waiting for a different id keeps the old question from passing as the next one.
        await(() -> view.question != null && !questionId.equals(view.question.getId()));
        // The count drops from 10 to 9 only once the server has counted the answer.
        assertEquals("今日剩余答题次数：9", text(view.rootLayout, R.id.todayNumTv));
    }

    @Test
    public void wrongWord_isJudgedWrong_andSeeAnswerRevealsTheWordAfterTheVideo() {
        openWithQuestion();
        String word = rightWord(view.question);

        GuessIdiomDialogFragment dialog = answerWith(option(false));

        // A wrong answer comes back as type "2" with the right word, which must equal the
        // catalogue's word.
        assertEquals("2", dialog.answer.getType());
        assertEquals(word, dialog.answer.getRightword());
        assertEquals("很遗憾，回答错误！", text(dialog.getView(), R.id.goldTv));
        View seeAnswer = dialog.getView().findViewById(R.id.seeAnswerTv);
        assertEquals(View.VISIBLE, seeAnswer.getVisibility());

        // After the see-answer tap the four cells fill asynchronously; joined together, they must
        // equal the pattern with the blank replaced by the right word.
        seeAnswer.performClick();
        LinearLayout cells = dialog.getView().findViewById(R.id.idiomLay);
        await(() -> cells.getChildCount() == 4);
        String shown = "";
        for (int i = 0; i < 4; i++) {
            shown += ((TextView) cells.getChildAt(i)).getText();
        }
        assertEquals(view.question.getIdions().replace("？", word), shown);
    }

    @Test
    public void pullToRefresh_afterAnAnswer_loadsTheNextQuestion() {
        openWithQuestion();
        String questionId = view.question.getId();
        answerWith(option(false));

        View pull = view.refreshLayout;
        long t = SystemClock.uptimeMillis();
        // A synthetic drag, with every event sharing down time t: down at y 10, moves to 200 and
        // then 2000, and up at 2000, a pull long enough to trigger the refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 2000, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 2000, 0));

        await(() -> !questionId.equals(view.question.getId()));
        assertNotEquals(questionId, view.question.getId());
        // The earlier answer has already been counted, so the label shows 9 after the refresh.
        assertEquals("今日剩余答题次数：9", text(view.rootLayout, R.id.todayNumTv));
        assertNotNull(view.question.getOptions());
    }

    @Test
    public void webAdOnTheScreen_paysThere_andNotAgainOnTheHomeTab() {
        openTabThenScreen();
        await(() -> view.bannerAdView.getVisibility() == View.VISIBLE);
        view.bannerAdView.performClick();
        // The click only records an intent, so the web activity is built from it to let the ad's
        // timer run.
        Robolectric.buildActivity(X5WebViewActivity.class, nextStarted(X5WebViewActivity.class)).setup();
        // The ad's viewTime is in seconds; for a viewTime of 10, the idle is 10 × 1000 + 1000 =
        // 11000 ms.
        idleFor(view.bannerAdInfo.getViewTime() * 1000L + 1000);

        await(() -> shown(fragment.getChildFragmentManager(), ShowGoldDialogFragment.class) != null);
        // The home tab under the screen queues no gold dialog of its own.
        idleFor(300);
        assertNull(shown(tab.getChildFragmentManager(), GoldDialogFragment.class));
    }

    @Test
    public void questionAnsweredOnTheScreen_isReplacedOnTheHomeTabOnReturn() {
        openTabThenScreen();
        String answered = view.question.getId();
        // The screen and the tab both got the same question from the server.
        assertEquals(answered, tab.presenter.view.question.getId());
        answerWith(option(true)).getView().findViewById(R.id.closeIv).performClick();
        await(() -> !answered.equals(view.question.getId()));
        String next = view.question.getId();

        // Back home, the tab shows the server's question, and an answer there is judged.
        home.restart().resume();
        // Swapping fragment and view makes option and answerWith act on the home tab.
        fragment = tab;
        view = tab.presenter.view;
        await(() -> next.equals(view.question.getId()));
        // Past the click throttle.
        idleFor(1000);
        // The tab must take the server's next question, so a right answer there is still judged
        // right (type "1").
        assertEquals("1", answerWith(option(true)).answer.getType());
    }
}
