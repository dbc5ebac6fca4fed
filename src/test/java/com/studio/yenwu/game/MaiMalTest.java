/*
 * Runs the lobby share screen end to end under Robolectric. Lines are pushed to the CO_ask node,
 * then MaiSta opens MaiAsk, whose mail icon starts MaiMal with the board lines in the "mal" extra.
 * The test then picks rows and checks the shared text. host writes a user record and a tool string
 * to SET_CO before any screen is built. row draws one list position so its views can be read or
 * clicked, and shared presses the send button and returns the body cut down to the picked lines.
 */
package com.studio.yenwu.game;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.studio.yenwu.Host;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaiMalTest {

    @Before
    public void host() {
        Host.media();
        RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE).edit()
                .putString(MainActivity.S_uid, "Maler‡tw250101120000‡6‡500‡9‡1‡300‡0")
                .putString(MainActivity.S_tol, "0,10‡0,0‡0,0‡0,0‡0,0").commit();
    }

    /**
     * Selecting the position and populating the shadow list makes that row bound. getChildAt
     * counts from the first visible row, so position 5 with row 3 on top is child 2.
     */
    private static View row(MaiMal m, int i) {
        ListView lv = m.findViewById(R.id.lsv_mal);
        lv.setSelection(i);
        shadowOf(lv).populateItems();
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    private static String shared(MaiMal m) {
        m.findViewById(R.id.btn_sd).performClick();
        Intent chooser = shadowOf(m).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(0, send.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        String body = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("details?id=com.studio.yenwu.co"));
        // Everything from the last 《 on holds the page link checked above. Cutting it off and
        // trimming leaves only the picked lines, so the tests can compare them exactly.
        return body.substring(0, body.lastIndexOf("《")).trim();
    }

    @Test
    public void lobbyLinesFromMaiAskArePickedAndSharedExactly() {
        // Three lines on the lobby board, in the form MaiAsk posts them.
        String tag = "mal" + System.nanoTime();
        // Each line is name, text and time joined by ‡. The nanoTime tag makes this run's lines
        // unique, since the board can also hold lines pushed earlier.
        String[] mine = {"【Ann】‡" + tag + " one‡25/01/01 10:00:01", "【Bob】‡" + tag + " two‡25/01/01 10:00:02",
                "【Cy】‡" + tag + " three‡25/01/01 10:00:03"};
        MaiSta sta = Robolectric.buildActivity(MaiSta.class).setup().get();
        Firebase board = new Firebase(MainActivity.S_FIREBASE + "CO_ask");
        for (String line : mine) {
            board.push().child("tak").setValue(line);
        }

        // MaiSta -> MaiAsk, whose mail icon hands the board's lines to MaiMal.
        sta.findViewById(R.id.btn_ask).performClick();
        MaiAsk ask = Robolectric.buildActivity(MaiAsk.class, shadowOf(sta).getNextStartedActivity()).setup().get();
        ListView chat = ask.findViewById(R.id.lsv_ask_tak);
        // The chat adapter fills from the database asynchronously, so Host.await is given a
        // condition that must come to hold before the mail icon is pressed.
        Host.await("the lobby lines", () -> chat.getAdapter() != null
                && Arrays.asList(adapterItems(chat)).containsAll(Arrays.asList(mine)));
        ask.findViewById(R.id.imv_ask_mal).performClick();
        Intent it = shadowOf(ask).getNextStartedActivity();
        assertEquals(MaiMal.class.getName(), it.getComponent().getClassName());
        String[] lines = it.getStringArrayExtra("mal");
        MaiMal m = Robolectric.buildActivity(MaiMal.class, it).setup().get();

        ListView lv = m.findViewById(R.id.lsv_mal);
        assertEquals(lines.length, lv.getAdapter().getCount());
        // Rows follow the order of the extra, which can include other board lines, so the
        // positions are looked up instead of assumed to be 0 and 2.
        int a = Arrays.asList(lines).indexOf(mine[0]), c = Arrays.asList(lines).indexOf(mine[2]);
        View first = row(m, a);
        assertEquals("【Ann】", ((TextView) first.findViewById(R.id.txv_mal_na)).getText().toString());
        assertEquals(tag + " one", ((TextView) first.findViewById(R.id.txv_mal_tx)).getText().toString());
        assertEquals("25/01/01 10:00:01", ((TextView) first.findViewById(R.id.txv_mal_tm)).getText().toString());

        // All: every line, with names and times.
        m.findViewById(R.id.cb_ma_all).performClick();
        // Even a row drawn only after All was pressed shows its box checked.
        assertTrue(((CheckBox) row(m, c).findViewById(R.id.cb_mal_item)).isChecked());
        String all = shared(m);
        for (String line : mine) {
            String[] f = line.split("‡");
            // Each shared entry is the name, then the time, then "：" and a newline, then the text;
            // for Ann that is 【Ann】25/01/01 10:00:01：, a newline, then the tag and " one".
            assertTrue(all, all.contains(f[0] + f[2] + "：\n" + f[1]));
        }

        // None, then one picked by its row.
        m.findViewById(R.id.cb_ma_all).performClick();
        row(m, a).performClick();
        assertEquals("【Ann】25/01/01 10:00:01：\n" + tag + " one", shared(m));

        // Several, by the row and by its box; names hidden, then times hidden too.
        row(m, c).findViewById(R.id.cb_mal_item).performClick();
        m.findViewById(R.id.cb_ma_na).performClick();
        assertEquals(View.GONE, row(m, a).findViewById(R.id.txv_mal_na).getVisibility());
        // Entries are joined by a blank line, and with names off each entry starts at its time.
        assertEquals("25/01/01 10:00:01：\n" + tag + " one\n\n25/01/01 10:00:03：\n" + tag + " three", shared(m));
        m.findViewById(R.id.cb_ma_tm).performClick();
        assertEquals(View.GONE, row(m, a).findViewById(R.id.txv_mal_tm).getVisibility());
        // With times off as well, the colon and newline go too and only the texts remain.
        assertEquals(tag + " one\n\n" + tag + " three", shared(m));

        // Unpicking by the box leaves the other; the cancel icon closes the screen.
        row(m, a).findViewById(R.id.cb_mal_item).performClick();
        assertEquals(tag + " three", shared(m));
        m.findViewById(R.id.imv_mal_cnl).performClick();
        assertTrue(m.isFinishing());
    }

    /**
     * Each adapter item is turned into a string so the lobby lines can be compared with the pushed
     * ones.
     */
    private static String[] adapterItems(ListView lv) {
        String[] items = new String[lv.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(lv.getAdapter().getItem(i));
        }
        return items;
    }
}
