/*
 * Builds the register call: name and regId become form fields of a POST to the register action,
 * queued on the app's single Volley queue. The caller's listeners receive either the raw reply or
 * the error.
 */
package com.belsalix.odoq.controller;

import android.content.Context;

import com.android.volley.Response;
import com.belsalix.odoq.util.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public class RegistrationService {

    /**
     * Posts register with the name and the push registration id; the listeners get the reply.
     */
    public static void register(Context context, String name, String regId, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("regId", regId);
        // Returns at once; nothing here waits for the reply or retries.
        RequestManager.getInstance(context).addToQueue(new ApiRequest("register", params, listener, errorListener));
    }

}
