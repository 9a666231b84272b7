/*
 * IGame hooks for the sample app: each typed parameter is read as a string from
 * MTAManager.getParams and converted, with the caller's default whenever the text doesn't parse.
 * The Facebook calls answer false at once, a page jump opens the URL through Tools.callWebBrowser,
 * and exitGame returns false.
 */
package com.daldelia.sdk.ch.ad.sample;

import android.content.Context;

import com.daldelia.sdk.base.IGame;
import com.daldelia.sdk.base.Tools;
import com.daldelia.sdk.base._Callback;
import com.daldelia.sdk.ch.MTAManager;

/**
 * The sample game's hooks: parameters come from MTA's online parameters; the sample has no
 * Facebook, so login and share answer false.
 */
public class SampleGame implements IGame {
    private final Context mContext;

    public SampleGame(Context context) {
        mContext = context;
    }

    @Override
    public void shareToFB(String url, _Callback callback) {
        callback.OnResult(false);
    }

    @Override
    public void doFBLogin(_Callback callback) {
        callback.OnResult(false);
    }

    @Override
    public void jumpToFBPage(String url) {
        Tools.callWebBrowser(mContext, url);
    }

    @Override
    public boolean exitGame() {
        // The SDK's own exit dialog asks the player.
        return false;
    }

    @Override
    public boolean getParamB(String key, boolean def) {
        // Only "true" or "false", in any case, are accepted; "1", "yes" or a missing key, which
        // arrives as "", all give def.
        String value = getParamS(key, "");
        if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            return Boolean.parseBoolean(value);
        }
        return def;
    }

    @Override
    public double getParamD(String key, double def) {
        try {
            // A missing key yields "", which parseDouble rejects, so def comes back; "3.5" gives
            // 3.5.
            return Double.parseDouble(getParamS(key, ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public long getParamL(String key, long def) {
        try {
            // parseLong takes whole numbers only: "10" gives 10, while "10.0" or "" gives def.
            return Long.parseLong(getParamS(key, ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    @Override
    public String getParamS(String key, String def) {
        return MTAManager.getParams(key, def);
    }
}
