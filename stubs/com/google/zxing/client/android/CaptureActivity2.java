// Stand-in for zxing's CaptureActivity2 (com.google.zxing Android module, not served by any registry):
// a plain camera scanner. What the camera "sees" is the text in the extra SCANNED_TEXT of its intent;
// it returns that text as CaptureIsbn with RESULT_OK, or RESULT_CANCELED when nothing was scanned.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity2 extends Activity {
    public static final String SCANNED_TEXT = "scanned_text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(SCANNED_TEXT);
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("CaptureIsbn", text));
        }
        finish();
    }
}
