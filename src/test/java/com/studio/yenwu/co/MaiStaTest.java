/*
 * Robolectric tests for the MaiSta hub: how it shows the user record and levels up, its match
 * history with replays, the live message board, the exit prompt with a one-time coin bonus, and
 * the buttons that open other screens. start() commits a "‡"-separated user record to "SET_CO" and
 * then builds MaiSta. The asserts read that record as name, id, level, coins, wins, losses,
 * experience and a last field. History lives under "Mwr" as "@"-joined records; each record's
 * first field is the key of its stored replay. Message tests post to the CO_Msg child of
 * MainActivity.S_FIREBASE and poll with Host.await until the hub's list shows the line.
 */
package com.studio.yenwu.co;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.studio.yenwu.Host;
import com.studio.yenwu.game.MaiAsk;
import com.studio.yenwu.game.MaiBns;
import com.studio.yenwu.game.MaiMsg;
import com.studio.yenwu.game.MaiSet;
import com.studio.yenwu.game.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaiStaTest {

    /**
     * Opened before each test; tests commit history and replays here before calling start(),
     * because MaiSta reads them while it is created.
     */
    private SharedPreferences sp;

    @Before
    public void host() {
        Host.media();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE);
    }

    /** The user record as MainActivity leaves it, then MaiSta started the way MainActivity starts it. */
    private MaiSta start(String user) {
        // Rewrites the record on each call, so a test can build several hubs with different users;
        // the totals string matches the one in MaiMunTest.
        sp.edit().putString(MainActivity.S_uid, user).putString(MainActivity.S_tol, "0,10‡0,0‡0,0‡0,0‡0,0").commit();
        // An Intent with no extras, so MaiSta takes everything from preferences.
        return Robolectric.buildActivity(MaiSta.class, new Intent()).setup().get();
    }

    private static String text(MaiSta sta, int id) {
        // trim() keeps padding in the shown text out of the comparisons.
        return ((TextView) sta.findViewById(id)).getText().toString().trim();
    }

    private static View row(MaiSta sta, int list, int position) {
        ListView lsv = sta.findViewById(list);
        // getView with a null convertView inflates a fresh row outside the list's layout, so rows
        // can be checked and clicked without laying out the ListView.
        return lsv.getAdapter().getView(position, null, lsv);
    }

    @Test
    public void showsTheRecordAndLevelsUpOnceWithTheAbilityPanel() {
        // Level 3 with 20 wins, 5 losses and 1000 experience meets level 4 (15 wins, 225) and level 5 (20 wins, 400).
        MaiSta sta = start("Sta Hero‡tw170101120000‡3‡1234‡20‡5‡1000‡0");
        assertEquals("Sta Hero", text(sta, R.id.btn_sta_nam));
        assertEquals("tw170101120000", text(sta, R.id.txv_sta_no));
        assertEquals("4", text(sta, R.id.txv_lv));
        // Coins and experience are shown with grouping separators: 1234 becomes "1,234".
        assertEquals("1,234", text(sta, R.id.txv_gd));
        assertEquals("80 %", text(sta, R.id.txv_sta_psn));
        assertEquals("20", text(sta, R.id.txv_sta_wis));
        assertEquals("1,000", text(sta, R.id.txv_sta_exp));
        // The targets shown are the next level's (5): win rate 0 %, 20 wins, 400 experience; in portrait
        // the top icon swaps the id line for them.
        assertEquals(View.GONE, sta.findViewById(R.id.rl_sta_top).getVisibility());
        sta.findViewById(R.id.imv_sta_top).performClick();
        assertEquals(View.VISIBLE, sta.findViewById(R.id.rl_sta_top).getVisibility());
        assertEquals(View.GONE, sta.findViewById(R.id.rl_sta_no).getVisibility());
        assertTrue(text(sta, R.id.txv_sta_upl).contains("5"));
        assertEquals("0 %", text(sta, R.id.txv_sta_psn0));
        assertEquals("20", text(sta, R.id.txv_sta_wis0));
        assertEquals("400", text(sta, R.id.txv_sta_exp0));
        // One level only, stored.
        assertEquals("Sta Hero‡tw170101120000‡4‡1234‡20‡5‡1000‡0", sp.getString(MainActivity.S_uid, ""));

        // The level panel with level 4's ability, ones[1].
        String[] one = sta.getResources().getStringArray(R.array.ones)[1].split(";");
        assertEquals(View.VISIBLE, sta.findViewById(R.id.rl_sta_up).getVisibility());
        assertTrue(text(sta, R.id.txv_sta_umg).contains("4"));
        assertEquals(View.VISIBLE, sta.findViewById(R.id.rl_sta_udc).getVisibility());
        assertEquals(one[1], text(sta, R.id.txv_sta_una));
        assertEquals(one[2], text(sta, R.id.txv_sta_udc));
        assertEquals(R.drawable.one_e1, shadowOf(((ImageView) sta.findViewById(R.id.imv_sta_uone)).getDrawable()).getCreatedFromResId());
        sta.findViewById(R.id.imv_sta_uone).performClick();
        Intent mun = shadowOf(sta).getNextStartedActivity();
        assertEquals(MaiMun.class.getName(), mun.getComponent().getClassName());
        assertEquals(one[0], mun.getStringExtra("Maps"));
        // The demo screen, built from that Intent, must not finish itself during setup.
        MaiMun demo = Robolectric.buildActivity(MaiMun.class, mun).setup().get();
        assertFalse(demo.isFinishing());

        // A tap closes the panel.
        sta.findViewById(R.id.rl_sta_up).performClick();
        assertEquals(View.GONE, sta.findViewById(R.id.rl_sta_up).getVisibility());
    }

    @Test
    public void noLevelUpWhenOneTargetIsMissedAndNoneAtTheTopLevel() {
        // Level 10 -> 11 needs 10 % win rate, 50 wins, 2500 experience: the win rate (4 %) is short.
        MaiSta sta = start("Sta Short‡tw170101120001‡10‡100‡50‡1000‡9999‡0");
        assertEquals("10", text(sta, R.id.txv_lv));
        assertEquals(View.GONE, sta.findViewById(R.id.rl_sta_up).getVisibility());
        assertEquals("4 %", text(sta, R.id.txv_sta_psn));
        assertEquals("10 %", text(sta, R.id.txv_sta_psn0));
        assertEquals("Sta Short‡tw170101120001‡10‡100‡50‡1000‡9999‡0", sp.getString(MainActivity.S_uid, ""));

        // Level 20 is the top: no level-up however high the numbers, and the "top" line.
        sta = start("Sta Top‡tw170101120002‡20‡100‡5000‡1‡999999‡0");
        assertEquals("20", text(sta, R.id.txv_lv));
        assertEquals(View.GONE, sta.findViewById(R.id.rl_sta_up).getVisibility());
        assertEquals(sta.getString(R.string.top), text(sta, R.id.txv_sta_upl));
        assertEquals(0, sta.findViewById(R.id.txv_sta_psn0).getLayoutParams().width);

        // The targets panel shows the next level; an odd one (3) has no ability.
        sta = start("Sta Odd‡tw170101120003‡2‡100‡0‡0‡0‡0");
        sta.findViewById(R.id.rl_sta_inf).performClick();
        assertEquals(View.VISIBLE, sta.findViewById(R.id.rl_sta_up).getVisibility());
        assertTrue(text(sta, R.id.txv_sta_umg).contains("3"));
        assertEquals(View.GONE, sta.findViewById(R.id.rl_sta_udc).getVisibility());
    }

    @Test
    public void historyRowOpensItsReplayAndRowsAreDeletedWithTheirReplays() {
        // Map resource entries serve as replays: substring(3) drops the 2-character key and its
        // separator, and steps counts the "@"-joined boards.
        String[] map = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.map);
        String replay1 = map[0].substring(3), replay2 = map[1].substring(3);
        int steps = replay1.split("@").length;
        // Two history records joined by "@", each with key, opponent, result and two numbers, plus
        // the replay stored under each key.
        sp.edit().putString("Mwr", "01021530‡Foe One‡勝‡30‡12@01021545‡Foe Two‡敗‡10‡0")
                .putString("01021530", replay1).putString("01021545", replay2).commit();
        MaiSta sta = start("Sta Mwr‡tw170101120004‡1‡100‡0‡0‡0‡0");
        ListView lsv = sta.findViewById(R.id.lsv_sta_mwr);
        assertEquals(2, lsv.getAdapter().getCount());
        View row = row(sta, R.id.lsv_sta_mwr, 1);
        assertEquals("01021545", ((TextView) row.findViewById(R.id.txv_mwr_ida)).getText().toString());
        assertEquals("Foe Two", ((TextView) row.findViewById(R.id.txv_mwr_ina)).getText().toString());
        assertEquals("敗", ((TextView) row.findViewById(R.id.txv_mwr_iwn)).getText().toString());

        // The first row opens its replay in MaiMun, whose End shows the last of its boards.
        row(sta, R.id.lsv_sta_mwr, 0).findViewById(R.id.rl_mwr).performClick();
        Intent mun = shadowOf(sta).getNextStartedActivity();
        assertEquals(MaiMun.class.getName(), mun.getComponent().getClassName());
        assertEquals("01021530", mun.getStringExtra("Maps"));
        MaiMun replay = Robolectric.buildActivity(MaiMun.class, mun).setup().get();
        replay.findViewById(R.id.imv_sdy_end).performClick();
        assertEquals(Integer.toString(steps), ((TextView) replay.findViewById(R.id.txv_sdy)).getText().toString());

        // Deleting the first row drops it and its replay.
        row(sta, R.id.lsv_sta_mwr, 0).findViewById(R.id.imv_mwr_ide).performClick();
        assertEquals(1, lsv.getAdapter().getCount());
        assertEquals("01021545‡Foe Two‡敗‡10‡0", sp.getString("Mwr", null));
        assertFalse(sp.contains("01021530"));
        assertEquals(replay2, sp.getString("01021545", ""));

        // Clear all: the rest with its replay.
        sta.findViewById(R.id.btn_sta_del).performClick();
        assertEquals(0, lsv.getAdapter().getCount());
        assertEquals("", sp.getString("Mwr", null));
        assertFalse(sp.contains("01021545"));
    }

    @Test
    public void aSingleRecordHistoryAndATooShortOne() {
        // MaiGams writes the first record with no "@": one row; deleting it stores "".
        sp.edit().putString("Mwr", "01031200‡Only Foe‡勝‡30‡12").putString("01031200", "x").commit();
        MaiSta sta = start("Sta One‡tw170101120008‡1‡100‡0‡0‡0‡0");
        ListView lsv = sta.findViewById(R.id.lsv_sta_mwr);
        assertEquals(1, lsv.getAdapter().getCount());
        row(sta, R.id.lsv_sta_mwr, 0).findViewById(R.id.imv_mwr_ide).performClick();
        assertEquals(0, lsv.getAdapter().getCount());
        assertEquals("", sp.getString("Mwr", null));
        assertFalse(sp.contains("01031200"));
        // Five characters or fewer list nothing.
        sp.edit().putString("Mwr", "a‡b‡c").commit();
        assertEquals(0, ((ListView) start("Sta One‡tw170101120008‡1‡100‡0‡0‡0‡0").findViewById(R.id.lsv_sta_mwr)).getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-land")
    public void theLargeScreenUsesTheLandscapeLayoutAndRows() {
        // This record has no stored replay; the row click below checks only the Intent's extra and
        // does not build MaiMun.
        sp.edit().putString("Mwr", "01041200‡Wide Foe‡敗‡10‡0").commit();
        MaiSta sta = start("Sta Wide‡tw170101120009‡2‡100‡1‡1‡0‡0");
        // With the large landscape qualifiers the hub sets b_isbas and uses a layout without the
        // portrait top icon.
        assertTrue(MaiSta.b_isbas);
        assertNull(sta.findViewById(R.id.imv_sta_top));
        assertEquals("Sta Wide", text(sta, R.id.btn_sta_nam));
        // 1 / (1 + 1) gives "50 %".
        assertEquals("50 %", text(sta, R.id.txv_sta_psn));
        // Each of the two buttons gets (900 - 499) / 2 dp.
        assertEquals((int) ((MaiSta.i_width - MaiSta.f_scale * 499) / 2), sta.findViewById(R.id.btn_ask).getLayoutParams().width);
        assertTrue(sta.findViewById(R.id.btn_ask).getLayoutParams().width > 0);
        View row = row(sta, R.id.lsv_sta_mwr, 0);
        assertEquals("Wide Foe", ((TextView) row.findViewById(R.id.txv_mwr_ina)).getText().toString());
        row.findViewById(R.id.rl_mwr).performClick();
        assertEquals("01041200", shadowOf(sta).getNextStartedActivity().getStringExtra("Maps"));
    }

    @Test
    public void messageBoardShowsLinesLiveAndTheExitPromptGrantsTheBonusOnce() {
        MaiSta sta = start("Sta Msg‡tw170101120005‡1‡100‡0‡0‡0‡0");
        ListView lsv = sta.findViewById(R.id.lsv_sta_msg);
        // nanoTime makes the line unique, so the search can't match a line posted by an earlier
        // run; the 80 x's make it long.
        String line = "live line " + System.nanoTime() + " " + "x".repeat(80);
        // push() adds a child under a generated key, and the line is its "msg" value.
        new Firebase(MainActivity.S_FIREBASE + "CO_Msg").push().child("msg").setValue(line);
        // Polls until the adapter is set and holds the line; the test depends on reaching that
        // database.
        Host.await("the line on the board", () -> lsv.getAdapter() != null && position(lsv.getAdapter(), line) >= 0);
        // A row shows its whole line as a toast.
        row(sta, R.id.lsv_sta_msg, position(lsv.getAdapter(), line)).findViewById(R.id.ll_item).performClick();
        assertEquals(line, ShadowToast.getTextOfLatestToast());

        // Back opens the exit prompt only after the logo delay.
        sta.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, sta.findViewById(R.id.rl_sta_ask).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1688));
        sta.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, sta.findViewById(R.id.rl_sta_ask).getVisibility());
        assertEquals(sta.getString(R.string.asg), text(sta, R.id.txv_sta_ask));
        assertEquals(sta.getString(R.string.sgo), text(sta, R.id.btn_sta_ye));

        // Yes: 100 coins once, the thanks panel and the store page of this app.
        sta.findViewById(R.id.btn_sta_ye).performClick();
        assertEquals("Sta Msg‡tw170101120005‡1‡200‡0‡0‡0‡0", sp.getString(MainActivity.S_uid, ""));
        assertEquals("200", text(sta, R.id.txv_gd));
        assertEquals(View.GONE, sta.findViewById(R.id.rl_sta_ask).getVisibility());
        assertEquals(View.VISIBLE, sta.findViewById(R.id.rl_grs).getVisibility());
        assertEquals(sta.getString(R.string.thx), text(sta, R.id.txv_grs));
        Intent store = shadowOf(sta).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.studio.yenwu.co", store.getDataString());

        // Back over an overlay closes it; the next Back prompts to leave, and Yes there grants nothing more.
        sta.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, sta.findViewById(R.id.rl_grs).getVisibility());
        sta.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(sta.getString(R.string.asl), text(sta, R.id.txv_sta_ask));
        assertEquals(sta.getString(R.string.sny), text(sta, R.id.btn_sta_ye));
        assertEquals(sta.getString(R.string.sby), text(sta, R.id.btn_sta_no));
        // Yes on the leave prompt hides it, grants no coins, starts no screen and leaves the hub
        // open.
        sta.findViewById(R.id.btn_sta_ye).performClick();
        assertEquals(View.GONE, sta.findViewById(R.id.rl_sta_ask).getVisibility());
        assertEquals("Sta Msg‡tw170101120005‡1‡200‡0‡0‡0‡0", sp.getString(MainActivity.S_uid, ""));
        assertNull(shadowOf(sta).getNextStartedActivity());
        assertFalse(sta.isFinishing());
    }

    @Test
    public void aResultLinePostedByAGameScreenShowsOnTheBoard() {
        // Written as MaiGam / MaiGams post a win of player 1: 【winner】gwin【loser】！ (the app set the client's context at its start).
        Firebase.setAndroidContext(RuntimeEnvironment.getApplication());
        // Same shape as a game's result line: winner, the gwin string and loser, each name in
        // brackets.
        String line = "【Winner" + System.nanoTime() + "】" + RuntimeEnvironment.getApplication().getString(R.string.gwin) + "【Loser】！";
        new Firebase(MainActivity.S_FIREBASE + "CO_Msg").push().child("msg").setValue(line);
        MaiSta sta = start("Sta Board‡tw170101120006‡1‡100‡0‡0‡0‡0");
        ListView lsv = sta.findViewById(R.id.lsv_sta_msg);
        Host.await("the result line on the board", () -> lsv.getAdapter() != null && position(lsv.getAdapter(), line) >= 0);
        View row = row(sta, R.id.lsv_sta_msg, position(lsv.getAdapter(), line));
        assertEquals(line, ((TextView) row.findViewById(R.id.txv_msg_ite)).getText().toString());

        // A hub that was left (finished, destroyed) stops listening: a later line reaches only the open one.
        ActivityController<MaiSta> left = Robolectric.buildActivity(MaiSta.class, new Intent()).setup();
        ListView gone = left.get().findViewById(R.id.lsv_sta_msg);
        Host.await("the result line on the left board", () -> gone.getAdapter() != null && position(gone.getAdapter(), line) >= 0);
        // finish() and then the lifecycle down to destroy, as leaving the screen does.
        left.get().finish();
        left.pause().stop().destroy();
        String next = line + "2";
        new Firebase(MainActivity.S_FIREBASE + "CO_Msg").push().child("msg").setValue(next);
        // Waiting for the open hub first means the line has reached the client; the left hub's
        // list must still lack it afterwards.
        Host.await("the next line on the open board", () -> position(lsv.getAdapter(), next) >= 0);
        assertEquals(-1, position(gone.getAdapter(), next));
    }

    /**
     * Scans from the last item to the first and returns the highest index whose item equals the
     * line, or -1; items must equal a String for a match.
     */
    private static int position(ListAdapter adapter, String line) {
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (line.equals(adapter.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void opensMaiSetMaiMsgMaiAskAndMaiBnsAndItsTwoWideButtonsShowInPortrait() {
        MaiSta sta = start("Sta Go‡tw170101120007‡5‡100‡0‡0‡0‡0");
        // Runs layout so measured sizes exist for the button checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The code gives btn_ask and btn_bns (width - 499 dp) / 2, below zero on this 320 dp portrait screen.
        Button ask = sta.findViewById(R.id.btn_ask), bns = sta.findViewById(R.id.btn_bns);
        // (320 − 499) / 2 dp is negative; the check is that both buttons are still shown with
        // positive measured size.
        assertTrue(ask.getLayoutParams().width < 0);
        assertTrue(ask.isShown() && ask.getMeasuredWidth() > 0 && ask.getMeasuredHeight() > 0);
        assertTrue(bns.isShown() && bns.getMeasuredWidth() > 0 && bns.getMeasuredHeight() > 0);

        sta.findViewById(R.id.imv_sta_msg).performClick();
        // The message icon and the name button both open MaiMsg with an empty "Nam" extra.
        assertEquals("", assertOpens(sta, MaiMsg.class).getStringExtra("Nam"));
        sta.findViewById(R.id.btn_sta_nam).performClick();
        assertEquals("", assertOpens(sta, MaiMsg.class).getStringExtra("Nam"));
        sta.findViewById(R.id.imv_set).performClick();
        assertOpens(sta, MaiSet.class);
        // Opening settings finishes the hub, so each later button gets a fresh hub from start().
        assertTrue(sta.isFinishing());

        sta = start("Sta Go‡tw170101120007‡5‡100‡0‡0‡0‡0");
        sta.findViewById(R.id.btn_ask).performClick();
        assertOpens(sta, MaiAsk.class);
        sta = start("Sta Go‡tw170101120007‡5‡100‡0‡0‡0‡0");
        sta.findViewById(R.id.btn_bns).performClick();
        assertOpens(sta, MaiBns.class);
        assertTrue(sta.isFinishing());
    }

    /** The next started screen is the given one, and it opens from that Intent. */
    private static Intent assertOpens(MaiSta sta, Class<? extends android.app.Activity> screen) {
        // getNextStartedActivity returns the oldest started Intent not yet taken and removes it,
        // so each call checks the next screen; it returns null when none is left, and the next
        // line then throws.
        Intent next = shadowOf(sta).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The target screen must not finish itself during setup when built from that Intent.
        assertFalse(Robolectric.buildActivity(screen, next).setup().get().isFinishing());
        return next;
    }
}
