package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ZBar QR scanner screen, which no registry serves: with no camera to read, it
 * closes at once as cancelled, with no "decodeString" result.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
