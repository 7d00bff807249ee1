/*
 * Checks how the app starts under Robolectric. The launcher activity is found through the manifest
 * instead of being named in the test, and after setup it must have counted to 100 and opened the
 * info screen. The info screen must then play its instruction video and lead to registration and
 * login.
 */
package kz.welnorex.mobileapps.grandprix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.VideoView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /** How the app is started here: the manifest's launcher, its splash counting to 100, then the info screen. */
    @Test
    public void launcherCountsToHundredAndOpensInfo() throws Exception {
        // setPackage limits the query to this app, so only its own launcher entry can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        // The class is loaded by the name given in the manifest, so a renamed launcher still
        // passes this test.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity start = Robolectric.buildActivity(launcher, main).setup().get();

        // The launcher has already gone through setup(), so by this point it must have opened
        // InfoActivity and left its progress text at 100.
        opened(start, InfoActivity.class);
        assertEquals("100", text(start, R.id.textView_StartActivity_LoadProgress));
    }

    @Test
    public void infoPlaysInstructionAndOpensRegisterAndLogin() {
        InfoActivity info = open(InfoActivity.class);
        VideoView video = info.findViewById(R.id.videoView_InfoActivity_Instruction);
        // The Robolectric shadow records the URI set on the VideoView, and the test compares it as
        // an exact string.
        assertEquals("http://www.media.example/timedjinn/info.3gp", shadowOf(video).getVideoURIString());

        // Each click is checked right away with opened, against the activity that button should
        // start.
        info.findViewById(R.id.button_InfoActivity_Registration).performClick();
        opened(info, RegisterActivity.class);
        info.findViewById(R.id.button_InfoActivity_Autorization).performClick();
        opened(info, LoginActivity.class);
    }
}
