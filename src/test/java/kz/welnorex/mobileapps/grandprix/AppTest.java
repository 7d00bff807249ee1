package kz.welnorex.mobileapps.grandprix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** What every test of a job shares: the fake server, and waiting for the app's tasks to come back. */
abstract class AppTest {

    /**
     * A new server per test, so requests and answers never carry over between tests.
     */
    FakeServer server;

    @Before
    public void startServer() throws Exception {
        server = new FakeServer();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /**
     * Extras come as key, value pairs; an odd count throws on extras[i + 1]. setup() runs the
     * activity through to visible.
     */
    static <T extends Activity> T open(Class<T> activityClass, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, as the app's background tasks and timers come back. */
    static void waitUntil(BooleanSupplier condition) {
        // Ten seconds of wall time before the wait fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advances the paused main looper by 20 ms per round so posted timers fire; the sleep
            // lets socket threads progress in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run for a while, its tasks and timers coming back. */
    static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Only true once millis of wall time have passed, with the looper running meanwhile; 10000
        // or more hits waitUntil's time limit first.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the screen that the activity opens, and checks which one it is. */
    static Intent opened(Activity activity, Class<? extends Activity> expected) {
        // peek leaves the intent in place; getNext consumes it, so the next call waits for a new
        // screen.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the app's own dialog (not its progress dialog) and gives it back. */
    static AlertDialog dialog() {
        // Only the support-library kind counts, so a progress dialog shown meanwhile is not taken
        // for the app's answer.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof android.support.v7.app.AlertDialog);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    static void clickOk() {
        // The app's dialogs carry their OK on the negative button.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
