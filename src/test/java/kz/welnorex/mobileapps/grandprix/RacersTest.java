/*
 * Runs the race-time screens under Robolectric against the fake server inherited from AppTest.
 * Canned replies are set for each request kind with server.answer, and a screen is opened with a
 * userId extra. The tests then wait for the screen's repeated requests to show those replies, and
 * check the shown text, the requests sent and the screen opened next. A getusertime reply of
 * "success;0;0;" is what ends a race here, and destroyed screens must send nothing more.
 */
package kz.welnorex.mobileapps.grandprix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RacersTest extends AppTest {

    @Test
    public void racersShowsTimeAndRacersListedLateAndRaceOverOpensGame() {
        // 65 seconds is expected back as 000:00:01:05, one minute and five seconds in the last two
        // groups.
        server.answer("getusertime", "success;65;1;");
        RacersActivity racers = open(RacersActivity.class, "userId", "7");
        ListView list = racers.findViewById(R.id.listView_ActivityRacers_RacerList);

        // This reply is set only after the screen opened, so the list fills only if the screen
        // keeps asking for getracers. Each "->" starts one entry, and the screen numbers the
        // entries from 1 in order.
        server.answer("getracers", "success;->anna 20 сек->boris 25 сек");
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("1 - anna 20 сек", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("2 - boris 25 сек", ((TextView) list.getChildAt(1)).getText().toString());
        // The request carries the userId extra as its second field.
        assertTrue(server.requests.contains("getracers;7;"));
        waitUntil(() -> !text(racers, R.id.textView_RacersActivity_UserTime).isEmpty());
        assertEquals("000:00:01:05", text(racers, R.id.textView_RacersActivity_UserTime));
        // The test waits for a finished getusertime request before changing the reply, so that a
        // later request is the one that receives the race-over answer.
        waitUntil(() -> server.closed.contains("getusertime;7;"));

        // After the race-over reply, the screen must show a message, and its OK button must open
        // GameActivity with the same userId.
        server.answer("getusertime", "success;0;0;");
        assertEquals("Гонка завершена", message());
        clickOk();
        assertEquals("7", opened(racers, GameActivity.class).getStringExtra("userId"));
    }

    @Test
    public void adsShowTimeAndRaceOverOpensGame() {
        // 3599 seconds is one second short of an hour, so the hours group stays 00 and the rest
        // reads 59:59.
        server.answer("getusertime", "success;3599;1;");
        ReklamaActivity ads = open(ReklamaActivity.class, "userId", "7");
        waitUntil(() -> !text(ads, R.id.textView_ReklamaActivity_UserTime).isEmpty());
        assertEquals("000:00:59:59", text(ads, R.id.textView_ReklamaActivity_UserTime));
        assertEquals("getusertime;7;", server.requests.get(0));
        waitUntil(() -> server.closed.contains("getusertime;7;"));

        server.answer("getusertime", "success;0;0;");
        clickOk();
        assertEquals("7", opened(ads, GameActivity.class).getStringExtra("userId"));
    }

    @Test
    public void leftScreensStopPolling() {
        // answer returns the server, so replies for both request kinds are set in one chain.
        server.answer("getusertime", "success;65;1;").answer("getracers", "success;");
        Intent intent = new Intent().putExtra("userId", "7");
        ActivityController<RacersActivity> racers = Robolectric.buildActivity(RacersActivity.class, intent).setup();
        ActivityController<ReklamaActivity> ads = Robolectric.buildActivity(ReklamaActivity.class, intent).setup();
        // Three requests cover each screen's first round: getusertime and getracers from
        // RacersActivity, and getusertime from ReklamaActivity.
        waitUntil(() -> server.requests.size() >= 3);
        racers.destroy();
        ads.destroy();
        // The short pause lets requests already in flight land before the count is taken. The two
        // seconds after it must add no request at all.
        pause(300);
        int polled = server.requests.size();
        pause(2000);
        assertEquals(polled, server.requests.size());
    }

    @Test
    public void looserShowsTimeAndPlaceAndBackOpensMain() {
        // 3725 seconds is 1 h 2 min 5 s, giving 000:01:02:05. The place comes straight from the
        // extra.
        LooserActivity looser = open(LooserActivity.class, "userId", "7", "time", "3725", "place", "2");
        assertEquals("000:01:02:05", text(looser, R.id.textView_LooserActivity_UserTime));
        assertEquals("У ВАС 2 МЕСТО", text(looser, R.id.textView_LooserActivity_UserPlace));
        // Back must open MainActivity with the userId and finish this screen, not just return to
        // the previous one.
        looser.onBackPressed();
        assertEquals("7", opened(looser, MainActivity.class).getStringExtra("userId"));
        assertTrue(looser.isFinishing());

        WinnerActivity winner = open(WinnerActivity.class, "userId", "7");
        winner.onBackPressed();
        assertEquals("7", opened(winner, MainActivity.class).getStringExtra("userId"));
        assertTrue(winner.isFinishing());
    }
}
