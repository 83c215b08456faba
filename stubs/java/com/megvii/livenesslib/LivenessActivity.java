// Stand-in for LivenessActivity of the Megvii (Face++) liveness demo library: plain stand-in.
// Face liveness capture is not rebuilt (and no licence is ever granted): the screen ends at once with RESULT_CANCELED.
package com.megvii.livenesslib;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
