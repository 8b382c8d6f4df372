/*
 * Runs a twelve-pad sound board whose pads play a sample while pressed and raise a stored tap
 * counter. onCreate picks the layout and ad setup from a stored flag, sends a first launch to the
 * terms screen, loads every sample into one SoundPool, and wires each pad's touch listener. The
 * pads share that pool and the per-pad stream IDs, and onDestroy releases the pool. The menu
 * button passes through an interstitial ad when one has loaded. A second stored counter, raised on
 * each back press, decides whether leaving shows a plain confirm dialog or a rating prompt.
 */
package com.norvara.dubstepdrumpad;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the pool and ID fields that onCreate fills and the touch listeners and onDestroy read, so
 * their values exist only between onCreate and onDestroy.
 */
public class MainActivity extends Activity {

    /**
     * Created in onCreate and released in onDestroy; every pad plays through this one pool, so all
     * pads share its ten-stream limit.
     */
    SoundPool mySound;

    /**
     * Each mNId is the sound ID from SoundPool.load for pad N, and each mNLongId is the stream ID
     * from that pad's latest play call, kept so the matching ACTION_UP can stop that stream.
     */
    int m1Id;
    int m1LongId;
    int m2Id;
    int m2LongId;
    int m3Id;
    int m3LongId;
    int m4Id;
    int m4LongId;
    int m5Id;
    int m5LongId;
    int m6Id;
    int m6LongId;
    int m7Id;
    int m7LongId;
    int m8Id;
    int m8LongId;
    int m9Id;
    int m9LongId;
    int m10Id;
    int m10LongId;
    int m11Id;
    int m11LongId;
    int m12Id;
    int m12LongId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An adbuyoutIndex of 0, the default when nothing is stored, means
        // ads are on. Any other value picks the layout without the banner, and the interstitial
        // below is never loaded.
        SharedPreferences adbuyoutIndexprefs = getApplicationContext().getSharedPreferences("adbuyoutIndexData", MODE_PRIVATE);
        // The same flag is tested again near the end of onCreate, so the banner and the
        // interstitial are both loaded or both skipped.
        int adbuyoutIndex = adbuyoutIndexprefs.getInt("adbuyoutIndex", 0);
        if(adbuyoutIndex == 0) {
            setContentView(R.layout.activity_main);
            //banneradview
            final AdView mAdView = findViewById(R.id.adView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            setContentView(R.layout.activity_main_noads);
        }

        SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);

        // getBoolean defaults to true, so a missing key counts as a first run.
        if(settings.getBoolean("isFirstRun", true)){
            //here code for first run
            Intent tosIntent = new Intent(this, ToSActivity.class);
            startActivity(tosIntent);
            // finish() only schedules the close and does not return, so the rest of onCreate still
            // runs on this instance after the terms screen is started.
            finish();

        // commit writes synchronously, so the flag is on disk before setup continues and later
        // launches skip the terms screen.
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isFirstRun",false);
        editor.commit();
        }

        TextView t1 = findViewById(R.id.t1);
        SharedPreferences prefs = getSharedPreferences("gameData", MODE_PRIVATE);
        // A missing key reads as 0; addone reads and writes the same file and key, so this shows
        // the count saved by earlier sessions.
        int score = prefs.getInt("key", 0);
        t1.setText(getString(R.string.dubsteppoints) + score);

        // Volume keys then adjust the music stream, the one the SoundPool below plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Made on every launch so the menu button and listener below can refer to it, but loadAd
        // is only called when ads are on; an unloaded ad reports isLoaded false and the menu opens
        // directly.
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        final Button m1 = findViewById(R.id.m1);
        final Button m2 = findViewById(R.id.m2);
        final Button m3 = findViewById(R.id.m3);
        final Button m4 = findViewById(R.id.m4);

        final Button m5 = findViewById(R.id.m5);
        final Button m6 = findViewById(R.id.m6);
        final Button m7 = findViewById(R.id.m7);
        final Button m8 = findViewById(R.id.m8);

        final Button m9 = findViewById(R.id.m9);
        final Button m10 = findViewById(R.id.m10);
        final Button m11 = findViewById(R.id.m11);
        final Button m12 = findViewById(R.id.m12);

        // Pads start without labels; onButton adds numbers and offButton clears them again.
        m1.setText("");
        m2.setText("");
        m3.setText("");
        m4.setText("");

        m5.setText("");
        m6.setText("");
        m7.setText("");
        m8.setText("");

        m9.setText("");
        m10.setText("");
        m11.setText("");
        m12.setText("");

        Button menuButton = findViewById(R.id.menuButton);

