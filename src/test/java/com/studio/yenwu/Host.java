package com.studio.yenwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.studio.yenwu.co.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part for the tests: media info for MediaPlayer, and waiting for database events. */
public final class Host {
    private Host() {
    }

    /** Robolectric's MediaPlayer knows no media until it is told their length. */
    public static void media() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Runs the main looper while real time passes, until the condition holds (the database client posts its events there). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The screen that the intent names, which must be the expected one, started and shown. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent next, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity((Class<? extends Activity>) expected, next).setup().get();
    }

    /** Ends a match screen's countdown threads, which run while its b_time and b_twt hold; a match cut short leaves them set. */
    public static void stopTimers(Activity match) {
        for (Field f : match.getClass().getDeclaredFields()) {
            if (f.getName().equals("b_time") || f.getName().equals("b_twt")) {
                f.setAccessible(true);
                try {
                    f.setBoolean(match, false);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Puts piece p on cell c of a board's piece-to-cell permutation; the piece that stood there takes p's cell. */
    public static void put(int[] rdm, int p, int c) {
        int o = 0;
        while (rdm[o] != c) o++;
        rdm[o] = rdm[p];
        rdm[p] = c;
    }

    /** How many threads of the screen's inner class (e.g. its countdown "CountToTen") are running for this screen. */
    public static long running(Activity screen, String inner) {
        String name = screen.getClass().getName() + "$" + inner;
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().equals(name) && ReflectionHelpers.getField(t, "this$0") == screen).count();
    }

    /** Whether the screen keeps a volume key press from the system's handling. */
    public static boolean takesVolumeKey(Activity screen) {
        return screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    }

    /** Two short screen-off spells of 1.5 s, as the system broadcasts them, with the screen on between and after. */
    public static void screenOffTwice(Activity screen) throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            screen.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1500);
            screen.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view of piece i: the game screens add the 32 pieces last to the board, in piece order. */
    public static ImageView piece(Activity screen, int i) {
        ViewGroup map = screen.findViewById(R.id.rl_bas_map);
        return (ImageView) map.getChildAt(map.getChildCount() - 32 + i);
    }
}
