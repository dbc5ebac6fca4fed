/*
 * Robolectric tests for the MaiMun replay screen, which gets its boards from the "SET_CO" shared
 * preferences. Before each test the setup stores a user record and a totals string. board() builds
 * one board as 32 "cell,state,0" items joined by "‡". Boards joined by "@" form a replay, stored
 * under the key that a history record in "Mwr" names. The first test opens a replay from MaiSta's
 * history list, walks the step buttons, then tries a move and an attack on one step; the second
 * starts a built-in ability demo on a large landscape screen.
 */
package com.studio.yenwu.co;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.studio.yenwu.Host;
import com.studio.yenwu.game.FunSet;
import com.studio.yenwu.game.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaiMunTest {

    /**
     * Preferences file read by the screens under test; each test must commit its history and
     * replays here before building an activity.
     */
    private SharedPreferences sp;

    @Before
    public void host() {
        Host.media();
        // commit() writes synchronously, so the values are in place before any activity created
        // afterwards reads them.
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE);
        sp.edit().putString(MainActivity.S_uid, "Viewer‡tw250101120000‡3‡500‡2‡1‡40‡0")
                .putString(MainActivity.S_tol, "0,10‡0,0‡0,0‡0,0‡0,0").commit();
    }

    /** A board: piece i on cell i, except the pairs swapped; states as given (piece, state, ...). */
    private static String board(int[] swaps, int... states) {
        // Index i of cell and rst is piece i: cell[i] is the cell it stands on, rst[i] its state,
        // which defaults to 0.
        int[] cell = new int[32], rst = new int[32];
        for (int i = 0; i < 32; i++) {
            cell[i] = i;
        }
        // Swaps come in pairs that exchange two pieces' cells; {8, 16, 0, 1} puts piece 8 on cell
        // 16, piece 16 on cell 8, piece 0 on cell 1 and piece 1 on cell 0.
        for (int i = 0; i < swaps.length; i += 2) {
            int t = cell[swaps[i]];
            cell[swaps[i]] = cell[swaps[i + 1]];
            cell[swaps[i + 1]] = t;
        }
        // States come in (piece, state) pairs, and a later pair for the same piece overwrites an
        // earlier one; 0,1,16,1,1,4 gives pieces 0 and 16 state 1 and piece 1 state 4.
        for (int i = 0; i < states.length; i += 2) {
            rst[states[i]] = states[i + 1];
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            // Item i is piece i; with the {8, 16} swap, item 16 is "8,0,0". The first item has no
            // leading separator.
            s.append(i == 0 ? "" : "‡").append(cell[i]).append(',').append(rst[i]).append(",0");
        }
        return s.toString();
    }

    /** The piece stands inside that cell's square on the laid-out board. */
    private static void assertOn(MaiMun m, int piece, int cell) {
        // Runs pending main-thread work such as layout passes, so view bounds and margins hold
        // their final values before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Cell views are looked up by the name imv_bas_mNN with two digits, e.g. cell 8 gives
        // imv_bas_m08.
        View c = m.findViewById(m.getResources().getIdentifier(String.format("imv_bas_m%02d", cell), "id", m.getPackageName()));
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) Host.piece(m, piece).getLayoutParams();
        // The piece's centre comes from its margins plus half its size; the strict comparisons
        // fail a centre that lies exactly on a cell border.
        int x = lp.leftMargin + lp.width / 2, y = lp.topMargin + lp.height / 2;
        assertTrue("piece " + piece + " at " + x + "," + y + " not in cell " + cell + " " + c.getLeft() + "," + c.getTop(),
                x > c.getLeft() && x < c.getRight() && y > c.getTop() && y < c.getBottom());
    }

    /** Every piece stands on its cell of that board. */
    private static void assertBoard(MaiMun m, String board) {
        // Only the first field of each item, the cell, is checked; states are ignored.
        String[] items = board.split("‡");
        for (int i = 0; i < 32; i++) {
            assertOn(m, i, Integer.parseInt(items[i].split(",")[0]));
        }
    }

    /**
     * The step counter starts at 1, as the replay test shows.
     */
    private static String step(MaiMun m) {
        return ((TextView) m.findViewById(R.id.txv_sdy)).getText().toString();
    }

    @Test
    public void replayFromTheHistoryStepsAndTryOutMovesAndAttacks() {
        // Piece 16 (side 2's a) stands on cell 8, piece 8 on cell 16.
        int[] sw = {8, 16};
        // b0 is the starting board. b1 adds the states, and b2 also swaps pieces 0 and 1, so the
        // End button should show piece 0 on cell 1.
        String b0 = board(sw), b1 = board(sw, 0, 1, 16, 1, 1, 4), b2 = board(new int[]{8, 16, 0, 1}, 0, 1, 16, 1, 1, 4);
        // The history record's first field is the replay key; the replay under it has three
        // boards, so the steps run from 1 to 3.
        sp.edit().putString("Mwr", "12161730‡Opp‡1‡10‡5").putString("12161730", b0 + "@" + b1 + "@" + b2).commit();

        MaiSta sta = Robolectric.buildActivity(MaiSta.class).setup().get();
        ListView history = sta.findViewById(R.id.lsv_sta_mwr);
        // Lays out the list's rows so that getChildAt(0) returns a real row view.
        shadowOf(history).populateItems();
        history.getChildAt(0).findViewById(R.id.rl_mwr).performClick();
        Intent it = shadowOf(sta).getNextStartedActivity();
        assertEquals("12161730", it.getStringExtra("Maps"));
        MaiMun m = Robolectric.buildActivity(MaiMun.class, it).setup().get();
        assertBoard(m, b0);
        assertFalse(Host.takesVolumeKey(m));

        // Next at the last step and Back at the first leave the counter unchanged, as the asserts
        // below check.
        m.findViewById(R.id.imv_sdy_nex).performClick();
        assertEquals("2", step(m));
        assertEquals(View.GONE, Host.piece(m, 1).getVisibility());
        String info = ((TextView) m.findViewById(R.id.txv_stu_sta)).getText().toString();
        assertTrue(info, info.contains(m.getString(R.string.r04) + "：\n" + m.getString(R.string.a2)));
        m.findViewById(R.id.imv_sdy_end).performClick();
        assertEquals("3", step(m));
        assertBoard(m, b2);
        m.findViewById(R.id.imv_sdy_nex).performClick();
        assertEquals("3", step(m));
        m.findViewById(R.id.imv_sdy_sta).performClick();
        assertEquals("1", step(m));
        assertEquals(View.VISIBLE, Host.piece(m, 1).getVisibility());
        m.findViewById(R.id.imv_sdy_bac).performClick();
        assertEquals("1", step(m));
        // End from the first step goes to the last.
        m.findViewById(R.id.imv_sdy_end).performClick();
        assertEquals("3", step(m));
        m.findViewById(R.id.imv_sdy_bac).performClick();
        assertEquals("2", step(m));
        assertOn(m, 0, 0);

        // Try-out on step 2, side 1 to move: piece 0 may move onto the dead piece's cell 1
        // or attack piece 16 on cell 8 (a beats A).
        Host.piece(m, 0).performClick();
        assertTrue(m.findViewById(R.id.imv_bas_m01).isEnabled());
        assertFalse(m.findViewById(R.id.imv_bas_m02).isEnabled());
        assertTrue(Host.piece(m, 16).isEnabled());
        Host.piece(m, 16).performClick();
        // Advances the main looper clock 200 ms so work the move posted with a delay runs before
        // positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOn(m, 0, 8);
        assertEquals(View.GONE, Host.piece(m, 16).getVisibility());
        // Then back onto cell 0, where piece 16 now lies dead.
        Host.piece(m, 0).performClick();
        assertTrue(m.findViewById(R.id.imv_bas_m00).isEnabled());
        m.findViewById(R.id.imv_bas_m00).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertOn(m, 0, 0);
        // A face-down piece is turned over by a tap.
        Host.piece(m, 5).performClick();
        assertEquals(R.drawable.opb, shadowOf(Host.piece(m, 5).getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void demoOfAnAbilityShowsItsMapOnTheLargeBoard() {
        // The launcher finds the large screen (the board geometry reads that), as at the app's start.
        Robolectric.setupActivity(MainActivity.class);
        // b_isbas is static; the finally block clears it so later tests in the same process don't
        // see a large screen.
        assertTrue(MainActivity.b_isbas);
        try {
            largeDemo();
        } finally {
            MainActivity.b_isbas = false;
        }
    }

    private void largeDemo() {
        // As MaiAsk's abilities list starts it: the ability's 2-character key.
        String key = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.ones)[10].split(";")[0];
        String[] boards = null;
        // A map entry starts with the 2-character key; substring(3) drops the key and one
        // separator and leaves the "@"-joined boards. If no entry matches, boards stays null and
        // the test fails at boards[0].
        for (String entry : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.map)) {
            if (entry.startsWith(key)) {
                boards = entry.substring(3).split("@");
                break;
            }
        }
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MaiMun.class);
        it.addFlags(131072);
        it.putExtra("Maps", key);
        MaiMun m = Robolectric.buildActivity(MaiMun.class, it).setup().get();
        // In landscape the board container's layout width exceeds its height.
        assertTrue(m.findViewById(R.id.rl_bas_map).getLayoutParams().width > m.findViewById(R.id.rl_bas_map).getLayoutParams().height);
        assertBoard(m, boards[0]);
        m.findViewById(R.id.imv_sdy_end).performClick();
        // After End, the step counter equals the number of boards in the demo.
        assertEquals(Integer.toString(boards.length), step(m));
        assertBoard(m, boards[boards.length - 1]);
    }
}