        // Allows up to ten streams at once, so ten pads can sound together; source quality 0 is
        // the value this constructor expects.
        mySound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        // load runs in the background and returns an ID at once; a press before a sample has
        // finished loading gets stream ID 0 from play and makes no sound.
        m1Id = mySound.load(this, R.raw.m1, 1);
        m2Id = mySound.load(this, R.raw.m2, 1);
        m3Id = mySound.load(this, R.raw.m3, 1);
        m4Id = mySound.load(this, R.raw.m4, 1);
        // Pad m5 loads raw m6 and pad m6 loads raw m5, and onButton labels them "6" and "5" to
        // match, so a label always names the sample that plays.
        m5Id = mySound.load(this, R.raw.m6, 1);
        m6Id = mySound.load(this, R.raw.m5, 1);
        m7Id = mySound.load(this, R.raw.m7, 1);
        m8Id = mySound.load(this, R.raw.m8, 1);
        m9Id = mySound.load(this, R.raw.m9, 1);
        m10Id = mySound.load(this, R.raw.m10, 1);
        m11Id = mySound.load(this, R.raw.m11, 1);
        m12Id = mySound.load(this, R.raw.m12, 1);

        // The twelve listeners are the same except for their pad, ID fields and addone call; a
        // change to one pad's behaviour has to be repeated in all twelve.
        m1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and UP are handled; MOVE and CANCEL fall through with no sound or
                // background change.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Full volume on both channels, priority 1, no loop (0) and normal rate
                        // (1f); the returned stream ID replaces the last one, so a second press
                        // before release leaves the first stream playing to its end.
                        m1LongId = mySound.play(m1Id, 1, 1, 1, 0, 1f);
                        m1.setBackgroundResource(R.drawable.index4221);
                        addone();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Stops only the stream from the latest press, so the sample is cut short
                        // when the finger lifts; stopping stream 0 from a failed play does
                        // nothing.
                        mySound.stop(m1LongId);
                        m1.setBackgroundResource(R.drawable.index41);
                        break;
                }
                // Returning false passes the event on to the button's own touch handling, so its
                // pressed state and click handling still run.
                return false;
            }
        });

        m2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m2LongId = mySound.play(m2Id, 1, 1, 1, 0, 1f);
                        m2.setBackgroundResource(R.drawable.index4221);
                        addone();
                        break;
                    case MotionEvent.ACTION_UP:
                        mySound.stop(m2LongId);
                        m2.setBackgroundResource(R.drawable.index41);
                        break;
                }
                return false;
            }
        });

        m3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m3LongId = mySound.play(m3Id, 1, 1, 1, 0, 1f);
                        m3.setBackgroundResource(R.drawable.index4221);
                        addone();
                        break;
                    case MotionEvent.ACTION_UP:
                        mySound.stop(m3LongId);
                        m3.setBackgroundResource(R.drawable.index41);
                        break;
                }
                return false;
            }
        });

        m4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m4LongId = mySound.play(m4Id, 1, 1, 1, 0, 1f);
                        m4.setBackgroundResource(R.drawable.index4221);
                        addone();
                        break;
                    case MotionEvent.ACTION_UP:
                        mySound.stop(m4LongId);
                        m4.setBackgroundResource(R.drawable.index41);
                        break;
                }
                return false;
            }
        });

        m5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m5LongId = mySound.play(m5Id, 1, 1, 1, 0, 1f);
                        m5.setBackgroundResource(R.drawable.index4221);
                        addone();
                        break;
                    case MotionEvent.ACTION_UP:
                        mySound.stop(m5LongId);
                        m5.setBackgroundResource(R.drawable.index41);
                        break;
                }
                return false;
            }
        });

        m6.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m6LongId = mySound.play(m6Id, 1, 1, 1, 0, 1f);
                        m6.setBackgroundResource(R.drawable.index4221);
                        addone();
                        break;
                    case MotionEvent.ACTION_UP:
                        mySound.stop(m6LongId);
                        m6.setBackgroundResource(R.drawable.index41);
                        break;
                }
                return false;
            }
        });

        m7.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m7LongId = mySound.play(m7Id, 1, 1, 1, 0, 1f);
                        m7.setBackgroundResource(R.drawable.index4221);
                        addone();
                        break;
                    case MotionEvent.ACTION_UP:
                        mySound.stop(m7LongId);
                        m7.setBackgroundResource(R.drawable.index41);
                        break;
                }
                return false;
            }
        });

        m8.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m8LongId = mySound.play(m8Id, 1, 1, 1, 0, 1f);
                        m8.setBackgroundResource(R.drawable.index4221);
                        addone();
                        break;
                    case MotionEvent.ACTION_UP:
                        mySound.stop(m8LongId);
                        m8.setBackgroundResource(R.drawable.index41);
                        break;
                }
                return false;
            }
        });

        m9.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m9LongId = mySound.play(m9Id, 1, 1, 1, 0, 1f);
                        m9.setBackgroundResource(R.drawable.index4221);
                        addone();
                        break;
                    case MotionEvent.ACTION_UP:
                        mySound.stop(m9LongId);
                        m9.setBackgroundResource(R.drawable.index41);
                        break;
                }
                return false;
            }
        });

        m10.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m10LongId = mySound.play(m10Id, 1, 1, 1, 0, 1f);
                        m10.setBackgroundResource(R.drawable.index4221);
                        addone();
                        break;
                    case MotionEvent.ACTION_UP:
                        mySound.stop(m10LongId);
                        m10.setBackgroundResource(R.drawable.index41);
                        break;
                }
                return false;
            }
        });

        m11.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m11LongId = mySound.play(m11Id, 1, 1, 1, 0, 1f);
                        m11.setBackgroundResource(R.drawable.index4221);
                        addone();
                        break;
                    case MotionEvent.ACTION_UP:
                        mySound.stop(m11LongId);
                        m11.setBackgroundResource(R.drawable.index41);
                        break;
                }
                return false;
            }
        });


        m12.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m12LongId = mySound.play(m12Id, 1, 1, 1, 0, 1f);
                        m12.setBackgroundResource(R.drawable.index4221);
                        addone();
                        break;
                    case MotionEvent.ACTION_UP:
                        mySound.stop(m12LongId);
                        m12.setBackgroundResource(R.drawable.index41);
                        break;
                }
                return false;
            }
        });

        // One intent is reused by both the button and the ad listener, so either path opens the
        // same menu and then closes this screen.
        final Intent menuIntent = new Intent(this, MenuActivity.class);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the ad is showing, the menu is opened by onAdClosed rather than here, so
                // the user reaches the menu only after dismissing the ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(menuIntent);
                    finish();
                }
            }
        });

        // onAdClosed is the only place the menu opens after an ad, so removing this listener would
        // leave the user on this screen once the ad closes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(menuIntent);
                finish();
            }
        });
        // The ad request is built only when adbuyoutIndex is 0, matching the banner choice at the
        // top.
        if(adbuyoutIndex == 0) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("TEST_DEVICE_ID")
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees every loaded sample and stream; the stored IDs mean nothing after this, so no play
        // or stop may run on this pool later.
        mySound.release();
    }

    /**
     * Called once per pad ACTION_DOWN: reads the stored count, adds one, shows it and saves it, so
     * the label and the stored value move together, e.g. a stored 41 becomes 42 on screen and on
     * disk.
     */
    private void addone() {
        SharedPreferences prefs = getSharedPreferences("gameData", MODE_PRIVATE);
        // The value is reread from preferences on each tap rather than cached, so the stored count
        // is the one source for the displayed number.
        int score = prefs.getInt("key", 0);
        TextView t1 = findViewById(R.id.t1);
        // The prefix ++ makes the text show the raised value, and the same raised value is then
        // saved below.
        t1.setText(getString(R.string.dubsteppoints) + ++score);
        SharedPreferences.Editor myEdit = prefs.edit();
        myEdit.putInt("key", score);
        // apply writes in the background, so a tap does not wait on disk; the in-memory
        // preferences already hold the new value for the next read.
        myEdit.apply();
    }

    @Override
    public void onBackPressed() {
        // Kept in one-element arrays so the anonymous click listeners below can reassign the
        // element, which Java does not allow for a captured local variable.
        SharedPreferences[] exitrateprefs = {getSharedPreferences("exitrateData", MODE_PRIVATE)};
        int exitratescore = exitrateprefs[0].getInt("exitratekey", 0);
        // The raised count is saved before any dialog shows, so every back press counts even when
        // the user then chooses No.
        exitratescore++;
        exitrateprefs[0] = getSharedPreferences("exitrateData", MODE_PRIVATE);
        SharedPreferences.Editor myEdit = exitrateprefs[0].edit();
        myEdit.putInt("exitratekey", exitratescore);
        myEdit.apply();
        // Holds the count as it was when the dialog opened, e.g. 11, and each rating button below
        // subtracts from that copy.
        final int[] exitratescoretemp = {exitratescore};
        // With a missing key read as 0, the first ten back presses reach the plain confirm dialog
        // and the eleventh shows the rating prompt.
        if (exitratescore <= 10) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // setCancelable(false) means only Yes or No can close this dialog; the back key does
            // not dismiss it.
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            // Closes the dialog and leaves the activity open; the count raised
                            // above stays saved.
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Passing null as the parent inflates the rating layout with no root, since the dialog
            // supplies its own frame through setView.
            final View exitDialogView = LayoutInflater.from(this).inflate(
                    R.layout.dialog_rate_me, null);
            final AlertDialog dialogExit = new AlertDialog.Builder(this).create();
            dialogExit.setView(exitDialogView);
            // A transparent window background, so only the custom layout's own background shows.
            dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Opens the store page but does not call finish, so the app stays open behind the
            // store.
            View lblyes = exitDialogView.findViewById(R.id.ratenow);
            lblyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogExit.dismiss();
                    Intent in = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.norvara.dubstepdrumpad"));
                    startActivity(in);

                    // Subtracting 999 from 11 stores -988, so 999 more back presses pass before
                    // the count goes above 10 again and the rating prompt returns.
                    exitratescoretemp[0] = exitratescoretemp[0] - 999;
                    exitrateprefs[0] = getApplicationContext().
                            getSharedPreferences("exitrateData", MODE_PRIVATE);
                    SharedPreferences.Editor myEdit = exitrateprefs[0].edit();
                    myEdit.putInt("exitratekey", exitratescoretemp[0]);
                    myEdit.apply();
                }
            });

            View later = exitDialogView.findViewById(R.id.ratelater);
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogExit.dismiss();
                    // Subtracting 10 from 11 stores 1, so the rating prompt returns on the tenth
                    // back press after this one, when the count reaches 11.
                    exitratescoretemp[0] = exitratescoretemp[0] - 10;
                    exitrateprefs[0] = getApplicationContext().
                            getSharedPreferences("exitrateData", MODE_PRIVATE);
                    SharedPreferences.Editor myEdit = exitrateprefs[0].edit();
                    myEdit.putInt("exitratekey", exitratescoretemp[0]);
                    myEdit.apply();
                    finish();
                }
            });

            View never = exitDialogView.findViewById(R.id.neverrate);
            never.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogExit.dismiss();
                    // Subtracting 9999 from 11 stores -9988, putting the next rating prompt 9999
                    // back presses away; the dialog closes without closing the activity.
                    exitratescoretemp[0] = exitratescoretemp[0] - 9999;
                    exitrateprefs[0] = getApplicationContext().
                            getSharedPreferences("exitrateData", MODE_PRIVATE);
                    SharedPreferences.Editor myEdit = exitrateprefs[0].edit();
                    myEdit.putInt("exitratekey", exitratescoretemp[0]);
                    myEdit.apply();
                }
            });


            // Exits without changing the stored count, so the next back press raises it again,
            // e.g. to 12, and shows the rating prompt again.
            View no = exitDialogView.findViewById(R.id.exitbutton);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogExit.dismiss();
                    finish();
                }
            });


            dialogExit.show();
        }
    }

    /**
     * Its public void method taking a View is the form a layout's onClick attribute can call; it
     * finds the twelve pads again instead of using onCreate's local variables, which are out of
     * scope here.
     */
    public void onButton(View view) {

        final Button m1 = findViewById(R.id.m1);
        final Button m2 = findViewById(R.id.m2);
        final Button m3 = findViewById(R.id.m3);
        final Button m4 = findViewById(R.id.m4);

        final Button m5 = findViewById(R.id.m5);
        final Button m6 = findViewById(R.id.m6);
        final Button m7 = findViewById(R.id.m7);
        final Button m8 = findViewById(R.id.m8);

        final Button m9 = findViewById(R.id.m9);
        final Button m10 = findViewById(R.id.m10);
        final Button m11 = findViewById(R.id.m11);
        final Button m12 = findViewById(R.id.m12);

        m1.setText("1");
        m2.setText("2");
        m3.setText("3");
        m4.setText("4");

        // Labels for m5 and m6 are swapped to match the swapped samples loaded in onCreate.
        m5.setText("6");
        m6.setText("5");
        m7.setText("7");
        m8.setText("8");

        m9.setText("9");
        m10.setText("10");
        m11.setText("11");
        m12.setText("12");
    }

    /**
     * Puts the pads back to the blank labels set in onCreate; sounds, IDs and the tap counter are
     * left as they are.
     */
    public void offButton(View view) {
        final Button m1 = findViewById(R.id.m1);
        final Button m2 = findViewById(R.id.m2);
        final Button m3 = findViewById(R.id.m3);
        final Button m4 = findViewById(R.id.m4);

        final Button m5 = findViewById(R.id.m5);
        final Button m6 = findViewById(R.id.m6);
        final Button m7 = findViewById(R.id.m7);
        final Button m8 = findViewById(R.id.m8);

        final Button m9 = findViewById(R.id.m9);
        final Button m10 = findViewById(R.id.m10);
        final Button m11 = findViewById(R.id.m11);
        final Button m12 = findViewById(R.id.m12);

        m1.setText("");
        m2.setText("");
        m3.setText("");
        m4.setText("");

        m5.setText("");
        m6.setText("");
        m7.setText("");
        m8.setText("");

        m9.setText("");
        m10.setText("");
        m11.setText("");
        m12.setText("");
    }
}
