/*
 * Callback that reports an Android Context, a success flag, a TR_ID value and a JSON object.
 */
package com.tornerex.u00839.network;

import android.content.Context;

import org.json.JSONObject;

public interface NetworkContextBridge {
    void onReceived(Context context, boolean isSuccess, TR_ID trId, JSONObject jSon);
}
