/*
 * Tests, under Robolectric, that MainActivity shows fourteen buttons and that clicking them
 * produces the expected calls logged under the "ReYun" tag. Each test starts a new activity and
 * collects its buttons in view-tree order. It then clicks a range of indexes and compares the
 * logged call strings. The heart-beat call logged at start-up is the first entry, so the results
 * of the clicks begin at index 1.
 */
package com.example.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the messages logged under "ReYun" in logging order. Each message is a call name
     * followed by its arguments in list form, which is the shape the assertions below compare
     * against.
     */
    private static List<String> reyunCalls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReYun")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /**
     * Walks the tree depth-first in child order, so the list follows layout order and the click
     * tests can index into it. A Button is collected without looking inside it.
     */
    private static List<Button> buttons(View view) {
        List<Button> found = new ArrayList<Button>();
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static List<Button> startAndListButtons() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the search starts from the decor view.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return buttons(activity.getWindow().getDecorView());
    }

    @Test
    public void startsHeartBeatAndShowsFourteenButtons() {
        List<Button> buttons = startAndListButtons();
        assertEquals(14, buttons.size());
        // Start-up by itself logs only the heart-beat call.
        assertEquals("[startHeartBeat []]", reyunCalls().toString());
    }

    @Test
    public void gameButtonsReachReYunGame() {
        List<Button> buttons = startAndListButtons();
        // The eight clicks give nine calls, because the payment button logs setPaymentStart and
        // setPayment. With the start-up entry that makes ten.
        for (int i = 0; i < 8; i++) {
            buttons.get(i).performClick();
        }
        List<String> calls = reyunCalls();
        assertEquals(10, calls.size());
        assertEquals("initWithKeyAndChannelId [YOUR_REYUN_APP_KEY, 320110]", calls.get(1));
        // The account id changes from run to run, so only the call name and the trailing fields
        // are checked.
        assertTrue(calls.get(2).startsWith("setLoginWithAccountID ") && calls.get(2).endsWith(", servid, name, F, 18]"));
        assertTrue(calls.get(3).startsWith("setRegisterWithAccountID ") && calls.get(3).endsWith(", testType, F, 18, test01, testName]"));
        assertTrue(calls.get(4).startsWith("setPaymentStart ") && calls.get(5).startsWith("setPayment "));
        assertEquals("setEvent [testEvent, null]", calls.get(6));
        assertEquals("setQuest [3001, a, daily]", calls.get(7));
        assertEquals("setEconomy [testItem, 10, 200.0]", calls.get(8));
        assertEquals("exitSdk []", calls.get(9));
    }

    @Test
    public void trackButtonsReachReYunTrack() {
        List<Button> buttons = startAndListButtons();
        // Buttons 8 to 13 are six clicks and give seven calls, because payment logs two. With the
        // heart-beat entry that makes eight.
        for (int i = 8; i < 14; i++) {
            buttons.get(i).performClick();
        }
        List<String> calls = reyunCalls();
        assertEquals(8, calls.size());
        assertEquals("Track.initWithKeyAndChannelId [YOUR_REYUN_APP_KEY, 320110]", calls.get(1));
        assertTrue(calls.get(2).startsWith("Track.setLoginSuccessBusiness "));
        assertTrue(calls.get(3).startsWith("Track.setRegisterWithAccountID "));
        assertTrue(calls.get(4).startsWith("Track.setPaymentStart ") && calls.get(5).startsWith("Track.setPayment "));
        assertEquals("Track.setEvent [test]", calls.get(6));
        assertEquals("Track.exitSdk []", calls.get(7));
    }
}
