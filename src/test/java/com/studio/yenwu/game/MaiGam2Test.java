/*
 * Robolectric tests of the two-player match MaiGam2, started from MaiSta through MaiAsk with a
 * fresh user record in the "SET_CO" preferences. Each test taps pieces, cells and ability or tool
 * buttons, idling the main looper after each tap, and reads the board arrays ia_rdm, ia_mpr,
 * ia_rst and ia_mst plus the private side field i_amy. The first test plays turns until the match
 * ends in a draw, then follows the recorded match into MaiSta's list and MaiMun's replay. The
 * second checks that Back mid-match asks first and records nothing, and the third checks how a
 * trap is coloured after an F1 reveal.
 */
package com.studio.yenwu.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.studio.yenwu.Host;
import com.studio.yenwu.co.MaiMun;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaiGam2Test {
    private SharedPreferences sp;
    /**
     * Built from nanoTime so it differs between runs; its tail after index 8 also forms the player
     * name.
     */
    private String uid;
    private MaiGam2 gam;

    @Before
    public void user() {
        Host.media();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE);
        uid = "gt" + System.nanoTime() % 1000000000000L;
        // Level 5 with 100 coins and ten of tool 0 in slot 1; removing "Mwr" lets each test start
        // with no recorded match.
        sp.edit().putString(MainActivity.S_uid, "Gt" + uid.substring(8) + "‡" + uid + "‡5‡100‡0‡0‡0‡0")
                .putString(MainActivity.S_tol, "0,10‡0,0‡0,0‡0,0‡0,0").remove("Mwr").commit();
    }

    /** MaiSta, then MaiAsk's two-player button. */
    private Intent askForTwoPlayers() {
        MaiSta sta = Robolectric.buildActivity(MaiSta.class).setup().get();
        MaiAsk ask = Robolectric.buildActivity(MaiAsk.class, new Intent(sta, MaiAsk.class)).setup().get();
        ask.findViewById(R.id.btn_gdg).performClick();
        // checkedPerformClick fails the test if the button cannot be clicked, instead of silently
        // doing nothing.
        shadowOf((View) ask.findViewById(R.id.btn_war_2ply)).checkedPerformClick();
        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals(MaiGam2.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private void tap(View v) {
        shadowOf(v).checkedPerformClick();
        // Runs main-thread tasks due within 200 ms, so delayed work started by the tap finishes
        // before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private int side() throws Exception {
        // The side to move, 1 or 2, is held only in this private field.
        Field f = MaiGam2.class.getDeclaredField("i_amy");
        f.setAccessible(true);
        return f.getInt(gam);
    }

    private boolean over() {
        // The end-of-match message panel becomes visible only when the match is over.
        return gam.findViewById(R.id.rl_bas_msg).getVisibility() == View.VISIBLE;
    }

    @Test
    public void twoPlayersTakeTurnsUntilTheDrawIsRecordedAndListedWithItsReplay() throws Exception {
        Intent it = askForTwoPlayers();
        String[] inf = it.getStringExtra("Game").split("‡");
        // The Game extra has 12 ‡ fields, and field 2 is this user's uid.
        assertEquals(12, inf.length);
        assertEquals(uid, inf[2]);
        // Placement changes with each build, so the match is rebuilt (at most 200 times) until
        // piece 16's cell is among piece 11's four neighbours.
        for (int tries = 0; gam == null || !FunSet.get4Gra(gam.ia_rdm[11]).contains(gam.ia_rdm[16]); tries++) {
            assertTrue(tries < 200);
            gam = Robolectric.buildActivity(MaiGam2.class, it).setup().get();
        }
        assertTrue(Host.piece(gam, 11).isEnabled());

        // Flips: player 1 takes side 1 with a g, player 2 turns up the A beside it.
        tap(Host.piece(gam, 11));
        // The first tap turns up piece 11 (state 1), and the turn passes to side 2.
        assertEquals(1, gam.ia_rst[11]);
        assertEquals(2, side());
        tap(Host.piece(gam, 16));
        assertEquals(1, side());
        // The g's first ability ends the turn; player 2 turns up another piece; the g takes the A, so
        // from here on the sides have lost different counts.
        tap(Host.piece(gam, 11));
        tap(gam.findViewById(R.id.btn_bas_o0));
        assertEquals(10, gam.ia_rst[11]);
        tap(Host.piece(gam, 17));
        tap(Host.piece(gam, 11));
        tap(Host.piece(gam, 16));
        // After the capture piece 16 is in state 4, which the loop below treats as dead.
        assertEquals(4, gam.ia_rst[16]);
        boolean tool = false, move = false;
        // Each turn, the mover's pieces are 0–15 for side 1 and 16–31 for side 2; the first one
        // that is face-up and in none of states 0, 4 or 50 is used.
        for (int turn = 0; turn < 150 && !over(); turn++) {
            int s = side(), own = -1;
            for (int i = s == 1 ? 0 : 16; i < (s == 1 ? 16 : 32); i++)
                if (gam.ia_rst[i] != 0 && gam.ia_rst[i] != 4 && gam.ia_rst[i] != 50 && own < 0) own = i;
            if (own < 0) {
                // With no usable piece, the first face-down piece anywhere is turned up instead.
                for (int i = 0; i < 32 && own < 0; i++) if (gam.ia_rst[i] == 0) own = i;
                tap(Host.piece(gam, own));
                continue;
            }
            tap(Host.piece(gam, own));
            int cell = -1;
            for (int c = 0; c < 32; c++)
                if (gam.findViewById(Cells.ID[c]).isEnabled() && gam.ia_rst[gam.ia_mpr[c]] == 4) cell = c;
            if (!move && cell > -1) {
                // Move onto the cell of a dead piece.
                tap(gam.findViewById(Cells.ID[cell]));
                assertEquals(cell, gam.ia_rdm[own]);
                move = true;
            } else if (gam.findViewById(R.id.btn_bas_t1).isEnabled()) {
                // Tool slot 1 (999 uses on one device) ends the turn as the ability did.
                if (!tool) assertEquals("999", ((Button) gam.findViewById(R.id.btn_bas_t1)).getText().toString());
                tap(gam.findViewById(R.id.btn_bas_t1));
                tool = true;
            } else {
                // With no move or tool left, the piece is tapped again and the first face-down
                // piece is turned up.
                tap(Host.piece(gam, own));
                for (int i = 0; i < 32; i++) if (gam.ia_rst[i] == 0) { tap(Host.piece(gam, i)); break; }
            }
            assertTrue("the turn passes", over() || side() != s);
        }
        assertTrue(tool);
        assertTrue("50 turns in a row with no piece lost end in a draw", over());
        String[] mwr = sp.getString("Mwr", "").split("‡");
        // The record holds the match id (characters 2–9 of Game field 0), Game field 7 and the
        // draw result text.
        assertEquals(inf[0].substring(2, 10), mwr[0]);
        assertEquals(inf[7], mwr[1]);
        assertEquals(gam.getString(R.string.gp), mwr[2]);
        assertTrue(((TextView) gam.findViewById(R.id.txv_bas_msg)).getText().toString().contains(gam.getString(R.string.gpc)));
        // The boards are stored under the match id, joined by '@'; more than 50 fits a draw that
        // takes at least 50 turns.
        int boards = sp.getString(mwr[0], "").split("@").length;
        assertTrue(boards > 50);

        // Back after the end leaves at once; MaiSta lists the match and its row opens the replay in MaiMun.
        gam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(gam).getNextStartedActivity();
        MaiSta sta = Robolectric.buildActivity(MaiSta.class, back).setup().get();
        ListView list = sta.findViewById(R.id.lsv_sta_mwr);
        shadowOf(list).populateItems();
        // The newly recorded match is the last row.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals(mwr[0], ((TextView) row.findViewById(R.id.txv_mwr_ida)).getText().toString());
        row.findViewById(R.id.rl_mwr).performClick();
        Intent replay = shadowOf(sta).getNextStartedActivity();
        assertEquals(MaiMun.class.getName(), replay.getComponent().getClassName());
        assertEquals(mwr[0], replay.getStringExtra("Maps"));
        MaiMun mun = Robolectric.buildActivity(MaiMun.class, replay).setup().get();
        mun.findViewById(R.id.imv_sdy_nex).performClick();
        // One step forward in the replay shows step 2.
        assertEquals("2", ((TextView) mun.findViewById(R.id.txv_sdy)).getText().toString());
    }

    @Test
    public void backDuringTheMatchAsksBeforeLeavingAndRecordsNothing() {
        gam = Robolectric.buildActivity(MaiGam2.class, askForTwoPlayers()).setup().get();
        // Turns up piece 4 (state 1).
        tap(Host.piece(gam, 4));
        assertFalse(Host.takesVolumeKey(gam));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        gam.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gam.getString(R.string.glf), shadowOf(ask).getTitle().toString());
        // The negative button keeps the match open and the board as it was.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gam.isFinishing());
        assertEquals(1, gam.ia_rst[4]);
        gam.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gam.isFinishing());
        assertEquals(MaiSta.class.getName(), shadowOf(gam).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", sp.getString("Mwr", ""));
    }

    @Test
    public void theF1RevealColoursTheTrapsAmongTheRevealedCells() throws Exception {
        // Level 40: the c's second ability (C2, a trap on its cell) and the f's first (F1) are open.
        sp.edit().putString(MainActivity.S_uid, "Gt" + uid.substring(8) + "‡" + uid + "‡40‡100‡0‡0‡0‡0").commit();
        Intent it = askForTwoPlayers();
        // Where the pieces landed: a side-1 c on cell t (t > 4) beside a cell p in its f's row or column.
        int c = -1, f = -1, t = -1, p = -1;
        // At most 20 builds are tried, looking at side 1's c pieces (3, 4) and f pieces (9, 10); p
        // shares a row (q / 8) or column (q % 8) with the f's cell and neighbours the c's cell t.
        for (int tries = 0; p < 0; tries++) {
            assertTrue(tries < 20);
            gam = Robolectric.buildActivity(MaiGam2.class, it).setup().get();
            for (int cc = 3; cc < 5; cc++)
                for (int ff = 9; ff < 11; ff++) {
                    int tc = gam.ia_rdm[cc], fc = gam.ia_rdm[ff];
                    for (int q = 0; q < 32; q++)
                        if (p < 0 && tc > 4 && q != fc && (q / 8 == fc / 8 || q % 8 == fc % 8) && FunSet.get4Gra(q).contains(tc)) {
                            c = cc;
                            f = ff;
                            t = tc;
                            p = q;
                        }
                }
        }
        // Players alternate turns: side 1 turns up c, side 2 turns up 27, side 1 turns up f, side
        // 2 turns up 28.
        tap(Host.piece(gam, c));
        tap(Host.piece(gam, 27));
        tap(Host.piece(gam, f));
        tap(Host.piece(gam, 28));
        // Player 1's c lays its trap (11) and ends the turn; player 2 sees the cell plain.
        tap(Host.piece(gam, c));
        tap(gam.findViewById(R.id.btn_bas_o1));
        assertEquals(11, gam.ia_mst[t]);
        assertEquals(2, side());
        tap(Host.piece(gam, 29));
        // Player 1's f reveals p and its neighbours: the turn passes, and the trap among them shows.
        tap(Host.piece(gam, f));
        tap(gam.findViewById(R.id.btn_bas_o0));
        // F1 is aimed by tapping the piece standing on cell p.
        tap(Host.piece(gam, gam.ia_mpr[p]));
        assertEquals(2, side());
        // Once revealed, the trap cell t carries the trap colour as its background.
        assertEquals(Color.parseColor("#AAFFAA44"), ((ColorDrawable) gam.findViewById(Cells.ID[t]).getBackground()).getColor());
    }

    /** The board cells imv_bas_m00..m31 in order. */
    private static final class Cells {
        /**
         * Board cell view ids in order 0 to 31, looked up by name through reflection on R.id; a
         * missing name makes the class fail to load.
         */
        static final int[] ID = new int[32];

        static {
            for (int c = 0; c < 32; c++) {
                try {
                    ID[c] = R.id.class.getField(String.format("imv_bas_m%02d", c)).getInt(null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
