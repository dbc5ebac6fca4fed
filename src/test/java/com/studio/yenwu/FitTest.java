/*
 * Drives the app under Robolectric with native graphics through every screen a user can reach, and
 * checks that each one fits its window. Before starting, it seeds the shared preferences and
 * pushes rows to the database so the lists have rows to show. Each screen is opened by clicking
 * the control that starts it, and follow asserts which activity was started. check collects the
 * shown views and appends a text fault for each misfit to one shared list. walk asserts that list
 * empty only at the end, so one run reports every misfit together.
 */
package com.studio.yenwu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.text.Layout;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.studio.yenwu.co.MaiGam;
import com.studio.yenwu.co.MaiMun;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;
import com.studio.yenwu.game.MaiAsk;
import com.studio.yenwu.game.MaiBns;
import com.studio.yenwu.game.MaiGam2;
import com.studio.yenwu.game.MaiGame;
import com.studio.yenwu.game.MaiGams;
import com.studio.yenwu.game.MaiMal;
import com.studio.yenwu.game.MaiMsg;
import com.studio.yenwu.game.MaiSet;
import com.studio.yenwu.game.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen, as the jobs open it, fits its window: each shown control, cell and piece lies wholly
 * inside it, no two controls overlap, a list shows a whole row, the board's cells and pieces have one
 * size each, and the replay's step bar takes a real tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FitTest {

    /**
     * Filled by every check call of one walk rather than failing at the first misfit, so the final
     * assertion lists them all.
     */
    private final List<String> faults = new ArrayList<>();
    /**
     * Every match screen opened by match, so stopTimers can clear its b_time and b_twt flags even
     * when an assertion ended the walk early.
     */
    private final List<Activity> matches = new ArrayList<>();

    @After
    public void stopTimers() {
        matches.forEach(Host::stopTimers);
    }

    @Test
    public void everyScreenFitsAPhone() throws Exception {
        walk();
    }

    /**
     * The same walk again under a 1024x600 dp landscape configuration, so the large layouts are
     * checked too.
     */
    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void everyScreenFitsALargeLandscapeScreen() throws Exception {
        walk();
    }

    private void walk() throws Exception {
        Host.media();
        // A per-run id that tells this run's database entries apart from earlier runs; the modulo
        // keeps at most 12 digits, e.g. nanoTime 1234567890123456 gives "ft567890123456".
        String id = "ft" + System.nanoTime() % 1000000000000L;
        String[] map = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.map);
        // Seeds the user record, the tools, a two-record history under "Mwr" split by @, and a
        // board for each record, stored under that record's first field and taken from the map
        // array minus its first three characters.
        RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE).edit()
                .putString(MainActivity.S_uid, "Fit User‡" + id + "‡10‡5000‡30‡10‡90000‡0")
                .putString(MainActivity.S_tol, "0,10‡0,0‡0,0‡0,0‡0,0")
                .putString("Mwr", "01021530‡Foe One‡勝‡30‡12@01021545‡Foe Two‡敗‡10‡0")
                .putString("01021530", map[0].substring(3)).putString("01021545", map[1].substring(3)).commit();

        // The hub with two history rows and two board lines.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs 3 s of MainActivity's queued looper work before the screen it started is read
        // below.
        idle(3000);
        for (int i = 0; i < 2; i++) {
            // Two board lines carrying the run id, so the hub's message list has at least two rows
            // for the await that follows.
            new Firebase(MainActivity.S_FIREBASE + "CO_Msg").push().child("msg").setValue("fit line " + i + " " + id);
        }
        MaiSta sta = (MaiSta) Host.start(shadowOf(main).getNextStartedActivity(), MaiSta.class);
        ListView msg = sta.findViewById(R.id.lsv_sta_msg);
        // The database answers off the main thread, so this polls in real time for up to 15 s
        // instead of only idling the looper.
        Host.await("the board lines", () -> msg.getAdapter() != null && msg.getAdapter().getCount() >= 2);
        check(sta, "MaiSta");

        MaiSet set = (MaiSet) open(sta, R.id.imv_set, MaiSet.class);
        check(set, "MaiSet");

        MaiMsg msgs = (MaiMsg) open(sta, R.id.imv_sta_msg, MaiMsg.class);
        check(msgs, "MaiMsg add pane");
        // Switches MaiMsg to its second pane so both panes are checked.
        msgs.findViewById(R.id.btn_msg_lis).performClick();
        check(msgs, "MaiMsg send pane");

        MaiBns bns = (MaiBns) open(sta, R.id.btn_bns, MaiBns.class);
        check(bns, "MaiBns");

        // A replay from the history; the step bar takes real taps.
        ListView mwr = sta.findViewById(R.id.lsv_sta_mwr);
        // Builds the first history row through the adapter and clicks its rl_mwr, which is
        // expected to start the replay screen.
        mwr.getAdapter().getView(0, null, mwr).findViewById(R.id.rl_mwr).performClick();
        MaiMun mun = (MaiMun) follow(sta, MaiMun.class);
        check(mun, "MaiMun");
        // The step counter is read after each tap: next must show "2" and start must bring it back
        // to "1".
        TextView step = mun.findViewById(R.id.txv_sdy);
        // tap sends a real touch through the window, so a view lying over the step bar would take
        // the tap and the fault is recorded.
        tap(mun, R.id.imv_sdy_nex);
        if (!step.getText().toString().equals("2")) faults.add("MaiMun: the step bar's next takes no tap");
        tap(mun, R.id.imv_sdy_sta);
        if (!step.getText().toString().equals("1")) faults.add("MaiMun: the step bar's start takes no tap");

        // The lobby's four tabs, with another device's challenge listed.
        new Firebase(MainActivity.S_FIREBASE + "CO_war/" + new SimpleDateFormat("yyMMdd").format(new Date())).push().child("do")
                .setValue(new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + "‡Fit Foe‡fx" + id.substring(2) + "‡9‡4‡0");
        // Opened after the push, so the lobby's challenge list can find the entry whose
        // txv_war_ina reads "fx" plus the run digits.
        MaiAsk ask = (MaiAsk) open(sta, R.id.btn_ask, MaiAsk.class);
        // The chat pane is checked only when the layout has the take button.
        if (ask.findViewById(R.id.btn_ask_tak) != null) {
            ask.findViewById(R.id.btn_ask_tak).performClick();
            check(ask, "MaiAsk chat");
        }
        ask.findViewById(R.id.btn_nto).performClick();
        check(ask, "MaiAsk abilities");
        ask.findViewById(R.id.btn_gdg).performClick();
        ListView war = ask.findViewById(R.id.lsv_ask_war);
        Host.await("the challenge", () -> row(war, "fx" + id.substring(2)) >= 0);
        check(ask, "MaiAsk challenges");
        MaiMal mal = (MaiMal) open(ask, R.id.imv_ask_mal, MaiMal.class);
        check(mal, "MaiMal");

        // Each match screen after its first move.
        ask.findViewById(R.id.btn_war_2ply).performClick();
        // Each match screen is started from the lobby, by its two-player button, its single button
        // or the challenge row, and gets its first move.
        match(follow(ask, MaiGam2.class), "MaiGam2");
        ask.findViewById(R.id.btn_war_sdy).performClick();
        match(follow(ask, MaiGame.class), "MaiGame");
        war.getAdapter().getView(row(war, "fx" + id.substring(2)), null, war).performClick();
        match(follow(ask, MaiGam.class), "MaiGam");
        // A fresh lobby, opened from the hub, for the match-making path.
        ask = (MaiAsk) open(sta, R.id.btn_ask, MaiAsk.class);
        ask.findViewById(R.id.btn_ask_gam).performClick();
        // Only the rl_grs subtree, the waiting pane, is checked here.
        check(ask, ask.findViewById(R.id.rl_grs), "MaiAsk waiting");
        ask.findViewById(R.id.rl_grs).performClick();
        check(ask, "MaiAsk match-making");
        // Advances the looper 61 s, past the match-making wait, after which MaiGams is expected to
        // have been started.
        idle(61000);
        match(follow(ask, MaiGams.class), "MaiGams");

        // Fails once, listing every collected fault on its own line.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** The challenge list's row that shows that id, or -1. */
    private static int row(ListView war, String id) {
        // Rechecks the adapter on each pass; with no adapter yet it returns -1, so the await keeps
        // polling.
        for (int i = 0; war.getAdapter() != null && i < war.getAdapter().getCount(); i++) {
            TextView name = war.getAdapter().getView(i, null, war).findViewById(R.id.txv_war_ina);
            if (name.getText().toString().equals(id)) return i;
        }
        return -1;
    }

    private static void idle(long ms) {
        // Advances the paused looper's clock and runs the tasks that fall due in that span; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Activity open(Activity from, int button, Class<? extends Activity> expected) {
        from.findViewById(button).performClick();
        return follow(from, expected);
    }

    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        Activity a = Host.start(shadowOf(from).getNextStartedActivity(), expected);
        // 100 ms of looper time lets the new screen's posted work run before anything is measured.
        idle(100);
        return a;
    }

    /** The first move: the first piece that takes a tap turns up. */
    private void match(Activity game, String where) {
        // Registered first, so stopTimers still reaches the screen if a later step throws.
        matches.add(game);
        idle(2600);
        // Clicks at most one piece, the first that is enabled and shown; if none is, the board is
        // checked without a move.
        for (int i = 0; i < 32; i++) {
            if (Host.piece(game, i).isEnabled() && Host.piece(game, i).isShown()) {
                Host.piece(game, i).performClick();
                break;
            }
        }
        idle(1000);
        check(game, where);
    }

    /** A touch at the middle of the view, through the window as a finger gives it. */
    private static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The middle of the view in window coordinates; a view at (100, 800) sized 80x40 gives
        // (140, 820).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = a.getWindow().getDecorView();
        // Down, then up 50 ms later, through the decor view, so the window's hit test decides
        // which view gets the tap, unlike performClick.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    private void check(Activity a, String where) {
        check(a, a.findViewById(android.R.id.content), where);
    }

    private void check(Activity a, View content, String where) {
        // Lets pending posts run before sizes are read.
        idle(100);
        List<View> controls = new ArrayList<>(), board = new ArrayList<>();
        collect(content, controls, board, false);
        for (View v : controls) {
            // A control that is not wholly visible is reported as cut off; only when it is wholly
            // visible are the TextViews among them, EditText excepted, also checked for text that
            // fits.
            if (!whole(v)) faults.add(where + ": " + name(v) + " cut off " + box(v));
            else if (v instanceof TextView && !(v instanceof EditText) && !wholeText((TextView) v)) faults.add(where + ": " + name(v) + "'s text " + ((TextView) v).getText() + " cut off");
        }
        for (View v : board) {
            if (!whole(v)) faults.add(where + ": board " + name(v) + " cut off " + box(v));
        }
        // Each unordered pair is tested once; Rect.intersects needs a real overlap, so
        // [0,0,100,50] and [100,0,200,50] sharing an edge pass. Board views never enter this test.
        for (int i = 0; i < controls.size(); i++) {
            for (int j = i + 1; j < controls.size(); j++) {
                Rect p = box(controls.get(i)), q = box(controls.get(j));
                if (Rect.intersects(p, q)) faults.add(where + ": " + name(controls.get(i)) + " overlaps " + name(controls.get(j)) + " " + p + " " + q);
            }
        }
        for (View v : controls) {
            // A first row taller than the list means no whole row can show.
            if (v instanceof ListView && ((ListView) v).getChildCount() > 0 && ((ListView) v).getChildAt(0).getHeight() > v.getHeight()) {
                faults.add(where + ": " + name(v) + " " + v.getHeight() + " px shows no whole row of " + ((ListView) v).getChildAt(0).getHeight());
            }
            // With allCaps on, a label whose text is not already upper case is shown changed; text
            // without case, such as Chinese, equals its upper case and passes.
            if (v instanceof Button && ((Button) v).isAllCaps()) {
                String text = ((Button) v).getText().toString();
                if (!text.equals(text.toUpperCase())) faults.add(where + ": " + name(v) + " shows " + text + " in capitals");
            }
        }
        // Only screens with a board have this layout.
        ViewGroup map = a.findViewById(R.id.rl_bas_map);
        if (map != null) {
            String cell = null, piece = null;
            for (int i = 0; i < 32; i++) {
                // Cells are looked up by the names imv_bas_m00 to imv_bas_m31. The first cell's
                // size, say "120x120", becomes the reference, and each cell of another size is
                // reported against it.
                View c = a.findViewById(a.getResources().getIdentifier(String.format("imv_bas_m%02d", i), "id", a.getPackageName()));
                String s = c.getWidth() + "x" + c.getHeight();
                if (cell != null && !cell.equals(s)) faults.add(where + ": cell " + i + " is " + s + ", not " + cell);
                cell = cell == null ? s : cell;
                View p = Host.piece(a, i);
                // Shown pieces are compared by their visible rect, so a clipped piece differs from
                // the rest.
                if (p.isShown()) {
                    Rect r = new Rect();
                    p.getGlobalVisibleRect(r);
                    s = r.width() + "x" + r.height();
                    if (piece != null && !piece.equals(s)) faults.add(where + ": piece " + i + " shows " + s + ", not " + piece);
                    piece = piece == null ? s : piece;
                }
            }
        }
    }

    /** Shown leaves: controls (texts, buttons, clickable views, lists) and the board's cells and pieces. */
    private static void collect(View v, List<View> controls, List<View> board, boolean onBoard) {
        // An INVISIBLE or GONE view is skipped with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Once inside the board it stays true for every descendant.
        onBoard |= v.getId() == R.id.rl_bas_map;
        // A ListView counts as a leaf: the list itself is a control and its rows are not
        // collected.
        if (v instanceof ViewGroup && !(v instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), controls, board, onBoard);
        } else if (onBoard) {
            board.add(v);
        } else if (v instanceof TextView || v.isClickable() || v instanceof ListView) {
            controls.add(v);
        }
    }

    private static boolean whole(View v) {
        Rect r = new Rect();
        // Whole means a nonzero size and a visible rect exactly the size of the view; clipping by
        // a parent or the window shrinks the rect.
        return v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
    }

    private static boolean wholeText(TextView v) {
        Layout l = v.getLayout();
        // With no layout yet or empty text there is nothing to overflow.
        if (l == null || v.getText().length() == 0) return true;
        // The text area inside compound padding, which includes any drawables beside the text.
        int w = v.getWidth() - v.getCompoundPaddingLeft() - v.getCompoundPaddingRight();
        int h = v.getHeight() - v.getCompoundPaddingTop() - v.getCompoundPaddingBottom();
        int last = 0;
        for (int i = 0; i < l.getLineCount(); i++) {
            // Any ellipsized line, or a line wider than the area by more than 1 px of rounding,
            // fails.
            if (l.getEllipsisCount(i) > 0 || l.getLineMax(i) > w + 1) return false;
            // Keeps the last line holding non-blank text, so trailing blank lines are not required
            // to fit.
            if (l.getLineEnd(i) > l.getLineStart(i) && !v.getText().subSequence(l.getLineStart(i), l.getLineEnd(i)).toString().trim().isEmpty()) last = i;
        }
        // With an inner height of 48, a last line ending at 49 passes and one ending at 50 fails.
        return l.getLineBottom(last) <= h + 1;
    }

    private static Rect box(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The full laid-out box at its window position, unclipped, so overlaps are caught even
        // where one view hides another.
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    private static String name(View v) {
        // Views without an id are named by their class.
        return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
    }
}
