/*
 * Entry screen that routes after BaseActivity setup: it opens first steps when the preference flag
 * under that hex key is false or missing, and home otherwise.
 */
package com.obtanor.atworkseries;

import android.os.Bundle;

import com.obtanor.atworkseries.util.ActivityLauncher;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (!prefs.getBoolean("D6F513EFE87C0CA955531F153669DE02", false)) {
            ActivityLauncher.openFirstSteps(this);
        } else {
            ActivityLauncher.openHome(this);
        }

    }

}
