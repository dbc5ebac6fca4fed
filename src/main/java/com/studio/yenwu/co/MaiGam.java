/*
 * Runs one two-player online match of a 32-piece board game on a 4-by-8 grid, kept in step through
 * a Firebase node that both devices append whole-board snapshots to. Each snapshot lists, for
 * every index, a cell, a piece state and a cell mark; the child listener appends it to al_mp,
 * hands it to FunSet.getMapInf with ia_rdm, ia_rst and ia_mst, and flips b_pl1 to pass the move.
 * On its own turn a device lets the player select a piece (brClick), start a skill or tool
 * (btClick, swhOne, swhTol) and pick a target (brClick, bmClick). setPsb(true) then pushes the
 * board and setChg redraws and narrates it. Two countdown threads end the turn or the match on
 * timeout, and dcsOveWin and savMyWar decide and store the result, rewards and board history in
 * shared preferences.
 */
package com.studio.yenwu.co;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.studio.yenwu.game.Action;
import com.studio.yenwu.game.Sound;
import com.studio.yenwu.game.Dd;
import com.studio.yenwu.game.Ee;
import com.studio.yenwu.game.FunSet;
import com.studio.yenwu.game.MainActivity;

import java.util.ArrayList;

/**
 * All match state lives in fields of this activity and is changed only on the main thread, except
 * the counters that the countdown threads decrement. Piece-indexed arrays use 0–15 for the
 * lower-case half of sa_mbr and 16–31 for the upper-case half; cell-indexed arrays use 0–31 with
 * row = cell / 8 and column = cell % 8.
 */
public class MaiGam extends AppCompatActivity {

