/*
 * Splash screen that counts from 0 to 100 on screen and then opens InfoActivity. A Timer ticks
 * every 25 ms, so the count reaches 100 after about 2.5 seconds. Each tick increments loadProgress
 * on the timer thread and posts the label update to the UI thread.
 */
package kz.welnorex.mobileapps.grandprix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends AppCompatActivity {

    Timer timer;
    TextView tvLoadProgress;
    int loadProgress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        tvLoadProgress = (TextView) findViewById(R.id.textView_StartActivity_LoadProgress);

        tvLoadProgress.setText(String.valueOf(loadProgress));

        TimerTask timerTask = new TimerTask() {
            // Связка таймера и тред-таска
            public void run() {
                loadProgress++;
                // Ticks that land after the count passes 100 post nothing.
                if (loadProgress < 101){
                    runOnUiThread (new Runnable() {
                        public void run() {
                            UpdateLoadProgress();
                        }
                    });
                }


            }
        };
        timer = new Timer();
        // По сути инициализация таймера
        timer.schedule(timerTask,25,25);

    }

    void UpdateLoadProgress(){
        tvLoadProgress.setText(String.valueOf(loadProgress));
        // Nulling the timer on the first update at 100 stops any later posted update from starting
        // InfoActivity a second time.
        if (loadProgress >= 100 && timer != null){
            timer.cancel();
            timer = null;
            Intent intent = new Intent(this, InfoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the count if the screen closes before it reaches 100.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
