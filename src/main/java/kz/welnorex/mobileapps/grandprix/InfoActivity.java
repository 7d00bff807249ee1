/*
 * Entry screen for users who are not signed in. It plays an instruction video streamed from a web
 * address and offers two buttons that open registration or login. The action bar shows the shared
 * custom layout with no shadow.
 */
package kz.welnorex.mobileapps.grandprix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_custom2);
        }

        VideoView vvInstruction = (VideoView) findViewById(R.id.videoView_InfoActivity_Instruction);
        // The video streams from a remote address and starts playing as soon as the screen is
        // created, without waiting for user input.
        vvInstruction.setVideoURI(Uri.parse("http://www.media.example/timedjinn/info.3gp"));
        vvInstruction.requestFocus(0);
        vvInstruction.start();

        Button btnRegistration = (Button) findViewById(R.id.button_InfoActivity_Registration);
        btnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenRegisterActivity();
            }
        });

        Button btnAutorization = (Button) findViewById(R.id.button_InfoActivity_Autorization);
        btnAutorization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenLoginActivity();
            }
        });
    }

    /**
     * Since super is never called, the back key leaves this activity open; the user leaves only
     * through one of the two buttons.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * Both screens are started on top of this one without finishing it, so returning from them
     * lands here again.
     */
    void OpenRegisterActivity(){
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    void OpenLoginActivity(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
}
