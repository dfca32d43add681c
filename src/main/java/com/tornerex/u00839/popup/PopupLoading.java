/*
 * A dialog whose only content is a default ProgressBar; NetworkMgr shows it while a request runs.
 */
package com.tornerex.u00839.popup;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class PopupLoading extends Dialog {
    public PopupLoading(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
