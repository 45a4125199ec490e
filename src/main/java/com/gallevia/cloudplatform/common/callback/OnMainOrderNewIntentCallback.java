/*
 * Same shape as OnMainNewIntentCallback, under its own method name for the order side.
 */
package com.gallevia.cloudplatform.common.callback;

import android.content.Intent;

/**
 * 订单
 */

public interface OnMainOrderNewIntentCallback {
    void onMainOrderNewIntent(Intent intent);
}
