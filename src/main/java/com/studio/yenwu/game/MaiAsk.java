/*
 * Runs a lobby screen with three panels: a shared chat, a list of map entries unlocked by the
 * numeric value in MaiSta.sa_user[2], and a list of open match records for the current day. Chat
 * lines and match records live under two Firebase nodes, and each node's child listener mirrors it
 * into a local list (al_tak, al_do) that an adapter renders. The user posts their own record
 * (s_mkey) through doJinWar, removes it through delMak, and the field i_do tracks whether a post
 * is open. A match starts in one of two ways: another client rewrites a record with a joiner key,
 * or this client joins someone else's record, and either way the screen opens MaiGam and finishes.
 * Rewarded ad sessions and a first-chat bonus add to the counter in sa_user[3] and save it to
 * SharedPreferences.
 */
package com.studio.yenwu.game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.studio.yenwu.co.MaiGam;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;
import com.studio.yenwu.co.MaiMun;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class MaiAsk extends AppCompatActivity {
    /**
     * Chat entries in arrival order, each stored as "name‡text‡time" exactly as pushed under the
     * "tak" child.
     */
    private ArrayList<String> al_tak = new ArrayList<>();
    /**
     * The first i_lv entries of the string array ones, each split on ";" by StuAdapter.
     */
    private ArrayList<String> al_stu = new ArrayList<>();
    /**
     * Match records, "‡"-separated, mirrored from the day's node; one WarAdapter serves both
     * lsv_ask_war and lsv_ask_gam from this list.
     */
    private ArrayList<String> al_do = new ArrayList<>();
    private AskAdapter askAdapter;
    private StuAdapter stuAdapter;
    private WarAdapter warAdapter;

    private Firebase fb_ask_tak;
    private Firebase fb_war_do;
    /**
     * Kept so onDestroy can detach exactly these listeners from their queries.
     */
    private ChildEventListener cel_ask_tak, cel_war_do;

    private ListView lsv_ask_tak, lsv_ask_stu, lsv_ask_gam, lsv_ask_war;
    private ImageView imv_ask_mal;
    private TextView txv_grs;
    private Button btn_ask_tak, btn_nto, btn_gdg, btn_ask_gam, btn_war_sdy, btn_war_fnd, btn_war_2ply;
    private RelativeLayout rl_ask_tak, rl_ask_war, rl_grs;
    private LinearLayout ll_up;
    private EditText edt_ask;
    private Sound sound;
    private SharedPreferences sp_co;
    private String[] sa_stu;
    /**
     * s_time is fixed at onCreate as yyMMddHHmmss, and its first six characters pick the day node;
     * s_mkey is this user's own record, matched by exact value when deleted; s_wkey holds the
     * record being joined.
     */
    private String s_time, s_mkey, s_wkey;
    private boolean b_stu = true;
    /**
     * 0 means no record is posted, 1 means an open record was posted through btn_ask_gam, and 2
     * means a record with a friend list was posted through btn_war_fnd; delMak resets it to 0.
     */
    private int  i_do = 0;
    /**
     * l_time is the clock when an ad opened; i_time collects the seconds spent in it until the
     * reward is paid.
     */
    private long l_time = 0;
    private int  i_time = 0;
    private String s_fnd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen awake while waiting for a match to be joined.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        int i_cw;

        // The landscape layout splits the leftover width across three tab buttons, e.g. i_width
        // 1920 and f_scale 2 give (1920 - 998) / 3 = 307 px; the portrait layout gives a quarter
        // of the width to each of four buttons, because btn_ask_tak exists only there.
        if ( MaiSta.b_isbas ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_bas_ask);
            i_cw = (int) ((MaiSta.i_width - 499F * MaiSta.f_scale) / 3F);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_mai_ask);
            i_cw = MaiSta.i_width / 4;

            btn_ask_tak = (Button) findViewById(R.id.btn_ask_tak);
            btn_ask_tak.getLayoutParams().width = i_cw;
            btn_ask_tak.setOnClickListener(askClick);
        }

        rl_ask_tak = (RelativeLayout) findViewById(R.id.rl_ask_tak);
        rl_ask_war = (RelativeLayout) findViewById(R.id.rl_ask_war);
        rl_grs = (RelativeLayout) findViewById(R.id.rl_grs);
        ll_up = (LinearLayout) findViewById(R.id.ll_up);
        btn_nto = (Button) findViewById(R.id.btn_nto);
        btn_gdg = (Button) findViewById(R.id.btn_gdg);
        btn_ask_gam = (Button) findViewById(R.id.btn_ask_gam);
        btn_war_sdy = (Button) findViewById(R.id.btn_war_sdy);
        btn_war_fnd = (Button) findViewById(R.id.btn_war_fnd);
        btn_war_2ply = (Button) findViewById(R.id.btn_war_2ply);
        txv_grs = (TextView) findViewById(R.id.txv_grs);
        imv_ask_mal = (ImageView) findViewById(R.id.imv_ask_mal);
        edt_ask = (EditText) findViewById(R.id.edt_ask);
        lsv_ask_tak = (ListView) findViewById(R.id.lsv_ask_tak);
        sound = new Sound(getApplicationContext());
        askAdapter = new AskAdapter(this);
        lsv_ask_stu = (ListView) findViewById(R.id.lsv_ask_stu);
        stuAdapter = new StuAdapter(this);
        lsv_ask_war = (ListView) findViewById(R.id.lsv_ask_war);
        warAdapter = new WarAdapter(this);
        lsv_ask_gam = (ListView) findViewById(R.id.lsv_ask_gam);

        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
        Calendar c = Calendar.getInstance();
        s_time = df.format(c.getTime());
        // Builds a default record of six "‡" fields: time, sa_user[0], sa_user[1], sa_user[2],
        // sa_user[4] and "0". isWarEntry and WarAdapter depend on this layout, and delMak(s_mkey)
        // can target it even before doJinWar rebuilds it.
        s_mkey = s_time + "‡" + MaiSta.sa_user[0] + "‡" + MaiSta.sa_user[1]+ "‡" + MaiSta.sa_user[2] + "‡" + MaiSta.sa_user[4] + "‡" + "0";

        Firebase.setAndroidContext(this);
        fb_ask_tak = new Firebase(MainActivity.S_FIREBASE + "CO_ask");
        // onChildAdded fires once for each existing chat child and then for each new one. Every
        // call appends the entry, rebinds the adapter and scrolls to the bottom.
        cel_ask_tak = fb_ask_tak.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                al_tak.add(dataSnapshot.child("tak").getValue().toString());
                lsv_ask_tak.setAdapter(askAdapter);
                lsv_ask_tak.setSelected(true);
                lsv_ask_tak.setSelection(al_tak.size());
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removal always drops index 0, which matches the trimming at the editor, where
                // the deleted child is the one equal to al_tak.get(0).
                al_tak.remove(0);
                lsv_ask_tak.setAdapter(askAdapter);
                lsv_ask_tak.setSelected(true);
                lsv_ask_tak.setSelection(al_tak.size());
            }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }
            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });

        // One node per day, named by the yyMMdd prefix of s_time, so records from other days are
        // never loaded.
        fb_war_do = new Firebase(MainActivity.S_FIREBASE + "CO_war/" + s_time.substring(0,6));
        cel_war_do = fb_war_do.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                String s_ds = dataSnapshot.child("do").getValue().toString();
                String[] sa = s_ds.split("‡");
                // Only well-formed records with fewer than seven fields are listed on arrival. A
                // record that has already been joined carries the joiner's key after it (see
                // WarAdapter) and so has twelve fields.
                if (sa.length < 7 && isWarEntry(sa)) al_do.add(s_ds);
                lsv_ask_war.setAdapter(warAdapter);
                lsv_ask_gam.setAdapter(warAdapter);
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // A change means someone joined a record. The local copy is found by field 2 and
                // replaced, and if field 2 is this user's sa_user[1], the joined record is deleted
                // and this client enters MaiGam with the combined string.
                String[] sa = dataSnapshot.child("do").getValue().toString().split("‡");
                if ( !isWarEntry(sa) ) return;
                for ( int i=0;i<al_do.size();i++){
                    String[] sa_do = al_do.get(i).split("‡");
                    if ( sa_do[2].equals(sa[2])){
                        al_do.set(i, dataSnapshot.child("do").getValue().toString());
                        break;
                    }
                }

                if ( sa[2].equals(MaiSta.sa_user[1]) ){
                    delMak(dataSnapshot.child("do").getValue().toString());
                    Intent intent = new Intent();
                    intent.setClass(MaiAsk.this, MaiGam.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("Game", dataSnapshot.child("do").getValue().toString());
                    startActivity(intent);
                    finish();
                }

                lsv_ask_war.setAdapter(warAdapter);
                lsv_ask_gam.setAdapter(warAdapter);
            }
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removes by whole-string equality, so it matches only if the local copy equals
                // the server value at the moment of removal.
                al_do.remove(dataSnapshot.child("do").getValue().toString());
                lsv_ask_war.setAdapter(warAdapter);
                lsv_ask_gam.setAdapter(warAdapter);
            }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }
            @Override
            public void onCancelled(FirebaseError firebaseError) {
            }
        });


        sp_co = getSharedPreferences("SET_CO", Context.MODE_PRIVATE);

        int i_lv;
        // Decides how many map entries are listed, e.g. a value of 7 gives 7 / 2 + 1 = 4 entries,
        // and 100 or more is capped at 50; the array ones must hold at least that many items.
        if ( Integer.parseInt(MaiSta.sa_user[2]) < 100) i_lv = Integer.parseInt(MaiSta.sa_user[2])/2 + 1;
        else i_lv = 50;

        sa_stu = getResources().getStringArray(R.array.ones);
        for ( int i=0; i<i_lv;i++ ) al_stu.add(sa_stu[i]);
        lsv_ask_stu.setAdapter(stuAdapter);

        btn_nto.getLayoutParams().width = i_cw;
        btn_gdg.getLayoutParams().width = i_cw;
        btn_ask_gam.getLayoutParams().width = i_cw;
        btn_nto.setOnClickListener(askClick);
        btn_gdg.setOnClickListener(askClick);
        btn_ask_gam.setOnClickListener(askClick);
        imv_ask_mal.setOnClickListener(malClick);
        btn_war_2ply.setOnClickListener(malClick);
        btn_war_sdy.setOnClickListener(malClick);
        btn_war_fnd.setOnClickListener(malClick);

        edt_ask.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        edt_ask.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled=false;
                // Only the Done action is handled; it hides the keyboard first and then returns
                // true so the editor does not act on it further.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // Trimmed text over 250 characters is rejected and left in the box. Empty text
                    // or text containing "‡" is cleared without being sent, because "‡" would
                    // break the field split in AskAdapter.
                    if ( edt_ask.getText().toString().trim().length() > 250 ){
                        Toast.makeText(getApplication(), getResources().getString(R.string.t250), Toast.LENGTH_LONG).show();
                    } else {
                        if ( edt_ask.getText().toString().trim().length() > 0 && edt_ask.getText().toString().indexOf("‡") < 0 ) {
                            SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
                            Calendar c = Calendar.getInstance();
                            String str = df.format(c.getTime());
                            // Stored as "【name】‡text‡yy/MM/dd HH:mm:ss", the three fields
                            // AskAdapter reads back.
                            fb_ask_tak.push().child("tak").setValue("【" + MaiSta.sa_user[0] + "】‡" + edt_ask.getText().toString().trim() + "‡" + str);
                        }
                        edt_ask.setText("");
                    }
                    // Keep the chat at 50 entries by removing the oldest one
                    if ( al_tak.size() > 49 ){
                        // The trim runs on every Done, even when nothing was sent. It deletes only
                        // the first child whose value equals the oldest local entry, and the local
                        // list then shrinks through onChildRemoved.
                        Query qf = fb_ask_tak.orderByChild("tak").equalTo(al_tak.get(0));
                        qf.addListenerForSingleValueEvent(new ValueEventListener() {
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (dataSnapshot.hasChildren()) {
                                    DataSnapshot firstChild = dataSnapshot.getChildren().iterator().next();
                                    firstChild.getRef().removeValue();
                                }
                            }
                            public void onCancelled(FirebaseError firebaseError) {
                            }
                        });
                    }
                    // A one-time bonus guarded by the "Ftk" flag: the first Done adds 100 to
                    // sa_user[3], saves the whole user array under S_uid and shows the overlay.
                    if ( !sp_co.getBoolean("Ftk", false) ){
                        sp_co.edit().putBoolean("Ftk", true).commit();
                        sound.playSound(R.raw.grs);

                        MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + 100);
                        sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(MaiSta.sa_user)).commit();

                        rl_grs.setVisibility(View.VISIBLE);
                        txv_grs.setText(Html.fromHtml("<big>" + getResources().getString(R.string.ftk) + "</big>"));
                    }

                    handled = true;
                }
                return handled;
            }
        });



        // Tapping the overlay dismisses it; the back key does the same through onKeyDown.
        rl_grs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_grs.setVisibility(View.GONE);
            }
        });




        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdListener adListener = new AdListener() {
            // The seconds since onAdOpened are added to i_time by integer division, e.g. 12.7 s
            // adds 12. FunSet.getTimRus turns the total into an amount added to sa_user[3], the
            // overlay shows the old and new values, and i_time resets to 0 so the next ad starts
            // from zero.
            public void onAdClosed() {
                super.onAdClosed();
                i_time = i_time + (int) ((System.currentTimeMillis() - l_time)/1000);
                // Collapses the container above the lists once an ad has been closed.
                ll_up.getLayoutParams().height = 0;
                sound.playSound(R.raw.grs);
                int i_rus = FunSet.getTimRus(i_time);
                String s_or = MaiSta.sa_user[3];
                MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + i_rus);
                sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(MaiSta.sa_user)).commit();
                rl_grs.setVisibility(View.VISIBLE);
                String s = "<big>" + getResources().getString(R.string.get) + "<font color='#FFAA00'><big><b> " + Integer.toString(i_rus) + " </b></big></font>" + getResources().getString(R.string.unr) + "</big>" +
                        "<br/><br/><big>" + getResources().getString(R.string.muh) + s_or + "<br/>" +
                        getResources().getString(R.string.nuh) + MaiSta.sa_user[3] + "</big>";
                txv_grs.setText(Html.fromHtml(s));
                i_time = 0;
            }
            public void onAdOpened() {
                super.onAdOpened();
                // Start time for the reward calculation in onAdClosed.
                l_time = System.currentTimeMillis();
            }
        };
        mAdView.setAdListener(adListener);
        mAdView.loadAd(adRequest);
    }


    private View.OnClickListener askClick = new View.OnClickListener() {
        public void onClick(View v) {

            // Clears every tab highlight before highlighting the clicked tab. btn_ask_tak exists
            // only in the portrait layout, so it is skipped in landscape.
            if ( !MaiSta.b_isbas ) btn_ask_tak.setBackgroundResource(R.color.c_tt0);
            btn_gdg.setBackgroundResource(R.color.c_tt0);
            btn_ask_gam.setBackgroundResource(R.color.c_tt0);
            btn_nto.setBackgroundResource(R.color.c_tt0);

            switch(v.getId()){
                case R.id.btn_ask_tak:
                    b_stu = true;
                    btn_ask_tak.setBackgroundResource(R.color.c_tt1);
                    lsv_ask_stu.setVisibility(View.GONE);
                    rl_ask_war.setVisibility(View.GONE);
                    lsv_ask_gam.setVisibility(View.GONE);
                    lsv_ask_tak.setVisibility(View.VISIBLE);
                    rl_ask_tak.setVisibility(View.VISIBLE);
                    break;
                // In landscape the chat panel stays visible beside the other panels, so it is
                // hidden only in portrait.
                case R.id.btn_nto:
                    b_stu = true;
                    btn_nto.setBackgroundResource(R.color.c_tt1);
                    rl_ask_war.setVisibility(View.GONE);
                    lsv_ask_gam.setVisibility(View.GONE);
                    lsv_ask_stu.setAdapter(stuAdapter);
                    lsv_ask_stu.setVisibility(View.VISIBLE);
                    if ( !MaiSta.b_isbas ){
                        lsv_ask_tak.setVisibility(View.GONE);
                        rl_ask_tak.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btn_gdg:
                    b_stu = false;
                    btn_gdg.setBackgroundResource(R.color.c_tt1);
                    lsv_ask_stu.setVisibility(View.GONE);
                    lsv_ask_gam.setVisibility(View.GONE);
                    lsv_ask_war.setAdapter(warAdapter);
                    rl_ask_war.setVisibility(View.VISIBLE);
                    if ( !MaiSta.b_isbas ){
                        lsv_ask_tak.setVisibility(View.GONE);
                        rl_ask_tak.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btn_ask_gam:
                    // Values of sa_user[2] below 5 are refused with a toast before anything is
                    // posted.
                    if ( Integer.parseInt(MaiSta.sa_user[2]) < 5 ){
                        Toast.makeText(getApplication(), getResources().getString(R.string.lvs), Toast.LENGTH_LONG).show();
                    } else {
                        // A friend-only post is removed before an open one is posted. If an open
                        // post already exists (i_do == 1), doJinWar returns false, so no second
                        // record or timer is created.
                        if (i_do == 2) {
                            i_do = 0;
                            delMak(s_mkey);
                        }
                        b_stu = false;
                        btn_ask_gam.setBackgroundResource(R.color.c_tt1);
                        lsv_ask_stu.setVisibility(View.GONE);
                        rl_ask_war.setVisibility(View.GONE);
                        lsv_ask_gam.setAdapter(warAdapter);
                        lsv_ask_gam.setVisibility(View.VISIBLE);
                        if ( !MaiSta.b_isbas ){
                            lsv_ask_tak.setVisibility(View.GONE);
                            rl_ask_tak.setVisibility(View.GONE);
                        }
                        if (doJinWar(1)) {
                            rl_grs.setVisibility(View.VISIBLE);
                            txv_grs.setText(getResources().getString(R.string.wad));

                            // If nobody joins in time, start against a generated opponent
                            int delayMillis = (int)(Integer.parseInt(MaiSta.sa_user[2]) * 3000 * Math.random());
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // Fires only if the post is still open: a join or a cancel
                                    // runs delMak, which resets i_do to 0, so the generated game
                                    // is skipped. The game string is s_mkey followed by getUrInf's
                                    // three fields.
                                    if ( i_do == 1 ){
                                        String  s = getUrInf(Integer.parseInt(MaiSta.sa_user[2]));
                                        Intent intent = new Intent();
                                        intent.setClass(MaiAsk.this, MaiGams.class);
                                        intent.putExtra("Game", s_mkey + "‡" + s);
                                        startActivity(intent);

                                        delMak(s_mkey);
                                        finish();
                                    }
                                }
                            }, delayMillis);

                        }
                    }
                    break;
            }
        }
    };

    private View.OnClickListener malClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.imv_ask_mal:
                    // Copies the chat list into an array because the intent extra takes a
                    // String[].
                    String[] sa = new String[al_tak.size()];
                    for ( int i=0; i<al_tak.size();i++ ) sa[i] = al_tak.get(i);

                    Intent intent = new Intent(MaiAsk.this, MaiMal.class);
                    intent.putExtra("mal", sa);
                    startActivity(intent);
                    break;
                case R.id.btn_war_2ply:
                    SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
                    Calendar cg = Calendar.getInstance();
                    String sda = sdf.format(cg.getTime());

                    // Builds a local two-player game string: time, sa_user[0], [1], [2], [4] and
                    // [5], time again, a fixed name string, "pv" plus the time, sa_user[2], then
                    // two zeros.
                    sda = sda + "‡" + MaiSta.sa_user[0] + "‡" + MaiSta.sa_user[1] + "‡" + MaiSta.sa_user[2]
                            + "‡" + MaiSta.sa_user[4] + "‡" + MaiSta.sa_user[5] + "‡" + sda
                            + "‡" + "客方玩家" + "‡pv" + sda + "‡" + MaiSta.sa_user[2] + "‡0‡0";

                    Intent it_2plr = new Intent(MaiAsk.this, MaiGam2.class);
                    it_2plr.putExtra("Game", sda);
                    startActivity(it_2plr);

                    // Any posted record is withdrawn before the screen closes, so it does not stay
                    // listed for others.
                    if (i_do > 0) delMak(s_mkey);
                    finish();

                    break;
                case R.id.btn_war_sdy:
                    SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
                    Calendar c = Calendar.getInstance();
                    String str = df.format(c.getTime());

                    String[] sa_cp = getResources().getStringArray(R.array.uid);
                    // Appends a random entry of the uid array and a random number from 0 to 99 to
                    // the time, forming the opponent fields passed after s_mkey.
                    str = str + "‡" + sa_cp[new Random().nextInt(sa_cp.length)] + "‡" + Integer.toString((int)(Math.random()*100));

                    Intent it_sdy = new Intent(MaiAsk.this, MaiGame.class);
                    it_sdy.putExtra("Game", s_mkey + "‡" + str);
                    startActivity(it_sdy);

                    if (i_do > 0) delMak(s_mkey);
                    finish();
                    break;
                case R.id.btn_war_fnd:

                    // A non-empty "Fnd" preference is required. An open post is withdrawn first so
                    // that doJinWar(2) can post the friend-only record; if a friend-only post is
                    // already open (i_do == 2), doJinWar returns false and nothing changes.
                    s_fnd = sp_co.getString("Fnd", "").trim();
                    if ( !s_fnd.equals("") ){
                        if (i_do == 1){
                            i_do = 0;
                            delMak(s_mkey);
                        }
                        doJinWar(2);
                    } else {
                        Toast.makeText(getApplication(), getResources().getString(R.string.nfd), Toast.LENGTH_LONG).show();
                        // With no friend list saved, MaiMsg is opened with an empty "Nam" extra.
                        Intent it_msg = new Intent(MaiAsk.this, MaiMsg.class);
                        it_msg.putExtra("Nam", "");
                        startActivity(it_msg);
                    }
                    break;
            }
        }
    };




    /**
     * Renders al_tak; a new row is inflated on every call and convertView is not reused.
     */
    public class AskAdapter extends BaseAdapter {
        private LayoutInflater myInflater;
        public AskAdapter( Context c ) {
            myInflater = LayoutInflater.from(c);
        }
        public int getCount() {
            return al_tak.size();
        }
        public Object getItem( int position ) {
            return al_tak.get( position );
        }
        public long getItemId( int position ) {
            return position;
        }
        public View getView( final int position, View convertView, ViewGroup parent ) {
            View view = myInflater.inflate( R.layout.ask_tak_item, null );
            RelativeLayout rl_tak_item = (RelativeLayout) view.findViewById(R.id.rl_tak_item);
            // Missing fields become empty text, but a single-field entry still shows its field 0
            // as the name.
            final String[] sa = al_tak.get(position).split("‡");

            TextView txv_ask_tak_nam = (TextView) view.findViewById(R.id.txv_ask_tak_nam);
            TextView txv_ask_tak = (TextView) view.findViewById(R.id.txv_ask_tak);
            TextView txv_ask_tak_tim = (TextView) view.findViewById(R.id.txv_ask_tak_tim);
            final String s_tak = sa.length > 1 ? sa[1] : "";
            txv_ask_tak_nam.setText(sa[0]);
            txv_ask_tak.setText(s_tak);
            txv_ask_tak_tim.setText(sa.length > 2 ? sa[2] : "");

            if ( position % 2 == 1){
                rl_tak_item.setBackgroundResource(R.color.c_lbg);
            } else {
                rl_tak_item.setBackgroundResource(R.color.c_tbg);
            }

            // Tapping a row shows the name and text together in a toast, which suits messages too
            // long for the row.
            rl_tak_item.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    Toast.makeText(getApplication(), sa[0]+s_tak, Toast.LENGTH_LONG).show();
                }
            });
            return view;
        }
    }


    /**
     * Renders al_stu; position p stands for the threshold p * 2 + 2, so row 0 is 2, row 1 is 4 and
     * so on.
     */
    public class StuAdapter extends BaseAdapter {
        private LayoutInflater myInflater;
        public StuAdapter( Context c ) {
            myInflater = LayoutInflater.from(c);
        }
        public int getCount() {
            return al_stu.size();
        }
        public Object getItem( int position ) {
            return al_stu.get( position );
        }
        public long getItemId( int position ) {
            return position;
        }
        /**
         * Maps the first character of field 0 ("a" to "g") to a pair of string resources; any
         * other character falls back to the "a" pair.
         */
        private String getUnt(String s){
            return  s.equals("a") ? getResources().getString(R.string.a1) + getResources().getString(R.string.b1) :
                    s.equals("b") ? getResources().getString(R.string.a2) + getResources().getString(R.string.b2) :
                            s.equals("c") ? getResources().getString(R.string.a3) + getResources().getString(R.string.b3) :
                                    s.equals("d") ? getResources().getString(R.string.a4) + getResources().getString(R.string.b4) :
                                            s.equals("e") ? getResources().getString(R.string.a5) + getResources().getString(R.string.b5) :
                                                    s.equals("f") ? getResources().getString(R.string.a6) + getResources().getString(R.string.b6) :
                                                            s.equals("g") ? getResources().getString(R.string.a7) + getResources().getString(R.string.b7) :
                                                                    getResources().getString(R.string.a1) + getResources().getString(R.string.b1);
        }
        /**
         * Uses the same letter to pick a FunSet image table and id to index it; an unknown letter
         * falls back to a fixed drawable without indexing.
         */
        private int getImg(String s, int id){
            return  s.equals("a") ? FunSet.ia_aoid[id] :
                    s.equals("b") ? FunSet.ia_boid[id] :
                            s.equals("c") ? FunSet.ia_coid[id] :
                                    s.equals("d") ? FunSet.ia_doid[id] :
                                            s.equals("e") ? FunSet.ia_eoid[id] :
                                                    s.equals("f") ? FunSet.ia_foid[id] :
                                                            s.equals("g") ? FunSet.ia_goid[id] :
                                                                    R.drawable.one_t20;
        }
        public View getView( final int position, View convertView, ViewGroup parent ) {
            View view = myInflater.inflate( R.layout.stu_item, null );
            final String[] sa = al_stu.get(position).split(";");
            RelativeLayout rl_stu_ite = (RelativeLayout) view.findViewById(R.id.rl_stu_ite);

            TextView txv_stu_ion = (TextView) view.findViewById(R.id.txv_stu_ion);
            TextView txv_stu_ilv = (TextView) view.findViewById(R.id.txv_stu_ilv);
            TextView txv_stu_iun = (TextView) view.findViewById(R.id.txv_stu_iun);
            TextView txv_stu_ips = (TextView) view.findViewById(R.id.txv_stu_ips);
            ImageView imv_stu_item = (ImageView) view.findViewById(R.id.imv_stu_item);

            txv_stu_ion.setText(sa[1]);
            // The name turns red while sa_user[2] is below the row's threshold, yellow when equal
            // and green above, e.g. a value of 4 colours row 1 yellow and row 2 red.
            if (Integer.parseInt(MaiSta.sa_user[2]) < position*2 + 2){
                txv_stu_ion.setTextColor(Color.RED);
            } else if (Integer.parseInt(MaiSta.sa_user[2]) == position*2 + 2){
                txv_stu_ion.setTextColor(Color.YELLOW);
            } else {
                txv_stu_ion.setTextColor(Color.GREEN);
            }

            txv_stu_ilv.setText(Integer.toString(position*2 + 2));

            txv_stu_iun.setText(getUnt(sa[0].substring(0,1)));
            txv_stu_ips.setText(sa[2]);
            // Field 0 must be a letter followed by a 1-based digit, e.g. "c3" selects ia_coid[2].
            imv_stu_item.setImageResource(getImg(sa[0].substring(0,1),Integer.parseInt(sa[0].substring(1,2))-1));

            if ( position % 2 == 1){
                rl_stu_ite.setBackgroundResource(R.color.c_lbg);
            } else {
                rl_stu_ite.setBackgroundResource(R.color.c_tbg);
            }

            rl_stu_ite.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MaiAsk.this, MaiMun.class);
                    // REORDER_TO_FRONT brings an existing MaiMun instance forward instead of
                    // stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("Maps", sa[0]);
                    startActivity(intent);
                }
            });
            return view;
        }
    }



    /**
     * Renders al_do in reverse, so position 0 shows the last record received.
     */
    public class WarAdapter extends BaseAdapter {
        private LayoutInflater myInflater;
        public WarAdapter( Context c ) {
            myInflater = LayoutInflater.from(c);
        }
        public int getCount() {
            return al_do.size();
        }
        public Object getItem( int position ) {
            return al_do.get( position );
        }
        public long getItemId( int position ) {
            return position;
        }
        public View getView( final int position, View convertView, ViewGroup parent ) {
            View view = myInflater.inflate( R.layout.war_mak_item, null );
            final String[] sa = al_do.get( al_do.size() - position - 1 ).split("‡");
            RelativeLayout rl_mak_item = (RelativeLayout) view.findViewById(R.id.rl_mak_item);
            TextView txv_war_ina = (TextView) view.findViewById(R.id.txv_war_ina);
            ImageView imv_war_pwr = (ImageView) view.findViewById(R.id.imv_war_pwr);

            // Strips the leading "0" of field 5, so what remains is the friend list appended by
            // doJinWar(2), or empty for an open record.
            sa[5] = sa[5].substring(1);

            // Friend-only records show field 1 and open records show field 2.
            if ( sa[5].length() > 0){
                txv_war_ina.setText(sa[1]);
            } else {
                txv_war_ina.setText(sa[2]);
            }

            // The icon compares sa_user[2] with the record's field 3, e.g. 30 against 15 gives 15
            // > 10 and clg1. The user's own record always shows clg0.
            int i_clg = Integer.parseInt(MaiSta.sa_user[2]) - Integer.parseInt(sa[3]);
            if ( sa[2].equals(MaiSta.sa_user[1]) ){
                imv_war_pwr.setImageResource(R.drawable.clg0);
            } else if( i_clg > 10 ){
                imv_war_pwr.setImageResource(R.drawable.clg1);
            } else if ( i_clg < -10 ) {
                imv_war_pwr.setImageResource(R.drawable.clg3);
            } else {
                imv_war_pwr.setImageResource(R.drawable.clg2);
            }

            if ( position % 2 == 1){
                rl_mak_item.setBackgroundResource(R.color.c_itls);
            }

            // Records with more than six fields have already been joined, so they get a marker and
            // no click handler.
            if ( sa.length > 6 ){
                TextView txv_war_mrk = (TextView) view.findViewById(R.id.txv_war_mrk);
                txv_war_mrk.setBackgroundResource(R.drawable.ols);
                txv_war_mrk.getBackground().setAlpha(168);
            } else {

                rl_mak_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping one's own posted record only reports state: the waiting overlay
                        // for an open post, or a toast for a friend-only post.
                        if (i_do > 0 && sa[2].equals(MaiSta.sa_user[1])) {
                            if (i_do == 1) {
                                rl_grs.setVisibility(View.VISIBLE);
                                txv_grs.setText(getResources().getString(R.string.wad));
                            } else {
                                Toast.makeText(getApplication(), getResources().getString(R.string.wfd), Toast.LENGTH_LONG).show();
                            }
                        } else {

                            boolean b_dw = false;
                            if ( sa[5].length() > 0 ){
                                // Friend entries are separated by "ξ", and each entry's part
                                // before "Ξ", trimmed, is compared with sa_user[0].
                                String[] sa_fn = sa[5].split("ξ");
                                for ( int i=0; i<sa_fn.length; i++ ) {
                                    String[] sa_fns = sa_fn[i].split("Ξ");
                                    if ( sa_fns[0].trim().equals(MaiSta.sa_user[0]) ) {
                                        b_dw = true;
                                    }
                                }
                                if ( !b_dw ) Toast.makeText(getApplication(), getResources().getString(R.string.wfd), Toast.LENGTH_LONG).show();
                            } else {
                                b_dw = true;
                            }

                            if ( b_dw ){
                                // The record is looked up by its exact value and rewritten as the
                                // record, "‡", and then the joiner's s_mkey. That change reaches
                                // the poster's onChildChanged, which starts their game.
                                s_wkey = al_do.get(al_do.size() - position - 1);
                                Query qf = fb_war_do.orderByChild("do").equalTo(s_wkey);
                                qf.addListenerForSingleValueEvent(new ValueEventListener() {
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.hasChildren()) {
                                            DataSnapshot firstChild = dataSnapshot.getChildren().iterator().next();
                                            firstChild.getRef().child("do").setValue(s_wkey + "‡" + s_mkey);
                                            al_do.set(al_do.size() - position - 1, s_wkey + "‡" + s_mkey);
                                        }
                                    }
                                    public void onCancelled(FirebaseError firebaseError) {
                                    }
                                });

                                // Any record of this user's own is withdrawn, and the game starts
                                // at once with the combined string, without waiting for the
                                // rewrite to complete.
                                delMak(s_mkey);

                                Intent intent = new Intent();
                                intent.setClass(MaiAsk.this, MaiGam.class);
                                intent.putExtra("Game", s_wkey + "‡" + s_mkey);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                });
            }
            return view;
        }
    }




    /**
     * Posts s_mkey only when online, when the day holds 100 records or fewer, and when nothing is
     * already posted; it returns whether a post was made.
     */
    private boolean doJinWar(int idx){
        if ( !checkNetworkConnected() ){
            Toast.makeText(getApplication(), getResources().getString(R.string.nweb), Toast.LENGTH_LONG).show();
            return false;
        } else if ( al_do.size() > 99 ) {
            Toast.makeText(getApplication(), getResources().getString(R.string.wrf), Toast.LENGTH_LONG).show();
            return false;
        } else if ( i_do == 0 ) {
            i_do = idx;
            // Rebuilt with the current sa_user values so the posted record reflects them now, not
            // at onCreate.
            s_mkey = s_time + "‡" + MaiSta.sa_user[0] + "‡" + MaiSta.sa_user[1] + "‡" + MaiSta.sa_user[2] + "‡" + MaiSta.sa_user[4] + "‡" + "0";
            if ( idx == 2 ){
                // Friend-list "‡" separators become "ξ" so the record still splits into six "‡"
                // fields, e.g. "A‡B" yields a field 5 of "0AξB".
                s_mkey += s_fnd.replace("‡","ξ");
            }
            fb_war_do.push().child("do").setValue(s_mkey);
            return true;
        }
        return false;
    }
    /**
     * Accepts only records that WarAdapter can render: at least six fields, a non-empty field 5
     * for its substring(1), and a numeric field 3 for its parseInt.
     */
    private boolean isWarEntry( String[] sa ){
        if ( sa.length < 6 || sa[5].length() < 1 ) return false;
        try {
            Integer.parseInt(sa[3]);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
    private void delMak( String s_key ){
        // i_do is cleared at once, before the server deletion is confirmed, so pending checks such
        // as the wait timer stop treating the post as open.
        i_do = 0;
        Query qf = fb_war_do.orderByChild("do").equalTo(s_key);
        qf.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.hasChildren()) {
                    // Only the first child with exactly this "do" value is removed.
                    DataSnapshot firstChild = dataSnapshot.getChildren().iterator().next();
                    firstChild.getRef().removeValue();
                }
            }
            public void onCancelled(FirebaseError firebaseError) {
            }
        });
    }

    private boolean checkNetworkConnected() {
        boolean result = false;
        ConnectivityManager CM = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (CM != null) {
            NetworkInfo info = CM.getActiveNetworkInfo();
            // Counts as connected only when an active network exists and reports itself both
            // connected and available.
            if ((info != null) && (info.isConnected()) && (info.isAvailable())) result = true;
        }
        return result;
    }
    // Picks a random opponent from the level group near lv (clamped to 1..20)
    private String getUrInf( int lv ){
        String[] sa_nas = new String[0];
        // The offset 3 - nextInt(7) ranges from -3 to +3, e.g. an input of 2 gives -1 to 5,
        // clamped to 1 to 5.
        int i = lv + (3 - new Random().nextInt(7));
        if (i < 1) i = 1;
        if (i > 20) i = 20;
        switch (i){
            case 1 : sa_nas = getResources().getStringArray(R.array.uid01); break;
            case 2 : sa_nas = getResources().getStringArray(R.array.uid02); break;
            case 3 : sa_nas = getResources().getStringArray(R.array.uid03); break;
            case 4 : sa_nas = getResources().getStringArray(R.array.uid04); break;
            case 5 : sa_nas = getResources().getStringArray(R.array.uid05); break;
            case 6 : sa_nas = getResources().getStringArray(R.array.uid06); break;
            case 7 : sa_nas = getResources().getStringArray(R.array.uid07); break;
            case 8 : sa_nas = getResources().getStringArray(R.array.uid08); break;
            case 9 : sa_nas = getResources().getStringArray(R.array.uid09); break;
            case 10 : sa_nas = getResources().getStringArray(R.array.uid10); break;
            case 11 : sa_nas = getResources().getStringArray(R.array.uid11); break;
            case 12 : sa_nas = getResources().getStringArray(R.array.uid12); break;
            case 13 : sa_nas = getResources().getStringArray(R.array.uid13); break;
            case 14 : sa_nas = getResources().getStringArray(R.array.uid14); break;
            case 15 : sa_nas = getResources().getStringArray(R.array.uid15); break;
            case 16 : sa_nas = getResources().getStringArray(R.array.uid16); break;
            case 17 : sa_nas = getResources().getStringArray(R.array.uid17); break;
            case 18 : sa_nas = getResources().getStringArray(R.array.uid18); break;
            case 19 : sa_nas = getResources().getStringArray(R.array.uid19); break;
            case 20 : sa_nas = getResources().getStringArray(R.array.uid20); break;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyMMddHHmmss");
        Calendar c = Calendar.getInstance();
        // Returns "time‡entry‡0", appended after s_mkey to form the generated game string.
        return df.format(c.getTime()) + "‡" + sa_nas[new Random().nextInt(sa_nas.length)] + "‡" + "0";
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.isl));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                delMak(s_mkey);
                Intent intent = new Intent(MaiAsk.this, MaiSta.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed lobby stops listening, so only the open one starts a match.
        fb_ask_tak.removeEventListener(cel_ask_tak);
        fb_war_do.removeEventListener(cel_war_do);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the overlay first, then asks for confirmation while a record is posted, and
        // otherwise returns to MaiSta.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rl_grs.getVisibility() == View.VISIBLE) {
                rl_grs.setVisibility(View.GONE);
            } else if (i_do > 0) {
                showDialog(0);
            } else {
                Intent intent = new Intent(MaiAsk.this, MaiSta.class);
                startActivity(intent);
                finish();
            }
        }
        // Returns true for every key, so no key event reaches the default handling.
        return true;
    }
}
