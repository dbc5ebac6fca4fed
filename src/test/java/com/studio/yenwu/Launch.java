/*
 * Follows the chain of screens from MainActivity, building each from the exact intent the previous
 * one started. After 3 s of looper time it prints the screen's shown texts and saves a PNG of its
 * window. The walk ends when a screen starts nothing or after 10 screens. Nothing is asserted; the
 * output is for reading.
 */
package com.studio.yenwu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.studio.yenwu.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher would, in Robolectric as the host: MainActivity first, then every
 * activity that the shown one starts. Prints each screen and its texts and saves a screenshot under
 * target/screens. The default test run leaves it out (its name ends in no Test): run it with
 * mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Host.media();
        // The component is named in the package com.studio.yenwu.co.
        Intent next = new Intent().setClassName("com.studio.yenwu.co", MainActivity.class.getName());
        // The cap of 10 ends the walk even if screens keep starting one another.
        for (int n = 1; next != null && n <= 10; n++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            show(n, activity);
            // null when this screen started nothing, which ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void show(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(root);
        // A window not yet laid out reports 0, and Bitmap.createBitmap rejects a zero width or
        // height, so each side is at least 1.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality argument does not affect it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with its whole subtree, so only shown texts are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
