/*
 * Runs one match of a 32-piece board game with hidden pieces on a 4-by-8 grid: the local player
 * moves by touch and the other side's moves are chosen by doAI. Board state lives in parallel
 * 32-slot arrays. ia_rdm gives each piece's cell and ia_mpr the reverse, ia_rst holds each piece's
 * status code and ia_mst each cell's marker. A turn ends when setPsb(true) runs, which schedules
 * setMapInf to serialise the arrays into setMap. setMap logs the snapshot in al_mp, flips b_pl1
 * and then either calls doAI or reloads the snapshot and opens the player's next turn with
 * setPsb(false). setChg redraws the board and builds the move summary after each change.
 * CountToTen and WTime feed per-turn countdowns to mHandler and wHandler until dcsTimWin or
 * dcsOveWin decides the winner and savMyWar stores the result.
 */
package com.studio.yenwu.co;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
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
import android.util.DisplayMetrics;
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
import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.studio.yenwu.game.Action;
import com.studio.yenwu.game.Dd;
import com.studio.yenwu.game.Ee;
import com.studio.yenwu.game.FunSet;
import com.studio.yenwu.game.MainActivity;
import com.studio.yenwu.game.Sound;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * The arrays below use two kinds of index. Some are indexed by piece (0–31 in sa_mbr order, pieces
 * 0–15 on one side and 16–31 on the other) and some by board cell (0–31, row = cell / 8, column =
 * cell % 8). ia_rdm and ia_mpr convert between the two, and keeping track of which index an array
 * expects is the main thing to get right when editing.
 */
public class MaiGamAi extends AppCompatActivity {

    /**
     * True while the player side is to move. setMap flips it for every snapshot after the first,
     * and FunSet.isMyCmd combines it with i_player to decide whether isOneEnd counters advance and
     * whether WTime starts.
     */
    private boolean b_pl1 = true; // is player 1
    /**
     * Piece index of the current selection, or -1. brClick sets it, and setPsb and doActCnl reset
     * it. Most skill helpers read it instead of taking a parameter, so they must only run while a
     * piece is selected.
     */
    private int i_act = -1; // last select
    /**
     * Stays 0 until a piece is tapped with nothing selected; brClick then calls setAmy1Bas for
     * pieces 0–15 or setAmy2Bas for 16–31, which store 1 or 2 here. The value is passed to every
     * FunSet.isMyAmy call in this class.
     */
    private int i_amy = 0; // enemy
    private int i_player; // me in array
    /**
     * 0 while play runs or for a draw, 1 or 2 for the winning side, and -1 after savMyWar or the
     * short-game draw message. setMap and dcsTimWin do nothing at -1, and closing the message or
     * pressing back at -1 calls doFinish.
     */
    private int i_winner = 0; // who win
    /**
     * Experience for this match, recomputed by dcsOveWin from the opponent pieces lost so far and
     * written into the result by savMyWar.
     */
    private int i_exp = 0; // use for get exp
    /**
     * Number of consecutive dcsOveWin calls in which neither death count changed. It goes back to
     * 0 on any change, and above 49 the game ends as a draw.
     */
    private int i_nt = 0;
    /**
     * Death counts seen by the previous dcsOveWin call: [0] for the opponent side, [1] for the
     * player side.
     */
    private int[] i_kd = {0, 0};
    /**
     * Holds one serialised board per setMap call. Entry 0 is the opening deal, and later entries
     * alternate between the boards after each side's move. steClick replays it, the replay cancel
     * reloads its last entry, and savMyWar stores it joined with @.
     */
    private ArrayList<String> al_mp = new ArrayList<>(); // map log
    private ArrayList<Integer> la_mov = new ArrayList<>(); // where move to
    private ArrayList<Integer> la_atk = new ArrayList<>(); // where atk to
    private ArrayList<Integer> la_tem = new ArrayList<>(); // hide which one
    /**
     * Cells along the current attack chain. setPsb(true) paints the first cell with marker 3, the
     * cells in between with 4 and the last with 2, then clears the list.
     */
    private ArrayList<Integer> la_kim = new ArrayList<>(); // kill which one
    private ArrayList<String> la_kno = new ArrayList<>(); // who kill who

    private TextView txv_100_tim;
    private RelativeLayout rl_gam_100, rl_bas_msg, rl_bas_one, rl_bas_chg, rl_bas_map;
    private LinearLayout ll_up;
    private ImageView imv_100_fst, imv_100_bac, imv_100_nex, imv_100_end,
                      imv_100_cns, imv_100_pla,
                      imv_bas_a2, imv_bas_a3,
                      imv_bas_a7, imv_bas_ob, imv_bas_tb;
    private ImageView imv_bas_m00, imv_bas_m01, imv_bas_m02, imv_bas_m03, imv_bas_m04,
                      imv_bas_m05, imv_bas_m06, imv_bas_m07, imv_bas_m08, imv_bas_m09,
                      imv_bas_m10, imv_bas_m11, imv_bas_m12, imv_bas_m13, imv_bas_m14,
                      imv_bas_m15, imv_bas_m16, imv_bas_m17, imv_bas_m18, imv_bas_m19,
                      imv_bas_m20, imv_bas_m21, imv_bas_m22, imv_bas_m23, imv_bas_m24,
                      imv_bas_m25, imv_bas_m26, imv_bas_m27, imv_bas_m28, imv_bas_m29,
                      imv_bas_m30, imv_bas_m31;
    private ImageView a01, a02, a03, a04, a05, a06, a07, a08,
                      a09, a10, a11, a12, a13, a14, a15, a16,
                      b01, b02, b03, b04, b05, b06, b07,
                      b08, b09, b10, b11, b12, b13, b14, b15, b16;
    private Button btn_bas_ht, btn_bas_p1, btn_bas_p2, btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3,
                   btn_bas_t0, btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4;
    private TextView txv_bas_msg;
    private ScrollView scv_gam_msg;
    private Animation am;
    private Action ac;
    /**
     * Each countdown loop keeps running only while its field still points to it. Assigning a new
     * thread to thr or thr_wt therefore makes the previous thread stop after its current sleep.
     */
    private Thread thr, thr_wt;
    private Sound sound;
    private Vibrator vb;
    /**
     * Preferences file SET_CO. This class reads and writes the tool list (MainActivity.S_tol), the
     * user record (MainActivity.S_uid), the match history Mwr, per-key move logs and the Fwin
     * marker in it.
     */
    private SharedPreferences sp_co;

    // board cells and their layout ids
    private ImageView[] imva_map = {imv_bas_m00, imv_bas_m01, imv_bas_m02, imv_bas_m03, imv_bas_m04,
            imv_bas_m05, imv_bas_m06, imv_bas_m07, imv_bas_m08, imv_bas_m09, imv_bas_m10,
            imv_bas_m11, imv_bas_m12, imv_bas_m13, imv_bas_m14, imv_bas_m15,
            imv_bas_m16, imv_bas_m17, imv_bas_m18, imv_bas_m19, imv_bas_m20, imv_bas_m21,
            imv_bas_m22, imv_bas_m23, imv_bas_m24, imv_bas_m25, imv_bas_m26, imv_bas_m27,
            imv_bas_m28, imv_bas_m29, imv_bas_m30, imv_bas_m31};
    /**
     * Layout ids in cell order. onCreate looks up imva_map[i] from ia_map[i], so this order
     * decides which view is board cell i.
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
     * Holds nulls when the activity object is built, because the button fields are still unset;
     * onCreate replaces every slot using ia_tol. Slots 0–3 show the selected piece's skills from
     * ia_one, and slots 4–8 show tool rows 0–4 of ia_mtol.
     */
    private Button[] btna_tol = {btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3,
            btn_bas_t0, btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4};
    private int[] ia_tol = {R.id.btn_bas_o0, R.id.btn_bas_o1, R.id.btn_bas_o2, R.id.btn_bas_o3,
            R.id.btn_bas_t0, R.id.btn_bas_t1, R.id.btn_bas_t2, R.id.btn_bas_t3, R.id.btn_bas_t4};

    /**
     * True while a player turn's countdown is live. setPsb(false) sets it and starts CountToTen.
     * setPsb(true), doAI and the zero tick clear it, after which mHandler only blanks the label.
     */
    private boolean b_time = false; // time switch
    /**
     * True while WTime counts down the opponent's turn. setMap sets it only when the command is
     * not the player's and more than one snapshot has been logged.
     */
    private boolean b_twt = false; // time write switch
    private int[] ia_time = {31, 41, 51, 61}; // countdown lengths (sec)
    /**
     * Index into ia_time, chosen in onCreate from both players' levels; higher levels give longer
     * turns.
     */
    private int i_tid = 0;
    /**
     * Next value CountToTen posts. The initializer reads ia_time[0] because i_tid is still 0 at
     * that point, and setPsb(false) reloads it from ia_time[i_tid] each turn. After the 0 tick it
     * is -1, which setPsb tests to ignore further calls.
     */
    private int i_time = ia_time[i_tid]; // time now
    /**
     * Countdown value for WTime, set to ten seconds more than the player's turn length here and
     * again in setMap before each new WTime starts.
     */
    private int i_tiwt = ia_time[i_tid] + 10;
    /**
     * Set by whichever AI step commits a move during doAI. Each later stage of doAI runs only
     * while it is still false, so later stages are skipped once one of them acts.
     */
    private boolean b_ai = false;
    /**
     * Set by savMyWar after a win whose sa_inf[0] prefix differs from the stored Fwin value.
     * doFinish then grants the 200-point bonus before leaving.
     */
    private boolean b_fwin = false;

    /**
     * Piece index → board cell. getRdmAry shuffles it in onCreate, getMapInf overwrites it from
     * each snapshot, and FunSet.doChgRdm swaps entries when pieces move or capture.
     */
    public int[] ia_rdm = new int[32]; // rand
    /**
     * Piece index → status code. setChg switches on this array to draw each piece. For example, 0
     * is drawn with the c0 cover, 1 with the opb overlay through doRst001, and 4 is hidden and
     * listed among the dead. Most other codes belong to skills in progress.
     */
    public int[] ia_rst = new int[32]; // real
    /**
     * Board cell → marker code. Values 1–4 are per-turn highlights that clrMap resets. 11 and 13
     * are side-owned terrain markers counted down through ia_m11, and 12 is cleared by the next
     * setChg.
     */
    public int[] ia_mst = new int[32]; // map state

    /**
     * Board cell → piece index, the inverse of ia_rdm. setPsb rebuilds it from ia_rdm when a turn
     * starts and when it ends.
     */
    public int[] ia_mpr = new int[32]; // point value
    /**
     * Unit letter of each piece: lowercase for pieces 0–15 and uppercase for 16–31. Each side has
     * one a, two each of b to f, and five g. Most comparisons lower-case the letter first.
     */
    public String[] sa_mbr = {"a","b","b","c","c","d","d","e","e","f","f","g","g","g","g","g",
                              "A","B","B","C","C","D","D","E","E","F","F","G","G","G","G","G"};
    /**
     * Face drawable per piece, in sa_mbr order. crtMap, doRst001 and doOneA3e use it to restore a
     * piece's own face, and chgFac borrows entries 1, 3, 12, 17, 20 and 30 as disguise faces.
     */
    private int[] ia_mbr = {R.drawable.a1,R.drawable.a2,R.drawable.a2,R.drawable.a3,R.drawable.a3,
                              R.drawable.a4,R.drawable.a4,R.drawable.a5,R.drawable.a5,R.drawable.a6,
                              R.drawable.a6,R.drawable.a7,R.drawable.a7,R.drawable.a7,R.drawable.a7,
                              R.drawable.a7,
                              R.drawable.b1,R.drawable.b2,R.drawable.b2,R.drawable.b3,R.drawable.b3,
                              R.drawable.b4,R.drawable.b4,R.drawable.b5,R.drawable.b5,R.drawable.b6,
                              R.drawable.b6,R.drawable.b7,R.drawable.b7,R.drawable.b7,R.drawable.b7,
                              R.drawable.b7};

