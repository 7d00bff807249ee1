/*
 * Shows the winner screen with its action bar hidden and keeps the user id it was opened with, so
 * that pressing back returns to the main screen for the same user.
 */
package kz.welnorex.mobileapps.grandprix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class WinnerActivity extends AppCompatActivity {

    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        userId = getIntent().getStringExtra("userId");
    }

    @Override
    public void onBackPressed() {
        // Back opens a fresh main screen carrying the user id instead of returning to the screen
        // that started this one, and finish() then drops this screen from the stack.
        OpenMainActivity();
        finish();
    }

    void OpenMainActivity()
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }
}
