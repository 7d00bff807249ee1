// Stand-in for the appcompat support library's AppCompatActivity (android.support.v7.app),
// which no registry reached here serves: only what the app calls, handed on to support-v4 and the framework.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
