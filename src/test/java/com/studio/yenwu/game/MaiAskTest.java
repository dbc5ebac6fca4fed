/*
 * Drives the lobby screen MaiAsk under Robolectric through chat, the abilities list, challenges,
 * random and friend matches, practice, two-player mode, mail and Back. Each test writes a user
 * record into the SET_CO preferences, opens MaiSta and clicks btn_ask, then builds MaiAsk from the
 * exact intent MaiSta started. Shared state lives in the Firebase database at
 * MainActivity.S_FIREBASE: chat lines under CO_ask, challenges under CO_war/<yyMMdd>. Tests write
 * there directly as another device would, then wait with Host.await until the screen, or the map
 * that watchWar fills, shows the result.
 */
package com.studio.yenwu.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.studio.yenwu.Host;
import com.studio.yenwu.co.MaiGam;
import com.studio.yenwu.co.MaiMun;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every wait in these tests depends on the Firebase database answering, so the cases run against
 * the live node and tell their own rows apart by random names and ids.
 */
@RunWith(RobolectricTestRunner.class)
public class MaiAskTest {
    /**
     * Unseeded on purpose of the asserts: each run draws fresh names and ids, so rows left in the
     * shared database by earlier runs never match this run's checks.
     */
    private static final Random RND = new Random();
    /**
     * Set anew by every lobby call, so in a test that opens two lobbies the later asserts refer to
     * the second user.
     */
    private String name, id;
    private SharedPreferences sp;
    /**
     * Controller of the most recently opened lobby, kept so a test can run it through pause, stop
     * and destroy before opening the next one.
     */
    private ActivityController<MaiAsk> opened;

