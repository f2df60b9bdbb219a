/*
 * Checks the income-record list against a local API server that is started before each test and
 * stopped after it. Records are paid on the server first, then the screen is built, and the test
 * waits for the first page to arrive. The footer click then loads the rest, and the footer's text
 * and the list's hasMore and loading flags show that the list has ended.
 */
package com.garrilix.wifi.main.activity;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.loadConfig;
import static com.garrilix.TestSupport.post;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CountInfo;
import com.garrilix.wifi.view.ScollListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProfitListActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void records_loadTwentyAPageThenTheRest() throws Exception {
        String sid = loadConfig();
        // 20 reward videos and 10 ad views paid straight on the server: 30 income records.
        for (int i = 0; i < 20; i++) {
            post(server, "gold/add", "sid", sid, "task", "video");
        }
        for (int i = 0; i < 10; i++) {
            post(server, "gold/add", "sid", sid, "task", "ad");
        }

        ProfitListActivity activity = Robolectric.buildActivity(ProfitListActivity.class).setup().get();
        final ScollListView list = activity.findViewById(R.id.tx_result_lv);
        // The footer alone makes the count 1, so a count above 1 means the first page has arrived.
        await("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The adapter count includes the footer.
        assertEquals(21, list.getAdapter().getCount());
        // The first row holds a +50 record.
        CountInfo newest = (CountInfo) list.getAdapter().getItem(0);
        assertEquals("+50", newest.getGold());
        assertTrue(list.hasMore);
        TextView footText = list.footView.stateText;
        assertEquals("点击查看更多", footText.getText().toString());

        list.footView.performClick();
        // 31 is the 30 records plus the footer: the second page brings the remaining 10.
        await("second page", () -> list.getAdapter().getCount() == 31);
        assertFalse(list.hasMore);
        assertEquals("～没有咯～", footText.getText().toString());
        // No third request once the list has ended.
        list.footView.performClick();
        // The loading flag stays false, so this click started no request.
        assertFalse(list.loading);
    }

    @Test
    public void records_noneYet_endTheListAtOnce() {
        // No gold is posted, so the user has no income records.
        loadConfig();
        ProfitListActivity activity = Robolectric.buildActivity(ProfitListActivity.class).setup().get();
        ScollListView list = activity.findViewById(R.id.tx_result_lv);
        // An empty list offers no row count to wait on, so the wait watches the footer's end text
        // instead.
        await("end of the list", () -> "～没有咯～".equals(list.footView.stateText.getText().toString()));
        assertFalse(list.hasMore);
    }
}
