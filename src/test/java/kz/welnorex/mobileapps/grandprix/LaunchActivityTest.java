/*
 * Tests the race screen: the user's time shown from getusertime, raindrops whose tap sends their
 * action, the end of the race leading to the loser or winner screen, and rain and polling stopping
 * once the screen is destroyed. Each test scripts answers on the fake server and swaps them while
 * the screen runs to drive it from one state to the next.
 */
package kz.welnorex.mobileapps.grandprix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The race itself. Its rain timer runs until the screen is destroyed, so the build runs this class in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest extends AppTest {

    /**
     * Opens the race with its screen laid out before the first drop falls, as a device does: the rain takes
     * its width from the screen, and Robolectric lays the screen out only once the activity is visible.
     */
    static ActivityController<LaunchActivity> openRace() {
        // Only create runs here, so the screen can be given a size before start and resume begin
        // the rain.
        ActivityController<LaunchActivity> race = Robolectric.buildActivity(LaunchActivity.class,
                new Intent().putExtra("userId", "7")).create();
        View screen = race.get().getWindow().getDecorView();
        // A fixed 320 × 470 size gives the rain a nonzero width to place drops in.
        screen.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(470, MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 470);
        return race.start().postCreate(null).resume().visible();
    }

    @Test
    public void raceShowsTimeSendsTappedActionsAndEndsAtTheLooserScreen() {
        // The time 3725 seconds shows as 1 hour, 2 minutes and 5 seconds.
        server.answer("getusertime", "success;3725;1;").answer("sendaction", "success;");
        LaunchActivity launch = openRace().get();
        waitUntil(() -> !text(launch, R.id.textView_LaunchActivity_UserTime).isEmpty());
        assertEquals("000:01:02:05", text(launch, R.id.textView_LaunchActivity_UserTime));
        assertEquals("getusertime;7;", server.requests.get(0));
        // The fake server records a request as closed when the app shuts the connection after
        // reading the answer.
        waitUntil(() -> server.closed.contains("getusertime;7;"));

        waitUntil(() -> !launch.tears.isEmpty());
        RainTear tear = launch.tears.get(0);
        long t = SystemClock.uptimeMillis();
        // A tap at the drop's own position must send that drop's action and show it as the current
        // one.
        launch.drawRain.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, tear.x, tear.y, 0));
        waitUntil(() -> server.requests.contains("sendaction;7;" + tear.function + ";"));
        assertEquals(tear.function, text(launch, R.id.textView_LaunchActivity_CurrentAction));

        // A time of 0 ends the race; the status answer's first field 0 leads to the loser screen,
        // carrying time 3725 and place 2.
        server.answer("getusertime", "success;0;0;").answer("getracestatus", "success;0;3725;2;");
        assertEquals("Гонка завершена", message());
        clickOk();
        Intent looser = opened(launch, LooserActivity.class);
        assertEquals("3725", looser.getStringExtra("time"));
        assertEquals("2", looser.getStringExtra("place"));
        assertEquals("7", looser.getStringExtra("userId"));
        assertTrue(server.requests.contains("getracestatus;7;"));

        launch.onBackPressed();
        assertEquals("7", opened(launch, MainActivity.class).getStringExtra("userId"));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void leftRaceStopsItsRainAndPolling() {
        server.answer("getusertime", "success;3725;1;");
        ActivityController<LaunchActivity> race = openRace();
        LaunchActivity launch = race.get();
        waitUntil(() -> !launch.tears.isEmpty() && !server.requests.isEmpty());
        // After destroy, the 300 ms pause lets requests already under way finish; from then on
        // neither the drop's height nor the request count may change.
        race.destroy();
        pause(300);
        int polled = server.requests.size(), drop = launch.tears.get(0).y;
        pause(1500);
        assertEquals(drop, launch.tears.get(0).y);
        assertEquals(polled, server.requests.size());
    }

    @Test
    public void winnerEndsAtTheWinnerScreen() {
        // A status whose first field is 1 leads to the winner screen once OK is pressed.
        server.answer("getusertime", "success;0;0;").answer("getracestatus", "success;1;3725;1;");
        LaunchActivity launch = openRace().get();
        clickOk();
        assertEquals("7", opened(launch, WinnerActivity.class).getStringExtra("userId"));
    }

    @Test
    public void everyActionCanFall() {
        String[] funcs = {"05S", "25S", "50S", "01M", "05M", "01R", "02R", "03R", "01Z", "05Z", "15Z"};
        for (String function : funcs) {
            int tries = 0;
            // Each new drop picks its action at random, so every one of the 11 actions must turn
            // up within 2000 drops.
            while (!new RainTear(0, 0).function.equals(function))
                assertTrue(function + " never falls", ++tries < 2000);
        }
    }
}
