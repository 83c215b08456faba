// Stand-in for IDCardScanActivity of the Megvii (Face++) ID-card demo library: plain stand-in.
// ID-card scanning is not rebuilt (and no licence is ever granted): the screen ends at once with RESULT_CANCELED.
package com.megvii.idcardlib;

import android.app.Activity;
import android.os.Bundle;

public class IDCardScanActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