    /**
     * 1 on the device whose user matches the first player in the game extra, which writes the
     * opening board; 2 on the other device. Set once in onCreate and never changed.
     */
    private int i_player;
    private RelativeLayout rl_bas_map, rl_bas_msg, rl_bas_chg, rl_bas_one, rl_gam_100;
    private LinearLayout ll_up;
    private TextView txv_bas_msg, txv_100_tim;
    private Button btn_bas_ht, btn_bas_p1, btn_bas_p2;
    private ScrollView scv_gam_msg;
    private ImageView imv_bas_a2, imv_bas_a3, imv_bas_a7, imv_100_pla, imv_100_cns,
            imv_100_fst, imv_100_bac, imv_100_nex, imv_100_end;
    private ImageView imv_bas_m00, imv_bas_m01, imv_bas_m02, imv_bas_m03,
            imv_bas_m04, imv_bas_m05, imv_bas_m06, imv_bas_m07,
            imv_bas_m08, imv_bas_m09, imv_bas_m10, imv_bas_m11,
            imv_bas_m12, imv_bas_m13, imv_bas_m14, imv_bas_m15,
            imv_bas_m16, imv_bas_m17, imv_bas_m18, imv_bas_m19,
            imv_bas_m20, imv_bas_m21, imv_bas_m22, imv_bas_m23,
            imv_bas_m24, imv_bas_m25, imv_bas_m26, imv_bas_m27,
            imv_bas_m28, imv_bas_m29, imv_bas_m30, imv_bas_m31,
            imv_bas_ob, imv_bas_tb;
    private ImageView a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15, a16,
            b01, b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16;
    private Button btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_t0,
            btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4;
    /**
     * b_pl1 flips with every board after the second, and together with i_player it feeds
     * FunSet.isMyCmd to decide whose command it is. b_time keeps the own-turn countdown alive and
     * b_twt the waiting countdown; either one also keeps the screen-off counter running. b_off
     * suppresses the public result message after a timeout, and b_fwin asks doFinish for a
     * one-time bonus.
     */
    private boolean b_pl1 =true,  b_time, b_twt, b_fwin, b_off, b_wri;
    /**
     * b_one[piece] becomes true when that piece uses its fourth skill button, which then stays
     * locked for it until a cancel, an own-piece tap under skill 86, or a skill-88 revival clears
     * the flag.
     */
    private boolean[] b_one = new boolean[32];
    /**
     * i_act is the selected piece (-1 for none), i_oneDo the running skill code (-1 for none),
     * i_tolDo the tool slot whose charge setPsb spends at turn end, and i_atk the follow-up
     * attacks left for states 31 and 32. i_amy is this device's side (1 or 2, 0 until known).
     * i_winner is 0 during play, 1, 2 or 0 once decided, and -1 after the result is shown. i_nt
     * counts boards in a row with unchanged dead counts.
     */
    private int i_mw, i_mh, i_oh, i_th, i_oneDo=-1, i_tolDo=-1, i_atk=-1, i_act=-1,
            i_wtt, i_amy=0,  i_winner=0, i_exp=0, i_nt=0,
            i_stp, i_tim, i_ad;
    /**
     * Set in onAdOpened; onAdClosed adds the seconds since then to i_tim and converts that sum
     * into a reward.
     */
    private long l_time = 0L;
    /**
     * Working lists of cell numbers for the current selection: la_mov the move cells, la_atk the
     * attack cells, la_tem a skill's area, and la_kim the cells of this turn's fight chain, which
     * setPsb(true) paints as a trail before sending.
     */
    private ArrayList<Integer> la_mov = new ArrayList<>();
    private ArrayList<Integer> la_atk = new ArrayList<>();
    private ArrayList<Integer> la_tem = new ArrayList<>();
    private ArrayList<Integer> la_kim = new ArrayList<>();
    /**
     * sa_inf holds the '‡'-separated "Game" extra: [0] the game key, [1], [2] and [3] the first
     * player's name, id and level, [7], [8] and [9] the second player's, and [4], [6] and [10]
     * further fields shown in the player panels or used for record keys.
     */
    private String[] sa_inf, sa_one, sa_tol;
    /**
     * Letter of each piece by index: one 'a', two each of 'b' to 'f' and five 'g' for pieces 0–15,
     * then the same in upper case for 16–31. getSaWin, isCanWin, getUntNam and Action are all
     * handed these letters.
     */
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g",
                    "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};
    /**
     * ia_rdm[piece] is the cell a piece stands on, ia_rst[piece] its state code (0 at start, 1
     * after a tap on a state-0 piece, 4 dead, other codes skill effects), ia_mst[cell] a cell
     * mark, and ia_mpr[cell] the piece on that cell, rebuilt from ia_rdm in setPsb. The first
     * three are what each board string carries, written index by index even though ia_mst is read
     * by cell.
     */
    public int[] ia_rdm = new int[32], ia_rst = new int[32], ia_mst = new int[32], ia_mpr = new int[32];
    /**
     * Per-piece counters, -1 while idle. ia_hid, ia_BOne, ia_omg, ia_m11 and ia_chg are driven by
     * isOneEnd; ia_m11 is indexed by cell, the others by piece. ia_hst drops by one at every own
     * turn start. i_kd holds the dead counts (opponent, own) from the previous board.
     */
    private int[] ia_hid = new int[32], ia_BOne = new int[32], ia_hst = new int[32], ia_omg = new int[32],
            ia_m11 = new int[32], ia_chg = new int[32], i_kd ={0,0};
    /**
     * ia_mtol rows are [tool id, charges left] for the five tool buttons and are saved back to
     * preferences on every setPsb. ia_one comes from Action.getOne for the selected piece: row 0
     * holds the skill codes of the four skill buttons (0 for none) and row 1 their drawables.
     */
    private int[][] ia_mtol, ia_one;
    /**
     * Face drawable for each piece, parallel to sa_mbr. chgFac picks fixed entries from it to show
     * a transformed face, and doRst001 and doOneA3e restore ia_mbr[piece].
     */
    private int[] ia_mbr = {R.drawable.a1, R.drawable.a2, R.drawable.a2, R.drawable.a3, R.drawable.a3, R.drawable.a4,
            R.drawable.a4, R.drawable.a5, R.drawable.a5, R.drawable.a6, R.drawable.a6, R.drawable.a7, R.drawable.a7,
            R.drawable.a7, R.drawable.a7, R.drawable.a7, R.drawable.b1, R.drawable.b2, R.drawable.b2, R.drawable.b3,
            R.drawable.b3, R.drawable.b4, R.drawable.b4, R.drawable.b5, R.drawable.b5, R.drawable.b6, R.drawable.b6,
            R.drawable.b7, R.drawable.b7, R.drawable.b7, R.drawable.b7, R.drawable.b7};
    /**
     * The initialiser copies fields that are still null when the object is built, so every slot
     * starts null; crtMap fills it with new ImageViews once the first board arrives. imva_map and
     * btna_tol below start null for the same reason and are filled in onCreate.
     */
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15, a16,
            b01, b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16};
    private Sound sound;
    private Action action ;
    /**
     * The match node; every board is pushed as a new child under it, and doFinish removes the
     * whole node when leaving.
     */
    private Firebase fb_bas_map;
    /**
     * Preferences file "SET_CO" holding the tool slots, the user record, the match records under
     * "Mwr", each match's board history under its record key, and the "Fwin" folder of the last
     * first win.
     */
    private SharedPreferences sp_co;
    private ImageView[] imva_map = {imv_bas_m00, imv_bas_m01, imv_bas_m02, imv_bas_m03,
            imv_bas_m04, imv_bas_m05, imv_bas_m06, imv_bas_m07,
            imv_bas_m08, imv_bas_m09, imv_bas_m10, imv_bas_m11,
            imv_bas_m12, imv_bas_m13, imv_bas_m14, imv_bas_m15,
            imv_bas_m16, imv_bas_m17, imv_bas_m18, imv_bas_m19,
            imv_bas_m20, imv_bas_m21, imv_bas_m22, imv_bas_m23,
            imv_bas_m24, imv_bas_m25, imv_bas_m26, imv_bas_m27,
            imv_bas_m28, imv_bas_m29, imv_bas_m30, imv_bas_m31};
    /**
     * Layout ids in cell order, so after onCreate imva_map[cell] is the view of that cell.
     */
    private int[] ia_map = {R.id.imv_bas_m00, R.id.imv_bas_m01, R.id.imv_bas_m02, R.id.imv_bas_m03,
            R.id.imv_bas_m04, R.id.imv_bas_m05, R.id.imv_bas_m06, R.id.imv_bas_m07,
            R.id.imv_bas_m08, R.id.imv_bas_m09, R.id.imv_bas_m10, R.id.imv_bas_m11,
            R.id.imv_bas_m12, R.id.imv_bas_m13, R.id.imv_bas_m14, R.id.imv_bas_m15,
            R.id.imv_bas_m16, R.id.imv_bas_m17, R.id.imv_bas_m18, R.id.imv_bas_m19,
            R.id.imv_bas_m20, R.id.imv_bas_m21, R.id.imv_bas_m22, R.id.imv_bas_m23,
            R.id.imv_bas_m24, R.id.imv_bas_m25, R.id.imv_bas_m26, R.id.imv_bas_m27,
            R.id.imv_bas_m28, R.id.imv_bas_m29, R.id.imv_bas_m30, R.id.imv_bas_m31};
    /**
     * Every accepted board in arrival order: [0] player 1's opening layout, [1] player 1's first
     * move, then alternating. Its size gives the turn number, steClick replays from it, and
     * savMyWar stores it joined with '@'.
     */
    private ArrayList<String> al_mp = new ArrayList<>() ;
    private Vibrator vb ;
    private Animation buttonAnimation;
    /**
     * Indices 0–3 are the selected piece's skill buttons, 4–8 the five tool slots matching ia_mtol
     * rows 0–4.
     */
    private Button[] btna_tol = {btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_t0,
            btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4};
    private int[] ia_tol = {R.id.btn_bas_o0, R.id.btn_bas_o1, R.id.btn_bas_o2, R.id.btn_bas_o3,
            R.id.btn_bas_t0, R.id.btn_bas_t1, R.id.btn_bas_t2, R.id.btn_bas_t3, R.id.btn_bas_t4};
    /**
     * Turn length in seconds for each of the four level tiers chosen into i_tid in onCreate; the
     * waiting side always allows ten seconds more than the tier's turn.
     */
    private int[] ia_time = {31, 41, 51, 61};
    private int i_tid = 0;
    /**
     * Both are reset before each use; these starting values follow tier 0, giving 31 and 41
     * seconds.
     */
    private int i_time = ia_time[i_tid];
    private int i_tiwt = ia_time[i_tid] + 10;
    /**
     * Each countdown loop runs only while its field still points at its own thread, so assigning a
     * new thread or null to the field stops the old one at its next check.
     */
    private Thread thr, thr_wt, thr_off;
    private BroadcastReceiver mReceiver;
    /**
     * HTML summary of the latest redraw, built by setChg and shown again by tool 0.
     */
    private String s_msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen-off receiver below ends a timed match after more than three seconds with the
        // screen off.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // MaiSta.b_isbas chooses landscape with the board eight cells wide or portrait with it
        // eight cells tall; the size maths below and getPstInf follow the same flag.
        if (MaiSta.b_isbas) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_bas_gam);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_mai_gam);
        }
        // Puts the selection, lists and all per-piece effect counters to their idle values before
        // any board can arrive.
        setIniPmt();
        sa_inf = getIntent().getExtras().getString("Game").split("‡");
        sp_co = getSharedPreferences("SET_CO", MODE_PRIVATE);
        // Fallback when nothing is stored: tool 0 with 10 charges in the first slot and four empty
        // slots.
        ia_mtol= FunSet.getTolIa(sp_co.getString(MainActivity.S_tol
                ,"0,10‡0,0‡0,0‡0,0‡0,0"));
        // Each entry of these arrays is a ';'-separated description, split by gamLClick and
        // doOneTol0.
        sa_one = getResources().getStringArray(R.array.ones);
        sa_tol = getResources().getStringArray(R.array.tool);
        // Turn length grows with the higher level of the two players
        if (Integer.parseInt(sa_inf[3])<=60&&Integer.parseInt(sa_inf[9])<=60){
            if (Integer.parseInt(sa_inf[3])<=40&&Integer.parseInt(sa_inf[9])<=40){
                if (Integer.parseInt(sa_inf[3])<=20&&Integer.parseInt(sa_inf[9])<=20){
                    i_tid=0;
                }else{
                    i_tid=1;
                }
            }else{
                i_tid=2;
            }
        }else{
            i_tid=3;
        }
        // The Firebase context must be set before the first Firebase object is created.
        Firebase.setAndroidContext(this);
        // Both devices build the same path: the first six characters of the game key as a folder,
        // then the rest of the key with the first player's id appended.
        fb_bas_map = new Firebase(MainActivity.S_FIREBASE + "CO_game/" +
                sa_inf[0].substring(0, 6) + "/" + sa_inf[0].substring(6) + sa_inf[2]);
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
        txv_100_tim= (TextView) findViewById(R.id.txv_100_tim);
        vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        sound = new Sound(getApplicationContext());
        // The device whose user name and id equal the first player's in the extra becomes player 1
        // and writes the opening board; the other device only waits.
        if (sa_inf[1].equals(MaiSta.sa_user[0])&&sa_inf[2].equals(MaiSta.sa_user[1])) {
            i_player=1;
            // Player 1 draws the opening cells for all 32 pieces and sets every state and mark to
            // 0; the loop builds the same 'cell,state,mark' list that setMapInf sends.
            ia_rdm = FunSet.getRdmAry(32, 32);
            for (int i = 0; i < ia_rdm.length; i++) {
                ia_rst[i] = 0;
                ia_mst[i] = 0;
            }
            String s_mv="";
            for(int i=0;i<ia_rdm.length;i++){
                s_mv=s_mv+"‡"+Integer.toString(ia_rdm[i])+","+Integer.toString(ia_rst[i])
                        +","+Integer.toString(ia_mst[i]);
            }
            // substring(1) drops the '‡' the loop puts before the first entry.
            fb_bas_map.push().child("map").setValue(s_mv.substring(1));
        }else {
            // Player 2 spins the turn button and starts its waiting countdown at once, with a
            // budget ten seconds over the tier's turn.
            i_player=2;
            buttonAnimation = AnimationUtils.loadAnimation(this,R.anim.anim_scale_rotate_in);
            btn_bas_ht.setAnimation(buttonAnimation);
            buttonAnimation.startNow();
            b_twt=true;
            i_tiwt=ia_time[i_tid]+10;
            thr_wt= new WTime();
            thr_wt.start();
        }
        // Landscape: four cell rows share the height left after a 240 dp margin and cells are 4:3.
        // E.g. height 1080 at scale 3 gives i_mh (1080 - 720) / 4 = 90 and i_mw 120, so the board
        // is 960 + 150 = 1110 wide and 360 + 60 = 420 high.
        if(MaiSta.b_isbas) {
            i_mh = (int)((MaiSta.i_height - 240 * MaiSta.f_scale) / 4);
            i_mw = i_mh*4/3;
            rl_bas_map.getLayoutParams().width=(int)(i_mw*8+50*MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height=(int)(i_mh*4+20*MaiSta.f_scale);
            rl_bas_one.getBackground().setAlpha(168);
        }else{
            i_mh = (int) ((MaiSta.i_height - 140*MaiSta.f_scale) / 8);
            i_mw = i_mh*9/8;
            int i_2h=(int)(i_mh * 4 + 10*MaiSta.f_scale);
            i_oh = i_2h/ 5;
            i_th = i_oh * 4 / 5;
            rl_bas_map.getLayoutParams().width=(int)(i_mw*4+20*MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height=i_2h*2;
            imv_bas_ob = (ImageView) findViewById(R.id.imv_bas_ob);
            imv_bas_tb = (ImageView) findViewById(R.id.imv_bas_tb);
            imv_bas_ob.getLayoutParams().height = i_2h-20;
            imv_bas_tb.getLayoutParams().height = i_2h-20;
            imv_bas_ob.getBackground().setAlpha(168);
            imv_bas_tb.getBackground().setAlpha(168);
        }
        // Cell views come from the layout and take taps for bmClick; the piece views that crtMap
        // creates later are laid over them.
        for (int i = 0; i < imva_map.length; i++) {
            imva_map[i] = (ImageView) findViewById(ia_map[i]);
            imva_map[i].setOnClickListener(bmClick);
            imva_map[i].getLayoutParams().width=i_mw;
            imva_map[i].getLayoutParams().height=i_mh;
        }
        // All nine buttons get a click handler, a long-press handler that shows their description
        // and a touch handler that hides it on release; skill and tool buttons get different
        // sizes.
        for (int i = 0; i < btna_tol.length; i++) {
            btna_tol[i] = (Button) findViewById(ia_tol[i]);
            btna_tol[i].setOnClickListener(btClick);
            btna_tol[i].setOnLongClickListener(gamLClick);
            btna_tol[i].setOnTouchListener(gamTou);
            if(i<4) {
                if(MaiSta.b_isbas) {
                    int i_ow = (int) ((MaiSta.i_width - 450 * MaiSta.f_scale) / 8);
                    btna_tol[i].getLayoutParams().width = i_ow;
                }else{
                    btna_tol[i].getLayoutParams().height= i_oh;
                }
            }else{
                if(MaiSta.b_isbas) {
                    int i_tw = (int) ((MaiSta.i_width - 450*MaiSta.f_scale) / 10);
                    btna_tol[i].getLayoutParams().width = i_tw;
                }else{
                    btna_tol[i].getLayoutParams().height= i_th;
                }
            }
        }
        // The listener also receives the boards this device pushes itself, so al_mp holds the full
        // sequence on both devices and the turn logic below runs the same way after a local or a
        // remote move.
        fb_bas_map.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Once the result has been shown (i_winner -1) every further board is ignored.
                if (i_winner != -1) {
                    Object o_map = dataSnapshot.child("map").getValue();
                    // Malformed or foreign children are dropped before they reach al_mp, which
                    // keeps al_mp indexes aligned with turns and keeps cell numbers within the
                    // view arrays.
                    if (o_map == null || !isMapInf(o_map.toString())) {
                        return;
                    }
                    String s_ds = o_map.toString();
                    al_mp.add(s_ds);
                    // First board: both devices create the piece views. Player 1 gets the first
                    // command; player 2 keeps all pieces disabled and refreshes its waiting
                    // budget.
                    if (al_mp.size() == 1) {
                        FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst);
                        crtMap();
                        if (i_player == 1) {
                            setPsb(false);
                        }
                        if (i_player == 2) {
                            i_tiwt=ia_time[i_tid]+10;
                            for (int i = 0; i < imva_mbr.length; i++) {
                                imva_mbr[i].setEnabled(false);
                            }
                        }
                    } else {
                        // Second board is player 1's first move. Player 2 takes the side opposite
                        // to the pieces player 1 has changed: a nonzero state among pieces 0–15
                        // gives side 2, among 16–31 side 1; with several such pieces the last one
                        // decides.
                        if (al_mp.size() == 2) {
                            b_pl1 = false;
                            if (i_player == 2) {
                                FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst);
                                for (int i = 0; i < ia_rst.length; i++) {
                                    if (ia_rst[i] != 0) {
                                        if (i < 16) {
                                            setAmy2Bas();
                                        } else {
                                            setAmy1Bas();
                                        }
                                    }
                                }
                                setPsb(false);
                            }
                        }else {
                            if (b_pl1) {
                                b_pl1 = false;
                                if (i_player == 2) {
                                    FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst);
                                    setPsb(false);
                                    setReRst();
                                }
                            } else {
                                b_pl1 = true;
                                if (i_player == 1) {
                                    FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst);
                                    setPsb(false);
                                    setReRst();
                                }
                            }
                            // Both devices check for a result on every board from the third on, so
                            // both reach savMyWar on the same board.
                            dcsOveWin();
                        }
                    }

                    // The waiting countdown runs only while the opponent has the command. It is
                    // not started for the first board, because player 2's was started in onCreate
                    // and player 1 moves first.
                    if (FunSet.isMyCmd(i_player, b_pl1)) {
                        b_twt = false;
                    } else {
                        if(al_mp.size()>1){
                            b_twt = true;
                            i_tiwt = ia_time[i_tid]+10;
                            thr_wt = new WTime();
                            thr_wt.start();
                        }
                    }
                }
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}
            @Override
            public void onCancelled(FirebaseError firebaseError) {}
        });
        // The bars show the first player on p1 and the second on p2 on both devices; setAmy1Bas
        // and setAmy2Bas colour them by side.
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
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Leaving the screen off for more than a few seconds during a timed turn ends the game
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each screen-off starts a new counting thread; setting thr_off to null on
                // screen-on makes the loop's identity check fail, which ends it.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    thr_off = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // One is added per second while either timer flag is set and the
                                // screen stays off. Screen-on resets i_wtt.
                                while ((b_time||b_twt) && thr_off == Thread.currentThread()) {
                                    i_wtt++;
                                    Thread.sleep(1000);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thr_off.start();
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    thr_off = null;
                    // More than three counted seconds ends the match on this device with zero
                    // experience and reward. Once more than two boards exist it shows the gl text
                    // that savMyWar stores for a loss; before that it shows the gp text used for a
                    // draw. Nothing is saved and nothing is sent.
                    if (i_wtt>3) {
                        if(al_mp.size()>2) {
                            txv_bas_msg.setText(Html.fromHtml("<h3>"
                                    +getResources().getString(R.string.wrs)+"</h3>"
                                    +getResources().getString(R.string.wol)+"："+getResources().getString(R.string.gl)+"<br/>"
                                    +getResources().getString(R.string.gex) + "：0<br/>"
                                    +getResources().getString(R.string.grs) + "：0"));
                        }else{
                            txv_bas_msg.setText(Html.fromHtml("<h3>"
                                    +getResources().getString(R.string.wrs)+"</h3>"
                                    +getResources().getString(R.string.wol)+"："+getResources().getString(R.string.gp)+"<br/>"
                                    +getResources().getString(R.string.gex) + "：0<br/>"
                                    +getResources().getString(R.string.grs) + "：0"));
                        }
                        // Setting i_winner to -1 makes the listener ignore further boards and
                        // makes the next message tap or Back press call doFinish.
                        b_time = false;
                        b_twt = false;
                        i_winner = -1;
                        rl_bas_msg.setVisibility(View.VISIBLE);
                        btn_bas_ht.setBackgroundResource(R.drawable.run0);
                        btn_bas_ht.setText("");
                    }
                    i_wtt = 0;
                }
            }
        };
        registerReceiver(mReceiver, intentFilter);
        // The banner ad loads on every match; its listener below turns the time an opened ad stays
        // open into a reward.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdListener listener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Adds the whole seconds between onAdOpened and closing to i_tim, which is reset
                // to 0 at the end of this method.
                i_tim=i_tim+(int) ((System.currentTimeMillis() - l_time) / 1000);
                i_ad++;
                // After the second closed ad the top bar is collapsed to zero height.
                if (i_ad>1){
                    ll_up.getLayoutParams().height=0;
                }
                sound.playSound(R.raw.grs);
                // FunSet.getTimRus converts the seconds into a reward that is added to sa_user[3];
                // the whole user record is saved and the old and new values are shown.
                int i_rus=FunSet.getTimRus(i_tim);
                String s_or=MaiSta.sa_user[3];
                MaiSta.sa_user[3]=Integer.toString(Integer.parseInt(MaiSta.sa_user[3])+i_rus);
                sp_co.edit().putString(MainActivity.S_uid,
                        FunSet.getUidStr(MaiSta.sa_user)).commit();
                rl_bas_msg.setVisibility(View.VISIBLE);
                String s="<big>"+getResources().getString(R.string.get)+"<font color='#FFAA00'><big><b> "
                        +Integer.toString(i_rus)+" </b></big></font>"+getResources().getString(R.string.unr)
                        +"</big><br/><br/><big>"+getResources().getString(R.string.muh)+s_or+"<br/>"
                        +getResources().getString(R.string.nuh)+MaiSta.sa_user[3]+"</big>";
                txv_bas_msg.setText(Html.fromHtml(s));
                i_tim=0;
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
     * Creates one view per piece over the board, placed at the cell ia_rdm gives and sized to 80%
     * of a cell height (e.g. 72 px for a 90 px cell). Runs once, on the first board, and must run
     * before any code touches imva_mbr, which holds nulls until then.
     */
    private void crtMap() {
        for (int i = 0; i < imva_mbr.length; i++) {
            imva_mbr[i] = new ImageView(this);
            imva_mbr[i].setBackgroundResource(ia_mbr[i]);
            imva_mbr[i].setImageResource(R.drawable.c0);
            rl_bas_map.addView(imva_mbr[i]);
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
            imva_mbr[i].getLayoutParams().width = (int) (i_mh * 0.8);
            imva_mbr[i].getLayoutParams().height = (int) (i_mh * 0.8);
            imva_mbr[i].setOnClickListener(brClick);
        }
    }

    /**
     * Records side 1 for this device and colours the turn button and both player bars by which
     * player this device is; setAmy2Bas below is the mirror for side 2.
     */
    private void setAmy1Bas(){
        i_amy=1;
        btn_bas_ht.setBackgroundResource(R.drawable.run2);
        if (i_player==1){
            btn_bas_p1.setBackgroundResource(R.drawable.bar1);
            btn_bas_p2.setBackgroundResource(R.drawable.bar2);
        }else{
            btn_bas_p2.setBackgroundResource(R.drawable.bar1);
            btn_bas_p1.setBackgroundResource(R.drawable.bar2);
        }
    }

    private void setAmy2Bas(){
        i_amy=2;
        btn_bas_ht.setBackgroundResource(R.drawable.run1);
        if (i_player==1){
            btn_bas_p1.setBackgroundResource(R.drawable.bar2);
            btn_bas_p2.setBackgroundResource(R.drawable.bar1);
        }else{
            btn_bas_p2.setBackgroundResource(R.drawable.bar2);
            btn_bas_p1.setBackgroundResource(R.drawable.bar1);
        }
    }

    /**
     * True only when an active network reports both connected and available. dcsTimWin uses it so
     * that a device whose own timer ran out while offline scores the loss for itself.
     */
    private boolean checkNetworkConnected() {
        boolean result = false;
        ConnectivityManager CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (CM != null) {
            NetworkInfo info = CM.getActiveNetworkInfo();
            if (info!= null && info.isConnected() && info.isAvailable()) {
                result=true;
            }
        }
        return result;
    }

    /**
     * Reward for a win given a level. Nothing unless the opponent's index-0 piece of its half (16
     * for side 1, 0 for side 2) is dead; then half the level, or the full level while this side's
     * own index-0 piece is alive. E.g. level 40 gives 20 if both are dead and 40 if only the
     * opponent's is.
     */
    private String getCpnPsn(int i_cpn){
        String s;
        if((i_amy==1&&ia_rst[16]==4)||(i_amy==2&&ia_rst[0]==4)){
            int i_cn =i_cpn*50/100;
            if((i_amy==1&&ia_rst[0]!=4)||(i_amy==2&&ia_rst[16]!=4)){
                i_cn = i_cpn;
            }
            s=Integer.toString(i_cn);
        }else{
            s=Integer.toString(0);
        }
        return s;
    }

    /**
     * Finalises the match on this device. It builds a record of [key, opponent name, result text,
     * experience, reward], sends a public message unless b_off, and updates the win and loss
     * counts and totals in MaiSta.sa_user. It then saves the record and the board history to
     * preferences and shows the result. Setting i_winner to -1 at the end stops further board
     * handling and arms doFinish.
     */
    private void savMyWar(){
        String s_map= "";
        // Joins every board with '@'; substring(1) removes the leading one when the history is
        // stored under the record key sa[0].
        for (int i=0;i<al_mp.size();i++){
            s_map=s_map+"@"+al_mp.get(i);
        }
        String[] sa ={"","","","",""};
        sa[4]="0";
        Firebase fb_sta_msg=new Firebase(MainActivity.S_FIREBASE + "CO_Msg");
        // Player 1's record key is characters 2–9 of the game key, player 2's characters 2–9 of
        // sa_inf[6]; i_winner 1 is player 1's win.
        if (i_player==1) {
            sa[0] = sa_inf[0].substring(2,10);
            sa[1] = sa_inf[7];
            if (i_winner==1) {
                sa[2] = getResources().getString(R.string.gw);
                if (!b_off){
                    fb_sta_msg.push().child("msg").setValue("【"+sa_inf[1]+"】"+
                            getResources().getString(R.string.gwin)+"【"+sa_inf[7]+"】！");
                }
                MaiSta.sa_user[4]=Integer.toString(Integer.parseInt(MaiSta.sa_user[4])+1);
                // Player 1's reward is based on the higher of the two levels.
                if (Integer.parseInt(sa_inf[3])>Integer.parseInt(sa_inf[9])){
                    sa[4]=getCpnPsn(Integer.parseInt(sa_inf[3]));
                }else {
                    sa[4]=getCpnPsn(Integer.parseInt(sa_inf[9]));
                }
            }else{
                if (i_winner==2) {
                    if (!b_off) {
                        fb_sta_msg.push().child("msg").setValue("【"+sa_inf[7]+"】"+
                                getResources().getString(R.string.gwin)+"【"+sa_inf[1]+"】！");
                    }
                    sa[2] = getResources().getString(R.string.gl);
                    MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1);
                }else {
                    if (!b_off) {
                        fb_sta_msg.push().child("msg").setValue("【" + sa_inf[1] + "】、【" + sa_inf[7] +
                                "】" + getResources().getString(R.string.gpc));
                    }
                    sa[2] = getResources().getString(R.string.gp);
                }
            }
            sa[3] = Integer.toString(i_exp);
        }else{
            sa[0] = sa_inf[6].substring(2,10);
            sa[1] = sa_inf[1];
            if (i_winner==1) {
                sa[2] = getResources().getString(R.string.gl);
                MaiSta.sa_user[5]=Integer.toString(Integer.parseInt(MaiSta.sa_user[5])+1);
            } else if (i_winner==2){
                sa[2] = getResources().getString(R.string.gw);
                MaiSta.sa_user[4]=Integer.toString(Integer.parseInt(MaiSta.sa_user[4])+1);
                if (i_player==1){
                    sa[4]=getCpnPsn(Integer.parseInt(sa_inf[9]));
                }else {
                    sa[4]=getCpnPsn(Integer.parseInt(sa_inf[3]));
                }
            }else {
                sa[2] = getResources().getString(R.string.gp);
            }
            sa[3] = Integer.toString(i_exp);
        }
        // Records are appended to "Mwr" with '@' between them; the separator is added only once
        // the stored text is longer than ten characters.
        String s_mwr = sp_co.getString("Mwr", "");
        if(s_mwr.length()>10){
            s_mwr +="@";
        }
        sp_co.edit().putString("Mwr",s_mwr+FunSet.getUidStr(sa)).commit();
        sp_co.edit().putString(sa[0],s_map.substring(1)).commit();
        MaiSta.sa_user[6]=Integer.toString(Integer.parseInt(MaiSta.sa_user[6])+i_exp);
        MaiSta.sa_user[3]=Integer.toString(Integer.parseInt(MaiSta.sa_user[3])+Integer.parseInt(sa[4]));
        sp_co.edit().putString(MainActivity.S_uid,
                FunSet.getUidStr(MaiSta.sa_user)).commit();
        // A win in a game folder (first six characters of the key) other than the stored "Fwin"
        // sets b_fwin, so doFinish grants the 100 bonus once before leaving.
        if (sa[2].equals(getResources().getString(R.string.gw))&&!sa_inf[0].substring(0,6).equals
                (sp_co.getString("Fwin",""))){
            sp_co.edit().putString("Fwin",sa_inf[0].substring(0,6)).commit();
            b_fwin=true;
        }
        rl_bas_msg.setVisibility(View.VISIBLE);
        txv_bas_msg.setText(Html.fromHtml("<h3>"+getResources().getString(R.string.wrs)+"</h3>"
                +getResources().getString(R.string.wol)+"："+sa[2]+"<br/>"
                +getResources().getString(R.string.gex)+"："+sa[3]+"<br/>"
                +getResources().getString(R.string.grs)+"："+sa[4]));
        i_winner=-1;
        b_time = false;
        b_twt = false;
        btn_bas_ht.setBackgroundResource(R.drawable.run0);
        btn_bas_ht.setText("");
    }

    /**
     * Decides what an expired timer means, for either the own countdown (from mHandler) or the
     * waiting one (from wHandler). Music stops in every case.
     */
    private void dcsTimWin() {
        sound.setMusicSt(false);

        if (i_winner!=-1) {
            int i_ncu = 0;

            // Counts the pieces isMyAmy gives to this side that are dead (4) or in state 50.
            for (int i = 0; i < ia_rst.length; i++) {
                if (FunSet.isMyAmy(i, i_amy)) {
                    if (ia_rst[i] == 4 || ia_rst[i] == 50) {
                        i_ncu++;
                    }
                }
            }

            // With more than 15 such pieces the match does not end on time; the turn is handed
            // over instead.
            if (i_ncu > 15) {
                // The countdown is at 0 here, where setPsb no longer acts: give it the last second.
                i_time = 1;
                setPsb(true);
            }else{
                // After player 1's first move an expired timer is decisive: if this device does
                // not have the command and is online, the opponent's time ran out and this side
                // wins; otherwise this side loses. b_off keeps the public message out. Earlier the
                // match ends with the draw text and nothing is saved.
                if(al_mp.size()>2) {
                    if (!FunSet.isMyCmd(i_player, b_pl1)&&checkNetworkConnected()) {
                        i_winner = i_player;
                    } else {
                        if (i_player == 1) {
                            i_winner = 2;
                        } else {
                            i_winner = 1;
                        }
                    }
                    b_off = true;
                    savMyWar();
                }else{
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    txv_bas_msg.setText(Html.fromHtml("<h3>"
                            +getResources().getString(R.string.wrs)+"</h3>"
                            +getResources().getString(R.string.wol)+"："+getResources().getString(R.string.gp)+"<br/>"
                            +getResources().getString(R.string.gex) + "：0<br/>"
                            +getResources().getString(R.string.grs) + "：0"));
                    i_winner=-1;
                }
            }
        }
    }

    /**
     * Runs after each board from the third on. k and d count dead opponent and own pieces; a, b
     * and f count dead opponent pieces at positions 0, 1–4 and 9–10 within their half, which
     * weight the experience.
     */
    private void dcsOveWin() {
        int k=0, d=0, a=0, b=0, f=0;
        for (int i = 0; i < ia_rst.length; i++) {
            if (FunSet.isMyAmy(i, i_amy)) {
                if (ia_rst[i] == 4) {
                    d++;
                }
            } else {
                if (ia_rst[i] == 4) {
                    k++;
                    if (i%16==0){
                        a++;
                    }else {
                        if (i%16==1||i%16==2||i%16==3||i%16==4){
                            b++;
                        }else {
                            if (i%16==9||i%16==10){
                                f++;
                            }
                        }
                    }
                }
            }
            // Experience is (L1 + L2) * 5 / 2 * (30a + 10b + 15f) / 100 in left-to-right integer
            // maths. E.g. levels 20 and 30 with a = 1, b = 2, f = 0: 250 / 2 = 125, 125 * 50 =
            // 6250, / 100 = 62. It is recomputed on every pass, so only the final counts matter.
            i_exp=(Integer.parseInt(sa_inf[3])+Integer.parseInt(sa_inf[9]))*5/2*
                    (a*30+b*10+f*15)/100;
        }
        // Counts turns without any piece lost; fifty such turns end the game in a draw
        if(i_kd[0]==k&&i_kd[1]==d){
            i_nt++;
        }else{
            i_nt=0;
        }
        i_kd[0]=k;
        i_kd[1]=d;

        // All 16 opponent pieces dead while some own pieces live gives this device's win; the
        // reverse gives the other player's number, as 2 - ((i_player + 1) % 2) is 2 for player 1
        // and 1 for player 2.
        if (i_kd[0]==16&&i_kd[1]<16) {
            i_winner = i_player;
            savMyWar();
        }else{
            if (i_kd[0]<16&&i_kd[1]==16){
                i_winner =2-((i_player+1)%2);
                savMyWar();
            }else{
                // i_nt above 49 is the fiftieth such board in a row; boards of both sides count,
                // and the result is i_winner 0.
                if(i_nt>49){
                    i_winner = 0;
                    savMyWar();
                }
            }
        }
    }

    /**
     * No timer or listener is stopped here, so countdowns keep running while the activity is
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the screen receiver registered in onCreate before the activity goes.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    // Checks a board string of "position,state,mark" entries joined by ‡
    private boolean isMapInf(String s_inf) {
        // Requires exactly 32 entries, one per piece, each of three integers.
        String[] sa = s_inf.split("‡");
        if (sa.length != ia_rdm.length) {
            return false;
        }
        for (String s : sa) {
            String[] sa_v = s.split(",");
            if (sa_v.length != 3) {
                return false;
            }
            try {
                int i_pst = Integer.parseInt(sa_v[0]);
                Integer.parseInt(sa_v[1]);
                Integer.parseInt(sa_v[2]);
                // The cell number is bounded to 0–31 because it later indexes imva_map and ia_mpr;
                // state and mark only need to parse. E.g. "5,1,0" passes and "32,1,0" fails.
                if (i_pst < 0 || i_pst >= imva_map.length) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    // Sends the board as "position,state,mark" entries joined by ‡
    private void setMapInf() {
        // Written in the same order and format that isMapInf checks and the listener reads.
        String s_inf ="";
        for (int i = 0; i < ia_rdm.length; i++) {
            s_inf = s_inf + "‡" + Integer.toString(ia_rdm[i]) + "," + Integer.toString
                    (ia_rst[i]) + "," +Integer.toString(ia_mst[i]);
        }
        // The push comes back through this device's own listener, which flips b_pl1 and starts the
        // waiting countdown.
        fb_bas_map.push().child("map").setValue(s_inf.substring(1));
    }

    /**
     * Redraws the board from the arrays and builds s_msg, the HTML summary of every special state.
     * It also advances effect timers through isOneEnd and reapplies lasting effects, so it changes
     * ia_rst, ia_mst and the counter arrays as well as views. Called by setPsb at the start and
     * end of each own turn, and by replay and replay-cancel.
     */
    private void setChg() {
        // Turn number is (boards + 1) / 2, e.g. 5 boards give turn 3.
        String s_inf = "<big>"+getResources().getString(R.string.tis)+" " +
                Integer.toString((al_mp.size()+1)/2)+getResources().getString(R.string.ove)+" " +
                "</big><br/>";
        String s_die = "";
        // Cell tint by mark. Marks 11 and 13 belong to side 1 and side 2 and are tinted only on
        // the device of the side that owns them; they expire through ia_m11. Mark 12 is cleared
        // here, so it lasts until the next redraw.
        for (int i = 0; i < ia_mst.length; i++) {
            switch (ia_mst[i]) {
                case 0:
                    imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    break;
                case 1:
                    imva_map[i].setBackgroundColor(Color.parseColor("#88888888"));
                    break;
                case 2:
                    imva_map[i].setBackgroundColor(Color.parseColor("#88FF8888"));
                    break;
                case 3:
                    imva_map[i].setBackgroundColor(Color.parseColor("#888888FF"));
                    break;
                case 4:
                    imva_map[i].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    break;
                case 11:
                    if (i_amy == 1) {
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    } else {
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    if (isOneEnd(i, 3, ia_m11)) {
                        ia_mst[i] = 0;
                    }
                    break;
                case 12:
                    ia_mst[i] = 0;
                    imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    break;
                case 13:
                    if (i_amy == 2) {
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    } else {
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    if (isOneEnd(i, 3, ia_m11)) {
                        ia_mst[i] = 0;
                    }
                    break;
                default:
                    break;
            }
        }

        // Repositions every piece view, since a received board can have moved any piece.
        for (int i = 0; i < ia_rdm.length; i++) {
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
        }
        for (int i = 0; i < ia_rst.length; i++) {
            // States 70–99 are transformed faces in five bands of six, the offset inside a band
            // being the chosen face. 70–75 expire through ia_chg with a count of 3, 76–87 are
            // drawn through doRst002 and expire with a count of 5, 88–93 have no timer here and
            // 94–99 are drawn through doRst002 without a timer.
            if (ia_rst[i] > 69 && ia_rst[i] < 100) {
                chgFac(i, ia_rst[i]);
                if (ia_rst[i] < 76) {
                    s_inf = s_inf + getResources().getString(R.string.o77)+"："+getUntNam(sa_mbr[i]) +
                            getPstInf(ia_rdm[i])+"<br/>";
                    if (isOneEnd(i, 3, ia_chg)) {
                        doOneA3e(i);
                    }
                } else {
                    if (ia_rst[i] < 88) {
                        s_inf = s_inf + getResources().getString(R.string.o02)+"："+ getPstInf(ia_rdm[i])+"<br/>";
                        doRst002(i);
                        if (isOneEnd(i, 5, ia_chg)) {
                            doOneA3e(i);
                        }
                    } else {
                        if (ia_rst[i] < 94) {
                            s_inf = s_inf + getResources().getString(R.string.o77)+"："+getUntNam(sa_mbr[i]) +
                                    getPstInf(ia_rdm[i])+"<br/>";
                        } else {
                            s_inf = s_inf + getResources().getString(R.string.o02)+"："+ getPstInf(ia_rdm[i])+"<br/>";
                            doRst002(i);
                        }
                    }
                }
            } else {
                // Other states are drawn or narrated; most only add a line with the piece's name
                // and coordinates.
                switch (ia_rst[i]) {
                    case 0:
                        imva_mbr[i].setImageResource(R.drawable.c0);
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setAlpha(255);
                        break;
                    case 1:
                        doRst001(i);
                        break;
                    case 2:
                        doRst002(i);
                        s_inf = s_inf + getResources().getString(R.string.o02)+"："+ getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    // Dead pieces are hidden and gathered into the casualty line.
                    case 4:
                        imva_mbr[i].setVisibility(View.GONE);
                        s_die = s_die +"、"+ getUntNam(sa_mbr[i]);
                        break;
                    case 10:
                        s_inf = s_inf + getResources().getString(R.string.o10)+"："+ getPstInf(ia_rdm[i])
                                +"<br/>";
                        doRst002(i);
                        break;
                    case 11:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setImageResource(R.drawable.opb);
                        s_inf = s_inf + getResources().getString(R.string.o11)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 12:
                        s_inf = s_inf + getResources().getString(R.string.o11)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 13:
                        s_inf = s_inf + getResources().getString(R.string.o13)+"："+ getPstInf(ia_rdm[i])
                                +"<br/>";
                        break;
                    case 14:
                        s_inf = s_inf + getResources().getString(R.string.o14)+"："+ getPstInf(ia_rdm[i])
                                +"<br/>";
                        doRst002(i);
                        break;
                    case 17:
                        s_inf = s_inf + getResources().getString(R.string.o17)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 18:
                        s_inf = s_inf + getResources().getString(R.string.o18)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 19:
                        s_inf = s_inf + getResources().getString(R.string.o19)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 20:
                        s_inf = s_inf + getResources().getString(R.string.o20)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 21:
                        s_inf = s_inf + getResources().getString(R.string.o21)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 22:
                        imva_mbr[i].setVisibility(View.GONE);
                        s_inf = s_inf + getResources().getString(R.string.o22)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 23:
                        s_inf = s_inf + getResources().getString(R.string.o23)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 27:
                        s_inf = s_inf + getResources().getString(R.string.o27)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 28:
                        s_inf = s_inf + getResources().getString(R.string.o28)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 30:
                        s_inf = s_inf + getResources().getString(R.string.o30)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 31:
                        s_inf = s_inf + getResources().getString(R.string.o31)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 32:
                        s_inf = s_inf + getResources().getString(R.string.o32)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 33:
                        s_inf = s_inf + getResources().getString(R.string.o33)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 40:
                        s_inf = s_inf + getResources().getString(R.string.o40)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 41:
                        s_inf = s_inf + getResources().getString(R.string.o41)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 42:
                        s_inf = s_inf + getResources().getString(R.string.o42)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 46:
                        s_inf = s_inf + getResources().getString(R.string.o46)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 47:
                        s_inf = s_inf + getResources().getString(R.string.o47)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 48:
                        s_inf = s_inf + getResources().getString(R.string.o48)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 49:
                        s_inf = s_inf + getResources().getString(R.string.o49)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    // State 50 counts down in ia_omg with a count of 3 and returns to state 1 when
                    // it runs out.
                    case 50:
                        doRst050(i);
                        if (isOneEnd(i, 3, ia_omg)) {
                            doRst001(i);
                        }
                        s_inf = s_inf + getResources().getString(R.string.o50)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 51:
                        s_inf = s_inf + getResources().getString(R.string.o51)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 52:
                        s_inf = s_inf + getResources().getString(R.string.o52)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    // States 53 and 54 tint the piece's cell only on the device of the side that
                    // does not own the piece.
                    case 53:
                        if (!FunSet.isMyAmy(i, i_amy)) {
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        }
                        s_inf = s_inf + getResources().getString(R.string.o53)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 54:
                        if (!FunSet.isMyAmy(i, i_amy)) {
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        }
                        s_inf = s_inf + getResources().getString(R.string.o54)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 55:
                        doOneCGd(false, i);
                        s_inf = s_inf + getResources().getString(R.string.o55)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 56:
                        doOneCGd(true, i);
                        s_inf = s_inf + getResources().getString(R.string.o56)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 57:
                        s_inf = s_inf + getResources().getString(R.string.o57)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    // States 60, 63 and 64 count down in ia_hid and drop to state 1 when it ends.
                    // Skills that start them preset ia_hid to 5, so the first call decrements from
                    // 5 instead of starting at 3.
                    case 60:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        s_inf = s_inf + getResources().getString(R.string.o60)+"："+ getPstInf(ia_rdm[i])
                                +"<br/>";
                        break;
                    case 61:
                        s_inf = s_inf + getResources().getString(R.string.o61)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 62:
                        s_inf = s_inf + getResources().getString(R.string.o62)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 63:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        s_inf = s_inf + getResources().getString(R.string.o63)+"："+ getPstInf(ia_rdm[i])
                                +"<br/>";
                        break;
                    case 64:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        s_inf = s_inf + getResources().getString(R.string.o64) + "："+ getPstInf(ia_rdm[i])
                                +"<br/>";
                        break;
                    case 65:
                        doOneB7Shw(i);
                        if (isOneEnd(i, 3, ia_BOne)) {
                            doRst001(i);
                        }
                        s_inf = s_inf + getResources().getString(R.string.o65)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 68:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        s_inf = s_inf + getResources().getString(R.string.o68)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 69:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        s_inf = s_inf + getResources().getString(R.string.o69)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    case 100:
                        s_inf = s_inf + getResources().getString(R.string.o100)+"："+ getUntNam(sa_mbr[i]) +
                                getPstInf(ia_rdm[i])+"<br/>";
                        break;
                    default:
                        break;
                }
            }
        }
        // s_die starts with a separator, so a length above 1 means at least one dead piece;
        // substring(1) drops that separator.
        if (s_die.length() > 1) {
            s_die = "<br/><big>"+getResources().getString(R.string.r04)+"：：</big><br/>"+s_die.substring(1);
        }
        s_msg=s_inf+s_die;
        // After narration, lasting effects of own pieces are reapplied: 11 through doOneG2, 12 and
        // 13 through doOneG5 with 13 also drawn faded, and 33 stays 33 only while some living
        // opponent piece has ia_hst above 0, which is then shown; otherwise it falls back to 1.
        for (int i = 0; i < ia_rst.length; i++) {
            if (FunSet.isMyAmy(i,i_amy)) {
                switch (ia_rst[i]) {
                    case 11:
                        doOneG2(i);
                        break;
                    case 12:
                        doOneG5(i);
                        break;
                    case 13:
                        doOneG5(i);
                        doRst002(i);
                        break;
                    case 33:
                        ia_rst[i] = 1;
                        for (int h = 0; h < ia_hst.length; h++) {
                            if (ia_hst[h] > 0 && !FunSet.isMyAmy(h, i_amy) && ia_rst[h] != 4) {
                                imva_mbr[h].setVisibility(View.VISIBLE);
                                imva_mbr[h].setImageResource(R.drawable.ophg);
                                ia_rst[i] = 33;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Turns a cell into 1-based coordinates through FunSet.ia_bi and ia_bj; portrait swaps x and
     * y, matching its board being eight cells tall.
     */
    private String getPstInf(int id){
        String s;
        if (MaiSta.b_isbas) {
            s = " ( x:" + Integer.toString(FunSet.ia_bj[id] + 1) + " , y:" +
                    Integer.toString(FunSet.ia_bi[id] + 1) + " ) ";
        }else{
            s = " ( x:" + Integer.toString(FunSet.ia_bi[id] + 1) + " , y:" +
                    Integer.toString(FunSet.ia_bj[id] + 1) + " ) ";
        }
        return s;
    }

    /**
     * Maps a piece letter to its localised name and colours it by case: the seven lower-case
     * letters in one colour, the upper-case ones in another. An unknown letter falls back to entry
     * 0. E.g. 'C' is entry 9, the b3 name. The local array shadows the field of the same name.
     */
    private String getUntNam(String s_mbr){
        String[] sa_mbr = {"a", "b", "c", "d", "e","f", "g", "A", "B", "C", "D", "E","F", "G"};
        String[]  sa_nam = {getResources().getString(R.string.a1),
                getResources().getString(R.string.a2),
                getResources().getString(R.string.a3),
                getResources().getString(R.string.a4),
                getResources().getString(R.string.a5),
                getResources().getString(R.string.a6),
                getResources().getString(R.string.a7),
                getResources().getString(R.string.b1),
                getResources().getString(R.string.b2),
                getResources().getString(R.string.b3),
                getResources().getString(R.string.b4),
                getResources().getString(R.string.b5),
                getResources().getString(R.string.b6),
                getResources().getString(R.string.b7)
        };
        int id = 0;
        for (int i =0;i<sa_mbr.length;i++){
            if (s_mbr.equals(sa_mbr[i])){
                id=i;
            }
        }
        String s;
        if(id<7){
            s = "<font color='#AAAAff'><b>" + sa_nam[id] + "</b></font>";
        }else {
            s = "<font color='#ffAAAA'><b>" + sa_nam[id] + "</b></font>";
        }
        return s;
    }

    /**
     * Own-turn countdown: once per second it posts i_time to mHandler, which runs on the main
     * thread, and then decrements i_time. With a 31-second turn the messages run 31, 30, … 0;
     * mHandler then clears b_time and the loop ends, leaving i_time at -1.
     */
    class CountToTen extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                while (b_time && thr == this) {
                    Bundle countBundle = new Bundle();
                    // Post-decrement: the message carries the value before the step.
                    countBundle.putInt("count", i_time--);
                    Message msg = new Message();
                    msg.setData(countBundle);
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waiting countdown with the same pattern, posting i_tiwt to wHandler; its budget is ten
     * seconds more than the mover's own countdown.
     */
    class WTime extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                while (b_twt && thr_wt == this) {
                    Bundle countBundle = new Bundle();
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

    /**
     * Clears every mark below 10, stores the new mark on one cell and tints it for marks 1 and 2.
     * Other marks, such as 3, are stored untinted until setChg redraws.
     */
    private void setEndMst(int id,int i_mst){
        clrMap();
        ia_mst[id] = i_mst;
        switch (i_mst) {
            case 1:
                imva_map[id].setBackgroundColor(Color.parseColor("#88888888"));
                break;
            case 2:
                imva_map[id].setBackgroundColor(Color.parseColor("#88FF8888"));
                break;
            default:
                break;
        }
    }

    // b_wt true: finish own turn and send the board; false: start own turn and its countdown
    private void setPsb(boolean b_wt) {
        sound.setMusicSt(false);

        // This does nothing once i_time is below 0, which is the case after the own countdown has
        // sent its 0; a move made while 1 shows (i_time 0) still goes.
        if (i_time > -1) {
            // Ending the turn: la_kim holds the cells this turn's fights touched. With two or more
            // entries the first is marked 3, the middle ones 4 and the last 2, e.g. [10, 11, 19]
            // gives 10 → 3, 11 → 4, 19 → 2.
            if (b_wt) {
                if (la_kim.size() > 1) {
                    ia_mst[la_kim.get(0)] = 3;
                    imva_map[la_kim.get(0)].setBackgroundColor(Color.parseColor("#888888FF"));

                    for (int i = 1; i < la_kim.size() - 1; i++) {
                        ia_mst[la_kim.get(i)] = 4;
                        imva_map[la_kim.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    }
                    ia_mst[la_kim.get(la_kim.size() - 1)] = 2;
                    imva_map[la_kim.get(la_kim.size() - 1)].setBackgroundColor(Color.parseColor
                            ("#88FF8888"));
                }


                buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_in);
                btn_bas_ht.setAnimation(buttonAnimation);
                buttonAnimation.startNow();
                if (i_amy == 1) {
                    btn_bas_ht.setBackgroundResource(R.drawable.run2);
                } else {
                    btn_bas_ht.setBackgroundResource(R.drawable.run1);
                }
                // ia_mpr is rebuilt from ia_rdm before setMapInf and setChg, so cell lookups match
                // every position change made this turn.
                for (int i = 0; i < imva_mbr.length; i++) {
                    imva_mbr[i].setEnabled(false);
                    ia_mpr[ia_rdm[i]] = i;
                }
                b_time = false;
                btn_bas_ht.setText("");
                // b_time is cleared before the push so the own countdown stops at its next check.
                setMapInf();
            } else {
                buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_out);
                btn_bas_ht.setAnimation(buttonAnimation);
                buttonAnimation.startNow();
                btn_bas_ht.setBackgroundResource(R.drawable.run);
                buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_go);
                btn_bas_ht.setAnimation(buttonAnimation);
                buttonAnimation.startNow();
                // Starting the turn: the countdown restarts from the tier length on a new thread,
                // so the old one stops on its identity check; pieces are enabled and every ia_hst
                // ticks down once.
                b_time = true;
                i_time = ia_time[i_tid];
                thr= new CountToTen();
                thr.start();

                for (int i = 0; i < imva_mbr.length; i++) {
                    imva_mbr[i].setEnabled(true);
                    ia_mpr[ia_rdm[i]] = i;
                    ia_hst[i]--;
                }
            }
            la_atk.clear();
            la_mov.clear();
            la_tem.clear();
            la_kim.clear();
            i_act = -1;
            i_oneDo = -1;
            i_atk = -1;
            // A tool whose charge swhTol deferred is paid here, so a cancel that resets i_tolDo
            // before the turn ends costs no charge.
            if (i_tolDo>-1){
                ia_mtol[i_tolDo][1]--;
                i_tolDo = -1;
            }

            for (int t = 0; t < btna_tol.length; t++) {
                btna_tol[t].setText("");
                btna_tol[t].setEnabled(false);
                btna_tol[t].setBackgroundResource(R.drawable.one_na);
            }
            sp_co.edit().putString(MainActivity.S_tol,
                    FunSet.getTolStr(ia_mtol)).commit();
            // setChg comes last so it draws the reset selection and advances effect timers on this
            // turn boundary.
            setChg();
        }
    }

    /**
     * Subtracts i_un charges from slot i_to (0 only refreshes) and enables the button with its
     * count only if charges remain and the slot's tool id is in ia_at, the tools Action.getTool
     * allows for the selected piece. E.g. a slot with 1 charge used with i_un 1 drops to 0 and is
     * greyed out.
     */
    private Button setTolBg(Button btn, int i_to, int[] ia_at, int i_un) {
        ia_mtol[i_to][1]-=i_un;
        boolean b_cu=false;
        for (int i = 0; i < ia_at.length; i++) {
            if (ia_at[i] == ia_mtol[i_to][0]) {
                b_cu = true;
            }
        }
        if (ia_mtol[i_to][1] == 0 || b_cu == false){
            btn.setBackgroundResource(R.drawable.one_na);
            btn.setEnabled(false);
        }else{
            btn.setBackgroundResource(FunSet.ia_tid[ia_mtol[i_to][0]]);
            btn.setText(Integer.toString(ia_mtol[i_to][1]));
            btn.setEnabled(true);
        }
        return btn;
    }

    /**
     * Main-thread side of CountToTen. The first two ticks show GO (31 and 30 for a 31-second
     * turn), then the seconds left; at 10 the music changes, below 4 the phone vibrates, and at 0
     * the pieces are disabled and dcsTimWin decides. Ticks arriving after b_time is cleared only
     * blank the text.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i_msg = msg.getData().getInt("count");
            if (b_time) {
                b_twt = false;
                if (i_msg > ia_time[i_tid]-2) {
                    btn_bas_ht.setText("GO");
                } else {
                    if (i_msg > 0) {
                        btn_bas_ht.setText(Integer.toString(i_msg));
                        if (i_msg == 10) {
                            sound.setMusicSt(true);
                            sound.changeAndPlayMusic();
                        }
                        if (i_msg < 4) {
                            vb.vibrate(500);
                        }
                    }else{
                        if (i_msg == 0) {
                            btn_bas_ht.setText("0");
                            b_time=false;
                            for (int i = 0; i < imva_mbr.length; i++) {
                                imva_mbr[i].setEnabled(false);
                            }
                            vb.cancel();
                            dcsTimWin();
                        }
                    }
                }
            } else {
                btn_bas_ht.setText("");
            }
        }
    };

    /**
     * Main-thread side of WTime: each tick while waiting clears b_time and the button text; at 0
     * waiting stops and dcsTimWin judges the expired time.
     */
    @SuppressLint("HandlerLeak")
    private Handler wHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (b_twt) {
                b_time = false;
                btn_bas_ht.setText("");
                int i_msg = msg.getData().getInt("count");
                if (i_msg == 0) {
                    b_twt= false;
                    dcsTimWin();
                }
            }
        }
    };

    /**
     * After a received board has been narrated, the one-turn states in ia_one go back to plain
     * state 1 and state 22 becomes dead. This runs on the device that is about to move, and the
     * changes travel with its next push.
     */
    private void setReRst(){
        int[] ia_one = {17,18,19,23,27,28,30,31,32,40,41,42,46,47,48,49,51,52,53,54,57,61,62,68,69,100};
        for (int i=0;i<ia_rst.length;i++){
            for (int j=0;j<ia_one.length;j++){
                if (ia_rst[i]==ia_one[j]){
                    ia_rst[i]=1;
                }
            }
            if (ia_rst[i]==22){
                ia_rst[i]=4;
            }
        }
    }

    /**
     * Taps on the turn button, player bars, message and transform panels, face choices and replay
     * controls.
     */
    private View.OnClickListener basClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_bas_ht:
                    shwBasInf();
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_bas_p1:
                    txv_bas_msg.setText(sa_inf[1]+"\nID："+sa_inf[2]+"\n"
                            +getResources().getString(R.string.lvl)+"："+sa_inf[3]+"\n"
                            +getResources().getString(R.string.wis)+"："+sa_inf[4]);
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_bas_p2:
                    txv_bas_msg.setText(sa_inf[7]+"\nID："+sa_inf[8]+"\n"
                            +getResources().getString(R.string.lvl)+"："+sa_inf[9]+"\n"
                            +getResources().getString(R.string.wis)+"："+sa_inf[10]);
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                // Cancels a pending transform: doOneA3e restores the previous state and face, then
                // the selection is dropped with no turn used.
                case R.id.rl_bas_chg:
                    rl_bas_chg.setVisibility(View.GONE);
                    imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#8888FF88"));
                    doOneA3e(i_act);
                    doActCnl();
                    i_oneDo = -1;
                    break;
                // After the result (i_winner -1), closing the message leaves the match.
                case R.id.rl_bas_msg:
                    rl_bas_msg.setVisibility(View.GONE);
                    if (i_winner==-1){
                        doFinish();
                    }
                    break;
                // Face choice on the transform panel; doOneA36 adds the chosen offset to the state
                // and ends the turn.
                case R.id.imv_bas_a2:
                    doOneA36(2);
                    break;
                case R.id.imv_bas_a3:
                    doOneA36(3);
                    break;
                case R.id.imv_bas_a7:
                    doOneA36(7);
                    break;
                // Leaving replay without using it: the latest board is reloaded from al_mp because
                // steClick overwrote the arrays, and resetting i_tolDo first means the replay tool
                // is not charged.
                case R.id.imv_100_cns:
                    if (i_act>-1) b_one[i_act]=false;
                    rl_gam_100.setVisibility(View.GONE);
                    doActCnl();
                    i_oneDo = -1;
                    i_tolDo = -1;
                    FunSet.getMapInf(al_mp.get(al_mp.size()-1), ia_rdm, ia_rst, ia_mst);
                    setChg();
                    break;

                // Leaving replay by playing ends the turn; i_tolDo still names the replay tool's
                // slot, so setPsb spends its charge.
                case R.id.imv_100_pla:
                    setPsb(true);

                    rl_gam_100.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Puts selection, lists and every per-piece effect counter to their idle values (-1 or false);
     * al_mp is emptied too.
     */
    private void setIniPmt(){
        i_act=-1;
        i_amy=0;
        i_oneDo = -1;
        i_atk = -1;
        al_mp.clear();
        la_mov.clear();
        la_atk.clear();
        la_tem.clear();
        la_kim.clear();
        for (int i=0;i<32;i++){
            b_one[i]=false;
            ia_omg[i]=-1;
            ia_m11[i]=-1;
            ia_hid[i]=-1;
            ia_BOne[i]=-1;
            ia_chg[i]=-1;
            ia_hst[i]=-1;
        }
    }

    // Steps through the recorded turns of this game
    private View.OnClickListener steClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imv_100_fst:
                    i_stp=0;
                    break;
                case R.id.imv_100_bac:
                    if (i_stp>0){
                        i_stp-=1;
                    }
                    break;
                case R.id.imv_100_nex:
                    // This upper bound keeps i_smp inside al_mp.
                    if (i_stp<(al_mp.size()+1)/2-2){
                        i_stp+=1;
                    }
                    break;
                case R.id.imv_100_end:
                    i_stp=(al_mp.size()+1)/2-2;
                    break;
                default:
                    break;
            }
            // Index 0, the opening layout, is never shown, and a step beyond al_mp is ignored
            // without changing the board.
            int i_smp=i_stp*2+i_player;
            if (i_smp<al_mp.size()&&i_smp>0) {
                txv_100_tim.setText(Integer.toString(i_stp + 1));
                FunSet.getMapInf(al_mp.get(i_smp), ia_rdm, ia_rst, ia_mst);
                setChg();
            }
        }
    };

    /**
     * A long press on a button while a piece is selected shows its description. Skill code c maps
     * to sa_one[(c - 2) / 2], e.g. 22 to entry 10, and code 0 gives -1 and nothing. A tool slot
     * shows sa_tol[tool id] if it has charges. Returning true keeps the click from firing as well.
     */
    private View.OnLongClickListener gamLClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            for (int i =0; i<btna_tol.length; i++){
                if (btna_tol[i]==v&&i_act>-1){
                    if (i<4){
                        int id=(ia_one[0][i]-2)/2;
                        if (id>-1) {
                            String[] sa = sa_one[id].split(";");
                            txv_bas_msg.setText(sa[1]+"\n"+sa[2]);
                            rl_bas_msg.setVisibility(View.VISIBLE);
                        }
                    }else{
                        if (ia_mtol[i-4][1]>0) {
                            String[] sa = sa_tol[ia_mtol[i - 4][0]].split(";");
                            txv_bas_msg.setText(sa[0] + "\n" + sa[1]);
                            rl_bas_msg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            return true;
        }
    };

    /**
     * On finger release over any of the nine buttons the description closes; returning false lets
     * click and long-press handling go on.
     */
    private View.OnTouchListener gamTou = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = 0; i < btna_tol.length; i++) {
                    if (btna_tol[i] == v) {
                        rl_bas_msg.setVisibility(View.GONE);
                    }
                }
            }
            return false;
        }
    };

    /**
     * Taps on board cells. Skill 6 or 52 takes the cell as the centre for doOneF1a (get4Gra or
     * get8Gra cells); otherwise, with a piece selected, the cell is a move target.
     */
    private View.OnClickListener bmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < imva_map.length; i++) {
                if (imva_map[i] == v) {
                    if (i_oneDo==6){
                        doOneF1a(i,5);
                    }else{
                        if (i_oneDo==52){
                            doOneF1a(i,9);
                        }else{
                            if (i_act>-1){
                                // FunSet.doChgRdm is given the selected piece and the piece ia_mpr
                                // places on the target cell, and setAmAct moves the selected view
                                // to the cell after a short delay.
                                FunSet.doChgRdm(i_act, ia_mpr[i], ia_rdm);
                                setAmAct(i_act, i);
                                // Landing on the other side's mark kills the mover: side 2 dies on
                                // 11, side 1 on 13 unless in state 65, since && binds tighter than
                                // ||.
                                if (ia_mst[i]==11&&i_amy==2||ia_mst[i]==13&&i_amy==1&&ia_rst[i_act]!=65){
                                    doRst004(i_act);
                                }else{
                                    // Otherwise the landing cell is marked 3 for skills 8 and 54
                                    // and for any non-plain state, and 1 for a plain move.
                                    if (i_oneDo==8||i_oneDo==54){
                                        setEndMst(i, 3);
                                    }else{
                                        if (ia_rst[i_act]==1){
                                            setEndMst(i, 1);
                                        }else{
                                            setEndMst(i, 3);
                                        }
                                    }
                                }

                                // States 10, 55 and 56 end as soon as the piece moves.
                                if (ia_rst[i_act]==10||ia_rst[i_act]==55||ia_rst[i_act]==56){
                                    doRst001(i_act);
                                }
                                setPsb(true);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Taps on pieces. In order it handles a state-65 piece with nothing selected, the tap step of
     * skills 64 and 92, selecting a piece, re-tapping the selected piece, and acting on a target.
     */
    private View.OnClickListener brClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < imva_mbr.length; i++) {
                if (imva_mbr[i] == v) {
                    // An own piece in state 65 starts its action at once when nothing is selected.
                    if (ia_rst[i] == 65 && i_act==-1 && FunSet.isMyAmy(i,i_amy)){
                        doOneB7(i);
                    }else{
                        // Skills 64 and 92 (tools 12 and 16): tapping an own piece clears state-50
                        // effects in its get4Gra or get2Ste cells, and tapping the selected piece
                        // cancels.
                        if (i_oneDo == 64 && FunSet.isMyAmy(i,i_amy)) {
                            doOneA25(FunSet.get4Gra(ia_rdm[i]), i);
                        } else {
                            if (i_oneDo == 92 && FunSet.isMyAmy(i,i_amy)) {
                                doOneA25(FunSet.get2Ste(ia_rdm[i]), i);
                            } else {
                                // Transient marks from an earlier selection are cleared first.
                                clrMap();
                                if (i_act < 0) {
                                    // Player 1 learns its side from the first piece it taps: 0–15
                                    // give side 1, 16–31 side 2.
                                    if (i_amy == 0&&i_player == 1) {
                                        if (i<16){
                                            setAmy1Bas();
                                        }else {
                                            setAmy2Bas();
                                        }
                                    }
                                    // Pieces in state 50 cannot be selected. A state-0 piece
                                    // becomes state 1 with the opb overlay and the turn ends; an
                                    // own piece becomes i_act and its moves, targets, skills and
                                    // tools are shown.
                                    if (ia_rst[i] != 50) {
                                        if (ia_rst[i] == 0) {
                                            imva_mbr[i].setImageResource(R.drawable.opb);
                                            ia_rst[i] = 1;
                                            setEndMst(ia_rdm[i], 1);
                                            setPsb(true);
                                        } else {
                                            if (FunSet.isMyAmy(i,i_amy)) {
                                                i_act = i;
                                                // Action is built from the selected piece, the
                                                // user's sa_user[2] value and the live arrays; its
                                                // getMov, getAtk, getOne and getTool results drive
                                                // the highlights and buttons.
                                                action = new Action(i_act, Integer.parseInt(MaiSta.sa_user[2]),
                                                        sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                                                doActViw(i);
                                                ia_one = action.getOne();
                                                for (int t = 0; t < 4; t++) {
                                                    if (ia_one[0][t] != 0) {
                                                        btna_tol[t].setEnabled(true);
                                                        btna_tol[t].setBackgroundResource(ia_one[1][t]);
                                                        // The fourth skill button stays locked while the
                                                        // piece's b_one flag is set.
                                                        if (b_one[i_act]) {
                                                            btna_tol[3].setBackgroundResource(R.drawable.one_stop);
                                                            btna_tol[3].setEnabled(false);
                                                        }
                                                    }
                                                }
                                                // Tool buttons refresh without spending a charge
                                                // (i_un 0).
                                                for (int t = 4; t < 9; t++) {
                                                    setTolBg(btna_tol[t], t - 4, action.getTool(), 0);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Re-tapping the selected piece: a skill that FunSet.isCnlOne
                                    // accepts is undone (58 puts back the opb overlay, 88 hides
                                    // the dead pieces it had shown), and the one-shot flag is
                                    // cleared unless a tool started the skill. Any other started
                                    // skill ends the turn.
                                    if (i_act == i) {
                                        doActCnl();
                                        if (FunSet.isCnlOne(i_oneDo)) {
                                            if (i_oneDo == 58) {
                                                imva_mbr[i].setImageResource(R.drawable.opb);
                                            }
                                            if (i_oneDo == 88) {
                                                for (int d = 0; d < 32; d++) {
                                                    if (ia_rst[d] == 4) {
                                                        imva_mbr[d].setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                            if (i_tolDo == -1) {
                                                b_one[i] = false;
                                            }
                                            i_oneDo = -1;
                                            i_tolDo = -1;
                                        } else {
                                            if (i_oneDo > -1) {
                                                setPsb(true);
                                            }
                                        }
                                    } else {
                                        // A piece standing on a skill 6 or 52 centre cell counts
                                        // as choosing its cell.
                                        if (i_oneDo == 6) {
                                            doOneF1a(ia_rdm[i], 5);
                                        } else {
                                            if (i_oneDo == 52) {
                                                doOneF1a(ia_rdm[i], 9);
                                            } else {
                                                // Target in state 0: an own piece becomes state 1
                                                // unless the attacker is in state 22. Otherwise it
                                                // is a fight, won if the target's letter is in
                                                // getSaWin for the attacker's or the attacker is in
                                                // state 65; a lost fight still sets the target to
                                                // state 1.
                                                if (ia_rst[i] == 0) {
                                                    if (FunSet.isMyAmy(i,i_amy)&&ia_rst[i_act]!=22) {
                                                        imva_mbr[i].setImageResource(R.drawable.opb);
                                                        ia_rst[i] = 1;
                                                        setEndMst(ia_rdm[i], 1);
                                                        i_atk = -1;
                                                        // Under skill 86, changing an own piece frees the
                                                        // fourth button for the attacker again.
                                                        if (i_oneDo == 86) {
                                                            b_one[i_act]=false;
                                                        }
                                                    } else {
                                                        String[] sa_win = FunSet.getSaWin(sa_mbr[i_act]);
                                                        boolean b_win = false;
                                                        for (int t = 0; t < sa_win.length; t++) {
                                                            if (sa_mbr[i].equals(sa_win[t])||ia_rst[i_act]==65) {
                                                                b_win = true;
                                                            }
                                                        }
                                                        if (b_win) {
                                                            setActFin(i, true);
                                                        } else {
                                                            ia_rst[i] = 1;
                                                            imva_mbr[i].setImageResource(R.drawable.opb);
                                                            setActFin(i, false);
                                                        }
                                                    }
                                                }else{
                                                    // A target past state 0 goes to setActFin with b_win
                                                    // true; doAtkWin recomputes it only when either
                                                    // piece is transformed.
                                                    setActFin(i, true);
                                                }

                                                // Chains: states 31 and 32 recompute targets from
                                                // the new cell and use up i_atk, and i_oneDo 0 keeps
                                                // later taps on this path; the turn ends when no
                                                // target remains or the chain is spent. Skills 8 and
                                                // 54 wait for a cell tap instead.
                                                if (i_atk > 0) {
                                                    if (ia_rst[i_act] == 31 || ia_rst[i_act] == 32) {
                                                        if (ia_rst[i_act] == 31) {
                                                            setAtk();
                                                        } else {
                                                            if (ia_rst[i_act] == 32) {
                                                                setEOne();
                                                            }
                                                        }
                                                        i_atk--;
                                                        i_oneDo = 0;
                                                        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
                                                        if (la_atk.size() == 0) {
                                                            setPsb(true);
                                                        }
                                                    } else {
                                                        setPsb(true);
                                                    }
                                                } else {
                                                    if (i_oneDo != 8 && i_oneDo != 54) {
                                                        setPsb(true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Skill and tool buttons act only with a piece selected and no skill running.
     */
    private View.OnClickListener btClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (i_act > -1 && i_oneDo == -1) {
                switch (v.getId()) {
                    case R.id.btn_bas_o0:
                        swhOne(ia_one[0][0], i_act);
                        break;
                    case R.id.btn_bas_o1:
                        swhOne(ia_one[0][1], i_act);
                        break;
                    case R.id.btn_bas_o2:
                        swhOne(ia_one[0][2], i_act);
                        break;
                    case R.id.btn_bas_o3:
                        // b_one is set before the skill starts, so a cancel path has to clear it
                        // to free the button.
                        if (!b_one[i_act]) {
                            b_one[i_act] = true;
                            swhOne(ia_one[0][3], i_act);
                        }
                        break;
                    case R.id.btn_bas_t0:
                        swhTol(ia_mtol[0][0], i_act, 0);
                        break;
                    case R.id.btn_bas_t1:
                        swhTol(ia_mtol[1][0], i_act, 1);
                        break;
                    case R.id.btn_bas_t2:
                        swhTol(ia_mtol[2][0], i_act, 2);
                        break;
                    case R.id.btn_bas_t3:
                        swhTol(ia_mtol[3][0], i_act, 3);
                        break;
                    case R.id.btn_bas_t4:
                        swhTol(ia_mtol[4][0], i_act, 4);
                        break;
                    default:
                        break;
                }
                // Once a skill is running, every button shows the stop face and its count is
                // hidden.
                if (i_oneDo > -1) {
                    for (int i = 0; i < btna_tol.length; i++) {
                        btna_tol[i].setBackgroundResource(R.drawable.one_stop);
                        btna_tol[i].setText("");
                    }
                }
            }
        }
    };

    /**
     * Resolves a tap on target piece id by the selected piece. It checks, in order: the target in
     * state 20 or 21, the attacker in state 22 or 33, the running skill, a side mark on the
     * target's cell, and finally a normal fight through doAtkWin.
     */
    private void setActFin(int id,boolean b_win){
        // Target in state 20: attacker and target both die and the target's cell is marked 2.
        if (ia_rst[id]==20){
            ArrayList<Integer> la_atk=new ArrayList<>();
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],la_atk);
        }else{
            // Target in state 21: the get4Gra cells around it die as well, after FunSet.isNoM12
            // filters them by cell mark.
            if (ia_rst[id]==21){
                ArrayList<Integer> la_atk=new ArrayList<>();
                la_atk = FunSet.get4Gra(ia_rdm[id]);
                la_atk.add(ia_rdm[id]);
                la_atk.add(ia_rdm[i_act]);
                doAllDie(ia_rdm[id], FunSet.isNoM12(la_atk, ia_mst));
            }else{
                // Attacker in state 22 takes the get8Gra cells along; doAllDie also marks the
                // attacker dead, so its state 22 and its cell mark 3 are set back afterwards.
                if (ia_rst[i_act]==22){
                    ArrayList<Integer> la_atk=new ArrayList<>();
                    la_atk = FunSet.get8Gra(ia_rdm[id]);
                    la_atk.add(ia_rdm[id]);
                    la_atk.add(ia_rdm[i_act]);
                    doAllDie(ia_rdm[id], FunSet.isNoM12(la_atk, ia_mst));
                    ia_rst[i_act]=22;
                    ia_mst[ia_rdm[i_act]]=3;
                }else{
                    // Attacker in state 33 sets ia_hst on the target (5 for skill 30, 3 for skill
                    // 4) instead of fighting; setChg shows such opponent pieces while the count
                    // stays above 0.
                    if (ia_rst[i_act]==33) {
                        if (i_oneDo == 30) {
                            ia_hst[id] = 5;
                        }else{
                            if (i_oneDo ==4) {
                                ia_hst[id] = 3;
                            } else {
                                doAtkWin(id, b_win);
                            }
                        }
                    }else{
                        // Skill 8: the chosen own piece becomes the selected piece and its get3Ste
                        // move cells are offered; bmClick completes the move.
                        if(i_oneDo == 8){
                            imva_mbr[i_act].setEnabled(false);
                            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
                            i_act = id;
                            doOneWay(true,i_act);
                            for (int j = 0; j < la_mov.size(); j++) {
                                imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                                imva_map[la_mov.get(j)].setEnabled(true);
                            }
                        }else{
                            // Skill 54: likewise, but only get3Ste cells holding a dead piece are
                            // offered.
                            if(i_oneDo == 54){
                                imva_mbr[i_act].setEnabled(false);
                                imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
                                i_act = id;
                                la_mov = FunSet.get3Ste(ia_rdm[i_act]);
                                for (int j = 0; j < la_mov.size(); j++) {
                                    if (ia_rst[ia_mpr[la_mov.get(j)]] == 4) {
                                        imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                                        imva_map[la_mov.get(j)].setEnabled(true);
                                    }
                                }
                            }else{
                                // Skill 86 settles the pieces on Dd.getD7Atk cells before the main
                                // fight.
                                if (i_oneDo ==86) {
                                    doOneD7Atk(id, b_win);
                                }else {
                                    // Skills 14 and 66 put the target in state 50; 66 does the
                                    // same to get4Gra pieces that isCanAtk allows and that are not
                                    // in state 0.
                                    if (i_oneDo == 14 || i_oneDo == 66) {
                                        ia_rst[id] = 50;
                                        if (i_oneDo == 66) {
                                            la_tem=FunSet.get4Gra(ia_rdm[id]);
                                            for (int i=0;i<la_tem.size();i++){
                                                if (FunSet.isCanAtk(i_act,ia_mpr[la_tem.get(i)],true,true,
                                                        sa_mbr,ia_rst,ia_rdm,ia_mst)&&ia_rst[ia_mpr[la_tem.get(i)]]!=0){
                                                    ia_rst[ia_mpr[la_tem.get(i)]]=50;
                                                }
                                            }
                                        }
                                        setEndMst(ia_rdm[i_act], 3);
                                    }else {
                                        // Skill 88 brings the target back as state 0 and clears
                                        // its one-shot flag.
                                        if (i_oneDo ==88) {
                                            ia_rst[id] = 0;
                                            imva_mbr[id].setVisibility(View.VISIBLE);
                                            imva_mbr[id].setImageResource(R.drawable.c0);
                                            b_one[id]=false;
                                        }else {
                                            // Skill 98 kills the target outright and marks its
                                            // cell 4.
                                            if (i_oneDo ==98) {
                                                imva_mbr[id].setVisibility(View.GONE);
                                                ia_rst[id] = 4;
                                                setEndMst(ia_rdm[id],4);
                                                imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
                                            }else {
                                                // Target on an 11 cell, or on a 13 cell while the
                                                // attacker is not in state 65: both pieces die.
                                                if (ia_mst[ia_rdm[id]] == 11 || (ia_mst[ia_rdm[id]] == 13 && ia_rst[i_act]!=65)) {
                                                    ArrayList<Integer> la_atk = new ArrayList<>();
                                                    la_atk.add(ia_rdm[id]);
                                                    la_atk.add(ia_rdm[i_act]);
                                                    doAllDie(ia_rdm[id], la_atk);
                                                } else {
                                                    // Skills 42 and 72 walk along the direction of the
                                                    // tap; the offset is the target's cell minus the
                                                    // attacker's.
                                                    if (i_oneDo ==42) {
                                                        doOneD3k(ia_rdm[id] - ia_rdm[i_act]);
                                                    } else {
                                                        if (i_oneDo ==72) {
                                                            doOneD3k(ia_rdm[id] - ia_rdm[i_act]);
                                                        } else {
                                                            // Attacker in state 64 against the index-0 piece of
                                                            // either half: both die; other targets fight
                                                            // normally.
                                                            if (ia_rst[i_act] == 64) {
                                                                if (id == 0 || id == 16) {
                                                                    ArrayList<Integer> la_atk = new ArrayList<>();
                                                                    la_atk.add(ia_rdm[id]);
                                                                    la_atk.add(ia_rdm[i_act]);
                                                                    doAllDie(ia_rdm[id], la_atk);
                                                                } else {
                                                                    doAtkWin(id, b_win);
                                                                }
                                                            }else{
                                                                // Skills 26 and 62 leave the attacker in state 46 or
                                                                // 47 before the fight.
                                                                if (i_oneDo==26){
                                                                    ia_rst[i_act]=46;
                                                                }else{
                                                                    if (i_oneDo==62){
                                                                        ia_rst[i_act]=47;
                                                                    }
                                                                }
                                                                doAtkWin(id, b_win);
                                                            }

                                                        }
                                                    }
                                                }

                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Settles one fight. If either piece is transformed (state above 69), the target is first set
     * to state 1 and the result is recomputed from the two letters. The winner ends up on the
     * target's cell and the loser dies, and la_kim gets the surviving piece's cell, which is
     * marked 2.
     */
    private void doAtkWin(int id,boolean b_win){
        if (ia_rst[id]>69||ia_rst[i_act]>69){
            b_win=false;
            doRst001(id);
            String[] sa_win = FunSet.getSaWin(sa_mbr[i_act]);
            for (int i=0;i<sa_win.length;i++){
                if (sa_win[i].equals(sa_mbr[id])){
                    b_win = true;
                }
            }
        }
        // These attacker states end with the fight and drop to 1 first.
        if (ia_rst[i_act]==2||ia_rst[i_act]==10||ia_rst[i_act]==13||ia_rst[i_act]==60||
                ia_rst[i_act]==55||ia_rst[i_act]==56){
            doRst001(i_act);
        }
        if (b_win) {
            FunSet.doChgRdm(i_act, id, ia_rdm);
            // States 31 and 32 move the view at once, before the follow-up highlights; other
            // states move it after setAmAct's delay.
            if (ia_rst[i_act]==31||ia_rst[i_act]==32){
                FunSet.setLayout(imva_mbr[i_act], FunSet.getBmXY(ia_rdm[i_act], i_mw, i_mh));
            }else{
                setAmAct(i_act,ia_rdm[i_act]);
            }

            ia_rst[id] = 4;
            imva_mbr[id].setVisibility(View.GONE);
            la_kim.add(ia_rdm[i_act]);
        } else {
            ia_rst[i_act] = 4;
            imva_mbr[i_act].setVisibility(View.GONE);
            la_kim.add(ia_rdm[id]);
        }
        // la_kim is non-empty here, since both branches just added to it.
        setEndMst(la_kim.get(la_kim.size() - 1), 2);

    }

    /**
     * Kills the piece on each listed cell and marks those cells 4, then marks i_pst 2; if i_pst is
     * also in the list, the later mark 2 stays.
     */
    private void doAllDie(int i_pst,ArrayList<Integer> al_mj){
        clrMap();
        for (int i = 0; i < al_mj.size(); i++) {
            ia_rst[ia_mpr[al_mj.get(i)]] = 4;
            imva_mbr[ia_mpr[al_mj.get(i)]].setVisibility(View.GONE);
            ia_mst[al_mj.get(i)] = 4;
            imva_map[al_mj.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
        }
        ia_mst[i_pst] = 2;
        imva_map[i_pst].setBackgroundColor(Color.parseColor("#88FF8888"));
    }

    /**
     * Marks 0–4 are turn highlights and are cleared; marks 11, 12 and 13 survive, and so do any
     * other marks of 10 or more.
     */
    private void clrMap(){
        for (int i=0;i<ia_mst.length;i++){
            if (ia_mst[i]<10){
                ia_mst[i]=0;
                imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * The target position is computed now and applied to the view 168 ms later on the main thread.
     */
    private void setAmAct (int id, int i_lct){
        final int[] ia_lct =FunSet.getBmXY(i_lct, i_mw, i_mh);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FunSet.setLayout(imva_mbr[id], ia_lct);
            }
        }, 168);
    }

    /**
     * The state's offset within its band of six picks the face: 0, 1 and 2 give ia_mbr 1, 3 and 12
     * (a2, a3, a7), and 3, 4 and 5 give ia_mbr 17, 20 and 30 (b2, b3, b7). E.g. 74 and 92 both
     * show b3.
     */
    private void chgFac(int id,int i_rst) {
        if (i_rst == 70 || i_rst == 76 || i_rst == 82 || i_rst == 88 || i_rst == 94) {
            imva_mbr[id].setBackgroundResource(ia_mbr[1]);
        } else if (i_rst == 71 || i_rst == 77 || i_rst == 83 || i_rst == 89 || i_rst == 95) {
            imva_mbr[id].setBackgroundResource(ia_mbr[3]);
        } else {
            if (i_rst == 72 || i_rst == 78 || i_rst == 84 || i_rst == 90 || i_rst == 96) {
                imva_mbr[id].setBackgroundResource(ia_mbr[12]);
            } else {
                if (i_rst == 73 || i_rst == 79 || i_rst == 85 || i_rst == 91 || i_rst == 97) {
                    imva_mbr[id].setBackgroundResource(ia_mbr[17]);
                } else {
                    if (i_rst == 74 || i_rst == 80 || i_rst == 86 || i_rst == 92 || i_rst == 98) {
                        imva_mbr[id].setBackgroundResource(ia_mbr[20]);
                    } else {
                        if (i_rst == 75 || i_rst == 81 || i_rst == 87 || i_rst == 93 || i_rst == 99) {
                            imva_mbr[id].setBackgroundResource(ia_mbr[30]);
                        }
                    }
                }
            }
        }
    }

    /**
     * State 1, visible, opb overlay and the piece's own face; used when an effect ends or a piece
     * is exposed.
     */
    private void doRst001(int id) {
        ia_rst[id] = 1;
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.opb);
        imva_mbr[id].setBackgroundResource(ia_mbr[id]);
    }

    /**
     * Own pieces stay visible and translucent with the c2 overlay; an opponent's view is hidden
     * and its cell tint cleared.
     */
    private void doRst002(int id) {
        if (FunSet.isMyAmy(id,i_amy)) {
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setAlpha(168);
        } else {
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setVisibility(View.GONE);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    // Counts down an effect during own turns; true once the counter has run out
    private boolean isOneEnd(int id,int I_cnt,int[] ia){
        boolean b_end=false;
        // Counters move only while this device has the command. A counter below 0 starts at I_cnt;
        // each later call decrements it, and the call that finds 0 returns true and leaves -1.
        // With I_cnt 3 that is the fifth call, and setChg calls it at both the start and the end
        // of an own turn.
        if (FunSet.isMyCmd(i_player,b_pl1)){
            if (ia[id]<0){
                ia[id] = I_cnt;
            }else{
                if (ia[id]==0){
                    b_end = true;
                }
                ia[id]--;
            }
        }
        return b_end;
    }

    /**
     * Dead: state 4 and cell mark 4. The dead piece keeps its cell, and the code counts a cell
     * whose piece is in state 4 as free.
     */
    private void doRst004(int id) {
        ia_rst[id] = 4;
        ia_mst[ia_rdm[id]] = 4;
        imva_mbr[id].setVisibility(View.GONE);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#88FF88FF"));
    }

    /**
     * Draws state 50 translucent with the c3 overlay; the state itself is set elsewhere.
     */
    private void doRst050(int id) {
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.c3);
        imva_mbr[id].setAlpha(168);
    }

    /**
     * Maps a tool id to the skill it runs. Tools that setTolBg charges here spend one use at once;
     * the others set i_tolDo so setPsb charges them only when the turn ends.
     */
    private void swhTol(int i_tol, int i_ac, int id) {
        switch (i_tol) {
            case 0:
                swhOne(1, i_ac);
                setTolBg(btna_tol[id + 4], id, action.getTool(), 1);
                break;
            case 1:
                swhOne(2, i_ac);
                setTolBg(btna_tol[id + 4], id, action.getTool(), 1);
                break;
            case 2:
                swhOne(10, i_ac);
                setTolBg(btna_tol[id + 4], id, action.getTool(), 1);
                // Tool 2 replaces the state 11 that skill 10 set with 18.
                ia_rst[i_ac] = 18;
                break;
            case 3:
                swhOne(12, i_ac);
                i_tolDo = id;
                break;
            case 4:
                swhOne(8, i_ac);
                i_tolDo = id;
                break;
            case 5:
                swhOne(6, i_ac);
                i_tolDo = id;
                break;
            case 6:
                swhOne(16, i_ac);
                setTolBg(btna_tol[id + 4], id, action.getTool(), 1);
                break;
            case 7:
                swhOne(14, i_ac);
                i_tolDo = id;
                break;
            case 8:
                swhOne(32, i_ac);
                setTolBg(btna_tol[id + 4], id, action.getTool(), 1);
                break;
            case 9:
                swhOne(33, i_ac);
                setTolBg(btna_tol[id + 4], id, action.getTool(), 1);
                break;
            case 10:
                swhOne(52, i_ac);
                i_tolDo = id;
                break;
            case 11:
                swhOne(68, i_ac);
                setTolBg(btna_tol[id + 4], id, action.getTool(), 1);
                break;
            case 12:
                swhOne(64, i_ac);
                i_tolDo = id;
                break;
            case 13:
                swhOne(66, i_ac);
                i_tolDo = id;
                break;
            case 14:
                swhOne(74, i_ac);
                setTolBg(btna_tol[id + 4], id, action.getTool(), 1);
                break;
            case 15:
                swhOne(56, i_ac);
                setTolBg(btna_tol[id + 4], id, action.getTool(), 1);
                break;
            case 16:
                swhOne(92, i_ac);
                i_tolDo = id;
                break;
            case 17:
                swhOne(88, i_ac);
                i_tolDo = id;
                break;
            case 18:
                swhOne(98, i_ac);
                i_tolDo = id;
                break;
            case 19:
                swhOne(94, i_ac);
                i_tolDo = id;
                break;
            case 20:
                swhOne(101, i_ac);
                i_tolDo = id;
                break;
            default:
                break;
        }
    }

    /**
     * Stores the code in i_oneDo, then starts it. Most handlers set a state and highlight targets;
     * some end the turn themselves, and doOneTol0 puts i_oneDo back to -1.
     */
    private void swhOne(int i_one,int i_ac){
        i_oneDo=i_one;
        switch (i_one){
            case 1:
                doOneTol0();
                break;
            case 2:
                doOneG1();
                break;
            case 4:
                doOneE1();
                break;
            case 6:
                doOneF1(i_ac);
                break;
            case 8:
                doOneD1();
                break;
            case 10:
                doOneG2(i_ac);
                break;
            case 12:
                doOneE2();
                break;
            case 14:
                doOneC1();
                break;
            case 16:
                doOneB1(i_ac);
                break;
            case 18:
                doOneG3();
                break;
            case 20:
                doOneE3();
                break;
            case 22:
                doOneA1();
                break;
            case 24:
                doOneF2();
                break;
            case 26:
                doOneD2();
                break;
            case 28:
                doOneG4();
                break;
            case 30:
                doOneE4();
                break;
            case 32:
                doOneC2();
                break;
            case 33:
                doOneTol9();
                break;
            case 34:
                doOneB2();
                break;
            case 36:
                doOneG5(i_ac);
                break;
            case 38:
                doOneE5();
                break;
            case 40:
                doOneF3();
                break;
            case 42:
                doOneD3();
                break;
            case 44:
                doOneG6();
                break;
            case 46:
                doOneE6();
                break;
            case 48:
                doOneC3();
                break;
            case 50:
                doOneB3();
                break;
            case 52:
                doOneF4(i_ac);
                break;
            case 54:
                doOneD4();
                break;
            case 56:
                doOneG7();
                break;
            case 58:
                doOneE7();
                break;
            case 60:
                doOneF5();
                break;
            case 62:
                doOneD5();
                break;
            case 64:
                doOneA2();
                break;
            case 66:
                doOneC4();
                break;
            case 68:
                doOneB4();
                break;
            case 70:
                doOneF6();
                break;
            case 72:
                doOneD6();
                break;
            case 74:
                doOneC5();
                break;
            case 76:
                doOneB5();
                break;
            case 78:
                doOneA3(i_ac);
                break;
            case 80:
                doOneC6();
                break;
            case 82:
                doOneB6();
                break;
            case 84:
                doOneA4();
                break;
            case 86:
                doOneD7();
                break;
            case 88:
                doOneC7();
                break;
            case 90:
                doOneB7(i_act);
                break;
            case 92:
                doOneA5();
                break;
            case 94:
                doOneF7(i_ac);
                break;
            case 96:
                doOneA6(i_ac);
                break;
            case 98:
                doOneA7();
                break;
            case 101:
                doOne101();
                break;
            default:
                break;
        }
    }

    /**
     * Drops the selection: all pieces and cells are enabled and untinted, the lists emptied and
     * the buttons reset. i_oneDo and i_tolDo are left to the caller.
     */
    private void doActCnl(){
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(true);
            imva_map[o].setEnabled(true);
            imva_map[o].setBackgroundColor(Color.parseColor("#00000000"));
        }
        la_atk.clear();
        la_mov.clear();
        la_tem.clear();
        la_kim.clear();
        i_act = -1;
        for (int t = 0; t < btna_tol.length; t++) {
            btna_tol[t].setText("");
            btna_tol[t].setBackgroundResource(R.drawable.one_na);
        }
    }

    /**
     * Shows the last board summary under the tool's title.
     */
    private void doOneTol0() {
        rl_bas_msg.setVisibility(View.VISIBLE);
        txv_bas_msg.setText(Html.fromHtml("<h3>"+sa_tol[0].substring(0,4)+"</h3>"+s_msg));
        // Reset so the selection stays usable after the summary.
        i_oneDo = -1;
        sound.playSound(R.raw.m0);
    }
    /**
     * State 17, and the cells in la_mov are marked 1.
     */
    private void doOneTol9() {
        ia_rst[i_act] = 17;
        for (int i = 0; i < la_mov.size(); i++) {
            ia_mst[la_mov.get(i)] = 1;
            imva_map[la_mov.get(i)].setBackgroundColor(Color.parseColor("#88CCFF88"));
        }
    }


    /**
     * Opens replay; all board input stays disabled until the panel closes.
     */
    private void doOne101() {
        clrMap();
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        rl_gam_100.setVisibility(View.VISIBLE);
        // Starts at the latest step number; steClick checks each later index against al_mp.
        i_stp=(al_mp.size()+1)/2;
        txv_100_tim.setText(Integer.toString(i_stp));
    }

    /**
     * Band 70–75 moves to 76–81 and any other state becomes 60; ia_hid is preset to 5 for setChg's
     * countdown.
     */
    private void doOneA1() {
        if (ia_rst[i_act] > 69 && ia_rst[i_act] < 76) {
            ia_rst[i_act] = ia_rst[i_act] + 6;
        } else {
            ia_rst[i_act] = 60;
        }
        imva_mbr[i_act].setAlpha(168);
        ia_hid[i_act] = 5;
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    /**
     * State 68; own pieces with a running ia_omg counter become tappable for skill 64.
     */
    private void doOneA2() {
        ia_rst[i_act] = 68;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < ia_omg.length; i++) {
            if (ia_omg[i] > -1&&FunSet.isMyAmy(i,i_amy)) {
                imva_mbr[i].setEnabled(true);
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
            }
        }
    }
    /**
     * Tapping the selected piece cancels. Otherwise the tapped piece's cell is added to the area,
     * and each living piece there with an ia_omg counter loses it, returns to state 1 and has its
     * cell marked 3; then the turn ends.
     */
    private void doOneA25(ArrayList<Integer> al,int id) {
        if (id == i_act) {
            doActCnl();
            i_oneDo = -1;
        } else {
            al.add(ia_rdm[id]);
            for (int i = 0; i < al.size(); i++) {
                if (ia_omg[ia_mpr[al.get(i)]] > -1 && ia_rst[ia_mpr[al.get(i)]] != 4) {
                    ia_omg[ia_mpr[al.get(i)]] = -1;
                    ia_rst[ia_mpr[al.get(i)]] = 1;
                    imva_mbr[ia_mpr[al.get(i)]].setImageResource(R.drawable.opb);
                    imva_map[al.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
                    ia_mst[al.get(i)] = 3;
                }
            }
            setPsb(true);
        }
    }
    /**
     * Ends a transform: band 76–81 returns to 60, 82–87 to 2 and anything else to 1; the timer is
     * reset and the face restored.
     */
    private void doOneA3e(int i_ac) {
        if (ia_rst[i_ac] >= 76 && ia_rst[i_ac] < 82) {
            ia_rst[i_ac] = 60;
        } else{
            if (ia_rst[i_ac] >= 82 && ia_rst[i_ac] < 88) {
                ia_rst[i_ac] = 2;
            } else {
                ia_rst[i_ac] = 1;
            }
        }
        ia_chg[i_ac] = -1;
        imva_mbr[i_ac].setBackgroundResource(ia_mbr[i_ac]);
    }

    /**
     * Face choices for the transform panel, one row for each half; doOneA3 and doOneA6 switch to
     * row 1 only for piece 16.
     */
    private int[][] ia_cf= {{R.drawable.a2,R.drawable.a3,R.drawable.a7},{R.drawable.b2,R.drawable.b3,R.drawable
            .b7}};
    /**
     * Opens a transform band from the current state: 60 → 76, 2 → 82, otherwise 70. doOneA36 adds
     * the face offset when a face is tapped, and rl_bas_chg cancels.
     */
    private void doOneA3(int i_ac){
        if (ia_rst[i_ac] == 60) {
            ia_rst[i_ac] = 76;
        }else{
            if (ia_rst[i_ac] == 2){
                ia_rst[i_ac] = 82;
            }else{
                ia_rst[i_ac] = 70;
            }
        }

        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
        rl_bas_chg.setVisibility(View.VISIBLE);
        if (i_ac==16){
            imv_bas_a2.setImageResource(ia_cf[1][0]);
            imv_bas_a3.setImageResource(ia_cf[1][1]);
            imv_bas_a7.setImageResource(ia_cf[1][2]);
        }
    }

    /**
     * Side 1 adds 0, 1 or 2 for faces 2, 3 or 7, and side 2 adds 3, 4 or 5; e.g. side 2 choosing
     * face 3 from 70 gives 74. Then the turn ends.
     */
    private void doOneA36(int id){
        if (i_amy==1){
            if (id==2){
                imva_mbr[i_act].setBackgroundResource(R.drawable.a2);
            }else{
                if (id==3){
                    ia_rst[i_act]=ia_rst[i_act]+1;
                    imva_mbr[i_act].setBackgroundResource(R.drawable.a3);
                }else{
                    ia_rst[i_act]=ia_rst[i_act]+2;
                    imva_mbr[i_act].setBackgroundResource(R.drawable.a7);
                }
            }
        }else{
            if (id==2){
                ia_rst[i_act]=ia_rst[i_act]+3;
                imva_mbr[i_act].setBackgroundResource(R.drawable.b2);
            }else{
                if (id==3){
                    ia_rst[i_act]=ia_rst[i_act]+4;
                    imva_mbr[i_act].setBackgroundResource(R.drawable.b3);
                }else{
                    ia_rst[i_act]=ia_rst[i_act]+5;
                    imva_mbr[i_act].setBackgroundResource(R.drawable.b7);
                }
            }
        }
        rl_bas_chg.setVisibility(View.GONE);
        setPsb(true);
    }

    /**
     * Band 70–75 moves to 82–87 (+12) and 88–93 to 94–99 (+6); anything else becomes 2. The piece
     * is drawn faded.
     */
    private void doOneA4(){
        if (ia_rst[i_act] >= 70&& ia_rst[i_act] < 76) {
            ia_rst[i_act] = ia_rst[i_act] + 12;
        }else{
            if (ia_rst[i_act] >= 88&& ia_rst[i_act] < 94) {
                ia_rst[i_act] = ia_rst[i_act] + 6;
            }else {
                ia_rst[i_act] = 2;
            }
        }
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * State 69; own pieces with a running ia_omg counter become tappable for skill 92.
     */
    private void doOneA5() {
        ia_rst[i_act] = 69;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < ia_omg.length; i++) {
            if (ia_omg[i] > -1&&FunSet.isMyAmy(i,i_amy)) {
                imva_mbr[i].setEnabled(true);
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
            }
        }
    }
    /**
     * Transform with a timer preset to 5: state 2 → 94, anything else → 88. The face panel follows
     * as in doOneA3.
     */
    private void doOneA6(int i_ac) {
        if (ia_rst[i_ac] == 2) {
            ia_rst[i_ac] = 94;
        } else {
            ia_rst[i_ac] = 88;
        }
        ia_chg[i_ac] = 5;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
        rl_bas_chg.setVisibility(View.VISIBLE);
        if (i_ac==16){
            imv_bas_a2.setImageResource(ia_cf[1][0]);
            imv_bas_a3.setImageResource(ia_cf[1][1]);
            imv_bas_a7.setImageResource(ia_cf[1][2]);
        }
    }
    /**
     * State 100; every visible attackable piece that is not in state 0, not isHid and not the
     * index-0 piece of either half is offered to skill 98.
     */
    private void doOneA7() {
        ia_rst[i_act] = 100;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (isDoAtk(i_act,i,true,true)&&ia_rst[i] != 0&&!FunSet.isHid(ia_rst[i])) {
                if (i!=0&&i!=16){
                    imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                    imva_mbr[i].setEnabled(true);
                }
            }
        }
    }

    /**
     * FunSet.isCanAtk plus the rule that the target view must be visible.
     */
    private boolean isDoAtk(int i_ac,int i_tr,boolean b_all,boolean b_eat){
        return FunSet.isCanAtk(i_ac,i_tr,b_all,b_eat,sa_mbr,ia_rst,ia_rdm,ia_mst)?imva_mbr[i_tr].getVisibility()==View.VISIBLE:false;

    }

    /**
     * State 60 drawn faded, with ia_hid preset to 5.
     */
    private void doOneB1(int i_ac) {
        ia_rst[i_ac] = 60;
        imva_mbr[i_ac].setImageResource(R.drawable.c2);
        imva_mbr[i_ac].setAlpha(168);
        ia_hid[i_ac] = 5;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    /**
     * State 61; free get4Gra cells of this side's index-0 piece (0 for side 1, 16 for side 2) are
     * offered as moves, if that piece is alive and not in state 0.
     */
    private void doOneB2() {
        ia_rst[i_act] = 61;
        setOneMap("#8888FF88", i_act);
        la_tem = new ArrayList<>();
        if (i_amy == 1) {
            if (ia_rst[0] != 0&&ia_rst[0] != 4) {
                la_tem = FunSet.get4Gra(ia_rdm[0]);
            }
        } else {
            if (ia_rst[16] != 0 &&ia_rst[16] != 4) {
                la_tem = FunSet.get4Gra(ia_rdm[16]);
            }
        }
        for (int i = 0; i < la_tem.size(); i++) {
            if (ia_rst[ia_mpr[la_tem.get(i)]] == 4) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                imva_map[la_tem.get(i)].setEnabled(true);
            }
        }
    }
    /**
     * State 63 with ia_hid preset to 5; the attack cells from the selection view are offered.
     */
    private void doOneB3() {
        ia_rst[i_act] = 63;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        ia_hid[i_act] = 5;
        setOneMap("#888888FF", i_act);
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }
    /**
     * State 2 drawn faded; no target step follows.
     */
    private void doOneB4() {
        ia_rst[i_act] = 2;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    /**
     * State 62; offers every free cell that has a living own piece, other than the mover and not
     * in state 0, at one of the FunSet.ia_4G offsets.
     */
    private void doOneB5() {
        ia_rst[i_act] = 62;
        setOneMap("#8888FF88", i_act);
        for (int i=0;i<32;i++){
            if (ia_rst[ia_mpr[i]] == 4) {
                for (int j=0;j<FunSet.ia_4G.length;j++){
                    int i_mgr=i+FunSet.ia_4G[j];
                    if (i_mgr>-1&&i_mgr<32){
                        // Keeps neighbours in the same row (column difference 1) or the same
                        // column (difference 8). E.g. cells 9 and 10 pass, but cells 7 and 8
                        // differ by 1 while their columns 7 and 0 do not, so they fail.
                        if (Math.abs(i % 8 - i_mgr % 8) == 1||Math.abs(i-i_mgr)==8) {
                            int i_tgr=ia_mpr[i_mgr];
                            if (FunSet.isMyAmy(i_tgr,i_amy) && ia_rst[i_tgr] != 4&&ia_rst[i_tgr] != 0&&i_tgr!=i_act) {
                                imva_map[i].setBackgroundColor(Color.parseColor("#88FFFF88"));
                                imva_map[i].setEnabled(true);
                            }
                        }
                    }
                }

            }
        }
    }
    /**
     * State 64 drawn faded; attackable get4Gra pieces are offered.
     */
    private void doOneB6() {
        ia_rst[i_act] = 64;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        setOneMap("#888888FF", i_act);
        for (int i_trm : FunSet.get4Gra(ia_rdm[i_act])) {
            if (isDoAtk(i_act,ia_mpr[i_trm], true, true)) {
                imva_map[i_trm].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[i_trm]].setEnabled(true);
            }
        }
    }
    /**
     * Draws state 65 with the c5 overlay; setChg calls it every redraw while the ia_BOne countdown
     * runs.
     */
    private void doOneB7Shw(int i_ac){
        ia_rst[i_ac] = 65;
        imva_mbr[i_ac].setImageResource(R.drawable.c5);
        imva_mbr[i_ac].setAlpha(168);
    }
    /**
     * Selects i_ac in state 65 and offers its get2Ste cells: attackable pieces as targets and free
     * cells as moves.
     */
    private void doOneB7(int i_ac){
        i_act=i_ac;
        doOneB7Shw(i_ac);
        setOneMap("#888888FF", i_ac);
        la_tem = FunSet.get2Ste(ia_rdm[i_ac]);
        for (int j = 0; j < la_tem.size(); j++) {
            if (isDoAtk(i_ac,ia_mpr[la_tem.get(j)],true,true)) {
                imva_map[la_tem.get(j)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(j)]].setEnabled(true);
            } else {
                if (ia_rst[ia_mpr[la_tem.get(j)]] == 4) {
                    imva_map[la_tem.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                    imva_map[la_tem.get(j)].setEnabled(true);
                }

            }
        }
    }
    /**
     * State 51, with board-wide targets.
     */
    private void doOneC1() {
        ia_rst[i_act] = 51;
        dotOneC_1_4();
    }
    /**
     * Offers every visible piece that the selected one can attack, that is not in state 0 and not
     * isHid, anywhere on the board.
     */
    private void dotOneC_1_4 (){
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (isDoAtk(i_act,i,true,true)&&ia_rst[i] != 0&&!FunSet.isHid(ia_rst[i])) {
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[i].setEnabled(true);
            }
        }
    }
    /**
     * State 53 and this side's mark (11 for side 1, 13 for side 2) on its own cell, then the turn
     * ends.
     */
    private void doOneC2() {
        ia_rst[i_act] = 53;
        if (i_amy == 1) {
            ia_mst[ia_rdm[i_act]] = 11;
        } else{
            ia_mst[ia_rdm[i_act]] = 13;
        }
        setOneMap("#AAFFAA44", i_act);
        setPsb(true);
    }
    /**
     * Marks the get8Gra or get4Gra cells 12 and clears the piece's own cell. setChg clears the 12s
     * at the start of the next redraw and calls this again while the state is 55 or 56.
     */
    private void doOneCGd(boolean b_8g,int i_ac) {
        if (b_8g){
            la_tem = FunSet.get8Gra(ia_rdm[i_ac]);
        }else{
            la_tem = FunSet.get4Gra(ia_rdm[i_ac]);
        }
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            ia_mst[la_tem.get(i)] = 12;
        }
        la_tem.clear();
        ia_mst[ia_rdm[i_ac]] = 0;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#00000000"));
    }
    /**
     * State 55 with get4Gra cells, then the turn ends.
     */
    private void doOneC3() {
        ia_rst[i_act] = 55;
        setOneMap("#888888FF", i_act);
        doOneCGd(false,i_act);
        setPsb(true);
    }
    /**
     * State 52, with board-wide targets that skill 66 turns to state 50.
     */
    private void doOneC4() {
        ia_rst[i_act] = 52;
        dotOneC_1_4();
    }
    /**
     * State 54: the own cell and its free get4Gra cells without a mark 11, 12 or 13 get this
     * side's mark, then the turn ends. The && terms group before ||, so the own cell is marked
     * even if occupied.
     */
    private void doOneC5() {
        ia_rst[i_act] = 54;
        setOneMap("#AAFFAA44", i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        la_tem.add(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            if (ia_rst[ia_mpr[la_tem.get(i)]] == 4&&ia_mst[la_tem.get(i)]!=11&&ia_mst[la_tem.get(i)]!=13
                    &&ia_mst[la_tem.get(i)]!=12||la_tem.get(i)==ia_rdm[i_act]) {
                if (i_amy == 1) {
                    ia_mst[la_tem.get(i)] = 11;
                } else {
                    ia_mst[la_tem.get(i)] = 13;
                }
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }
        }
        setPsb(true);
    }
    /**
     * State 56 with get8Gra cells, then the turn ends.
     */
    private void doOneC6() {
        ia_rst[i_act] = 56;
        setOneMap("#888888FF", i_act);
        doOneCGd(true,i_act);
        setPsb(true);
    }
    /**
     * State 57: shows this side's dead pieces, except the index-0 piece of each half and pieces on
     * 11 or 13 cells, so skill 88 can bring one back.
     */
    private void doOneC7() {
        ia_rst[i_act] = 57;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (FunSet.isMyAmy(i,i_amy)&&ia_rst[i] == 4&&i!=0&&i!=16) {
                if (ia_mst[ia_rdm[i]] != 11&&ia_mst[ia_rdm[i]] != 13) {
                    imva_mbr[i].setVisibility(View.VISIBLE);
                    imva_mbr[i].setImageResource(R.drawable.c4);
                    imva_mbr[i].setAlpha(144);
                    imva_mbr[i].setEnabled(true);
                }
            }
        }
    }
    /**
     * Offers living own get4Gra pieces not in state 0; state 48 is set after the highlight.
     */
    private void doOneD1() {
        doOneDSen();
        ia_rst[i_act] = 48;
    }
    /**
     * Shared target step for skills 8 and 54; the caller sets the state afterwards.
     */
    private void doOneDSen() {
        setOneMap("#8888FF88", i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            if (FunSet.isMyAmy(ia_mpr[la_tem.get(i)], i_amy)&&ia_rst[ia_mpr[la_tem.get(i)]] != 0&&ia_rst[ia_mpr[la_tem.get(i)]] !=4) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }
        }
    }
    /**
     * Offers Dd.getD5p cells whose piece's letter is in getSaWin for the attacker or whose piece
     * is in state 0; the state is set later by setActFin.
     */
    private void doOneD2() {
        Dd d = new Dd();
        la_tem = d.getD5p(ia_rdm[i_act], ia_rst,ia_mpr);
        setOneMap("#8888FF88", i_act);
        String[] sa_win = FunSet.getSaWin(sa_mbr[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            for (int j = 0; j < sa_win.length; j++) {
                if (sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa_win[j])||ia_rst[ia_mpr[la_tem.get(i)]]==0 ) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
            }
        }
    }
    /**
     * State 40; Dd.getD3p cells are tinted, attackable get4Gra pieces offered, and the start cell
     * opens la_kim.
     */
    private void doOneD3() {
        ia_rst[i_act] = 40;
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getD3p(ia_rdm[i_act]);
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
        }
        la_atk = FunSet.get4Gra(ia_rdm[i_act]);
        for (int k = 0; k < la_atk.size(); k++) {
            if (isDoAtk(i_act, ia_mpr[la_atk.get(k)], false, false)) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }
        }
    }
    /**
     * Walks from the attacker by i_cap, at most three passes, over cells in la_tem. A beatable
     * opponent is defeated and the next pass starts from the attacker's cell as doChgRdm leaves
     * it; a lost fight reveals the target and stops; an own piece or a 12 cell reveals and stops.
     * E.g. attacker on 10 tapping 11 sets i_cap 1.
     */
    private void doOneD3k(int i_cap) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < la_tem.size(); j++) {
                if (la_tem.get(j) == ia_rdm[i_act] + i_cap) {
                    if (ia_rst[ia_mpr[la_tem.get(j)]] != 4) {
                        if (!FunSet.isMyAmy(ia_mpr[la_tem.get(j)],i_amy)&&ia_mst[la_tem.get(j)]!=12) {
                            if (FunSet.isCanWin(sa_mbr[i_act], sa_mbr[ia_mpr[la_tem.get(j)]])) {
                                doAtkWin(ia_mpr[la_tem.get(j)], true);
                                break;
                            } else {
                                doAtkWin(ia_mpr[la_tem.get(j)], false);
                                doRst001(ia_mpr[la_tem.get(j)]);
                                i = 5;
                            }
                        }else{
                            doRst001(ia_mpr[la_tem.get(j)]);
                            i = 5;
                            break;
                        }
                    }else{
                        break;
                    }
                }
            }
        }
    }
    /**
     * Same target step as skill 8; state 49.
     */
    private void doOneD4() {
        doOneDSen();
        ia_rst[i_act] = 49;
    }
    /**
     * Offers Dd.getD5h cells by the same rule as doOneD2.
     */
    private void doOneD5() {
        Dd d = new Dd();
        la_tem = d.getD5h(ia_rdm[i_act], ia_rst,ia_mpr);
        setOneMap("#8888FF88", i_act);
        String[] sa_win = FunSet.getSaWin(sa_mbr[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            for (int j = 0; j < sa_win.length; j++) {
                if (sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa_win[j])||ia_rst[ia_mpr[la_tem.get(i)]]==0) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
            }
        }
    }
    /**
     * State 41; Dd.getD3h cells are tinted and get8Gra pieces that isDoAtk allows with b_eat true
     * are offered.
     */
    private void doOneD6() {
        ia_rst[i_act] = 41;
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getD3h(ia_rdm[i_act]);
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
        }
        la_atk = FunSet.get8Gra(ia_rdm[i_act]);
        for (int k = 0; k < la_atk.size(); k++) {
            if (isDoAtk(i_act,ia_mpr[la_atk.get(k)],false,true)) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }
        }
    }
    /**
     * State 42; every Dd.getDAll cell is tinted and attackable ones offered, with the start cell
     * opening la_kim.
     */
    private void doOneD7() {
        ia_rst[i_act] = 42;
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getDAll(ia_rdm[i_act]);
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            if(isDoAtk(i_act,ia_mpr[la_tem.get(i)],false,false)){
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }
        }
    }

    /**
     * Before the main fight, each living piece on the Dd.getD7Atk cells dies if isCanWin holds for
     * the attacker's letter and joins la_kim, or is otherwise set to state 1.
     */
    private void doOneD7Atk(int id,boolean b_win) {
        Dd d = new Dd();
        la_atk=d.getD7Atk(ia_rdm[id],ia_rdm[i_act]);
        for (int j = 0; j < la_atk.size(); j++) {
            if (ia_rst[ia_mpr[la_atk.get(j)]] != 4) {
                if (FunSet.isCanWin(sa_mbr[i_act], sa_mbr[ia_mpr[la_atk.get(j)]])) {
                        imva_map[la_atk.get(j)].setBackgroundColor(Color.parseColor("#88FF88FF"));
                        ia_rst[ia_mpr[la_atk.get(j)]] = 4;
                        imva_mbr[ia_mpr[la_atk.get(j)]].setVisibility(View.GONE);
                        la_kim.add(la_atk.get(j));
                } else {
                    doRst001(ia_mpr[la_atk.get(j)]);
                }
            }
        }
        doAtkWin(id, b_win);
    }

    /**
     * State 30; free cells from the get2Ste search become moves for bmClick.
     */
    private void doOneE2() {
        ia_rst[i_act] = 30;
        setOneMap("#8888FF88", i_act);
        doOneWay(false,i_act);
        for (int j = 0; j < la_mov.size(); j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }

    // Fills la_mov with reachable free cells and returns the occupied cells around the unit
    private ArrayList<Integer> doOneWay(boolean b_st3,int i_ac){
        ArrayList<Integer> la_arn= new ArrayList<>(),la_pst=new ArrayList<>(),
                la_bld=new ArrayList<>();
        // get3Ste for skills 8, 30/3-step and 32, get2Ste otherwise.
        if (b_st3){
            la_arn = FunSet.get3Ste(ia_rdm[i_ac]);
        }else{
            la_arn = FunSet.get2Ste(ia_rdm[i_ac]);
        }
        Ee e=new Ee();
        // Free cells are those whose piece is dead; all others are passed as blocked. The result
        // of e.schWay or e.sch3Way becomes la_mov, and the blocked list is returned for setEOne.
        for (int i = 0; i < la_arn.size(); i++) {
            if (ia_rst[ia_mpr[la_arn.get(i)]] == 4) {
                la_pst.add(la_arn.get(i));
            } else {
                la_bld.add(la_arn.get(i));
            }
        }
        if (b_st3) {
            la_mov = e.sch3Way(ia_rdm[i_ac], la_pst, la_bld);
        }else{
            la_mov = e.schWay(ia_rdm[i_ac], la_pst, la_bld);
        }
        return la_bld;
    }

    /**
     * Recomputes moves and targets through a new Action for the piece's current cell and offers
     * the targets.
     */
    private void setAtk(){
        setOneMap("#8888FF88", i_act);
        action = new Action(i_act, Integer.parseInt(MaiSta.sa_user[2]), sa_mbr, ia_rst, ia_rdm,
                ia_mst, ia_mpr);
        la_mov = action.getMov();
        la_atk = action.getAtk();
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }
    /**
     * State 31 with i_atk 1: brClick calls setAtk after the first fight and ends the turn after
     * the second.
     */
    private void doOneE3() {
        ia_rst[i_act] = 31;
        i_atk = 1;
        la_kim.add(ia_rdm[i_act]);
        setAtk();
    }

    /**
     * Offers visible pieces in la_tem that isCanAtk allows with b_all true and b_eat false and
     * that are not in state 0.
     */
    private void doOneEeye(){
        setOneMap("#8888FF88", i_act);
        for (int k = 0; k < la_tem.size(); k++) {
            if(FunSet.isCanAtk(i_act,ia_mpr[la_tem.get(k)],true,false,sa_mbr,ia_rst,ia_rdm,ia_mst)&&ia_rst[ia_mpr[la_tem.get(k)]] != 0){
                if (imva_mbr[ia_mpr[la_tem.get(k)]].getVisibility()==View.VISIBLE){
                    imva_map[la_tem.get(k)].setBackgroundColor(Color.parseColor("#888888FF"));
                    imva_mbr[ia_mpr[la_tem.get(k)]].setEnabled(true);
                }

            }
        }
    }

    /**
     * State 33 with get2Ste cells; a tap sets the target's ia_hst to 3.
     */
    private void doOneE1() {
        ia_rst[i_act] = 33;
        la_tem.clear();
        la_tem = FunSet.get2Ste(ia_rdm[i_act]);
        doOneEeye();
    }
    /**
     * State 33 with get3Ste cells; a tap sets the target's ia_hst to 5.
     */
    private void doOneE4() {
        ia_rst[i_act] = 33;
        la_tem.clear();
        la_tem = FunSet.get3Ste(ia_rdm[i_act]);
        doOneEeye();
    }

    /**
     * State 30; free cells from the get3Ste search become moves.
     */
    private void doOneE5() {
        ia_rst[i_act] = 30;
        setOneMap("#8888FF88", i_act);
        doOneWay(true,i_act);
        for (int j = 0; j < la_mov.size(); j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }


    /**
     * Narrows input to the selected piece: clears transient marks, tints its cell, disables
     * everything else and re-enables only the piece, so a tap on it cancels; callers then enable
     * their targets.
     */
    private void setOneMap(String s_color,int i_ac){
        clrMap();
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor(s_color));
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        imva_mbr[i_ac].setEnabled(true);
    }

    /**
     * Targets for state 32: each blocked cell within 1 or 8 of a reachable cell, or of the unit
     * itself, that isCanAtk allows. E.g. with the unit on 9, a blocked 10 is 1 away and qualifies
     * whatever is reachable.
     */
    private void setEOne() {
        ArrayList<Integer> la_bld=new ArrayList<>();
        la_bld= doOneWay(true,i_act);
        la_mov.add(ia_rdm[i_act]);
        la_atk.clear();
        for (int i = 0; i < la_bld.size(); i++) {
            for(int j=0;j<la_mov.size();j++){
                // A reachable cell at an Ee.ia_8et offset from the unit gets distance 0 and does
                // not count.
                int i_cap=Math.abs(la_bld.get(i)-la_mov.get(j));
                for (int e=0;e<Ee.ia_8et.length;e++){
                    if (la_mov.get(j)==ia_rdm[i_act]+Ee.ia_8et[e]){
                        i_cap=0;
                    }
                }
                int i_nbr= Math.abs(la_bld.get(i) - ia_rdm[i_act]);
                if(i_cap==1||i_cap==8||i_nbr==1||i_nbr==8){
                    if (FunSet.isCanAtk(i_act, ia_mpr[la_bld.get(i)], false, false, sa_mbr, ia_rst, ia_rdm, ia_mst)) {
                        la_atk.add(la_bld.get(i));
                    }
                }
            }
        }
        setOneMap("#8888FF88", i_act);
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }

    /**
     * State 31 with i_atk 2: two follow-up attacks before the turn ends.
     */
    private void doOneE6() {
        ia_rst[i_act] = 31;
        i_atk = 2;
        la_kim.add(ia_rdm[i_act]);
        setAtk();
    }

    /**
     * State 32 with the c1 overlay and i_atk 2; each follow-up rebuilds targets through setEOne.
     */
    private void doOneE7() {
        ia_rst[i_act] = 32;
        imva_mbr[i_act].setImageResource(R.drawable.c1);
        imva_mbr[i_act].setAlpha(168);
        i_atk = 2;
        la_kim.add(ia_rdm[i_act]);
        setEOne();
    }

    /**
     * Skill 6 offers the same row and column as skill 52.
     */
    private void doOneF1(int i_ac){
        doOneFL(i_ac);
    }
    /**
     * Offers the piece's whole row (cell / 8) and column (cell % 8) as cells and pieces. E.g. from
     * cell 10: cells 8–15 and 2, 18, 26.
     */
    private void doOneFL(int i_ac){
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < imva_map.length; i++) {
            if (ia_rdm[i_ac] / 8 == i / 8 || ia_rdm[i_ac] % 8 == i % 8) {
                imva_map[i].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_map[i].setEnabled(true);
                imva_mbr[ia_mpr[i]].setEnabled(true);
            }
        }
    }
    /**
     * State 23; marks the centre 3 and ends the turn, which sends the board. The pieces on the
     * get4Gra or get8Gra cells and the centre are then shown translucent on this device only, with
     * their 11 or 13 cells tinted.
     */
    private void doOneF1a(int i_pst,int i_gra) {
        ia_rst[i_act] = 23;
        setEndMst(i_pst, 3);
        setPsb(true);
        ArrayList<Integer> la_OneG=new ArrayList<>();
        if (i_gra==5) {
            la_OneG = FunSet.get4Gra(i_pst);
        }else{
            if (i_gra==9) {
                la_OneG = FunSet.get8Gra(i_pst);
            }
        }
        la_OneG.add(i_pst);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)] == 11 || ia_mst[la_OneG.get(i)] == 13) {
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }
        }
    }

    /**
     * Targets from action.FcanAtk for skill 24; state 27 is set afterwards.
     */
    private void doOneF2() {
        doOneFAtk();
        ia_rst[i_act] = 27;
    }
    /**
     * Uses the Action kept from the selection, so it must follow a brClick selection.
     */
    private void doOneFAtk(){
        setOneMap("#8888FF88", i_act);
        la_atk = action.FcanAtk(i_oneDo,ia_rdm[i_act]);
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }
    /**
     * State 20 and the turn ends; an attacker on this piece dies with it in setActFin.
     */
    private void doOneF3() {
        ia_rst[i_act] = 20;
        setEndMst(ia_rdm[i_act], 3);
        setPsb(true);
    }
    /**
     * Skill 52 offers the row and column; the cell then chosen gets the get8Gra area.
     */
    private void doOneF4(int i_ac) {
        doOneFL(i_ac);
    }
    /**
     * Targets from action.FcanAtk for skill 60; state 28 is set afterwards.
     */
    private void doOneF5() {
        doOneFAtk();
        ia_rst[i_act] = 28;
    }
    /**
     * State 21 and the turn ends; an attacker takes the get4Gra pieces around it along.
     */
    private void doOneF6() {
        ia_rst[i_act] = 21;
        setEndMst(ia_rdm[i_act], 3);
        setPsb(true);
    }
    /**
     * State 22; offers la_atk from the selection view, and setActFin then takes the get8Gra pieces
     * along.
     */
    private void doOneF7(int i_ac) {
        ia_rst[i_ac] = 22;
        setOneMap("#8888FF88", i_act);
        for (int k = 0; k < la_atk.size(); k++) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }
    /**
     * State 10 drawn faded, cell marked 3 and the turn ends; moving or fighting returns it to 1.
     */
    private void doOneG1() {
        ia_rst[i_act] = 10;
        imva_mbr[i_act].setAlpha(168);
        setEndMst(ia_rdm[i_act], 3);
        setPsb(true);
    }

    /**
     * Shows a selection: disables all input, then enables the piece, its free move cells and its
     * visible targets from action.
     */
    private void doActViw(int id) {
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        imva_mbr[id].setEnabled(true);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
        la_mov = action.getMov();
        for (int j = 0; j < la_mov.size(); j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
        la_atk = action.getAtk();
        for (int k = 0; k < la_atk.size(); k++) {
            if (imva_mbr[ia_mpr[la_atk.get(k)]].getVisibility() == View.VISIBLE) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }
        }
    }

    /**
     * State 11; the piece is shown and living get4Gra pieces become visible and translucent, with
     * 11 and 13 cells tinted. setChg calls this each redraw for own pieces in state 11.
     */
    private void doOneG2(int i_ac) {
        ia_rst[i_ac] = 11;
        imva_mbr[i_ac].setVisibility(View.VISIBLE);
        imva_mbr[i_ac].setImageResource(R.drawable.opb);
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG = FunSet.get4Gra(ia_rdm[i_ac]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)] == 11 || ia_mst[la_OneG.get(i)] == 13) {
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }
        }
        // Refreshes the selection view only while a piece is selected, since setChg also calls
        // this with nothing selected.
        if (i_act>-1) {
            doActViw(i_ac);
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * State 19: own get4Gra pieces fade, opponent ones are set to state 1 with their faces shown,
     * then the cell is marked 3 and the turn ends.
     */
    private void doOneG3() {
        doRst001(i_act);
        ia_rst[i_act] = 19;
        ArrayList<Integer> la_OneG = new ArrayList<>();
        la_OneG = FunSet.get4Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)], i_amy)) {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
                } else {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setBackgroundResource(ia_mbr[ia_mpr[la_OneG.get(i)]]);
                    doRst001(ia_mpr[la_OneG.get(i)]);
                }
            }
        }
        setEndMst(ia_rdm[i_act], 3);
        setPsb(true);
    }
    
    /**
     * 12, 13 or 14 become 13, and anything else becomes 2; drawn faded.
     */
    private void doOneG4() {
        if (ia_rst[i_act] == 12 || ia_rst[i_act] == 13||ia_rst[i_act] == 14) {
            ia_rst[i_act] = 13;
        } else {
            ia_rst[i_act] = 2;
        }
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * 2, 13 or 14 become 13, and anything else becomes 12; living get4Gra pieces become visible
     * and translucent.
     */
    private void doOneG5(int i_ac) {
        if (ia_rst[i_ac] == 2 || ia_rst[i_ac] == 13||ia_rst[i_ac] == 14) {
            ia_rst[i_ac] = 13;
        } else {
            ia_rst[i_ac] = 12;
        }
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG = FunSet.get4Gra(ia_rdm[i_ac]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)] == 11 || ia_mst[la_OneG.get(i)] == 13) {
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * Same as doOneG3 over get8Gra cells.
     */
    private void doOneG6() {
        doRst001(i_act);
        ia_rst[i_act] = 19;
        ArrayList<Integer> la_OneG = new ArrayList<>();
        la_OneG = FunSet.get8Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)], i_amy)) {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
                } else {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setBackgroundResource(ia_mbr[ia_mpr[la_OneG.get(i)]]);
                    doRst001(ia_mpr[la_OneG.get(i)]);
                }
            }
        }
        setEndMst(ia_rdm[i_act], 3);
        setPsb(true);
    }

    /**
     * State 14 drawn faded; doOneG4 and doOneG5 turn it into 13.
     */
    private void doOneG7() {
        ia_rst[i_act] = 14;
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    /**
     * Shows the turn number with either a short note while this device has the command or the
     * longer text otherwise.
     */
    private void shwBasInf(){
        if (FunSet.isMyCmd(i_player, b_pl1)) {
            txv_bas_msg.setText(Html.fromHtml("<h3>"
                    +getResources().getString(R.string.tis)+" "
                    +Integer.toString((al_mp.size()+1)/2)+ " "
                    +getResources().getString(R.string.ove)+"</h3>"
                    +getResources().getString(R.string.uod)+"！"));
        }else{
            txv_bas_msg.setText(Html.fromHtml("<h3>"+getResources().getString(R.string.tis)
                    +Integer.toString((al_mp.size()+1)/2)+getResources().getString(R.string.ove)+"</h3>"
                    +getResources().getString(R.string.od1)+"<br/><br/><big>"
                    +getResources().getString(R.string.od2)+"</big><br/><b>"
                    +getResources().getString(R.string.od3)+"</b><br/><br/><big>"
                    +getResources().getString(R.string.od4)+"</big><br/>1. "
                    +getResources().getString(R.string.od5)+"<br/>2. "
                    +getResources().getString(R.string.od6)+"<br/><br/><big>"
                    +getResources().getString(R.string.od7)+"</big><br/>1. "
                    +getResources().getString(R.string.od8)+"<br/>2. "
                    +getResources().getString(R.string.od9)+"<br/>3. "
                    +getResources().getString(R.string.od10)+"<br/>"));
        }
        rl_bas_msg.setVisibility(View.VISIBLE);
    }

    /**
     * Two-stage exit: a pending first-win bonus adds 100 to sa_user[3], saves and shows it, and
     * the next call releases sound, removes the match node from Firebase and returns to MaiSta.
     */
    private void doFinish(){
        if (b_fwin){
            sound.playSound(R.raw.grs);
            String s_or=MaiSta.sa_user[3];
            MaiSta.sa_user[3]=Integer.toString(Integer.parseInt(MaiSta.sa_user[3])+100);
            sp_co.edit().putString(MainActivity.S_uid,
                    FunSet.getUidStr(MaiSta.sa_user)).commit();
            rl_bas_msg.setVisibility(View.VISIBLE);
            String s="<big>"+getResources().getString(R.string.gew)+"<font color='#FFAA00'><big><b> 100 </b></big></font>"
                    +getResources().getString(R.string.unr)+"</big><br/><br/><big>"+getResources().getString(R.string.muh)+s_or+"<br/>"
                    +getResources().getString(R.string.nuh)+MaiSta.sa_user[3]+"</big>";
            txv_bas_msg.setText(Html.fromHtml(s));
            b_fwin=false;
        }else{
            sound.recyle();
            fb_bas_map.removeValue();
            Intent intent = new Intent(MaiGam.this,MaiSta.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Back leaves the match only after the result is shown; during play it hides an open message
     * or else shows the turn information.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (i_winner==-1){
                doFinish();
            }else{
                if (rl_bas_msg.getVisibility()==View.VISIBLE){
                    rl_bas_msg.setVisibility(View.GONE);
                }else{
                    shwBasInf();
                }
            }
            return true;
        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
