/*
 * Checks the settings screen that MaiSta's settings icon opens: its two link buttons, and saving a
 * display name when Back is pressed. open writes a record to SET_CO and goes through MaiSta, so
 * MaiSet gets the Intent MaiSta builds. back types a name, presses Back and returns the Intent for
 * the MaiSta that MaiSet then starts. The first test follows a name through to MaiSta's name
 * button and back into the field, and the second runs refused names and checks the record stays as
 * it was.
 */
package com.studio.yenwu.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.studio.yenwu.Host;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaiSetTest {

    private SharedPreferences sp;

    @Before
    public void host() {
        Host.media();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE);
    }

    /** MaiSta with the given record, then its settings icon: MaiSet from the Intent MaiSta builds. */
    private MaiSet open(String user) {
        sp.edit().putString(MainActivity.S_uid, user).commit();
        MaiSta sta = Robolectric.buildActivity(MaiSta.class, new Intent()).setup().get();
        sta.findViewById(R.id.imv_set).performClick();
        Intent set = shadowOf(sta).getNextStartedActivity();
        assertEquals(MaiSet.class.getName(), set.getComponent().getClassName());
        return Robolectric.buildActivity(MaiSet.class, set).setup().get();
    }

    /** Types the name, presses Back and returns the screen it starts. */
    private static Intent back(MaiSet set, String name) {
        ((EditText) set.findViewById(R.id.edt_set_nam)).setText(name);
        set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(set.isFinishing());
        Intent next = shadowOf(set).getNextStartedActivity();
        assertEquals(MaiSta.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theNameIsSavedOnBackAndMaiStaShowsItAndTheLinksOpenTheirPages() {
        // The first two fields are equal in this record, and such a record shows an empty name
        // field.
        MaiSet set = open("tw170101130000‡tw170101130000‡1‡100‡0‡0‡0‡0");
        // No name chosen yet: the field is empty.
        assertEquals("", ((EditText) set.findViewById(R.id.edt_set_nam)).getText().toString());

        set.findViewById(R.id.btn_set_inf).performClick();
        // Each link button starts an ACTION_VIEW with a fixed page address.
        Intent page = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.studio.yenwu.co", page.getDataString());
        set.findViewById(R.id.btn_set_idt).performClick();
        page = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://blog.example/2016/06/online.html", page.getDataString());

        Intent sta = back(set, "  Set Hero  ");
        // Only the first field changes, to the name with its outer spaces trimmed, and the other
        // seven fields stay as they were.
        assertEquals("Set Hero‡tw170101130000‡1‡100‡0‡0‡0‡0", sp.getString(MainActivity.S_uid, ""));
        MaiSta shown = Robolectric.buildActivity(MaiSta.class, sta).setup().get();
        assertEquals("Set Hero", ((Button) shown.findViewById(R.id.btn_sta_nam)).getText().toString());

        // Next time the chosen name is in the field.
        set = open(sp.getString(MainActivity.S_uid, ""));
        assertEquals("Set Hero", ((EditText) set.findViewById(R.id.edt_set_nam)).getText().toString());
    }

    @Test
    public void aBlankOrForbiddenNameIsNotSavedButBackStillLeads() {
        String user = "Old Name‡tw170101130001‡3‡100‡0‡0‡0‡0";
        // The refused inputs are spaces only, a name holding ‡ (which separates the record's
        // fields) and two fixed names.
        for (String name : new String[]{"   ", "a‡b", "我是系統管理員", "測試"}) {
            back(open(user), name);
            assertEquals(name, user, sp.getString(MainActivity.S_uid, ""));
            // MaiSta.sa_user is static and outlives each screen, so this also shows that the
            // record MaiSta last read still has the old name.
            assertEquals("Old Name", MaiSta.sa_user[0]);
        }
    }
}
