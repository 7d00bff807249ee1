/*
 * Lets the user view and change the account fields kept on the server. onCreate shows the progress
 * dialog and starts TJGetUserData, which sends "getuser;id;" and, on a success reply, fills the
 * login, email, phone and password fields. The save button rejects any ';', shows progress again
 * and starts TJSetUserData with all four fields. That task sends "setuser;..." and reports the
 * outcome through the shared dialog builder. Each task opens its own TCP connection on port 5570,
 * reads one reply of up to 256 bytes and dismisses the progress dialog in onPostExecute.
 */
package kz.welnorex.mobileapps.grandprix;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.net.Socket;

public class SettingsActivity extends AppCompatActivity {

    ProgressDialog pdlg;
    AlertDialog adlg;
    AlertDialog.Builder adlgBuilder;

    EditText etLogin;
    EditText etEmail;
    EditText etPhone;
    EditText etPass;

    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        pdlg=new ProgressDialog(SettingsActivity.this);
        pdlg.setTitle(R.string.app_name);
        pdlg.setMessage("Обновление...");
        // Shared by the load task and the save task; each cancels it when its reply is handled.
        pdlg.setCancelable(false);

        adlgBuilder = new AlertDialog.Builder(SettingsActivity.this);
        adlgBuilder.setTitle(R.string.app_name);
        adlgBuilder.setCancelable(false);
        // OK only closes the dialog, and the screen stays open whatever the outcome.
        adlgBuilder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        userId = getIntent().getStringExtra("userId");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_custom2);
        }

        etLogin = (EditText) findViewById(R.id.editText_SettingsActivity_Login);
        etEmail = (EditText) findViewById(R.id.editText_SettingsActivity_Email);
        etPhone = (EditText) findViewById(R.id.editText_SettingsActivity_Phone);
        etPass = (EditText) findViewById(R.id.editText_SettingsActivity_Pass);

        // The non-cancelable progress dialog covers the form until the load task dismisses it.
        pdlg.show();
        TJGetUserData tj = new TJGetUserData(userId);
        tj.execute();

        Button btnSaveData = (Button) findViewById(R.id.button_SettingsActivity_SaveData);
        btnSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pdlg.show();
                String login = etLogin.getText().toString();
                String email = etEmail.getText().toString();
                String phone = etPhone.getText().toString();
                String pass = etPass.getText().toString();
                // The request joins fields with ';', so a ';' inside any of them would shift the
                // fields the server receives; checking the joined text catches it in any field.
                if ((login + email + phone + pass).contains(";")) {
                    pdlg.cancel();
                    adlgBuilder.setMessage("Недопустимый символ ;");
                    adlg = adlgBuilder.create();
                    adlg.show();
                    return;
                }

                // A new task per press, since an AsyncTask instance can run only once.
                TJSetUserData tj = new TJSetUserData(userId, login, email, phone, pass);
                tj.execute();
            }
        });

    }

    private class TJSetUserData extends AsyncTask<Void, Void, Void> {

        String userId;
        String login;
        String email;
        String phone;
        String pass;
        Socket s;
        String response;

        TJSetUserData(String _userId, String _login, String _email, String _phone, String _pass){
            userId = _userId;
            login = _login;
            email = _email;
            phone = _phone;
            pass = _pass;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                s = new Socket(getString(R.string.server_address), 5570);

                // Field order is id, login, email, phone, password, each followed by ';'.
                String request = "setuser;" + userId + ";" + login + ";" + email + ";" + phone + ";" + pass + ";";
                s.getOutputStream().write(request.getBytes());

                byte[] bytes = new byte[256];
                // One read only, so a reply longer than 256 bytes is cut at that length.
                int length = s.getInputStream().read(bytes);

                response = new String(bytes, 0, length);

            } catch (Exception e){
                e.printStackTrace();
            } finally {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param){
            pdlg.cancel();

            // After a connection failure response is null, becomes "", and ends in the
            // unknown-error dialog.
            if (response == null) response = "";
            String[] data = response.split(";");
            String answer = data[0];

            // Обработка полученного ответа

            if(answer.equals("msg")){
                // A "msg" reply carries server text in its second field.
                adlgBuilder.setMessage(data[1]);
                adlg = adlgBuilder.create();
                adlg.show();
            } else if (answer.equals("success")){
                adlgBuilder.setMessage("Данные сохранены");
                adlg = adlgBuilder.create();
                adlg.show();
            } else {
                adlgBuilder.setMessage("Неизвестная ошибка");
                adlg = adlgBuilder.create();
                adlg.show();
            }

        }
    }
    /**
     * Loads the stored account fields to prefill the form.
     */
    private class TJGetUserData extends AsyncTask<Void, Void, Void> {

        String userId;
        Socket s;
        String response;

        TJGetUserData(String _userId){
            userId = _userId;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                s = new Socket(getString(R.string.server_address), 5570);

                String request = "getuser;" + userId + ";";
                s.getOutputStream().write(request.getBytes());

                byte[] bytes = new byte[256];
                int length = s.getInputStream().read(bytes);

                response = new String(bytes, 0, length);

            } catch (Exception e){
                e.printStackTrace();
            } finally {
                try { if (s != null) s.close(); } catch (Exception e) { e.printStackTrace(); }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param){
            // Dismissed before parsing so the form becomes usable whatever the reply.
            pdlg.cancel();

            if (response == null) response = "";
            // A success reply is expected as "success;login;email;phone;pass;", filling the four
            // fields in that order.
            String[] data = response.split(";");
            String answer = data[0];

            // Обработка полученного ответа

            if(answer.equals("msg")){
                adlgBuilder.setMessage(data[1]);
                adlg = adlgBuilder.create();
                adlg.show();
            } else if (answer.equals("success")){
                etLogin.setText(data[1]);
                etEmail.setText(data[2]);
                etPhone.setText(data[3]);
                etPass.setText(data[4]);
            } else {
                adlgBuilder.setMessage("Неизвестная ошибка");
                adlg = adlgBuilder.create();
                adlg.show();
            }

        }
    }
}
