/*
 * Implementers get a new Intent passed on to them by whoever holds them.
 */
package com.gallevia.cloudplatform.common.callback;

import android.content.Intent;

/**
 * main_activity
 */

public interface OnMainNewIntentCallback {
    void onMainNewIntent(Intent intent);
}
