/*
 * Every call to the server goes through this StringRequest subclass. The URL is the server_address
 * resource with the action appended, Volley form-encodes the given map as the body, and the reply
 * reaches the listener as a raw string.
 */
package com.belsalix.odoq.util;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.belsalix.odoq.R;
import com.belsalix.odoq.controller.AppController;

import java.util.Map;

/**
 * POSTs the params as a form to the server address plus the action, for example ".../addLike".
 */
public class ApiRequest extends StringRequest {

    private final Map<String, String> params;

    public ApiRequest(String action, Map<String, String> params, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
        // AppController.onCreate must have run first, since the address comes from its resources.
        super(Method.POST, AppController.getInstance().getString(R.string.server_address) + action, listener, errorListener);
        this.params = params;
        // With caching off, every call goes to the server.
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

}
