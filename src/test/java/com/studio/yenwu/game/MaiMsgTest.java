/*
 * Exercises MaiMsg, the screen MaiSta's mail icon opens, through its panes: the contact list with
 * its add form, the send form and a panel of stored phrases. Every test enters through open, so
 * MaiMsg gets the Intent MaiSta builds, and then works through small helpers that type, read,
 * click, draw a list row or press Back. State lives in SET_CO: the record set in host supplies the
 * sender name on lobby lines, "Fnd" holds contacts and "Eam" holds phrases. The first test checks
 * that both stored keys survive into a second visit, and the others check the lobby, SMS and mail
 * sends and the refusals of empty input.
 */
package com.studio.yenwu.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaiMsgTest {

    /**
     * These are the same SET_CO preferences the screen writes, kept so the tests can read Fnd and
     * Eam directly.
     */
    private SharedPreferences sp;

    @Before
    public void host() {
        Host.media();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE);
        sp.edit().putString(MainActivity.S_uid, "Msgr‡tw250101120000‡3‡500‡2‡1‡40‡0")
                .putString(MainActivity.S_tol, "0,10‡0,0‡0,0‡0,0‡0,0").commit();
    }

    /** MaiSta's mail icon starts MaiMsg with an empty "Nam". */
    private MaiMsg open() {
        MaiSta sta = Robolectric.buildActivity(MaiSta.class).setup().get();
        sta.findViewById(R.id.imv_sta_msg).performClick();
        Intent it = shadowOf(sta).getNextStartedActivity();
        assertEquals(MaiMsg.class.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(MaiMsg.class, it).setup().get();
    }

    private static void type(MaiMsg m, int id, String text) {
        ((EditText) m.findViewById(id)).setText(text);
    }

    private static String text(MaiMsg m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    /**
     * i is used directly as a child index with no offset for scrolling, so this fits lists whose
     * rows all start at the top.
     */
    private static View row(MaiMsg m, int list, int i) {
        ListView lv = m.findViewById(list);
        shadowOf(lv).populateItems();
        return lv.getChildAt(i);
    }

    private static void click(MaiMsg m, int id) {
        m.findViewById(id).performClick();
    }

    private static void back(MaiMsg m) {
        // Back is sent straight to onKeyDown; the test checks after it that the screen is
        // finishing and that Eam and Fnd hold the kept values.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void contactsAndPhrasesAreAddedEditedUsedDeletedAndKept() {
        MaiMsg m = open();
        assertEquals(View.VISIBLE, m.findViewById(R.id.rl_msg_inf).getVisibility());
        type(m, R.id.edt_msg_nam, "Ann");
        type(m, R.id.edt_msg_phn, "0911");
        // Ann gets no mail address and Bob no phone, and the blank fields show up later as N/A.
        click(m, R.id.btn_msg_crt);
        type(m, R.id.edt_msg_nam, "Bob");
        type(m, R.id.edt_msg_mai, "bob@x.org");
        click(m, R.id.btn_msg_crt);
        // Adding a contact clears the add form, so the next contact starts from empty fields.
        assertEquals("", text(m, R.id.edt_msg_nam));
        assertEquals(2, ((ListView) m.findViewById(R.id.lsv_msg_fnd)).getAdapter().getCount());

        // Tapping a row fills the send form; Save writes to the tapped row, not to the last row drawn.
        row(m, R.id.lsv_msg_fnd, 1).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.rl_msg_fnd).getVisibility());
        assertEquals("Bob", text(m, R.id.edt_sed_nam));
        // A blank field is shown as N/A in the send form.
        assertEquals("N/A", text(m, R.id.edt_sed_phn));
        assertEquals("bob@x.org", text(m, R.id.edt_sed_mai));
        row(m, R.id.lsv_msg_fnd, 0).performClick();
        assertEquals("0911", text(m, R.id.edt_sed_phn));
        type(m, R.id.edt_sed_phn, "0922");
        type(m, R.id.edt_sed_msg, "hi");
        // This draws the list again without a tap, so row 1 is bound last. The Fnd value below
        // shows that Save still went to Ann, the row that was tapped.
        row(m, R.id.lsv_msg_fnd, 1);
        click(m, R.id.btn_sed_sav);
        assertEquals("資料已儲存！", ShadowToast.getTextOfLatestToast());
        // Contacts are joined by ‡, and each one is name, phone, mail and message joined by Ξ,
        // with N/A for empty fields. Ann now has the new phone and "hi", and Bob is unchanged.
        assertEquals("AnnΞ0922ΞN/AΞhi‡BobΞN/AΞbob@x.orgΞN/A", sp.getString("Fnd", ""));

        // Delete Bob through the dialog.
        row(m, R.id.lsv_msg_fnd, 1).findViewById(R.id.imv_fnd_del).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click handler takes effect only once the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting also clears the send form.
        assertEquals("", text(m, R.id.edt_sed_nam));
        assertEquals(1, ((ListView) m.findViewById(R.id.lsv_msg_fnd)).getAdapter().getCount());
        assertEquals("Ann", ((TextView) row(m, R.id.lsv_msg_fnd, 0).findViewById(R.id.txv_fnd_ina)).getText().toString());
        // After a deletion no row is tapped: Save opens the add pane prefilled and overwrites no one.
        type(m, R.id.edt_sed_nam, "Cy");
        click(m, R.id.btn_sed_sav);
        assertEquals(View.VISIBLE, m.findViewById(R.id.rl_msg_inf).getVisibility());
        assertEquals("Cy", text(m, R.id.edt_msg_nam));
        // Ann is still the only contact, so a Save with no tapped row changed no stored entry.
        assertEquals("AnnΞ0922ΞN/AΞhi", ((ListView) m.findViewById(R.id.lsv_msg_fnd)).getAdapter().getItem(0));

        // Phrases: the panel opens, one is added, tapped into the message and the default one deleted.
        click(m, R.id.btn_msg_eam);
        assertEquals(View.VISIBLE, m.findViewById(R.id.rl_msg_eam).getVisibility());
        type(m, R.id.edt_msg_add, "GG‡WP");
        click(m, R.id.btn_eam_add);
        // A ‡ typed in a phrase is stored and shown as a space, so "GG‡WP" appears as "GG WP" in
        // row 1, after the default phrase in row 0.
        assertEquals("GG WP", ((TextView) row(m, R.id.lsv_msg_eam, 1).findViewById(R.id.txv_eam_isa)).getText().toString());
        type(m, R.id.edt_sed_msg, "x ");
        row(m, R.id.lsv_msg_eam, 1).performClick();
        // Tapping a phrase appends it to the message already typed.
        assertEquals("x GG WP", text(m, R.id.edt_sed_msg));
        row(m, R.id.lsv_msg_eam, 0).findViewById(R.id.imv_eam_ide).performClick();
        click(m, R.id.btn_msg_eam);
        assertEquals(View.GONE, m.findViewById(R.id.rl_msg_eam).getVisibility());

        back(m);
        assertTrue(m.isFinishing());
        // Only the added phrase is left in Eam because the default one was deleted, and Fnd still
        // holds Ann alone.
        assertEquals("GG WP", sp.getString("Eam", ""));
        assertEquals("AnnΞ0922ΞN/AΞhi", sp.getString("Fnd", ""));

        // A new visit lists what was kept.
        MaiMsg again = open();
        assertEquals(1, ((ListView) again.findViewById(R.id.lsv_msg_fnd)).getAdapter().getCount());
        assertEquals("GG WP", ((ListView) again.findViewById(R.id.lsv_msg_eam)).getAdapter().getItem(0));
    }

    @Test
    public void messageGoesToTheLobbyBoardBySmsAndByMail() {
        MaiMsg m = open();
        click(m, R.id.btn_msg_lis);
        assertEquals(View.VISIBLE, m.findViewById(R.id.rl_msg_fnd).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.rl_msg_inf).getVisibility());
        // The nanoTime word tells this run's line apart from others already on the board.
        String word = "msgtest" + System.nanoTime();
        type(m, R.id.edt_sed_nam, "Cat");
        type(m, R.id.edt_sed_phn, "0933");
        type(m, R.id.edt_sed_mai, "cat@x.org");
        type(m, R.id.edt_sed_msg, word + "‡!");

        List<String> lines = new ArrayList<>();
        // The listener is attached before Send so the pushed line is caught. onChildAdded also
        // fires for lines already present, which is why the line is later found by the word.
        new Firebase(MainActivity.S_FIREBASE + "CO_ask").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot data, String s) {
                lines.add(String.valueOf(data.child("tak").getValue()));
            }

            @Override
            public void onChildChanged(DataSnapshot data, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot data) {
            }

            @Override
            public void onChildMoved(DataSnapshot data, String s) {
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        click(m, R.id.btn_sed_tak);
        assertEquals("留言已發送！", ShadowToast.getTextOfLatestToast());
        // A lobby line is the sender's bracketed name from the record, then the contact's
        // bracketed name followed by the message with ‡ turned into a space, then a third field.
        // The push is asynchronous, so the test waits for it.
        Host.await("the lobby line", () -> lines.stream().anyMatch(l -> l.startsWith("【Msgr】‡【Cat】" + word + " !‡")));
        String line = lines.stream().filter(l -> l.contains(word)).findFirst().get();
        // The third field is only checked to be twelve digits.
        assertTrue(line.split("‡")[2].matches("\\d{12}"));

        click(m, R.id.btn_sed_msg);
        Intent sms = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("0933", sms.getStringExtra("address"));
        // The SMS body keeps the message exactly as typed, ‡ included.
        assertEquals(word + "‡!", sms.getStringExtra("sms_body"));

        click(m, R.id.btn_sed_mai);
        Intent chooser = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertEquals("cat@x.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.startsWith(word + "‡!"));
        assertTrue(body, body.contains("details?id=com.studio.yenwu.co"));
        assertEquals("郵件已發送！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNameOrMessageIsRefusedSmsWithoutAnAppToastsAndSaveWithoutAContactOpensTheAddForm() {
        MaiMsg m = open();
        click(m, R.id.btn_msg_lis);
        type(m, R.id.edt_sed_nam, "  ");
        type(m, R.id.edt_sed_msg, "hello");
        click(m, R.id.btn_sed_tak);
        assertEquals("名稱及內容不可空白！", ShadowToast.getTextOfLatestToast());
        type(m, R.id.edt_sed_nam, "Dan");
        // A message that is N/A once trimmed counts as empty, just like a blank name or an empty
        // text.
        type(m, R.id.edt_sed_msg, " N/A ");
        click(m, R.id.btn_sed_tak);
        assertEquals("名稱及內容不可空白！", ShadowToast.getTextOfLatestToast());
        type(m, R.id.edt_sed_msg, "");
        click(m, R.id.btn_sed_tak);
        assertEquals("名稱及內容不可空白！", ShadowToast.getTextOfLatestToast());
        // Three toasts in all means each refusal toasted once and nothing else toasted before
        // them.
        assertEquals(3, ShadowToast.shownToastCount());
        // No app takes the SMS: the toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(m, R.id.btn_sed_msg);
        assertEquals("SMS faild, please try again later.", ShadowToast.getTextOfLatestToast());

        // No contact tapped yet: Save opens the add form filled from the send form, and stores nothing.
        type(m, R.id.edt_sed_phn, "0944");
        click(m, R.id.btn_sed_sav);
        assertEquals(View.VISIBLE, m.findViewById(R.id.rl_msg_inf).getVisibility());
        assertEquals("Dan", text(m, R.id.edt_msg_nam));
        assertEquals("0944", text(m, R.id.edt_msg_phn));
        // Nothing reaches Fnd until a contact is actually added.
        assertEquals("", sp.getString("Fnd", ""));

        // An empty contact name is not added; a tapped contact is not saved under an empty name.
        type(m, R.id.edt_msg_nam, " ");
        click(m, R.id.btn_msg_crt);
        // A name of only spaces is refused and adds no row.
        assertEquals(0, ((ListView) m.findViewById(R.id.lsv_msg_fnd)).getAdapter().getCount());
        type(m, R.id.edt_msg_nam, "Dan");
        click(m, R.id.btn_msg_crt);
        row(m, R.id.lsv_msg_fnd, 0).performClick();
        type(m, R.id.edt_sed_nam, "");
        click(m, R.id.btn_sed_sav);
        assertEquals("名稱不可空白！", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp.getString("Fnd", ""));
        // The refused save leaves the add pane closed.
        assertNotEquals(View.VISIBLE, m.findViewById(R.id.rl_msg_inf).getVisibility());
    }
}
