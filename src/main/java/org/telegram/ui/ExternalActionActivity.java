package org.telegram.ui;

import android.app.Activity;

/** The activity other apps open for an action that needs the user logged in; login ends it. */
public class ExternalActionActivity extends Activity {

    public void onFinishLogin() {
        finish();
    }
}
