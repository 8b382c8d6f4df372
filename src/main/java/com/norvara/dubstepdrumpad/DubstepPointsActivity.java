/*
 * Shows the player's Dubstep Points balance, stored as "key" in the "gameData" preferences, and
 * offers ways to raise it: a free 1000-point button driven by a countdown broadcast, a rewarded
 * Unity video worth 850 points, and three point packs plus an ad-removal item bought through
 * mHelper. Each purchase runs the chain launchPurchaseFlow, mPurchaseFinishedListener,
 * consumeItemN, queryInventoryAsync, inventory listener N, consumeAsync, consume listener N, and
 * only that last step changes stored data. The ad-removal chain bumps the "adbuyoutIndex" counter
 * in "adbuyoutIndexData" instead of points, the same counter adon and adoff step. br is registered
 * in onResume and unregistered in onPause, and the free button re-registers it while restarting
 * BroadcastService2.
 */
package com.norvara.dubstepdrumpad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvara.dubstepdrumpad.util.IabHelper;
import com.norvara.dubstepdrumpad.util.IabResult;
import com.norvara.dubstepdrumpad.util.Inventory;
import com.norvara.dubstepdrumpad.util.Purchase;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class DubstepPointsActivity extends Activity {
    private static final String TAG = "DubstepDrumPad";
    SoundPool mySound;
    /**
     * m25Id holds the sample id returned by SoundPool.load in onCreate and is played when the
     * free-points button is pressed.
     */
    int m25Id,m25LongId,freetimeindex;

    /**
     * These ids are compared with purchase.getSku() in mPurchaseFinishedListener to pick which
     * consume chain runs, so each must stay distinct.
     */
    static final String ITEM_SKU1 = "removeadsddp";
    static final String ITEM_SKU2 = "10kddp";
    static final String ITEM_SKU3 = "25kddp";
    static final String ITEM_SKU4 = "45kddp";
    /**
     * Created in onCreate, disposed and nulled in onDestroy; the purchase methods use it without a
     * null check, so they rely on running between those two callbacks.
     */
    IabHelper mHelper;
    /**
     * Passed to both UnityAds.initialize calls, so whichever call succeeds routes the finish event
     * to addPoints.
     */
    private final UnityAdsListener unityAdsListener = new UnityAdsListener();
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {

        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

            // Only a COMPLETED view grants points; a skipped or errored view leaves the balance
            // unchanged.
            if (finishState == UnityAds.FinishState.COMPLETED)
            {

                addPoints();

            }

        }
        /**
         * Reads the stored balance, adds 850, shows and saves it, then replaces the task with
         * MenuActivity. For example, a stored 1200 becomes 2050 on screen and in preferences.
         */
        private void addPoints() {
            Context activity = getApplicationContext();
            SharedPreferences tempY = activity.getSharedPreferences("gameData", Context.MODE_PRIVATE);
            int highscore = tempY.getInt("key", 0);
            TextView t3 = findViewById(R.id.t3);
            highscore += 850;
            t3.setText(getString(R.string.dubsteppoints) + highscore);

            activity = getApplicationContext();
            tempY = activity.getSharedPreferences("gameData", Context.MODE_PRIVATE);
            SharedPreferences.Editor myEditor = tempY.edit();

            myEditor.putInt("key", highscore);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so a later getInt in this process already sees the new total.
            myEditor.apply();
            Intent menuIntent = new Intent(getApplicationContext(), MenuActivity.class);
            // NEW_TASK together with CLEAR_TASK drops every activity in the task so MenuActivity
            // becomes its root; finish then closes this screen as well.
            menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(menuIntent);
            finish();
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

        }
    }
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // On failure it toasts and returns before purchase is read; otherwise the SKU selects
            // one of four consume chains, and an unrecognised SKU does nothing.
            if (result.isFailure()) {
                // Handle error
                Toast.makeText(getApplicationContext(), "Error1", Toast.LENGTH_SHORT).show();

                return;
            } else if (purchase.getSku().equals(ITEM_SKU1)) {
                consumeItem1();

            }else if (purchase.getSku().equals(ITEM_SKU2)) {
                consumeItem2();

            }
            else if (purchase.getSku().equals(ITEM_SKU3)) {
                consumeItem3();

            }
            else if (purchase.getSku().equals(ITEM_SKU4)) {
                consumeItem4();

            }
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener1 = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure()) {
                Toast.makeText(getApplicationContext(), "Error2", Toast.LENGTH_SHORT).show();
            } else {
                // Points or the ad counter are only credited after this query succeeds and the
                // consume step reports success.
                mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU1), mConsumeFinishedListener1);
            }

        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener1 = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (result.isSuccess()) {

                Context context = getApplicationContext();

                SharedPreferences myPreferences3 =  context.getSharedPreferences("adbuyoutIndexData", Context.MODE_PRIVATE);

                // Defaults to 0, so the first successful ad-removal purchase stores 1; adoff
                // raises and adon lowers this same counter.
                int aboIndex = myPreferences3.getInt("adbuyoutIndex", 0);
                aboIndex++;

                SharedPreferences.Editor myEditor = myPreferences3.edit();

                myEditor.putInt("adbuyoutIndex", aboIndex);
                myEditor.apply();

            } else {
                Toast.makeText(getApplicationContext(), "Error3", Toast.LENGTH_SHORT).show();
            }

        }};



    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener2 = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure()) {
                Toast.makeText(getApplicationContext(), "Error2", Toast.LENGTH_SHORT).show();
            } else {
                mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU2), mConsumeFinishedListener2);
            }

        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener2 = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (result.isSuccess()) {

                // The old balance is shown first and then overwritten by the new total. For
                // example, 500 stored becomes 10500 after the 10000 pack.
                TextView t = findViewById(R.id.t3);
                Context activity = getApplicationContext();
                SharedPreferences tempY = activity.getSharedPreferences("gameData", Context.MODE_PRIVATE);
                int highscore = tempY.getInt("key", 0);
                t.setText(getString(R.string.dubsteppoints) + highscore);

                highscore += 10000;

                t.setText(getString(R.string.dubsteppoints) + highscore);

                activity = getApplicationContext();
                tempY = activity.getSharedPreferences("gameData", Context.MODE_PRIVATE);
                SharedPreferences.Editor myEditor = tempY.edit();

                myEditor.putInt("key", highscore);
                myEditor.apply();

            } else {
                Toast.makeText(getApplicationContext(), "Error3", Toast.LENGTH_SHORT).show();
            }

        }};

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener3 = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure()) {
                Toast.makeText(getApplicationContext(), "Error2", Toast.LENGTH_SHORT).show();
            } else {
                mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU3), mConsumeFinishedListener3);
            }

        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener3 = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (result.isSuccess()) {

                TextView t = findViewById(R.id.t3);
                Context activity = getApplicationContext();
                SharedPreferences tempY = activity.getSharedPreferences("gameData", Context.MODE_PRIVATE);
                int highscore = tempY.getInt("key", 0);
                t.setText(getString(R.string.dubsteppoints) + highscore);

                // Same pattern as the 10000 pack: 500 stored becomes 25500.
                highscore += 25000;

                t.setText(getString(R.string.dubsteppoints) + highscore);

                activity = getApplicationContext();
                tempY = activity.getSharedPreferences("gameData", Context.MODE_PRIVATE);
                SharedPreferences.Editor myEditor = tempY.edit();

                myEditor.putInt("key", highscore);
                myEditor.apply();

            } else {
                Toast.makeText(getApplicationContext(), "Error3", Toast.LENGTH_SHORT).show();
            }

        }};

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener4 = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure()) {
                Toast.makeText(getApplicationContext(), "Error2", Toast.LENGTH_SHORT).show();
            } else {
                mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU4), mConsumeFinishedListener4);
            }

        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener4 = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (result.isSuccess()) {

                TextView t = findViewById(R.id.t3);
                Context activity = getApplicationContext();
                SharedPreferences tempY = activity.getSharedPreferences("gameData", Context.MODE_PRIVATE);
                int highscore = tempY.getInt("key", 0);
                t.setText(getString(R.string.dubsteppoints) + highscore);

                // Same pattern again: 500 stored becomes 45500.
                highscore += 45000;

                t.setText(getString(R.string.dubsteppoints) + highscore);

                activity = getApplicationContext();
                tempY = activity.getSharedPreferences("gameData", Context.MODE_PRIVATE);
                SharedPreferences.Editor myEditor = tempY.edit();

                myEditor.putInt("key", highscore);
                myEditor.apply();

            } else {
                Toast.makeText(getApplicationContext(), "Error3", Toast.LENGTH_SHORT).show();
            }

        }};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubsteppoints);

        // Up to 10 streams may play at once on the music stream; load returns an id immediately
        // while decoding continues in the background.
        mySound = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        m25Id = mySound.load(this, R.raw.m8, 1);

        Context activity = getApplicationContext();
        // Held in one-element arrays so the anonymous click listener below can replace and update
        // them, since captured locals must be effectively final.
        SharedPreferences[] prefs = {activity.getSharedPreferences("gameData", Context.MODE_PRIVATE)};
        final int[] score = {prefs[0].getInt("key", 0)};

        TextView t3 = findViewById(R.id.t3);
        // t3 is captured by the click listener, which is why the label is looked up once here.
        t3.setText(getString(R.string.dubsteppoints) + score[0]);

        final TextView tView = findViewById(R.id.tv);

        final Button freebtnStart = findViewById(R.id.freeButton);

        Button unityadsbutton = findViewById(R.id.unityadsbutton);
        // Clearing the transformation method removes the default all-caps styling, so the button
        // text appears as written.
        unityadsbutton.setTransformationMethod(null);

        final Button mlganimbutton2 = findViewById(R.id.mlganimbutton20);
        final Button mlganimbutton3 = findViewById(R.id.mlganimbutton30);
        final Button mlganimbutton4 = findViewById(R.id.mlganimbutton40);

        final Button mlganimscorebutton1 = findViewById(R.id.mlganimscorebutton1);
        final Button mlganimscorebutton2 = findViewById(R.id.mlganimscorebutton2);
        final Button mlganimscorebutton3 = findViewById(R.id.mlganimscorebutton3);
        final Button mlganimscorebutton4 = findViewById(R.id.mlganimscorebutton4);

        // Initialised here so a video may be ready by the time the player taps the Unity button;
        // UnityVideoAds retries the same call if not.
        UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", unityAdsListener);

        // Each of these backgrounds must be an AnimationDrawable resource, or the casts below
        // throw ClassCastException.
        mlganimbutton2.setBackgroundResource(R.drawable.achip1anim);
        mlganimbutton3.setBackgroundResource(R.drawable.achip1anim);
        mlganimbutton4.setBackgroundResource(R.drawable.achip1anim);

        mlganimscorebutton1.setBackgroundResource(R.drawable.getnow1);
        mlganimscorebutton2.setBackgroundResource(R.drawable.getnow1);
        mlganimscorebutton3.setBackgroundResource(R.drawable.getnow1);
        mlganimscorebutton4.setBackgroundResource(R.drawable.getnow1);

        AnimationDrawable achip2anim=(AnimationDrawable)mlganimbutton2.getBackground();
        AnimationDrawable achip3anim=(AnimationDrawable)mlganimbutton3.getBackground();
        AnimationDrawable achip4anim=(AnimationDrawable)mlganimbutton4.getBackground();

        AnimationDrawable mlganimscorebuttonanim1=(AnimationDrawable)mlganimscorebutton1.getBackground();
        AnimationDrawable mlganimscorebuttonanim2=(AnimationDrawable)mlganimscorebutton2.getBackground();
        AnimationDrawable mlganimscorebuttonanim3=(AnimationDrawable)mlganimscorebutton3.getBackground();
        AnimationDrawable mlganimscorebuttonanim4=(AnimationDrawable)mlganimscorebutton4.getBackground();

        // Animations are started once in onCreate; nothing in this class stops them.
        achip2anim.start();
        achip3anim.start();
        achip4anim.start();
        mlganimscorebuttonanim1.start();
        mlganimscorebuttonanim2.start();
        mlganimscorebuttonanim3.start();
        mlganimscorebuttonanim4.start();



        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Setup outcome is only logged; the purchase methods do not check it before calling
        // launchPurchaseFlow.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "failed: " + result);
                } else {
                    Log.d(TAG, "OK");
                }

            }
        });

        // Starting state is "ready"; if the countdown service is still broadcasting, br switches
        // the button back to waiting after onResume registers it.
        freebtnStart.setEnabled(true);
        freebtnStart.setText("CLICK HERE");
        freebtnStart.setBackgroundResource(R.drawable.index4221);
        tView.setText("1000 Free Dubstep Points Every Hour!");

        freebtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // unregisterReceiver throws if br is not registered, which holds here because
                // clicks arrive while resumed, after onResume registered it. Stopping and
                // restarting BroadcastService2 begins a fresh countdown, and br is registered
                // again before the service starts so its first broadcast is caught.
                unregisterReceiver(br);
                stopService(new Intent(getApplicationContext(), BroadcastService2.class));
                registerReceiver(br, new IntentFilter("com.norvara.dubstepdrumpad.countdown_br"));
                startService(new Intent(getApplicationContext(), BroadcastService2.class));
                // Disabled immediately so a second tap cannot add another 1000 before the first
                // countdown tick arrives.
                freebtnStart.setEnabled(false);
                mySound.play(m25Id, 1, 1, 1, 0, 1);
                freebtnStart.setBackgroundResource(R.drawable.index41);
                freebtnStart.setText("Please wait..");

                // For example, a balance of 4000 becomes 5000, shown and saved under the same
                // "key" the other rewards use.
                score[0] += 1000;
                t3.setText(getString(R.string.dubsteppoints) + score[0]);

                Context activity = getApplicationContext();
                prefs[0] = activity.getSharedPreferences("gameData", Context.MODE_PRIVATE);
                SharedPreferences.Editor myEditor = prefs[0].edit();

                myEditor.putInt("key", score[0]);
                myEditor.apply();

            }
        });

    }
    public void removeads(View view)
    {

        // Request codes 11, 10, 25 and 45 identify the four flows; the last argument is the
        // payload string passed with the purchase.
        mHelper.launchPurchaseFlow(this, ITEM_SKU1, 11, mPurchaseFinishedListener, ITEM_SKU1);

    }
    public void vienastrysdu(View view)
    {

        mHelper.launchPurchaseFlow(this, ITEM_SKU2, 10, mPurchaseFinishedListener, "vienasnulisnulisddp");

    }
    public void dupenkinulis(View view)
    {

        mHelper.launchPurchaseFlow(this, ITEM_SKU3, 25, mPurchaseFinishedListener, "dupenkinulisddp");

    }
    public void sesinulisnulis(View view)
    {

        mHelper.launchPurchaseFlow(this, ITEM_SKU4, 45, mPurchaseFinishedListener, "keturipenkinulisddp");

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mHelper gets the first chance to handle the returned result; only results it does not
        // claim reach the default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    public void consumeItem1() {
        // Each consumeItemN starts the inventory query whose listener consumes the matching SKU.
        mHelper.queryInventoryAsync(mReceivedInventoryListener1);
    }
    public void consumeItem2() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener2);
    }
    public void consumeItem3() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener3);
    }
    public void consumeItem4() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guarded because onDestroy may run after mHelper was already released; nulling it
        // afterwards stops later use of the disposed helper.
        if (mHelper != null)
        {
            mHelper.dispose();
        }

        mHelper = null;
        // Frees the loaded samples; mySound must not be played after this.
        mySound.release();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with the unregister in onPause, so countdown updates only touch the UI while this
        // screen is in the foreground.
        registerReceiver(br, new IntentFilter("com.norvara.dubstepdrumpad.countdown_br"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here keeps the receiver from firing on a paused screen and keeps register
        // and unregister calls balanced.
        unregisterReceiver(br);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    private BroadcastReceiver br = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {
            // Every broadcast, even one without extras, first puts the button into its waiting
            // state; updateGUI may then reopen it.
            final Button freebtnStart = findViewById(R.id.freeButton);
            freebtnStart.setEnabled(false);
            freebtnStart.setBackgroundResource(R.drawable.index41);
            freebtnStart.setText("Please wait..");
            updateGUI(intent);

        }
    };

    /**
     * Converts the "countdown" extra from milliseconds to whole seconds by integer division, so
     * 125999 shows "125 seconds left". At 3000 ms or less the button is re-enabled and its ready
     * text restored, so the last few seconds already allow a tap. Intents with no extras leave the
     * label as it was; extras without "countdown" read as 0 and reopen the button.
     */
    private void updateGUI(Intent intent) {
        if (intent.getExtras() != null) {
            long millisUntilFinished = intent.getLongExtra("countdown", 0);

            final TextView tView = findViewById(R.id.tv);

            tView.setText((millisUntilFinished / 1000) + " seconds left");

            Button freebtnStart = findViewById(R.id.freeButton);
            if(millisUntilFinished <= 3000)
            {

                freebtnStart.setEnabled(true);
                freebtnStart.setBackgroundResource(R.drawable.index4221);
                tView.setText("1000 Dubstep Points Every Hour!");
                freebtnStart.setText("CLICK HERE");
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity; MenuActivity is then started
        // explicitly.
        super.onBackPressed();

        Intent menuIntent = new Intent(this, MenuActivity.class);
        startActivity(menuIntent);
        finish();
    }
    /**
     * Lowers the shared ad counter by one; there is no lower bound, so repeated calls go below
     * zero.
     */
    public void adon(View view) {
        Context context = getApplicationContext();
        SharedPreferences myPreferences3 =  context.getSharedPreferences("adbuyoutIndexData", Context.MODE_PRIVATE);

        int aboIndex = myPreferences3.getInt("adbuyoutIndex", 0);
        aboIndex--;

        SharedPreferences.Editor myEditor = myPreferences3.edit();

        myEditor.putInt("adbuyoutIndex", aboIndex);
        myEditor.apply();
    }
    /**
     * Raises the same counter by one, matching what a successful ad-removal consume does.
     */
    public void adoff(View view) {
        Context context = getApplicationContext();
        SharedPreferences myPreferences3 =  context.getSharedPreferences("adbuyoutIndexData", Context.MODE_PRIVATE);

        int aboIndex = myPreferences3.getInt("adbuyoutIndex", 0);
        aboIndex++;

        SharedPreferences.Editor myEditor = myPreferences3.edit();

        myEditor.putInt("adbuyoutIndex", aboIndex);
        myEditor.apply();

    }
    public void UnityVideoAds(View view) {
        // When no video is ready, it initialises again and asks the player to retry; any reward
        // still arrives only through onUnityAdsFinish.
        if (UnityAds.isReady()) {
            UnityAds.show(this);

        } else {
            UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", unityAdsListener);
            Toast.makeText(getApplicationContext(), "Video is not ready, please wait and try again in a few seconds.", Toast.LENGTH_LONG).show();
        }
    }


}