    /**
     * Piece views. They stay null until crtMap creates them from the first snapshot; after that,
     * setChg repositions each one from ia_rdm.
     */
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07,
            a08, a09, a10, a11, a12, a13, a14, a15, a16,
            b01, b02, b03, b04, b05, b06, b07,
            b08, b09, b10, b11, b12, b13, b14, b15, b16
    };
    /**
     * Tool row (0–4) whose charge is spent when the turn ends. swhTol sets it for tools that are
     * consumed only after their action completes, and cancelling resets it to -1 before setPsb can
     * spend it.
     */
    private int i_tolDo = -1; // tool action selected
    /**
     * Skills of the selected piece, filled from Action.getOne: row 0 holds skill codes (0 = none)
     * and row 1 background drawables, with one column per skill button 0–3.
     */
    private int[][] ia_one; // my hand
    /**
     * Tool rows read from preferences: [row][0] is the tool kind and [row][1] its remaining
     * charges. setTolBg and setPsb decrement the count, and setPsb writes the array back.
     */
    private int[][] ia_mtol;
    /**
     * Cell height and width in pixels (i_mh, i_mw) and the portrait skill and tool button heights
     * (i_oh, i_th), all computed in onCreate.
     */
    private int i_mh, i_mw, i_oh, i_th;
    /**
     * sa_inf is the Intent's Game extra split on the ‡ character. Fields 1–4 are player 1's name,
     * ID, level and the value shown under R.string.wis; fields 7–10 are the same for player 2.
     * savMyWar cuts its storage keys from fields 0 and 6. sa_one and sa_tol are ;-separated
     * description records loaded from resources.
     */
    private String[] sa_one, sa_tol, sa_inf;

    /**
     * Skill code in progress, set by swhOne; -1 means none, and brClick sets 0 during a follow-up
     * attack. Board and piece taps are routed to the active skill by testing this value.
     */
    private int i_oneDo = -1; // one select do
    /**
     * Replay step shown in the replay panel; step n displays snapshot n * 2 + i_player.
     */
    private int i_stp = 0; // show step

    private boolean b_wri = false; // if write down for you

    /**
     * Set once a piece has used skill button 3, so that button shows as stopped for it. Cancelling
     * clears the flag only when no tool started the skill.
     */
    private boolean[] b_one = new boolean[32]; // view selecter point
    /**
     * Extra attacks left for the multi-attack skills: doOneE3 sets 1, and doOneE6 and doOneE7 set
     * 2. brClick decrements it after each hit.
     */
    private int i_atk = -1;
    /**
     * Counter driven by isOneEnd for status 50, where -1 means idle. doOneA25 resets it, and the
     * AI danger checks treat a value of 0 as active.
     */
    private int[] ia_omg = new int[32]; // one select gather
    /**
     * ia_m11 counts down terrain markers 11 and 13. ia_hid is set to 5 by the hiding skills and
     * counted down for statuses 60, 63 and 64; the AI treats 0 as ready to hide.
     */
    private int[] ia_m11 = new int[32], ia_hid = new int[32];
    /**
     * Counter for status 65; when isOneEnd ends it, setChg reverts the piece with doRst001.
     */
    private int[] ia_BOne = new int[32]; // one base
    /**
     * Counts down disguise statuses 70–87. doOneA6 starts it at 5, and doOneA3e resets it to -1.
     */
    private int[] ia_chg = new int[32]; // map change data
    /**
     * Number of turns an enemy stays marked. setActFin sets 3 or 5, setPsb(false) subtracts 1 at
     * every player turn, and setChg keeps status 33 only while some living enemy still has a
     * positive value.
     */
    private int[] ia_hst = new int[32]; // map select data
    /**
     * Moves the AI has made with each piece. doStp02 refuses a fourth move and resets the count,
     * and doAI resets it after a hiding move.
     */
    private int[] ia_mt = new int[32]; // map before select data
    /**
     * Move summary built by the last setChg call; doOneTol0 shows it.
     */
    private String s_msg = "";
    /**
     * Face choices for the change panel: row 0 holds lowercase faces, and row 1 holds the
     * uppercase faces that are swapped in when piece 16 opens the panel.
     */
    private int[][] ia_cf = {{R.drawable.a2, R.drawable.a3, R.drawable.a7},
            {R.drawable.b2, R.drawable.b3, R.drawable.b7}};
    /**
     * Time an ad was opened. onAdClosed adds the seconds it stayed open to i_tim, and i_ad counts
     * the closes.
     */
    private long l_time = 0;
    private int i_tim = 0;
    private int i_ad = 0;
    /**
     * Screen values refreshed by setIniPmt. The sizing in onCreate reads the matching MaiSta
     * fields instead.
     */
    private float f_scale = 1.0F;
    private int i_width = 800;
    private int i_height = 480;

    /**
     * Runs on the thread that built the activity and receives one message per second from
     * CountToTen, carrying the remaining seconds under "count". It drives the turn label, music,
     * vibration and the timeout.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i_msg = msg.getData().getInt("count");
            if (b_time) {
                b_twt = false;
                // The first two ticks show GO. With 31 seconds, counts 31 and 30 both exceed 29,
                // so 29 is the first number shown.
                if (i_msg > ia_time[i_tid]-2) {
                    btn_bas_ht.setText("GO");
                } else if (i_msg > 0) {
                    btn_bas_ht.setText(Integer.toString(i_msg));
                    // At ten seconds left the music starts; setPsb and dcsTimWin switch it off
                    // again.
                    if (i_msg == 10) {
                        sound.setMusicSt(true);
                        sound.changeAndPlayMusic();
                    }
                    // Counts 3, 2 and 1 each vibrate for half a second.
                    if (i_msg < 4){
                        vb.vibrate(500);
                    }
                } else if (i_msg == 0) {
                    btn_bas_ht.setText("0");
                    b_time = false;
                    for (int i = 0; i < imva_mbr.length; i++) {
                        imva_mbr[i].setEnabled(false);
                    }
                    vb.cancel();
                    dcsTimWin();
                }
            } else {
                // Ticks still queued after the turn ended only clear the label.
                btn_bas_ht.setText("");
            }
        }
    };
    /**
     * Receives WTime's opponent-turn ticks. While that wait is active it stops the player
     * countdown display, and when the wait reaches 0 it calls dcsTimWin, which decides from whose
     * turn it is and from the network state.
     */
    @SuppressLint("HandlerLeak")
    private Handler wHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (b_twt) {
                b_time = false;
                btn_bas_ht.setText("");
                if (msg.getData().getInt("count") == 0) {
                    b_twt = false;
                    dcsTimWin();
                }
            }
        }
    };

    /**
     * Replay controls: first, back, next and last adjust i_stp, then the matching snapshot is
     * loaded into the board arrays and drawn with setChg.
     */
    private View.OnClickListener steClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imv_100_fst:
                    i_stp = 0;
                    break;
                case R.id.imv_100_bac:
                    if (i_stp > 0) {i_stp -= 1;}
                    break;
                case R.id.imv_100_nex:
                    // The upper bound is (size + 1) / 2 - 2. With 7 snapshots it is 2, so i_smp
                    // reaches at most 2 * 2 + 1 = 5.
                    if (i_stp < (al_mp.size() + 1) / 2 - 2) {i_stp += 1;}
                    break;
                case R.id.imv_100_end:
                    i_stp = (al_mp.size() + 1) / 2 - 2;
                    break;
                default:
                    break;
            }
            // Snapshots alternate between the two sides, so the view of step n is entry n * 2 +
            // i_player; the shown step number is n + 1.
            int i_smp = i_stp * 2 + i_player;
            if (i_smp < al_mp.size() && i_smp > 0) {
                txv_100_tim.setText(Integer.toString(i_stp+1));
                FunSet.getMapInf(al_mp.get(i_smp), ia_rdm, ia_rst, ia_mst);
                setChg();
            }
        }
    };
    /**
     * Handles the player info buttons, the message and change panels, and the replay panel's play
     * and cancel icons.
     */
    private View.OnClickListener basClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_bas_p1:
                    // Shows player 1's fields 1–4 from sa_inf; btn_bas_p2 shows fields 7–10.
                    txv_bas_msg.setText(sa_inf[1] + "\nID：" + sa_inf[2] + "\n" + getResources().getString(R.string.lvl) + "：" + sa_inf[3] +
                            "\n" + getResources().getString(R.string.wis) + "：" + sa_inf[4]);
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_bas_ht:
                    shwBasInf();
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_bas_p2:
                    txv_bas_msg.setText(sa_inf[7] + "\nID：" + sa_inf[8] + "\n" + getResources().getString(R.string.lvl) + "：" + sa_inf[9] +
                            "\n" + getResources().getString(R.string.wis) + "：" + sa_inf[10]);
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                case R.id.imv_100_cns:
                    // Leaving replay clears the selected piece's once-per-piece flag and restores
                    // the live board from the newest snapshot, because replay overwrote the
                    // arrays.
                    if (i_act > -1) b_one[i_act] = false;
                    rl_gam_100.setVisibility(View.GONE);
                    doActCnl();
                    i_oneDo = -1; // 选择器（卡牌、使用、弃牌……）置空
                    i_tolDo = -1; // 道具选择置空
                    FunSet.getMapInf(al_mp.get(al_mp.size() - 1), ia_rdm, ia_rst, ia_mst);
                    setChg();
                    break;
                case R.id.imv_100_pla:
                    // Play ends the turn from the replay panel through setPsb(true).
                    setPsb(true);
                    rl_gam_100.setVisibility(View.GONE);
                    break;
                case R.id.imv_bas_a2:
                    doOneA36(2);
                    break;
                case R.id.imv_bas_a3:
                    doOneA36(3);
                    break;
                case R.id.imv_bas_a7:
                    doOneA36(7);
                    break;
                // Closing a message after the game has ended leaves the activity.
                case R.id.rl_bas_msg: // MSG clk
                    rl_bas_msg.setVisibility(View.GONE);
                    if (i_winner == -1) {doFinish();}
                    break;
                // Tapping outside the face choices cancels the disguise: the piece's cell is
                // highlighted, and doOneA3e restores its status and face.
                case R.id.rl_bas_chg: // SE CHG CLK
                    rl_bas_chg.setVisibility(View.GONE);
                    imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#8888FF88"));
                    doOneA3e(i_act);
                    doActCnl();
                    i_oneDo = -1;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A long press shows a description. For skill slots, code c maps to sa_one[(c - 2) / 2] and
     * fields 1 and 2 are shown, so code 6 reads sa_one[2] and code 0 gives -1 and shows nothing.
     * For tool slots with charges left, fields 0 and 1 of sa_tol for the tool kind are shown.
     */
    private View.OnLongClickListener gamLClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            for (int i = 0; i < btna_tol.length; i++) {
                if (btna_tol[i] == v && i_act > -1) {
                    if (i < 4) { // one
                        int id = (ia_one[0][i]-2)/2;
                        if (id > -1) {
                            String[] sa = sa_one[id].split(";");
                            txv_bas_msg.setText(sa[1] + "\n" + sa[2]);
                            rl_bas_msg.setVisibility(View.VISIBLE);
                        }
                    } else { // tool
                        if (ia_mtol[i-4][1] > 0) {
                            String [] sa = sa_tol[ia_mtol[i-4][0]].split(";");
                            txv_bas_msg.setText(sa[0] + "\n" + sa[1]);
                            rl_bas_msg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

    };

    /**
     * Hides the description when the finger lifts from any skill or tool button. Returning false
     * leaves click and long-click handling to the other listeners.
     */
    private View.OnTouchListener gamTou = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {

            if (e.getAction() == MotionEvent.ACTION_UP) {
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
	 * Taps on board cells. Skills 6 and 52 spend the tap on an area effect; otherwise the selected
	 * piece moves to the tapped cell and the turn ends.
	 */
	private View.OnClickListener bmClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < imva_map.length; i++) {
				if (imva_map[i] == v) {
					if(i_oneDo == 6){//仁德
						doOneF1a(i,5);
					}else if(i_oneDo == 52){//仙術
						doOneF1a(i,9);
					}else{//沒有執行工具
						if (i_act > -1) {//有選取武將
							// The piece standing on the target cell (a dead one when the cell was
							// offered as a move) swaps cells with the mover, and setAmAct animates
							// the view to its new place.
							FunSet.doChgRdm(i_act,ia_mpr[i],ia_rdm);//更換武將方位編號
							setAmAct(i_act,i);//更動武將狀態
							// A cell carrying the other side's terrain marker (11 laid by side 1,
							// 13 by side 2) kills the mover; for marker 13 a status-65 mover is
							// spared.
							if((ia_mst[i] == 11 && i_amy == 2) || (ia_mst[i] == 13 && i_amy == 1 && ia_rst[i_act] != 65)){//山或移動者
								doRst004(i_act);//方位編號
							}else{
								// After a plain move the cell marker is 1 if the piece had status
								// 1 and 3 otherwise; skills 8 and 54 leave 3 whatever the status.
								if (i_oneDo != 8 && i_oneDo != 54){//非火攻及遁地
									if(ia_rst[i_act] == 1){
										setEndMst(i,1);//方位地形終態
									}else{
										setEndMst(i,3);//攻城部隊
									}
								}else{
									setEndMst(i,3);//攻城部隊
								}
							}
							// Statuses 10, 55 and 56 end with the move, and the piece returns to
							// status 1.
							if(ia_rst[i_act] == 10 || ia_rst[i_act] == 55 || ia_rst[i_act] == 56){//水戰、伏水、遁地
								doRst001(i_act);//位置改變者調回
							}
							setPsb(true);//項目執行確定
						}
					}
				}
			}
		}
	};
	/**
	 * Taps on pieces: selecting, cancelling, revealing face-down pieces and attacking all pass
	 * through here, and the active skill code decides which applies.
	 */
	private View.OnClickListener brClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < imva_mbr.length; i++) {
				if (imva_mbr[i] == v) {
					// A status-65 piece of the player's side starts its two-step attack directly,
					// with no prior selection.
					if(ia_rst[i] == 65 && i_act == -1 && FunSet.isMyAmy(i,i_amy)){//蓬團
						doOneB7(i);
					}else if(i_oneDo == 64 && FunSet.isMyAmy(i,i_amy)){//麒麟臂
						doOneA25(FunSet.get4Gra(ia_rdm[i]),i);
					}else if(i_oneDo == 92 && FunSet.isMyAmy(i,i_amy)){//連環計
						doOneA25(FunSet.get2Ste(ia_rdm[i]),i);
					}else{
						clrMap();//地圖清空
						if(i_act < 0){//沒有選取
							// The first tap of the game fixes the player's side from the index of
							// the tapped piece.
							if (i_amy == 0 && i_player == 1) {//敵方又是電腦
								if (i < 16) {//魏國
									setAmy1Bas();
								}else{
									setAmy2Bas();
								}
							}
							// Status 50 pieces ignore taps.
							if (ia_rst[i] == 50) {
								//不能選取
							} else if (ia_rst[i] == 0) {//還未移動
								imva_mbr[i].setImageResource(R.drawable.opb);//沒有移動效果
								ia_rst[i] = 1;//盤面顯示
								setEndMst(ia_rdm[i],1);//結束移動
								setPsb(true);//項目執行確定
							} else {
								// Only the player's own revealed pieces can be selected. The
								// Action built here, using MaiSta.sa_user[2], supplies moves,
								// attacks, skills and usable tools for that piece.
								if (FunSet.isMyAmy(i,i_amy)) {//我方
									i_act = i;//可以選取
									ac = new Action(i_act,Integer.parseInt(MaiSta.sa_user[2]),sa_mbr,ia_rst,ia_rdm,ia_mst,ia_mpr);//取得武將工具
									doActViw(i);//圖片效果
									ia_one = ac.getOne();//工具指令代碼
									// Each non-zero skill code enables its button; for a piece
									// that already used button 3, that button is shown as stopped
									// and disabled.
									for (int t = 0; t < 4; t++) {//只有四項
										if (ia_one[0][t] != 0) {
											btna_tol[t].setEnabled(true);//工具能夠使用
											btna_tol[t].setBackgroundResource(ia_one[1][t]);//工具圖片
											if(b_one[i_act]){
												btna_tol[3].setBackgroundResource(R.drawable.one_stop);//工具圖片
												btna_tol[3].setEnabled(false);//工具不能使用
											}
										}
									}
									// Tool buttons 4–8 are enabled only for tool kinds this piece
									// can use and only while charges remain.
									for (int t = 4; t < 9; t++) {//有幾項工具
										setTolBg(btna_tol[t], t - 4, ac.getTool(), 0);//裝備武器
									}
								}
							}
						} else {
							// Tapping the selected piece again cancels. For cancellable skills the
							// visible side effects are undone and the skill codes cleared.
							if (i_act == i) {//按下同一個武將,表示取消
								doActCnl();//行動取消
								if(FunSet.isCnlOne(i_oneDo)){//工具取消
									if(i_oneDo == 58){//周瑜
										imva_mbr[i].setImageResource(R.drawable.opb);//顯示已移動
									}
									// Cancelling skill 88 hides again the dead pieces that doOneC7
									// had shown.
									if(i_oneDo == 88){//萬箭
										for(int d = 0 ; d < 32 ; d++){//找道具位置
											if(ia_rst[d] == 4){//道具
												imva_mbr[d].setVisibility(View.GONE);//不要顯示問號
											}
										}
									}
									// The once-per-piece flag is cleared only when no tool started
									// the skill.
									if(i_tolDo == -1){
										b_one[i] = false;//設工具狀態
									}
									i_oneDo = -1;
									i_tolDo = -1;
								}else if(i_oneDo > -1){//單挑
									setPsb(true);//項目執行是可行的
								}
							} else {
								if(i_oneDo == 6){//仁德
									doOneF1a(ia_rdm[i],5);
								}else if(i_oneDo == 52){//仙術
									doOneF1a(ia_rdm[i],9);
								}else{
									// For a face-down target: an own piece is simply revealed
									// (unless the attacker has status 22). Otherwise the attacker
									// wins if the target's letter appears in getSaWin for the
									// attacker's letter or if the attacker has status 65; if not,
									// the target is revealed and the attack still resolves.
									if(ia_rst[i] == 0){
											if(FunSet.isMyAmy(i,i_amy) && ia_rst[i_act] != 22){//我方　神速無法單挑
												imva_mbr[i].setImageResource(R.drawable.opb);//顯示已移動
												ia_rst[i] = 1;
												setEndMst(ia_rdm[i],1);//結束移動
												i_atk = -1;
												if(i_oneDo == 86){//突襲
													b_one[i_act] = false;
												}
											}else{
												String[] sa_win = FunSet.getSaWin(sa_mbr[i_act]);
												boolean b_win = false;//是否能擊敗
												for(int t = 0 ; t < sa_win.length ; t++){
													if(sa_mbr[i].equals(sa_win[t]) || ia_rst[i_act] == 65){
														b_win = true;
													}
												}
												if(b_win){//陣亡
													setActFin(i,true);//完成武將行動
												}else{//俘虜
													ia_rst[i] = 1;
													imva_mbr[i].setImageResource(R.drawable.opb);//顯示已移動
													setActFin(i,false);//完成武將行動
												}
											}
									}else{
										// A revealed target goes straight to setActFin with b_win
										// true; doAtkWin recomputes the result when either piece
										// is disguised.
										setActFin(i,true);//完成武將行動
									}
									// i_atk above 0 means a multi-attack skill still has attacks
									// left. Status 31 recomputes targets with setAtk and status 32
									// with setEOne, and the turn ends once no target remains.
									if (i_atk > 0) {//可以攻擊
										if (ia_rst[i_act] == 31 || ia_rst[i_act] == 32) {//闕宣、下回二次攻擊
											if (ia_rst[i_act] == 31) {//上次攻過
												setAtk();//設置可攻擊位置
											} else if (ia_rst[i_act] == 32) {//下回攻擊
												setEOne();//復原
											}
											i_atk--;//攻擊次數
											i_oneDo = 0;//攻擊
											imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
											if(la_atk.size() == 0){
												setPsb(true);//項目執行確定
											}
										}else{//只能攻擊一次
											setPsb(true);//項目執行確定
										}
									} else {
										// Skills 8 and 54 keep the turn open so the chosen piece
										// can then be moved with a board tap.
										if(i_oneDo == 8 || i_oneDo == 54){//火攻或遁地

										}else{
											setPsb(true);//項目執行確定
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
	 * Skill and tool buttons act only while a piece is selected and no skill is already running.
	 */
	private View.OnClickListener btClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(i_act > -1 && i_oneDo == -1){
				switch(v.getId()){
					case R.id.btn_bas_o0:
						swhOne(ia_one[0][0],i_act);//選取工具
						break;
					case R.id.btn_bas_o1:
						swhOne(ia_one[0][1],i_act);//選取工具
						break;
					case R.id.btn_bas_o2:
						swhOne(ia_one[0][2],i_act);//選取工具
						break;
					case R.id.btn_bas_o3:
						// Button 3 can be used once per piece.
						if(!b_one[i_act]){
							b_one[i_act] = true;//設定工具已使用
							swhOne(ia_one[0][3],i_act);//選取工具
						}
						break;
					case R.id.btn_bas_t0:
						// Each tool button passes the kind stored in its row, plus the row index,
						// to swhTol.
						swhTol(ia_mtol[0][0],i_act,0);//裝備坐騎
						break;
					case R.id.btn_bas_t1:
						swhTol(ia_mtol[1][0],i_act,1);//裝備盔甲
						break;
					case R.id.btn_bas_t2:
						swhTol(ia_mtol[2][0],i_act,2);//裝備盔甲
						break;
					case R.id.btn_bas_t3:
						swhTol(ia_mtol[3][0],i_act,3);//裝備武器
						break;
					case R.id.btn_bas_t4:
						swhTol(ia_mtol[4][0],i_act,4);//裝備武器
						break;
				} if(i_oneDo > -1){//執行工具
					for(int i = 0 ; i < btna_tol.length ; i++){
						btna_tol[i].setBackgroundResource(R.drawable.one_stop);
						btna_tol[i].setText("");
					}
				}
			}
		}
	};
	/**
	 * Resets selection, logs and all per-piece counters to idle (-1, or 0 for ia_mt) and reads the
	 * screen metrics; onCreate calls it before any board exists.
	 */
	private void setIniPmt(){//設初值
		i_act = -1;//武將(沒有)
		i_amy = 0;//我方
		i_oneDo = -1;//執行工具(沒有)
		i_atk = -1;//攻擊次數
		al_mp.clear();//地圖詳細內容
		la_mov.clear();//可移動位置
		la_atk.clear();//可攻擊位置
		la_tem.clear();//攻地稱號
		la_kim.clear();//戰損比
		for(int i = 0 ; i < 32 ; i++){
			b_one[i] = false;//工具
			ia_omg[i] = -1;//神隱
			ia_m11[i] = -1;//移動王
			ia_hid[i] = -1;//隱遁
			ia_BOne[i] = -1;//武聖
			ia_chg[i] = -1;//調兵
			ia_hst[i] = -1;//悍將
			ia_mt[i] = 0;//移動次數
		} DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		f_scale = getResources().getDisplayMetrics().density;
		i_width = dm.widthPixels;
		i_height = dm.heightPixels;
	}

    /**
     * Builds the screen, reads the match description and deals the pieces. After 888 ms it sends
     * the opening snapshot through setMap, which creates the piece views and starts the first
     * turn.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // MaiSta.b_isbas chooses the landscape board (eight cells wide) or the portrait one (four
        // cells wide), and every size computed below depends on it.
        if (MaiSta.b_isbas) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //橫向
            this.setContentView(R.layout.activity_bas_gam); //選界面
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //直向
            this.setContentView(R.layout.activity_mai_gam); //選界面
        }
        this.setIniPmt(); //基本參數設定;
        // The Game extra must be present and contain at least 11 ‡-separated fields, and fields 3
        // and 9 must parse as integers.
        sa_inf = this.getIntent().getExtras().getString("Game").split(Character.toString((char) 8225)); //標題訊息
        sp_co = this.getSharedPreferences("SET_CO", Activity.MODE_PRIVATE); //共同性質
        // When no tool list is stored, the default string is used instead.
        ia_mtol = FunSet.getTolIa(sp_co.getString(MainActivity.S_tol
                , "0,10‡0,0‡0,0‡0,0‡0,0"));
        sa_one = this.getResources().getStringArray(R.array.ones);
        sa_tol = this.getResources().getStringArray(R.array.tool);
        // The higher of the two levels picks a longer turn. For example, levels 25 and 10 give
        // i_tid 1 and a 41-second turn, while 20 or below on both sides keeps 31 seconds.
        if (Integer.parseInt(sa_inf[3]) > 60 || Integer.parseInt(sa_inf[9]) > 60) {
            i_tid = 3;
        } else if (Integer.parseInt(sa_inf[3]) > 40 || Integer.parseInt(sa_inf[9]) > 40) {
            i_tid = 2;
        } else if (Integer.parseInt(sa_inf[3]) > 20 || Integer.parseInt(sa_inf[9]) > 20) {
            i_tid = 1;
        }
        rl_bas_msg = (RelativeLayout) this.findViewById(R.id.rl_bas_msg);
        rl_bas_map = (RelativeLayout) this.findViewById(R.id.rl_bas_map);
        rl_bas_chg = (RelativeLayout) this.findViewById(R.id.rl_bas_chg);
        rl_bas_one = (RelativeLayout) this.findViewById(R.id.rl_bas_one);
        rl_gam_100 = (RelativeLayout) this.findViewById(R.id.rl_gam_100);
        ll_up = (LinearLayout) this.findViewById(R.id.ll_up);
        txv_bas_msg = (TextView) this.findViewById(R.id.txv_bas_msg);
        btn_bas_ht = (Button) this.findViewById(R.id.btn_bas_ht);
        btn_bas_p1 = (Button) this.findViewById(R.id.btn_bas_p1);
        btn_bas_p2 = (Button) this.findViewById(R.id.btn_bas_p2);
        scv_gam_msg = (ScrollView) this.findViewById(R.id.scv_gam_msg);
        imv_bas_a2 = (ImageView) this.findViewById(R.id.imv_bas_a2);
        imv_bas_a3 = (ImageView) this.findViewById(R.id.imv_bas_a3);
        imv_bas_a7 = (ImageView) this.findViewById(R.id.imv_bas_a7);
        imv_100_pla = (ImageView) this.findViewById(R.id.imv_100_pla);
        imv_100_cns = (ImageView) this.findViewById(R.id.imv_100_cns);
        imv_100_fst = (ImageView) this.findViewById(R.id.imv_100_fst);
        imv_100_bac = (ImageView) this.findViewById(R.id.imv_100_bac);
        imv_100_nex = (ImageView) this.findViewById(R.id.imv_100_nex);
        imv_100_end = (ImageView) this.findViewById(R.id.imv_100_end);
        txv_100_tim = (TextView) this.findViewById(R.id.txv_100_tim);
        vb = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        sound = new Sound(this.getApplicationContext());
        i_player = 1; //player1先行
        // Deals the pieces to random cells. Statuses and markers start at 0, so every piece begins
        // face down and every cell unmarked.
        ia_rdm = FunSet.getRdmAry(32, 32); //地圖重排
        //------------------設定棋盤
        for (int i = 0; i < ia_rdm.length; i++) {
            ia_rst[i] = 0;
            ia_mst[i] = 0;
        }
        // The opening snapshot uses the same cell,status,marker format as setMapInf and is passed
        // to setMap after 888 ms, by which time the sizes set below are in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() { //載入圖
                String s_mv = "";
                for (int i = 0; i < ia_rdm.length; i++) {
                    s_mv += Character.toString((char) 8225) + Integer.toString(ia_rdm[i])
                            + "," + Integer.toString(ia_rst[i]) + "," + Integer.toString(ia_mst[i]);
                }
                setMap(s_mv.substring(1)); //地圖
            }
        }, 888);
        //---------------------
        if (MaiSta.b_isbas) {
            // Landscape: four rows share the height left after 240 dp. For example, 720 px at
            // density 2 gives (720 - 480) / 4 = 60 px rows and 80 px cells, and a map 80 * 8 + 100
            // = 740 px wide and 60 * 4 + 40 = 280 px high.
            i_mh = (int) ((MaiSta.i_height - 240f * MaiSta.f_scale) / 4f); //棋子的高
            i_mw = i_mh * 4 / 3; //棋子的寬 4:3
            rl_bas_map.getLayoutParams().width = (int) (i_mw * 8 + 50f * MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height = (int) (i_mh * 4 + 20f * MaiSta.f_scale);
            rl_bas_one.getBackground().setAlpha(168);
        } else {
            // Portrait: eight rows of cells. For example, 1600 px at density 2 gives (1600 - 280)
            // / 8 = 165 px rows and 185 px cells, i_2h = 660 + 20 = 680, skill buttons 136 px high
            // and tool buttons 108 px high.
            i_mh = (int) ((MaiSta.i_height - 140f * MaiSta.f_scale) / 8f); //棋子的高
            i_mw = i_mh * 9 / 8; //棋子的寬 9:8
            int i_2h = (int) (i_mh * 4 + 10f * MaiSta.f_scale); //半個地圖的高
            i_oh = i_2h / 5; //棋子的高
            i_th = i_oh * 4 / 5;
            rl_bas_map.getLayoutParams().width = (int) (i_mw * 4 + 20f * MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height = i_2h * 2;
            imv_bas_ob = (ImageView) this.findViewById(R.id.imv_bas_ob);
            imv_bas_tb = (ImageView) this.findViewById(R.id.imv_bas_tb);
            imv_bas_ob.getLayoutParams().height = i_2h - 20;
            imv_bas_tb.getLayoutParams().height = i_2h - 20;
            imv_bas_ob.getBackground().setAlpha(168);
            imv_bas_tb.getBackground().setAlpha(168);
        }
        // Board cell views come from ia_map, and each gets the same size and the bmClick listener.
        for (int i = 0; i < imva_map.length; i++) {
            imva_map[i] = (ImageView) this.findViewById(ia_map[i]);
            imva_map[i].setOnClickListener(bmClick);
            imva_map[i].getLayoutParams().width = i_mw;
            imva_map[i].getLayoutParams().height = i_mh;
        }
        // Buttons 0–3 are skill buttons and 4–8 tool buttons. Landscape gives them an eighth or a
        // tenth of the spare width, and portrait uses the heights computed above.
        for (int i = 0; i < btna_tol.length; i++) {
            btna_tol[i] = (Button) this.findViewById(ia_tol[i]);
            btna_tol[i].setOnClickListener(btClick);
            btna_tol[i].setOnLongClickListener(gamLClick);
            btna_tol[i].setOnTouchListener(gamTou);
            if (i < 4) {
                if (MaiSta.b_isbas) {
                    int i_ow = (int) ((MaiSta.i_width - 450f * MaiSta.f_scale) / 8f); //棋子框寬
                    btna_tol[i].getLayoutParams().width = i_ow;
                } else {
                    btna_tol[i].getLayoutParams().height = i_oh;
                }
            } else {
                if (MaiSta.b_isbas) {
                    int i_tw = (int) ((MaiSta.i_width - 450f * MaiSta.f_scale) / 10f); //棋子框寬
                    btna_tol[i].getLayoutParams().width = i_tw;
                } else {
                    btna_tol[i].getLayoutParams().height = i_th;
                }
            }
        }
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
        //=========================廣告====
        AdView mAdView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Credits the time spent with an ad open as currency in the user record.
        AdListener listener = new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                l_time = System.currentTimeMillis();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Seconds the ad stayed open accumulate in i_tim until they are converted into a
                // reward below.
                i_tim += (System.currentTimeMillis() - l_time) / 1000; //計算總時間
                i_ad++;
                // From the second close onward, the ll_up strip is collapsed to zero height.
                if (i_ad > 1) {
                    ll_up.getLayoutParams().height = 0;
                }
                Sound.playSound(R.raw.grs); //成功聲音
                // The reward from FunSet.getTimRus is added to field 3 of the user record and
                // saved at once, and the old and new totals are shown. i_tim then starts again
                // from 0.
                int i_rus = FunSet.getTimRus(i_tim);
                String s_or = MaiSta.sa_user[3];
                MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + i_rus);
                sp_co.edit().putString(MainActivity.S_uid,
                        FunSet.getUidStr(MaiSta.sa_user)).commit();
                rl_bas_msg.setVisibility(View.VISIBLE);
                String s = "<big>" + getResources().getString(R.string.get) + "<font color='#FFAA00'><big><b> "
                        + Integer.toString(i_rus) + " </b></big></font>" + getResources().getString(R.string.unr) + "</big><br/><br/><big>" +
                        getResources().getString(R.string.muh) + s_or + "<br/>" + getResources().getString(R.string.nuh) + MaiSta.sa_user[3] + "</big>";
                txv_bas_msg.setText(Html.fromHtml(s));
                i_tim = 0;
            }
        };
        mAdView.setAdListener(listener);
        mAdView.loadAd(adRequest);
        //================================廣告
    }

    /**
     * Counts down the opponent's turn, posting i_tiwt to wHandler once a second.
     */
    class WTime extends Thread { //限時倒數
        @Override
        public void run() {
            super.run();
            try {
                // Stops when the wait ends or when a newer WTime replaces this one in thr_wt.
                while (b_twt && thr_wt == this) {
                    Bundle countBundle = new Bundle();
                    // The value is posted before it is decremented, so the last message carries 0
                    // and i_tiwt ends at -1.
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
     * Logs one board snapshot and advances the turn. The first snapshot builds the pieces and
     * opens the player's turn; later ones hand over to doAI or back to the player. Nothing happens
     * once i_winner is -1.
     */
    private void setMap(String s_ds) { //傳入所有地圖資訊之棋子
        if (i_winner != -1) {
            al_mp.add(s_ds);
            // The opening deal is loaded into the arrays, crtMap creates the piece views, and
            // setPsb(false) starts the player's countdown.
            if (al_mp.size() == 1) { //初始化
                FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst);
                this.crtMap();
                setPsb(false);
            } else { //換對方
                // After the player's move the arrays already hold the new state, so doAI runs
                // without reloading the snapshot.
                if (b_pl1) {
                    b_pl1 = false;
                    doAI();
                } else {
                    b_pl1 = true;
                    FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst); //player已執行過
                    setPsb(false);
                    // Back on the player's turn, setReRst returns the one-turn statuses to 1.
                    this.setReRst();
                }
            }
            this.dcsOveWin(); //判斷結束遊戲與贏家
            // During the opponent's turn (after the opening), WTime runs a wait ten seconds longer
            // than a turn; on the player's turn the wait flag is cleared so any running WTime
            // stops.
            if (FunSet.isMyCmd(i_player, b_pl1)) {
                b_twt = false;
            } else {
                if (al_mp.size() > 1) { //等待決定(非剛初始化)
                    b_twt = true;
                    i_tiwt = ia_time[i_tid] + 10;
                    thr_wt = new WTime();
                    thr_wt.start();
                }
            }
        }
    }

    /**
     * Resolves an AI attack by piece i_ac on piece id. It returns false and changes nothing when
     * id's cell lies in a player f piece's line (isFDng). Otherwise the loser gets status 4 and
     * the winner is revealed. An e attacker then tries a second hit, or reveals a safe face-down
     * neighbour when no hit is possible.
     */
    private boolean doWin(int i_ac, int id, boolean b_win) {
        boolean b_ok = true;
        if (isFDng(ia_rdm[id])) { //不可互換
            b_ok = false;
        } else {
            // The winner takes the loser's cell through doChgRdm and ends in status 11 if it is a
            // g or 18 otherwise, and its new cell is marked 2.
            if (b_win) { //能win
                FunSet.doChgRdm(i_ac, id, ia_rdm); //地圖互換
                ia_rst[id] = 4;
                this.doRst001(i_ac);
                if (sa_mbr[i_ac].toLowerCase().equals("g")) {
                    ia_rst[i_ac] = 11;
                } else {
                    ia_rst[i_ac] = 18;
                }
                clrMap();
                ia_mst[ia_rdm[i_ac]] = 2;
            } else { //不能赢
                ia_rst[i_ac] = 4;
                this.doRst001(id);
                clrMap();
                ia_mst[ia_rdm[id]] = 2;
            }
            // An e attacker gets status 31 and looks for a second target among the four cells
            // around it that hold a living piece it can beat.
            if (sa_mbr[i_ac].toLowerCase().equals("e")) {
                //--------------------------------
                ia_rst[i_ac] = 31;
                ia_mst[ia_rdm[id]] = 3;
                ArrayList<Integer> al = FunSet.get4Gra(ia_rdm[i_ac]);
                ArrayList<Integer> al_ak = new ArrayList<>();
                for (int i = 0; i < al.size(); i++) {
                    if (ia_rst[ia_mpr[al.get(i)]] != 4 && FunSet.isCanWin(sa_mbr[i_ac], sa_mbr[ia_mpr[al.get(i)]])) {
                        al_ak.add(ia_mpr[al.get(i)]);
                    }
                }
                if (al_ak.size() > 0) {
                    // The best second target by getMbrSor order 0 is taken at once: the attacker's
                    // cell is marked 4, the attacker moves onto the target, and the target dies.
                    int i_tr = getMbrSor(al_ak, 0).get(0); //事先有可以赢的
                    ia_mst[ia_rdm[i_ac]] = 4;
                    FunSet.doChgRdm(i_ac, i_tr, ia_rdm);
                    ia_rst[i_tr] = 4;
                    this.doRst001(i_ac);
                    ia_mst[ia_rdm[i_ac]] = 2;
                } else {
                    // With no second target, a safe face-down AI piece next to the attacker is
                    // revealed instead, if one exists.
                    for (int i = 0; i < al.size(); i++) { //無可以赢的看看4格內都還是空的
                        if (ia_rst[ia_mpr[al.get(i)]] == 0 && !FunSet.isMyAmy(ia_mpr[al.get(i)], i_amy)
                                && !isDng(al.get(i), ia_mpr[al.get(i)])) {
                            al_ak.add(ia_mpr[al.get(i)]);
                        }
                    }
                    if (al_ak.size() > 0) {
                        int i_tr = getMbrSor(al_ak, 0).get(0); //挑選目標
                        ia_rst[i_tr] = 1;
                        ia_mst[ia_rdm[i_tr]] = 1;
                    }
                }
            }
        }
        return b_ok;
    }

    /**
     * Reveals AI piece i_r1 with status 1 and marker 1 on its cell after clearing other
     * highlights. It returns true so callers can assign the result to b_ai.
     */
    private boolean doRst0To1(int i_r1) {
        ia_rst[i_r1] = 1;
        clrMap();
        ia_mst[ia_rdm[i_r1]] = 1;
        return true;
    }

    /**
     * Lists the pieces whose status equals i_rst. i_ma 1 keeps only those outside the player's
     * side, 2 only the player's, and 0 keeps all. For example, getNowRst(0, 0) gives every
     * face-down piece, and getNowRst(50, 2) gives the player's status-50 pieces.
     */
    private ArrayList<Integer> getNowRst(int i_rst, int i_ma) { //1= 判斷狀況,抓取位置; 2=我或她
        ArrayList<Integer> al_rst = new ArrayList<>();
        int i;
        for (i = 0; i < ia_rst.length; i++) {
            if (ia_rst[i] == i_rst) {
                al_rst.add(i);
            }
        }
        ArrayList<Integer> al_rt = new ArrayList<>();
        if (i_ma > 0 && al_rst.size() > 0) {
            if (i_ma == 1) {
                for (i = 0; i < al_rst.size(); i++) {
                    if (!FunSet.isMyAmy(al_rst.get(i), i_amy)) {
                        al_rt.add(al_rst.get(i));
                    }
                }
            } else {
                for (i = 0; i < al_rst.size(); i++) {
                    if (FunSet.isMyAmy(al_rst.get(i), i_amy)) {
                        al_rt.add(al_rst.get(i));
                    }
                }
            }
        } else {
            al_rt = al_rst;
        }
        return al_rt;
    }

    /**
     * True for an AI piece the computer can act with: not on the player's side and not in status
     * 0, 4 or 50.
     */
    private boolean isCanCtr(int i) { //是否為可控制的棋子
        return ia_rst[i] != 4 && ia_rst[i] != 50 && ia_rst[i] != 0 && !FunSet.isMyAmy(i, i_amy);
    }

    private ArrayList<Integer> getMyRst() { //所有可控制的棋子位置
        ArrayList<Integer> al_rst = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; i++) {
            if (isCanCtr(i)) {
                al_rst.add(i);
            }
        }
        return al_rst;
    }

    private boolean isDng(int i_pa, int i_pb) {
        //return true if position i_pa is not safe for member i_pb
        ArrayList<Integer> al = FunSet.get4Gra(i_pa);
        for (int i = 0; i < al.size(); i++) {
            // A neighbour threatens i_pb when it can beat it, is not an f, and either has ia_omg 0
            // or is in play (status other than 0, 4 and 50).
            if ((ia_omg[ia_mpr[al.get(i)]] == 0 || (ia_rst[ia_mpr[al.get(i)]] != 4 && ia_rst[ia_mpr[al.get(i)]] != 50)
                    && ia_rst[ia_mpr[al.get(i)]] != 0) && FunSet.isCanWin(sa_mbr[ia_mpr[al.get(i)]], sa_mbr[i_pb])
                    && !sa_mbr[ia_mpr[al.get(i)]].toLowerCase().equals("f")) {
                return true;
            }
        }
        //fighter
        ac = new Action(i_pb, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        al = ac.FcanAtk(0, i_pa);
        for (int i = 0; i < al.size(); i++) {
            if ((ia_omg[ia_mpr[al.get(i)]] == 0 || (ia_rst[ia_mpr[al.get(i)]] != 4 && ia_rst[ia_mpr[al.get(i)]] != 50)
                    && ia_rst[ia_mpr[al.get(i)]] != 0) && sa_mbr[ia_mpr[al.get(i)]].toLowerCase().equals("f")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a board cell and picks the piece that would attack the piece standing there.
     * Candidates are revealed neighbours that beat it (other than f) plus f pieces found through
     * FcanAtk, preferring e, d, g, f, b, c, a in that order.
     */
    private int getAtker(int i_t) {
        //return the preferred attacker of position i_t, or i_t if none
        ArrayList<Integer> al = new ArrayList<>();
        ArrayList<Integer> al1 = FunSet.get4Gra(i_t);

        for (int i = 0; i < al1.size(); i++) {
            if (ia_rst[ia_mpr[al1.get(i)]] != 0 && ia_rst[ia_mpr[al1.get(i)]] != 4
                    && ia_rst[ia_mpr[al1.get(i)]] != 50
                    && FunSet.isCanWin(sa_mbr[ia_mpr[al1.get(i)]], sa_mbr[ia_mpr[i_t]])
                    && !sa_mbr[ia_mpr[al1.get(i)]].toLowerCase().equals("f")) {
                al.add(ia_mpr[al1.get(i)]);
            }
        }
        //fighter
        ac = new Action(ia_mpr[i_t], Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        al1 = ac.FcanAtk(0, i_t);
        for (int i = 0; i < al1.size(); i++) {
            if (ia_rst[ia_mpr[al1.get(i)]] != 0 && ia_rst[ia_mpr[al1.get(i)]] != 4
                    && ia_rst[ia_mpr[al1.get(i)]] != 50
                    && sa_mbr[ia_mpr[al1.get(i)]].toLowerCase().equals("f")) {
                al.add(ia_mpr[al1.get(i)]);
            }
        }
        // With no attacker found, the cell number i_t itself is returned.
        return al.size() > 0 ? getMbrSor(al, 1).get(0) : i_t;
    }

    /**
     * Among the face-down AI pieces, finds those that would have a winnable attack once revealed
     * and whose cell is safe. Returns the best by getMbrSor order 0, or -1 if there is none.
     */
    private int getRs0Atk(ArrayList<Integer> al_r0) {
        ArrayList<Integer> backList = new ArrayList<>();
        for (int i = 0; i < al_r0.size(); i++) {
            if (!FunSet.isMyAmy(al_r0.get(i), i_amy)) {
                ac = new Action(al_r0.get(i), Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                ac.getMov();
                ArrayList<Integer> atl = ac.getAtk();
                for (int j = 0; j < atl.size(); j++) {
                    if (FunSet.isCanWin(sa_mbr[al_r0.get(i)], sa_mbr[ia_mpr[atl.get(j)]]) &&
                            !isDng(ia_rdm[al_r0.get(i)], al_r0.get(i))) {
                        backList.add(al_r0.get(i));
                    }
                }
            }
        }
        return backList.size() > 0 ? getMbrSor(backList, 0).get(0) : -1;
    }

    /**
     * True when an f attacker faces a target whose status FunSet.isHid reports as hidden; the AI
     * attack scans skip such pairs.
     */
    private boolean isFAtkHid(int i_s, int i_d) {
        return sa_mbr[i_s].toLowerCase().equals("f") && FunSet.isHid(ia_rst[i_d]);
    }

    private ArrayList<Integer> getCanAtk() {
        //return real canAtk
        ArrayList<Integer> al = new ArrayList<>();
        // For every AI piece in play, collects the player pieces it can attack and beat right now.
        // A target is kept only if its cell is safe for the attacker, or it is the a piece, or it
        // is an f and the attacker's getMbrId is below 4 (g, e, d or c). A target reachable by two
        // attackers appears twice.
        for (int i = 0; i < ia_rst.length; ++i) {
            if (isCanCtr(i)) {

                //normal atker
                ac = new Action(i, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                ac.getMov();
                ArrayList<Integer> atl = ac.getAtk();
                for (int j = 0; j < atl.size(); j++) {        //mbra to tar record
                    if (FunSet.isCanWin(sa_mbr[i], sa_mbr[ia_mpr[atl.get(j)]]) && !isFAtkHid(i, ia_mpr[atl.get(j)])
                            && (!isDng(atl.get(j), i) || (sa_mbr[ia_mpr[atl.get(j)]].toLowerCase().equals("a"))
                            || (sa_mbr[ia_mpr[atl.get(j)]].toLowerCase().equals("f") && getMbrId(i) < 4))) {
                        al.add(ia_mpr[atl.get(j)]);
                    }
                }
            }
        }
        if (al.size() > 0) {
            al = getMbrSor(al, 0);
        }
        return al;
    }

    /**
     * Like getCanAtk but one move ahead. For AI pieces other than d and f, it checks the four
     * neighbours of each cell that doOneWay(false) offers and collects beatable living player
     * pieces that are safe to attack or are the a piece.
     */
    private ArrayList<Integer> getGoAtk() {
        ArrayList<Integer> al = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; ++i) {
            if (isCanCtr(i) && !sa_mbr[i].toLowerCase().equals("d") && !sa_mbr[i].toLowerCase().equals("f")) {

                // doOneWay replaces la_mov with this piece's two-step moves, so la_mov holds scan
                // data until doAI clears it.
                doOneWay(false, i);         //canatk
                for (int j = 0; j < la_mov.size(); j++) {

                    ArrayList<Integer> atl = FunSet.get4Gra(la_mov.get(j));
                    for (int a = 0; a < atl.size(); a++) {
                        if (FunSet.isCanWin(sa_mbr[i], sa_mbr[ia_mpr[atl.get(a)]]) && ia_rst[ia_mpr[atl.get(a)]] != 4 && FunSet.isMyAmy(ia_mpr[atl.get(a)], i_amy)
                                && (!isDng(atl.get(a), i) || sa_mbr[ia_mpr[atl.get(a)]].toLowerCase().equals("a"))) {
                            al.add(ia_mpr[atl.get(a)]);
                        }
                    }
                }
            }
        }
        if (al.size() > 0) {
            al = getMbrSor(al, 0);
        }
        return al;
    }

    /**
     * Looks for a face-down AI piece next to an AI piece in play whose cell is safe, and returns
     * the best by getMbrSor order 0, or -1.
     */
    private int getCanOpn() {
        ArrayList<Integer> al = new ArrayList<>();
        ArrayList<Integer> al1 = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; ++i) {
            if (isCanCtr(i)) {
                al1 = FunSet.get4Gra(ia_rdm[i]);
                for (int j = 0; j < al1.size(); j++) {        //mbra to tar record
                    if (!FunSet.isMyAmy(ia_mpr[al1.get(j)], i_amy) && !isDng(al1.get(j), ia_mpr[al1.get(j)])
                            && ia_rst[ia_mpr[al1.get(j)]] == 0) {
                        al.add(ia_mpr[al1.get(j)]);
                    }
                }
            }
        }
        return al.size() > 0 ? getMbrSor(al, 0).get(0) : -1;
    }

    private boolean getImpOpn(ArrayList<Integer> al_r0, int i_mid) {
        //return true if has Opn of mbr id > i_mid
        ArrayList<Integer> al = new ArrayList<>();
        for (int j = 0; j < al_r0.size(); j++) {        //mbra to tar record
            // Candidates are face-down AI pieces on safe cells whose getMbrId is above i_mid; for
            // example, i_mid 2 admits only c, f, b and a. With i_mid -1 every letter qualifies and
            // one is revealed at random; otherwise the first in getMbrSor order 0 is revealed.
            if (!FunSet.isMyAmy(al_r0.get(j), i_amy) && !isDng(ia_rdm[al_r0.get(j)], al_r0.get(j)) && getMbrId(al_r0.get(j)) > i_mid) {
                al.add(al_r0.get(j));
            }
        }
        if (al.size() > 0) {
            al = getMbrSor(al, 0);
            if (al.size() > 0) {
                if (i_mid < 0){
                    b_ai = doRst0To1(al.get(new Random().nextInt(al.size())));
                }else {
                    b_ai = doRst0To1(al.get(0));
                }

            }
        }
        // With no candidate nothing is opened and false is returned.
        return al.size() > 0 && b_ai;
    }

    /**
     * Reorders pieces by letter priority and keeps their relative order within a letter. Order 0
     * is a, b, f, c, g, e, d; order 1 is e, d, g, f, b, c, a; order 2 is b, e, g, c, d, a, f. For
     * example, pieces with letters g, a, c come back as a, c, g under order 0. An empty list is
     * returned as the same object.
     */
    private ArrayList<Integer> getMbrSor(ArrayList<Integer> alin, int i_s) {
        ArrayList<Integer> al = alin;
        if (alin.size() > 0) {
            al = new ArrayList<>();
            String sa_seq[] = {"a", "b", "f", "c", "g", "e", "d"};        //by append
            if (i_s == 1) sa_seq = new String[]{"e", "d", "g", "f", "b", "c", "a"};
            else if (i_s == 2) sa_seq = new String[]{"b", "e", "g", "c", "d", "a", "f"};

            for (int ti = 0; ti < sa_seq.length; ti++) {        //ti=squence
                for (int a = 0; a < alin.size(); a++) {
                    if (sa_seq[ti].equals(sa_mbr[alin.get(a)].toLowerCase())) {
                        al.add(alin.get(a));
                    }
                }
            }
        }
        return al;
    }

    /**
     * Ranks a piece by letter for the AI comparisons: g 0, e 1, d 2, c 3, f 4, b 5, a 6.
     */
    private int getMbrId(int mpa) {
        String sa_seq[] = {"g", "e", "d", "c", "f", "b", "a"};
        for (int ti = 0; ti < sa_seq.length; ti++) {        //ti=squence
            if (sa_mbr[mpa].toLowerCase().equals(sa_seq[ti])) {
                return ti;
            }
        }
        return 0;
    }

    /**
     * AI pieces with status exactly 1 whose cell is dangerous, in getMbrSor order 0.
     */
    private ArrayList<Integer> getHasDng() {
        ArrayList<Integer> al = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; ++i) {
            if (ia_rst[i] == 1 && !FunSet.isMyAmy(i, i_amy) && isDng(ia_rdm[i], i)) {
                al.add(i);
            }
        }
        return getMbrSor(al, 0);
    }

    /**
     * Returns the first piece in the list that the AI controls and whose lowercase letter equals
     * s_mbr, or -1.
     */
    private int getThaAmy(ArrayList<Integer> al_r0, String s_mbr) {
        int i = -1;
        for (int j = 0; j < al_r0.size(); j++) {
            if (isCanCtr(al_r0.get(j)) && sa_mbr[al_r0.get(j)].toLowerCase().equals(s_mbr)) {
                i = al_r0.get(j);
                break;
            }
        }
        return i;
    }

    /**
     * Turns a list of cells into the pieces standing on them, using ia_mpr.
     */
    private ArrayList<Integer> getMprAl(ArrayList<Integer> al_r0){
        ArrayList<Integer> al = new ArrayList<>();
        for (int i = 0; i < al_r0.size(); ++i) {
            al.add(ia_mpr[al_r0.get(i)]);
        }
        return al;
    }

    /**
     * Plays one AI turn after a random delay under 1688 ms. It scans the board, tries its options
     * in a fixed priority until one sets b_ai, then serialises the board with setMapInf so setMap
     * hands the turn back to the player.
     */
    private void doAI(){
        new Handler().postDelayed(new Runnable() {
            public void run() {

                b_ai = false;

                // These scans are taken once at the start: face-down pieces, AI pieces in play,
                // targets attackable now, targets reachable after a move, and AI pieces in danger.
                // Later steps read these lists even after earlier steps have changed the board.
                ArrayList<Integer> al_r0 = getNowRst(0, 0);
                ArrayList<Integer> al_ctr = getMyRst();
                ArrayList<Integer> al_rak = getCanAtk();
                ArrayList<Integer> al_rgk = getGoAtk();
                ArrayList<Integer> al_rdg = getHasDng();

                // First, a b piece whose hide counter has reached 0 and which is now in danger
                // hides through doAIOneG1, provided that piece 0 or 16 on the AI side is safe.
                for(int i = 0; i < ia_hid.length; i++){
                    if(ia_hid[i] == 0 && sa_mbr[i].toLowerCase().equals("b") && isDng(ia_rdm[i], i) && !FunSet.isMyAmy(i, i_amy)){
                        if((!isDng(ia_rdm[0], 0) && !FunSet.isMyAmy(0, i_amy)) || (!isDng(ia_rdm[16], 16) && !FunSet.isMyAmy(16, i_amy))){
                            b_ai = doAIOneG1(i);
                            ia_hid[i] = -1;
                            ia_mt[i] = 0;
                            break;
                        }
                    }
                }

                if(!b_ai){
                    // Early in the match (fewer than three snapshots) with no AI piece in play, a
                    // random face-down piece is revealed. The branches after this one cover each
                    // mix of empty and non-empty attack, approach and danger lists; when all three
                    // are empty none of them runs.
                    if(al_ctr.size() < 1 && al_mp.size() < 3){
                        b_ai = doRst0To1(al_r0.get(new Random().nextInt(al_r0.size())));
                    }
                    else if(al_rak.size() == 0 && al_rgk.size() == 0 && al_rdg.size() > 0){
                        // Only danger and nothing to attack: defend with doDngDsn.
                        doDngDsn(al_ctr, al_rdg);
                    }
                    else if(al_rak.size() == 0 && al_rgk.size() > 0 && al_rdg.size() == 0){
                        doGokr(al_rgk, al_ctr);
                    }
                    else if(al_rak.size() > 0 && al_rgk.size() == 0 && al_rdg.size() == 0){
                        // Only immediate attacks: the best target by order 0 is attacked by the
                        // attacker getAtker prefers for its cell.
                        b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                    }
                    else if(al_rak.size() == 0 && al_rgk.size() > 0 && al_rdg.size() > 0){
                        // An approach is preferred over defending only when the approach target
                        // outranks the endangered piece by more than one getMbrId step and that
                        // piece ranks below 3.
                        if(!b_ai && getMbrId(al_rgk.get(0)) > getMbrId(al_rdg.get(0)) + 1 && getMbrId(al_rdg.get(0)) < 3){
                            doGokr(al_rgk, al_ctr);
                        }
                        if(!b_ai && !doStp03(al_rdg.get(0))){
                            doDngDsn(al_ctr, al_rdg);
                        }
                    }
                    else if(al_rak.size() > 0 && al_rgk.size() == 0 && al_rdg.size() > 0){
                        // Attack instead of defending when the target outranks the endangered
                        // piece and that piece either ranks 2 or lower or the target is not face
                        // down; or when the target is the endangered piece's own attacker; or when
                        // the target is an a.
                        if((getMbrId(al_rak.get(0)) > getMbrId(al_rdg.get(0)) && (getMbrId(al_rdg.get(0)) <= 2 || ia_rst[al_rak.get(0)] != 0)) || getAtker(ia_rdm[al_rdg.get(0)]) == al_rak.get(0) || sa_mbr[al_rak.get(0)].toLowerCase().equals("a")){
                            b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                        }
                        else if(!doStp03(al_rdg.get(0))){
                            doDngDsn(al_ctr, al_rdg);
                        }
                    }
                    else if(al_rak.size() > 0 && al_rgk.size() > 0 && al_rdg.size() == 0){
                        // When doWin refuses because the target's cell is in an f line, an
                        // approach is tried if its target outranks the attack target.
                        b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                        if(!b_ai && getMbrId(al_rgk.get(0)) > getMbrId(al_rak.get(0))){
                            doGokr(al_rgk, al_ctr);
                        }
                    }
                    else if(al_rak.size() > 0 && al_rgk.size() > 0 && al_rdg.size() > 0){
                        if((getMbrId(al_rak.get(0)) > getMbrId(al_rdg.get(0)) && (getMbrId(al_rdg.get(0)) <= 2 || ia_rst[al_rak.get(0)] != 0)) || getAtker(ia_rdm[al_rdg.get(0)]) == al_rak.get(0) || sa_mbr[al_rak.get(0)].toLowerCase().equals("a")){
                            b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                        }
                        if(!b_ai && getMbrId(al_rgk.get(0)) > getMbrId(al_rdg.get(0)) + 1 && getMbrId(al_rdg.get(0)) < 3){
                            doGokr(al_rgk, al_ctr);
                        }
                        if(!b_ai && !doStp03(al_rdg.get(0))){
                            doDngDsn(al_ctr, al_rdg);
                        }
                    }
                }

                // Next, any AI piece whose hide counter is 0 hides.
                if(!b_ai){
                    for(int i = 0; i < ia_hid.length; i++){
                        if(ia_hid[i] == 0 && !FunSet.isMyAmy(i, i_amy)){
                            b_ai = doAIOneG1(i);
                            ia_hid[i] = -1;
                            ia_mt[i] = 0;
                            break;
                        }
                    }
                }

                // Next, a safe face-down neighbour with rank above 2 is opened.
                if(!b_ai){
                    int i_op = getCanOpn();
                    if(i_op > -1 && getMbrId(i_op) > 2){
                        b_ai = doRst0To1(i_op);
                    }
                }

                // Next, a face-down piece that would then have a winnable attack is opened.
                if(!b_ai){
                    int i_bg = getRs0Atk(al_r0);
                    if(al_r0.size() > 0 && i_bg > -1){
                        b_ai = doRst0To1(i_bg);
                    }
                }

                // Next, a safe c, f, b or a is opened; getImpOpn stores its result in b_ai.
                if(!b_ai){
                    getImpOpn(al_r0, 2);
                }

                // Next, the c piece is used against a target that has a single guard.
                if(!b_ai){
                    doCtrAtk(al_ctr);
                }

                // Next, doBTgrNer moves a piece toward something it can beat, or away from a
                // nearby stronger piece.
                if(!b_ai){
                    doBTgrNer(al_ctr);
                }

                // As fallbacks: open any safe face-down piece, then any random face-down piece,
                // and finally hide a random piece in play.
                if(!b_ai){
                    getImpOpn(al_r0, -1);
                }

                if(!b_ai && al_r0.size() > 0){
                    b_ai = doRst0To1(al_r0.get(new Random().nextInt(al_r0.size())));
                }

                if(!b_ai && al_ctr.size() > 0){
                    b_ai = doAIOneG1(al_ctr.get(new Random().nextInt(al_ctr.size())));
                }

                // The snapshot is built 888 ms later, after the timer flags and scan lists below
                // have been cleared.
                setMapInf();

                b_time = false;
                b_twt = false;
                la_mov.clear();
                la_atk.clear();
                la_tem.clear();

                // When the player's side has more than 15 pieces in status 4 or 50, setPsb(true)
                // also runs.
                if(isEndR50()){
                    setPsb(true);
                }
            }
        }, new Random().nextInt(1688));
    }

    /**
     * True when more than 13 AI-side pieces are dead; getMovBst then approaches targets
     * differently.
     */
    private boolean isRunEnd(){
        int n = 0;
        for(int i = 0; i < ia_rst.length; i++){
            if(ia_rst[i] == 4 && !FunSet.isMyAmy(i, i_amy)){
                n++;
            }
        }
        return n > 13;
    }

    /**
     * Tries to reach the best approach target. With a c available, more than 13 player pieces dead
     * and the target's ia_omg counter idle, the c acts first. Otherwise the AI piece that can beat
     * the target and stands next to one of the target's reachable cells, nearest to the target,
     * moves toward it.
     */
    private void doGokr(ArrayList<Integer> al_rgk, ArrayList<Integer> al_ctr){
        int n = 0;
        for(int i = 0; i < ia_rst.length; i++){ //상태가 4인 아군 기물의 수를 센다
            if(ia_rst[i] == 4 && FunSet.isMyAmy(i, i_amy)){
                n++;
            }
        }
        int i_ct = getThaAmy(al_ctr, "c");
        if(i_ct > -1 && n > 13 && ia_omg[al_rgk.get(0)] == -1){
            doAIOneC1(i_ct, al_rgk.get(0));
        }

        if(!b_ai){
            la_mov.clear();
            doOneWay(false, ia_rdm[al_rgk.get(0)]);
            // i_mb starts at 33 to mean "no candidate yet", and i_ak at -1.
            int i_mb = 33;
            int i_ak = -1;
            for(int m = 0; m < la_mov.size(); m++){
                ArrayList<Integer> al_iak = getMbrSor(FunSet.get4Gra(la_mov.get(m)), 2);
                for(int k = 0; k < al_iak.size(); k++){
                    if(FunSet.isCanWin(sa_mbr[ia_mpr[al_iak.get(k)]], sa_mbr[al_rgk.get(0)]) && !sa_mbr[ia_mpr[al_iak.get(k)]].toLowerCase().equals("f") && isCanCtr(ia_mpr[al_iak.get(k)])){
                        // A b whose hide counter is 0 is skipped and left for hiding.
                        if(!sa_mbr[ia_mpr[al_iak.get(k)]].toLowerCase().equals("b") || ia_hid[ia_mpr[al_iak.get(k)]] != 0){
                            int i_md = getMovGap(al_iak.get(k), ia_rdm[al_rgk.get(0)]);
                            if(i_mb > i_md){
                                i_mb = i_md;
                                i_ak = ia_mpr[al_iak.get(k)];
                            }

                        }
                    }
                }
            }
            if(i_ak > -1){
                doStp02(i_ak, ia_rdm[al_rgk.get(0)], true);
            }
        }
    }

    /**
     * Defends the first endangered AI piece. If its attacker is not an f, it first tries a
     * counter-attack with doStp03. Failing that, the c neutralises the attacker when that is the
     * only danger and no player piece is at status 50; otherwise the piece moves to the farthest
     * free cell, and if it cannot move it hides. Against an f attacker it hides at once.
     */
    private void doDngDsn(ArrayList<Integer> al_ctr, ArrayList<Integer> al_rdg){
        int i_akr = getAtker(ia_rdm[al_rdg.get(0)]);
        if(!sa_mbr[i_akr].toLowerCase().equals("f")){
            if(!doStp03(al_rdg.get(0))){
                int i_ct = getThaAmy(al_ctr, "c");
                if(i_ct > -1 && al_rdg.size() == 1 && getNowRst(50, 2).size() == 0){
                    doAIOneC1(i_ct, getAtker(ia_rdm[al_rdg.get(0)]));
                }
                // Passing the piece's own cell as the target makes getMovBst start from distance 0
                // and pick the farthest free cell.
                if(!b_ai && !doStp02(al_rdg.get(0), ia_rdm[al_rdg.get(0)], true)){
                    b_ai = doAIOneG1(al_rdg.get(0));
                }
            }
        }
        else{
            b_ai = doAIOneG1(al_rdg.get(0));
        }

    }

    /**
     * With a c available, finds player pieces the AI could attack but only by stepping into
     * danger. When such a target has exactly one guard whose ia_omg counter is not 0, the c is
     * used on that guard.
     */
    private void doCtrAtk(ArrayList<Integer> al_ctr){
        int i_ct = getThaAmy(al_ctr, "c");
        if(i_ct > -1){
            ArrayList<Integer> al_idg = new ArrayList<>();
            ArrayList<Integer> al_iak;
            int i;
            for (i = 0; i < al_ctr.size(); i++) {
                ac = new Action(al_ctr.get(i), Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                ac.getMov();
                al_iak = ac.getAtk();
                for (int k = 0; k < al_iak.size(); k++) {
                    // A target counts when attacking it would leave the attacker on a dangerous
                    // cell.
                    if (isDng(al_iak.get(k), al_ctr.get(i))) {
                        al_idg.add(ia_mpr[al_iak.get(k)]);
                    }
                }
            }
            int i_dg;
            int i_sr;
            if(al_idg.size() > 0){
                getMbrSor(al_idg, 0);
                for (int d = 0; d < al_idg.size(); d++) {
                    ArrayList<Integer> al_4g = FunSet.get4Gra(ia_rdm[al_idg.get(d)]);
                    i_dg = 0;
                    i_sr = -1;
                    int i_akr = getAtker(ia_rdm[al_idg.get(d)]);
                    for (i = 0; i < al_4g.size(); i++) {
                        // Guards are pieces next to the target that are in status 1 or have ia_omg
                        // 0 and can beat the would-be attacker; f guards are found through
                        // FcanAtk.
                        if ((ia_omg[ia_mpr[al_4g.get(i)]] == 0 || ia_rst[ia_mpr[al_4g.get(i)]] == 1) && FunSet.isCanWin(sa_mbr[ia_mpr[al_4g.get(i)]], sa_mbr[i_akr]) && !sa_mbr[ia_mpr[al_4g.get(i)]].toLowerCase().equals("f")) {
                            i_sr = ia_mpr[al_4g.get(i)];
                            i_dg++;
                        }
                    }
                    ac = new Action(i_akr, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                    ArrayList<Integer> al_4f = ac.FcanAtk(0, ia_rdm[al_idg.get(d)]);
                    for (i = 0; i < al_4f.size(); i++) {
                        if ((ia_omg[ia_mpr[al_4f.get(i)]] == 0 || ia_rst[ia_mpr[al_4f.get(i)]] == 1) && sa_mbr[ia_mpr[al_4f.get(i)]].toLowerCase().equals("f")) {
                            i_sr = ia_mpr[al_4f.get(i)];
                            i_dg++;
                        }
                    }
                    // A target with a single guard whose ia_omg is not 0 gets the c thrown at that
                    // guard, and the loop stops at the first such target.
                    if (i_dg == 1 && i_sr > -1 && ia_omg[i_sr] != 0) {
                        doAIOneC1(i_ct, i_sr);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Manhattan distance between two cells using FunSet's coordinate tables ia_bj and ia_bi. For
     * example, cells at (1,2) and (3,1) are 2 + 1 = 3 apart.
     */
    private int getMovGap(int i_pst, int i_tgm){
        return Math.abs(FunSet.ia_bj[i_tgm] - FunSet.ia_bj[i_pst]) + Math.abs(FunSet.ia_bi[i_tgm] - FunSet.ia_bi[i_pst]);
    }

    /**
     * True for diagonal neighbours, where both coordinates differ by exactly 1.
     */
    private boolean getBstGap(int i_pst, int i_tgm){
        return Math.abs(FunSet.ia_bj[i_tgm] - FunSet.ia_bj[i_pst]) == 1 && Math.abs(FunSet.ia_bi[i_tgm] - FunSet.ia_bi[i_pst]) == 1;
    }

    /**
     * True when a b piece is exactly two steps from the target cell; such moves skip the safety
     * filter in doStp02.
     */
    private boolean isBMov(int id, int i_tgm){
        return sa_mbr[id].toLowerCase().equals("b") && getMovGap(ia_rdm[id], i_tgm) == 2;
    }

    /**
     * Moves AI piece i_rdg toward cell i_tgm (b_in true) or away from it (false). A piece gets at
     * most three such moves before its count resets. Returns b_ai, which is true if this call or
     * an earlier step acted.
     */
    private boolean doStp02(int i_rdg, int i_tgm, boolean b_in){
        la_mov.clear();
        if (ia_mt[i_rdg] < 3) {
            int i_mb;
            int i_rsm = 1;
            // A d, an f, or a b two steps from the target only steps to adjacent free cells (cells
            // holding a dead piece); the b then uses status 60.
            if (sa_mbr[i_rdg].toLowerCase().equals("d") || sa_mbr[i_rdg].toLowerCase().equals("f") || isBMov(i_rdg, i_tgm)) {
                la_tem = FunSet.get4Gra(ia_rdm[i_rdg]);
                for (int i = 0; i < la_tem.size(); i++) {
                    if (ia_rst[ia_mpr[la_tem.get(i)]] == 4) {
                        la_mov.add(la_tem.get(i));
                    }
                }
                if(sa_mbr[i_rdg].toLowerCase().equals("b")){
                    i_rsm = 60;
                }
            } else {
                la_tem = FunSet.get4Gra(ia_rdm[i_rdg]);
                // Other letters use doOneWay. If an AI d in play stands next to the piece, the
                // piece gets three-step reach and that d is set to status 48; otherwise it gets
                // two-step reach and ends in status 30.
                int i_ds = getThaAmy(getMprAl(la_tem), "d");
                if (i_ds > -1) {
                    doOneWay(true, i_rdg);
                    ia_rst[i_ds] = 48;
                } else {
                    doOneWay(false, i_rdg);
                    i_rsm = 30;
                }
            }
            la_tem.clear();
            for (int i = 0; i < la_mov.size(); i++) {
                // Candidate cells must be safe and outside f lines, except for a b two steps from
                // the target.
                if ((!isDng(la_mov.get(i), i_rdg) && !isFDng(la_mov.get(i))) || isBMov(i_rdg, i_tgm)) {
                    la_tem.add(la_mov.get(i));
                }
            }
            if (la_tem.size() > 0) {
                i_mb = getMovBst(la_tem, ia_rdm[i_rdg], i_tgm, b_in);
                // The chosen cell holds a dead piece, which swaps places with the mover. Status 1
                // leaves marker 1, status 30 marker 3, and status 60 no marker.
                if (i_mb > -1 && i_mb < 32 && !isDng(i_mb, i_rdg)) {
                    FunSet.doChgRdm(i_rdg, ia_mpr[i_mb], ia_rdm);
                    clrMap();
                    if(sa_mbr[i_rdg].toLowerCase().equals("b") && getMovGap(ia_rdm[i_rdg], i_mb) == 1){
                        ia_rst[i_rdg] = 60;
                    }
                    ia_mt[i_rdg]++;
                    ia_rst[i_rdg] = i_rsm;
                    if(i_rsm == 1){
                        ia_mst[ia_rdm[i_rdg]] = 1;
                    }
                    else if(i_rsm == 30){
                        ia_mst[ia_rdm[i_rdg]] = 3;
                    }
                    b_ai = true;
                }
            }
        }
        else{
            ia_mt[i_rdg] = 0; //이동회수를 회복시킨다
        }
        return b_ai;
    }

    //電腦移動選考模式
    private int getMovBst(ArrayList<Integer> al, int i_pst, int i_tgm, boolean b_in) {
        // Chooses a destination from al for a piece on cell i_pst with target i_tgm, or -1.
        // Approaching accepts cells that reduce the distance, or diagonal cells while the target
        // is more than one step away; once more than 13 AI pieces are dead, a non-b piece instead
        // accepts a diagonal cell or a closer one still more than 1 away. Fleeing takes the
        // farthest cell, and so does the case where the piece already stands on i_tgm.
        int i_to = -1;

        //計算基準值
        int i_mb = getMovGap(i_pst, i_tgm);

        //靠近目標
        if (i_mb > 0 && b_in) {
            // Each accepted candidate becomes the new baseline, so later candidates must beat it.
            // For example, with baseline 4 and candidates at 3 and then 2, the cell at 2 is
            // chosen.
            for (int i = 0; i < al.size(); i++) {
                int i_md = getMovGap(al.get(i), i_tgm);
                boolean b_go;
                //藤蔓傳奇時基準值一起考
                if (isRunEnd() && !sa_mbr[ia_mpr[i_pst]].toLowerCase().equals("b")) {
                    if (getBstGap(al.get(i), i_tgm) || (i_md < i_mb && i_md > 1))
                        b_go = true;
                    else b_go = false;
                } else {
                    if (i_md < i_mb || (i_mb > 1 && getBstGap(al.get(i), i_tgm)))
                        b_go = true;
                    else b_go = false;
                }
                if (b_go) {
                    i_mb = i_md;
                    i_to = al.get(i);
                }
            }
        }

        //無法WIN逃跑
        if (i_mb > 0 && !b_in) {
            // Fleeing keeps the cell with the largest distance; for example, baseline 2 with
            // candidates at 3 and 1 picks 3.
            for (int i = 0; i < al.size(); i++) {
                int i_md = getMovGap(al.get(i), i_tgm);
                if (i_md > i_mb) {
                    i_mb = i_md;
                    i_to = al.get(i);
                }
            }
        }

        //基準值為0時找最遠的位置
        if (i_mb == 0) {
            // Reached when i_pst equals i_tgm, as in doTgrNer's flee and doDngDsn.
            for (int i = 0; i < al.size(); i++) {
                int i_md = getMovGap(al.get(i), i_tgm);
                if (i_md > i_mb) {
                    i_mb = i_md;
                    i_to = al.get(i);
                }
            }
        }
        return i_to;
    }

    //可去的危險計算
    private boolean isCanDng(int id) {
        // A player f counts as a threat when its ia_omg is 0 or it is in play (status not 0, 4 or
        // 50).
        return ia_omg[id] == 0 || (ia_rst[id] != 4 && ia_rst[id] != 50 && ia_rst[id] != 0);
    }

    //相鄰四格判定
    private boolean isFNer(int i_pst, int i_mp) {
        // True when cell i_mp is one of the cells get4Gra lists around cell i_pst.
        ArrayList<Integer> al_f4 = FunSet.get4Gra(i_pst);
        boolean b_f4 = false;
        for (int i = 0; i < al_f4.size(); i++) {
            if (al_f4.get(i) == i_mp)
                b_f4 = true;
        }
        return b_f4;
    }

    //獵豹陷阱判定
    private boolean isFDng(int i_pst) {
        // True when cell i_pst shares a row or column with an active player f but is neither that
        // f's cell nor one of its get4Gra neighbours. For example, an f on cell 10 covers the rest
        // of cells 8–15 and cells 2, 18 and 26, minus its neighbours.
        ArrayList<Integer> al_fr = new ArrayList<>();
        ArrayList<Integer> al_dg = new ArrayList<>();
        //獵豹陣列
        for (int i = 0; i < sa_mbr.length; i++) {
            if (sa_mbr[i].toLowerCase().equals("f") && FunSet.isMyAmy(i, i_amy))
                al_fr.add(i);
        }
        for (int a = 0; a < al_fr.size(); a++) {
            for (int i = 0; i < imva_map.length; i++) {
                if ((ia_rdm[al_fr.get(a)] / 8 == i / 8 || ia_rdm[al_fr.get(a)] % 8 == i % 8)
                        && ia_rdm[al_fr.get(a)] != i && !isFNer(ia_rdm[al_fr.get(a)], i) && isCanDng(al_fr.get(a)))
                    al_dg.add(i);
            }
        }
        if (!al_dg.isEmpty()) {
            for (int i = 0; i < al_dg.size(); i++) {
                if (al_dg.get(i) == i_pst)
                    return true;
            }
        }
        return false;
    }

    //四格內是否有已死的棋
    private boolean isWayOpn(int id) {
        // True when any cell next to piece id holds a dead piece, which is the kind of cell
        // doStp02 moves into.
        ArrayList<Integer> al = FunSet.get4Gra(ia_rdm[id]);
        boolean b_op = false;
        for (int i = 0; i < al.size(); i++) {
            if (ia_rst[ia_mpr[al.get(i)]] == 4)
                b_op = true;
        }
        return b_op;
    }

    //檢查敵方目標並決定後續行動
    private void doTgrNer(ArrayList<Integer> al_ctr, int c, int ic) {
        // Plans a move for the piece at position c of al_ctr. It approaches the nearest target it
        // can beat, or, with some chance, steps away from a nearby stronger player piece. ic is
        // the AI's c piece, or -1.
        if (!b_ai) {
            int ib = al_ctr.get(c);
            int i_md = 33, i_bd = 33, i_tgr = -1;

            //我的位置
            int i_tx = FunSet.ia_bj[ia_rdm[ib]];
            int i_ty = FunSet.ia_bi[ia_rdm[ib]];

            for (int i = 0; i < ia_rst.length; i++) {
                boolean b_cdg;

                //可勝且未死的目標，ic不存在時排除危險位置
                if (ic > -1) {
                    // With a c available, target cells are not checked for danger; without one,
                    // targets whose cell is dangerous for ib are skipped.
                    b_cdg = FunSet.isCanWin(sa_mbr[ib], sa_mbr[i]) && ia_rst[i] != 4;
                } else {
                    b_cdg = !isDng(ia_rdm[i], ib) && FunSet.isCanWin(sa_mbr[ib], sa_mbr[i]) && ia_rst[i] != 4;
                }

                //主動求敵
                if (b_cdg) {
                    //敵人的位置
                    int i_mx = FunSet.ia_bj[ia_rdm[i]];
                    int i_my = FunSet.ia_bi[ia_rdm[i]];
                    //敵人的距離
                    int i_td = Math.abs(i_tx - i_mx) + Math.abs(i_ty - i_my);
                    // A target counts only when both the mover and the target have a free
                    // neighbouring cell.
                    if (i_td < i_md && isWayOpn(ib) && isWayOpn(i)) {
                        i_md = i_td;
                        i_tgr = i;
                    }
                } else {
                    //避敵
                    if (!FunSet.isCanWin(sa_mbr[ib], sa_mbr[i]) && ia_rst[i] != 4 && FunSet.isMyAmy(i, i_amy)) {
                        //敵人的位置
                        int i_mx = FunSet.ia_bj[ia_rdm[i]];
                        int i_my = FunSet.ia_bi[ia_rdm[i]];
                        //敵人的距離
                        int i_td = Math.abs(i_tx - i_mx) + Math.abs(i_ty - i_my);
                        // The nearest stronger player piece is tracked in i_bd.
                        if (i_td < i_bd && isWayOpn(ib))
                            i_bd = i_td;
                    }
                }

            }
            // If the target is inside an f line, the c is first thrown at a player f in status 1,
            // and then the piece approaches.
            if (i_md < 33 && i_tgr > -1) {
                //目標在獵豹陷阱時先處理陷阱
                if (isFDng(ia_rdm[i_tgr])) {
                    if (ic > -1) {
                        doAIOneC1(ic, getThaAmy(getNowRst(1, 2), "f"));
                    }
                }
                if (!b_ai)
                    doStp02(ib, ia_rdm[i_tgr], true);
            } else if (i_bd < 3 && Math.random() > 0.68) {
                // A stronger player piece within 2 steps triggers a flee about 32% of the time
                // (Math.random above 0.68).
                doStp02(ib, ia_rdm[ib], false);
            }
        }
    }

    //藤蔓敵軍尋找模式
    private void doBTgrNer(ArrayList<Integer> al_ctr) {
        // Approach order: b pieces that are not waiting to hide go first, then every other letter
        // except b and f, all in getMbrSor order 2. doTgrNer does nothing once b_ai is set, so the
        // first successful move ends the search.
        int ic = getThaAmy(al_ctr, "c");
        ArrayList<Integer> al_gk = getMbrSor(al_ctr, 2);
        //先攻藤蔓
        for (int c = 0; c < al_gk.size(); c++) {
            if (sa_mbr[al_gk.get(c)].toLowerCase().equals("b")
                    && ia_hid[al_gk.get(c)] != 0)
                doTgrNer(al_gk, c, ic);
        }
        //次攻其他
        if (!b_ai) {
            for (int c = 0; c < al_gk.size(); c++) {
                if (!sa_mbr[al_gk.get(c)].toLowerCase().equals("b") && !sa_mbr[al_gk.get(c)].toLowerCase().equals("f"))
                    doTgrNer(al_gk, c, ic);
            }
        }
    }

    //攻擊贏法
    private boolean doStp03(int id) {
        // Counter-attack for AI piece id: finds attack targets it can beat that are safe or the a
        // piece, and attacks the best by getMbrSor order 0, unless the piece threatening id is an
        // f.
        ArrayList<Integer> al_ak = new ArrayList<>();
        ArrayList<Integer> al_iak = new ArrayList<>();
        ac = new Action(id, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        ac.getMov();
        //獲取可攻擊位置
        al_iak = ac.getAtk();
        for (int j = 0; j < al_iak.size(); j++) {
            //可勝且不是獵豹隱形且敵人不在危險位置時
            if (FunSet.isCanWin(sa_mbr[id], sa_mbr[ia_mpr[al_iak.get(j)]])
                    && !isFAtkHid(id, ia_mpr[al_iak.get(j)])
                    && (!isDng(al_iak.get(j), id) || sa_mbr[ia_mpr[al_iak.get(j)]].toLowerCase().equals("a")))
                al_ak.add(ia_mpr[al_iak.get(j)]);
        }
        if (al_ak.size() > 0) {
            //攻擊者是獵豹時不追
            if (!sa_mbr[getAtker(ia_rdm[id])].toLowerCase().equals("f"))
                b_ai = doWin(id, getMbrSor(al_ak, 0).get(0), true);
        }
        return b_ai;
    }

    //電腦杜賓攻獅王反藤蔓傳奇
    private boolean doAIOneG1(int id) {
        // AI hide: status 10, a half-transparent view and marker 3 on the piece's cell; the method
        // returns true.
        ia_rst[id] = 10;
        imva_mbr[id].setAlpha(168);
        setEndMst(ia_rdm[id], 3);
        return true;
    }

    //電腦獅王攻獵豹反藤蔓傳奇
    private void doAIOneC1(int i_acr, int i_tgr) {
        // Uses the c on a revealed player piece whose ia_omg counter is idle, provided the c is
        // already revealed or standing safely. The c gets status 51 and the target 50.
        if (FunSet.isMyAmy(i_tgr, i_amy) && ia_rst[i_tgr] == 1
                && ia_omg[i_tgr] < 0 && (ia_rst[i_acr] == 1 || !isDng(ia_rdm[i_acr], i_acr))) {
            doRst001(i_acr);
            ia_rst[i_acr] = 51;
            ia_rst[i_tgr] = 50;
            setEndMst(ia_rdm[i_acr], 3);
            b_ai = true;
        }
    }

    //產生棋子並依棋盤大小設定尺寸
    private void crtMap() {
        // Creates the 32 piece views face down (the c0 overlay over the piece's face drawable),
        // adds them to the map layout at their cells, and sizes them to 80% of the row height.
        for (int i = 0; i < imva_mbr.length; i++) {
            imva_mbr[i] = new ImageView(this);
            imva_mbr[i].setBackgroundResource(ia_mbr[i]);
            imva_mbr[i].setImageResource(R.drawable.c0);
            rl_bas_map.addView(imva_mbr[i]);
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
            //設定會受棋盤大小影響
            imva_mbr[i].getLayoutParams().width = (int) (i_mh * 0.8);
            imva_mbr[i].getLayoutParams().height = (int) (i_mh * 0.8);
            imva_mbr[i].setOnClickListener(brClick);
        }
    }

    //設定上方行動
    private void setAmy1Bas() {
        // Sets i_amy to 1 and swaps the two players' bar backgrounds depending on which player is
        // local.
        i_amy = 1;
        btn_bas_ht.setBackgroundResource(R.drawable.run2);
        if (i_player == 1) {
            btn_bas_p1.setBackgroundResource(R.drawable.bar1);
            btn_bas_p2.setBackgroundResource(R.drawable.bar2);
        } else {
            btn_bas_p2.setBackgroundResource(R.drawable.bar1);
            btn_bas_p1.setBackgroundResource(R.drawable.bar2);
        }
    }

    //設定下方行動
    private void setAmy2Bas() {
        i_amy = 2;
        btn_bas_ht.setBackgroundResource(R.drawable.run1);
        if (i_player == 1) {
            btn_bas_p1.setBackgroundResource(R.drawable.bar2);
            btn_bas_p2.setBackgroundResource(R.drawable.bar1);
        } else {
            btn_bas_p2.setBackgroundResource(R.drawable.bar2);
            btn_bas_p1.setBackgroundResource(R.drawable.bar1);
        }
    }

    //檢查網路是否開啟著
    private boolean checkNetworkConnected() {
        // True only for an active network that reports itself connected and available; dcsTimWin
        // gives the timeout to the other side when this is false.
        boolean result = false;
        ConnectivityManager CM = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        if (CM != null) {
            NetworkInfo info = CM.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.isAvailable()) {
                result = true;
            }
        }
        return result;
    }

    //計算戰鬥獲利
    private String getCpnPsn(int i_cpn) {
        // Reward for a win. The stake i_cpn is paid only if the opponent's piece 16 (for side 1)
        // or piece 0 (for side 2) is dead: in full when the winner's own piece 0 or 16 survives,
        // and halved otherwise (30 becomes 15). Without that kill the result is 0.
        String s;
        int i_cn = i_cpn;
        if (i_amy == 1 && ia_rst[16] == 4 || i_amy == 2 && ia_rst[0] == 4) {
            if (i_amy == 1 && ia_rst[0] != 4 || i_amy == 2 && ia_rst[16] != 4)
                i_cn = i_cpn;
            else
                i_cn = i_cpn * 50 / 100;
            s = Integer.toString(i_cn);
        } else {
            s = Integer.toString(0);
        }
        return s;
    }

    //儲存戰役成果
    private void savMyWar() {
        // Records the finished match. It builds the result line, adds to wins or losses in
        // MaiSta.sa_user, pushes an announcement for player 1's decisive results, stores the move
        // log and user record in preferences, shows a summary, and sets i_winner to -1.
        String s_map = "";
        for (int i = 0; i < al_mp.size(); i++) {
            //@是分段符號
            s_map = s_map + "@" + al_mp.get(i);
        }
        String[] sa = new String[5];
        sa[4] = "0";
        // Each announcement is pushed as a new child under CO_ask, with the ‡-separated text and
        // the formatted time stored in its tak field.
        Firebase fb_ask_tak = new Firebase(MainActivity.S_FIREBASE + "CO_ask");
        SimpleDateFormat dft = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        if (i_player == 1) {
            //戰報上只取UID的8碼
            sa[0] = sa_inf[0].substring(2, 10);
            sa[1] = sa_inf[7];
            if (i_winner == 1) {
                //廣播勝利
                fb_ask_tak.push().child("tak").setValue(
                        "【" + getResources().getString(R.string.wpg) + "】‡【" + sa_inf[1] +
                                "】" + getResources().getString(R.string.gwin) +
                                "【" + sa_inf[7] + "】！‡" + dft.format(Calendar.getInstance().getTime()));

                // A win adds one to field 4 of the user record and is paid from the higher of the
                // two levels through getCpnPsn.
                sa[2] = getResources().getString(R.string.gw);
                //記錄戰報
                MaiSta.sa_user[4] = Integer.toString(Integer.parseInt(MaiSta.sa_user[4]) + 1);
                //取較大者計算獲利
                if (Integer.parseInt(sa_inf[3]) > Integer.parseInt(sa_inf[9]))
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[3]));
                else
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[9]));
            } else if (i_winner == 2) {
                fb_ask_tak.push().child("tak").setValue(
                        "【" + getResources().getString(R.string.wpg) + "】‡【" + sa_inf[7] +
                                "】" + getResources().getString(R.string.gwin) +
                                "【" + sa_inf[1] + "】！‡" + dft.format(Calendar.getInstance().getTime()));

                // A loss adds one to field 5 of the user record.
                sa[2] = getResources().getString(R.string.gl);
                MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1);
            } else {
                //平手
                sa[2] = getResources().getString(R.string.gp);
            }
            sa[3] = Integer.toString(i_exp);
        } else {
            sa[0] = sa_inf[6].substring(2, 10);
            sa[1] = sa_inf[1];
            if (i_winner == 1) {
                sa[2] = getResources().getString(R.string.gl);
                MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1);
            } else if (i_winner == 2) {
                sa[2] = getResources().getString(R.string.gw);
                MaiSta.sa_user[4] = Integer.toString(Integer.parseInt(MaiSta.sa_user[4]) + 1);
                if (i_player == 1)
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[9]));
                else
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[3]));
            } else {
                //平手
                sa[2] = getResources().getString(R.string.gp);
            }
            sa[3] = Integer.toString(i_exp);
        }
        // Mwr keeps earlier results joined with @. The separator is added only when the existing
        // text is longer than 10 characters, so an empty log gets no leading @.
        String s_mwr = sp_co.getString("Mwr", "");
        if (s_mwr.length() > 10)
            s_mwr = s_mwr + "@";
        sp_co.edit().putString("Mwr",
                (s_mwr + FunSet.getUidStr(sa))).commit();
        // The move log is stored under sa[0], the eight characters cut from sa_inf[0] or
        // sa_inf[6], so a later match producing the same key replaces it.
        sp_co.edit().putString(sa[0], s_map.substring(1)).commit();
        // Experience goes into field 6 and the reward into field 3 before the record is saved.
        MaiSta.sa_user[6] = Integer.toString(
                Integer.parseInt(MaiSta.sa_user[6]) + i_exp);
        MaiSta.sa_user[3] = Integer.toString(
                Integer.parseInt(MaiSta.sa_user[3]) + Integer.parseInt(sa[4]));

        sp_co.edit().putString(MainActivity.S_uid,
                FunSet.getUidStr(MaiSta.sa_user)).commit();
        //判斷是否有第一次勝利
        if (sa[2].equals(getResources().getString(R.string.gw))
                && !sa_inf[0].substring(0, 6).equals(sp_co.getString("Fwin", ""))) {
            // Fwin holds a six-character prefix of sa_inf[0]; a win with a different prefix
            // replaces it and sets b_fwin.
            sp_co.edit().putString("Fwin", sa_inf[0].substring(0, 6)).commit();
            b_fwin = true;
        }
        rl_bas_msg.setVisibility(View.VISIBLE);
        txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>"
                + getResources().getString(R.string.wol) + "：" + sa[2] + "<br/>"
                + getResources().getString(R.string.gex) + "：" + sa[3] + "<br/>"
                + getResources().getString(R.string.grs) + "：" + sa[4]));

        // -1 stops setMap and both countdown displays; the next tap on the message, or a back
        // press, calls doFinish.
        i_winner = -1;
        b_time = false;
        b_twt = false;

        btn_bas_ht.setBackgroundResource(R.drawable.run0);
        btn_bas_ht.setText("");
    }

    //判定是否是傳奇獅王終結玩法
    private boolean isEndR50() {
        // True when more than 15 of the player's pieces are in status 4 or 50.
        int i_ncu = 0;
        for (int i = 0; i < ia_rst.length; i++) {
            if (FunSet.isMyAmy(i, i_amy) && (ia_rst[i] == 4 || ia_rst[i] == 50)) {
                i_ncu++;
            }
        }
        return i_ncu > 15;
    }

    //時間終結局玩法，勝利判定
    private void dcsTimWin() {
        // Handles a turn timeout. The music stops, and then either the isEndR50 ending runs, the
        // winner is decided from whose turn it was and the network state, or, while at most two
        // snapshots exist, a no-result message is shown.
        sound.setMusicSt(false);
        if (i_winner != -1) {
            if (isEndR50()) {
                //傳奇獅王終結玩法
                // The countdown is at 0 here, where setPsb no longer acts: give it the last second.
                i_time = 1;
                setPsb(true);
            } else if (al_mp.size() > 2) {
                //輪到對方且網路連線時我方勝，否則我方負
                if (FunSet.isMyCmd(i_player, b_pl1) || !checkNetworkConnected())
                    i_winner = i_player == 1 ? 2 : 1;
                else
                    i_winner = i_player;
                savMyWar();
            } else {
                // With two snapshots or fewer the game ends as a draw with no experience and no
                // reward, and nothing is saved.
                rl_bas_msg.setVisibility(View.VISIBLE);
                txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>"
                        + getResources().getString(R.string.wol) + "：" + getResources().getString(R.string.gp) + "<br/>"
                        + getResources().getString(R.string.gex) + "：0<br/>"
                        + getResources().getString(R.string.grs) + "：0"));
                i_winner = -1;
            }

        }
    }

    /**
     * Called after every logged snapshot. It counts dead pieces on each side, updates i_exp,
     * tracks stalls, and ends the game when one side has lost all 16 pieces or when 50 calls in a
     * row pass without a death.
     */
    private void dcsOveWin(){
        int deadEnemy=0;
        int deadMine=0;
        int cntA=0;
        int cntB=0;
        int cntF=0;
        for(int i=0;i<ia_rst.length;i++){
            if(FunSet.isMyAmy(i, i_amy)){//我阵亡
                if(ia_rst[i]==4){deadMine++;}
            }else {//敌对阵亡
                if(ia_rst[i]==4){
                    deadEnemy++;
                    // Opponent losses at slots 0, 1–4 and 9–10 of each side (letters a, b or c,
                    // and f) feed the experience formula.
                    if(i%16==0){cntA++;
                    }else if(i%16==1||i%16==2||i%16==3||i%16==4){cntB++;
                    }else if(i%16==9||i%16==10){cntF++;}
                }
            }
            // Evaluated left to right in integer arithmetic. Levels 10 and 20 with one a and two
            // b/c pieces lost give 30 * 5 / 2 = 75, then 75 * 50 / 100 = 37. It is recomputed on
            // every loop pass, and the last pass sets the final value.
            i_exp = (Integer.parseInt(sa_inf[3]) + Integer.parseInt(sa_inf[9])) * 5 / 2 * (30*cntA+10*cntB+15*cntF)/100;
        }
        //记录无变化次数
        if(i_kd[0]==deadEnemy&&i_kd[1]==deadMine) {
            i_nt++;//相等就累积
        }else{i_nt = 0;//初始化
        }
        i_kd[0] = deadEnemy;//写入数据
        i_kd[1] = deadMine;//写入数据
        //判定输赢
        if(i_kd[0] == 16&&i_kd[1]<16) {//全歼敌人—成功
            // All 16 opponent pieces dead: the player's side wins.
            i_winner = i_player;
            savMyWar();
        }else if(i_kd[0] <16&&i_kd[1] == 16) {//全军覆灭—失败
            // All 16 of the player's pieces dead: 2 - (i_player + 1) % 2 gives 2 for player 1 and
            // 1 for player 2, which is the other side.
            i_winner= 2-(i_player+1)%2;
            savMyWar();
        }else if (i_nt>49){//无进展
            // No change in deaths for 50 calls: the game is a draw.
            i_winner=0;
            savMyWar();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Serialises the board 888 ms later as ‡-separated entries of cell,status,marker in piece
     * order and passes the string to setMap. For example, piece 0 on cell 5 with status 1 and no
     * marker gives 5,1,0.
     */
    private void setMapInf() {//延时刷新地图
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String s_inf = "";
                for (int i = 0; i < ia_rdm.length; i++) {
                    s_inf = s_inf + "‡" + Integer.toString(ia_rdm[i]) + "," + Integer.toString(ia_rst[i]) + "," + Integer.toString(ia_mst[i]);
                }
                setMap(s_inf.substring(1));
            }
        }, 888L);
    }

    /**
     * Redraws the whole board from the arrays and builds s_msg. It applies marker colours per
     * cell, piece positions, each piece's status effect and message line, and the list of dead
     * units, then reapplies the ongoing effects of the player's own pieces.
     */
    private void setChg() {//显示
        // The heading uses (log size + 1) / 2 as the round number; for example, 5 snapshots give
        // round 3.
        String s_inf = "<big>" + getResources().getString(R.string.tis)+ " "+ Integer.toString((al_mp.size()+1)/2) + getResources().getString(R.string.ove)+" </big><br/>";
        String s_die = "";
        for (int h = 0; h < ia_mst.length; h++) {
            switch (ia_mst[h]) {
                case 0:
                    imva_map[h].setBackgroundColor(Color.parseColor("#00000000"));
                    break;//初始化
                case 1:
                    imva_map[h].setBackgroundColor(Color.parseColor("#88888888"));
                    break;
                case 2:
                    imva_map[h].setBackgroundColor(Color.parseColor("#88FF8888"));
                    break;
                case 3:
                    imva_map[h].setBackgroundColor(Color.parseColor("#888888FF"));
                    break;
                case 4:
                    imva_map[h].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    break;
                case 11:
                    // Terrain markers 11 and 13 are coloured only for their own side and expire
                    // through isOneEnd after their count.
                    if (i_amy == 1) imva_map[h].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    else imva_map[h].setBackgroundColor(Color.parseColor("#00000000"));
                    if (isOneEnd(h, 3, ia_m11)) ia_mst[h] = 0;
                    break;
                case 12:
                    // Marker 12 lasts only until this redraw.
                    ia_mst[h] = 0;
                    imva_map[h].setBackgroundColor(Color.parseColor("#00000000"));//刷一次撤销
                    break;
                case 13:
                    if (i_amy == 2) imva_map[h].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    else imva_map[h].setBackgroundColor(Color.parseColor("#00000000"));
                    if (isOneEnd(h, 3, ia_m11)) ia_mst[h] = 0;
                    break;
                default:
                    break;
            }
        }
        for (int i = 0; i < ia_rdm.length; i++) {
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
        }//循环设置图片的位置
        for (int j = 0; j < ia_rst.length; j++) {
            // Statuses 70–99 are disguises, and chgFac shows the borrowed face. 70–75 end through
            // ia_chg with a count of 3; 76–87 also hide the piece and end with a count of 5; 88–93
            // keep the face with no expiry here; and 94–99 hide it.
            if (ia_rst[j] > 69 && ia_rst[j]<100) {
                chgFac(j, ia_rst[j]);
                if(ia_rst[j]<76){
                    s_inf = s_inf + getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                    if(isOneEnd(j,3,ia_chg))doOneA3e(j);
                }else if(ia_rst[j]<88){
                    s_inf = s_inf + getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                    doRst002(j);
                    if(isOneEnd(j,5,ia_chg))doOneA3e(j);
                }else if(ia_rst[j]<94){
                    s_inf = s_inf + getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                }else{
                    s_inf = s_inf + getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                    doRst002(j);
                }
            } else {//特殊状态
                switch (ia_rst[j]) {
                    case 0:
                        imva_mbr[j].setImageResource(R.drawable.c0);
                        imva_mbr[j].setVisibility(View.VISIBLE);
                        imva_mbr[j].setAlpha(255);
                        break;
                    case 1:
                        doRst001(j);
                        break;
                    case 2:
                        doRst002(j);
                        s_inf = s_inf + getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 4:
                        imva_mbr[j].setVisibility(View.GONE);
                        // Dead pieces are hidden and their names collected for the death list.
                        s_die = s_die + "、" + getUntNam(sa_mbr[j]);
                        break;//死亡4不显示
                    case 10:
                        s_inf = s_inf + getResources().getString(R.string.o10) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        doRst002(j);
                        break;
                    case 11:
                        imva_mbr[j].setVisibility(View.VISIBLE);
                        imva_mbr[j].setImageResource(R.drawable.opb);
                        s_inf = s_inf + getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;//兵将可见
                    case 12:
                        s_inf = s_inf + getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 13:
                        s_inf = s_inf + getResources().getString(R.string.o13) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 14:
                        s_inf = s_inf + getResources().getString(R.string.o14) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        doRst002(j);
                        break;
                    case 17:
                        s_inf = s_inf + getResources().getString(R.string.o17) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 18:
                        s_inf = s_inf + getResources().getString(R.string.o18) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 19:
                        s_inf = s_inf + getResources().getString(R.string.o19) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 20:
                        s_inf = s_inf + getResources().getString(R.string.o20) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 21:
                        s_inf = s_inf + getResources().getString(R.string.o21) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 22:
                        imva_mbr[j].setVisibility(View.GONE);
                        s_inf = s_inf + getResources().getString(R.string.o22) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 23:
                        s_inf = s_inf + getResources().getString(R.string.o23) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 27:
                        s_inf = s_inf + getResources().getString(R.string.o27) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 28:
                        s_inf = s_inf + getResources().getString(R.string.o28) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 30:
                        s_inf = s_inf + getResources().getString(R.string.o30) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        doRst001(j);
                        break;
                    case 31:
                        s_inf = s_inf + getResources().getString(R.string.o31) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 32:
                        s_inf = s_inf + getResources().getString(R.string.o32) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        doRst001(j);
                        break;
                    case 33:
                        s_inf = s_inf + getResources().getString(R.string.o33) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 40:
                        s_inf = s_inf + getResources().getString(R.string.o40) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 41:
                        s_inf = s_inf + getResources().getString(R.string.o41) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 42:
                        s_inf = s_inf + getResources().getString(R.string.o42) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 46:
                        s_inf = s_inf + getResources().getString(R.string.o46) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 47:
                        s_inf = s_inf + getResources().getString(R.string.o47) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 48:
                        s_inf = s_inf + getResources().getString(R.string.o48) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 49:
                        s_inf = s_inf + getResources().getString(R.string.o49) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 50:
                        // Status 50 shows the c3 overlay and returns to status 1 when its ia_omg
                        // count ends.
                        doRst050(j);
                        if(isOneEnd(j,3,ia_omg))doRst001(j);
                        s_inf = s_inf + getResources().getString(R.string.o50) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 51:
                        s_inf = s_inf + getResources().getString(R.string.o51) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 52:
                        s_inf = s_inf + getResources().getString(R.string.o52) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 53:
                        if (!FunSet.isMyAmy(j, i_amy)) imva_map[ia_rdm[j]].setBackgroundColor(Color.parseColor("#888888FF"));//敌阵
                        s_inf = s_inf + getResources().getString(R.string.o53) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 54:
                        if (!FunSet.isMyAmy(j, i_amy)) imva_map[ia_rdm[j]].setBackgroundColor(Color.parseColor("#888888FF"));//敌阵
                        s_inf = s_inf + getResources().getString(R.string.o54) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 55:
                        doOneCGd(false, j);
                        s_inf = s_inf + getResources().getString(R.string.o55) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 56:
                        doOneCGd(true, j);
                        s_inf = s_inf + getResources().getString(R.string.o56) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 57:
                        s_inf = s_inf + getResources().getString(R.string.o57) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 60:
                        doRst002(j);
                        if(isOneEnd(j,3,ia_hid))doRst001(j);
                        s_inf = s_inf + getResources().getString(R.string.o60) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 61:
                        s_inf = s_inf + getResources().getString(R.string.o61) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 62:
                        s_inf = s_inf + getResources().getString(R.string.o62) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 63:
                        doRst002(j);
                        if(isOneEnd(j,3,ia_hid))doRst001(j);
                        s_inf = s_inf + getResources().getString(R.string.o63) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 64:
                        doRst002(j);
                        if(isOneEnd(j,3,ia_hid))doRst001(j);
                        s_inf = s_inf + getResources().getString(R.string.o64) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 65:
                        // Status 65 is redrawn and reverts through ia_BOne.
                        doOneB7Shw(j);
                        if(isOneEnd(j,3,ia_BOne))doRst001(j);
                        s_inf = s_inf + getResources().getString(R.string.o65) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 68:
                        imva_mbr[j].setVisibility(View.VISIBLE);
                        s_inf = s_inf + getResources().getString(R.string.o68) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 69:
                        imva_mbr[j].setVisibility(View.VISIBLE);
                        s_inf = s_inf + getResources().getString(R.string.o69) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 100:
                        s_inf = s_inf + getResources().getString(R.string.o100) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    default:
                        break;
                }
            }
        }//end逐兵判断
        //阵亡名单
        if (s_die.length() > 1) s_die = "<br/><big>" + getResources().getString(R.string.r04) + "：：</big><br/>" + s_die.substring(1);
        // s_msg keeps this text for doOneTol0.
        s_msg = s_inf + s_die;
        for (int jj = 0; jj < ia_rst.length; jj++) {
            // Effects kept by the player's own pieces across redraws are reapplied here.
            if (FunSet.isMyAmy(jj, i_amy)) {
                switch (ia_rst[jj]) {
                    case 11:
                        doOneG2(jj);
                        break;
                    case 12:
                        doOneG5(jj);
                        break;
                    case 13:
                        doOneG5(jj);
                        doRst002(jj);
                        break;
                    case 33:
                        // Status 33 falls back to 1 unless some marked enemy is still alive; any
                        // such enemy is shown with the ophg overlay.
                        ia_rst[jj] = 1;
                        for (int h = 0; h < ia_hst.length; h++) {//显出存活的敌方标记兵将
                            if (ia_hst[h] > 0 && !FunSet.isMyAmy(h, i_amy)) {
                                if (ia_rst[h] != 4) {
                                    imva_mbr[h].setVisibility(View.VISIBLE);
                                    imva_mbr[h].setImageResource(R.drawable.ophg);
                                    ia_rst[jj] = 33;//状态继延
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }//end我队
        }//end逐兵判断状况
    }

    /**
     * Formats a cell as 1-based coordinates; portrait swaps the axes to match the rotated board.
     */
    private String getPstInf(int i_pst) {
        return MaiSta.b_isbas ? " ( x:" + Integer.toString(FunSet.ia_bj[i_pst] + 1) + " , y:" + Integer.toString(FunSet.ia_bi[i_pst] + 1) + " ) " : " ( x:" + Integer.toString(FunSet.ia_bi[i_pst] + 1) + " , y:" + Integer.toString(FunSet.ia_bj[i_pst] + 1) + " ) ";
    }

    /**
     * Returns a coloured HTML name for a unit letter. Lowercase letters use the first colour and
     * uppercase the second, and an unknown letter falls back to the first entry.
     */
    private String getUntNam(String s_mbr){
        String[] sa_mbr = new String[]{"a","b","c","d","e","f","g","A","B","C","D","E","F","G"};
        String[] sa_nam = new String[]{getResources().getString(R.string.a1),getResources().getString(R.string.a2),getResources().getString(R.string.a3),getResources().getString(R.string.a4),getResources().getString(R.string.a5),getResources().getString(R.string.a6),getResources().getString(R.string.a7),getResources().getString(R.string.b1),getResources().getString(R.string.b2),getResources().getString(R.string.b3),getResources().getString(R.string.b4),getResources().getString(R.string.b5),getResources().getString(R.string.b6),getResources().getString(R.string.b7)};
        int id = 0;
        for(int i=0;i<sa_mbr.length;i++){
            if (s_mbr.equals(sa_mbr[i])) id = i;
        }
        if (id<7) return "<font color='#AAAAff'><b>"+sa_nam[id]+"</b></font>";
        else return "<font color='#ffAAAA'><b>"+sa_nam[id]+"</b></font>";
    }

    /**
     * Clears the per-turn markers, then sets cell id to i_mst; only markers 1 and 2 are painted
     * here, and other values wait for setChg.
     */
    private void setEndMst(int id,int i_mst){
        clrMap();
        ia_mst[id] = i_mst;
        switch (i_mst){
            case 1:imva_map[id].setBackgroundColor(Color.parseColor("#88888888"));break;
            case 2:imva_map[id].setBackgroundColor(Color.parseColor("#88FF8888"));break;
        }
    }

    /**
     * Does nothing once the timer has sent its 0 (i_time -1). With b_wt true the turn ends:
     * members are disabled and the timer stops. Otherwise a new turn starts and the countdown
     * thread is restarted.
     */
    private void setPsb(boolean b_wt){
        sound.setMusicSt(false);
        if(i_time>-1){
            if(b_wt){
                // Paints the attack chain from la_kim. For example, [5, 6, 7] marks cell 5 with 3,
                // cell 6 with 4 and cell 7 with 2; a two-cell chain has no middle.
                if(la_kim.size()>1){
                    ia_mst[la_kim.get(0)] = 3;
                    imva_map[la_kim.get(0)].setBackgroundColor(Color.parseColor("#888888FF"));
                    for(int i=1;i<la_kim.size()-1;i++){
                        ia_mst[la_kim.get(i)] = 4;
                        imva_map[la_kim.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    }
                    ia_mst[la_kim.get(la_kim.size()-1)] = 2;
                    imva_map[la_kim.get(la_kim.size()-1)].setBackgroundColor(Color.parseColor("#88FF8888"));
                }
                am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_in);
                btn_bas_ht.setAnimation(am);
                am.startNow();
                if(i_amy==1) btn_bas_ht.setBackgroundResource(R.drawable.run2);
                else btn_bas_ht.setBackgroundResource(R.drawable.run1);
                // Ending the turn disables every piece and rebuilds ia_mpr from ia_rdm, so the
                // serialised snapshot and the AI see current positions.
                for(int i=0;i<imva_mbr.length;i++){
                    imva_mbr[i].setEnabled(false);
                    ia_mpr[ia_rdm[i]] = i;
                }
                b_time = false;
                btn_bas_ht.setText("");
                setMapInf();
            }else{
                am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_out);
                btn_bas_ht.setAnimation(am);
                am.startNow();
                btn_bas_ht.setBackgroundResource(R.drawable.run);
                am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_go);
                btn_bas_ht.setAnimation(am);
                am.startNow();
                b_time = true;
                // Starting a turn resets the countdown and replaces the CountToTen thread; the old
                // thread ends at its next check.
                i_time = ia_time[i_tid];
                thr = new CountToTen();
                thr.start();
                for(int i=0;i<imva_mbr.length;i++){
                    imva_mbr[i].setEnabled(true);
                    ia_mpr[ia_rdm[i]] = i;
                    // Each new player turn shortens the marked-enemy counters by one.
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
            // Tools that wait for completion lose one charge here, once the turn closes.
            if(i_tolDo>-1){
                ia_mtol[i_tolDo][1]--;
                i_tolDo = -1;
            }
            for(int t=0;t<btna_tol.length;t++){
                btna_tol[t].setText("");
                btna_tol[t].setEnabled(false);
                btna_tol[t].setBackgroundResource(R.drawable.one_na);
            }
            // Tool counts are saved both when a turn starts and when it ends, and then the board
            // is redrawn.
            sp_co.edit().putString(MainActivity.S_tol,FunSet.getTolStr(ia_mtol)).commit();
            setChg();
        }
    }

    /**
     * Updates one tool button. It subtracts i_un charges from row i_to, then enables the button
     * with its icon and count only if the charges are not 0 and the row's kind appears in ia_at.
     * For example, 3 charges and i_un 1 leave 2 shown.
     */
    private Button setTolBg(Button btn,int i_to,int[] ia_at,int i_un){
        ia_mtol[i_to][1] -= i_un;
        boolean b_cu = false;
        for(int i=0;i<ia_at.length;i++){
            if (ia_at[i] == ia_mtol[i_to][0]) b_cu = true;
        }
        if(ia_mtol[i_to][1] == 0||!b_cu){
            btn.setBackgroundResource(R.drawable.one_na);
            btn.setEnabled(false);
        }else{
            btn.setBackgroundResource(FunSet.ia_tid[ia_mtol[i_to][0]]);
            btn.setText(Integer.toString(ia_mtol[i_to][1]));
            btn.setEnabled(true);
        }
        return btn;
    }

    // Moves the member to its new board location after a short delay
    private void setAmAct(final int id,int i_lct){
        // The target coordinates are computed now, so the delayed move uses the cell passed in
        // even if the arrays change during the 168 ms.
        final int[] ia_lct = FunSet.getBmXY(i_lct,i_mw,i_mh);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FunSet.setLayout(imva_mbr[id],ia_lct);
            }
        },168);
    }

    /**
     * Picks the borrowed face for a disguise status: (status - 70) % 6 selects ia_mbr[1], [3],
     * [12], [17], [20] or [30]. For example, 83 gives 1 and so ia_mbr[3]; doOneA36 adds the same
     * offset.
     */
    private void chgFac(int id,int i_rst){
        if(i_rst == 70||i_rst==76||i_rst==82||i_rst==88||i_rst==94) imva_mbr[id].setBackgroundResource(ia_mbr[1]);
        else if(i_rst == 71||i_rst==77||i_rst==83||i_rst==89||i_rst==95) imva_mbr[id].setBackgroundResource(ia_mbr[3]);
        else if(i_rst == 72||i_rst==78||i_rst==84||i_rst==90||i_rst==96) imva_mbr[id].setBackgroundResource(ia_mbr[12]);
        else if(i_rst == 73||i_rst==79||i_rst==85||i_rst==91||i_rst==97) imva_mbr[id].setBackgroundResource(ia_mbr[17]);
        else if(i_rst == 74||i_rst==80||i_rst==86||i_rst==92||i_rst==98) imva_mbr[id].setBackgroundResource(ia_mbr[20]);
        else if(i_rst == 75||i_rst==81||i_rst==87||i_rst==93||i_rst==99) imva_mbr[id].setBackgroundResource(ia_mbr[30]);
    }

    /**
     * Reveals a piece: status 1, visible, with the opb overlay over its own face.
     */
    private void doRst001(int id){
        ia_rst[id] = 1;
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.opb);
        imva_mbr[id].setBackgroundResource(ia_mbr[id]);
    }

    /**
     * Look for a hidden piece: a piece of the player's side stays visible as a half-transparent
     * c2, while an opponent piece disappears and its cell is left uncoloured.
     */
    private void doRst002(int id){
        if (FunSet.isMyAmy(id,i_amy)){
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setAlpha(168);
        }else{
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setVisibility(View.GONE);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Turn counter for timed effects that advances only on the player's command. An idle value
     * (below 0) is armed with I_cnt; otherwise it is decremented, and the call that finds 0
     * returns true and leaves -1. With I_cnt 3 the fifth counting call returns true, and a value
     * preset to 5 ends on the sixth.
     */
    private boolean isOneEnd(int id,int I_cnt,int[] ia){
        boolean b_end = false;
        if(FunSet.isMyCmd(i_player,b_pl1)){
            if(ia[id] < 0) ia[id] = I_cnt;
            else {
                if(ia[id] == 0) b_end = true;
                ia[id]--;
            }
        }
        return b_end;
    }

    /**
     * Look for status 50: the c3 overlay at half transparency.
     */
    private void doRst050(int id){
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.c3);
        imva_mbr[id].setAlpha(168);
    }

    /**
     * Kills a piece in place: status 4, marker 4 on its cell, and a hidden view.
     */
    private void doRst004(int id){
        ia_rst[id] = 4;
        ia_mst[ia_rdm[id]] = 4;
        imva_mbr[id].setVisibility(View.GONE);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#88FF88FF"));
    }

    /**
     * Kills every piece standing on the listed cells, marking those cells 4, and marks i_pst with
     * 2.
     */
    private void doAllDie(int i_pst,ArrayList<Integer> al_mj){
        clrMap();
        for(int i = 0;i<al_mj.size();i++){
            ia_rst[ia_mpr[al_mj.get(i)]] = 4;
            imva_mbr[ia_mpr[al_mj.get(i)]].setVisibility(View.GONE);
            ia_mst[al_mj.get(i)] = 4;
            imva_map[al_mj.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
        }
        ia_mst[i_pst] = 2;
        imva_map[i_pst].setBackgroundColor(Color.parseColor("#88FF8888"));
    }

    /**
     * Applies the result of the selected piece's attack on piece id. Defender statuses 20 and 21,
     * attacker statuses 22 and 33, and several skill codes change what happens before the ordinary
     * doAtkWin.
     */
    private void setActFin(int id,boolean b_win){
        // A defender with status 20 takes the attacker with it, so the pieces on both cells die.
        if(ia_rst[id] == 20){
            ArrayList<Integer> la_atk = new ArrayList<>();
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],la_atk);
        }else if(ia_rst[id]==21){
            // Status 21 also kills its four neighbours, except cells that FunSet.isNoM12 removes.
            ArrayList<Integer> la_atk = FunSet.get4Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],FunSet.isNoM12(la_atk,ia_mst));
        }else if(ia_rst[i_act]==22){
            // An attacker with status 22 kills the pieces on the eight cells around the target
            // plus the target and attacker cells, after isNoM12 filtering; afterwards its own
            // status is set back to 22 and its cell marked 3.
            ArrayList<Integer> la_atk = FunSet.get8Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],FunSet.isNoM12(la_atk,ia_mst));
            ia_rst[i_act] = 22;
            ia_mst[ia_rdm[i_act]] = 3;
        }else if(ia_rst[i_act]==33){
            // Status 33 with skill 30 or 4 only marks the target for 5 or 3 turns instead of
            // fighting.
            if(i_oneDo == 30) ia_hst[id] = 5;
            else {
                if(i_oneDo==4) ia_hst[id] = 3;
                else doAtkWin(i_act,id,b_win);
            }
        }else if(i_oneDo == 8){
            // Skill 8: the tapped piece becomes the selection and its three-step moves are
            // offered, and the turn continues through bmClick.
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act = id;
            doOneWay(true,i_act);
            for(int j=0;j<la_mov.size();j++){
                imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                imva_map[la_mov.get(j)].setEnabled(true);
            }
        }else if(i_oneDo == 54){
            // Skill 54: offers the dead-piece cells within three steps of the tapped piece.
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act = id;
            la_mov = FunSet.get3Ste(ia_rdm[i_act]);
            for(int j=0;j<la_mov.size();j++){
                if(ia_rst[ia_mpr[la_mov.get(j)]] ==4){
                    imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                    imva_map[la_mov.get(j)].setEnabled(true);
                }
            }
        }else if(i_oneDo==86){
            doOneD7Atk(id,b_win);
        }else if(i_oneDo==14||i_oneDo==66){
            // Skills 14 and 66 set the target to status 50; skill 66 also sets attackable revealed
            // neighbours to 50.
            ia_rst[id] = 50;
            if(i_oneDo==66) {
                la_tem = FunSet.get4Gra(ia_rdm[id]);
                for (int i = 0; i < la_tem.size(); i++) {
                    if (FunSet.isCanAtk(i_act, ia_mpr[la_tem.get(i)],true,true,sa_mbr,ia_rst,ia_rdm,ia_mst)) {
                        if (ia_rst[ia_mpr[la_tem.get(i)]] != 0) {
                            ia_rst[ia_mpr[la_tem.get(i)]] = 50;
                        }
                    }
                }
            }
            setEndMst(ia_rdm[i_act],3);
        }else if(i_oneDo==88){
            // Skill 88 brings an own dead piece back onto the board face down.
            ia_rst[id] = 0;
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c0);
            b_one[id] = false;
        }else if(i_oneDo==98){
            // Skill 98 removes the target outright.
            imva_mbr[id].setVisibility(View.GONE);
            ia_rst[id] = 4;
            setEndMst(ia_rdm[id],4);
            imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
        }else if(ia_mst[ia_rdm[id]] == 11||(ia_mst[ia_rdm[id]]==13&&ia_rst[i_act]!=65)){
            // A target standing on terrain 11, or on 13 against an attacker not in status 65, dies
            // together with the attacker.
            ArrayList<Integer> la_atk = new ArrayList<>();
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],la_atk);
        }else{
            // Skills 42 and 72 pass the offset from the attacker's cell to the target's cell to
            // doOneD3k.
            if(i_oneDo == 42) doOneD3k(ia_rdm[id]-ia_rdm[i_act]);
            else if(i_oneDo==72) doOneD3k(ia_rdm[id]-ia_rdm[i_act]);
            else{
                if(ia_rst[i_act]==64){
                    // Status 64 attacking piece 0 or 16 kills both pieces.
                    if(id==0||id==16){
                        ArrayList<Integer> la_atk = new ArrayList<>();
                        la_atk.add(ia_rdm[id]);
                        la_atk.add(ia_rdm[i_act]);
                        doAllDie(ia_rdm[id],la_atk);
                    }else doAtkWin(i_act,id,b_win);
                }else{
                    // Skills 26 and 62 give the attacker its follow-up status before the normal
                    // fight.
                    if(i_oneDo==26) ia_rst[i_act] = 46;
                    else if(i_oneDo==62) ia_rst[i_act] = 47;
                    doAtkWin(i_act,id,b_win);
                }
            }
        }
    }

    /**
     * Settles a fight. Disguised pieces are revealed and the result is recomputed from getSaWin.
     * The winner keeps or takes the cell and the loser gets status 4; the cell where the fight
     * ends is added to la_kim and marked 2.
     */
    private void doAtkWin(int i_ac,int id,boolean b_win){
        if(ia_rst[id] >69||ia_rst[i_ac]>69){
            b_win = false;
            doRst001(id);
            String[] sa = FunSet.getSaWin(sa_mbr[i_ac]);
            for(int i=0;i<sa.length;i++){
                if(sa[i].equals(sa_mbr[id]))  b_win = true;
            }
        }
        // Attackers in statuses 2, 10, 13, 60, 55 and 56 are revealed by attacking.
        if(ia_rst[i_ac] == 2||ia_rst[i_ac] == 10||ia_rst[i_ac] == 13||ia_rst[i_ac] == 60||ia_rst[i_ac]==55||ia_rst[i_ac]==56) doRst001(i_ac);
        if(b_win){
            FunSet.doChgRdm(i_ac,id,ia_rdm);
            // Multi-attack statuses 31 and 32 move the view at once, so the next target scan
            // matches the screen; other winners are animated.
            if(ia_rst[i_ac]==31||ia_rst[i_ac]==32) FunSet.setLayout(imva_mbr[i_ac],FunSet.getBmXY(ia_rdm[i_ac],i_mw,i_mh));
            else setAmAct(i_ac,ia_rdm[i_ac]);
            ia_rst[id] = 4;
            imva_mbr[id].setVisibility(View.GONE);
            la_kim.add(ia_rdm[i_ac]);
        }else{
            ia_rst[i_ac] = 4;
            imva_mbr[i_ac].setVisibility(View.GONE);
            la_kim.add(ia_rdm[id]);
        }
        setEndMst(la_kim.get(la_kim.size()-1),2);
    }

    /**
     * Resets every marker below 10; terrain markers 11, 12 and 13 survive.
     */
    private void clrMap(){
        for(int i=0;i<ia_mst.length;i++){
            if(ia_mst[i] < 10){
                ia_mst[i] = 0;
                imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * At the start of the player's turn, the statuses listed here revert to 1, and status 22
     * becomes 4.
     */
    private void setReRst(){
        int[] ia_one = new int[]{17,18,19,23,27,28,30,31,32,40,41,42,46,47,48,49,51,52,53,54,57,61,62,68,69,100};
        for(int i=0;i<ia_rst.length;i++){
            for(int j=0;j<ia_one.length;j++){
                if(ia_rst[i]==ia_one[j]) ia_rst[i] = 1;
            }
            if(ia_rst[i]==22) ia_rst[i] = 4;
        }
    }

    private void doActViw(int id) {//显示选中个体可选的动作
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        imva_mbr[id].setEnabled(true);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
        la_mov = ac.getMov();
        for (int j = 0; j < la_mov.size(); j++) {//可走区域
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
        la_atk = ac.getAtk();
        for (int k = 0; k < la_atk.size(); k++) {//可打区域是红色
            // Attack targets whose piece view is hidden are not offered.
            if (imva_mbr[ia_mpr[la_atk.get(k)]].getVisibility() == View.VISIBLE) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }
        }
    }

    //宝物编号转为one编号
    private void swhTol(int i_tol, int i_ac, int id) {
        // Maps a tool kind to a skill code. Kinds 0, 1, 2, 6, 8, 9, 11, 14 and 15 spend a charge
        // immediately; the rest set i_tolDo so that setPsb spends the charge when the turn ends.
        switch (i_tol) {
            case 0:
                swhOne(1, i_ac);
                setTolBg(btna_tol[id + 4], id, ac.getTool(), 1);
                break;
            case 1:
                swhOne(2, i_ac);
                setTolBg(btna_tol[id + 4], id, ac.getTool(), 1);
                break;
            case 2:
                swhOne(10, i_ac);
                setTolBg(btna_tol[id + 4], id, ac.getTool(), 1);
                // Kind 2 also sets status 18 after its skill has run.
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
                setTolBg(btna_tol[id + 4], id, ac.getTool(), 1);
                break;
            case 7:
                swhOne(14, i_ac);
                i_tolDo = id;
                break;
            case 8:
                swhOne(32, i_ac);
                setTolBg(btna_tol[id + 4], id, ac.getTool(), 1);
                break;
            case 9:
                swhOne(33, i_ac);
                setTolBg(btna_tol[id + 4], id, ac.getTool(), 1);
                break;
            case 10:
                swhOne(52, i_ac);
                i_tolDo = id;
                break;
            case 11:
                swhOne(68, i_ac);
                setTolBg(btna_tol[id + 4], id, ac.getTool(), 1);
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
                setTolBg(btna_tol[id + 4], id, ac.getTool(), 1);
                break;
            case 15:
                swhOne(56, i_ac);
                setTolBg(btna_tol[id + 4], id, ac.getTool(), 1);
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

    //处理转向
    private void swhOne(int i_one, int i_ac) {
        // Stores the skill code and runs its starter. A code without a case keeps i_oneDo set and
        // changes nothing else.
        i_oneDo = i_one;
        switch (i_one) {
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

    //取消选中，恢复全部格子和按钮
    private void doActCnl() {
        // Unlocks all pieces and cells, clears highlights, lists and the selection, and resets the
        // button backgrounds; it leaves i_oneDo and i_tolDo alone.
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

    //显示消息
    private void doOneTol0() {
        rl_bas_msg.setVisibility(View.VISIBLE);
        // Shows the first four characters of sa_tol[0] as a heading above the last setChg summary.
        // i_oneDo goes back to -1, so the turn continues.
        txv_bas_msg.setText(Html.fromHtml("<h3>" + sa_tol[0].substring(0, 4) + "</h3>" + s_msg));
        i_oneDo = -1;
        Sound.playSound(R.raw.m0);
    }

    private void doOneTol9() {
        // Sets status 17 and marker 1 on each cell in la_mov, which still holds the selection's
        // moves from doActViw.
        ia_rst[i_act] = 17;
        for (int i = 0; i < la_mov.size(); i++) {
            ia_mst[la_mov.get(i)] = 1;
            imva_map[la_mov.get(i)].setBackgroundColor(Color.parseColor("#88CCFF88"));
        }
    }

    private void doOne101() {
        // Opens replay at step (size + 1) / 2 with all board input locked; steClick takes over
        // from here.
        clrMap();
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        rl_gam_100.setVisibility(View.VISIBLE);
        i_stp = (al_mp.size() + 1) / 2;
        txv_100_tim.setText(Integer.toString(i_stp));
    }

    private void doOneA1() {
        // Hide: a disguised piece (70–75) moves into the hidden disguise range by adding 6, and
        // any other piece becomes 60. ia_hid starts at 5.
        if (ia_rst[i_act] > 69 && ia_rst[i_act] < 76) {
            ia_rst[i_act] += 6;
        } else {
            ia_rst[i_act] = 60;
        }
        imva_mbr[i_act].setAlpha(168);
        ia_hid[i_act] = 5;
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneA2() {
        // Sets status 68 and highlights own pieces with an active ia_omg counter; tapping one runs
        // doOneA25 with the four-cell area through brClick's skill 64 branch.
        ia_rst[i_act] = 68;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < ia_omg.length; i++) {
            if (ia_omg[i] > -1 && FunSet.isMyAmy(i, i_amy)) {
                imva_mbr[i].setEnabled(true);
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
            }
        }
    }

    private void doOneA25(ArrayList<Integer> al, int id) {
        // Tapping the selected piece cancels. Otherwise the tapped piece and every cell in al have
        // their ia_omg counter cleared and are revealed with marker 3, and the turn ends.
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

    private void doOneA3e(int i_ac) {
        // Ends a disguise: 76–81 go back to 60, 82–87 back to 2, and everything else to 1, each
        // with its original face.
        if (ia_rst[i_ac] >= 76 && ia_rst[i_ac] < 82) {
            ia_rst[i_ac] = 60;
        } else if (ia_rst[i_ac] >= 82 && ia_rst[i_ac] < 88) {
            ia_rst[i_ac] = 2;
        } else {
            ia_rst[i_ac] = 1;
        }
        ia_chg[i_ac] = -1;
        imva_mbr[i_ac].setBackgroundResource(ia_mbr[i_ac]);
    }

    private void doOneA3(int i_ac) {
        // Starts a disguise at 76, 82 or 70 depending on whether the status was 60, 2 or anything
        // else, and opens the face chooser; doOneA36 then adds the choice's offset.
        if (ia_rst[i_ac] == 60) {
            ia_rst[i_ac] = 76;
        } else if (ia_rst[i_ac] == 2) {
            ia_rst[i_ac] = 82;
        } else {
            ia_rst[i_ac] = 70;
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
        rl_bas_chg.setVisibility(View.VISIBLE);
        // Piece 16 chooses from the uppercase faces.
        if (i_ac == 16) {
            imv_bas_a2.setImageResource(ia_cf[1][0]);
            imv_bas_a3.setImageResource(ia_cf[1][1]);
            imv_bas_a7.setImageResource(ia_cf[1][2]);
        }
    }

    private void doOneA36(int id) {
        // Side 1 adds 0, 1 or 2 for faces a2, a3 and a7, and side 2 adds 3, 4 or 5 for b2, b3 and
        // b7, matching chgFac. For example, 70 + 4 = 74 shows ia_mbr[20].
        if (i_amy == 1) {
            if (id == 2) {
                imva_mbr[i_act].setBackgroundResource(R.drawable.a2);
            } else if (id == 3) {
                ia_rst[i_act]++;
                imva_mbr[i_act].setBackgroundResource(R.drawable.a3);
            } else {
                ia_rst[i_act] += 2;
                imva_mbr[i_act].setBackgroundResource(R.drawable.a7);
            }
        } else {
            if (id == 2) {
                ia_rst[i_act] += 3;
                imva_mbr[i_act].setBackgroundResource(R.drawable.b2);
            } else if (id == 3) {
                ia_rst[i_act] += 4;
                imva_mbr[i_act].setBackgroundResource(R.drawable.b3);
            } else {
                ia_rst[i_act] += 5;
                imva_mbr[i_act].setBackgroundResource(R.drawable.b7);
            }
        }
        rl_bas_chg.setVisibility(View.GONE);

        setPsb(true);
    }

    private void doOneA4() {
        // Disguised pieces move into the hidden disguise ranges (70–75 to 82–87, 88–93 to 94–99);
        // other pieces become 2.
        if (ia_rst[i_act] >= 70 && ia_rst[i_act] < 76) {
            ia_rst[i_act] += 12;
        } else if (ia_rst[i_act] >= 88 && ia_rst[i_act] < 94) {
            ia_rst[i_act] += 6;
        } else {
            ia_rst[i_act] = 2;
        }
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneA5() {
        // Sets status 69 with the same highlight as doOneA2; the tap then runs doOneA25 with the
        // two-step area.
        ia_rst[i_act] = 69;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < ia_omg.length; i++) {
            if (ia_omg[i] > -1 && FunSet.isMyAmy(i, i_amy)) {
                imva_mbr[i].setEnabled(true);
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
            }
        }
    }

    private void doOneA6(int i_ac) {
        // Works like doOneA3 but starts at 94 or 88, with a count of 5 in ia_chg.
        if (ia_rst[i_ac] == 2) {
            ia_rst[i_ac] = 94;
        } else {
            ia_rst[i_ac] = 88;
        }
        ia_chg[i_ac] = 5;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
        rl_bas_chg.setVisibility(View.VISIBLE);
        if (i_ac == 16) {
            imv_bas_a2.setImageResource(ia_cf[1][0]);
            imv_bas_a3.setImageResource(ia_cf[1][1]);
            imv_bas_a7.setImageResource(ia_cf[1][2]);
        }
    }

    private void doOneA7() {
        // Status 100: every visible, attackable, revealed piece not in a hidden status, other than
        // pieces 0 and 16, is offered as a target.
        ia_rst[i_act] = 100;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (isDoAtk(i_act, i, true, true) && ia_rst[i] != 0 && !FunSet.isHid(ia_rst[i]) && i != 0 && i != 16) {
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[i].setEnabled(true);
            }
        }
    }

    //判定能不能打
    private boolean isDoAtk(int i_ac, int i_tr, boolean b_all, boolean b_eat) {
        // Attack check combined with visibility, so hidden pieces cannot be chosen.
        return FunSet.isCanAtk(i_ac, i_tr, b_all, b_eat, sa_mbr, ia_rst, ia_rdm, ia_mst) && imva_mbr[i_tr].getVisibility() == View.VISIBLE;
    }

    private void doOneB1(int i_ac) {
        // Hides the given piece as status 60, with an ia_hid count of 5.
        ia_rst[i_ac] = 60;
        imva_mbr[i_ac].setImageResource(R.drawable.c2);
        imva_mbr[i_ac].setAlpha(168);
        ia_hid[i_ac] = 5;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneB2() {
        // Status 61: offers the free cells next to the player's piece 0 (side 1) or 16 (side 2),
        // when that piece is revealed and alive.
        ia_rst[i_act] = 61;
        setOneMap("#8888FF88", i_act);
        la_tem = new ArrayList<>();
        if (i_amy == 1) {
            if (ia_rst[0] != 0 && ia_rst[0] != 4) {
                la_tem = FunSet.get4Gra(ia_rdm[0]);
            }
        } else {
            if (ia_rst[16] != 0 && ia_rst[16] != 4) {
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

    private void doOneB3() {
        // Hides the piece as status 63 with ia_hid 5, while keeping the attack targets from
        // doActViw.
        ia_rst[i_act] = 63;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        ia_hid[i_act] = 5;
        setOneMap("#888888FF", i_act);
        for (int k = 0; k < la_atk.size(); k++) {//可打区域是红色
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }

    private void doOneB4() {
        // Hides the piece as status 2.
        ia_rst[i_act] = 2;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneB5() {
        // Status 62: offers every free cell that has a revealed, living own piece other than the
        // selection next to it.
        ia_rst[i_act] = 62;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (ia_rst[ia_mpr[i]] == 4) {
                for (int j = 0; j < FunSet.ia_4G.length; j++) {
                    // Offsets from FunSet.ia_4G are kept only when the result stays within the 32
                    // cells and passes the one-column or eight-index difference test.
                    int i_mgr = i + FunSet.ia_4G[j];
                    if (i_mgr > -1 && i_mgr < 32) {//在地图范围内
                        if (Math.abs(i % 8 - i_mgr % 8) == 1 || Math.abs(i - i_mgr) == 8) {//相邻格
                            int i_tgr = ia_mpr[i_mgr];
                            if (FunSet.isMyAmy(i_tgr, i_amy) && ia_rst[i_tgr] != 4) {
                                if (ia_rst[i_tgr] != 0 && i_tgr != i_act) {
                                    imva_map[i].setBackgroundColor(Color.parseColor("#88FFFF88"));
                                    imva_map[i].setEnabled(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void doOneB6() {
        // Hides the piece as status 64 and offers attackable pieces in the four neighbouring
        // cells.
        ia_rst[i_act] = 64;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        //将可否攻击目标标记
        setOneMap("#888888FF", i_act);
        for (int i_trm : FunSet.get4Gra(ia_rdm[i_act])) {
            if (isDoAtk(i_act, ia_mpr[i_trm], true, true)) {
                imva_map[i_trm].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[i_trm]].setEnabled(true);
            }
        }
    }

    private void doOneB7Shw(int i_ac) {
        // Look for status 65: the c5 overlay at half transparency.
        ia_rst[i_ac] = 65;
        imva_mbr[i_ac].setImageResource(R.drawable.c5);
        imva_mbr[i_ac].setAlpha(168);
    }

    private void doOneB7(int i_ac) {
        // Makes piece i_ac the selection, then offers attackable pieces within two steps and the
        // free cells among those cells.
        i_act = i_ac;
        doOneB7Shw(i_ac);
        //将可否攻击目标标记
        setOneMap("#888888FF", i_ac);
        la_tem = FunSet.get2Ste(ia_rdm[i_ac]);
        for (int i = 0; i < la_tem.size(); i++) {
            if (isDoAtk(i_ac, ia_mpr[la_tem.get(i)], true, true)) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            } else {
                if (ia_rst[ia_mpr[la_tem.get(i)]] == 4) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                    imva_map[la_tem.get(i)].setEnabled(true);
                }
            }
        }
    }

    private void doOneC1() {
        ia_rst[i_act] = 51;
        dotOneC_1_4();
    }

    /**
     * Offers every visible, attackable, revealed piece not in a hidden status; doOneC1 sets status
     * 51 and doOneC4 status 52 before calling this.
     */
    private void dotOneC_1_4() {
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (isDoAtk(i_act, i, true, true)
                    && ia_rst[i] != 0
                    && !FunSet.isHid(ia_rst[i])) {
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[i].setEnabled(true);
            }
        }
    }

    private void doOneC2() {
        // Status 53 lays terrain on the piece's own cell, 11 for side 1 and 13 for side 2, and
        // ends the turn.
        ia_rst[i_act] = 53;
        if (i_amy == 1) {
            ia_mst[ia_rdm[i_act]] = 11;
        } else {
            ia_mst[ia_rdm[i_act]] = 13;
        }
        setOneMap("#AAFFAA44", i_act);
        setPsb(true);
    }

    private void doOneCGd(boolean b_8g, int i_ac) {
        // Marks the four or eight surrounding cells with 12 for one redraw and clears the centre
        // cell.
        if (b_8g) {
            la_tem = FunSet.get8Gra(ia_rdm[i_ac]);
        } else {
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

    private void doOneC3() {
        // Status 55 guards the four neighbouring cells and ends the turn.
        ia_rst[i_act] = 55;
        setOneMap("#888888FF", i_act);
        doOneCGd(false, i_act);
        setPsb(true);
    }

    private void doOneC4() {
        ia_rst[i_act] = 52;
        dotOneC_1_4();
    }

    private void doOneC5() {
        // Status 54 spreads the side's terrain to its own cell and to free neighbouring cells that
        // do not already carry terrain or marker 12, then ends the turn.
        ia_rst[i_act] = 54;
        setOneMap("#AAFFAA44", i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        la_tem.add(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            if ((ia_rst[ia_mpr[la_tem.get(i)]] == 4
                    && ia_mst[la_tem.get(i)] != 11
                    && ia_mst[la_tem.get(i)] != 13
                    && ia_mst[la_tem.get(i)] != 12)
                    || la_tem.get(i) == ia_rdm[i_act]) {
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

    private void doOneC6() {
        // Status 56 guards the eight neighbouring cells and ends the turn.
        ia_rst[i_act] = 56;
        setOneMap("#888888FF", i_act);
        doOneCGd(true, i_act);
        setPsb(true);
    }

    private void doOneC7() {
        // Status 57 shows the own dead pieces other than 0 and 16 that are not on terrain, so that
        // one can be tapped back through skill 88 in setActFin.
        ia_rst[i_act] = 57;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (FunSet.isMyAmy(i, i_amy)
                    && ia_rst[i] == 4
                    && i != 0
                    && i != 16) {
                if (ia_mst[ia_rdm[i]] == 11 || ia_mst[ia_rdm[i]] == 13) {
                    continue;
                }
                imva_mbr[i].setVisibility(View.VISIBLE);
                imva_mbr[i].setImageResource(R.drawable.c4);
                imva_mbr[i].setAlpha(144);
                imva_mbr[i].setEnabled(true);
            }
        }
    }

    /**
     * Sets status 48 after offering the own revealed, living neighbours.
     */
    private void doOneD1() {
        doOneDSen();
        ia_rst[i_act] = 48;
    }

    private void doOneDSen() {
        setOneMap("#8888FF88", i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            if (FunSet.isMyAmy(ia_mpr[la_tem.get(i)], i_amy)
                    && ia_rst[ia_mpr[la_tem.get(i)]] != 0
                    && ia_rst[ia_mpr[la_tem.get(i)]] != 4) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }
        }
    }

    private void doOneD2() {
        // Cells from getD5p are offered when they hold a piece whose letter the attacker beats or
        // a face-down piece; a match on several letters just repaints the same cell.
        Dd d = new Dd();
        la_tem = d.getD5p(ia_rdm[i_act], ia_rst, ia_mpr);
        setOneMap("#8888FF88", i_act);
        String[] sa = FunSet.getSaWin(sa_mbr[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            for (int j = 0; j < sa.length; j++) {
                if (sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa[j])
                        || ia_rst[ia_mpr[la_tem.get(i)]] == 0) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
            }
        }
    }

    private void doOneD3() {
        // Status 40: the start cell begins la_kim, and the cells from getD3p are shown.
        ia_rst[i_act] = 40;
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getD3p(ia_rdm[i_act]);
        setOneMap("#8888FF88", i_act);
        //讲满足的移动步调都高亮显示
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
        }

        // la_atk is rebuilt here from this piece's own neighbours, not left from an earlier step.
        la_atk = FunSet.get4Gra(ia_rdm[i_act]);
        // Only neighbours that pass isDoAtk with both flags false are offered as targets.
        for (int k = 0; k < la_atk.size(); k++) {
            if (isDoAtk(i_act, ia_mpr[la_atk.get(k)], false, false)) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }
        }
    }

    private void doOneD3k(int i_cap) {
        // Checks up to three times the cell at the attacker's cell + i_cap; because a win moves
        // the attacker, each pass looks one step further. A dead piece ends that pass, an own
        // piece or a cell marked 12 is revealed and ends the walk, a beatable piece is fought and
        // beaten, and any other piece wins against the attacker and is revealed.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < la_tem.size(); j++) {
                if (la_tem.get(j) == ia_rdm[i_act] + i_cap) {
                    if (ia_rst[ia_mpr[la_tem.get(j)]] == 4) {
                        break;
                    }
                    if (FunSet.isMyAmy(ia_mpr[la_tem.get(j)], i_amy)
                            || ia_mst[la_tem.get(j)] == 12) {
                        doRst001(ia_mpr[la_tem.get(j)]);
                        i = 5;
                        break;
                    }
                    //考虑攻击了，敌营我营排除了
                    if (FunSet.isCanWin(sa_mbr[i_act], sa_mbr[ia_mpr[la_tem.get(j)]])) {
                        doAtkWin(i_act, ia_mpr[la_tem.get(j)], true);
                        break;
                    }
                    doAtkWin(i_act, ia_mpr[la_tem.get(j)], false);
                    doRst001(ia_mpr[la_tem.get(j)]);
                    i = 5;
                }
            }
        }
    }

    private void doOneD4() {
        doOneDSen();
        // Sets status 49 after the same neighbour offer as doOneD1.
        ia_rst[i_act] = 49;
    }

    private void doOneD5() {
        Dd d = new Dd();
        la_tem = d.getD5h(ia_rdm[i_act], ia_rst, ia_mpr);
        setOneMap("#8888FF88", i_act);
        String[] sa = FunSet.getSaWin(sa_mbr[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            for (int j = 0; j < sa.length; j++) {
                if (sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa[j])
                        || ia_rst[ia_mpr[la_tem.get(i)]] == 0) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
            }
        }
    }

    private void doOneD6() {
        // Status 41: works like doOneD3, using the cells from getD3h and the eight neighbouring
        // cells.
        ia_rst[i_act] = 41;
        //添加初始位置
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getD3h(ia_rdm[i_act]);
        setOneMap("#8888FF88", i_act);
        //讲满足的移动步调都高亮显示
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
        }

        la_atk = FunSet.get8Gra(ia_rdm[i_act]);
        for (int k = 0; k < la_atk.size(); k++) {
            if (isDoAtk(i_act, ia_mpr[la_atk.get(k)], false, true)) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }
        }
    }

    private void doOneD7() {
        // Status 42: the cells from getDAll are shown, and attackable ones are offered.
        ia_rst[i_act] = 42;
        //添加初始位置
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getDAll(ia_rdm[i_act]);
        setOneMap("#8888FF88", i_act);
        //讲满足的移动步调都高亮显示
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            if (isDoAtk(i_act, ia_mpr[la_tem.get(i)], false, false)) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }
        }
    }

    private void doOneD7Atk(int goal, boolean b_win) {
        Dd d = new Dd();
        // Every living piece on the getD7Atk cells for target and attacker is fought: beaten ones
        // die and join la_kim, and others are revealed. Then the attacker fights the target
        // itself.
        la_atk = d.getD7Atk(ia_rdm[goal], ia_rdm[i_act]);
        //根据攻击可能结果做相应结果
        for (int j = 0; j < la_atk.size(); j++) {
            if (ia_rst[ia_mpr[la_atk.get(j)]] == 4) {
                continue;
            }
            if (FunSet.isCanWin(sa_mbr[i_act], sa_mbr[ia_mpr[la_atk.get(j)]])) {
                imva_map[la_atk.get(j)].setBackgroundColor(Color.parseColor("#88FF88FF"));
                ia_rst[ia_mpr[la_atk.get(j)]] = 4;
                imva_mbr[ia_mpr[la_atk.get(j)]].setVisibility(View.GONE);
                la_kim.add(la_atk.get(j));
            } else {
                doRst001(ia_mpr[la_atk.get(j)]);
            }
        }
        doAtkWin(i_act, goal, b_win);
    }

    private void doOneE2() {
        // Sets status 30 and offers the two-step moves from doOneWay.
        ia_rst[i_act] = 30;
        //将可否移动目标标记
        setOneMap("#8888FF88", i_act);
        doOneWay(false, i_act);
        for (int j = 0; j < la_mov.size(); j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }

    /**
     * Splits the cells within two steps (three when b_st3 is true) into free cells (dead pieces)
     * and blocked ones, stores the result of schWay or sch3Way on them in la_mov, and returns the
     * blocked list.
     */
    private ArrayList<Integer> doOneWay(boolean b_st3, int i_ac) {
        ArrayList<Integer> la_arn = new ArrayList<>();
        ArrayList<Integer> la_pst = new ArrayList<>();
        ArrayList<Integer> la_bld = new ArrayList<>();
        if (b_st3) {
            la_arn = FunSet.get3Ste(ia_rdm[i_ac]);
        } else {
            la_arn = FunSet.get2Ste(ia_rdm[i_ac]);
        }
        Ee e = new Ee();
        for (int i = 0; i < la_arn.size(); i++) {
            if (ia_rst[ia_mpr[la_arn.get(i)]] == 4) {
                la_pst.add(la_arn.get(i));
            } else {
                la_bld.add(la_arn.get(i));
            }
        }
        if (b_st3) {
            la_mov = e.sch3Way(ia_rdm[i_ac], la_pst, la_bld);
        } else {
            la_mov = e.schWay(ia_rdm[i_ac], la_pst, la_bld);
        }
        return la_bld;
    }

    /**
     * Recomputes moves and attacks for the selection with a new Action built from the user's
     * MaiSta.sa_user[2], and offers the attack targets.
     */
    private void setAtk() {
        //将可否攻击目标标记
        setOneMap("#8888FF88", i_act);
        ac = new Action(i_act, Integer.parseInt(MaiSta.sa_user[2]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        la_mov = ac.getMov();
        la_atk = ac.getAtk();
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }

    private void doOneE3() {
        // Status 31 with one extra attack; the start cell begins la_kim.
        ia_rst[i_act] = 31;
        i_atk = 1;
        la_kim.add(ia_rdm[i_act]);
        setAtk();
    }

    private void doOneEeye() {
        setOneMap("#8888FF88", i_act);
        // Offers the pieces in la_tem that pass the attack check and are revealed and visible.
        for (int k = 0; k < la_tem.size(); k++) {
            if (FunSet.isCanAtk(i_act, ia_mpr[la_tem.get(k)], true, false, sa_mbr, ia_rst, ia_rdm, ia_mst)
                    && ia_rst[ia_mpr[la_tem.get(k)]] != 0
                    //包括可否攻击是否隐形也是个条件
                    && imva_mbr[ia_mpr[la_tem.get(k)]].getVisibility() == View.VISIBLE) {
                imva_map[la_tem.get(k)].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[ia_mpr[la_tem.get(k)]].setEnabled(true);
            }
        }
    }

    private void doOneE1() {
        // Status 33, targeting within two steps; doOneE4 does the same within three.
        ia_rst[i_act] = 33;
        la_tem.clear();
        la_tem = FunSet.get2Ste(ia_rdm[i_act]);
        doOneEeye();
    }

    private void doOneE4() {
        ia_rst[i_act] = 33;
        la_tem.clear();
        la_tem = FunSet.get3Ste(ia_rdm[i_act]);
        doOneEeye();
    }

    private void doOneE5() {
        // Status 30 with three-step moves.
        ia_rst[i_act] = 30;
        setOneMap("#8888FF88", i_act);
        doOneWay(true, i_act);
        for (int j = 0; j < la_mov.size(); j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }

    private void doOneE6() {
        // Status 31 with two extra attacks.
        ia_rst[i_act] = 31;
        i_atk = 2;
        la_kim.add(ia_rdm[i_act]);
        setAtk();
    }

    /**
     * Clears markers, paints the selection's cell, locks every piece and cell, and unlocks only
     * the given piece so tapping it can cancel.
     */
    private void setOneMap(String s_color, int i_ac) {
        clrMap();
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor(s_color));
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        imva_mbr[i_ac].setEnabled(true);
    }

    /**
     * Targets for status 32: blocked cells next to a reachable cell or to the piece itself that
     * pass the attack check.
     */
    private void setEOne() {
        ArrayList<Integer> la_bld = new ArrayList<>();
        la_bld = doOneWay(true, i_act);
        la_mov.add(ia_rdm[i_act]);
        la_atk.clear();
        for (int i = 0; i < la_bld.size(); i++) {
            for (int j = 0; j < la_mov.size(); j++) {
                // An index difference of 1 or 8 counts as adjacent. Reachable cells at the
                // Ee.ia_8et offsets from the piece are excluded by forcing their gap to 0.
                int i_cap = Math.abs(la_bld.get(i) - la_mov.get(j));
                for (int e = 0; e < Ee.ia_8et.length; e++) {
                    if (la_mov.get(j) == ia_rdm[i_act] + Ee.ia_8et[e]) {
                        i_cap = 0;
                    }
                }
                int i_nbr = Math.abs(la_bld.get(i) - ia_rdm[i_act]);
                if ((i_cap == 1 || i_cap == 8 || i_nbr == 1 || i_nbr == 8)
                        && (FunSet.isCanAtk(i_act, ia_mpr[la_bld.get(i)], false, false, sa_mbr, ia_rst, ia_rdm, ia_mst))) {
                    la_atk.add(la_bld.get(i));
                }

            }
        }
        setOneMap("#8888FF88", i_act);
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }

    //32:翻為底牌並加入刪除佇列
    private void doOneE7(){
        ia_rst[i_act]=32;
        imva_mbr[i_act].setImageResource(R.drawable.c1);
        imva_mbr[i_act].setAlpha(168);
        i_atk=2;
        la_kim.add(ia_rdm[i_act]);
        setEOne();
    }
    private void doOneF1(int i_ac){
        doOneFL(i_ac);
    }
    //標示同列同行的位置
    private void doOneFL(int i_ac){
        // Offers every cell and piece in the selected piece's row and column.
        setOneMap("#8888FF88",i_act);
        for (int i = 0; i < imva_map.length; i++) {
            if (ia_rdm[i_ac]/8 == i/8 || ia_rdm[i_ac]%8 == i%8){
                imva_map[i].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_map[i].setEnabled(true);
                imva_mbr[ia_mpr[i]].setEnabled(true);
            }
        }
    }
    //23:可挑選
    private void doOneF1a(int i_pst,int i_gra){
        // Sets status 23 and marker 3 on the chosen cell and ends the turn first; then the pieces
        // on and around i_pst (four or eight cells) are made visible at half transparency.
        ia_rst[i_act]=23;
        setEndMst(i_pst, 3);
        setPsb(true);
        ArrayList<Integer> la_OneG=new ArrayList<>();
        //取得路徑
        if (i_gra==5)
            la_OneG=FunSet.get4Gra(i_pst);
        else if(i_gra==9)
            la_OneG=FunSet.get8Gra(i_pst);
        la_OneG.add(i_pst);
        for (int i=0;i<la_OneG.size();i++){
            if (ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)]==11||ia_mst[la_OneG.get(i)]==13)
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
        }
    }
    //27:可攻擊
    private void doOneF2(){
        // Attack targets come from FcanAtk for the current skill code; doOneF2 sets status 27 and
        // doOneF5 status 28.
        doOneFAtk();
        ia_rst[i_act]=27;
    }
    private void doOneFAtk(){
        setOneMap("#8888FF88", i_act);
        la_atk=ac.FcanAtk(i_oneDo, ia_rdm[i_act]);
        for (int k=0;k<la_atk.size();k++){
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }
    //20:曾移動
    private void doOneF3(){
        // Status 20, then the turn ends.
        ia_rst[i_act]=20;
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    private void doOneF4(int i_ac){
        doOneFL(i_ac);
    }
    private void doOneF5(){
        doOneFAtk();
        ia_rst[i_act]=28;
    }
    //21:則無路可走
    private void doOneF6(){
        // Status 21, then the turn ends.
        ia_rst[i_act]=21;
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    //→22
    private void doOneF7(int i_ac){
        // Status 22, offering the attack targets still held from doActViw.
        ia_rst[i_ac]=22;
        setOneMap("#8888FF88",i_act);
        for (int k=0;k<la_atk.size();k++){
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }
    //→10
    private void doOneG1(){
        // Status 10, half transparent, marker 3, then the turn ends.
        ia_rst[i_act]=10;
        imva_mbr[i_act].setAlpha(168);
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    //→11
    private void doOneG2(int i_ac){
        // Status 11: the piece is revealed and its living neighbours are shown half transparent.
        ia_rst[i_ac]=11;
        imva_mbr[i_ac].setVisibility(View.VISIBLE);
        imva_mbr[i_ac].setImageResource(R.drawable.opb);
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG=FunSet.get4Gra(ia_rdm[i_ac]);
        for (int i=0; i<la_OneG.size(); i++){
            if (ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)]==11||ia_mst[la_OneG.get(i)]==13)
                imva_map[la_OneG.get(i)]
                        .setBackgroundColor(Color.parseColor("#AAFFAA44"));
        }
        // setChg calls this on every redraw for own status-11 pieces; with no selection the option
        // display is skipped.
        if (i_act>-1)
            doActViw(i_ac);
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    //→19
    private void doOneG3(){
        // Status 19: reveals opposing neighbours, dims own ones and ends the turn; doOneG6 does
        // the same over the eight neighbouring cells.
        doRst001(i_act);
        ia_rst[i_act]=19;
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG=FunSet.get4Gra(ia_rdm[i_act]);
        for (int i=0; i<la_OneG.size(); i++){
            if (ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)],
                        i_amy))
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
                else {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setBackgroundResource(
                            ia_mbr[ia_mpr[la_OneG.get(i)]]);
                    doRst001(ia_mpr[la_OneG.get(i)]);
                }
            }
        }
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    //12/13/14→13，其餘→2
    private void doOneG4(){
        // Statuses 12, 13 and 14 become 13; any other status becomes 2.
        if (ia_rst[i_act]==12||ia_rst[i_act]==13||ia_rst[i_act]==14)
            ia_rst[i_act]=13;
        else
            ia_rst[i_act]=2;
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    //→12,13
    private void doOneG5(int i_ac){
        // Statuses 2, 13 and 14 become 13 and others become 12; living neighbours are shown half
        // transparent.
        if (ia_rst[i_ac]==2||ia_rst[i_ac]==13||ia_rst[i_ac]==14)
            ia_rst[i_ac]=13;
        else
            ia_rst[i_ac]=12;
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG=FunSet.get4Gra(ia_rdm[i_ac]);
        for (int i=0; i<la_OneG.size(); i++){
            if (ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)]==11||ia_mst[la_OneG.get(i)]==13)
                imva_map[la_OneG.get(i)]
                        .setBackgroundColor(Color.parseColor("#AAFFAA44"));
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    //→19
    private void doOneG6(){
        doRst001(i_act);
        ia_rst[i_act]=19;
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG=FunSet.get8Gra(ia_rdm[i_act]);
        for (int i=0; i<la_OneG.size(); i++){
            if (ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)],
                        i_amy))
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
                else {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setBackgroundResource(
                            ia_mbr[ia_mpr[la_OneG.get(i)]]);
                    doRst001(ia_mpr[la_OneG.get(i)]);
                }
            }
        }
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    //→14
    private void doOneG7(){
        // Status 14, half transparent.
        ia_rst[i_act]=14;
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    //顯示基本訊息
    private void shwBasInf(){
        // On the player's command shows the round and a your-turn line; otherwise shows the round
        // and the help text.
        if (FunSet.isMyCmd(i_player,b_pl1))
            txv_bas_msg.setText(Html.fromHtml("<h3>"+
            getResources().getString(R.string.tis)+" "+
                    Integer.toString((al_mp.size()+1)/2)+" "+
                    getResources().getString(R.string.ove)+
                    "</h3>"+
                    getResources().getString(R.string.uod)+"！"));
        else
            txv_bas_msg.setText(Html.fromHtml("<h3>"+
                    getResources().getString(R.string.tis)+
                    Integer.toString((al_mp.size()+1)/2)+
                    getResources().getString(R.string.ove)+
                    "</h3>"+getResources().getString(R.string.od1)+
            "<br/><br/><big>"+getResources().getString(R.string.od2)+
                    "</big><br/><b>"+getResources().getString(R.string.od3)+
                    "</b><br/><br/><big>"+getResources().getString(R.string.od4)+
                    "</big><br/>1. "+getResources().getString(R.string.od5)+
                    "<br/>2. "+getResources().getString(R.string.od6)+
                    "<br/><br/><big>"+getResources().getString(R.string.od7)+
                    "</big><br/>1. "+getResources().getString(R.string.od8)+
                    "<br/>2. "+getResources().getString(R.string.od9)+
                    "<br/>3. "+getResources().getString(R.string.od10)+
                    "<br/>"));
        rl_bas_msg.setVisibility(View.VISIBLE);
    }
    //結束遊戲
    private void doFinish(){
        //若勝利加碼並顯示文字
        if (b_fwin&&Integer.parseInt(
                MaiSta.sa_user[2])<20){
            // First-win bonus for users whose record field 2 is below 20: 200 is added to field 3
            // and shown, and the flag is cleared so the next close leaves the activity.
            sound.playSound(R.raw.grs);
            String s_or=MaiSta.sa_user[3];
            MaiSta.sa_user[3]=Integer.toString(Integer.
                    parseInt(MaiSta.sa_user[3])+200);
            sp_co.edit().putString(MainActivity.S_uid,
                    FunSet.getUidStr(MaiSta.sa_user)).commit();
            rl_bas_msg.setVisibility(View.VISIBLE);
            String s="<big>"+getResources().getString(R.string.gew)+"<font color='" +
                    "#FFAA00'><big><b> 200 </b></big></font>"+
                    getResources().getString(R.string.unr)+"</big>" +
                    "<br/><br/>"+
                    "<big>"+getResources().getString(R.string.muh)+s_or+"<br/>"+
                    getResources().getString(R.string.nuh)+MaiSta.sa_user[3]+"</big>";
            txv_bas_msg.setText(Html.fromHtml(s));
            b_fwin=false;
        }else {
            // Otherwise the sound resources are released and MaiSta is started in place of this
            // activity.
            sound.recyle();
            Intent intent = new Intent(MaiGamAi.this, MaiSta.class);
            startActivity(intent);
            finish();
        }
    }
    //返回鍵
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After the game has ended, back leaves the activity; during play, back toggles the
            // message panel or shows the basic info.
            if (i_winner==-1){
                b_time=false;
                b_twt=false;
                doFinish();
            }else {
                if (rl_bas_msg.getVisibility() == View.VISIBLE)
                    rl_bas_msg.setVisibility(View.GONE);
                else
                    shwBasInf();
            }
            // Back is consumed, so the default back action never closes the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 使用執行緒繼續倒數
     */
    class CountToTen extends Thread{
        @Override
        public void run(){
            super.run();
            try {

                // Posts i_time once a second while the turn countdown runs and this thread is
                // still the current one. The value is posted before it is decremented, so the last
                // message is 0 and i_time ends at -1.
                while (b_time && thr == this) {
                    Bundle countBundle=new Bundle();
                    countBundle.putInt("count",i_time--);
                    Message msg=new Message();
                    msg.setData(countBundle);
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
