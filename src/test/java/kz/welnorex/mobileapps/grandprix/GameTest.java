/*
 * Tests the current race screen. A getcurrentrace answer either lists the images of a race that
 * has not started, starts the race screen directly, or says the user is in no race. Start stays on
 * this screen while the server answers msg, and opens the race once it answers success.
 */
package kz.welnorex.mobileapps.grandprix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends AppTest {

    @Test
    public void currentRaceShowsItsImagesAndStartOpensLaunch() {
        // After success come a flag, the race id 101, a zero, and four image names.
        server.answer("getcurrentrace", "success;1;101;0;a.jpg;b.jpg;c.jpg;d.jpg;").answer("startrace", "msg;Гонка ещё не открыта;");
        GameActivity game = open(GameActivity.class, "userId", "7");
        waitUntil(() -> game.adapterImages.getCount() == 4);
        assertEquals("getcurrentrace;7;", server.requests.get(0));
        // With this answer each image name is prefixed by the prace folder.
        assertEquals("prace/d.jpg", game.images.get(3).imagePath);

        game.findViewById(R.id.button_GameActivity_StartGame).performClick();
        // OK closes the dialog; the short pause then shows that no screen was started.
        clickOk();
        pause(100);
        assertNull(shadowOf(game).getNextStartedActivity());
        // The answer is replaced while the screen stays open; the fake server reads answers when
        // each request arrives.
        server.answer("startrace", "success;");
        game.findViewById(R.id.button_GameActivity_StartGame).performClick();
        assertEquals("7", opened(game, LaunchActivity.class).getStringExtra("userId"));
        // The third request, after getcurrentrace and the refused start.
        assertEquals("startrace;7;", server.requests.get(2));
    }

    @Test
    public void startedRaceOpensLaunchWithItsImage() {
        // With the last field 1 the screen goes on to the race at once, showing a single image
        // named after the race id 2.
        server.answer("getcurrentrace", "success;0;2;1;");
        GameActivity game = open(GameActivity.class, "userId", "7");
        opened(game, LaunchActivity.class);
        assertEquals(1, game.images.size());
        assertEquals("races/2.jpg", game.images.get(0).imagePath);
    }

    @Test
    public void noCurrentRaceSaysSoAndOkOpensMain() {
        server.answer("getcurrentrace", "success;0;0;0;");
        GameActivity game = open(GameActivity.class, "userId", "7");
        // All zeros get this message; OK then leads back to the main screen with the same user id.
        assertEquals("Вы не участвуете в гонке", message());
        clickOk();
        assertEquals("7", opened(game, MainActivity.class).getStringExtra("userId"));
    }
}
