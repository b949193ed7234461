/*
 * Keeps the user name in the app-private preferences file "account", so a returning user skips the
 * name screen. Every call reopens that file by name, so saveUserName and the getters share state
 * without anyone holding an instance.
 */
package com.belsalix.odoq.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The registered user's name and push registration id. Both read as "" when none was stored.
 */
public class AccountStore {

    private static final String USER_NAME = "userName";
    private static final String REG_ID = "regId";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static String getUserName(Context context) {
        return preferences(context).getString(USER_NAME, "");
    }

    public static String getRegId(Context context) {
        return preferences(context).getString(REG_ID, "");
    }

    public static void saveUserName(Context context, String userName) {
        // apply writes to disk in the background, but the next getUserName already sees the new
        // value.
        preferences(context).edit().putString(USER_NAME, userName).apply();
    }

}
