/*
 * An activity that, once created, sends a REGIST_APP request with an empty parameter map and
 * passes itself as both the context and the callback that receives the reply.
 */
package com.tornerex.u00839;

import android.app.Activity;
import android.os.Bundle;

import com.tornerex.u00839.network.NetworkBridge;
import com.tornerex.u00839.network.NetworkMgr;
import com.tornerex.u00839.network.TR_ID;
import com.tornerex.u00839.utils.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;

public class MainActivity extends Activity implements NetworkBridge {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new NetworkMgr(this, TR_ID.REGIST_APP, new HashMap<String, Object>(), this);
    }

    @Override
    public void onReceived(boolean isSuccess, TR_ID trId, JSONObject jSon) {
        // The log text begins with the trId and the success flag, then the JSON; the test finds
        // the REGIST_APP reply by that prefix.
        LogUtil.d(trId + " " + isSuccess + " : " + jSon);
    }
}
