/*
 * Runs a screen with a saved contact list and a list of stock phrases, from which a message can be
 * written and sent as a Firebase post, an SMS or an email. Both lists live in SharedPreferences
 * file SET_CO under keys Eam and Fnd; onCreate loads them and Back writes them out. A contact is
 * one string of four Ξ-separated fields (name, phone, mail, message). The two inner adapters draw
 * rows straight from those lists. Tapping a contact row copies its fields into the send form and
 * records the row in i_fcs, which the save button later uses to overwrite that entry.
 */
package com.studio.yenwu.game;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MaiMsg extends AppCompatActivity {

    //組件宣告
    private RelativeLayout
            rl_msg,rl_msg_eam,rl_msg_fnd,rl_msg_inf;
    private Button
            btn_msg_lis,btn_msg_add,btn_msg_crt,btn_msg_eam,
            btn_eam_add,btn_send,btn_sed_sav,btn_sed_tak,
            btn_sed_mai;
    private EditText
            edt_msg_add,edt_msg_nam,edt_msg_phn,edt_msg_mai,
            edt_sed_msg,edt_sed_phn,edt_sed_mai,edt_sed_nam;
    private ListView
            lsv_msg_eam,lsv_msg_fnd;
    /**
     * The adapters keep no copy of the data; they read al_eam and al_fnd on each call, so
     * rebinding one with setAdapter after a list change makes its ListView redraw from the current
     * list.
     */
    private EamAdapter eamAdapter;
    private FndAdapter fndAdapter;

    //變數宣告
    private Sound sound;
    /**
     * Opened in onCreate on the SET_CO file. Fnd is written by both the save button and Back, Eam
     * only by Back.
     */
    private SharedPreferences sp_co;
    /**
     * al_eam holds phrase strings. al_fnd holds contact records of the form name Ξ phone Ξ mail Ξ
     * message. Both are replaced in onCreate by the lists read from preferences.
     */
    private ArrayList<String>
            al_eam = new ArrayList<String>(),
            al_fnd = new ArrayList<String>();
    /**
     * True while the phrase panel rl_msg_eam is shown; btn_msg_eam flips it.
     */
    private boolean b_eam = false;
    /**
     * Index into al_fnd of the contact row tapped last, or -1 when none. Set by a row tap, reset
     * to -1 by a confirmed delete, read by the save button.
     */
    private int i_fcs = -1;

    //Listener
    private View.OnClickListener msgClick =
    new View.OnClickListener()
    {
        // One handler serves all buttons wired in onCreate, switching on the view id. After any
        // case it hides the soft keyboard.
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                // The add and list buttons act as two tabs: one of rl_msg_inf and rl_msg_fnd is
                // shown, and c_tt1 marks the active button while c_tt0 marks the other.
                case R.id.btn_msg_add:

                    rl_msg_inf.setVisibility(View.VISIBLE);
                    rl_msg_fnd.setVisibility(View.GONE);

                    btn_msg_add.setBackgroundResource(R.color.c_tt1);
                    btn_msg_lis.setBackgroundResource(R.color.c_tt0);

                    break;

                case R.id.btn_msg_lis:

                    rl_msg_fnd.setVisibility(View.VISIBLE);
                    rl_msg_inf.setVisibility(View.GONE);

                    btn_msg_lis.setBackgroundResource(R.color.c_tt1);
                    btn_msg_add.setBackgroundResource(R.color.c_tt0);

                    break;

                case R.id.btn_msg_crt:

                    // A contact is only created when the name is non-blank. Phone and mail may be
                    // blank.
                    if (edt_msg_nam.getText().toString().trim().length() > 0)
                    {
                        String
                        s_phn = "N/A",
                        s_mai = "N/A";

                        // Blank phone or mail is stored as N/A so each field stays non-empty.
                        // String.split drops trailing empty strings, so a record ending in an
                        // empty field would split into fewer than four parts, and the sa[3] read
                        // in FndAdapter would fail.
                        if(edt_msg_phn.getText().toString().trim().length() > 0)
                            s_phn = edt_msg_phn.getText().toString().replace("‡"," ").trim();

                        if(edt_msg_mai.getText().toString().trim().length() > 0)
                            s_mai = edt_msg_mai.getText().toString().replace("‡"," ").trim();

                        al_fnd.add(
                            edt_msg_nam.getText().toString().replace("‡"," ").trim() + "Ξ" +
                            s_phn + "Ξ" + s_mai + "ΞN/A"
                        );

                        lsv_msg_fnd.setAdapter(fndAdapter);

                        edt_msg_nam.setText("");
                        edt_msg_phn.setText("");
                        edt_msg_mai.setText("");
                    }

                    break;

                case R.id.btn_sed_tak:

                    // Posting needs a sender name and a message that is neither blank nor the N/A
                    // placeholder, which a contact with no saved message puts into edt_sed_msg.
                    if(
                        edt_sed_nam.getText().toString().trim().length() > 0 &&
                        !edt_sed_msg.getText().toString().trim().equals("N/A") &&
                        edt_sed_msg.getText().toString().trim().length() > 0
                    )
                    {
                        // Twelve digits, two each for year, month, day, hour, minute and second.
                        // This time stamp ends the posted string.
                        SimpleDateFormat
                            df = new SimpleDateFormat("yyMMddHHmmss");

                        Firebase fb_ask_tak =
                            new Firebase(MainActivity.S_FIREBASE + "CO_ask");

                        // push() makes a new child with a generated key under CO_ask, and the text
                        // goes under its tak field. The value is 【user】‡【name】message‡timestamp,
                        // so ‡ is changed to a space in the message to keep exactly three
                        // ‡-separated parts. MaiSta.sa_user[0] supplies the user part.
                        fb_ask_tak.push().child("tak").setValue(
                            "【" + MaiSta.sa_user[0] + "】‡" + "【" +
                            edt_sed_nam.getText().toString().trim() +
                            "】" +
                            edt_sed_msg.getText().toString().replace("‡"," ").trim() + "‡" +
                            df.format(Calendar.getInstance().getTime())
                        );

                        sound.playSound(R.raw.send);

                        Toast.makeText(
                            getApplication(),
                            "留言已發送！",
                            Toast.LENGTH_LONG
                        ).show();
                    }
                    else
                    {
                        Toast.makeText(
                            getApplication(),
                            "名稱及內容不可空白！",
                            Toast.LENGTH_LONG
                        ).show();
                    }

                    break;

                case R.id.btn_sed_msg:

                    // The recipient number and text are passed in the address and sms_body extras,
                    // taken from the send form.
                    Intent
                    smsIntent = new Intent(Intent.ACTION_VIEW);

                    smsIntent.setData(Uri.parse("smsto:"));
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("address", edt_sed_phn.getText().toString().trim());
                    smsIntent.putExtra("sms_body",edt_sed_msg.getText().toString().trim());

                    // startActivity throws ActivityNotFoundException when no installed app accepts
                    // the intent. That case is caught and shown as a toast instead of ending the
                    // activity.
                    try
                    {
                        startActivity(smsIntent);
                        Toast.makeText(
                            MaiMsg.this,
                            "簡訊輸出中...",
                            Toast.LENGTH_SHORT
                        ).show();
                    }
                    catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(
                            MaiMsg.this,
                            "SMS faild, please try again later.",
                            Toast.LENGTH_SHORT
                        ).show();
                    }

                    break;

                case R.id.btn_sed_mai:

                    // The message gets an HTML footer with the app name in bold and a link line.
                    // Html.fromHtml turns it into styled text for EXTRA_TEXT, and the recipient
                    // address goes in EXTRA_EMAIL as a one-element array.
                    String s_ms = edt_sed_msg.getText().toString().trim() + "<p><p style=\"text-align: left;\"><font face=\"'Segoe UI'\"><b>《" + getResources().getString(R.string.app_name) + "》</b><br></font>" +
                            "<span style=\"font-family: 'Segoe UI'; text-align: left; \">https://play.google.com/store/apps/details?id=com.studio.yenwu.co</span></p></p></p>";
                    Intent itt_mail = new Intent(Intent.ACTION_SEND);

                    itt_mail.setType("text/plain");
                    itt_mail.putExtra(Intent.EXTRA_EMAIL, new String[]{edt_sed_mai.getText().toString().trim()});
                    itt_mail.putExtra(Intent.EXTRA_SUBJECT, "");
                    itt_mail.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(s_ms));

                    // The chooser lets the user pick a mail app. The sound and toast that follow
                    // run as soon as the chooser opens, not when a mail is actually sent.
                    startActivity(Intent.createChooser(itt_mail, "..."));

                    sound.playSound(R.raw.send);
                    Toast.makeText(
                        getApplication(),
                        "郵件已發送！",
                        Toast.LENGTH_LONG
                    ).show();

                    break;

                case R.id.btn_sed_sav:

                    // i_fcs is -1 until a row has been tapped, and it can point past the end after
                    // deletions. In either case nothing is saved: the add pane opens, prefilled
                    // from the send fields.
                    if(i_fcs <= -1 || al_fnd.size() <= i_fcs)
                    {
                        rl_msg_inf.setVisibility(View.VISIBLE);
                        rl_msg_fnd.setVisibility(View.GONE);

                        btn_msg_add.setBackgroundResource(R.color.c_tt1);
                        btn_msg_lis.setBackgroundResource(R.color.c_tt0);

                        // The add pane receives name, phone and mail from the send form, but not
                        // the message, so a new contact created from it gets N/A as message.
                        edt_msg_nam.setText(edt_sed_nam.getText());
                        edt_msg_phn.setText(edt_sed_phn.getText());
                        edt_msg_mai.setText(edt_sed_mai.getText());
                    }
                    else if(edt_sed_nam.getText().toString().trim().length() > 0)
                    {
                        // Same N/A rule as contact creation. Here the message field is also taken
                        // from the form, so editing and saving a tapped contact stores its message
                        // too.
                        String
                        s_phn = "N/A",
                        s_mai = "N/A",
                        s_msg = "N/A";

                        if(edt_sed_phn.getText().toString().trim().length() > 0)
                            s_phn = edt_sed_phn.getText().toString().replace("‡"," ").trim();

                        if(edt_sed_mai.getText().toString().trim().length() > 0)
                            s_mai = edt_sed_mai.getText().toString().replace("‡"," ").trim();

                        if(edt_sed_msg.getText().toString().trim().length() > 0)
                            s_msg = edt_sed_msg.getText().toString().replace("‡"," ").trim();

                        // Overwrites the record at i_fcs in place. The bounds check above
                        // guarantees the index is valid here.
                        al_fnd.set(
                            i_fcs,
                            edt_sed_nam.getText().toString().replace("‡"," ").trim() + "Ξ" +
                            s_phn + "Ξ" + s_mai + "Ξ" + s_msg
                        );

                        // Rebinding redraws the rows; setSelection then scrolls back to the edited
                        // row, which otherwise would be lost when the list is rebuilt.
                        lsv_msg_fnd.setAdapter(fndAdapter);
                        lsv_msg_fnd.setSelected(true);
                        lsv_msg_fnd.setSelection(i_fcs);

                        sound.playSound(R.raw.send);
                        // Unlike adds and deletes, a save writes Fnd to preferences at once with
                        // commit(), which writes synchronously.
                        sp_co.edit().putString("Fnd",FunSet.getAlStr(al_fnd)).commit();

                        Toast.makeText(
                            getApplication(),
                            "資料已儲存！",
                            Toast.LENGTH_LONG
                        ).show();
                    }
                    else
                    {
                        Toast.makeText(
                            getApplication(),
                            "名稱不可空白！",
                            Toast.LENGTH_LONG
                        ).show();
                    }

                    break;

                case R.id.btn_msg_eam:

                    // Shows or hides the phrase panel, marking the button with c_tt1 when the
                    // panel is open and c_tt0 when it is closed.
                    if(b_eam)
                    {
                        b_eam = false;

                        btn_msg_eam.setBackgroundResource(R.color.c_tt0);

                        rl_msg_eam.setVisibility(View.GONE);
                    }
                    else
                    {
                        b_eam = true;

                        btn_msg_eam.setBackgroundResource(R.color.c_tt1);

                        rl_msg_eam.setVisibility(View.VISIBLE);
                    }

                    break;

                case R.id.btn_eam_add:

                    if (edt_msg_add.getText().toString().trim().length() > 0)
                    {
                        // The emptiness test trims, but the stored phrase keeps its surrounding
                        // spaces, since phrases are appended to the message as they stand.
                        al_eam.add(edt_msg_add.getText().toString().replace("‡"," "));

                        lsv_msg_eam.setAdapter(eamAdapter);

                        edt_msg_add.setText("");
                    }

                    break;

                default:

                    break;
            }

            // This runs after every case, including default, so any button press closes the
            // keyboard.
            InputMethodManager
            imm = (InputMethodManager)v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Picks the background from the new orientation: mabgb for landscape, mabgs for portrait.
        // Other orientation values leave it unchanged.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            rl_msg.setBackgroundResource(R.drawable.mabgb);
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            rl_msg.setBackgroundResource(R.drawable.mabgs);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The Eam default is the starter phrase list used when nothing has been saved. Both
        // strings are turned into lists by FunSet.getSpAl, the counterpart of the FunSet.getAlStr
        // calls that save them.
        setContentView(R.layout.activity_mai_msg);

        //SharedPreferences
        sp_co = getSharedPreferences("SET_CO",MODE_PRIVATE);

        //資料存取
        al_eam = FunSet.getSpAl(
            sp_co.getString("Eam","來一局【無雙棋】吧！"));

        al_fnd = FunSet.getSpAl(
            sp_co.getString("Fnd",""));

        //組件取得
        rl_msg = (RelativeLayout)findViewById(R.id.rl_msg);

        rl_msg_fnd = (RelativeLayout)findViewById(R.id.rl_msg_fnd);
        rl_msg_inf = (RelativeLayout)findViewById(R.id.rl_msg_inf);
        rl_msg_eam = (RelativeLayout)findViewById(R.id.rl_msg_eam);

        btn_msg_add = (Button)findViewById(R.id.btn_msg_add);
        btn_msg_lis = (Button)findViewById(R.id.btn_msg_lis);

        btn_send = (Button)findViewById(R.id.btn_sed_msg);
        btn_eam_add = (Button)findViewById(R.id.btn_eam_add);
        btn_msg_crt = (Button)findViewById(R.id.btn_msg_crt);
        btn_msg_eam = (Button)findViewById(R.id.btn_msg_eam);
        btn_sed_sav = (Button)findViewById(R.id.btn_sed_sav);
        btn_sed_tak = (Button)findViewById(R.id.btn_sed_tak);
        btn_sed_mai = (Button)findViewById(R.id.btn_sed_mai);

        edt_msg_add = (EditText)findViewById(R.id.edt_msg_add);
        edt_msg_nam = (EditText)findViewById(R.id.edt_msg_nam);
        edt_msg_phn = (EditText)findViewById(R.id.edt_msg_phn);
        edt_msg_mai = (EditText)findViewById(R.id.edt_msg_mai);

        edt_sed_msg = (EditText)findViewById(R.id.edt_sed_msg);
        edt_sed_phn = (EditText)findViewById(R.id.edt_sed_phn);
        edt_sed_mai = (EditText)findViewById(R.id.edt_sed_mai);
        edt_sed_nam = (EditText)findViewById(R.id.edt_sed_nam);

        sound = new Sound(getApplicationContext());

        eamAdapter = new EamAdapter(MaiMsg.this);
        lsv_msg_eam = (ListView)findViewById(R.id.lsv_msg_eam);
        fndAdapter = new FndAdapter(MaiMsg.this);
        lsv_msg_fnd = (ListView)findViewById(R.id.lsv_msg_fnd);

        // MaiSta.b_isbas chooses between the same two backgrounds that onConfigurationChanged
        // uses.
        if(MaiSta.b_isbas)
            rl_msg.setBackgroundResource(R.drawable.mabgb);
        else
            rl_msg.setBackgroundResource(R.drawable.mabgs);

        //內容判定
        String s_nam = getIntent().getExtras().getString("Nam");

        // The starting intent must carry a Nam extra. An empty name opens the add pane. Any other
        // name opens the contact list with that name already in the send form.
        if(s_nam.equals(""))
        {
            rl_msg_inf.setVisibility(View.VISIBLE);
            btn_msg_add.setBackgroundResource(R.color.c_tt1);
        }
        else
        {
            rl_msg_fnd.setVisibility(View.VISIBLE);
            btn_msg_lis.setBackgroundResource(R.color.c_tt1);

            edt_sed_nam.setText(s_nam);
        }

        //Listener
        btn_msg_add.setOnClickListener(msgClick);
        btn_msg_lis.setOnClickListener(msgClick);
        btn_send.setOnClickListener(msgClick);
        btn_msg_crt.setOnClickListener(msgClick);
        btn_eam_add.setOnClickListener(msgClick);
        btn_msg_eam.setOnClickListener(msgClick);
        btn_sed_sav.setOnClickListener(msgClick);
        btn_sed_tak.setOnClickListener(msgClick);
        btn_sed_mai.setOnClickListener(msgClick);

        //Adapter
        lsv_msg_eam.setAdapter(eamAdapter);
        // Binding here draws the initial rows. Later list changes rebind the same adapters the
        // same way.
        lsv_msg_fnd.setAdapter(fndAdapter);
    }

    @Override
    protected Dialog onCreateDialog(final int id)
    {
        // The dialog id is the position in al_fnd of the row whose delete icon was pressed.
        // FndAdapter passes it to showDialog.
        final String[] sa = al_fnd.get(id).split("Ξ");

        AlertDialog.Builder
            builder = new AlertDialog.Builder(this);

        builder.setTitle("您確定要刪除？");
        builder.setPositiveButton(
            getResources().getString(R.string.yes),
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // The removal stays in memory until Back writes the list out. The send fields
                    // are cleared because they may still show the deleted contact, and no row is
                    // tapped any more.
                    al_fnd.remove(id);
                    i_fcs = -1;

                    lsv_msg_fnd.setAdapter(fndAdapter);

                    edt_sed_nam.setText("");
                    edt_sed_phn.setText("");
                    edt_sed_mai.setText("");
                    edt_sed_msg.setText("");
                }
            });

        builder.setNegativeButton(
            getResources().getString(R.string.no),
            new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                }
            });

        // The no button only closes the dialog, leaving the list as it was.
        return builder.create();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is where both lists are saved; changes made since the last write reach preferences
        // only here.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            sp_co.edit().putString("Eam",FunSet.getAlStr(al_eam)).commit();
            sp_co.edit().putString("Fnd",FunSet.getAlStr(al_fnd)).commit();

            MaiMsg.this.finish();
        }

        return true;
    }

    //Inner Class
    public class EamAdapter extends BaseAdapter
    {
        private LayoutInflater myInflater;

        //建構子
        public EamAdapter(Context c)
        {
            myInflater = LayoutInflater.from(c);
        }

        /**
         * Row count follows al_eam directly, and the item id is just the position.
         */
        @Override
        public int getCount()
        {
            return al_eam.size();
        }

        @Override
        public Object getItem(int position)
        {
            return al_eam.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Each call inflates a fresh row and does not reuse convertView. Odd rows get c_tbg and
         * even rows c_itls, giving alternating bands.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            //定義View
            final View view = myInflater.inflate(R.layout.eam_item,null);

            //組件定義
            RelativeLayout rl_mal_item = (RelativeLayout)view.findViewById(R.id.rl_msg_item);

            ImageView imv_eam_ide = (ImageView)view.findViewById(R.id.imv_eam_ide);
            TextView txv_eam_isa = (TextView)view.findViewById(R.id.txv_eam_isa);

            //組件初始化
            txv_eam_isa.setText(al_eam.get(position));

            //化妝
            if(position % 2 == 1)
                rl_mal_item.setBackgroundResource(R.color.c_tbg);
            else
                rl_mal_item.setBackgroundResource(R.color.c_itls);

            //Listener
            rl_mal_item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping a phrase appends it to the end of the current message. Repeated taps
                    // concatenate phrases with no separator.
                    edt_sed_msg.setText(
                        edt_sed_msg.getText().toString() +
                        al_eam.get(position));
                }
            });

            imv_eam_ide.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Removes the phrase at the position captured when this row was drawn. The
                    // rebind then redraws every row with fresh positions, so later taps do not act
                    // on shifted indexes.
                    al_eam.remove(position);

                    lsv_msg_eam.setAdapter(eamAdapter);
                }
            });

            return view;
        }
    }

    public class FndAdapter extends BaseAdapter
    {
        private LayoutInflater myInflater;

        //建構子
        public FndAdapter(Context c)
        {
            myInflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount()
        {
            // Count and items come straight from al_fnd, so they change whenever that list
            // changes.
            return al_fnd.size();
        }

        @Override
        public Object getItem(int position)
        {
            return al_fnd.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            //定義View
            final View view = myInflater.inflate(R.layout.fnd_item,null);

            //組件資料
            final String[] sa = al_fnd.get(position).split("Ξ");

            //組件定義
            RelativeLayout rl_fnd_item = (RelativeLayout)view.findViewById(R.id.rl_fnd_item);

            // Each record is split on Ξ into name, phone, mail and message. The row shows the
            // first three; the message is used only when the row is tapped.
            ImageView imv_fnd_del = (ImageView)view.findViewById(R.id.imv_fnd_del);

            TextView
                txv_fnd_ina = (TextView)view.findViewById(R.id.txv_fnd_ina),
                txv_fnd_iph = (TextView)view.findViewById(R.id.txv_fnd_iph),
                txv_fnd_ima = (TextView)view.findViewById(R.id.txv_fnd_ima);

            //組件初始化
            txv_fnd_ina.setText(sa[0]);
            // Fields saved as N/A are shown as N/A, because the stored text is displayed
            // unchanged.
            txv_fnd_iph.setText(sa[1]);
            txv_fnd_ima.setText(sa[2]);

            //化妝
            if(position % 2 == 1)
                rl_fnd_item.setBackgroundResource(R.color.c_tbg);
            else
                rl_fnd_item.setBackgroundResource(R.color.c_lbg);

            //Listener
            rl_fnd_item.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Records this row for the save button, switches to the list tab, and fills
                    // the send form from the record. A message saved as N/A appears as N/A, which
                    // the Firebase button refuses to post.
                    i_fcs = position;
                    rl_msg_fnd.setVisibility(View.VISIBLE);
                    rl_msg_inf.setVisibility(View.GONE);

                    btn_msg_lis.setBackgroundResource(R.color.c_tt1);
                    btn_msg_add.setBackgroundResource(R.color.c_tt0);

                    edt_sed_nam.setText(sa[0]);
                    edt_sed_phn.setText(sa[1]);
                    edt_sed_mai.setText(sa[2]);
                    edt_sed_msg.setText(sa[3]);
                }
            });

            imv_fnd_del.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Deletion goes through the confirm dialog built by onCreateDialog, with this
                    // row's position as the dialog id.
                    showDialog(position);
                }
            });

            return view;
        }
    }
}
