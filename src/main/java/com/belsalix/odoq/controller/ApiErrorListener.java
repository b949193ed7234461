/*
 * Shared Volley error callback: it logs the error under the app's debug tag and shows one short
 * generic network toast, whatever the failure was.
 */
package com.belsalix.odoq.controller;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belsalix.odoq.R;
import com.belsalix.odoq.util.Logger;

/**
 * Toasts a request that failed: no connection, a time-out or an HTTP error.
 */
public class ApiErrorListener implements Response.ErrorListener {

    private final Context context;

    public ApiErrorListener(Context context) {
        this.context = context;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log("request failed: " + error);
        // The kind of failure is not shown to the user; only the log keeps it.
        Toast.makeText(context, R.string.message_network_error, Toast.LENGTH_SHORT).show();
    }

}
