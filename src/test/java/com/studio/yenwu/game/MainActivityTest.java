/*
 * Covers the launch screen's three starts: a first run, a returning user and no network. On a
 * first run MainActivity writes a new record and tool string to SET_CO, starts MaiSta and logs the
 * start in the database. A stored record is kept as it is, and MaiSta follows after a delay. With
 * no active network a dialog is shown and nothing is written. Each check reads SET_CO or the
 * Intent MainActivity starts, then builds MaiSta from that Intent to see what it shows.
 */
package com.studio.yenwu.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.studio.yenwu.Host;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void host() {
        Host.media();
    }

    @Test
    public void newUserGetsRecordAndToolsAndMaiStaShowsThem() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SharedPreferences sp = main.getSharedPreferences("SET_CO", Context.MODE_PRIVATE);
        String[] user = sp.getString(MainActivity.S_uid, "").split("‡");
        // A record has eight fields separated by ‡.
        assertEquals(8, user.length);
        // A new user's name field starts equal to the id, which is two lowercase letters and
        // twelve digits.
        assertEquals(user[0], user[1]);
        assertTrue(user[1].matches("[a-z]{2}\\d{12}"));
        // The cut skips the name, the id and their two separators. Since the name and id are the
        // same length, a 14-character id skips 14 times 2 plus 2, or 30 characters.
        assertEquals("1‡100‡0‡0‡0‡0", sp.getString(MainActivity.S_uid, "").substring(user[0].length() * 2 + 2));
        assertEquals("0,10‡0,0‡0,0‡0,0‡0,0", sp.getString(MainActivity.S_tol, ""));

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MaiSta.class.getName(), next.getComponent().getClassName());
        MaiSta sta = Robolectric.buildActivity(MaiSta.class, next).setup().get();
        assertEquals(user[0], ((Button) sta.findViewById(R.id.btn_sta_nam)).getText().toString());
        assertEquals(user[1], ((TextView) sta.findViewById(R.id.txv_sta_no)).getText().toString());
        assertEquals("1", ((TextView) sta.findViewById(R.id.txv_lv)).getText().toString());
        assertEquals("100", ((TextView) sta.findViewById(R.id.txv_gd)).getText().toString().trim());

        // The start is logged in the database under CO_User/<yyMMdd>: "<HHmmss>,<id>".
        String day = user[1].substring(2, 8), line = user[1].substring(8) + "," + user[1];
        List<String> logged = new ArrayList<>();
        // The day is characters 2 to 7 of the id, and the expected line is characters 8 onward
        // plus a comma and the whole id. Each change to that day's node lists every child's base
        // value, and Host.await waits until the line is among them.
        new Firebase(MainActivity.S_FIREBASE + "CO_User/" + day).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot data) {
                for (DataSnapshot start : data.getChildren()) {
                    logged.add(String.valueOf(start.child("base").getValue()));
                }
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        Host.await("the CO_User line", () -> logged.contains(line));
    }

    @Test
    public void returningUserGoesToMaiStaAfterTheLogoDelayWithNoNewRecord() {
        String user = "Back Again‡tw170101140000‡7‡555‡9‡3‡700‡0";
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE);
        sp.edit().putString(MainActivity.S_uid, user).putString(MainActivity.S_tol, "3,2‡0,0‡0,0‡0,0‡0,0").commit();
        // The logo delay counts from onCreate, which runs after this instant (setup itself lets some time pass).
        long created = SystemClock.uptimeMillis();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Idling up to exactly 1687 ms after created must start nothing, while 100 ms more must
        // start MaiSta, so the delay ends between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1687 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MaiSta.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // A returning user's record and tools are left exactly as stored.
        assertEquals(user, sp.getString(MainActivity.S_uid, ""));
        assertEquals("3,2‡0,0‡0,0‡0,0‡0,0", sp.getString(MainActivity.S_tol, ""));
        MaiSta sta = Robolectric.buildActivity(MaiSta.class, next).setup().get();
        assertEquals("Back Again", ((Button) sta.findViewById(R.id.btn_sta_nam)).getText().toString());
        assertEquals("7", ((TextView) sta.findViewById(R.id.txv_lv)).getText().toString());
    }

    @Test
    public void offlineStartShowsTheNoNetworkDialogAndCreatesNoUser() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what MainActivity treats here as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.nweb), shadowOf(dialog).getTitle().toString());
        // The empty default shows that no record was created.
        assertEquals("", main.getSharedPreferences("SET_CO", Context.MODE_PRIVATE).getString(MainActivity.S_uid, ""));
    }
}
