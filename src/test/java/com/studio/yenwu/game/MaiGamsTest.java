package com.studio.yenwu.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.studio.yenwu.Host;
import com.studio.yenwu.co.MaiGamAi;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaiGamsTest {
    private SharedPreferences sp;
    private String uid;
    private MaiGams gam;

    @Before
    public void user() {
        Host.media();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE);
        uid = "gs" + System.nanoTime() % 1000000000000L;
        sp.edit().putString(MainActivity.S_uid, "Gs" + uid.substring(8) + "‡" + uid + "‡5‡100‡0‡0‡0‡0")
                .putString(MainActivity.S_tol, "0,10‡0,0‡0,0‡0,0‡0,0").remove("Mwr").remove("Fwin").commit();
    }

    @After
    public void stop() {
        if (gam != null) Host.stopTimers(gam);
    }

    /** MaiSta, then MaiAsk's random match: nobody joins in time, so MaiAsk starts MaiGams with its own extra. */
    private Intent askForMatch() {
        MaiSta sta = Robolectric.buildActivity(MaiSta.class).setup().get();
        MaiAsk ask = Robolectric.buildActivity(MaiAsk.class, new Intent(sta, MaiAsk.class)).setup().get();
        ask.findViewById(R.id.btn_ask_gam).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals(MaiGams.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private List<String> boards(String[] inf) {
        List<String> got = new ArrayList<>();
        new Firebase(MainActivity.S_FIREBASE + "CO_game/" + inf[0].substring(0, 6) + "/" + inf[0].substring(6) + inf[2])
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot data) {
                        got.clear();
                        for (DataSnapshot b : data.getChildren()) got.add(String.valueOf(b.child("map").getValue()));
                    }

                    @Override
                    public void onCancelled(FirebaseError error) {
                    }
                });
        return got;
    }

    // The match opened from the intent and its first piece flipped: the relay holds the opening and the flipped board.
    private List<String> openAndFlip(Intent it, String[] inf) {
        gam = Robolectric.buildActivity(MaiGams.class, it).setup().get();
        List<String> relay = boards(inf);
        Host.await("the opening board in CO_game", () -> relay.size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        shadowOf(Host.piece(gam, 3)).checkedPerformClick();
        Host.await("the flipped board in CO_game", () -> relay.size() == 2);
        return relay;
    }

    private static int faceUp(String board) {
        int n = 0;
        for (String item : board.split("‡")) if (!item.split(",")[1].equals("0")) n++;
        return n;
    }

    @Test
    public void matchAgainstGeneratedOpponentRelaysTurnsAndRecordsTheEnd() throws Exception {
        Intent it = askForMatch();
        String[] inf = it.getStringExtra("Game").split("‡");
        assertEquals(12, inf.length);
        assertEquals(uid, inf[2]);
        assertEquals("0", inf[11]);

        gam = Robolectric.buildActivity(MaiGams.class, it).setup().get();
        List<String> relay = boards(inf);
        Host.await("the opening board read back", () -> ((RelativeLayout) gam.findViewById(R.id.rl_bas_map)).getChildCount() == 64);
        Host.await("the opening board in CO_game", () -> relay.size() == 1);
        assertEquals(0, faceUp(relay.get(0)));
        assertFalse(Host.piece(gam, 3).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertTrue("the player's turn opens", Host.piece(gam, 3).isEnabled());
        Host.await("the countdown", () -> ((Button) gam.findViewById(R.id.btn_bas_ht)).getText().toString().equals("GO"));

        // Flip: the first own piece tapped takes side 1 (lower case); the board goes to the relay.
        shadowOf(Host.piece(gam, 3)).checkedPerformClick();
        assertEquals(1, gam.ia_rst[3]);
        assertFalse(Host.piece(gam, 5).isEnabled());
        Host.await("the flipped board in CO_game", () -> relay.size() == 2);
        assertEquals(1, faceUp(relay.get(1)));

        // The computer's turn runs from its posted runnable and pushes its board; reading it back opens the next turn.
        Host.await("the flipped board read back", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            return relay.size() == 3;
        });
        Host.await("the computer's board read back", () -> Host.piece(gam, 3).isEnabled());
        assertEquals(2, faceUp(relay.get(2)));
        // The new turn's countdown opened within a second of the last one's close: that one stops, only one runs.
        Thread.sleep(1200);
        assertEquals(1, Host.running(gam, "CountToTen"));

        // Turn 2: select the revealed piece; tool slot 0 (10 uses) shows the turn log and is charged one use.
        shadowOf(Host.piece(gam, 3)).checkedPerformClick();
        Button tool = gam.findViewById(R.id.btn_bas_t0);
        assertEquals("10", tool.getText().toString());
        shadowOf(tool).checkedPerformClick();
        assertEquals(View.VISIBLE, gam.findViewById(R.id.rl_bas_msg).getVisibility());
        assertEquals("9", tool.getText().toString());
        gam.findViewById(R.id.rl_bas_msg).performClick();
        // Then, in the turn's last second (1 shows, CountToTen has left i_time at 0), a tap on a piece the
        // selection may reach: an own face-down piece turns up, another is fought.
        java.lang.reflect.Field left = MaiGams.class.getDeclaredField("i_time");
        left.setAccessible(true);
        left.setInt(gam, 0);
        int target = -1;
        for (int i = 0; i < 32; i++) if (i != 3 && Host.piece(gam, i).isEnabled()) target = i;
        if (target < 0) {
            shadowOf(Host.piece(gam, 3)).checkedPerformClick(); // nothing in reach: cancel, flip another
            target = 7;
            shadowOf(Host.piece(gam, target)).checkedPerformClick();
            assertEquals(1, gam.ia_rst[target]);
        } else {
            shadowOf(Host.piece(gam, target)).checkedPerformClick();
            assertTrue(gam.ia_rst[target] == 1 || gam.ia_rst[target] == 4 || gam.ia_rst[3] == 4);
        }
        assertEquals("0,9‡0,0‡0,0‡0,0‡0,0", sp.getString(MainActivity.S_tol, ""));
        Host.await("turn 2 and the computer's answer", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            return relay.size() == 5 && Host.piece(gam, 3).isEnabled() || gam.ia_rst[3] == 4 && relay.size() == 5;
        });

        // The countdown reaches 0 on the player's turn: the match is lost and recorded.
        timeUp("mHandler");
        String[] mwr = sp.getString("Mwr", "").split("‡");
        assertEquals(inf[0].substring(2, 10), mwr[0]);
        assertEquals(inf[7], mwr[1]);
        assertEquals(gam.getString(R.string.gl), mwr[2]);
        assertEquals(5, sp.getString(inf[0].substring(2, 10), "").split("@").length);
        assertEquals("1", sp.getString(MainActivity.S_uid, "").split("‡")[5]);
        assertEquals("", sp.getString("Fwin", ""));
        // The result panel, then back to MaiSta, whose history lists the match and opens its replay.
        gam.findViewById(R.id.rl_bas_msg).performClick();
        Intent back = shadowOf(gam).getNextStartedActivity();
        assertEquals(MaiSta.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void allSixteenOpponentPiecesDeadWinTheMatchPostTheLineAndListItWithItsReplay() {
        Intent it = askForMatch();
        String[] inf = it.getStringExtra("Game").split("‡");
        List<String> relay = openAndFlip(it, inf);

        // The opponent's board is the next one in CO_game: here all 16 of its pieces lie dead.
        String[] items = relay.get(1).split("‡");
        for (int i = 16; i < 32; i++) items[i] = items[i].replaceFirst(",\\d+,", ",4,");
        String won = String.join("‡", items);
        new Firebase(MainActivity.S_FIREBASE + "CO_game/" + inf[0].substring(0, 6) + "/" + inf[0].substring(6) + inf[2])
                .push().child("map").setValue(won);
        Host.await("the result", () -> gam.findViewById(R.id.rl_bas_msg).getVisibility() == View.VISIBLE);

        int lv = Math.max(5, Integer.parseInt(inf[9])), exp = (5 + Integer.parseInt(inf[9])) * 5 / 2;
        String[] mwr = sp.getString("Mwr", "").split("‡");
        assertEquals(inf[0].substring(2, 10), mwr[0]);
        assertEquals(gam.getString(R.string.gw), mwr[2]);
        assertEquals(Integer.toString(exp), mwr[3]);
        assertEquals(Integer.toString(lv), mwr[4]);
        String[] replay = sp.getString(mwr[0], "").split("@");
        assertEquals(3, replay.length);
        assertEquals(won, replay[2]);
        String[] user = sp.getString(MainActivity.S_uid, "").split("‡");
        assertEquals("1", user[4]);
        assertEquals(Integer.toString(100 + lv), user[3]);
        assertEquals(Integer.toString(exp), user[6]);
        assertEquals(inf[0].substring(0, 6), sp.getString("Fwin", ""));

        // The result panel, the first-win bonus, then MaiSta: its board shows the posted line, its history the match.
        gam.findViewById(R.id.rl_bas_msg).performClick();
        assertEquals(Integer.toString(200 + lv), sp.getString(MainActivity.S_uid, "").split("‡")[3]);
        gam.findViewById(R.id.rl_bas_msg).performClick();
        Intent back = shadowOf(gam).getNextStartedActivity();
        MaiSta sta = Robolectric.buildActivity(MaiSta.class, back).setup().get();
        String line = "【" + inf[1] + "】" + gam.getString(R.string.gwin) + "【" + inf[7] + "】！";
        ListView board = sta.findViewById(R.id.lsv_sta_msg);
        Host.await("the result line on MaiSta's board", () -> {
            for (int i = 0; board.getAdapter() != null && i < board.getAdapter().getCount(); i++)
                if (line.equals(board.getAdapter().getItem(i))) return true;
            return false;
        });
        ListView list = sta.findViewById(R.id.lsv_sta_mwr);
        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        assertEquals(mwr[0], ((TextView) row.findViewById(R.id.txv_mwr_ida)).getText().toString());
        row.findViewById(R.id.rl_mwr).performClick();
        Intent open = shadowOf(sta).getNextStartedActivity();
        assertEquals(MaiMun.class.getName(), open.getComponent().getClassName());
        MaiMun mun = Robolectric.buildActivity(MaiMun.class, open).setup().get();
        mun.findViewById(R.id.imv_sdy_end).performClick();
        assertEquals("3", ((TextView) mun.findViewById(R.id.txv_sdy)).getText().toString());
    }

    @Test
    public void fiftyBoardsInARowWithNoPieceLostEndInADrawPostedToCoMsg() {
        Intent it = askForMatch();
        String[] inf = it.getStringExtra("Game").split("‡");
        List<String> relay = openAndFlip(it, inf);

        // 48 more boards with nothing lost, relayed in turn: the 50th in a row ends the match even.
        Firebase game = new Firebase(MainActivity.S_FIREBASE + "CO_game/" + inf[0].substring(0, 6) + "/" + inf[0].substring(6) + inf[2]);
        for (int i = 0; i < 48; i++) game.push().child("map").setValue(relay.get(1));
        Host.await("the draw", () -> gam.findViewById(R.id.rl_bas_msg).getVisibility() == View.VISIBLE);
        String[] mwr = sp.getString("Mwr", "").split("‡");
        assertEquals(gam.getString(R.string.gp), mwr[2]);
        assertEquals("0", mwr[3]);
        assertEquals("0", mwr[4]);
        assertEquals(50, sp.getString(mwr[0], "").split("@").length);
        assertEquals("Gs" + uid.substring(8) + "‡" + uid + "‡5‡100‡0‡0‡0‡0", sp.getString(MainActivity.S_uid, ""));
        assertEquals("", sp.getString("Fwin", ""));
        String line = "【" + inf[1] + "】、【" + inf[7] + "】" + gam.getString(R.string.gpc);
        boolean[] posted = {false};
        new Firebase(MainActivity.S_FIREBASE + "CO_Msg").orderByChild("msg").equalTo(line)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot data) {
                        posted[0] = data.exists();
                    }

                    @Override
                    public void onCancelled(FirebaseError error) {
                    }
                });
        Host.await("the draw line in CO_Msg", () -> posted[0]);
    }

    // The computer answers the flip on this board: every piece dead but the {piece, cell, state} given, and the
    // hiding counters (ia_hid) of the pieces in hid at 0. Its answer is the third board in CO_game, split into items.
    private String[] answer(List<String> relay, int[] hid, int[]... alive) throws ReflectiveOperationException {
        for (int i = 0; i < 32; i++) {
            gam.ia_rdm[i] = i;
            gam.ia_rst[i] = 4;
            gam.ia_mst[i] = 0;
        }
        for (int[] p : alive) {
            Host.put(gam.ia_rdm, p[0], p[1]);
            gam.ia_rst[p[0]] = p[2];
        }
        for (int i = 0; i < 32; i++) gam.ia_mpr[gam.ia_rdm[i]] = i;
        java.lang.reflect.Field f = MaiGams.class.getDeclaredField("ia_hid");
        f.setAccessible(true);
        for (int i : hid) ((int[]) f.get(gam))[i] = 0;
        Host.await("the computer's board", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            return relay.size() == 3;
        });
        return relay.get(2).split("‡");
    }

    @Test
    public void theComputersEOnlyThreatenedByTheCBesideItStepsTwoCellsAwayAndIsMarkedSo() throws Exception {
        Intent it = askForMatch();
        List<String> relay = openAndFlip(it, it.getStringExtra("Game").split("‡"));
        // The player's c (3) on cell 23 threatens the computer's E (23) on cell 22; E cannot beat c and
        // has no c of its own to call, so it flees: the farthest safe cell, two away, is cell 6.
        String[] items = answer(relay, new int[0], new int[]{3, 23, 1}, new int[]{23, 22, 1});
        assertEquals("6", items[23].split(",")[0]);
        assertEquals("30", items[23].split(",")[1]);
        assertEquals("3", items[6].split(",")[2]);
    }

    @Test
    public void aHidingThatEndsLetsTheComputerActForOneOfItsOwnPiecesOnly() throws Exception {
        Intent it = askForMatch();
        List<String> relay = openAndFlip(it, it.getStringExtra("Game").split("‡"));
        // The player's hidden c (3) and two hidden computer B (17, 18), far apart, all end their hiding;
        // nothing else can act, so the computer turns its first B, once, and leaves the player's c alone.
        String[] items = answer(relay, new int[]{3, 17, 18}, new int[]{3, 0, 60}, new int[]{17, 31, 60}, new int[]{18, 23, 60});
        assertEquals("60", items[3].split(",")[1]);
        assertEquals("10", items[17].split(",")[1]);
        assertEquals("60", items[18].split(",")[1]);
    }

    @Test
    public void twoEndangeredHiddenBsLetTheComputerTurnOnlyOne() throws Exception {
        Intent it = askForMatch();
        List<String> relay = openAndFlip(it, it.getStringExtra("Game").split("‡"));
        // The player's a (0) on cell 9 threatens both hidden computer B (17 on cell 8, 18 on cell 10) while the
        // computer's A (16) is safe on cell 31: the computer turns its first B only.
        String[] items = answer(relay, new int[]{17, 18}, new int[]{0, 9, 1}, new int[]{16, 31, 1}, new int[]{17, 8, 60}, new int[]{18, 10, 60});
        assertEquals("10", items[17].split(",")[1]);
        assertEquals("60", items[18].split(",")[1]);
    }

    @Test
    public void volumePassesToTheSystemShortScreenOffSpellsDoNotAddUpAndTheReceiverGoesAtTheEnd() throws Exception {
        ActivityController<MaiGams> c = Robolectric.buildActivity(MaiGams.class, askForMatch()).setup();
        gam = c.get();
        Host.await("the opening board read back", () -> ((RelativeLayout) gam.findViewById(R.id.rl_bas_map)).getChildCount() == 64);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertFalse(Host.takesVolumeKey(gam));
        Host.screenOffTwice(gam);
        assertEquals(View.GONE, gam.findViewById(R.id.rl_bas_msg).getVisibility());
        c.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).isEmpty());
    }

    /** MaiGamAi, the same job without the relay: a turn closed and opened at once leaves one countdown, and Back
     * that only shows the info panel leaves it running. */
    @Test
    public void theCopyWithoutRelayRunsOneCountdownThroughAPanelBack() throws Exception {
        MaiGamAi ai = Robolectric.buildActivity(MaiGamAi.class, new Intent(askForMatch()).setClass(RuntimeEnvironment.getApplication(), MaiGamAi.class)).setup().get();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            shadowOf(Host.piece(ai, 3)).checkedPerformClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900 + 1700 + 900));
            assertTrue("the next turn opens", Host.piece(ai, 3).isEnabled());
            Thread.sleep(1200);
            assertEquals(1, Host.running(ai, "CountToTen"));
            assertTrue(ai.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(View.VISIBLE, ai.findViewById(R.id.rl_bas_msg).getVisibility());
            assertFalse(Host.takesVolumeKey(ai));
            Thread.sleep(1200);
            assertEquals(1, Host.running(ai, "CountToTen"));
        } finally {
            Host.stopTimers(ai);
        }
    }

    private void timeUp(String handler) {
        try {
            java.lang.reflect.Field f = MaiGams.class.getDeclaredField(handler);
            f.setAccessible(true);
            android.os.Handler h = (android.os.Handler) f.get(gam);
            android.os.Message m = h.obtainMessage();
            m.getData().putInt("count", 0);
            h.sendMessage(m);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
