/*
 * Starts the home activity whenever it is created; nothing from the incoming intent is passed on.
 */
package com.dalvovia.android.gocomics.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GocomicsAppsUrlHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, GocomicsHomeActivity.class);

        startActivity(intent);

    }

}
