// Stand-in for the appcompat support library's ActionBar (android.support.v7.app),
// which no registry reached here serves: only what the app calls, handed on to the framework's action bar.
package android.support.v7.app;

public class ActionBar {

    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setElevation(float elevation) {
        actionBar.setElevation(elevation);
    }

    public void setDisplayOptions(int options) {
        actionBar.setDisplayOptions(options);
    }

    public void setCustomView(int resId) {
        actionBar.setCustomView(resId);
    }

    public void hide() {
        actionBar.hide();
    }
}