    @Before
    public void host() {
        Host.media();
        // The preference file the app reads the user record (S_uid) and the tool slots (S_tol)
        // from.
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE);
    }

    /** A user record as MainActivity writes it, then MaiSta, whose btn_ask opens the lobby. */
    private MaiAsk lobby(int level, int wins, int exp) {
        // Six digits from 100000 to 999999, so the name is "L" plus six digits, for example
        // L123456.
        String n = Integer.toString(100000 + RND.nextInt(900000));
        name = "L" + n;
        // Fourteen characters: "zz", the same six digits and six zero-padded random digits; tests
        // make sibling ids by swapping the prefix, as "zy" + id.substring(2), which are unique to
        // the run yet differ from the user's.
        id = "zz" + n + String.format("%06d", RND.nextInt(1000000));
        // Record fields joined by ‡: name, id, level, coins 100, wins, 2, exp, 0; the chat tests
        // expect field 3 to go from 100 to 200. commit returns only after the write, so the record
        // is in place before MaiSta is built.
        sp.edit().putString(MainActivity.S_uid, name + "‡" + id + "‡" + level + "‡100‡" + wins + "‡2‡" + exp + "‡0")
                .putString(MainActivity.S_tol, "0,10‡0,0‡0,0‡0,0‡0,0").commit();
        MaiSta sta = Robolectric.buildActivity(MaiSta.class).setup().get();
        sta.findViewById(R.id.btn_ask).performClick();
        // Checking the started component proves the lobby is reached through MaiSta's button, not
        // only by building MaiAsk directly.
        Intent next = shadowOf(sta).getNextStartedActivity();
        assertEquals(MaiAsk.class.getName(), next.getComponent().getClassName());
        // Building from the same intent passes along whatever extras MaiSta put on it.
        opened = Robolectric.buildActivity(MaiAsk.class, next).setup();
        return opened.get();
    }

    private static String day() {
        // Today's date keys the challenge node, so watchWar and the direct writes in each test
        // address the same CO_war child.
        return new SimpleDateFormat("yyMMdd").format(new Date());
    }

    /** The rows a list shows, each as the texts of the given views joined by "|". */
    private static List<String> rows(ListView lsv, int... ids) {
        List<String> out = new ArrayList<>();
        ListAdapter a = lsv.getAdapter();
        // A null adapter yields an empty list, so a wait can poll before the list is set up.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // A null convertView makes the adapter inflate and bind a fresh row each time; for
            // example rows(lsv, R.id.txv_war_ina) gives entries such as "zy123456000042|".
            View row = a.getView(i, null, lsv);
            StringBuilder s = new StringBuilder();
            for (int v : ids) s.append(((TextView) row.findViewById(v)).getText()).append('|');
            out.add(s.toString());
        }
        return out;
    }

    private static void say(MaiAsk ask, String text) {
        EditText edt = ask.findViewById(R.id.edt_ask);
        edt.setText(text);
        // Firing the Done action on the field triggers the screen's editor-action handling as the
        // keyboard's Done key would, which is where the line is checked and posted.
        edt.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /** The chat rows as name|text|, read from the adapter's lines (rendered rows checked once per test). */
    private static List<String> chat(MaiAsk ask) {
        List<String> out = new ArrayList<>();
        ListAdapter a = ((ListView) ask.findViewById(R.id.lsv_ask_tak)).getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Items read as "【name】‡text‡time"; for example "【Other】‡hi all‡26/01/01 10:00:00"
            // becomes "【Other】|hi all|", and an item without a second field gives an empty text.
            String[] sa = a.getItem(i).toString().split("‡");
            // Reading adapter items rather than inflating views keeps the repeated polling in
            // waits cheap.
            out.add(sa[0] + "|" + (sa.length > 1 ? sa[1] : "") + "|");
        }
        return out;
    }

    private String[] user() {
        // Reads back what the screen stored; index 3 holds the coins.
        return sp.getString(MainActivity.S_uid, "").split("‡");
    }

    /** Mirrors CO_war/<day> as another device sees it: push key -> "do". */
    private static Map<String, String> watchWar() {
        // A concurrent map, because the listener fills it while waits in the test read it.
        Map<String, String> war = new ConcurrentHashMap<>();
        new Firebase(MainActivity.S_FIREBASE + "CO_war/" + day()).addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot d, String s) {
                // Added and changed children both store the current "do" value under the push key,
                // and removal deletes the key, so the map follows each challenge's latest state; a
                // missing "do" is stored as the string "null".
                war.put(d.getKey(), String.valueOf(d.child("do").getValue()));
            }

            public void onChildChanged(DataSnapshot d, String s) {
                war.put(d.getKey(), String.valueOf(d.child("do").getValue()));
            }

            public void onChildRemoved(DataSnapshot d) {
                war.remove(d.getKey());
            }

            public void onChildMoved(DataSnapshot d, String s) {
            }

            public void onCancelled(FirebaseError e) {
            }
        });
        return war;
    }

    private static String six(String tag, String id, int level, int wins) {
        // One side of a challenge in six ‡ fields: a yyMMddHHmmss timestamp, the name, the id,
        // level, wins and 0, for example 260101120000‡Hostzz…‡zy…‡9‡4‡0.
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + "‡" + tag + "‡" + id + "‡" + level + "‡" + wins + "‡0";
    }

    @Test
    public void chatPostsALineShowsOthersAndPaysTheFirstPostBonus() {
        MaiAsk ask = lobby(3, 1, 0);
        String other = "Other" + id, mine = "hello from " + id;
        // Writes a chat line the way another device would: a pushed child under CO_ask whose "tak"
        // is name in brackets, text and time joined by ‡.
        new Firebase(MainActivity.S_FIREBASE + "CO_ask").push().child("tak").setValue("【" + other + "】‡hi all‡26/01/01 10:00:00");
        // The surrounding spaces test trimming: the expected line holds the text without them.
        say(ask, "  " + mine + "  ");
        Host.await("both chat lines", () -> chat(ask).contains("【" + other + "】|hi all|")
                && chat(ask).contains("【" + name + "】|" + mine + "|"));
        // The rendered row views are checked once here, the waits above read adapter items.
        assertTrue(rows(ask.findViewById(R.id.lsv_ask_tak), R.id.txv_ask_tak_nam, R.id.txv_ask_tak).contains("【" + other + "】|hi all|"));
        assertEquals("", ((EditText) ask.findViewById(R.id.edt_ask)).getText().toString());
        // First post: 100 coins, stored, and the ftk panel.
        assertEquals("200", user()[3]);
        // The static copy MaiSta.sa_user must agree with the stored record, since coins are kept
        // in both.
        assertEquals("200", MaiSta.sa_user[3]);
        assertEquals(View.VISIBLE, ask.findViewById(R.id.rl_grs).getVisibility());
        assertEquals(ask.getString(R.string.ftk), ((TextView) ask.findViewById(R.id.txv_grs)).getText().toString());
    }

    @Test
    public void chatRefusesLongAndEmptyLinesAndPaysTheBonusOnce() {
        MaiAsk ask = lobby(3, 1, 0);
        say(ask, "first " + id);
        Host.await("the first line", () -> chat(ask).contains("【" + name + "】|first " + id + "|"));
        assertEquals("200", user()[3]);
        // 251 characters, one more than the limit that raises the t250 toast.
        char[] c = new char[251];
        Arrays.fill(c, 'x');
        String tooLong = new String(c);
        say(ask, tooLong);
        assertEquals(ask.getString(R.string.t250), ShadowToast.getTextOfLatestToast());
        // A refused line stays in the field so the user can shorten it.
        assertEquals(tooLong, ((EditText) ask.findViewById(R.id.edt_ask)).getText().toString());
        say(ask, "   ");
        // A line of blanks is cleared without being posted or refused.
        assertEquals("", ((EditText) ask.findViewById(R.id.edt_ask)).getText().toString());
        say(ask, "last " + id);
        Host.await("the last line", () -> chat(ask).contains("【" + name + "】|last " + id + "|"));
        // Lines arrive in push order: between the two posts none of this user came in.
        List<String> lines = chat(ask);
        int first = lines.indexOf("【" + name + "】|first " + id + "|"), last = lines.indexOf("【" + name + "】|last " + id + "|");
        // Chat lines come in push order, so between the user's two posts only other users' lines
        // may appear.
        for (String l : lines.subList(first + 1, last)) assertFalse(l, l.startsWith("【" + name + "】"));
        // Still 200 after the second post: the 100-coin bonus is paid once.
        assertEquals("200", user()[3]);
    }

    @Test
    public void aLineSentFromMaiMsgToTheLobbyShowsInTheChat() {
        MaiAsk ask = lobby(3, 1, 0);
        // A second MaiSta is opened while the lobby is still alive, and it is that open lobby
        // whose chat must show the line.
        MaiSta sta = Robolectric.buildActivity(MaiSta.class).setup().get();
        sta.findViewById(R.id.imv_sta_msg).performClick();
        MaiMsg msg = Robolectric.buildActivity(MaiMsg.class, shadowOf(sta).getNextStartedActivity()).setup().get();
        ((EditText) msg.findViewById(R.id.edt_sed_nam)).setText("Pal");
        ((EditText) msg.findViewById(R.id.edt_sed_msg)).setText("see you " + id);
        msg.findViewById(R.id.btn_sed_tak).performClick();
        // The line is posted under the user's name with the addressee in brackets prefixed to the
        // text.
        Host.await("the MaiMsg line in the lobby", () -> chat(ask).contains("【" + name + "】|【Pal】see you " + id + "|"));
    }

    @Test
    public void abilitiesListShowsOnesUpToTheLevelAndARowOpensItsDemo() {
        // Level 6 shows ones entries up to level 8, that is levels 2, 4, 6 and 8, hence four rows.
        MaiAsk ask = lobby(6, 0, 0);
        ask.findViewById(R.id.btn_nto).performClick();
        ListView lsv = ask.findViewById(R.id.lsv_ask_stu);
        assertEquals(View.VISIBLE, lsv.getVisibility());
        assertEquals(View.GONE, ask.findViewById(R.id.lsv_ask_tak).getVisibility());
        String[] ones = ask.getResources().getStringArray(R.array.ones);
        assertEquals(4, lsv.getAdapter().getCount());
        List<String> shown = rows(lsv, R.id.txv_stu_ion, R.id.txv_stu_ilv, R.id.txv_stu_ips);
        for (int i = 0; i < 4; i++) {
            String[] one = ones[i].split(";");
            // Entry i of ones is unlocked at level 2i+2, and its second and third ;-fields fill
            // the name and description views.
            assertEquals(one[1] + "|" + (i * 2 + 2) + "|" + one[2] + "|", shown.get(i));
        }
        // Below, at and above the user's level.
        assertEquals(Color.GREEN, ((TextView) lsv.getAdapter().getView(0, null, lsv).findViewById(R.id.txv_stu_ion)).getCurrentTextColor());
        assertEquals(Color.YELLOW, ((TextView) lsv.getAdapter().getView(2, null, lsv).findViewById(R.id.txv_stu_ion)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) lsv.getAdapter().getView(3, null, lsv).findViewById(R.id.txv_stu_ion)).getCurrentTextColor());

        // Tapping row 1 starts MaiMun with the first ;-field of ones[1] as the Maps extra.
        lsv.getAdapter().getView(1, null, lsv).performClick();
        Intent demo = shadowOf(ask).getNextStartedActivity();
        assertEquals(MaiMun.class.getName(), demo.getComponent().getClassName());
        assertEquals(ones[1].split(";")[0], demo.getStringExtra("Maps"));
        // Building the demo from the intent checks it can start with that extra.
        Robolectric.buildActivity(MaiMun.class, demo).setup();
    }

    @Test
    public void challengesAreListedAcceptedAndBothSidesStartTheMatch() {
        // The mirror is attached before the challenge is posted so it sees the addition.
        Map<String, String> war = watchWar();
        // Accepting: another device's challenge is listed under its id and taken.
        MaiAsk ask = lobby(6, 3, 77);
        // A challenge from a sibling id at level 9 with 4 wins, as a hosting device posts it.
        String host = six("Host" + id, "zy" + id.substring(2), 9, 4);
        new Firebase(MainActivity.S_FIREBASE + "CO_war/" + day()).push().child("do").setValue(host);
        ask.findViewById(R.id.btn_gdg).performClick();
        ListView lsv = ask.findViewById(R.id.lsv_ask_war);
        assertEquals(View.VISIBLE, ask.findViewById(R.id.rl_ask_war).getVisibility());
        Host.await("the challenge in the list", () -> rows(lsv, R.id.txv_war_ina).contains("zy" + id.substring(2) + "|"));
        int row = rows(lsv, R.id.txv_war_ina).indexOf("zy" + id.substring(2) + "|");
        lsv.getAdapter().getView(row, null, lsv).performClick();
        Intent game = shadowOf(ask).getNextStartedActivity();
        assertEquals(MaiGam.class.getName(), game.getComponent().getClassName());
        String[] g = game.getStringExtra("Game").split("‡");
        // The joined game is twelve fields: the host's six, a twelve-digit yyMMddHHmmss timestamp,
        // then the user's name, id, level 6, wins 3 and 0; exp 77 is not carried.
        assertEquals(12, g.length);
        assertEquals(host, String.join("‡", Arrays.copyOf(g, 6)));
        assertTrue(g[6].matches("\\d{12}"));
        assertEquals(Arrays.asList(name, id, "6", "3", "0"), Arrays.asList(g).subList(7, 12));
        assertTrue(ask.isFinishing());
        // Tears down the finished first lobby before the second one is opened.
        opened.pause().stop().destroy();
        // The accepting side writes the full twelve-field string back into the challenge's "do".
        Host.await("the taken challenge in the database", () -> war.containsValue(game.getStringExtra("Game")));

        // Posting: the user leaves a lobby with Back and enters again; the lobby's own challenge
        // carries the wins; another device takes it, and only the open lobby starts the match.
        MaiAsk left = lobby(6, 3, 77);
        // With no challenge open, Back finishes the lobby and starts MaiSta, whose intent is
        // reused below.
        left.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(left.isFinishing());
        Intent back = shadowOf(left).getNextStartedActivity();
        // opened now holds the second lobby's controller, which is destroyed so only the next
        // lobby stays open.
        opened.pause().stop().destroy();
        MaiSta sta = Robolectric.buildActivity(MaiSta.class, back).setup().get();
        sta.findViewById(R.id.btn_ask).performClick();
        MaiAsk mine = Robolectric.buildActivity(MaiAsk.class, shadowOf(sta).getNextStartedActivity()).setup().get();
        // At level 6 with a network and a board not full, this posts the user's own challenge and
        // shows the wad panel.
        mine.findViewById(R.id.btn_ask_gam).performClick();
        assertEquals(mine.getString(R.string.wad), ((TextView) mine.findViewById(R.id.txv_grs)).getText().toString());
        Host.await("the posted challenge", () -> war.values().stream().anyMatch(v -> v.contains("‡" + id + "‡")));
        String key = null, posted = null;
        for (Map.Entry<String, String> e : war.entrySet()) if (e.getValue().contains("‡" + id + "‡")) { key = e.getKey(); posted = e.getValue(); }
        String[] p = posted.split("‡");
        // Field 0 of the posted string is its timestamp; fields 1 to 5 carry the user's name, id,
        // level, wins and 0.
        assertEquals(Arrays.asList(name, id, "6", "3", "0"), Arrays.asList(p).subList(1, 6));
        ListView gam = mine.findViewById(R.id.lsv_ask_gam);
        Host.await("the own challenge in the list", () -> rows(gam, R.id.txv_war_ina).contains(id + "|"));
        String taken = posted + "‡" + six("Guest" + id, "zx" + id.substring(2), 2, 1);
        // Appending a guest's six fields and writing them to this node's "do" is how another
        // device takes the challenge.
        new Firebase(MainActivity.S_FIREBASE + "CO_war/" + day() + "/" + key + "/do").setValue(taken);
        // peek leaves the intent in place for the get below to consume.
        Host.await("the posting side's match", () -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent started = shadowOf(mine).getNextStartedActivity();
        assertEquals(MaiGam.class.getName(), started.getComponent().getClassName());
        assertEquals(taken, started.getStringExtra("Game"));
        assertTrue(mine.isFinishing());
        String k = key;
        // Once it starts its match the posting side deletes the taken challenge.
        Host.await("the taken challenge removed", () -> !war.containsKey(k));
        // The left lobby's one started intent was consumed above, so null means it did not react
        // to the taken challenge.
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void randomMatchRefusalsUnderLevelFiveOfflineAndOnAFullBoard() {
        MaiAsk low = lobby(4, 0, 0);
        low.findViewById(R.id.btn_ask_gam).performClick();
        // Level 4 is under the random-match minimum of 5: a toast and no waiting panel.
        assertEquals(low.getString(R.string.lvs), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, low.findViewById(R.id.rl_grs).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Null active network info reads as offline; the saved value is put back before the
        // full-board case.
        shadowOf(cm).setActiveNetworkInfo(null);
        MaiAsk off = lobby(6, 0, 0);
        off.findViewById(R.id.btn_ask_gam).performClick();
        assertEquals(off.getString(R.string.nweb), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, off.findViewById(R.id.rl_grs).getVisibility());
        // A null event is enough here, as the offline lobby has no challenge to withdraw.
        off.onKeyDown(KeyEvent.KEYCODE_BACK, null);     // no challenge open: no prompt
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MaiSta.class.getName(), shadowOf(off).getNextStartedActivity().getComponent().getClassName());

        shadowOf(cm).setActiveNetworkInfo(online);
        MaiAsk full = lobby(6, 0, 0);
        Firebase board = new Firebase(MainActivity.S_FIREBASE + "CO_war/" + day());
        List<Firebase> filler = new ArrayList<>();
        // One hundred challenges from a sibling id fill today's board for this user's lobby.
        for (int i = 0; i < 100; i++) {
            Firebase f = board.push();
            f.child("do").setValue(six("F" + i, "zw" + id.substring(2), 3, 0));
            filler.add(f);
        }
        full.findViewById(R.id.btn_gdg).performClick();
        ListView lsv = full.findViewById(R.id.lsv_ask_war);
        // The lobby must list at least 100 rows before the click, so the refusal comes from a full
        // board.
        Host.await("a full board", () -> lsv.getAdapter() != null && lsv.getAdapter().getCount() >= 100);
        full.findViewById(R.id.btn_ask_gam).performClick();
        assertEquals(full.getString(R.string.wrf), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, full.findViewById(R.id.rl_grs).getVisibility());
        // The filler is removed and its removal awaited so later tests do not meet a full board.
        for (Firebase f : filler) f.removeValue();
        Host.await("the filler removed", () -> lsv.getAdapter().getCount() < 100);
    }

    @Test
    public void randomMatchWithNobodyInTimeStartsMaiGamsAgainstAGeneratedOpponent() {
        Map<String, String> war = watchWar();
        MaiAsk ask = lobby(5, 2, 0);
        ask.findViewById(R.id.btn_ask_gam).performClick();
        Host.await("the posted challenge", () -> war.values().stream().anyMatch(v -> v.contains("‡" + id + "‡")));
        assertNull(shadowOf(ask).peekNextStartedActivity());
        // Advances the main looper 16 seconds, past the 15 seconds that level 5 times 3 allows, so
        // the generated match starts without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));   // level * 3 s at most
        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals(MaiGams.class.getName(), next.getComponent().getClassName());
        String[] g = next.getStringExtra("Game").split("‡");
        assertEquals(12, g.length);
        assertEquals(Arrays.asList(name, id, "5", "2", "0"), Arrays.asList(g).subList(1, 6));
        assertTrue(g[6].matches("\\d{12}"));
        // Fields 7 to 10 are a generated opponent and field 11 is 0.
        assertEquals("0", g[11]);
        int lv = Integer.parseInt(g[9]);
        assertTrue("opponent level " + lv, lv >= 2 && lv <= 8);
        String entry = g[7] + "‡" + g[8] + "‡" + g[9] + "‡" + g[10];
        // The opponent's four fields must match an entry of the array for its level, named uid
        // plus two digits, for example uid04 for level 4.
        int arr = ask.getResources().getIdentifier(String.format("uid%02d", lv), "array", ask.getPackageName());
        assertTrue(entry, Arrays.asList(ask.getResources().getStringArray(arr)).contains(entry));
        assertTrue(ask.isFinishing());
        // Starting the generated match also withdraws the user's posted challenge.
        Host.await("the challenge removed", () -> war.values().stream().noneMatch(v -> v.contains("‡" + id + "‡")));
    }

    @Test
    public void friendChallengeCarriesTheContactsAndWithoutContactsOpensMaiMsg() {
        MaiAsk none = lobby(6, 0, 0);
        // Without a Fnd preference the button toasts nfd and opens MaiMsg with an empty Nam.
        none.findViewById(R.id.btn_war_fnd).performClick();
        assertEquals(none.getString(R.string.nfd), ShadowToast.getTextOfLatestToast());
        Intent it = shadowOf(none).getNextStartedActivity();
        assertEquals(MaiMsg.class.getName(), it.getComponent().getClassName());
        assertEquals("", it.getStringExtra("Nam"));

        Map<String, String> war = watchWar();
        // Contacts as MaiMsg keeps them: records joined by ‡, fields by Ξ.
        sp.edit().putString("Fnd", "AnnΞ0912Ξann@x.twΞhi‡BobΞ0913Ξbob@x.twΞyo").commit();
        MaiAsk ask = lobby(6, 1, 0);
        ask.findViewById(R.id.btn_gdg).performClick();
        ask.findViewById(R.id.btn_war_fnd).performClick();
        Host.await("the friend challenge", () -> war.values().stream().anyMatch(v -> v.contains("‡" + id + "‡")));
        String posted = war.values().stream().filter(v -> v.contains("‡" + id + "‡")).findFirst().get();
        // Field 5 of the friend challenge is 0 followed by the contacts with ‡ turned into ξ,
        // since ‡ already separates the challenge's fields.
        assertEquals("0AnnΞ0912Ξann@x.twΞhiξBobΞ0913Ξbob@x.twΞyo", posted.split("‡")[5]);
        // Listed under the name; tapping one's own friend challenge only says it is for friends.
        ListView lsv = ask.findViewById(R.id.lsv_ask_war);
        Host.await("the friend challenge in the list", () -> rows(lsv, R.id.txv_war_ina).contains(name + "|"));
        // A friend challenge is listed under the poster's name, not the id.
        lsv.getAdapter().getView(rows(lsv, R.id.txv_war_ina).indexOf(name + "|"), null, lsv).performClick();
        assertEquals(ask.getString(R.string.wfd), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ask).peekNextStartedActivity());

        // Back with the challenge open asks (isl); yes withdraws it and goes to MaiSta.
        ask.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AlertDialog isl = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ask.getString(R.string.isl), shadowOf(isl).getTitle().toString());
        isl.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's queued work so the withdrawal and the start of MaiSta happen before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MaiSta.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
        Host.await("the friend challenge withdrawn", () -> war.values().stream().noneMatch(v -> v.contains("‡" + id + "‡")));
    }

    @Test
    public void practiceStartsMaiGameAndTwoPlayersStartMaiGam2() {
        MaiAsk ask = lobby(7, 4, 90);
        ask.findViewById(R.id.btn_gdg).performClick();
        ask.findViewById(R.id.btn_war_sdy).performClick();
        Intent sdy = shadowOf(ask).getNextStartedActivity();
        assertEquals(MaiGame.class.getName(), sdy.getComponent().getClassName());
        String[] g = sdy.getStringExtra("Game").split("‡");
        // Practice passes eleven fields: the user's five after field 0, an entry of the uid array
        // in 7 to 9 and a number from 0 to 99 in field 10.
        assertEquals(11, g.length);
        assertEquals(Arrays.asList(name, id, "7", "4", "0"), Arrays.asList(g).subList(1, 6));
        assertTrue(Arrays.asList(ask.getResources().getStringArray(R.array.uid)).contains(g[7] + "‡" + g[8] + "‡" + g[9]));
        int r = Integer.parseInt(g[10]);
        assertTrue(r >= 0 && r < 100);

        MaiAsk two = lobby(7, 4, 90);
        two.findViewById(R.id.btn_gdg).performClick();
        two.findViewById(R.id.btn_war_2ply).performClick();
        Intent ply = shadowOf(two).getNextStartedActivity();
        assertEquals(MaiGam2.class.getName(), ply.getComponent().getClassName());
        String[] t = ply.getStringExtra("Game").split("‡");
        assertEquals(12, t.length);
        // Two-player mode ends the user's fields with 2, repeats field 0 in field 6 and sets field
        // 8 to pv followed by field 0.
        assertEquals(Arrays.asList(name, id, "7", "4", "2"), Arrays.asList(t).subList(1, 6));
        assertEquals(t[0], t[6]);
        assertEquals("pv" + t[0], t[8]);
        assertTrue(two.isFinishing());
    }

    @Test
    public void mailIconHandsTheChatToMaiMalAndBackLeavesForMaiSta() {
        MaiAsk ask = lobby(3, 0, 0);
        say(ask, "mail me " + id);
        Host.await("the line", () -> chat(ask).contains("【" + name + "】|mail me " + id + "|"));
        ask.findViewById(R.id.imv_ask_mal).performClick();
        Intent mal = shadowOf(ask).getNextStartedActivity();
        assertEquals(MaiMal.class.getName(), mal.getComponent().getClassName());
        List<String> lines = Arrays.asList(mal.getStringArrayExtra("mal"));
        // The mal extra holds one string per chat item, in the same ‡ form as the adapter's items.
        assertEquals(((ListView) ask.findViewById(R.id.lsv_ask_tak)).getAdapter().getCount(), lines.size());
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("【" + name + "】‡mail me " + id + "‡")));
        Robolectric.buildActivity(MaiMal.class, mal).setup();

        // Back first closes the bonus panel, then leaves.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.rl_grs).getVisibility());
        // The first Back only hides the panel and starts nothing; the second one leaves for
        // MaiSta.
        ask.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.GONE, ask.findViewById(R.id.rl_grs).getVisibility());
        assertNull(shadowOf(ask).peekNextStartedActivity());
        ask.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals(MaiSta.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ask.isFinishing());
    }
}
