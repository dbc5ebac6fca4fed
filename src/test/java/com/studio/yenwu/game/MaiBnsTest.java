/*
 * Robolectric tests of the shop screen MaiBns, reached through MaiSta's shop button after a user
 * record and five tool slots are written to the "SET_CO" preferences. Each test drives the screen
 * with clicks, list rows and raw touch events. It then reads results back from the same
 * preferences: coins are field 3 of the ‡-separated record, and slots are ‡-separated "tool,count"
 * pairs. The tests cover buying, quantity controls, selling at a quarter, buying back, refusals
 * with toasts, dragging one slot onto another, the demo launch and the large-screen sold list.
 */
package com.studio.yenwu.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaiBnsTest {

    /**
     * Shared with the activities under test, so values written here are what MaiSta and MaiBns
     * read, and what they save is asserted through it.
     */
    private SharedPreferences sp;

    @Before
    public void host() {
        Host.media();
        // The same preferences file name the app reads, so the record written by open reaches the
        // activities.
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE);
    }

    /** MaiSta's shop button starts MaiBns, with this user record and these tool slots stored. */
    private MaiBns open(String level, String coins, String tools) {
        // Field 2 of the record is the level and field 3 the coins; commit() writes synchronously,
        // so the MaiSta built next already sees these values.
        sp.edit().putString(MainActivity.S_uid, "Buyer‡tw250101120000‡" + level + "‡" + coins + "‡0‡0‡0‡0")
                .putString(MainActivity.S_tol, tools).commit();
        MaiSta sta = Robolectric.buildActivity(MaiSta.class).setup().get();
        sta.findViewById(R.id.btn_bns).performClick();
        // The intent MaiSta fired is reused to build MaiBns, so the shop starts exactly as the
        // button would start it, extras included.
        Intent it = shadowOf(sta).getNextStartedActivity();
        assertEquals(MaiBns.class.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(MaiBns.class, it).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(MaiBns b, int id) {
        return text(b.getWindow().getDecorView(), id);
    }

    /**
     * setSelection scrolls row i into the laid-out range and populateItems lays it out; the child
     * index is position minus first visible position, e.g. row 20 with row 15 first visible is
     * child 5.
     */
    private static View row(MaiBns b, int list, int i) {
        ListView lv = b.findViewById(list);
        lv.setSelection(i);
        shadowOf(lv).populateItems();
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    private static void click(MaiBns b, int... ids) {
        for (int id : ids) {
            b.findViewById(id).performClick();
        }
    }

    /**
     * With the record "Buyer‡tw…‡3‡940‡0‡0‡0‡0", this returns "940".
     */
    private String coins() {
        return sp.getString(MainActivity.S_uid, "").split("‡")[3];
    }

    private static int centre(View v) {
        // Running pending main-thread work first lets layout finish, so the screen position and
        // width are current.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at[0] + v.getWidth() / 2;
    }

    /**
     * The y of 400 is fixed and only x varies, so slots are told apart by horizontal position
     * alone; recycle returns the event to the pool once it has been dispatched.
     */
    private static void touch(View v, int action, int rawX) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, rawX, 400, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void catalogueQuantityBuySellBuyBackSwapAndDemo() {
        // Slot 1 holds five of tool 3, slot 3 holds two of tool 1, and the other slots are empty.
        MaiBns b = open("3", "1000", "3,5‡0,0‡1,2‡0,0‡0,0");
        String[] tools = b.getResources().getStringArray(R.array.tool);
        // 21 rows, for tools 0 to 20.
        assertEquals(21, ((ListView) b.findViewById(R.id.lsv_bns_lis)).getAdapter().getCount());
        // No slot holds tool 0: the first screen shows tool 0 with its own price.
        assertEquals(tools[0].split(";")[0], text(b, R.id.txv_bns_tna));
        // Tool 0's price is 10, and it is held 0 times.
        assertEquals("10", text(b, R.id.txv_bns_tif));
        assertEquals("0", text(b, R.id.txv_bns_has));

        View r3 = row(b, R.id.lsv_bns_lis, 3);
        assertEquals(tools[3].split(";")[0], text(r3, R.id.txv_stu_ion));
        assertEquals("30", text(r3, R.id.txv_bns_par));
        r3.performClick();
        assertEquals("30", text(b, R.id.txv_bns_tif));
        // The held count 5 comes from slot 1, the slot that holds tool 3.
        assertEquals("5", text(b, R.id.txv_bns_has));
        assertEquals("1", text(b, R.id.txv_bns_bn));
        // From 1: +1, +1, −1 gives 2.
        click(b, R.id.btn_bns_aa, R.id.btn_bns_aa, R.id.btn_bns_dd);
        assertEquals("2", text(b, R.id.txv_bns_bn));
        click(b, R.id.btn_bns_max);
        // The maximum is what the coins allow: 1000 / 30 = 33 with integer division.
        assertEquals("33", text(b, R.id.txv_bns_bn));
        // min resets the quantity to 1, and the one step up gives 2.
        click(b, R.id.btn_bns_min, R.id.btn_bns_aa);
        assertEquals("2", text(b, R.id.txv_bns_bn));

        // Buy 2 at 30: coins taken, the slot that holds tool 3 filled.
        click(b, R.id.btn_bns_buy);
        // 1000 − 2 × 30 = 940; both the stored record and the on-screen balance change.
        assertEquals("940", coins());
        assertEquals("940", text(b, R.id.txv_bns_rus));
        // Slot 1 grows from 5 to 7, because the slot already holding the tool is topped up rather
        // than a new one used.
        assertEquals("3,7‡0,0‡1,2‡0,0‡0,0", sp.getString(MainActivity.S_tol, ""));
        assertEquals("7", text(b, R.id.btn_bns_t1));

        // Sell slot 1 (7 x 30) at a quarter: 52.
        click(b, R.id.btn_bns_out);
        assertEquals(View.VISIBLE, b.findViewById(R.id.rl_bns_out).getVisibility());
        click(b, R.id.btn_bns_t1);
        // 7 × 30 = 210, and a quarter is 52.5, kept as 52, so 940 + 52 = 992; the slot keeps its
        // tool id with count 0.
        assertEquals("992", coins());
        assertEquals("3,0‡0,0‡1,2‡0,0‡0,0", sp.getString(MainActivity.S_tol, ""));
        View sold = row(b, R.id.lsv_bns_out, 0);
        assertEquals("7", text(sold, R.id.txv_bns_ion));
        // The unit resale price is 30 / 4 = 7.5.
        assertEquals("7.5", text(sold, R.id.txv_bns_iop));
        assertEquals("52", text(sold, R.id.txv_bns_iom));

        // Buy the lot back at what it fetched.
        sold.findViewById(R.id.btn_bns_iout).performClick();
        // The buy-back costs the 52 it fetched, 992 − 52 = 940, and restores the slot and empties
        // the sold list.
        assertEquals("940", coins());
        assertEquals("3,7‡0,0‡1,2‡0,0‡0,0", sp.getString(MainActivity.S_tol, ""));
        assertEquals(0, ((ListView) b.findViewById(R.id.lsv_bns_out)).getAdapter().getCount());

        // Drag slot 1 onto slot 3, from and to where they stand on the screen.
        click(b, R.id.btn_bns_in);
        Button t1 = b.findViewById(R.id.btn_bns_t1);
        touch(t1, MotionEvent.ACTION_DOWN, centre(t1));
        // A press on a slot shows the floating btn_bns_tem copy that follows the finger.
        assertEquals(View.VISIBLE, b.findViewById(R.id.btn_bns_tem).getVisibility());
        touch(t1, MotionEvent.ACTION_MOVE, centre(b.findViewById(R.id.btn_bns_t3)));
        touch(t1, MotionEvent.ACTION_UP, centre(b.findViewById(R.id.btn_bns_t3)));
        assertEquals(View.GONE, b.findViewById(R.id.btn_bns_tem).getVisibility());
        // Dropping at slot 3's centre swaps the two slots' contents in storage and on their
        // buttons.
        assertEquals("1,2‡0,0‡3,7‡0,0‡0,0", sp.getString(MainActivity.S_tol, ""));
        assertEquals("2", text(b, R.id.btn_bns_t1));
        assertEquals("7", text(b, R.id.btn_bns_t3));
        // A later tap (down and up, no move) on slot 2 swaps nothing.
        Button t2 = b.findViewById(R.id.btn_bns_t2);
        touch(t2, MotionEvent.ACTION_DOWN, centre(t2));
        touch(t2, MotionEvent.ACTION_UP, centre(t2));
        assertEquals("1,2‡0,0‡3,7‡0,0‡0,0", sp.getString(MainActivity.S_tol, ""));

        // Tool 3's demo: MaiMun with its map key.
        row(b, R.id.lsv_bns_lis, 3).performClick();
        // Reselecting tool 3 comes first, so the demo opened is that tool's.
        click(b, R.id.imv_bns_pdt);
        Intent demo = shadowOf(b).getNextStartedActivity();
        assertEquals(MaiMun.class.getName(), demo.getComponent().getClassName());
        assertEquals("e2", demo.getStringExtra("Maps"));
        MaiMun mun = Robolectric.buildActivity(MaiMun.class, demo).setup().get();
        // MaiMun accepts the "e2" map key and stays open.
        assertFalse(mun.isFinishing());
    }

    @Test
    public void levelCoinsAndFullSlotsRefuseWithTheirToasts() {
        // Slots 1 to 4 are filled and only slot 5 is free.
        MaiBns b = open("3", "1000", "3,5‡1,2‡2,2‡4,1‡0,0");
        // Tool 6 needs level 20.
        row(b, R.id.lsv_bns_lis, 6).performClick();
        click(b, R.id.btn_bns_buy);
        assertEquals(b.getString(R.string.cnb), ShadowToast.getTextOfLatestToast());
        // A refusal for level leaves the coins untouched.
        assertEquals("1000", coins());
        // Tool 0 takes the last free slot; then tool 5 finds none.
        row(b, R.id.lsv_bns_lis, 0).performClick();
        click(b, R.id.btn_bns_buy);
        // Tool 0 lands in slot 5 as 0,1, and the coins drop to 990.
        assertEquals("3,5‡1,2‡2,2‡4,1‡0,1", sp.getString(MainActivity.S_tol, ""));
        row(b, R.id.lsv_bns_lis, 5).performClick();
        click(b, R.id.btn_bns_buy);
        assertEquals(b.getString(R.string.svf), ShadowToast.getTextOfLatestToast());
        // Tool 5 is in no slot and none is free, so nothing is charged.
        assertEquals("990", coins());
        // Sell slot 1 (+37), fill it with tool 5 (-50): the sold lot can't come back.
        click(b, R.id.btn_bns_out, R.id.btn_bns_t1, R.id.btn_bns_in);
        row(b, R.id.lsv_bns_lis, 5).performClick();
        click(b, R.id.btn_bns_buy, R.id.btn_bns_out);
        assertEquals("977", coins());
        // Slot 1 now holds another tool, so the lot has nowhere to return, and the refusal keeps
        // it listed.
        row(b, R.id.lsv_bns_out, 0).findViewById(R.id.btn_bns_iout).performClick();
        assertEquals(b.getString(R.string.buf), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) b.findViewById(R.id.lsv_bns_out)).getAdapter().getCount());
        assertEquals("977", coins());
        // Tool 20 costs 1000: not enough coins.
        click(b, R.id.btn_bns_in);
        row(b, R.id.lsv_bns_lis, 20).performClick();
        // 977 coins afford no units of a 1000-coin tool, so the quantity shows 0.
        assertEquals("0", text(b, R.id.txv_bns_bn));
        click(b, R.id.btn_bns_buy);
        assertEquals(b.getString(R.string.rse), ShadowToast.getTextOfLatestToast());
        assertEquals("5,1‡1,2‡2,2‡4,1‡0,1", sp.getString(MainActivity.S_tol, ""));

        // At level 20 tool 6 is sold.
        MaiBns top = open("20", "1000", "0,0‡0,0‡0,0‡0,0‡0,0");
        row(top, R.id.lsv_bns_lis, 6).performClick();
        click(top, R.id.btn_bns_buy);
        assertEquals("950", coins());
        assertEquals("6,1‡0,0‡0,0‡0,0‡0,0", sp.getString(MainActivity.S_tol, ""));
        // Sold (+12), the coins spent on 96 of tool 0: the lot can't come back for 12 out of 2.
        click(top, R.id.btn_bns_out, R.id.btn_bns_t1, R.id.btn_bns_in);
        row(top, R.id.lsv_bns_lis, 0).performClick();
        click(top, R.id.btn_bns_max, R.id.btn_bns_buy, R.id.btn_bns_out);
        assertEquals("2", coins());
        // A toast with the same text was shown earlier in this test, so clearing makes the next
        // check see only the buy-back's toast.
        ShadowToast.reset();
        row(top, R.id.lsv_bns_out, 0).findViewById(R.id.btn_bns_iout).performClick();
        assertEquals(top.getString(R.string.rse), ShadowToast.getTextOfLatestToast());
        assertEquals("2", coins());
        // The refused buy-back leaves the coins and the 96 units as they were.
        assertEquals("0,96‡0,0‡0,0‡0,0‡0,0", sp.getString(MainActivity.S_tol, ""));
    }

    @Test
    @Config(qualifiers = "w1024dp-h600dp-land")
    public void largeScreenListsSoldLotsAndTheirButtonFirstSwitchesToSelling() {
        MaiBns b = open("3", "100", "3,5‡0,0‡0,0‡0,0‡0,0");
        assertTrue(MaiSta.b_isbas);
        // Selling 3,5 gives 37 coins, 100 + 37 = 137, and the flow returns to buy mode.
        click(b, R.id.btn_bns_out, R.id.btn_bns_t1, R.id.btn_bns_in);
        // Work posted by the sale runs here, before the side list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("137", coins());
        ListView vsl = b.findViewById(R.id.lsv_bns_vsl);
        shadowOf(vsl).populateItems();
        assertEquals(1, vsl.getChildCount());
        // The sold lot's button in buy mode only switches to sell mode; the next tap buys it back.
        vsl.getChildAt(0).findViewById(R.id.btn_bns_iout).performClick();
        assertEquals(View.VISIBLE, b.findViewById(R.id.rl_bns_out).getVisibility());
        assertEquals("137", coins());
        vsl.getChildAt(0).findViewById(R.id.btn_bns_iout).performClick();
        // The buy-back costs the 37 it fetched.
        assertEquals("100", coins());
        // The list beside the shop is told the lot is gone (a stale count crashes its next layout).
        assertEquals(0, vsl.getCount());
        assertEquals("3,5‡0,0‡0,0‡0,0‡0,0", sp.getString(MainActivity.S_tol, ""));
        // Slot 1 dragged onto slot 5, at their places on the large screen.
        click(b, R.id.btn_bns_in);
        Button t1 = b.findViewById(R.id.btn_bns_t1), t5 = b.findViewById(R.id.btn_bns_t5);
        touch(t1, MotionEvent.ACTION_DOWN, centre(t1));
        touch(t1, MotionEvent.ACTION_MOVE, centre(t5));
        touch(t1, MotionEvent.ACTION_UP, centre(t5));
        // Dragging onto the empty slot 5 moves the lot there and leaves slot 1 empty.
        assertEquals("0,0‡0,0‡0,0‡0,0‡3,5", sp.getString(MainActivity.S_tol, ""));
    }
}
