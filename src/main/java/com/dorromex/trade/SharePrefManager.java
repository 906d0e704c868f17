package com.dorromex.trade;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (api token, outlet ids), kept in one SharedPreferences file.
 */
public class SharePrefManager {

    private final SharedPreferences preferences;

    private SharePrefManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("dorromex_trade", Context.MODE_PRIVATE);
    }

    public static SharePrefManager getInstance(Context context) {
        return new SharePrefManager(context);
    }

    public void mSaveSingleData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** The token sign-in stores under "api_token"; empty until something stores it. */
    public String mGetApiToken() {
        return preferences.getString("api_token", "");
    }
}
