// Stand-in for ESSCBaseActivity of the e-social-security-card SDK: plain stand-in.
// Base screen: sets getLayoutId() as the content, then hands over to baseInit.
package hc.mhis.paic.com.essclibrary.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class ESSCBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        baseInit(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void baseInit(Bundle savedInstanceState);
}
