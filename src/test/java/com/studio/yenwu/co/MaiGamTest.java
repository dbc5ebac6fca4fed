package com.studio.yenwu.co;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.studio.yenwu.Host;
import com.studio.yenwu.game.FunSet;
import com.studio.yenwu.game.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online match as the host (player 1) sees it; the test is the other device: it reads the boards under
 * CO_game/&lt;day&gt;/&lt;rest of the game id&gt;&lt;host id&gt; and pushes its own in the same format.
 */
@RunWith(RobolectricTestRunner.class)
public class MaiGamTest {
    private static final Random RND = new Random();
    private static final String[] MBR = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g",
            "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};
    private final List<MaiGam> games = new ArrayList<>();
    private List<String> boards;
    private SharedPreferences sp;
    private String[] game;
    private Firebase node;

    @Before
    public void host() {
        Host.media();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE);
    }

    /** Stops the countdown threads of the screens started here. */
    @After
    public void stopTimers() {
        games.forEach(Host::stopTimers);
    }

    /** The host's MaiSta, then MaiGam with the 12-field extra that MaiAsk hands on when the challenge is taken. */
    private MaiGam match(int level, int level2, String tools) {
        String n = Integer.toString(100000 + RND.nextInt(900000));
        String name = "H" + n, id = "zz" + n + String.format("%06d", RND.nextInt(1000000));
        String now = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
        sp.edit().putString(MainActivity.S_uid, name + "‡" + id + "‡" + level + "‡100‡5‡1‡50‡0")
                .putString(MainActivity.S_tol, tools).commit();
        Robolectric.buildActivity(MaiSta.class).setup();
        String extra = now + "‡" + name + "‡" + id + "‡" + level + "‡5‡0‡" + now + "‡G" + n + "‡zy" + id.substring(2) + "‡" + level2 + "‡1‡0";
        game = extra.split("‡");
        List<String> seen = new CopyOnWriteArrayList<>();
        boards = seen;
        node = new Firebase(MainActivity.S_FIREBASE + "CO_game/" + now.substring(0, 6) + "/" + now.substring(6) + id);
        node.addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot d, String s) {
                seen.add(String.valueOf(d.child("map").getValue()));
            }

            public void onChildChanged(DataSnapshot d, String s) {
            }

            public void onChildRemoved(DataSnapshot d) {
                seen.remove(String.valueOf(d.child("map").getValue()));
            }

            public void onChildMoved(DataSnapshot d, String s) {
            }

            public void onCancelled(FirebaseError e) {
            }
        });
        MaiGam g = Robolectric.buildActivity(MaiGam.class, new Intent(RuntimeEnvironment.getApplication(), MaiGam.class)
                .putExtra("Game", extra)).setup().get();
        games.add(g);
        Host.await("the opening board", () -> seen.size() == 1 && pieces(g).size() == 32);
        return g;
    }

    /** The 32 piece views that crtMap adds to the board after its 32 cells. */
    private static List<View> pieces(MaiGam g) {
        RelativeLayout map = g.findViewById(R.id.rl_bas_map);
        List<View> out = new ArrayList<>();
        for (int i = map.getChildCount() - 32; i >= 0 && i < map.getChildCount() && map.getChildCount() > 32; i++) out.add(map.getChildAt(i));
        return out;
    }

    private static View cell(MaiGam g, int c) {
        return g.findViewById(g.getResources().getIdentifier(String.format("imv_bas_m%02d", c), "id", g.getPackageName()));
    }

    /** [0] cells, [1] states, [2] marks of a board string. */
    private static int[][] parse(String board) {
        int[][] b = new int[3][32];
        FunSet.getMapInf(board, b[0], b[1], b[2]);
        return b;
    }

    private static String format(int[][] b) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 32; i++) s.append(i == 0 ? "" : "‡").append(b[0][i]).append(',').append(b[1][i]).append(',').append(b[2][i]);
        return s.toString();
    }

    /** The other device's turn: its MaiGam clears the turn marks, flips piece p (mark 1 on its cell) and pushes. */
    private void otherFlips(int[][] b, int p) {
        for (int c = 0; c < 32; c++) if (b[2][c] < 10) b[2][c] = 0;
        b[1][p] = 1;
        b[2][b[0][p]] = 1;
        int n = boards.size();
        node.push().child("map").setValue(format(b));
        Host.await("the other side's board", () -> boards.size() == n + 1);
    }

    private void myTurn(MaiGam g, int n) {
        Host.await("the host's turn", () -> boards.size() == n && pieces(g).get(0).isEnabled());
    }

    /** A countdown tick as CountToTen (mHandler, i_time--) or WTime (wHandler, i_tiwt--) sends it. */
    private static void tick(MaiGam g, String handler, int count) throws Exception {
        Field left = MaiGam.class.getDeclaredField(handler.equals("mHandler") ? "i_time" : "i_tiwt");
        left.setAccessible(true);
        left.setInt(g, count - 1);
        Field f = MaiGam.class.getDeclaredField(handler);
        f.setAccessible(true);
        Message m = new Message();
        Bundle b = new Bundle();
        b.putInt("count", count);
        m.setData(b);
        ((Handler) f.get(g)).sendMessage(m);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A side-1 piece (not f) and a side-2 piece next to it that it beats, on the opening board. */
    private static int[] pair(int[][] b) {
        for (int x = 0; x < 16; x++) {
            if (x == 9 || x == 10) continue;
            for (int y = 16; y < 32; y++) {
                if (FunSet.get4Gra(b[0][x]).contains(b[0][y]) && Arrays.asList(FunSet.getSaWin(MBR[x])).contains(MBR[y])) {
                    return new int[]{x, y};
                }
            }
        }
        throw new AssertionError("no pair on " + Arrays.toString(b[0]));
    }

    private String[] user() {
        return sp.getString(MainActivity.S_uid, "").split("‡");
    }

    @Test
    public void turnsAlternateThroughTheServerWithFlipAttackAndMove() throws Exception {
        MaiGam g = match(6, 8, "0,10‡0,0‡0,0‡0,0‡0,0");
        int[][] b = parse(boards.get(0));
        for (int i = 0; i < 32; i++) assertEquals(0, b[1][i] + b[2][i]);
        assertEquals(32, Arrays.stream(b[0]).distinct().count());
        tick(g, "mHandler", 31);
        assertEquals("GO", ((Button) g.findViewById(R.id.btn_bas_ht)).getText().toString());
        tick(g, "mHandler", 12);
        assertEquals("12", ((Button) g.findViewById(R.id.btn_bas_ht)).getText().toString());

        // The host flips x: side 1 is the host's, and the board goes to the other device.
        int[] xy = pair(b);
        int x = xy[0], y = xy[1], from = b[0][x], to = b[0][y];
        pieces(g).get(x).performClick();
        Host.await("the flip", () -> boards.size() == 2);
        b = parse(boards.get(1));
        assertEquals(1, b[1][x]);
        assertEquals(1, b[2][from]);
        assertEquals(R.drawable.bar1, shadowOf(g.findViewById(R.id.btn_bas_p1).getBackground()).getCreatedFromResId());
        assertFalse(pieces(g).get(x).isEnabled());

        // The other device flips y next to it; the host attacks and wins by the table.
        otherFlips(b, y);
        myTurn(g, 3);
        // Volume goes to the system; two short screen-off spells do not end the match.
        assertFalse(Host.takesVolumeKey(g));
        Host.screenOffTwice(g);
        assertEquals(View.GONE, g.findViewById(R.id.rl_bas_msg).getVisibility());
        // This turn's countdown opened within a second of the last one's close: that one has stopped.
        assertEquals(1, Host.running(g, "CountToTen"));
        pieces(g).get(x).performClick();
        assertTrue(pieces(g).get(y).isEnabled());
        pieces(g).get(y).performClick();
        Host.await("the attack", () -> boards.size() == 4);
        b = parse(boards.get(3));
        assertEquals(4, b[1][y]);
        assertEquals(to, b[0][x]);
        assertEquals(from, b[0][y]);
        assertEquals(2, b[2][to]);
        assertEquals(View.GONE, pieces(g).get(y).getVisibility());

        // The other device flips one more; the host moves x back onto the freed cell.
        int z = 0;
        while (b[1][z] != 0) z++;
        otherFlips(b, z);
        myTurn(g, 5);
        tick(g, "mHandler", 1);                                 // made in the turn's last second
        pieces(g).get(x).performClick();
        assertTrue(cell(g, from).isEnabled());
        cell(g, from).performClick();
        Host.await("the move", () -> boards.size() == 6);
        b = parse(boards.get(5));
        assertEquals(from, b[0][x]);
        assertEquals(1, b[1][z]);
        // The mover's cell-to-piece map follows the move it just sent (setPsb(true) rebuilds it).
        for (int i = 0; i < 32; i++) assertEquals(i, g.ia_mpr[g.ia_rdm[i]]);
    }

    @Test
    public void abilityToolAndRewindPanelAsThePanelsOfferThem() throws Exception {
        MaiGam g = match(2, 2, "0,10‡20,1‡0,0‡0,0‡0,0");
        pieces(g).get(0).performClick();                       // the host's a: side 1
        Host.await("the flip", () -> boards.size() == 2);
        otherFlips(parse(boards.get(1)), 11);                   // the other device turns up the host's g
        myTurn(g, 3);
        Button[] btn = new Button[9];
        String[] ids = {"o0", "o1", "o2", "o3", "t0", "t1", "t2", "t3", "t4"};
        for (int i = 0; i < 9; i++) btn[i] = g.findViewById(g.getResources().getIdentifier("btn_bas_" + ids[i], "id", g.getPackageName()));

        // a at level 2: no ability, tools 0 and 20 (rewind) offered with their charges.
        pieces(g).get(0).performClick();
        for (int i = 0; i < 4; i++) assertFalse(btn[i].isEnabled());
        assertEquals("10", btn[4].getText().toString());
        assertEquals("1", btn[5].getText().toString());
        assertTrue(btn[5].isEnabled());
        assertFalse(btn[6].isEnabled());
        btn[5].performClick();
        View bar = g.findViewById(R.id.rl_gam_100);
        TextView step = g.findViewById(R.id.txv_100_tim);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("2", step.getText().toString());
        g.findViewById(R.id.imv_100_fst).performClick();        // the host's first board: only a turned up
        assertEquals("1", step.getText().toString());
        assertEquals(View.VISIBLE, pieces(g).get(0).getVisibility());
        g.findViewById(R.id.imv_100_cns).performClick();        // leave the replay: uncharged, latest board back
        assertEquals(View.GONE, bar.getVisibility());

        // g at level 2: ability g1 (code 2) offered; tool 0 shows the turn log and takes a charge.
        pieces(g).get(11).performClick();
        assertTrue(btn[0].isEnabled());
        assertEquals(R.drawable.one_g1, shadowOf(btn[0].getBackground()).getCreatedFromResId());
        assertFalse(btn[1].isEnabled());
        assertFalse(btn[5].isEnabled());                         // rewind is a's alone
        btn[4].performClick();
        assertEquals(View.VISIBLE, g.findViewById(R.id.rl_bas_msg).getVisibility());
        assertTrue(((TextView) g.findViewById(R.id.txv_bas_msg)).getText().toString()
                .startsWith(g.getResources().getStringArray(R.array.tool)[0].substring(0, 4)));
        assertEquals("9", btn[4].getText().toString());
        g.findViewById(R.id.rl_bas_msg).performClick();
        btn[0].performClick();                                   // g1: hides, ends the turn
        Host.await("the ability's board", () -> boards.size() == 4);
        assertEquals(10, parse(boards.get(3))[1][11]);
        assertEquals("0,9‡20,1‡0,0‡0,0‡0,0", sp.getString(MainActivity.S_tol, ""));

        // Five boards on: End reaches the host's last board (step 2) from the first one too.
        otherFlips(parse(boards.get(3)), 16);
        myTurn(g, 5);
        pieces(g).get(0).performClick();
        btn[5].performClick();
        assertEquals("3", step.getText().toString());
        g.findViewById(R.id.imv_100_fst).performClick();
        g.findViewById(R.id.imv_100_end).performClick();
        assertEquals("2", step.getText().toString());
    }

    @Test
    public void lastEnemyTakenWinsSavesTheMatchPostsTheResultAndMaiStaListsIt() throws Exception {
        MaiGam g = match(6, 8, "0,10‡0,0‡0,0‡0,0‡0,0");
        int[] xy = pair(parse(boards.get(0)));
        int x = xy[0], y = xy[1];
        pieces(g).get(x).performClick();
        Host.await("the flip", () -> boards.size() == 2);
        int[][] b = parse(boards.get(1));
        for (int i = 16; i < 32; i++) if (i != y) b[1][i] = 4;   // the other side has y left
        otherFlips(b, y);
        myTurn(g, 3);
        pieces(g).get(x).performClick();
        pieces(g).get(y).performClick();
        Host.await("the result", () -> g.findViewById(R.id.rl_bas_msg).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) g.findViewById(R.id.txv_bas_msg)).getText().toString().contains(g.getString(R.string.gw)));

        String key = game[0].substring(2, 10);
        String[] rec = sp.getString("Mwr", "").split("‡");
        assertEquals(Arrays.asList(key, game[7], g.getString(R.string.gw)), Arrays.asList(rec).subList(0, 3));
        assertEquals("35", rec[3]);                              // (6+8)*5/2 * (a 30 + four b-c 40 + two f 30) / 100
        assertEquals("8", rec[4]);                               // own a alive: the higher level in full
        assertEquals(String.join("@", boards.subList(0, 4)), sp.getString(key, ""));
        String[] u = user();
        assertEquals(Arrays.asList("6", "108", "6", "1", "85"), Arrays.asList(u).subList(2, 7));
        assertEquals(game[0].substring(0, 6), sp.getString("Fwin", ""));

        // Back: the first-win bonus, then MaiSta, whose history lists the match and whose board shows the line.
        g.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("208", user()[3]);
        g.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(MaiSta.class.getName(), next.getComponent().getClassName());
        Host.await("the game node removed", () -> boards.isEmpty());
        MaiSta sta = Robolectric.buildActivity(MaiSta.class, next).setup().get();
        ListView mwr = sta.findViewById(R.id.lsv_sta_mwr);
        assertEquals(1, mwr.getAdapter().getCount());
        View row = mwr.getAdapter().getView(0, null, mwr);
        assertEquals(key, ((TextView) row.findViewById(R.id.txv_mwr_ida)).getText().toString());
        assertEquals(game[7], ((TextView) row.findViewById(R.id.txv_mwr_ina)).getText().toString());
        String line = "【" + game[1] + "】" + g.getString(R.string.gwin) + "【" + game[7] + "】！";
        ListView msg = sta.findViewById(R.id.lsv_sta_msg);
        Host.await("the result line on MaiSta's board", () -> {
            for (int i = 0; msg.getAdapter() != null && i < msg.getAdapter().getCount(); i++) if (line.equals(msg.getAdapter().getItem(i))) return true;
            return false;
        });
    }

    @Test
    public void fiftyBoardsWithoutALossEndInADrawThatPlayerOnePosts() throws Exception {
        MaiGam g = match(6, 8, "0,10‡0,0‡0,0‡0,0‡0,0");
        int[] xy = pair(parse(boards.get(0)));
        int x = xy[0], y = xy[1], from = parse(boards.get(0))[0][x], to = parse(boards.get(0))[0][y];
        pieces(g).get(x).performClick();
        Host.await("the flip", () -> boards.size() == 2);
        otherFlips(parse(boards.get(1)), y);
        myTurn(g, 3);
        pieces(g).get(x).performClick();
        pieces(g).get(y).performClick();
        Host.await("the attack", () -> boards.size() == 4);
        // 50 boards with the same losses: the other device turns pieces up, the host steps to and fro.
        for (int t = 0; t < 25; t++) {
            int[][] b = parse(boards.get(boards.size() - 1));
            int z = 0;
            while (b[1][z] != 0) z++;
            otherFlips(b, z);
            myTurn(g, 5 + 2 * t);
            pieces(g).get(x).performClick();
            cell(g, t % 2 == 0 ? from : to).performClick();
            int n = 6 + 2 * t;
            Host.await("the host's step", () -> boards.size() == n);
        }
        Host.await("the draw", () -> sp.getString("Mwr", "").length() > 0);
        String[] rec = sp.getString("Mwr", "").split("‡");
        assertEquals(g.getString(R.string.gp), rec[2]);
        assertEquals("0", rec[4]);
        assertEquals(Arrays.asList("5", "1"), Arrays.asList(user()).subList(4, 6));
        String line = "【" + game[1] + "】、【" + game[7] + "】" + g.getString(R.string.gpc);
        List<String> msgs = new CopyOnWriteArrayList<>();
        new Firebase(MainActivity.S_FIREBASE + "CO_Msg").limitToLast(20).addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot d, String s) {
                msgs.add(String.valueOf(d.child("msg").getValue()));
            }

            public void onChildChanged(DataSnapshot d, String s) {
            }

            public void onChildRemoved(DataSnapshot d) {
            }

            public void onChildMoved(DataSnapshot d, String s) {
            }

            public void onCancelled(FirebaseError e) {
            }
        });
        Host.await("the draw line", () -> msgs.contains(line));
    }

    @Test
    public void timeoutsDecideDrawLossOrWinAndAFrozenSidePassesItsTurn() throws Exception {
        // Own time out on the opening board: a draw, nothing saved.
        MaiGam first = match(6, 8, "0,10‡0,0‡0,0‡0,0‡0,0");
        tick(first, "mHandler", 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_bas_msg).getVisibility());
        assertTrue(((TextView) first.findViewById(R.id.txv_bas_msg)).getText().toString().contains(first.getString(R.string.gp)));
        assertEquals("", sp.getString("Mwr", ""));

        // All own pieces dead but one frozen (50): at 0 the turn passes instead of ending the match.
        MaiGam g = match(6, 8, "0,10‡0,0‡0,0‡0,0‡0,0");
        int[] xy = pair(parse(boards.get(0)));
        pieces(g).get(xy[0]).performClick();
        Host.await("the flip", () -> boards.size() == 2);
        int[][] b = parse(boards.get(1));
        for (int i = 0; i < 16; i++) b[1][i] = i == xy[0] ? 50 : 4;
        otherFlips(b, xy[1]);
        myTurn(g, 3);
        tick(g, "mHandler", 0);
        Host.await("the passed turn", () -> boards.size() == 4);
        assertEquals("", sp.getString("Mwr", ""));

        // Own time runs out after the opening: a loss.
        MaiGam late = match(6, 8, "0,10‡0,0‡0,0‡0,0‡0,0");
        pieces(late).get(pair(parse(boards.get(0)))[0]).performClick();
        Host.await("the flip", () -> boards.size() == 2);
        otherFlips(parse(boards.get(1)), 16);
        myTurn(late, 3);
        tick(late, "mHandler", 0);
        assertEquals(late.getString(R.string.gl), sp.getString("Mwr", "").split("‡")[2]);
        assertEquals("2", user()[5]);

        // The other device's wait runs out while this one is online: a win by timeout, no result line.
        sp.edit().putString("Mwr", "").commit();
        MaiGam won = match(6, 8, "0,10‡0,0‡0,0‡0,0‡0,0");
        pieces(won).get(0).performClick();
        Host.await("the flip", () -> boards.size() == 2);
        otherFlips(parse(boards.get(1)), 16);
        myTurn(won, 3);
        pieces(won).get(1).performClick();
        Host.await("the second flip", () -> boards.size() == 4);
        tick(won, "wHandler", 0);
        assertEquals(won.getString(R.string.gw), sp.getString("Mwr", "").split("‡")[2]);
        assertEquals("6", user()[4]);
    }
}
