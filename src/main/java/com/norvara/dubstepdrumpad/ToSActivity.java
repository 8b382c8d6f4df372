package com.norvara.dubstepdrumpad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Terms of service, shown once on the first run. MainActivity has stored the first-run flag by the
 * time this screen shows, so accepting simply opens the drum pad.
 */
public class ToSActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tos);
    }

    public void accept(View view) {
        Intent padIntent = new Intent(this, MainActivity.class);
        startActivity(padIntent);
        finish();
    }
}
