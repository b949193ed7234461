/*
 * Chooses the start path from the stored name. With a stored name, onCreate registers it at once
 * and sets no layout. With none, the name screen is shown and the start button registers what was
 * typed. A success reply stores the name, builds the Subscriber that other screens read from
 * AppController, opens ListActivity and closes this screen. Any other status, or a reply that
 * cannot be parsed, only shows a toast and leaves the user here.
 */
package com.belsalix.odoq.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsalix.odoq.R;
import com.belsalix.odoq.controller.AccountStore;
import com.belsalix.odoq.controller.ApiErrorListener;
import com.belsalix.odoq.controller.AppController;
import com.belsalix.odoq.controller.RegistrationService;
import com.belsalix.odoq.model.Subscriber;
import com.belsalix.odoq.model.TransferData;
import com.belsalix.odoq.util.StringUtils;

import java.io.IOException;

/**
 * The launcher: registers the stored name, or asks for one first, then opens the question list.
 */
public class SplashActivity extends ActionBarActivity {

    private EditText editTextName;

    private void register(final String name) {
        // Whatever regId is stored, possibly nothing, is sent as is and kept on the Subscriber.
        final String regId = AccountStore.getRegId(this);

        RegistrationService.register(this, name, regId, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                try {
                    TransferData data = AppController.getInstance().getObjectMapper().readValue(result, TransferData.class);
                    if (data.status == TransferData.CODE_SUCCESS) {
                        // A typed name is stored only after the server accepts it, so a refused
                        // name is not remembered.
                        AccountStore.saveUserName(SplashActivity.this, name);
                        Subscriber subscriber = new Subscriber();
                        subscriber.name = name;
                        subscriber.regId = regId;
                        AppController.getInstance().subscriber = subscriber;

                        startActivity(new Intent(SplashActivity.this, ListActivity.class));
                        // finish takes the splash off the back stack, so pressing back on the list
                        // does not return here.
                        finish();
                    } else {
                        Toast.makeText(SplashActivity.this, data.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    Toast.makeText(SplashActivity.this, R.string.message_register_error_json, Toast.LENGTH_SHORT).show();
                }
            }

        }, new ApiErrorListener(this));
    }

    /**
     * The start button: an empty name is refused and nothing is sent.
     */
    public void onClick(View v) {
        // Trimmed first, so surrounding spaces are neither sent nor saved, and a name of only
        // spaces counts as empty.
        String name = editTextName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.message_name_empty, Toast.LENGTH_SHORT).show();
        } else {
            register(name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userName = AccountStore.getUserName(this);
        if (StringUtils.isEmpty(userName)) {
            setContentView(R.layout.activity_splash);
            editTextName = (EditText) findViewById(R.id.editTextName);
        } else {
            // In this branch the screen has no content view while the request runs, so a failure
            // leaves it blank with only a toast.
            register(userName);
        }
    }

}
