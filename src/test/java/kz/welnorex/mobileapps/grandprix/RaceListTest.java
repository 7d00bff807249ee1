/*
 * Tests the main screen's race pager and menu, the race info screen and the personal race offer
 * against the fake server. Each screen sends its request with user id 7, shows values parsed from
 * the scripted answer, and on accept sends the next request and opens the next screen carrying the
 * user id.
 */
package kz.welnorex.mobileapps.grandprix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RaceListTest extends AppTest {

    @Test
    public void mainShowsRacesAndAcceptOpensTheShownRace() {
        // Each race record starts with an arrow and holds its id and start date.
        server.answer("getraces", "success;->1;24.12.2026 18:00;->2;31.12.2026 20:00;");
        MainActivity main = open(MainActivity.class, "userId", "7");
        ViewPager pager = main.findViewById(R.id.viewPager_MainActivity_RaceList);
        // Waits until the pager has built both pages from the answer.
        waitUntil(() -> pager.getChildCount() == 2);
        assertEquals("getraces;7;", server.requests.get(0));
        assertEquals("24.12.2026 18:00", text(main, R.id.textView_RaceListItem_StartDateTime));

        // Accept opens the race on the page shown, at first race 1.
        main.findViewById(R.id.button_MainActivity_AcceptRace).performClick();
        Intent info = opened(main, RaceInfoActivity.class);
        assertEquals("1", info.getStringExtra("raceId"));
        assertEquals("7", info.getStringExtra("userId"));

        // After the swipe the second page is current, so accept now passes race id 2.
        swipeLeft(pager);
        main.findViewById(R.id.button_MainActivity_AcceptRace).performClick();
        assertEquals("2", opened(main, RaceInfoActivity.class).getStringExtra("raceId"));
    }

    /** A finger dragged from the right edge across the whole page, as a user turns to the next race. */
    static void swipeLeft(View view) {
        // The finger moves along the middle of the view's height.
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Starts 10 px inside the right edge, then moves in 20 px steps to 100 px past the left
        // edge. Each event's time grows with the distance covered, so for a 320 px wide view the
        // moves run from 30 to 410 ms after the start and the lift comes at 500 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, 0));
        for (int x = view.getWidth() - 30; x >= -100; x -= 20)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + view.getWidth() - x, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, -100, y, 0));
    }

    @Test
    public void mainOpensPurchaseAndMenuScreens() {
        server.answer("getraces", "success;");
        MainActivity main = open(MainActivity.class, "userId", "7");
        // With no races, accept starts nothing.
        main.findViewById(R.id.button_MainActivity_AcceptRace).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.imageButton_MainActivity_PurchaseRase).performClick();
        assertEquals("7", opened(main, RaceActivity.class).getStringExtra("userId"));

        // Each menu item is matched, in order, with the screen it must start.
        int[] items = {R.id.personal_account, R.id.current_race, R.id.my_messages, R.id.qr_code,
                R.id.direct_link, R.id.grand_prix, R.id.my_settings};
        Class<?>[] screens = {AccountActivity.class, GameActivity.class, MessagesActivity.class, QRCodeActivity.class,
                LinkActivity.class, GrandprixActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void raceInfoShowsTimeAndAcceptJoinsTheRace() {
        // The race time 3725 seconds shows as 1 hour, 2 minutes and 5 seconds.
        server.answer("getraceinfo", "success;3725;").answer("acceptrace", "success;");
        RaceInfoActivity info = open(RaceInfoActivity.class, "userId", "7", "raceId", "2");
        waitUntil(() -> !text(info, R.id.textView_RaceInfoActivity_RaceTime).isEmpty());
        assertEquals("000:01:02:05", text(info, R.id.textView_RaceInfoActivity_RaceTime));
        // The request carries the user id and then the race id from the intent.
        assertEquals("getraceinfo;7;2;", server.requests.get(0));

        info.findViewById(R.id.button_RaceInfoActivity_AcceptRace).performClick();
        assertEquals("7", opened(info, GameActivity.class).getStringExtra("userId"));
        assertEquals("acceptrace;7;2;", server.requests.get(1));
    }

    @Test
    public void personalRaceShowsOfferAndAcceptBuysIt() {
        // After success come the race id 101, the price 500, the time 1800 seconds and four image
        // names.
        server.answer("getprace", "success;101;500;1800;a.jpg;b.jpg;c.jpg;d.jpg;").answer("acceptprace", "success;");
        RaceActivity race = open(RaceActivity.class, "userId", "7");
        waitUntil(() -> race.adapter.getCount() == 4);
        assertEquals("getprace;7;", server.requests.get(0));
        assertEquals("500 T", text(race, R.id.textView_RaceActivity_RacePrice));
        // 1800 seconds are 30 minutes.
        assertEquals("000:00:30:00", text(race, R.id.textView_RaceActivity_RaceTime));
        assertEquals("d.jpg", race.images.get(3).imagePath);

        race.findViewById(R.id.button_RaceActivity_AcceptRace).performClick();
        assertEquals("7", opened(race, GameActivity.class).getStringExtra("userId"));
        // The purchase sends the race id taken from the getprace answer, not one from the intent.
        assertEquals("acceptprace;7;101;", server.requests.get(1));
    }
}
