/*
 * Robolectric tests that launch MainActivity from its launcher intent and drive it through clicks,
 * slider moves, key events and lifecycle calls. Each test checks the outcome on the shared
 * AudioManager, the dialogs, the media player or the ad objects. The setup gives every stream its
 * own starting volume, so a slider showing the wrong stream is caught. Boost tests hand work to a
 * background thread, so they wait on the serial AsyncTask executor and then drain the main looper.
 * Other waits use real sleeps, because that thread does not follow the looper's clock.
 */
package com.zalrovia.volumebooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.normedor.booster.appsim.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Slider, button and stream of each row, in the order of Boostear.Volumenes. */
    private static final int[][] STREAMS = {
            {R.id.sbAlarma, R.id.bAlarma, AudioManager.STREAM_ALARM},
            {R.id.sbDTMF, R.id.bDTMF, AudioManager.STREAM_DTMF},
            {R.id.sbVolume, R.id.bVolumen, AudioManager.STREAM_MUSIC},
            {R.id.sbNotificacion, R.id.bNotificacion, AudioManager.STREAM_NOTIFICATION},
            {R.id.sbRing, R.id.bRing, AudioManager.STREAM_RING},
            {R.id.sbSistema, R.id.bSistema, AudioManager.STREAM_SYSTEM},
            {R.id.sbLlamada, R.id.bLlamada, AudioManager.STREAM_VOICE_CALL}};
    /**
     * Display names in the same row order as STREAMS, so NAMES[i] belongs to STREAMS[i] in the
     * expected dialog text.
     */
    private static final String[] NAMES =
            {"Alarm", "DTMF", "Music", "Notification", "Ring", "System", "Voice Call"};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AudioManager audio;
    /**
     * Main-thread looper, paused under Robolectric, so posted UI work runs only when a test idles
     * it or steps it.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void launchFromTheLauncher() {
        // Any data source the activity's player opens reports a duration of 1000 ms and is ready
        // with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < STREAMS.length; i++) {
            // Row i starts at volume i + 1, so alarm is 1, ring (row 4) is 5 and voice call is 7.
            audio.setStreamVolume(STREAMS[i][2], i + 1, 0);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.normedor.booster.appsim");
        // Fails early if the manifest's launcher entry stops pointing at MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible before any test body.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
    }

    private SeekBar slider(int[] row) {
        return (SeekBar) activity.findViewById(row[0]);
    }

    /** Waits until the Boostear task has run, then delivers its messages one by one. */
    private List<String> boostMessages() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs one task at a time in queue order, so this latch opens only
        // after the background work already queued has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        List<String> messages = new ArrayList<>();
        // Steps one main-thread task at a time so that each message the dialog shows can be read
        // before the next task replaces it.
        while (!looper.isIdle()) {
            looper.runOneTask();
            String message = shadowOf(dialog).getMessage().toString();
            // The same message may stay on screen across several tasks, so only the first sighting
            // is kept and the order is preserved.
            if (!messages.contains(message)) {
                messages.add(message);
            }
        }
        // After every posted task has run, the dialog is expected to be dismissed.
        assertFalse(dialog.isShowing());
        return messages;
    }

    /** Lets the background thread run for the given time, with the main looper kept idle. */
    private void runFor(long millis) throws InterruptedException {
        // Uses the wall clock rather than the looper's clock, since the boost thread waits in real
        // time; each 50 ms pass also runs anything it posted to the main thread.
        for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < millis; ) {
            Thread.sleep(50);
            looper.idle();
        }
    }

    @Test
    public void screenOpensWithOneSliderPerStreamAtItsLevel() {
        assertTrue(activity.getSupportActionBar().isShowing());
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
        for (int i = 0; i < STREAMS.length; i++) {
            assertEquals(audio.getStreamMaxVolume(STREAMS[i][2]), slider(STREAMS[i]).getMax());
            // Row 2 (music) must show 3, proving each slider reads its own stream.
            assertEquals(i + 1, slider(STREAMS[i]).getProgress());
        }
    }

    @Test
    public void eachSliderSetsItsStream() {
        for (int[] row : STREAMS) {
            slider(row).setProgress(0);
            assertEquals(0, audio.getStreamVolume(row[2]));
        }
    }

    @Test
    public void eachButtonBoostsItsStreamWithADialog() throws InterruptedException {
        for (int i = 0; i < STREAMS.length; i++) {
            // Volume 1 sits below the maximum, so reaching max afterward shows the button raised
            // it.
            slider(STREAMS[i]).setProgress(1);
            activity.findViewById(STREAMS[i][1]).performClick();
            int max = audio.getStreamMaxVolume(STREAMS[i][2]);
            // The volume is already at maximum right after the click, before the background task
            // is drained.
            assertEquals(max, audio.getStreamVolume(STREAMS[i][2]));
            List<String> messages = boostMessages();
            assertEquals("Boosting " + NAMES[i] + " Volume .. Please wait",
                    messages.get(messages.size() - 1));
            assertEquals(max, slider(STREAMS[i]).getProgress());
        }
    }

    @Test
    public void boosterHoldsEveryStreamAtItsMaximumUntilStopped() throws InterruptedException {
        Button start = (Button) activity.findViewById(R.id.bComenzar);
        start.performClick();
        assertEquals("Stop Booster", start.getText().toString());
        List<String> expected = new ArrayList<>();
        for (String name : NAMES) {
            expected.add("Boosting " + name + " Volume .. Please wait");
        }
        List<String> messages = boostMessages();
        // Only the last seven distinct messages are compared, since earlier ones may come before
        // the per-stream texts.
        assertEquals(expected, messages.subList(messages.size() - NAMES.length, messages.size()));
        for (int[] row : STREAMS) {
            slider(row).setProgress(1);
        }
        // Sliders were just dropped to 1; after 1.5 s the running booster is expected to have put
        // every stream back to its maximum.
        runFor(1500);
        for (int[] row : STREAMS) {
            assertEquals(audio.getStreamMaxVolume(row[2]), audio.getStreamVolume(row[2]));
        }

        start.performClick();
        assertEquals("Start Booster", start.getText().toString());
        // Waits 1.2 s so that the stopped loop can finish its current pass before the volumes are
        // lowered.
        runFor(1200);
        for (int[] row : STREAMS) {
            slider(row).setProgress(1);
        }
        runFor(1500);
        for (int[] row : STREAMS) {
            assertEquals(1, audio.getStreamVolume(row[2]));
        }

        start.performClick();
        boostMessages();
        // Destroys the activity while the booster is running again; a ring volume of 1 that
        // survives 1.5 s shows the loop ended with the activity.
        controller.pause().stop().destroy();
        runFor(100);
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        runFor(1500);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void testSoundPlaysFromItsStartAndPauses() {
        Button test = (Button) activity.findViewById(R.id.bVerificar);
        test.performClick();
        assertTrue(activity.audio.isPlaying());
        assertEquals(activity.getString(R.string.detener), test.getText().toString());
        // Advances the player 400 ms of looper time, so pausing then reports position 400.
        looper.idleFor(Duration.ofMillis(400));

        test.performClick();
        assertFalse(activity.audio.isPlaying());
        assertEquals(400, activity.audio.getCurrentPosition());
        assertEquals(activity.getString(R.string.verificar), test.getText().toString());

        test.performClick();
        // Runs posted work so that the restarted player can be seen at position 0.
        looper.idle();
        assertTrue(activity.audio.isPlaying());
        assertEquals(0, activity.audio.getCurrentPosition());

        controller.pause().stop().destroy();
        // Destroying the activity is expected to release the player into the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.audio).getState());
    }

    @Test
    public void slidersFollowVolumeKeysAndResume() {
        SeekBar ring = slider(STREAMS[4]);
        // Changes the ring volume directly, then sends the key-up so that the activity rereads it:
        // the slider must show 2, not its starting 5.
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(2, ring.getProgress());

        audio.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
        // Setting ring to 6 while the activity is idle is picked up only by the resume refresh.
        controller.pause().resume();
        assertEquals(6, ring.getProgress());
    }

    @Test
    public void backAsksBeforeExiting() {
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.salir), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.salirMensaje), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.no),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog button handlers are posted to the main thread, so the looper must run before
        // checking the result.
        looper.idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.si),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        looper.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerStandsInAdLayoutAndInterstitialShowsOnFirstTouchAndBack() {
        LinearLayout adLayout = (LinearLayout) activity.findViewById(R.id.adLayout);
        assertTrue(adLayout.getChildAt(0) instanceof AdView);
        // Reads private fields by reflection so that the test can watch the activity's
        // interstitial and its listener.
        InterstitialAd interstitial = ReflectionHelpers.getField(activity, "interstitialAd");
        assertTrue(interstitial.isLoaded());
        AdListener appListener = ReflectionHelpers.getField(interstitial, "listener");
        int[] shown = {0};
        // Wraps the activity's listener to count closes, yet still forwards each close so that the
        // activity's own close handling runs.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
                appListener.onAdClosed();
            }
        });

        View body = activity.findViewById(R.id.LayCuerpo);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        shadowOf(body).getOnTouchListener().onTouch(body, touch);
        assertEquals(1, shown[0]);
        // The ad's show() clears the loaded flag, so loaded being true again means the close
        // handling requested a new ad.
        assertTrue(interstitial.isLoaded());
        shadowOf(body).getOnTouchListener().onTouch(body, touch);
        // A second touch must show nothing; only the first touch triggers the ad.
        assertEquals(1, shown[0]);

        activity.onBackPressed();
        // Back is expected to show the interstitial once more, raising the count from 1 to 2.
        assertEquals(2, shown[0]);
    }
}
