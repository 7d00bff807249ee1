/*
 * Shows a user's race time and place, both received as intent extras. When Back is pressed it
 * returns to MainActivity with the same user id.
 */
package kz.welnorex.mobileapps.grandprix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class LooserActivity extends AppCompatActivity {

    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_looser);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        String time = getIntent().getStringExtra("time");
        String place = getIntent().getStringExtra("place");
        userId = getIntent().getStringExtra("userId");

        TextView tvUserTime = (TextView)findViewById(R.id.textView_LooserActivity_UserTime);
        // The "time" extra is whole seconds, split into hours, minutes and seconds, each padded to
        // two digits. For example, 3725 gives min 62 and hour 1, then 62-60=2 minutes and
        // 3725-3720=5 seconds, shown as "000:01:02:05". Hours of 100 or more print with three
        // digits.
        int userTime = Integer.valueOf(time);
        float _min = (float)userTime / 60;
        int min = (int)Math.floor(_min);
        int hour = min / 60;
        String r_hour = String.valueOf(hour);
        if (r_hour.length() == 1) {
            r_hour = "0" + r_hour;
        }
        String r_min = String.valueOf(min - hour * 60);
        if (r_min.length() == 1) {
            r_min = "0" + r_min;
        }
        String r_sec = String.valueOf(userTime - min * 60);
        if (r_sec.length() == 1) {
            r_sec = "0" + r_sec;
        }
        String resultTime = "000:" + r_hour + ":" + r_min + ":" + r_sec;
        tvUserTime.setText(resultTime);

        TextView tvUserPlace = (TextView)findViewById(R.id.textView_LooserActivity_UserPlace);
        tvUserPlace.setText("У ВАС " + place + " МЕСТО");
    }

    @Override
    public void onBackPressed() {
        OpenMainActivity();
        // Finishing removes this screen, so Back from the MainActivity just opened does not return
        // here.
        finish();
    }

    void OpenMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }
}
