/*
 * Plays one match of a 32-piece board game against doAI. Board state is held in parallel arrays:
 * ia_rdm gives each piece's cell, ia_rst its state code, and ia_mst a marker per cell. onCreate
 * builds a shuffled starting board, serialises it and pushes it to a Firebase location. Every map
 * snapshot then arrives through onChildAdded, which loads it or alternates with doAI, checks for
 * the end of the game and starts the WTime countdown while it is not the player's turn. doWin,
 * doRst0To1 and the state queries change or read those arrays between snapshots. A screen receiver
 * ends the match after a long screen-off wait, and closing the banner ad turns the seconds it was
 * open into points saved to SharedPreferences.
 */
package com.studio.yenwu.game;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MaiGams extends AppCompatActivity {

    private RelativeLayout rl_bas_msg, rl_bas_map, rl_bas_chg, rl_bas_one, rl_gam_100;
    private LinearLayout ll_up;
    private ScrollView scv_gam_msg;
    private TextView txv_bas_msg, txv_100_tim;
    private Button btn_bas_ht, btn_bas_p1, btn_bas_p2;
    private ImageView imv_100_pla, imv_100_cns, imv_100_fst, imv_100_bac, imv_100_nex, imv_100_end;
    private ImageView imv_bas_a2, imv_bas_a3, imv_bas_a7;
    private ImageView imv_bas_ob, imv_bas_tb;
    private Vibrator vb;
    private Sound sound;

    private SharedPreferences sp_co;
    /**
     * Every map string received from Firebase, in arrival order; its size tells onChildAdded
     * whether a snapshot is the starting layout, and tells the screen-on check how far the match
     * has gone.
     */
    private ArrayList<String> al_mp = new ArrayList<String>();
    private Firebase fb_bas_map;
    private Thread thr_wt;

    /**
     * sa_inf is the Game extra split on U+2021; indexes 0 and 2 build the Firebase path, 1 and 7
     * label the player buttons, and 3 and 9 choose the turn length, with 9 also read by doWin.
     */
    private String[] sa_tol, sa_one, sa_inf;
    private int[][] ia_mtol;

    private boolean b_pl1 = true; //第一個玩家
    /**
     * Side value passed to FunSet.isMyAmy to sort pieces by side; nothing in this file changes it
     * from 0.
     */
    private int i_amy = 0;
    /**
     * Set to -1 when the match is abandoned after the screen-off wait; onChildAdded then ignores
     * every later snapshot.
     */
    private int i_winner = 0;

    /**
     * Cell height and width in pixels, set in onCreate from the screen height; i_oh and i_th are
     * the portrait heights of the two tool button rows.
     */
    private int i_mh, i_mw;
    private int i_oh, i_th;
    /**
     * Filled in onCreate by looking up the id at the same index of ia_tol, so both arrays must
     * keep the same order and length; indexes 0–3 are sized as the first row and 4–8 as the
     * second.
     */
    private Button[] btna_tol = {btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3,
            btn_bas_t0, btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4};
    private int[] ia_tol = {R.id.btn_bas_o0, R.id.btn_bas_o1, R.id.btn_bas_o2, R.id.btn_bas_o3,
            R.id.btn_bas_t0, R.id.btn_bas_t1, R.id.btn_bas_t2, R.id.btn_bas_t3, R.id.btn_bas_t4};
    /**
     * Either flag keeps the screen-off counter thread running; b_twt also keeps WTime counting
     * down.
     */
    private boolean b_time = false, b_twt = false;
    /**
     * Turn lengths picked by i_tid; the wait countdown starts ten above the chosen value, e.g.
     * i_tid 1 gives 41 + 10 = 51.
     */
    private int[] ia_time = {31, 41, 51, 61};
    private int i_tid = 0;
    private int i_tiwt = ia_time[i_tid] + 10;
    /**
     * i_wtt holds the whole seconds counted while the screen was off and a timer flag was set.
     */
    private int i_player, i_wtt = 0;

    /**
     * Indexed by piece number 0–31: ia_rdm is the piece's cell and ia_rst its state code, with 4
     * given to the loser of a fight and 0 as the starting state; ia_mst is indexed by cell, and
     * ia_mpr turns a cell into the piece on it.
     */
    public int[] ia_rdm = new int[32], ia_rst = new int[32], ia_mst = new int[32],
            ia_mpr = new int[32];
    /**
     * Rank letter per piece: indexes 0–15 are lowercase for one side and 16–31 uppercase for the
     * other, each side having one a and five g; doWin compares ranks with toLowerCase.
     */
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g", "A", "B",
            "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};

    /**
     * l_time is when the banner ad opened, i_tim the whole seconds it has been open since the last
     * reward, and i_ad how many times it has closed.
     */
    private long l_time = 0L;
    private int i_tim = 0;
    private int i_ad = 0;


    /**
     * Settles a fight between attacker i_ac and defender id, with b_win saying whether the
     * attacker won, and returns true; when isFDng holds for the defender's cell it returns false
     * and changes nothing.
     */
    private boolean doWin(int i_ac, int id, boolean b_win) {

        if (!isFDng(ia_rdm[id])) {

            if (b_win) {
                // FunSet.doChgRdm rewrites ia_rdm for the two pieces before the defender is marked
                // 4, so ia_rdm[i_ac] below already gives the attacker's new cell.
                FunSet.doChgRdm(i_ac, id, ia_rdm);
                ia_rst[id] = 4;
                doRst001(i_ac);

                // A g-ranked winner of either case gets state 11 only when sa_inf[9] exceeds 9,
                // otherwise 18; e.g. with sa_inf[9] "12", rank G gives 11 and rank F gives 18.
                if (sa_mbr[i_ac].toLowerCase().equals("g") && Integer.parseInt(sa_inf[9]) > 9) {
                    ia_rst[i_ac] = 11;
                } else {
                    ia_rst[i_ac] = 18;
                }

                // clrMap comes before the new marker, so marker 2 set on the winner's cell is not
                // cleared.
                clrMap();
                ia_mst[ia_rdm[i_ac]] = 2;

            } else {
                // When the attacker loses, it is marked 4 and the defender keeps its cell, takes
                // the doRst001 step and gets marker 2.
                ia_rst[i_ac] = 4;
                doRst001(id);

                clrMap();
                ia_mst[ia_rdm[id]] = 2;
            }


            // Extra step for an e-ranked attacker when sa_inf[9] is exactly the string "20"; it
            // runs after either outcome above and sets the attacker's state to 31 and the
            // defender's cell marker to 3.
            if (sa_mbr[i_ac].toLowerCase().equals("e") && sa_inf[9].equals("20")) {
                ia_rst[i_ac] = 31;
                ia_mst[ia_rdm[id]] = 3;

                ArrayList<Integer> al = FunSet.get4Gra(ia_rdm[i_ac]); //四方確認
                ArrayList<Integer> al_ak = new ArrayList<Integer>();

                // Neighbour cells become pieces through ia_mpr; one counts as a target when it is
                // not already 4 and FunSet.isCanWin says the attacker's rank beats it.
                for (int i = 0; i < al.size(); i++) {
                    if (ia_rst[ia_mpr[al.get(i)]] != 4 &&
                            FunSet.isCanWin(sa_mbr[i_ac], sa_mbr[ia_mpr[al.get(i)]])) {
                        al_ak.add(ia_mpr[al.get(i)]);
                    }
                }

                if (al_ak.size() > 0) {
                    // Only the first entry of getMbrSor's ordering is taken, so with several
                    // targets the choice follows that ordering, not neighbour order.
                    int pmp = (Integer) getMbrSor(al_ak, 0).get(0);

                    // The attacker's old cell is marked 4 before the second doChgRdm, then the
                    // captured piece becomes 4 and the attacker's new cell gets marker 2.
                    ia_mst[ia_rdm[i_ac]] = 4;
                    FunSet.doChgRdm(i_ac, pmp, ia_rdm);

                    ia_rst[pmp] = 4;
                    doRst001(i_ac);

                    ia_mst[ia_rdm[i_ac]] = 2;
                } else {
                    // With no beatable neighbour al_ak is still empty and is reused for neighbours
                    // in state 0 that are not on side i_amy and not flagged by isDng; the first by
                    // getMbrSor is set to state 1 with marker 1.
                    for (int i = 0; i < al.size(); i++) {
                        if (ia_rst[ia_mpr[al.get(i)]] == 0 &&
                                !FunSet.isMyAmy(ia_mpr[al.get(i)], i_amy) &&
                                !isDng(al.get(i), ia_mpr[al.get(i)])) {
                            al_ak.add(ia_mpr[al.get(i)]);
                        }
                    }

                    if (al_ak.size() > 0) {
                        int ps = (Integer) getMbrSor(al_ak, 0).get(0);

                        ia_rst[ps] = 1;
                        ia_mst[ia_rdm[ps]] = 1;
                    }
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Puts piece i_r1 in state 1, clears the markers and marks its cell 1; it always returns true.
     */
    private boolean doRst0To1(int i_r1) {

        ia_rst[i_r1] = 1;

        clrMap();
        ia_mst[ia_rdm[i_r1]] = 1;
        return true;
    }


    /**
     * Gathers the pieces whose state equals i_rst; an i_ma of 0 or less returns them all, while 1
     * and higher values filter them with FunSet.isMyAmy against side i_amy.
     */
    private ArrayList<Integer> getNowRst(int i_rst, int i_ma) { //候選對象，結果範圍

        int i;
        ArrayList<Integer> al_rst = new ArrayList<Integer>();
        ArrayList<Integer> al;

        for (i = 0; i < ia_rst.length; i++) {
            if (ia_rst[i] == i_rst) {
                al_rst.add(i);
            }
        }

        // An empty match list skips filtering and is returned as is.
        if (i_ma > 0 && al_rst.size() > 0) {
            al = new ArrayList<Integer>();
            if (i_ma == 1) {
                for (i = 0; i < al_rst.size(); i++) {
                    if (!FunSet.isMyAmy(al_rst.get(i), i_amy)) {
                        al.add(i);
                    }
                }
            } else {
                for (i = 0; i < al_rst.size(); i++) {
                    if (FunSet.isMyAmy(al_rst.get(i), i_amy)) {
                        al.add(i);
                    }
                }
            }
        } else {
            al = al_rst;
        }

        return al;
    }


    /**
     * A piece counts when its state is none of 0, 4 and 50 and isMyAmy is false for it against
     * side i_amy.
     */
    private boolean isCanCtr(int i) {
        return (ia_rst[i] != 4 && ia_rst[i] != 50 && ia_rst[i] != 0 && !FunSet.isMyAmy(i, i_amy));
    }


    /**
     * Collects every piece passing isCanCtr in ascending piece order; the list is empty when none
     * does.
     */
    private ArrayList<Integer> getMyRst() {
        ArrayList<Integer> al_rst = new ArrayList<Integer>();

        for (int i = 0; i < ia_rst.length; i++) {
            if (isCanCtr(i)) {
                al_rst.add(i);
            }
        }
        return al_rst;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // MaiSta.b_isbas picks the landscape layout with an 8-by-4 board or the portrait layout
        // with a 4-by-8 board; the sizing code below branches on the same flag.
        if (MaiSta.b_isbas) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_bas_gam);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_mai_gam);
        }

        setIniPmt();

        // The Game extra must exist and hold at least ten U+2021-separated fields, since index 9
        // is read; without it getString or split throws.
        sa_inf = getIntent().getExtras().getString("Game").split("\u2021");

        sp_co = getSharedPreferences("SET_CO", MODE_PRIVATE);
        // Tool data comes from SET_CO, defaulting to five U+2021-separated pairs, and
        // FunSet.getTolIa converts it.
        ia_mtol = FunSet.getTolIa(sp_co.getString("aFQwZ3I3YUVVMGMTDVZT0l3NmhQQWcYUdKQWNBbTdnOVE",
                "0,10\u20210,0\u20210,0\u20210,0\u20210,0"));

        sa_one = getResources().getStringArray(R.array.ones);
        sa_tol = getResources().getStringArray(R.array.tool);

        // Whichever value is higher picks the turn length: above 60 gives i_tid 3, above 40 gives
        // 2, above 20 gives 1, else 0; e.g. 45 and 10 give i_tid 2, so 51 seconds.
        if (Integer.parseInt(sa_inf[3]) > 60 || Integer.parseInt(sa_inf[9]) > 60) {
            i_tid = 3;
        } else if (Integer.parseInt(sa_inf[3]) > 40 || Integer.parseInt(sa_inf[9]) > 40) {
            i_tid = 2;
        } else if (Integer.parseInt(sa_inf[3]) > 20 || Integer.parseInt(sa_inf[9]) > 20) {
            i_tid = 1;
        }

        Firebase.setAndroidContext(this);
        // The first six characters of sa_inf[0] form one path level and the rest joined with
        // sa_inf[2] the next, so sa_inf[0] needs at least six characters or substring throws.
        fb_bas_map = new Firebase("https://game.firebaseio.example/CO_game/" + sa_inf[0].substring(0, 6) + "/" +
                sa_inf[0].substring(6) + sa_inf[2]);

        rl_bas_msg = (RelativeLayout) findViewById(R.id.rl_bas_msg);
        rl_bas_map = (RelativeLayout) findViewById(R.id.rl_bas_map);
        rl_bas_chg = (RelativeLayout) findViewById(R.id.rl_bas_chg);
        rl_bas_one = (RelativeLayout) findViewById(R.id.rl_bas_one);
        rl_gam_100 = (RelativeLayout) findViewById(R.id.rl_gam_100);

        ll_up = (LinearLayout) findViewById(R.id.ll_up);

        txv_bas_msg = (TextView) findViewById(R.id.txv_bas_msg);

        btn_bas_ht = (Button) findViewById(R.id.btn_bas_ht);
        btn_bas_p1 = (Button) findViewById(R.id.btn_bas_p1);
        btn_bas_p2 = (Button) findViewById(R.id.btn_bas_p2);

        scv_gam_msg = (ScrollView) findViewById(R.id.scv_gam_msg);

        imv_bas_a2 = (ImageView) findViewById(R.id.imv_bas_a2);
        imv_bas_a3 = (ImageView) findViewById(R.id.imv_bas_a3);
        imv_bas_a7 = (ImageView) findViewById(R.id.imv_bas_a7);

        imv_100_pla = (ImageView) findViewById(R.id.imv_100_pla);
        imv_100_cns = (ImageView) findViewById(R.id.imv_100_cns);
        imv_100_fst = (ImageView) findViewById(R.id.imv_100_fst);
        imv_100_bac = (ImageView) findViewById(R.id.imv_100_bac);
        imv_100_nex = (ImageView) findViewById(R.id.imv_100_nex);
        imv_100_end = (ImageView) findViewById(R.id.imv_100_end);

        txv_100_tim = (TextView) findViewById(R.id.txv_100_tim);

        vb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        sound = new Sound(getApplicationContext());

        i_player = 1;
        // A fresh board: FunSet.getRdmAry(32, 32) assigns cells, and every state and marker starts
        // at 0.
        ia_rdm = FunSet.getRdmAry(32, 32);

        for (int i = 0; i < ia_rdm.length; i++) {
            ia_rst[i] = 0;
            ia_mst[i] = 0;
        }

        String s_mv = "";
        // Each piece is written as cell,state,marker behind a U+2021 separator; substring(1) drops
        // the leading separator before the push.
        for (int i = 0; i < ia_rdm.length; i++) {
            s_mv += "\u2021" + Integer.toString(ia_rdm[i]) + "," +
                    Integer.toString(ia_rst[i]) + "," + Integer.toString(ia_mst[i]);
        }

        fb_bas_map.push().child("map").setValue(s_mv.substring(1));

        if (MaiSta.b_isbas) {
            // Four rows share the height left after 240 dp; e.g. height 1080 px at scale 3 gives
            // (1080 − 720) / 4 = 90 px rows and 120 px wide cells, so the board is 960 + 150 =
            // 1110 px by 360 + 60 = 420 px.
            i_mh = (int) (((float) MaiSta.i_height - (240.0f * MaiSta.f_scale)) / 4.0f);
            i_mw = (i_mh * 4) / 3;

            rl_bas_map.getLayoutParams().width = (int) ((float) (i_mw * 8) + (50.0f * MaiSta.f_scale));
            rl_bas_map.getLayoutParams().height = (int) ((float) (i_mh * 4) + (20.0f * MaiSta.f_scale));

            rl_bas_one.getBackground().setAlpha(168);
        } else {
            // Eight rows share the height left after 140 dp and cells are 9/8 as wide as high;
            // e.g. 1920 px at scale 3 gives 187 px rows, 210 px cells, i_2h 748 + 30 = 778, i_oh
            // 155 and i_th 124.
            i_mh = (int) (((float) MaiSta.i_height - (140.0f * MaiSta.f_scale)) / 8.0f);
            i_mw = (i_mh * 9) / 8;

            int i_2h = (int) (((float) (i_mh * 4)) + (10.0f * MaiSta.f_scale));
            i_oh = i_2h / 5;
            i_th = (i_oh * 4) / 5;

            rl_bas_map.getLayoutParams().width = (int) (((float) (i_mw * 4)) + (20.0f * MaiSta.f_scale));
            rl_bas_map.getLayoutParams().height = i_2h * 2;

            imv_bas_ob = (ImageView) findViewById(R.id.imv_bas_ob);
            imv_bas_tb = (ImageView) findViewById(R.id.imv_bas_tb);

            imv_bas_ob.getLayoutParams().height = i_2h - 20;
            imv_bas_tb.getLayoutParams().height = i_2h - 20;

            imv_bas_ob.getBackground().setAlpha(168);
            imv_bas_tb.getBackground().setAlpha(168);
        }

        // Each board cell gets the cell click handler and the computed size.
        for (int i = 0; i < imva_map.length; i++) {
            imva_map[i] = (ImageView) findViewById(ia_map[i]);
            imva_map[i].setOnClickListener(bmClick);
            imva_map[i].getLayoutParams().width = i_mw;
            imva_map[i].getLayoutParams().height = i_mh;
        }


        // In landscape the first four buttons get width (screen width − 450 dp) / 8 and the other
        // five / 10, e.g. 2220 px at scale 3 gives 108 and 87; in portrait they take i_oh or i_th
        // as height.
        for (int i = 0; i < btna_tol.length; i++) {
            btna_tol[i] = (Button) findViewById(ia_tol[i]);
            btna_tol[i].setOnClickListener(btClick);
            btna_tol[i].setOnLongClickListener(gamLClick);
            btna_tol[i].setOnTouchListener(gamTou);

            if (i < 4) {
                if (MaiSta.b_isbas) {
                    int i_ow = (int) (((float) MaiSta.i_width - (450.0f * MaiSta.f_scale)) / 8.0f);
                    btna_tol[i].getLayoutParams().width = i_ow;
                } else {
                    btna_tol[i].getLayoutParams().height = i_oh;
                }
            } else {
                if (MaiSta.b_isbas) {
                    int i_tw = (int) (((float) MaiSta.i_width - (450.0f * MaiSta.f_scale)) / 10.0f);
                    btna_tol[i].getLayoutParams().width = i_tw;
                } else {
                    btna_tol[i].getLayoutParams().height = i_th;
                }
            }
        }


        fb_bas_map.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // Once i_winner is -1 every later snapshot is skipped, though the listener is not
                // removed here.
                if (i_winner != -1) {

                    String s_ds = dataSnapshot.child("map").getValue().toString();
                    al_mp.add(s_ds);

                    // The first map received is taken as the starting layout: it is loaded into
                    // the arrays, drawn by crtMap, and setPsb(false) runs 1688 ms later.
                    if (al_mp.size() == 1) { // 第一次擺地圖
                        FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst);

                        crtMap();

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setPsb(false);
                            }
                        }, 1688L);
                    } else if (b_pl1) {

                        // Later snapshots alternate on b_pl1: while it is true the snapshot is not
                        // loaded, the flag flips and doAI moves; the next snapshot flips it back,
                        // is loaded into the arrays and refreshes the view through setPsb and
                        // setReRst.
                        b_pl1 = false;
                        doAI();

                    } else {
                        b_pl1 = true;

                        FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst);

                        setPsb(false);
                        setReRst();
                    }

                    // The end of the game is checked after every snapshot, the first included.
                    dcsOveWin();

                    // When FunSet.isMyCmd reports the player's turn the countdown flag is cleared;
                    // otherwise, past the first snapshot, a new WTime starts from the turn length
                    // plus 10.
                    if (FunSet.isMyCmd(i_player, b_pl1)) {
                        b_twt = false;
                    } else if (al_mp.size() > 1) {
                        b_twt = true;
                        i_tiwt = ia_time[i_tid] + 10;
                        thr_wt = new WTime();
                        thr_wt.start();
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });


        // Player names come from sa_inf[1] and sa_inf[7].
        btn_bas_p1.setText(sa_inf[1]);
        btn_bas_p2.setText(sa_inf[7]);

        btn_bas_p1.getBackground().setAlpha(168);
        btn_bas_p2.getBackground().setAlpha(168);
        rl_bas_map.getBackground().setAlpha(100);

        btn_bas_p1.setOnClickListener(basClick);
        btn_bas_p2.setOnClickListener(basClick);
        btn_bas_ht.setOnClickListener(basClick);
        rl_bas_msg.setOnClickListener(basClick);
        rl_bas_chg.setOnClickListener(basClick);
        rl_gam_100.setOnClickListener(basClick);

        imv_bas_a2.setOnClickListener(basClick);
        imv_bas_a3.setOnClickListener(basClick);
        imv_bas_a7.setOnClickListener(basClick);
        scv_gam_msg.setOnClickListener(basClick);

        imv_100_pla.setOnClickListener(basClick);
        imv_100_cns.setOnClickListener(basClick);

        imv_100_fst.setOnClickListener(steClick);
        imv_100_bac.setOnClickListener(steClick);
        imv_100_nex.setOnClickListener(steClick);
        imv_100_end.setOnClickListener(steClick);


        // Screen off counts waiting seconds; on return after more than 3 seconds the game ends
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

                    // The counter runs only while a timer flag is set and adds one to i_wtt per
                    // second; nothing in this file resets i_wtt, so seconds from earlier
                    // screen-off spells add up.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                while (b_time || b_twt) {
                                    i_wtt += 1;
                                    Thread.sleep(1000);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

                    // More than three counted seconds ends the match; with more than two maps
                    // received it reports R.string.gl, otherwise R.string.gp, both with zero
                    // experience and result.
                    if (i_wtt > 3) {

                        if (al_mp.size() > 2) {
                            txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>" + //標題
                                    getResources().getString(R.string.wol) + "：" + getResources().getString(R.string.gl) + "<br/>" +
                                    getResources().getString(R.string.gex) + "：0" + "<br/>" +
                                    getResources().getString(R.string.grs) + "：0"));                                                      //結果
                        } else {
                            txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>" + //標題
                                    getResources().getString(R.string.wol) + "：" + getResources().getString(R.string.gp) + "<br/>" +
                                    getResources().getString(R.string.gex) + "：0" + "<br/>" +
                                    getResources().getString(R.string.grs) + "：0"));                                                      //結果
                        }

                        // Clearing both flags ends the counter and WTime loops, and i_winner -1
                        // makes onChildAdded ignore later maps.
                        b_time = false;
                        b_twt = false;
                        i_winner = -1;

                        rl_bas_msg.setVisibility(View.VISIBLE);

                        btn_bas_ht.setBackgroundResource(R.drawable.run0);
                        btn_bas_ht.setText("");
                    }
                }
            }
        };
        registerReceiver(mReceiver, intentFilter);

        // The banner ad's open time becomes a reward when it closes.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdListener listener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Whole seconds between opening and closing are added; e.g. 12.7 s adds 12.
                i_tim += (int) ((System.currentTimeMillis() - l_time) / 1000);
                i_ad++;
                // From the second close onward the ll_up area is collapsed to zero height.
                if (i_ad > 1) {
                    ll_up.getLayoutParams().height = 0;
                }

                Sound.playSound(R.raw.grs);

                // The reward from FunSet.getTimRus is added to MaiSta.sa_user[3], which must parse
                // as an integer, and the whole user record is saved to SET_CO before the old and
                // new totals are shown.
                int i_rus = FunSet.getTimRus(i_tim);

                String s_or = MaiSta.sa_user[3];
                MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + i_rus);

                sp_co.edit().putString("RXgwcDljbmU1RFkcHRYa1ZGVkdjMUUQzlUWTR5T1pXR0U", FunSet.getUidStr(MaiSta.sa_user)).commit();

                rl_bas_msg.setVisibility(View.VISIBLE);

                String s = "<big>" + getResources().getString(R.string.get) + "<font color='#FFAA00'><big><b>" + " " + Integer.toString(i_rus) + " " + "</b></big></font>" + getResources().getString(R.string.unr) + "</big>" + "<br/>" + "<br/>" + "<big>" + getResources().getString(R.string.muh) + s_or + "<br/>" + getResources().getString(R.string.nuh) + MaiSta.sa_user[3] + "</big>";
                txv_bas_msg.setText(Html.fromHtml(s));

                // Resetting i_tim makes each reward count only the time since the previous close.
                i_tim = 0;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                l_time = System.currentTimeMillis();
            }
        };
        mAdView.setAdListener(listener);
        mAdView.loadAd(adRequest);
    }


    /**
     * While b_twt holds, sends i_tiwt to wHandler and counts it down once per second; clearing
     * b_twt stops it within one sleep.
     */
    class WTime extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                while (b_twt) {
                    Bundle countBundle = new Bundle();
                    // The post-decrement sends the value before lowering it, so a start of 51
                    // sends 51, 50, 49 and so on, each in a new Bundle and Message.
                    countBundle.putInt("count", i_tiwt--);

                    Message msg = new Message();
                    msg.setData(countBundle);
                    wHandler.sendMessage(msg);

                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
