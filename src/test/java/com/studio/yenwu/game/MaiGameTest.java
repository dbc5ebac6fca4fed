package com.studio.yenwu.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.studio.yenwu.Host;
import com.studio.yenwu.co.MaiMun;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaiGameTest {
    private SharedPreferences sp;
    private String uid;
    private MaiGame gam;

    @Before
    public void user() {
        Host.media();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE);
        uid = "ge" + System.nanoTime() % 1000000000000L;
        sp.edit().putString(MainActivity.S_uid, "Ge" + uid.substring(8) + "‡" + uid + "‡5‡100‡0‡0‡0‡0")
                .putString(MainActivity.S_tol, "0,10‡0,0‡0,0‡0,0‡0,0").remove("Mwr").remove("Fwin").commit();
    }

    @After
    public void stop() {
        if (gam != null) Host.stopTimers(gam);
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = MaiGame.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** MaiSta, then MaiAsk's practice button. */
    private Intent askForPractice() {
        MaiSta sta = Robolectric.buildActivity(MaiSta.class).setup().get();
        MaiAsk ask = Robolectric.buildActivity(MaiAsk.class, new Intent(sta, MaiAsk.class)).setup().get();
        ask.findViewById(R.id.btn_gdg).performClick();
        shadowOf((View) ask.findViewById(R.id.btn_war_sdy)).checkedPerformClick();
        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals(MaiGame.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void count(String handler, int n) throws Exception {
        Handler h = (Handler) field(handler).get(gam);
        Message m = h.obtainMessage();
        m.getData().putInt("count", n);
        h.sendMessage(m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Before the first board is written (888 ms after the start): piece p[0] on cell p[1] for each pair. */
    private void place(int[][] at) {
        for (int i = 0; i < 32; i++) gam.ia_rdm[i] = i;
        for (int[] p : at) Host.put(gam.ia_rdm, p[0], p[1]);
    }

    private static int up(int[] rst) {
        int n = 0;
        for (int r : rst) if (r != 0) n++;
        return n;
    }

    @Test
    public void practiceMatchAlternatesWithTheComputerAndRecordsAWinOnItsTimeout() throws Exception {
        Intent it = askForPractice();
        String[] inf = it.getStringExtra("Game").split("‡");
        assertEquals(11, inf.length);
        assertEquals(uid, inf[2]);
        int lv = Integer.parseInt(inf[10]);
        assertTrue(lv >= 0 && lv < 100);

        ActivityController<MaiGame> c = Robolectric.buildActivity(MaiGame.class, it).setup();
        gam = c.get();
        idle(900);
        assertEquals(64, ((RelativeLayout) gam.findViewById(R.id.rl_bas_map)).getChildCount());
        idle(1700);
        assertTrue("the player's turn opens", Host.piece(gam, 3).isEnabled());

        // Turn 1: flip an own piece (side 1); the computer answers from its posted runnable.
        shadowOf(Host.piece(gam, 3)).checkedPerformClick();
        assertEquals(1, gam.ia_rst[3]);
        assertFalse(Host.piece(gam, 5).isEnabled());
        idle(900 + 1700 + 900);
        assertEquals(2, up(gam.ia_rst));
        assertTrue("turn 2 opens", Host.piece(gam, 3).isEnabled());
        // Volume goes to the system; two short screen-off spells do not end the match.
        assertFalse(Host.takesVolumeKey(gam));
        Host.screenOffTwice(gam);
        assertEquals(View.GONE, gam.findViewById(R.id.rl_bas_msg).getVisibility());
        // Turn 2's countdown opened within a second of turn 1's close: that one has stopped, only one runs.
        assertEquals(1, Host.running(gam, "CountToTen"));

        // Turn 2, in its last second (1 shows, CountToTen has left i_time at 0): the selected piece acts
        // on a piece in reach, or, with none, another piece is flipped.
        field("i_time").setInt(gam, 0);
        count("mHandler", 1);
        shadowOf(Host.piece(gam, 3)).checkedPerformClick();
        int target = -1;
        for (int i = 0; i < 32; i++) if (i != 3 && Host.piece(gam, i).isEnabled()) target = i;
        if (target < 0) {
            shadowOf(Host.piece(gam, 3)).checkedPerformClick();
            target = 7;
        }
        shadowOf(Host.piece(gam, target)).checkedPerformClick();
        assertTrue(gam.ia_rst[target] != 0 || gam.ia_rst[3] == 4);
        idle(900);
        // The computer's wait runs out before it moves: the player wins; record, reward, Fwin.
        count("wHandler", 0);
        String[] mwr = sp.getString("Mwr", "").split("‡");
        assertEquals(inf[0].substring(2, 10), mwr[0]);
        assertEquals(inf[7], mwr[1]);
        assertEquals(gam.getString(R.string.gw), mwr[2]);
        assertEquals(4, sp.getString(mwr[0], "").split("@").length);
        String[] user = sp.getString(MainActivity.S_uid, "").split("‡");
        assertEquals("1", user[4]);
        assertEquals(inf[0].substring(0, 6), sp.getString("Fwin", ""));
        // The computer's runnable still runs, but the ended match takes no more boards.
        idle(2600);
        assertEquals(4, sp.getString(mwr[0], "").split("@").length);

        // The result panel, then the first-win reward of 100, then back to MaiSta.
        gam.findViewById(R.id.rl_bas_msg).performClick();
        assertEquals(View.VISIBLE, gam.findViewById(R.id.rl_bas_msg).getVisibility());
        assertTrue(((TextView) gam.findViewById(R.id.txv_bas_msg)).getText().toString().contains("100"));
        assertEquals(Integer.parseInt(user[3]) + 100, Integer.parseInt(sp.getString(MainActivity.S_uid, "").split("‡")[3]));
        gam.findViewById(R.id.rl_bas_msg).performClick();
        Intent back = shadowOf(gam).getNextStartedActivity();
        assertEquals(MaiSta.class.getName(), back.getComponent().getClassName());
        c.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());

        // MaiSta's history lists the match; its row opens the replay in MaiMun.
        MaiSta sta = Robolectric.buildActivity(MaiSta.class, back).setup().get();
        ListView list = sta.findViewById(R.id.lsv_sta_mwr);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals(mwr[0], ((TextView) row.findViewById(R.id.txv_mwr_ida)).getText().toString());
        row.findViewById(R.id.rl_mwr).performClick();
        Intent replay = shadowOf(sta).getNextStartedActivity();
        assertEquals(MaiMun.class.getName(), replay.getComponent().getClassName());
        MaiMun mun = Robolectric.buildActivity(MaiMun.class, replay).setup().get();
        mun.findViewById(R.id.imv_sdy_end).performClick();
        assertEquals("4", ((TextView) mun.findViewById(R.id.txv_sdy)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theComputerTakesTheAOnceAndATurnWithEveryOwnPieceDeadOrFrozenPassesAtZero() throws Exception {
        gam = Robolectric.buildActivity(MaiGame.class, askForPractice()).setup().get();
        // The first board is written from these arrays 888 ms after the start: the player's A (16) face down
        // on cell 9 between two face-up computer g (11 on cell 1, 12 on cell 17); the player's other pieces
        // are dead but the last, which is frozen (50).
        place(new int[][]{{16, 9}, {11, 1}, {12, 17}});
        for (int i = 17; i < 31; i++) gam.ia_rst[i] = 4;
        gam.ia_rst[31] = 50;
        gam.ia_rst[11] = 1;
        gam.ia_rst[12] = 1;
        idle(900 + 1700);

        // Flipping the A takes side 2; the computer's first act takes it, with one g only.
        shadowOf(Host.piece(gam, 16)).checkedPerformClick();
        assertEquals(1, gam.ia_rst[16]);
        idle(900 + 1700 + 900);
        assertEquals(4, gam.ia_rst[16]);
        assertTrue(gam.ia_rdm[11] == 9 && gam.ia_rdm[12] == 17 || gam.ia_rdm[12] == 9 && gam.ia_rdm[11] == 1);
        ArrayList<String> boards = (ArrayList<String>) field("al_mp").get(gam);
        assertEquals(3, boards.size());
        assertTrue("the player's turn opens", Host.piece(gam, 0).isEnabled());

        // Nothing of the player's can act; the countdown reaches 0 (CountToTen leaves i_time at -1) and the
        // turn passes: the board goes on, the computer plays and the next turn opens, with no result.
        field("i_time").setInt(gam, -1);
        count("mHandler", 0);
        assertFalse(Host.piece(gam, 0).isEnabled());
        idle(900 + 1700 + 900);
        assertEquals(5, boards.size());
        assertTrue("the next turn opens", Host.piece(gam, 0).isEnabled());
        assertEquals(View.GONE, gam.findViewById(R.id.rl_bas_msg).getVisibility());
        assertEquals("", sp.getString("Mwr", ""));
    }

    @Test
    public void theB6ThrowOffersNoCellAcrossTheRowEdge() throws Exception {
        // Level 85: the b's sixth ability (code 82, the throw) sits in slot 2.
        sp.edit().putString(MainActivity.S_uid, "Ge" + uid.substring(8) + "‡" + uid + "‡85‡100‡0‡0‡0‡0").commit();
        gam = Robolectric.buildActivity(MaiGame.class, askForPractice()).setup().get();
        // The player's b (1) in the first column of row 1 (cell 8); B (17) at the end of row 0 (cell 7), B (18) beside it on 9.
        place(new int[][]{{1, 8}, {17, 7}, {18, 9}});
        idle(900 + 1700);
        shadowOf(Host.piece(gam, 1)).checkedPerformClick();
        idle(900 + 1700 + 900);
        assertTrue("the player's turn opens", Host.piece(gam, 1).isEnabled());
        shadowOf(Host.piece(gam, 1)).checkedPerformClick();
        gam.findViewById(R.id.btn_bas_o2).performClick();
        assertEquals(64, gam.ia_rst[1]);
        assertTrue(Host.piece(gam, 18).isEnabled());
        assertFalse("cell 7 is no neighbour of cell 8", Host.piece(gam, 17).isEnabled());
    }
}
