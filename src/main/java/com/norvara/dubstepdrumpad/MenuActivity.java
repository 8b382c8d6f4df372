package com.norvara.dubstepdrumpad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The hub between the drum pad and the points screen. Each of them closes itself when it opens the
 * menu, and the menu does the same when it opens one of them.
 */
public class MenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
    }

    public void openPad(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void openPoints(View view) {
        startActivity(new Intent(this, DubstepPointsActivity.class));
        finish();
    }
}
