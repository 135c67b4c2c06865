/*
 * Robolectric tests that drive the app's three screens: the main screen's eight buttons, the
 * incoming-call screen `call_view` and the in-call screen `calling_view`, along with their
 * interstitial-ad dialogs and banners. `setUp` registers the default ringtone's length and records
 * every `MediaPlayer` created into `players`, so a test reads the newest player from the end of
 * that list. The helpers chain in order: `callIntent` clicks the first main-screen button,
 * `callView` starts `call_view` from that intent, and `callingIntent` answers and registers the
 * sound's length. `closeAd` dismisses the ad dialog that currently shows and idles the main
 * looper, so the ad-closed callback runs before the next assertion.
 */
package com.cytalia.gongjucall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GongjuCallTest {
    /**
     * Button ids listed in the same order as `SOUNDS`, so `BUTTONS[i]` is expected to start
     * `SOUNDS[i]`.
     */
    private static final int[] BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8};
    private static final int[] SOUNDS = {R.raw.coin, R.raw.knock, R.raw.doorbell, R.raw.walkingboy,
            R.raw.pokemon, R.raw.phone, R.raw.alarm, R.raw.toilet};
    /**
     * Filled by the create listener in every test, in creation order.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private DataSource ringtone;

    @Before
    public void setUp() {
        ringtone = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_RINGTONE_URI);
        // A 30000 ms ringtone keeps the ringer playing for the whole test, and a preparation delay
        // of 0 makes it ready at once.
        ShadowMediaPlayer.addMediaInfo(ringtone, new MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void launchShowsButtonsAndStaysAfterStartupAd() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cytalia.gongjucall");
        // Builds whatever activity the launcher intent names, so the test also checks that the
        // manifest's launcher is `MainActivity`.
        Activity main = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
        assertTrue(main instanceof MainActivity);
        waitForImages(main, BUTTONS);
        // The first dialog shown is the loading dialog; by the time the images are in, it has
        // already been dismissed.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(shows(loading.getWindow().getDecorView(), "로딩중입니다.."));
        assertFalse(loading.isShowing());
        // The startup ad dialog is still showing; closing it must leave the main screen open.
        closeAd();
        assertFalse(main.isFinishing());
        assertEquals("Ad", bannerOf(main).getText().toString());
    }

    @Test
    public void backFinishesOnlyAfterExitAdCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        closeAd();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The exit ad dialog is shown last, so the "closing" dialog is second from the end.
        Dialog leaving = shown.get(shown.size() - 2);
        assertTrue(shows(leaving.getWindow().getDecorView(), "종료중입니다.."));
        assertFalse(leaving.isShowing());
        assertFalse(main.isFinishing());
        closeAd();
        assertTrue(main.isFinishing());

        // With no active network the interstitial load fails, so `show()` closes at once. Back
        // then finishes the screen without any dialog to dismiss.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        offline.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void eachButtonStartsCallViewWithItsSound() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < BUTTONS.length; i++) {
            main.findViewById(BUTTONS[i]).performClick();
            IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            // 1001 is the request code for the incoming-call screen; 1002 is used for the in-call
            // screen.
            assertEquals(1001, started.requestCode);
            assertEquals(call_view.class.getName(), started.intent.getComponent().getClassName());
            assertEquals("android.resource://com.cytalia.gongjucall/" + SOUNDS[i],
                    started.intent.getStringExtra("uri"));
        }
    }

    @Test
    public void incomingCallRingsAndIgnoresBack() {
        call_view call = callView();
        waitForImages(call, R.id.imageViewCall, R.id.imageButton1, R.id.imageButton2);
        MediaPlayer ringer = players.get(players.size() - 1);
        assertEquals(ringtone, shadowOf(ringer).getDataSource());
        assertTrue(ringer.isPlaying());
        // Back is ignored while the call rings, so the screen must stay open.
        call.onBackPressed();
        assertFalse(call.isFinishing());
    }

    @Test
    public void declineClosesCallAndReleasesRingtoneOnStop() {
        ActivityController<call_view> controller = Robolectric.buildActivity(call_view.class, callIntent()).setup();
        MediaPlayer ringer = players.get(players.size() - 1);
        controller.get().findViewById(R.id.imageButton2).performClick();
        assertTrue(controller.get().isFinishing());
        // The ringtone is released only after pause and stop, not by the decline click itself;
        // `State.END` is the released state.
        controller.pause().stop();
        assertEquals(State.END, shadowOf(ringer).getState());
    }

    @Test
    public void answerStartsCallingViewWithSameSound() {
        Intent call = callIntent();
        call_view view = Robolectric.buildActivity(call_view.class, call).setup().get();
        view.findViewById(R.id.imageButton1).performClick();
        IntentForResult started = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        assertEquals(calling_view.class.getName(), started.intent.getComponent().getClassName());
        // The extra is renamed from `uri` to `calluri` on the way to `calling_view`.
        assertEquals(call.getStringExtra("uri"), started.intent.getStringExtra("calluri"));
    }

    @Test
    public void callingHangsUpWhenSoundEnds() {
        call_view call = callView();
        Intent calling = callingIntent(call);
        calling_view view = Robolectric.buildActivity(calling_view.class, calling).setup().get();
        waitForImages(view, R.id.imageViewCalling, R.id.imageButton3);
        MediaPlayer sound = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(view, Uri.parse(calling.getStringExtra("calluri"))),
                shadowOf(sound).getDataSource());
        assertTrue(sound.isPlaying());
        assertFalse(sound.isLooping());
        // The sound was registered as 1500 ms long, so idling 1500 ms reaches its end. Its
        // completion then hangs up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertHungUp(call, calling, view);
    }

    @Test
    public void endButtonHangsUp() {
        call_view call = callView();
        Intent calling = callingIntent(call);
        calling_view view = Robolectric.buildActivity(calling_view.class, calling).setup().get();
        view.findViewById(R.id.imageButton3).performClick();
        assertHungUp(call, calling, view);
    }

    @Test
    public void everyScreenBannerFollowsLifecycle() {
        call_view call = callView();
        Intent calling = callingIntent(call);
        // Each controller stays unstarted until `setup()` below, so the banner is checked from
        // first load through destroy.
        for (ActivityController<?> controller : List.of(Robolectric.buildActivity(MainActivity.class),
                Robolectric.buildActivity(call_view.class, callIntent()),
                Robolectric.buildActivity(calling_view.class, calling))) {
            TextView banner = bannerOf(controller.setup().get());
            assertEquals("Ad", banner.getText().toString());
            controller.pause();
            assertEquals("Ad (paused)", banner.getText().toString());
            controller.resume();
            assertEquals("Ad", banner.getText().toString());
            controller.pause().stop().destroy();
            // Destroy blanks the banner's text, which pause alone does not.
            assertEquals("", banner.getText().toString());
        }
    }

    /**
     * Each call builds a fresh main screen, so the intent carries `button1`'s sound, `R.raw.coin`.
     */
    private Intent callIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button1).performClick();
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    private call_view callView() {
        return Robolectric.buildActivity(call_view.class, callIntent()).setup().get();
    }

    private static Intent callingIntent(call_view call) {
        call.findViewById(R.id.imageButton1).performClick();
        Intent calling = shadowOf(call).getNextStartedActivityForResult().intent;
        // Registers a 1500 ms length with no preparation delay for the answered sound, so
        // `calling_view` can play it and reach its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(call, Uri.parse(calling.getStringExtra("calluri"))),
                new MediaInfo(1500, 0));
        return calling;
    }

    private static void assertHungUp(call_view call, Intent calling, calling_view view) {
        assertTrue(view.isFinishing());
        // Hanging up returns `RESULT_OK` with `ret` set to `exit`.
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        Intent result = shadowOf(view).getResultIntent();
        assertEquals("exit", result.getStringExtra("ret"));
        // Delivering that result back to `call_view` must make it finish too, so both screens
        // close on hang-up.
        shadowOf(call).receiveResult(calling, Activity.RESULT_OK, result);
        assertTrue(call.isFinishing());
    }

    private static void closeAd() {
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View view, String text) {
        // `contentEquals` compares the text characters, so styled or spanned text still matches
        // the plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The `instanceof` check in the loop condition makes plain views skip the loop and fall
        // through to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static AdView bannerOf(Activity activity) {
        LinearLayout adView = activity.findViewById(R.id.adView);
        // The `adView` container holds an `AdViewLayout` as its first child, and that layout holds
        // the banner as its own first child.
        return (AdView) ((AdViewLayout) adView.getChildAt(0)).getChildAt(0);
    }

    private static void waitForImages(Activity activity, int... ids) {
        // Idles the main looper and checks that every listed `ImageView` has a drawable. Between
        // checks it sleeps 20 ms, for up to 500 tries (about 10 s of sleep in total) before
        // failing.
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean all = true;
            for (int id : ids) {
                all &= ((ImageView) activity.findViewById(id)).getDrawable() != null;
            }
            if (all) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // `InterruptedException` is checked, so it is wrapped to fail the test from a
                // method without a `throws` clause.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("images did not load");
    }
}
