/*
 * Two-outcome callback: either a boolean result, or a separate cancel notification with no value.
 */
package com.tornerex.u00839.listener;

public interface OnTermsResult {
    void onResult(boolean isAgree);

    void onCanceled();
}
