/*
 * Asks the server for the user's races and shows them as pages in a ViewPager. It opens other
 * screens from two buttons and the options menu, passing the user id where those screens take it.
 * The race list is one ArrayList shared with RaceListAdapter. TJGetRaces fills it on the UI thread
 * in onPostExecute and then tells the adapter to refresh. racePosition follows the pager's
 * scrolling and decides which race the accept button opens.
 */
package kz.welnorex.mobileapps.grandprix;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    String userId;
    ProgressDialog pdlg;
    AlertDialog.Builder adlgBuilder;
    AlertDialog adlg;
    /**
     * Filled only by TJGetRaces.onPostExecute. The same list object is handed to the adapter, so
     * adding to it and calling notifyDataSetChanged updates the pager.
     */
    ArrayList<RaceItem> races;
    RaceListAdapter adapter;
    /**
     * Index of the page being shown, starting at 0 for the first race; read by
     * OpenRaceInfoActivity.
     */
    int racePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        pdlg = new ProgressDialog(this);
        pdlg.setTitle(R.string.app_name);
        pdlg.setMessage("Поиск гонок...");
        pdlg.setCancelable(false);

        adlgBuilder = new AlertDialog.Builder(this);
        adlgBuilder.setTitle(R.string.app_name);
        adlgBuilder.setCancelable(false);
        adlgBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Comes from the calling screen's "userId" extra and must be set before the race request
        // below is built.
        userId = getIntent().getStringExtra("userId");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_custom);
        }

        ViewPager vpRaceList = (ViewPager)findViewById(R.id.viewPager_MainActivity_RaceList);
        races = new ArrayList<RaceItem>();
        adapter = new RaceListAdapter(getSupportFragmentManager(), races);
        vpRaceList.setAdapter(adapter);
        vpRaceList.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the index of the leftmost page being shown, so during a
                // swipe this can still hold the page being left until the scroll settles.
                racePosition = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The progress dialog stays up, not cancelable, until TJGetRaces cancels it in
        // onPostExecute.
        pdlg.show();
        TJGetRaces tjGetRaces = new TJGetRaces(userId);
        tjGetRaces.execute();

        ImageButton btnPurchaseRace = (ImageButton)findViewById(R.id.imageButton_MainActivity_PurchaseRase);
        btnPurchaseRace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenRaceActivity();
            }
        });

        Button btnAcceptRace = (Button)findViewById(R.id.button_MainActivity_AcceptRace);
        btnAcceptRace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenRaceInfoActivity();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the selection; other ids go to the superclass.
        boolean result;
        int id = item.getItemId();
        switch (id){
            case R.id.personal_account:
                OpenAccountActivity();
                result = true;
                break;
            case R.id.current_race:
                OpenGameActivity();
                result = true;
                break;
            case R.id.my_messages:
                OpenMessagesActivity();
                result = true;
                break;
            case R.id.qr_code:
                OpenQRCodeActivity();
                result = true;
                break;
            case R.id.direct_link:
                OpenLinkActivity();
                result = true;
                break;
            case R.id.grand_prix:
                OpenGrandprixActivity();
                result = true;
                break;
            case R.id.my_settings:
                OpenSettingsActivity();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    void OpenRaceActivity()
    {
        Intent intent = new Intent(this, RaceActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenRaceInfoActivity()
    {
        // Before races arrive, or when the server sends none, the tap is ignored, since get would
        // have no element to return.
        if (races.isEmpty()) return;
        Intent intent = new Intent(this, RaceInfoActivity.class);
        intent.putExtra("userId", userId);
        // The race on the current page is sent as "raceId" together with the user id.
        String raceId = races.get(racePosition).id;
        intent.putExtra("raceId", raceId);
        startActivity(intent);
    }

    void OpenGameActivity()
    {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    void OpenAccountActivity()
    {
        Intent intent = new Intent(this, AccountActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    /**
     * The messages, QR code, link and Grand Prix screens open without a user id; the race, game,
     * account and settings screens get the "userId" extra.
     */
    void OpenMessagesActivity()
    {
        Intent intent = new Intent(this, MessagesActivity.class);
        startActivity(intent);
    }

    void OpenQRCodeActivity()
    {
        Intent intent = new Intent(this, QRCodeActivity.class);
        startActivity(intent);
    }

    void OpenLinkActivity()
    {
        Intent intent = new Intent(this, LinkActivity.class);
        startActivity(intent);
    }

    void OpenGrandprixActivity()
    {
        Intent intent = new Intent(this, GrandprixActivity.class);
        startActivity(intent);
    }

    void OpenSettingsActivity()
    {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    private class TJGetRaces extends AsyncTask<Void, Void, Void>
    {
        Socket s;
        String userId;
        String response;

        TJGetRaces(String _userId) {
            userId = _userId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                s = new Socket(getString(R.string.server_address), 5570);
                // Requests the races for this user; for user 42 it sends "getraces;42;".
                s.getOutputStream().write(("getraces;" + userId + ";").getBytes());
                byte[] bytes = new byte[256];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int length;
                // Unlike the login reply, this one is read until the server closes the connection,
                // so lists longer than 256 bytes arrive whole. out.toString decodes with the
                // platform's default charset.
                while ((length = s.getInputStream().read(bytes)) != -1)
                    out.write(bytes, 0, length);
                response = out.toString();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            pdlg.cancel();
            // no answer from the server is reported as an unknown error
            if (response == null) response = "";
            String[] data = response.split(";");
            String answer = data[0];
            if (answer.equals("msg")) {
                adlgBuilder.setMessage(data[1]);
                adlg = adlgBuilder.create();
                adlg.show();
            }
            else if (answer.equals("success")) {
                // After "success", each race follows a "->" as a ';'-separated pair. For example,
                // "success;->7;A;->9;B;" splits into "success;", "7;A;" and "9;B;". The loop
                // starts at index 1, skipping the header, and adds items built from 7,A and 9,B.
                String[] racesList = response.split("->");
                for (int i = 1; i <= racesList.length - 1; i++) {
                    String[] raceItemData = racesList[i].split(";");
                    races.add(new RaceItem(raceItemData[0], raceItemData[1]));
                }
                adapter.notifyDataSetChanged();
            }
            else {
                adlgBuilder.setMessage("Неизвестная ошибка");
                adlg = adlgBuilder.create();
                adlg.show();
            }
        }
    }
}
