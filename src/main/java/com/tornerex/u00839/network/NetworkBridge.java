/*
 * Callback that reports a success flag, a TR_ID value and a JSON object together.
 */
package com.tornerex.u00839.network;

import org.json.JSONObject;

public interface NetworkBridge {
    void onReceived(boolean isSuccess, TR_ID trId, JSONObject jSon);
}
