// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment library), written from this
// app's callers: an Activity whose support fragment manager is the platform's own.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager mSupportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (mSupportFragmentManager == null)
            mSupportFragmentManager = new FragmentManager(getFragmentManager());
        return mSupportFragmentManager;
    }
}
