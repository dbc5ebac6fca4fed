/*
 * Runs one game of a 32-piece board game on 32 squares, played between the user and a computer
 * opponent inside one Activity. Piece index i stands on square ia_rdm[i], ia_mpr maps squares back
 * to pieces, and ia_rst and ia_mst hold numeric states for pieces and squares that every handler
 * reads and writes. A user turn starts with setPsb(false), which enables the pieces and starts the
 * CountToTen countdown. Taps on pieces, squares and buttons then run abilities that edit those
 * arrays, and setPsb(true) ends the turn by encoding the board through setMapInf into setMap.
 * setMap keeps each encoded board in al_mp, hands the move to doAI or back to the user, and checks
 * for an end with dcsOveWin, after which savMyWar stores the game in SharedPreferences. setChg
 * redraws every view and the turn log from the arrays after each change.
 */
package com.studio.yenwu.game;

import android.annotation.SuppressLint;
import android.app.Service;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * 游戏主程序
 */

@SuppressWarnings("ResourceType")
public class MaiGame extends AppCompatActivity {

    private ImageView a01;
    private ImageView a02;
    private ImageView a03;
    private ImageView a04;
    private ImageView a05;
    private ImageView a06;
    private ImageView a07;
    private ImageView a08;
    private ImageView a09;
    private ImageView a10;
    private ImageView a11;
    private ImageView a12;
    private ImageView a13;
    private ImageView a14;
    private ImageView a15;
    private ImageView a16;
    private ImageView b01;
    private ImageView b02;
    private ImageView b03;
    private ImageView b04;
    private ImageView b05;
    private ImageView b06;
    private ImageView b07;
    private ImageView b08;
    private ImageView b09;
    private ImageView b10;
    private ImageView b11;
    private ImageView b12;
    private ImageView b13;
    private ImageView b14;
    private ImageView b15;
    private ImageView b16;

    private ImageView imv_bas_a2;
    private ImageView imv_bas_a3;
    private ImageView imv_bas_a7;
    private ImageView imv_bas_m00;
    private ImageView imv_bas_m01;
    private ImageView imv_bas_m02;
    private ImageView imv_bas_m03;
    private ImageView imv_bas_m04;
    private ImageView imv_bas_m05;
    private ImageView imv_bas_m06;
    private ImageView imv_bas_m07;
    private ImageView imv_bas_m08;
    private ImageView imv_bas_m09;
    private ImageView imv_bas_m10;
    private ImageView imv_bas_m11;
    private ImageView imv_bas_m12;
    private ImageView imv_bas_m13;
    private ImageView imv_bas_m14;
    private ImageView imv_bas_m15;
    private ImageView imv_bas_m16;
    private ImageView imv_bas_m17;
    private ImageView imv_bas_m18;
    private ImageView imv_bas_m19;
    private ImageView imv_bas_m20;
    private ImageView imv_bas_m21;
    private ImageView imv_bas_m22;
    private ImageView imv_bas_m23;
    private ImageView imv_bas_m24;
    private ImageView imv_bas_m25;
    private ImageView imv_bas_m26;
    private ImageView imv_bas_m27;
    private ImageView imv_bas_m28;
    private ImageView imv_bas_m29;
    private ImageView imv_bas_m30;
    private ImageView imv_bas_m31;
    private ImageView imv_bas_ob;
    private ImageView imv_bas_tb;
    private ImageView imv_100_pla;
    private ImageView imv_100_fst;
    private ImageView imv_100_bac;
    private ImageView imv_100_cns;
    private ImageView imv_100_nex;
    private ImageView imv_100_end;

    private Button btn_bas_o0;
    private Button btn_bas_o1;
    private Button btn_bas_o2;
    private Button btn_bas_o3;
    private Button btn_bas_t0;
    private Button btn_bas_t1;
    private Button btn_bas_t2;
    private Button btn_bas_t3;
    private Button btn_bas_t4;
    private Button btn_bas_ht;
    private Button btn_bas_p1;
    private Button btn_bas_p2;

    private RelativeLayout rl_bas_map;
    private RelativeLayout rl_bas_one;
    private RelativeLayout rl_bas_chg;
    private RelativeLayout rl_bas_msg;
    private RelativeLayout rl_gam_100;
    private LinearLayout ll_up;
    private ScrollView scv_gam_msg;

    private TextView txv_bas_msg;

    private TextView txv_100_tim;

    private Animation am;
    private Action ac;
    private Thread thr;
    private Thread thr_wt;
    private Thread thr_off;
    private BroadcastReceiver mReceiver;
    private Vibrator vb;

    /**
     * Square height in pixels, computed in onCreate from the screen height. i_mw is derived from
     * it, and both are passed to FunSet.getBmXY whenever a piece view is placed.
     */
    private int i_mh;
    private int i_mw;
    /**
     * Heights of an ability button and of a tool button, set only for the portrait layout: i_oh is
     * a fifth of half the board height and i_th is four fifths of i_oh.
     */
    private int i_oh;
    /**
     * Set to 1 in onCreate and not changed in this class. Replay indexing (i_stp*2+i_player), the
     * winner arithmetic in dcsOveWin and the branches of savMyWar all read it as the user's player
     * number.
     */
    private int i_player;
    private int i_th;
    /**
     * Tool slots as [slot][0] = tool id and [slot][1] = uses left, loaded from the SET_CO
     * preferences and written back by setPsb. btClick addresses slots 0 to 4, so at least five
     * rows must exist.
     */
    private int[][] ia_mtol;
    /**
     * Filled from Action.getOne when a piece is selected: ia_one[0][t] is the ability id on
     * ability button t (0 means none) and ia_one[1][t] is the drawable shown on it.
     */
    private int[][] ia_one;
    /**
     * Entries are split on ';' for the long-press help text: sa_one shows parts 1 and 2, and
     * sa_tol shows parts 0 and 1.
     */
    private String[] sa_one;
    private String[] sa_tol;

    /**
     * True while the user is to move. setMap flips it for every record after the first, so it is
     * false while doAI works on the user's board and true again once the computer's board has been
     * stored.
     */
    private boolean b_pl1 = true;
    /**
     * Index of the selected piece, or -1 when none. Most ability methods read it instead of taking
     * a parameter, so it must be set before swhOne dispatches.
     */
    private int i_act = -1;
    /**
     * The user's side: 0 until the first tap in brClick, then 1 if that tap hit pieces 0–15 or 2
     * if it hit 16–31. FunSet.isMyAmy is always asked against this value.
     */
    private int i_amy = 0;

    /**
     * 0 while the game runs or after a drawn end, 1 or 2 for the winning player, and -1 once the
     * result is on screen. While it is -1, setMap drops new boards and closing the message or
     * pressing Back goes through doFinish.
     */
    private int i_winner = 0;
    private int i_exp = 0;              // 经验
    /**
     * Counts consecutive stored boards in which neither taken count changed; dcsOveWin declares a
     * draw when it passes 49.
     */
    private int i_nt = 0;
    /**
     * Taken counts from the previous dcsOveWin: [0] for pieces not on side i_amy, [1] for pieces
     * on that side.
     */
    private int[] i_kd = {0, 0};

    /**
     * Index 0 is the starting board. With the user moving first, odd indices are boards posted at
     * the end of the user's turns and even ones after the computer's turns, which is what the
     * replay step arithmetic relies on.
     */
    private ArrayList<String> al_mp = new ArrayList<String>();           // 记录
    /**
     * Squares the active piece can reach, filled by Action.getMov, doOneWay or FunSet.get3Ste. It
     * is cleared by setPsb, doActCnl and at the end of doAI, so each reader depends on the most
     * recent fill.
     */
    private ArrayList<Integer> la_mov = new ArrayList<Integer>();
    /**
     * Squares holding pieces the active piece may attack. Filled at selection by doActViw and
     * replaced by setAtk, setEOne, doOneFAtk, doOneD3, doOneD6 and doOneD7Atk.
     */
    private ArrayList<Integer> la_atk = new ArrayList<Integer>();
    /**
     * Scratch list of squares shared by many methods. doOneD3k reads the list doOneD3 or doOneD6
     * left here, so nothing may overwrite it between choosing that ability and tapping the target.
     */
    private ArrayList<Integer> la_tem = new ArrayList<Integer>();
    /**
     * Squares touched by the current action: an ability's start square and then the square where
     * each fight ended. setPsb(true) colours them as a trail and doAtkWin marks the last one red.
     */
    private ArrayList<Integer> la_kim = new ArrayList<Integer>();
    /**
     * Fields 1 and 7 are shown as player names, 2 and 8 as IDs, and 3 and 9 are parsed as the two
     * levels (field 9 also sets the computer's strength); fields 0, 4, 6 and 10 are read too, so
     * at least 11 fields are needed.
     */
    private String[] sa_inf;            // 角色信息
    private SharedPreferences sp_co;
    private Sound sound;

    /**
     * Built while the imv_bas_m fields are still null, so every slot starts null. onCreate puts
     * the view found by ia_map[i] into slot i, which makes square numbers follow the order of
     * ia_map.
     */
    private ImageView[] imva_map = {imv_bas_m00, imv_bas_m01, imv_bas_m02, imv_bas_m03, imv_bas_m04, imv_bas_m05,
            imv_bas_m06, imv_bas_m07, imv_bas_m08, imv_bas_m09, imv_bas_m10, imv_bas_m11, imv_bas_m12, imv_bas_m13,
            imv_bas_m14, imv_bas_m15, imv_bas_m16, imv_bas_m17, imv_bas_m18, imv_bas_m19, imv_bas_m20, imv_bas_m21,
            imv_bas_m22, imv_bas_m23, imv_bas_m24, imv_bas_m25, imv_bas_m26, imv_bas_m27, imv_bas_m28, imv_bas_m29,
            imv_bas_m30, imv_bas_m31};
    private int[] ia_map = {R.id.imv_bas_m00, R.id.imv_bas_m01, R.id.imv_bas_m02, R.id.imv_bas_m03, R.id.imv_bas_m04,
            R.id.imv_bas_m05, R.id.imv_bas_m06, R.id.imv_bas_m07, R.id.imv_bas_m08, R.id.imv_bas_m09, R.id.imv_bas_m10,
            R.id.imv_bas_m11, R.id.imv_bas_m12, R.id.imv_bas_m13, R.id.imv_bas_m14, R.id.imv_bas_m15, R.id.imv_bas_m16,
            R.id.imv_bas_m17, R.id.imv_bas_m18, R.id.imv_bas_m19, R.id.imv_bas_m20, R.id.imv_bas_m21, R.id.imv_bas_m22,
            R.id.imv_bas_m23, R.id.imv_bas_m24, R.id.imv_bas_m25, R.id.imv_bas_m26, R.id.imv_bas_m27, R.id.imv_bas_m28,
            R.id.imv_bas_m29, R.id.imv_bas_m30, R.id.imv_bas_m31};

    /**
     * Also starts with null slots. onCreate fills it from ia_tol: slots 0–3 are the ability
     * buttons and slots 4–8 the tool buttons for tool rows 0–4.
     */
    private Button[] btna_tol = {btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_t0, btn_bas_t1, btn_bas_t2,
            btn_bas_t3, btn_bas_t4};
    private int[] ia_tol = {R.id.btn_bas_o0, R.id.btn_bas_o1, R.id.btn_bas_o2, R.id.btn_bas_o3, R.id.btn_bas_t0,
            R.id.btn_bas_t1, R.id.btn_bas_t2, R.id.btn_bas_t3, R.id.btn_bas_t4};

    /**
     * CountToTen keeps posting only while this is set; mHandler clears it when the count reaches
     * 0, and setPsb(true) clears it when the user acts in time.
     */
    private boolean b_time = false;     // 游戏计时
    /**
     * True while the user waits for the computer's board. WTime keeps posting only while it is
     * set, and any tick of the user's own countdown clears it again.
     */
    private boolean b_twt = false;

    private int[] ia_time = {31, 41, 51, 61};     // 计时选项
    /**
     * Index into ia_time, chosen in onCreate from the two players' levels.
     */
    private int i_tid = 0;
    /**
     * Seconds left in the user's turn. The field initialiser reads index 0, but setPsb(false)
     * reloads it from ia_time[i_tid] before every countdown, and CountToTen leaves it at -1 after
     * posting 0.
     */
    private int i_time = ia_time[i_tid];
    /**
     * Wait limit for the computer's turn, always ten seconds longer than the user's turn; setMap
     * resets it before each new WTime.
     */
    private int i_tiwt = ia_time[i_tid] + 10;
    /**
     * Seconds counted while the screen is off, checked and reset when the screen comes back on.
     */
    private int i_wtt = 0;

    /**
     * -1 when no ability is pending. swhOne stores the id before dispatch, btClick locks all
     * buttons while it is above -1, and the tap handlers branch on ids such as 6, 8, 52, 54, 64,
     * 86 and 92.
     */
    private int i_oneDo = -1;           // 技能
    /**
     * Tool slot whose use is charged only when the turn ends in setPsb. A cancel resets it to -1
     * without charging.
     */
    private int i_tolDo = -1;
    /**
     * Replay step shown by the rl_gam_100 panel; the board index it selects is i_stp*2+i_player.
     */
    private int i_stp = 0;

    /**
     * Turn log built by setChg as HTML text; doOneTol0 shows it.
     */
    private String s_msg = "";
    /**
     * Time the ad opened, in milliseconds; i_tim collects whole seconds of viewing and i_ad counts
     * how often an ad was closed.
     */
    private long l_time = 0L;
    private int i_tim = 0;
    private int i_ad = 0;

    /**
     * Cleared at the start of each computer turn and set by whichever step acts. Every later step
     * tests it first, so at most one of the steps in doAI changes the board.
     */
    boolean b_ai = false;

    private View.OnClickListener basClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Panel and message taps: each case closes an overlay, shows information, or resolves
            // the chooser that doOneA3 or doOneA6 opened.
            switch (v.getId()) {
                // Closes the replay panel and ends the turn. setPsb(true) posts the current board,
                // so the replay costs the action it was opened with.
                case R.id.imv_100_pla:
                    setPsb(true);
                    rl_gam_100.setVisibility(View.GONE);
                    break;
                case R.id.imv_100_cns:
                    // A turn that passed while the bar was open left i_act at -1. The board is then
                    // rebuilt from the newest record in al_mp.
                    if (i_act > -1) b_one[i_act] = false;
                    rl_gam_100.setVisibility(View.GONE);
                    doActCnl();
                    i_oneDo = -1;
                    i_tolDo = -1;
                    // This is needed because steClick writes older boards into the same three
                    // arrays the game uses.
                    FunSet.getMapInf(al_mp.get(al_mp.size() - 1), ia_rdm, ia_rst, ia_mst);
                    setChg();
                    break;
                // Shows the current turn number and either a short prompt or, when it is not the
                // user's move, a longer help text.
                case R.id.btn_bas_ht:
                    shwBasInf();
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                // Shows player one's name, ID, level and the R.string.wis value from sa_inf fields
                // 1–4. The next case does the same for player two from fields 7–10.
                case R.id.btn_bas_p1:
                    txv_bas_msg.setText(
                            sa_inf[1] + "\nID：" + sa_inf[2] + "\n" + getResources().getString(R.string.lvl) +
                                    "：" + sa_inf[3] + "\n" + getResources().getString(R.string.wis) +
                                    "：" + sa_inf[4]);
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_bas_p2:
                    txv_bas_msg.setText(
                            sa_inf[7] + "\nID：" + sa_inf[8] + "\n" +
                                    getResources().getString(R.string.lvl) +
                                    "：" + sa_inf[9] + "\n" + getResources().getString(R.string.wis) +
                                    "：" + sa_inf[10]);
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                // After the end of the game, closing the message leaves through doFinish. The
                // first time this happens after a new first win, doFinish shows a 100-point bonus
                // and stays, so one more close leaves the game.
                case R.id.rl_bas_msg:
                    rl_bas_msg.setVisibility(View.GONE);
                    if (i_winner == -1) {
                        doFinish();
                    }

                    break;
                // Tapping outside the three choices abandons the transform: doOneA3e restores the
                // state the piece had before, and doActCnl deselects it. The turn is not ended,
                // and the countdown keeps running.
                case R.id.rl_bas_chg:
                    rl_bas_chg.setVisibility(View.GONE);
                    imva_map[ia_rdm[i_act]].setBackgroundColor(
                            Color.parseColor("#8888FF88"));
                    doOneA3e(i_act);
                    doActCnl();
                    i_oneDo = -1;
                    break;
                // The three choices add an offset of 0–5 to the transform state (see doOneA36 and
                // chgFac).
                case R.id.imv_bas_a2:
                    doOneA36(2);
                    break;
                case R.id.imv_bas_a3:
                    doOneA36(3);
                    break;
                case R.id.imv_bas_a7:
                    doOneA36(7);
                    break;
            }
        }
    };

    /**
     * 回放步骤
     */
    private View.OnClickListener steClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // fst and end jump to the first and the last step; bac and nex move one step within
            // the range 0..(n+1)/2-2, where n is the number of stored boards.
            switch (v.getId()) {
                case R.id.imv_100_fst:        // 回到开始
                    i_stp = 0;
                    break;
                case R.id.imv_100_bac:        // 倒退
                    if (i_stp > 0) {
                        i_stp--;
                    }
                    break;
                case R.id.imv_100_nex:        // 快进
                    // Example: with 7 stored boards the last step is 8/2-2 = 2, which shows board
                    // 2*2+1 = 5, the user's third posted board.
                    if (i_stp < (al_mp.size() + 1) / 2 - 2) {
                        i_stp++;
                    }
                    break;
                case R.id.imv_100_end:        // 跳到结尾
                    i_stp = (al_mp.size() + 1) / 2 - 2;
                    break;
            }
            // With i_player 1 only odd indices are shown, which are the boards after the user's
            // moves: step 0 shows record 1 and step 1 shows record 3.
            int i_smp = i_stp * 2 + i_player;
            // Index 0, the starting board, and indices past the end leave the view unchanged.
            if (i_smp < al_mp.size() && i_smp > 0) {
                txv_100_tim.setText(Integer.toString(i_stp + 1));
                FunSet.getMapInf(al_mp.get(i_smp), ia_rdm, ia_rst, ia_mst);
                setChg();
            }
        }
    };

    private View.OnLongClickListener gamLClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Long-press help appears only while a piece is selected; v is matched against the
            // nine ability and tool buttons.
            for (int i = 0; i < btna_tol.length; i++) {
                if (btna_tol[i] == v) {
                    if (i_act > -1) {
                        if (i < 4) {
                            // The ability id maps to its sa_one entry as (id-2)/2, so id 10 gives
                            // entry 4. Java division truncates toward zero, so id 1 also gives 0,
                            // while id 0 (no ability) gives -1 and shows nothing.
                            int i_ao = (ia_one[0][i] - 2) / 2;
                            if (i_ao > -1) {
                                String[] s_info = sa_one[i_ao].split(";");
                                txv_bas_msg.setText(s_info[1] + "\n" + s_info[2]);
                                rl_bas_msg.setVisibility(View.VISIBLE);
                            }
                        } else if (ia_mtol[i - 4][1] > 0) {
                            String[] s_info = sa_tol[ia_mtol[i - 4][0]].split(";");
                            txv_bas_msg.setText(s_info[0] + "\n" + s_info[1]);
                            rl_bas_msg.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
            // Returning true consumes the long press, so the button's click does not also run.
            return true;
        }
    };
    private View.OnTouchListener gamTou = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Lifting the finger from any of the nine buttons hides the help shown by the long
            // press.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                for (int i = 0; i < btna_tol.length; i++) {
                    if (btna_tol[i] == v) {
                        rl_bas_msg.setVisibility(View.GONE);
                    }
                }
            }
            // Returning false lets the button's own click and long-click listeners still handle
            // the event.
            return false;
        }
    };

    /**
     * 游戏计时主程序1
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The count is the value CountToTen posted before decrementing i_time.
            int vi_count = msg.getData().getInt("count");
            if (b_time) {
                // Any tick of the user's countdown clears the wait flag, which stops a WTime loop
                // left from the computer's turn.
                b_twt = false;                      // 等待
                // The first two ticks show "GO": with ia_time[0] = 31, the counts 31 and 30 exceed
                // 29, so the first number shown is 29.
                if (vi_count > ia_time[i_tid] - 2) {
                    btn_bas_ht.setText("GO");
                } else if (vi_count > 0) {
                    btn_bas_ht.setText(Integer.toString(vi_count));
                    if (vi_count == 10) {         // 当游戏时间剩10秒时
                        sound.setMusicSt(true);
                        sound.changeAndPlayMusic();
                    }
                    // Counts 3, 2 and 1 each vibrate for half a second; the vibration is cancelled
                    // when the count reaches 0.
                    if (vi_count < 4) {
                        vb.vibrate(500);
                    }
                } else if (vi_count == 0) {
                    btn_bas_ht.setText("0");
                    b_time = false;
                    for (int i = 0; i < imva_mbr.length; i++) {
                        imva_mbr[i].setEnabled(false);     // 游戏时间到，棋子不能选取
                    }
                    vb.cancel();
                    dcsTimWin();
                }
            } else {
                // Ticks that arrive after b_time was cleared only blank the button.
                btn_bas_ht.setText("");
            }
        }
    };

    /**
     * 游戏计时主程序2
     */
    @SuppressLint("HandlerLeak")
    private Handler wHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Acts only while the user is waiting. It clears b_time so that a countdown still
            // posting from the user's last turn stops updating the button.
            if (b_twt) {
                b_time = false;
                btn_bas_ht.setText("");
                int vi_count = msg.getData().getInt("count");
                // The wait limit ran out while the computer had the move; dcsTimWin decides the
                // result.
                if (vi_count == 0) {
                    b_twt = false;
                    dcsTimWin();
                }
            }
        }
    };



    /**
     * ia_rdm[piece] is the square 0–31 the piece stands on. onCreate fills it from
     * FunSet.getRdmAry(32, 32), FunSet.getMapInf rewrites it when a record is read, and
     * FunSet.doChgRdm changes it during moves.
     */
    public int[] ia_rdm = new int[32];      // 棋子位置

    /**
     * Per-piece state. Values this class uses: 0 face-down, 1 face-up, 4 taken, 10–69 for
     * abilities in progress, 50 frozen, 70–99 transformed and 100. setChg draws each value and
     * setReRst turns the one-turn values back into 1.
     */
    public int[] ia_rst = new int[32];      // 棋子状态

    /**
     * Per-square mark: 1–4 are highlight colours, 11 and 13 are marks owned by side 1 and side 2,
     * and 12 is a blast zone. clrMap resets only values below 10, so 11–13 survive an ordinary
     * clear.
     */
    public int[] ia_mst = new int[32];

    /**
     * Inverse of ia_rdm (square to piece), rebuilt only in setPsb. Moves in between change ia_rdm
     * alone, so until the next setPsb ia_mpr can still name a square's previous occupant.
     */
    public int[] ia_mpr = new int[32];

    /**
     * Letter of each piece index. Lower case is used for 0–15 and upper case for 16–31, so the
     * case tells the side: a at 0, b at 1–2, c at 3–4, d at 5–6, e at 7–8, f at 9–10 and g at
     * 11–15.
     */
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f",
            "f", "g", "g", "g", "g", "g", "A", "B", "B", "C", "C", "D", "D",
            "E", "E", "F", "F", "G", "G", "G", "G", "G"};

    /**
     * Face drawable for each piece index, in the same order as sa_mbr. doRst001 restores it and
     * chgFac replaces it while a piece is transformed.
     */
    private int[] ia_mbr = {R.drawable.a1, R.drawable.a2, R.drawable.a2,
            R.drawable.a3, R.drawable.a3, R.drawable.a4, R.drawable.a4, R.drawable.a5,
            R.drawable.a5, R.drawable.a6, R.drawable.a6, R.drawable.a7, R.drawable.a7,
            R.drawable.a7, R.drawable.a7, R.drawable.a7, R.drawable.b1, R.drawable.b2,
            R.drawable.b2, R.drawable.b3, R.drawable.b3, R.drawable.b4, R.drawable.b4,
            R.drawable.b5, R.drawable.b5, R.drawable.b6, R.drawable.b6, R.drawable.b7,
            R.drawable.b7, R.drawable.b7, R.drawable.b7, R.drawable.b7};

    /**
     * Copies a01–b16 while they are still null, so every slot starts null. crtMap puts a new
     * ImageView into each slot, so no slot can be used before the first board has been drawn.
     */
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15, a16,
            b01, b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16};

    private boolean b_wri = false;
    /**
     * Per piece, whether ability slot 3 has been used. btClick allows that slot once, and a cancel
     * without a tool, a revival by doOneC7, or the 86 branch in brClick clears the flag again.
     */
    private boolean[] b_one = new boolean[32];
    /**
     * Extra attacks left for a piece in state 31 or 32; brClick runs another attack while it is
     * above 0, and -1 means no chaining.
     */
    private int i_atk = -1;
    /**
     * ia_omg, ia_m11, ia_hid, ia_BOne and ia_chg are countdowns for isOneEnd, with -1 meaning
     * idle. ia_m11 is indexed by square; the others are indexed by piece.
     */
    private int[] ia_omg = new int[32];
    private int[] ia_m11 = new int[32];
    private int[] ia_hid = new int[32];
    private int[] ia_BOne = new int[32];
    private int[] ia_chg = new int[32];
    /**
     * Per piece, turns left during which a state-33 piece keeps the marked enemy piece visible.
     * setPsb(false) lowers every entry by one at each turn start.
     */
    private int[] ia_hst = new int[32];
    /**
     * Images for the transform chooser: row 0 for side one and row 1 for side two, loaded into
     * imv_bas_a2, a3 and a7.
     */
    private int[][] ia_cf = {{R.drawable.a2, R.drawable.a3, R.drawable.a7},
            {R.drawable.b2, R.drawable.b3, R.drawable.b7}};

    /**
     * 移动
     */
    private View.OnClickListener bmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < imva_map.length; i++) {
                if (imva_map[i] == v) {
                    // While a row or column ability is pending, the tapped square is the centre of
                    // the area doOneF1a reveals: 6 uses the squares from FunSet.get4Gra, and 52
                    // uses those from FunSet.get8Gra.
                    if (i_oneDo == 6) {
                        doOneF1a(i, 5);
                    } else if (i_oneDo == 52) {
                        doOneF1a(i, 9);
                    } else if (i_act > -1) {
                        // Moves the active piece onto square i; ia_mpr[i] is the piece currently
                        // recorded there.
                        FunSet.doChgRdm(i_act, ia_mpr[i], ia_rdm);
                        // The square is resolved now, but the view slides there after setAmAct's
                        // short delay.
                        setAmAct(i_act, i);
                        // Stepping onto a square marked by the other side kills the mover: 11 is
                        // side one's mark, and 13 is side two's mark unless the mover is in state
                        // 65.
                        if ((ia_mst[i] == 11 && i_amy == 2) || (ia_mst[i] == 13 && i_amy == 1 &&
                                ia_rst[i_act] != 65)) {
                            doRst004(i_act);
                        } else {
                            // The end square gets mark 1 (grey) for a plain face-up move and mark
                            // 3 (blue) for ability moves, including the second step of abilities 8
                            // and 54.
                            if (i_oneDo == 8 || i_oneDo == 54) {
                                setEndMst(i, 3);
                            } else if (ia_rst[i_act] == 1) {
                                setEndMst(i, 1);
                            } else {
                                setEndMst(i, 3);
                            }
                        }
                        // Moving ends states 10, 55 and 56, and doRst001 turns the piece face-up
                        // with its own face.
                        if (ia_rst[i_act] == 10 || ia_rst[i_act] == 55 ||
                                ia_rst[i_act] == 56) {
                            doRst001(i_act);
                        }
                        // Any move ends the user's turn.
                        setPsb(true);
                    }
                }
            }
        }
    };

    private boolean b_fwin = false;

    private View.OnClickListener brClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i=0; i<imva_mbr.length; i++){
                if (imva_mbr[i]==v){

                    // A piece waiting in state 65 acts on a single tap when nothing is selected:
                    // doOneB7 selects it and lights its targets.
                    if ((ia_rst[i] == 65)&&(i_act == -1)&&(FunSet.isMyAmy(i,i_amy))){
                        doOneB7(i);
                    }else if ((i_oneDo == 64)&&(FunSet.isMyAmy(i,i_amy))){
                        doOneA25(FunSet.get4Gra(ia_rdm[i]),i);
                    }else if ((i_oneDo == 92)&&(FunSet.isMyAmy(i,i_amy))){
                        doOneA25(FunSet.get2Ste(ia_rdm[i]),i);
                    }else {
                        // Transient marks from the previous tap are cleared before the tap is
                        // handled.
                        clrMap();
                        //-------------------------------------------------------------------- 无选中
                        if (i_act<0){
                            //策略1
                            if (i_amy==0){
                                // On the user's first tap of the game, the tapped index fixes the
                                // side: below 16 is side 1, otherwise side 2.
                                if (i_player==1){
                                    if (i<16){
                                        setAmy1Bas();
                                    }else {
                                        setAmy2Bas();
                                    }
                                }
                            }
                            // A frozen piece (state 50) cannot be selected.
                            if (ia_rst[i]==50){  //空点

                            }else if (ia_rst[i]==0){  //非上线状态
                                imva_mbr[i].setImageResource(R.drawable.opb);
                                ia_rst[i] = 1;
                                setEndMst(ia_rdm[i],1);
                                setPsb(true);
                            }else if (FunSet.isMyAmy(i,i_amy)){  //显示行动面板
                                i_act = i;
                                ac = new Action(i_act,Integer.parseInt(MaiSta.sa_user[2]),sa_mbr,ia_rst,ia_rdm,ia_mst,ia_mpr);
                                doActViw(i);
                                ia_one = ac.getOne();
                                for (int t=0; t<4; t++){
                                    if (ia_one[0][t]!=0){
                                        btna_tol[t].setEnabled(true);
                                        btna_tol[t].setBackgroundResource(ia_one[1][t]);
                                        // When this piece has already used ability slot 3, that
                                        // button is disabled and shows the stop image.
                                        if (b_one[i_act]){
                                            btna_tol[3].setBackgroundResource(R.drawable.one_stop);
                                            btna_tol[3].setEnabled(false);
                                        }
                                    }
                                }
                                // Tool buttons 4–8 show tool rows 0–4; setTolBg with 0 uses only
                                // draws them.
                                for (int t=4; t<9; t++){
                                    setTolBg(btna_tol[t],t-4,ac.getTool(),0);
                                }
                            }
                        }
                        //-------------------------------------------------------------------- 单选操作
                        else if (i_act==i){
                            doActCnl();
                            // An ability that FunSet.isCnlOne accepts is undone here: 58 restores
                            // the face-up image, and 88 hides again the taken pieces that doOneC7
                            // had shown. Slot 3 becomes free again only if no tool started the
                            // ability.
                            if (FunSet.isCnlOne(i_oneDo)){
                                if (i_oneDo==58){
                                    imva_mbr[i].setImageResource(R.drawable.opb);
                                }
                                if (i_oneDo==88){
                                    for (int d=0; d<32; d++){
                                        if (ia_rst[d]==4){
                                            imva_mbr[d].setVisibility(View.GONE);
                                        }
                                    }
                                }
                                if (i_tolDo == -1){
                                    b_one[i] = false;
                                }
                                i_oneDo = -1;
                                i_tolDo = -1;
                            }else if (i_oneDo > -1){
                                setPsb(true);
                            }
                        }
                        //-------------------------------------------------------------------- 单选砸 + 穆德尔变点
                        else if (i_oneDo == 6){
                            doOneF1a(ia_rdm[i],5);
                        }else if (i_oneDo == 52){
                            doOneF1a(ia_rdm[i],9);
                        }

                        //-------------------------------------------------------------------- 选中他人
                        else {
                            //起死回生 + 穆德尔点人
                            if (ia_rst[i]==0){             //其他地方：无人(上线了)
                                if ((FunSet.isMyAmy(i,i_amy))&&(ia_rst[i_act]!=22)){
                                    imva_mbr[i].setImageResource(R.drawable.opb);
                                    ia_rst[i] = 1;
                                    setEndMst(ia_rdm[i],1);
                                    i_atk =  -1;
                                    // Revealing an own piece during ability 86 frees slot 3 of the
                                    // active piece again.
                                    if (i_oneDo == 86) b_one[i_act] = false;
                                }else {        //非我：攻击过
                                    // The attacker wins if the target's letter is in
                                    // FunSet.getSaWin for the attacker's letter, or if the
                                    // attacker is in state 65.
                                    String[] sa_win = FunSet.getSaWin(sa_mbr[i_act]);
                                    boolean b_win = false;
                                    for (int t=0; t<sa_win.length; t++){
                                        if (sa_mbr[i].equals(sa_win[t])||(ia_rst[i_act]==65)){
                                            b_win = true;
                                        }
                                    }
                                    if (b_win){
                                        setActFin(i,true);
                                    }else {
                                        // A losing attack still leaves the target face-up for both
                                        // players.
                                        ia_rst[i] = 1;
                                        imva_mbr[i].setImageResource(R.drawable.opb);
                                        setActFin(i,false);
                                    }
                                }
                            }else {                        //其他地方：有人
                                setActFin(i,true);
                            }


                            // States 31 and 32 chain attacks: i_atk extra attacks are lit again
                            // from the new position. If the attacker lost it is in state 4, so the
                            // else arm ends the turn.
                            if (i_atk > 0){
                                if ((ia_rst[i_act]==31)||(ia_rst[i_act]==32)){
                                    if (ia_rst[i_act]==31) setAtk();
                                    else if (ia_rst[i_act]==32) setEOne();
                                    i_atk--;
                                    i_oneDo = 0;
                                    imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
                                    // When no further target is in reach, the chain ends the turn
                                    // at once.
                                    if (la_atk.size()==0) setPsb(true);
                                }else {
                                    setPsb(true);
                                }
                            }else {
                                // Abilities 8 and 54 wait for a second tap on a square, so they do
                                // not end the turn here.
                                if ((i_oneDo != 8)&&(i_oneDo != 54)) setPsb(true);
                            }
                        }

                    }
                }
            }
        }
    };

    private View.OnClickListener btClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons act only with a piece selected and no ability pending, so one ability cannot
            // start on top of another.
            if ((i_act > -1)&&(i_oneDo == -1)){
                switch (v.getId()){
                    case R.id.btn_bas_o0:
                        swhOne(ia_one[0][0],i_act);
                        break;
                    case R.id.btn_bas_o1:
                        swhOne(ia_one[0][1],i_act);
                        break;
                    case R.id.btn_bas_o2:
                        swhOne(ia_one[0][2],i_act);
                        break;
                    case R.id.btn_bas_o3:
                        // Slot 3 can be used once per piece; the flag is set before swhOne runs.
                        if (!b_one[i_act]){
                            b_one[i_act] = true;
                            swhOne(ia_one[0][3],i_act);
                        }
                        break;
                    // Tool buttons pass the slot's tool id and the slot number; swhTol decides
                    // when the use is charged.
                    case R.id.btn_bas_t0:
                        swhTol(ia_mtol[0][0],i_act,0);
                        break;
                    case R.id.btn_bas_t1:
                        swhTol(ia_mtol[1][0],i_act,1);
                        break;
                    case R.id.btn_bas_t2:
                        swhTol(ia_mtol[2][0],i_act,2);
                        break;
                    case R.id.btn_bas_t3:
                        swhTol(ia_mtol[3][0],i_act,3);
                        break;
                    case R.id.btn_bas_t4:
                        swhTol(ia_mtol[4][0],i_act,4);
                        break;
                    default:
                        break;
                }
                //功能执行中：锁定所有按钮
                if (i_oneDo > -1){
                    for (int i=0; i<btna_tol.length; i++){
                        btna_tol[i].setBackgroundResource(R.drawable.one_stop);
                        btna_tol[i].setText("");
                    }
                }
            }
        }
    };

    private void setIniPmt(){
        // Resets all per-game state before the first board is built. The countdown arrays start at
        // -1, which isOneEnd treats as idle.
        i_act = -1;
        i_amy = 0;
        i_oneDo = -1;
        i_atk = -1;
        al_mp.clear();
        la_mov.clear();
        la_atk.clear();
        la_tem.clear();
        la_kim.clear();
        for (int i=0; i<32; i++){
            b_one[i] = false;
            ia_omg[i] = -1;
            ia_m11[i] = -1;
            ia_hid[i] = -1;
            ia_BOne[i] = -1;
            ia_chg[i] = -1;
            ia_hst[i] = -1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during play; the screen-off receiver below treats more than 3
        // seconds off during a countdown as a loss.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // MaiSta.b_isbas chooses between the landscape board (4 rows of 8 squares) and the
        // portrait board (8 rows of 4); the sizes and coordinate text follow this choice.
        if (MaiSta.b_isbas) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_bas_gam);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_mai_gam);
        }
        //初始化参数
        setIniPmt();

        // Fields are separated by U+2021. The "Game" extra must be present, and later code reads
        // up to field 10.
        sa_inf = getIntent().getExtras().getString("Game").split("\u2021");

        //实例化配置
        sp_co = getSharedPreferences("SET_CO", MODE_PRIVATE);
        // When nothing is saved, the default string gives five slots: the first reads 0,10 and the
        // other four read 0,0.
        ia_mtol = FunSet.getTolIa(sp_co.getString(MainActivity.S_tol,
                "0,10\u20210,0\u20210,0\u20210,0\u20210,0"));

        // sa_one entries are indexed by (ability id-2)/2 in gamLClick, and sa_tol entries by tool
        // id.
        sa_one = getResources().getStringArray(R.array.ones);
        sa_tol = getResources().getStringArray(R.array.tool);

        //选择计时器秒数
        if (Integer.parseInt(sa_inf[3]) <= 60 && Integer.parseInt(sa_inf[9]) <= 60) {
            if (Integer.parseInt(sa_inf[3]) <= 40 && Integer.parseInt(sa_inf[9]) <= 40) {
                if (Integer.parseInt(sa_inf[3]) > 20 || Integer.parseInt(sa_inf[9]) > 20)
                    i_tid = 1;
            } else
                i_tid = 2;
        } else
            i_tid = 3;

        rl_bas_msg = (RelativeLayout) findViewById(R.id.rl_bas_msg);//通知
        rl_bas_map = (RelativeLayout) findViewById(R.id.rl_bas_map);//地图
        rl_bas_chg = (RelativeLayout) findViewById(R.id.rl_bas_chg);//选择选子
        rl_bas_one = (RelativeLayout) findViewById(R.id.rl_bas_one);//单选防误操作
        rl_gam_100 = (RelativeLayout) findViewById(R.id.rl_gam_100);//开局盘面
        ll_up = (LinearLayout) findViewById(R.id.ll_up);//广告布局
        txv_bas_msg = (TextView) findViewById(R.id.txv_bas_msg);//通知消息
        btn_bas_ht = (Button) findViewById(R.id.btn_bas_ht);//计时器
        btn_bas_p1 = (Button) findViewById(R.id.btn_bas_p1);//网选手
        btn_bas_p2 = (Button) findViewById(R.id.btn_bas_p2);//客选手
        scv_gam_msg = (ScrollView) findViewById(R.id.scv_gam_msg);//消息滚动条

        imv_bas_a2 = (ImageView) findViewById(R.id.imv_bas_a2);//消息确定
        imv_bas_a3 = (ImageView) findViewById(R.id.imv_bas_a3);//单选题，取消
        imv_bas_a7 = (ImageView) findViewById(R.id.imv_bas_a7);//重选单选题

        imv_100_pla = (ImageView) findViewById(R.id.imv_100_pla);//游戏的玩法
        imv_100_cns = (ImageView) findViewById(R.id.imv_100_cns);//原变数量
        imv_100_fst = (ImageView) findViewById(R.id.imv_100_fst);//首页
        imv_100_bac = (ImageView) findViewById(R.id.imv_100_bac);//上一步
        imv_100_nex = (ImageView) findViewById(R.id.imv_100_nex);//下一步
        imv_100_end = (ImageView) findViewById(R.id.imv_100_end);//末页
        txv_100_tim = (TextView) findViewById(R.id.txv_100_tim);//时长

        // Used by mHandler for the last-seconds vibration.
        vb = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        sound = new Sound(getApplicationContext());

        // The user always plays as player 1 in this class.
        i_player = 1;
        // Pieces are scattered over the board by FunSet.getRdmAry(32, 32), and all start face-down
        // (state 0) on unmarked squares.
        ia_rdm = FunSet.getRdmAry(32, 32);//移动ID
        for (int i = 0; i < ia_rdm.length; i++) {
            ia_rst[i] = 0;
            ia_mst[i] = 0;
        }

        //绘制首张地图
        new Handler().postDelayed(new Runnable() {
            public void run() {
                String s_mv = "";
                for (int i = 0; i < ia_rdm.length; i++)
                    s_mv += "\u2021" + Integer.toString(ia_rdm[i]) + "," + Integer.toString(ia_rst[i]) + "," + Integer.toString(ia_mst[i]);
                setMap(s_mv.substring(1));
            }
        }, 888);

        if (MaiSta.b_isbas) {
            // Landscape example: height 1080 px and scale 3 give (1080-720)/4 = 90 px per square
            // with i_mw = 120. The board is then 960+150 = 1110 px wide and 360+60 = 420 px high.
            i_mh = (int) ((MaiSta.i_height - 240 * MaiSta.f_scale) / 4f);//地图格高
            i_mw = i_mh * 4 / 3;//地图格宽
            rl_bas_map.getLayoutParams().width = (int) (i_mw * 8 + 50 * MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height = (int) (i_mh * 4 + 20 * MaiSta.f_scale);
            rl_bas_one.getBackground().setAlpha(168);
        } else {
            // Portrait example: height 1920 and scale 3 give (1920-420)/8 = 187 px with i_mw =
            // 210. i_2h is then 748+30 = 778, so i_oh = 155 and i_th = 124.
            i_mh = (int) ((MaiSta.i_height - 140 * MaiSta.f_scale) / 8f);//地图格高
            i_mw = i_mh * 9 / 8;//地图格宽
            int i_2h = (int) (i_mh * 4 + 10 * MaiSta.f_scale);
            i_oh = i_2h / 5;
            i_th = i_oh * 4 / 5;

            rl_bas_map.getLayoutParams().width = (int) (i_mw * 4 + 20 * MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height = i_2h * 2;

            imv_bas_ob = (ImageView) findViewById(R.id.imv_bas_ob);//竖选子面板，一级
            imv_bas_tb = (ImageView) findViewById(R.id.imv_bas_tb);//竖工板，二级
            // Each side panel is half the board high minus 20 px.
            imv_bas_ob.getLayoutParams().height = i_2h - 20;
            imv_bas_tb.getLayoutParams().height = i_2h - 20;

            imv_bas_ob.getBackground().setAlpha(168);
            imv_bas_tb.getBackground().setAlpha(168);
        }
        // Binds each square view and its size; bmClick receives every square tap.
        for (int i = 0; i < imva_map.length; i++) {
            imva_map[i] = (ImageView) findViewById(ia_map[i]);//地图
            imva_map[i].setOnClickListener(bmClick);

            imva_map[i].getLayoutParams().width = i_mw;
            imva_map[i].getLayoutParams().height = i_mh;

        }

        // All nine buttons share btClick, gamLClick and gamTou.
        for (int i = 0; i < btna_tol.length; i++) {
            btna_tol[i] = (Button) findViewById(ia_tol[i]);
            btna_tol[i].setOnClickListener(btClick);
            btna_tol[i].setOnLongClickListener(gamLClick);
            btna_tol[i].setOnTouchListener(gamTou);

            // In landscape, widths come from the screen width minus 450 dp-scaled units: a width
            // of 1920 at scale 3 gives ability buttons of 71 px (/8) and tool buttons of 57 px
            // (/10).
            if (i < 4) {
                if (MaiSta.b_isbas) {
                    int i_ow = (int) ((MaiSta.i_width - 450 * MaiSta.f_scale) / 8f);
                    btna_tol[i].getLayoutParams().width = i_ow;
                } else
                    btna_tol[i].getLayoutParams().height = i_oh;
            } else {
                if (MaiSta.b_isbas) {
                    int i_tw = (int) ((MaiSta.i_width - 450 * MaiSta.f_scale) / 10f);
                    btna_tol[i].getLayoutParams().width = i_tw;
                } else
                    btna_tol[i].getLayoutParams().height = i_th;
            }
        }

        btn_bas_p1.setText(sa_inf[1]);
        btn_bas_p2.setText(sa_inf[7]);
        //设置透明度
        btn_bas_p1.getBackground().setAlpha(168);
        btn_bas_p2.getBackground().setAlpha(168);
        rl_bas_map.getBackground().setAlpha(100);
        //设置点击监听
        btn_bas_p1.setOnClickListener(basClick);
        btn_bas_p2.setOnClickListener(basClick);
        btn_bas_ht.setOnClickListener(basClick);
        rl_bas_msg.setOnClickListener(basClick);
        rl_bas_chg.setOnClickListener(basClick);
        rl_gam_100.setOnClickListener(basClick);

        imv_bas_a2.setOnClickListener(basClick);//确定
        imv_bas_a3.setOnClickListener(basClick);//取消
        imv_bas_a7.setOnClickListener(basClick);//重选
        scv_gam_msg.setOnClickListener(basClick); //消息

        imv_100_pla.setOnClickListener(basClick);
        imv_100_cns.setOnClickListener(basClick);
        imv_100_fst.setOnClickListener(steClick);
        imv_100_bac.setOnClickListener(steClick);
        imv_100_nex.setOnClickListener(steClick);
        imv_100_end.setOnClickListener(steClick);

        //动态注册一个广播接收器
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                // Each screen-off event starts a new counting thread; storing it in thr_off makes
                // any older thread leave its loop.
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    //锁屏期间计秒
                    thr_off = new Thread(new Runnable() {
                        public void run() {
                            try {
                                // Counts seconds only while a turn timer or a wait is running. The
                                // loop ends once both flags are cleared or the screen is on again.
                                while ((b_time || b_twt) && thr_off == Thread.currentThread()) {
                                    i_wtt++;
                                    Thread.sleep(1000);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thr_off.start();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    thr_off = null;
                    // More than 3 counted seconds ends the game with zero experience and reward.
                    // For example, 5 seconds off during the user's countdown shows a loss when
                    // more than two boards are stored, or a draw before that. savMyWar is not
                    // called on this path.
                    if (i_wtt > 3) {
                        //向模态窗设置胜利理由
                        if (al_mp.size() > 2) {
                            txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>" +
                                    getResources().getString(R.string.wol) + "：" + getResources().getString(R.string.gl) + "<br/>" +
                                    getResources().getString(R.string.gex) + "：0<br/>" +
                                    getResources().getString(R.string.grs) + "：0"));
                        } else {
                            txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>" +
                                    getResources().getString(R.string.wol) + "：" + getResources().getString(R.string.gp) + "<br/>" +
                                    getResources().getString(R.string.gex) + "：0<br/>" +
                                    getResources().getString(R.string.grs) + "：0"));
                        }

                        b_time = false;
                        b_twt = false;
                        // -1 lets a tap on the message or the Back key leave through doFinish.
                        i_winner = -1;//超时为-1
                        rl_bas_msg.setVisibility(View.VISIBLE);
                        btn_bas_ht.setBackgroundResource(R.drawable.run0);
                        btn_bas_ht.setText("");
                    }
                    i_wtt = 0;
                }
            }
        };

        registerReceiver(mReceiver, intentFilter);

        //广告
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdListener listener = new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Whole seconds the ad was open are added to i_tim, which is reset once the reward
                // is given.
                i_tim += (int) ((System.currentTimeMillis() - l_time) / 1000);//广告运行时间
                i_ad++;
                //关闭两次后隐藏广告
                if (i_ad > 1)
                    ll_up.getLayoutParams().height = 0;
                //播放音效
                sound.playSound(R.raw.grs);
                //按观看时长换算积分
                int i_rus = FunSet.getTimRus(i_tim);
                //获取选手积分
                String s_or = MaiSta.sa_user[3];
                //加分
                MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + i_rus);
                //保存用户积分
                sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(MaiSta.sa_user)).commit();
                rl_bas_msg.setVisibility(View.VISIBLE);

                String s = "<big>" + getResources().getString(R.string.get) +
                        "<font color='#FFAA00'><big><b> " + Integer.toString(i_rus) + " </b></big></font>"
                        + getResources().getString(R.string.unr) + "</big><br/><br/>"
                        + "<big>" + getResources().getString(R.string.muh) + s_or + "<br/>" + getResources().getString(R.string.nuh) + MaiSta.sa_user[3] + "</big>";

                txv_bas_msg.setText(Html.fromHtml(s));

                i_tim = 0;//清除运行时间
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                l_time = System.currentTimeMillis();//广告开始打开时间
            }
        };

        mAdView.setAdListener(listener);

        mAdView.loadAd(adRequest);

    }

    //移动传播ID，轮换
    private void setMap(String s_ds) {
        // Boards that arrive after the game has ended (i_winner -1) are dropped, so nothing
        // changes behind the result message.
        if (i_winner != -1) {
            al_mp.add(s_ds);
            // The first record draws the board and starts the user's first countdown 1688 ms
            // later.
            if (al_mp.size() == 1) {
                FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst);
                crtMap();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setPsb(false);
                    }
                }, 1688);
            } else {
                //切换序/轮
                if (b_pl1) {
                    b_pl1 = false;
                    //预设AI
                    doAI();
                } else {
                    // The computer's board is parsed, the user's turn starts, and then setReRst
                    // ends the one-turn states. The turn-start redraw in setPsb therefore still
                    // lists them once.
                    b_pl1 = true;
                    FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst);
                    setPsb(false);//设置地图所有权
                    setReRst();
                }
            }
            //检查胜负解决
            dcsOveWin();

            // When FunSet.isMyCmd says the user has the move, no wait runs. Otherwise, from the
            // second record on, a WTime counts down ia_time[i_tid]+10 seconds (41 for index 0).
            if (FunSet.isMyCmd(i_player, b_pl1)) b_twt = false;
            else {
                if (al_mp.size() > 1) {
                    b_twt = true;
                    i_tiwt = ia_time[i_tid] + 10;
                    thr_wt = new WTime();
                    thr_wt.start();
                }
            }
        }
    }

    //无主子AI能走地方
    private ArrayList<Integer> getRst0() {
        // Face-down pieces of both sides, in index order; the computer flips a random one when
        // nothing better is found.
        ArrayList<Integer> al_rst = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; i++) {
            if (ia_rst[i] == 0) {
                al_rst.add(i);
            }
        }
        return al_rst;
    }

    //AI能走的地方
    private ArrayList<Integer> getRst1(boolean b_atk) {
        // Candidates are pieces not on side i_amy that are face-up (1) or in state 10.
        ArrayList<Integer> al_rst = new ArrayList<>();
        //生成原走地列表
        for (int i = 0; i < ia_rst.length; i++) {
            if ((ia_rst[i] == 1 || ia_rst[i] == 10) && !FunSet.isMyAmy(i, i_amy)) al_rst.add(i);
        }

        //按优先级排序
        int[] i_fa = new int[]{9, 10, 25, 26, 1, 2, 17, 18, 0, 16, 11, 12, 13, 14, 15, 27, 28, 29, 30, 31, 3, 4, 19, 20, 5, 6, 21, 22, 7, 8, 23, 24};
        ArrayList<Integer> al_rse = new ArrayList<>();

        for (int i_mbr : i_fa) {
            for (int i = 0; i < al_rst.size(); i++) {
                if (al_rst.get(i) == i_mbr) al_rse.add(al_rst.get(i));
            }
        }

        //随机排序
        int[] ia = FunSet.getRdmAry(al_rst.size(), al_rst.size());
        ArrayList<Integer> al_rd = new ArrayList<>();
        for (int i : ia) al_rd.add(al_rst.get(i));

        if (!b_atk) al_rse = al_rd;

        return al_rse;
    }

    //判定输赢，指定对象修改ID，true修改传入ID内容，即使转移
    private void doWin(int i_ac, int id, boolean b_win) {
        // Resolves a computer fight on the arrays only. The winner's square gets mark 2, and the
        // views are redrawn after the board has been posted.
        if (b_win) {
            FunSet.doChgRdm(i_ac, id, ia_rdm);
            ia_rst[id] = 4;
            ia_rst[i_ac] = 1;
            clrMap();
            ia_mst[ia_rdm[i_ac]] = 2;
        } else {
            ia_rst[i_ac] = 4;
            ia_rst[id] = 1;
            clrMap();
            ia_mst[ia_rdm[id]] = 2;
        }
    }

    //取得玩家所有权的位置
    private ArrayList<Integer> getRstPlr() {
        // Face-up pieces of the user's side; doAI looks at the a pieces (0 and 16) among them.
        ArrayList<Integer> al_rst = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; i++)
            if (ia_rst[i] == 1 && FunSet.isMyAmy(i, i_amy))
                al_rst.add(i);
        return al_rst;
    }

    //判断已攻击位置是否危险，检查位置
    private boolean isDng(int i_pst, int id) {
        // A square counts as dangerous when one of the squares from FunSet.get4Gra holds a face-up
        // piece that is not f or F and for which FunSet.isCanWin returns true with that piece's
        // letter first and id's letter second.
        ArrayList<Integer> al_4g = FunSet.get4Gra(i_pst);
        for (int i = 0; i < al_4g.size(); i++) {
            if (ia_rst[ia_mpr[al_4g.get(i)]] == 1//判断此格有人
                    && FunSet.isCanWin(sa_mbr[ia_mpr[al_4g.get(i)]], sa_mbr[id])//判断我能赢过他
                    && !sa_mbr[ia_mpr[al_4g.get(i)]].toLowerCase().equals("f"))//判断此子不是f
                return true;
        }
        return false;
    }

    //防守，判断攻击走子
    private int getAtkOdr(int id) {
        // First choice is any face-up target that is piece 0 or 16, or that has the same letter as
        // id in either case.
        for (int i = 0; i < la_atk.size(); i++) {
            if ((ia_mpr[la_atk.get(i)] == 0//判断此子为a
                    || ia_mpr[la_atk.get(i)] == 16//判断此子为A
                    || sa_mbr[ia_mpr[la_atk.get(i)]].toLowerCase().equals(sa_mbr[id].toLowerCase()))//判断此子配对
                    && (ia_rst[ia_mpr[la_atk.get(i)]] == 1))//判断此子在线
            {
                return ia_mpr[la_atk.get(i)];
            }
        }

        ArrayList<Integer> al_sav = new ArrayList<>();
        // A g piece accepts every target. Other pieces keep only targets whose squares are not
        // dangerous, unless their own square is dangerous too, in which case all are kept.
        if (sa_mbr[id].toLowerCase().equals("g")) {
            for (int i = 0; i < la_atk.size(); i++)
                al_sav.add(la_atk.get(i));
        } else {
            for (int i = 0; i < la_atk.size(); i++)
                if (!isDng(la_atk.get(i), id) || isDng(ia_rdm[id], id))
                    al_sav.add(la_atk.get(i));
        }

        // 按照优先次序找出所有该位置防守的棋子
        int[] i_fa = new int[]{9, 10, 25, 26, 1, 2, 17, 18, 3, 4, 19, 20, 5, 6, 21, 22, 7, 8, 23, 24, 11, 12, 13, 14, 15, 27, 28, 29, 30, 31};
        for (int i_mbr : i_fa) {
            for (int i = 0; i < al_sav.size(); i++) {
                if (ia_mpr[al_sav.get(i)] == i_mbr && ia_rst[ia_mpr[al_sav.get(i)]] == 1) {
                    return ia_mpr[al_sav.get(i)];
                }
            }
        }

        // Otherwise a random remaining target is chosen, which may be face-down; -1 means none is
        // left.
        return al_sav.size() > 0 ? ia_mpr[al_sav.get(new Random().nextInt(al_sav.size()))] : -1;
    }

    //等待倒计时线程，每秒发送剩余秒数
    class WTime extends Thread {
        /**
         * Posts i_tiwt and then decrements it once a second. The loop ends when b_twt clears or
         * when setMap replaces thr_wt with a newer thread.
         */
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

    private int getMovOdr(int id, int im) {

        // im is the number of move candidates. With more than 2, only a random square that is not
        // dangerous is taken (or -1). With 2 or fewer, any random square is taken, which needs a
        // non-empty la_mov because Random.nextInt(0) throws; doAI checks the size before calling.
        int i_tgm;
        if (im > 2) {
            ArrayList<Integer> al_sav = new ArrayList<Integer>();
            for (int i = 0; i < la_mov.size(); i++) {
                if (!isDng(la_mov.get(i), id)) {
                    al_sav.add(la_mov.get(i));
                }
            }
            i_tgm = (al_sav.size() > 0) ? al_sav.get(new Random().nextInt(al_sav.size())) : -1;
        } else {
            i_tgm = la_mov.get(new Random().nextInt(la_mov.size()));
        }
        return i_tgm;

    }

    private boolean isLvAtk(int id, int i_tgr, int lv) {
        // Level 1 attacks only face-up targets and never sends a g against an f; level 2 attacks
        // only face-up targets; any other level accepts every target getAtkOdr picked.
        return ((lv != 1 || (ia_rst[i_tgr] != 0 && !(sa_mbr[id].toLowerCase().equals("g") && sa_mbr[i_tgr].toLowerCase().equals("f")))))
                && !(lv == 2 && ia_rst[i_tgr] == 0);
    }

    private void doAI() {
        // The computer acts after a random delay of 0–1687 ms, then edits the shared arrays
        // directly and posts its board through setMapInf.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // al_ra is the prioritised list of the computer's pieces for attacks, al_rm the
                // same pieces in random order for moves, and al_rp the user's face-up pieces.
                b_ai = false;
                ArrayList<Integer> al_r0 = getRst0();
                ArrayList<Integer> al_ra = getRst1(true);
                ArrayList<Integer> al_rm = getRst1(false);
                ArrayList<Integer> al_rp = getRstPlr();
                if (al_ra.size() > 0) {
                    // Piece indices 11–15 and 27–31 hold "g"/"G", and 0 and 16 hold "a"/"A", in
                    // sa_mbr. Any of these that sits beside piece 0 or 16, is face-up (state 1)
                    // and is not on side i_amy is passed to doWin before any other action, once a
                    // turn.
                    int[] ia = {11, 12, 13, 14, 15, 27, 28, 29, 30, 31, 0, 16};
                    int i;
                    for (i = 0; i < al_rp.size() && !b_ai; i++) {
                        if (al_rp.get(i) == 0 || al_rp.get(i) == 16) {
                            la_tem = FunSet.get4Gra(ia_rdm[al_rp.get(i)]);
                            for (int j = 0; j < la_tem.size() && !b_ai; j++) {
                                for (int i_ac : ia) {
                                    if (ia_mpr[la_tem.get(j)] == i_ac && ia_rst[i_ac] == 1 && !FunSet.isMyAmy(i_ac, i_amy)) {
                                        doWin(i_ac, al_rp.get(i), true);
                                        b_ai = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Attack pass: for each computer piece in priority order, a fresh Action built
                    // with the computer's level (field 9) lists targets, and the first acceptable
                    // attack ends the turn.
                    if (!b_ai) {
                        for (i = 0; i < al_ra.size(); i++) {
                            int id = al_ra.get(i);
                            ac = new Action(id, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                            la_mov = ac.getMov();
                            la_atk = ac.getAtk();
                            if (la_atk.size() > 0) {
                                int i_tgr = getAtkOdr(id);
                                if (i_tgr > -1 && isLvAtk(id, i_tgr, Integer.parseInt(sa_inf[9]))) {
                                    // A face-down target on the computer's own side is only turned
                                    // face-up. A face-down target of the user is fought using
                                    // getSaWin, and on a loss it stays revealed while the attacker
                                    // is taken.
                                    if (ia_rst[i_tgr] == 0) {
                                        if (!FunSet.isMyAmy(i_tgr, i_amy)) {
                                            ia_rst[i_tgr] = 1;
                                            clrMap();
                                            ia_mst[ia_rdm[i_tgr]] = 1;
                                        } else {
                                            String[] sa_win = FunSet.getSaWin(sa_mbr[id]);
                                            boolean b_win = false;
                                            for (int t = 0; t < sa_win.length; t++) {
                                                if (sa_mbr[i_tgr].equals(sa_win[t]) || ia_rst[id] == 65) {
                                                    b_win = true;
                                                }
                                            }
                                            if (b_win) {
                                                doWin(id, i_tgr, true);
                                            } else {
                                                ia_rst[i_tgr] = 1;
                                                doWin(id, i_tgr, false);
                                            }
                                        }
                                    } else {
                                        // A face-up target chosen here is taken as a win without a
                                        // getSaWin check.
                                        doWin(id, i_tgr, true);
                                    }
                                    b_ai = true;
                                    break;
                                }
                            }
                        }
                    }
                    // From level 4 on, the first face-up g in priority order enters state 10
                    // through doAIOneG1, and this step stops at that first g.
                    if (!b_ai && Integer.parseInt(sa_inf[9]) > 3) {
                        for (i = 0; i < al_ra.size(); i++) {
                            if (sa_mbr[al_ra.get(i)].toLowerCase().equals("g") && ia_rst[al_ra.get(i)] == 1) {
                                b_ai = doAIOneG1(al_ra.get(i));
                                break;
                            }
                        }
                    }
                    // Any face-down piece left makes the computer flip one at random. Step 5
                    // therefore always acts while one remains, so the level-5 approach step below
                    // is reached only once every piece has been flipped.
                    if (!b_ai && al_r0.size() > 0) {
                        int i_r1 = al_r0.get(new Random().nextInt(al_r0.size()));
                        ia_rst[i_r1] = 1;
                        clrMap();
                        ia_mst[ia_rdm[i_r1]] = 1;
                        b_ai = true;
                    }
                    if (!b_ai && Integer.parseInt(sa_inf[9]) > 4) {
                        //BT拉近與敵距離，勾選移動狀態。
                        doBTgrNer();
                    }
                    // Last resort: the first piece in random order that has a move goes to the
                    // square getMovOdr returns and ends face-up.
                    if (!b_ai) {
                        for (i = 0; i < al_rm.size(); i++) {
                            int id = al_rm.get(i);
                            ac = new Action(id, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                            la_mov = ac.getMov();
                            if (la_mov.size() > 0) {
                                int i_tgm = getMovOdr(id, al_rm.size());
                                if (i_tgm > -1 && la_mov.size() > 0) {
                                    FunSet.doChgRdm(id, ia_mpr[i_tgm], ia_rdm);
                                    clrMap();
                                    doRst001(id);
                                    ia_mst[ia_rdm[id]] = 1;
                                    b_ai = true;
                                    break;
                                }
                            }
                        }
                    }
                } else if (!b_ai && al_r0.size() > 0) {
                    int i_r1 = al_r0.get(new Random().nextInt(al_r0.size()));
                    ia_rst[i_r1] = 1;
                    clrMap();
                    ia_mst[ia_rdm[i_r1]] = 1;
                    b_ai = true;
                }
                // Only an acting step posts a board. Posting also stops both timers so that
                // neither ends the game.
                if (b_ai) {
                    setMapInf();
                    b_time = false;
                    b_twt = false;
                }
                //清空列表資料。如果不清除，累加重複。
                la_mov.clear();
                la_atk.clear();
                la_tem.clear();
            }
        }, new Random().nextInt(1688));
    }

    private boolean doAIOneG1(int id) {
        // State 10 hides the piece from the user (setChg draws it through doRst002), and mark 3
        // shows where it stood.
        ia_rst[id] = 10;
        imva_mbr[id].setAlpha(168);
        setEndMst(ia_rdm[id], 3);
        return true;
    }

    private boolean isCanCtr(int i) {
        // True for pieces not on side i_amy that are neither taken, frozen (50) nor face-down.
        return ia_rst[i] != 4
                && ia_rst[i] != 50
                && ia_rst[i] != 0
                && !FunSet.isMyAmy(i, i_amy);
    }

    private ArrayList<Integer> getGoAtk() {
        // Collects the user's pieces that a computer piece (other than an f) could beat after one
        // move and that would not be left dangerous there, with a pieces accepted even then.
        // doOneWay overwrites the shared la_mov for each piece, and a target can be added more
        // than once.
        ArrayList<Integer> al_ak = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; i++) {
            if (isCanCtr(i) && !sa_mbr[i].toLowerCase().equals("f")) {
                doOneWay(false, i);
                for (int j = 0; j < la_mov.size(); j++) {
                    ArrayList<Integer> al_iak = FunSet.get4Gra(la_mov.get(j));
                    for (int k = 0; k < al_iak.size(); k++) {
                        if (FunSet.isCanWin(sa_mbr[i], sa_mbr[ia_mpr[al_iak.get(k)]])) {
                            if (ia_rst[ia_mpr[al_iak.get(k)]] != 4 && FunSet.isMyAmy(ia_mpr[al_iak.get(k)], i_amy)) {
                                if (!isDng(al_iak.get(k), i) || sa_mbr[ia_mpr[al_iak.get(k)]].toLowerCase().equals("a")) {
                                    al_ak.add(ia_mpr[al_iak.get(k)]);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (al_ak.size() > 0) {
        }
        return al_ak;
    }

    //BT拉近與敵距離。
    private void doBTgrNer() {

        // Candidates are the computer's pieces that are face-up or face-down.
        ArrayList<Integer> al_gk = new ArrayList<>();
        int i;
        for (i = 0; i < ia_rst.length; i++) {
            if ((ia_rst[i] == 1 || ia_rst[i] == 0) && !FunSet.isMyAmy(i, i_amy)) {
                al_gk.add(i);
            }
        }
        if (!b_ai) {
            for (int c = 0; c < al_gk.size(); c++) {
                if (!b_ai) {
                    int ib = al_gk.get(c);
                    // 33 stands for no target yet; any real distance replaces it.
                    int i_md = 33;
                    int i_tgr = -1;
                    int i_tx = FunSet.ia_bj[ia_rdm[ib]];
                    int i_ty = FunSet.ia_bi[ia_rdm[ib]];
                    // Every piece index of both sides is scanned for the nearest live piece that
                    // the candidate beats by FunSet.isCanWin and whose square is not dangerous to
                    // it; distance is |dx|+|dy| on the FunSet.ia_bj and ia_bi coordinates.
                    for (i = 0; i < ia_rst.length; i++) {
                        if (!isDng(ia_rdm[i], ib)) {
                            if (FunSet.isCanWin(sa_mbr[ib], sa_mbr[i]) && ia_rst[i] != 4) {
                                int i_mx = FunSet.ia_bj[ia_rdm[i]];
                                int i_my = FunSet.ia_bi[ia_rdm[i]];
                                int i_td = Math.abs(i_tx - i_mx) + Math.abs(i_ty - i_my);
                                if (i_td < i_md) {
                                    i_md = i_td;
                                    i_tgr = i;
                                }
                            }
                        }
                    }
                    // The first candidate that finds a target and a good step ends the search,
                    // because doStp02 sets b_ai.
                    if (i_md < 33 && i_tgr > -1) {
                        doStp02(ib, ia_rdm[i_tgr]);
                    }
                }
            }
        }

    }

    private boolean doStp02(int i_rdg, int i_tgm) {
        int i;
        // Steps only onto adjacent squares whose recorded piece is taken (state 4), which are the
        // free squares, and only onto those that are not dangerous.
        la_mov.clear();
        // A piece that moves this way always ends face-up, even if it was face-down.
        int i_rsm = 1;
        la_tem = FunSet.get4Gra(ia_rdm[i_rdg]);
        for (i = 0; i < la_tem.size(); i++) {
            if (ia_rst[ia_mpr[la_tem.get(i)]] == 4) {
                la_mov.add(la_tem.get(i));
            }
        }
        la_tem.clear();
        for (i = 0; i < la_mov.size(); i++) {
            if (!isDng(la_mov.get(i), i_rdg)) {
                la_tem.add(la_mov.get(i));
            }
        }
        if (la_tem.size() > 0) {
            // getMovBst returns -1 when no step is good enough, and the computer then falls
            // through to its other steps.
            int i_mb = getMovBst(la_tem, ia_rdm[i_rdg], i_tgm);
            if (i_mb > -1) {
                FunSet.doChgRdm(i_rdg, ia_mpr[i_mb], ia_rdm);
                clrMap();
                ia_mst[ia_rdm[i_rdg]] = 1;
                ia_rst[i_rdg] = i_rsm;
                b_ai = true;
            }
        }
        return b_ai;
    }

    private int getMovBst(ArrayList<Integer> al, int i_pst, int i_tgm) {
        // Example: with the current distance 3, a step at distance 4 is skipped, a step at
        // distance 2 is taken, and a later step diagonal to the target (also distance 2) replaces
        // it, because diagonal squares win while the best distance is above 1.
        int i;
        int i_to = -1;
        int i_mb = getMovGap(i_pst, i_tgm);
        if (i_mb > 0) {
            for (i = 0; i < al.size(); i++) {
                int i_md = getMovGap(al.get(i), i_tgm);
                if (i_md < i_mb || (i_mb > 1 && getBstGap(al.get(i), i_tgm))) {
                    i_mb = i_md;
                    i_to = al.get(i);
                }
            }
        }
        // When the best distance is 0, the farthest candidate is chosen instead.
        if (i_mb == 0) {
            for (i = 0; i < al.size(); i++) {
                int i_md = getMovGap(al.get(i), i_tgm);
                if (i_md > i_mb) {
                    i_mb = i_md;
                    i_to = al.get(i);
                }
            }
        }
        return i_to;
    }

    private int getMovGap(int i_pst, int i_tgm) {
        // Manhattan distance between two squares on the FunSet.ia_bj and ia_bi grid coordinates.
        return Math.abs(FunSet.ia_bj[i_tgm] - FunSet.ia_bj[i_pst]) + Math.abs(FunSet.ia_bi[i_tgm] - FunSet.ia_bi[i_pst]);
    }

    private boolean getBstGap(int i_pst, int i_tgm) {
        // True only for the four squares diagonal to the target.
        return Math.abs(FunSet.ia_bj[i_tgm] - FunSet.ia_bj[i_pst]) == 1 && Math.abs(FunSet.ia_bi[i_tgm] - FunSet.ia_bi[i_pst]) == 1;
    }

    private void crtMap() {
        // Each piece gets its face as background and the c0 cover as image, so a cleared image
        // shows the face. Views are 0.8 of a square's height and stay disabled until
        // setPsb(false).
        for (int i = 0; i < imva_mbr.length; i++) {
            imva_mbr[i] = new ImageView(this);
            imva_mbr[i].setBackgroundResource(ia_mbr[i]);
            imva_mbr[i].setImageResource(R.drawable.c0);
            rl_bas_map.addView(imva_mbr[i]);
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
            imva_mbr[i].getLayoutParams().width = (int) (i_mh * 0.8);
            imva_mbr[i].getLayoutParams().height = (int) (i_mh * 0.8);
            imva_mbr[i].setOnClickListener(brClick);
            imva_mbr[i].setEnabled(false);
        }
    }

    private void setAmy1Bas() {
        // Side 1 takes the run2 timer image; the two name bars swap colours depending on which
        // player the user is.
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

    private boolean checkNetworkConnected() {
        // True only when an active network is both connected and available; dcsTimWin uses it to
        // decide the result when the wait for the computer runs out.
        boolean b = false;
        ConnectivityManager CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (CM != null) {
            NetworkInfo info = CM.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.isAvailable())
                b = true;
        }
        return b;
    }

    private String getCpnPsn(int i_cpn) {
        String s;
        // A reward is paid only if the opponent's a (16 for side 1, 0 for side 2) is taken: half
        // the level value, or the full value if the user's own a is still alive. For example, 35
        // gives 35*50/100 = 17, or 35.
        if ((i_amy == 1 && ia_rst[16] == 4) || (i_amy == 2 && ia_rst[0] == 4)) {
            int i_cn = i_cpn * 50 / 100;
            if ((i_amy == 1 && ia_rst[0] != 4) || (i_amy == 2 && ia_rst[16] != 4)) {
                i_cn = i_cpn;
            }
            s = Integer.toString(i_cn);
        } else {
            s = Integer.toString(0);
        }
        return s;
    }

    //玩家存戰記錄。
    private void savMyWar() {
        // Levels from 11 on (sa_user[2] ≥ 11) do not count wins or losses and get no experience or
        // reward; the same 11 also sets the separator length for Mwr below.
        int i_slv = 11;
        String s_map = "";
        // The stored game is every board in al_mp joined by '@'; the leading '@' is dropped when
        // saved.
        for (int i = 0; i < al_mp.size(); i++) {
            s_map += "@" + al_mp.get(i);
        }
        String[] sa = new String[5];
        sa[4] = "0";
        if (i_player == 1) {
            // Characters 2–9 of field 0 become the key under which this game's boards are saved,
            // so field 0 must have at least 10 characters.
            sa[0] = sa_inf[0].substring(2, 10);
            sa[1] = sa_inf[7];
            if (i_winner == 1) {
                sa[2] = getResources().getString(R.string.gw);
                if (Integer.parseInt(MaiSta.sa_user[2]) < i_slv) {
                    MaiSta.sa_user[4] = Integer.toString(Integer.parseInt(MaiSta.sa_user[4]) + 1);
                }
                // A win pays getCpnPsn of the higher of the two levels.
                if (Integer.parseInt(sa_inf[3]) > Integer.parseInt(sa_inf[9])) {
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[3]));
                } else {
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[9]));
                }
            } else if (i_winner == 2) {
                sa[2] = getResources().getString(R.string.gl);
                if (Integer.parseInt(MaiSta.sa_user[2]) < i_slv) {
                    MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1);
                }
            } else {
                sa[2] = getResources().getString(R.string.gp);
            }
            sa[3] = Integer.toString(i_exp);
        } else {
            sa[0] = sa_inf[6].substring(2, 10);
            sa[1] = sa_inf[1];
            if (i_winner == 1) {
                sa[2] = getResources().getString(R.string.gl);
                if (Integer.parseInt(MaiSta.sa_user[2]) < i_slv) {
                    MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1);
                }
            } else if (i_winner == 2) {
                sa[2] = getResources().getString(R.string.gw);
                if (Integer.parseInt(MaiSta.sa_user[2]) < i_slv) {
                    MaiSta.sa_user[4] = Integer.toString(Integer.parseInt(MaiSta.sa_user[4]) + 1);
                }
                if (i_player == 1) {
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[9]));
                } else {
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[3]));
                }
            } else {
                sa[2] = getResources().getString(R.string.gp);
            }
            sa[3] = Integer.toString(i_exp);
        }
        // For levels 11 and above, the shown experience and reward are zeroed as well.
        if (Integer.parseInt(MaiSta.sa_user[2]) >= i_slv) {
            sa[3] = "0";
            sa[4] = "0";
        }
        // Results are appended to Mwr with '@' between entries once the stored text is longer than
        // 11 characters.
        String s_mwr = sp_co.getString("Mwr", "");
        if (s_mwr.length() > i_slv) {
            s_mwr += "@";
        }
        sp_co.edit().putString("Mwr", s_mwr + FunSet.getUidStr(sa)).commit();
        sp_co.edit().putString(sa[0], s_map.substring(1)).commit();
        if (Integer.parseInt(MaiSta.sa_user[2]) < i_slv) {
            //玩家經驗值與獎勵累加。
            MaiSta.sa_user[6] = Integer.toString(Integer.parseInt(MaiSta.sa_user[6]) + i_exp);
            MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + Integer.parseInt(sa[4]));
            sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(MaiSta.sa_user)).commit();
            if (sa[2].equals(getResources().getString(R.string.gw))) {
                // A first win is paid only once per id prefix (the first 6 characters of field 0);
                // b_fwin makes doFinish pay 100 points.
                if (!sa_inf[0].substring(0, 6).equals(sp_co.getString("Fwin", ""))) {
                    sp_co.edit().putString("Fwin", sa_inf[0].substring(0, 6)).commit();
                    b_fwin = true;

                }
            }
        }

        rl_bas_msg.setVisibility(RelativeLayout.VISIBLE);
        txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>" +
                getResources().getString(R.string.wol) + "：" + sa[2] + "<br/>" +
                getResources().getString(R.string.gex) + "：" + sa[3] + "<br/>" +
                getResources().getString(R.string.grs) + "：" + sa[4]));

        // From here on setMap ignores boards, and closing the message leaves the game.
        i_winner = -1;
        b_time = false;
        b_twt = false;
        btn_bas_ht.setBackgroundResource(R.drawable.run0);
        btn_bas_ht.setText("");
    }

    @Override
    protected void onPause() {


        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // This pairs with registerReceiver in onCreate so the screen receiver does not outlive the
        // Activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void dcsTimWin() {

        // Ends the last-ten-seconds music that mHandler started.
        sound.setMusicSt(false);

        if (i_winner != -1) {

            int i_ncu = 0;

            // Counts pieces of side i_amy, as FunSet.isMyAmy reports them, that are taken or
            // frozen.
            for (int i = 0; i < ia_rst.length; i++) {
                if (FunSet.isMyAmy(i, i_amy) && (ia_rst[i] == 4 || ia_rst[i] == 50)) {
                    i_ncu++;
                }
            }

            // With more than 15 such pieces the side has nothing left to move, so the timeout
            // passes the turn instead of ending the game.
            if (i_ncu > 15) {
                // The countdown is at 0 here, where setPsb no longer acts: give it the last second.
                i_time = 1;
                setPsb(true);
            } else {
                if (al_mp.size() > 2) {

                    // The user wins only when the time ran out while the user was not to move and
                    // the device is online; otherwise the other player wins (2 for i_player 1).
                    if (!FunSet.isMyCmd(i_player, b_pl1) && checkNetworkConnected()) {

                        i_winner = i_player;
                    } else {
                        if (i_player == 1) {
                            i_winner = 2;
                        } else {
                            i_winner = 1;
                        }
                    }

                    savMyWar();
                } else {
                    rl_bas_msg.setVisibility(View.VISIBLE);

                    txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>" + getResources().getString(R.string.wol) + "："
                            + getResources().getString(R.string.gp) +
                            "<br/>" + getResources().getString(R.string.gex) + "：0" +
                            "<br/>" + getResources().getString(R.string.grs) + "：0"));


                    i_winner = -1;
                }


            }


        }

    }

    private void dcsOveWin() {

        int d = 0;
        int a = 0;
        int b = 0;
        int f = 0;
        int k = 0;

        // k counts taken pieces not on side i_amy and d counts taken pieces on it. Among the
        // former, a (index 0 or 16), b (1–4 within each half) and f (9–10) are counted for
        // experience.
        for (int i = 0; i < ia_rst.length; i++) {

            if (FunSet.isMyAmy(i, i_amy)) {
                if (ia_rst[i] == 4) {
                    d++;
                }
            } else {
                if (ia_rst[i] == 4) {
                    k++;
                    if (i % 16 == 0) {
                        a++;
                    } else if (i % 16 == 1 || i % 16 == 2 || i % 16 == 3 || i % 16 == 4) {
                        b++;
                    } else if (i % 16 == 9 || i % 16 == 10) {
                        f++;
                    }

                }
            }

            // This is recomputed on every pass, so only the value from the last pass, with
            // complete counts, remains. For example, levels 10 and 20 with a=1, b=2, f=0 give
            // 30*5/2 = 75, then 75*50/100 = 37.
            i_exp = (Integer.parseInt(sa_inf[3]) + Integer.parseInt(sa_inf[9])) * 5 / 2 * (a * 30 + b * 10 + f * 15) / 100;
        }

        // The stall counter grows while neither taken count changes from one stored board to the
        // next.
        if (i_kd[0] == k && i_kd[1] == d) {
            i_nt++;
        } else {
            i_nt = 0;
        }

        i_kd[0] = k;
        i_kd[1] = d;

        // 16 taken pieces on the other side means the user wins.
        if (i_kd[0] == 16 && i_kd[1] < 16) {
            i_winner = i_player;
            savMyWar();

        } else if (i_kd[0] < 16 && i_kd[1] == 16) {
            // 2-(i_player+1)%2 names the other player: 2 when i_player is 1 and 1 when it is 2.
            i_winner = 2 - (i_player + 1) % 2;
            savMyWar();

        } else if (i_nt > 49) {
            i_winner = 0;
            savMyWar();
        }
    }

    private void setMapInf() {
        // Encodes the board 888 ms later, one "square,state,mark" triple per piece joined by
        // U+2021, and passes it to setMap.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                String s_inf = "";

                for (int i = 0; i < ia_rdm.length; i++) {
                    s_inf += "‡" + Integer.toString(ia_rdm[i]) + "," + Integer.toString(ia_rst[i]) + "," + Integer.toString(ia_mst[i]);
                }

                setMap(s_inf.substring(1));
            }
        }, 888);

    }

    private void setChg() {
        // The header shows the turn number (n+1)/2 for n stored boards; 5 boards give turn 3.
        String s_inf = "<big>" + getResources().getString(R.string.tis) + " " + Integer.toString((al_mp.size() + 1) / 2) + getResources().getString(R.string.ove) + " </big><br/>";
        String s_die = "";
        for (int i = 0; i < ia_mst.length; i++) {
            // Mark colours: 1 grey, 2 red, 3 blue, 4 purple. 11 and 13 are drawn only for the side
            // that owns them and are cleared by the ia_m11 countdown; 12 is cleared at every
            // redraw and drawn again later in this pass by pieces in state 55 or 56.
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
                    if (i_amy != 1) {
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    } else {
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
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
                    if (i_amy != 2) {
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    } else {
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    }
                    if (isOneEnd(i, 3, ia_m11)) {
                        ia_mst[i] = 0;
                    }
                    break;
            }
        }

        // Every piece view, taken ones included, is moved to its square on each redraw.
        for (int i = 0; i < ia_rdm.length; i++) {

            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
        }

        for (int i = 0; i < ia_rst.length; i++) {
            // Transformed states 70–99 carry the face chosen in doOneA36, and chgFac redraws it.
            if (ia_rst[i] > 69 && ia_rst[i] < 100) {
                chgFac(i, ia_rst[i]);
                // 70–75 is a visible transform that reverts through doOneA3e on the fifth counted
                // redraw, because isOneEnd starts its count at 3.
                if (ia_rst[i] < 76) {
                    s_inf += getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                    if (isOneEnd(i, 3, ia_chg)) {
                        doOneA3e(i);
                    }
                } else if (ia_rst[i] < 88) {
                    s_inf += getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                    doRst002(i);
                    if (isOneEnd(i, 5, ia_chg)) {
                        doOneA3e(i);
                    }

                } else if (ia_rst[i] < 94) {
                    s_inf += getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                } else {
                    s_inf += getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                    doRst002(i);
                }

            } else {
                switch (ia_rst[i]) {
                    // A face-down piece gets its cover image back and full opacity, which undoes
                    // earlier reveals.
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
                        s_inf += getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Taken pieces are hidden and their names collected for the list of the
                    // fallen.
                    case 4:
                        imva_mbr[i].setVisibility(View.GONE);
                        s_die += "、" + getUntNam(sa_mbr[i]);
                        break;
                    case 10:
                        s_inf += getResources().getString(R.string.o10) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                        break;
                    case 11:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setImageResource(R.drawable.opb);
                        s_inf += getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 12:
                        s_inf += getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 13:
                        s_inf += getResources().getString(R.string.o13) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 14:
                        s_inf += getResources().getString(R.string.o14) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                        break;
                    case 17:
                        s_inf += getResources().getString(R.string.o17) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 18:
                        s_inf += getResources().getString(R.string.o18) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 19:
                        s_inf += getResources().getString(R.string.o19) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 20:
                        s_inf += getResources().getString(R.string.o20) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 21:
                        s_inf += getResources().getString(R.string.o21) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // A bomb piece is hidden at once; setReRst turns it into a taken piece after
                    // the reply.
                    case 22:
                        imva_mbr[i].setVisibility(View.GONE);
                        s_inf += getResources().getString(R.string.o22) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 23:
                        s_inf += getResources().getString(R.string.o23) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 27:
                        s_inf += getResources().getString(R.string.o27) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 28:
                        s_inf += getResources().getString(R.string.o28) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 30:
                        s_inf += getResources().getString(R.string.o30) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 31:
                        s_inf += getResources().getString(R.string.o31) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 32:
                        s_inf += getResources().getString(R.string.o32) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 33:
                        s_inf += getResources().getString(R.string.o33) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 40:
                        s_inf += getResources().getString(R.string.o40) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 41:
                        s_inf += getResources().getString(R.string.o41) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";

                        break;
                    case 42:
                        s_inf += getResources().getString(R.string.o42) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 46:
                        s_inf += getResources().getString(R.string.o46) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 47:
                        s_inf += getResources().getString(R.string.o47) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 48:
                        s_inf += getResources().getString(R.string.o48) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 49:
                        s_inf += getResources().getString(R.string.o49) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Frozen pieces show the c3 image; after the ia_omg countdown they thaw
                    // face-up. While that counter runs, doOneA2 and doOneA5 can release them
                    // early.
                    case 50:
                        doRst050(i);


                        if (isOneEnd(i, 3, ia_omg)) {
                            doRst001(i);
                        }

                        s_inf += getResources().getString(R.string.o50) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 51:
                        s_inf += getResources().getString(R.string.o51) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 52:
                        s_inf += getResources().getString(R.string.o52) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // The square of a piece in state 53 or 54 is highlighted only when that piece
                    // is not on side i_amy.
                    case 53:
                        if (!FunSet.isMyAmy(i, i_amy)) {
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        }
                        s_inf += getResources().getString(R.string.o53) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 54:
                        if (!FunSet.isMyAmy(i, i_amy)) {
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        }
                        s_inf += getResources().getString(R.string.o54) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // States 55 and 56 mark their blast zone again on every redraw: the squares
                    // from FunSet.get4Gra for 55, or from get8Gra for 56.
                    case 55:
                        doOneCGd(false, i);
                        s_inf += getResources().getString(R.string.o55) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 56:
                        doOneCGd(true, i);
                        s_inf += getResources().getString(R.string.o56) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 57:
                        s_inf += getResources().getString(R.string.o57) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Hidden states 60, 63 and 64 last until the ia_hid countdown ends; the
                    // abilities set it to 5, so the piece turns face-up on the sixth counted
                    // redraw.
                    case 60:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        s_inf += getResources().getString(R.string.o60) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 61:
                        s_inf += getResources().getString(R.string.o61) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 62:
                        s_inf += getResources().getString(R.string.o62) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 63:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        s_inf += getResources().getString(R.string.o63) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 64:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        s_inf += getResources().getString(R.string.o64) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // State 65 keeps its c5 look until the ia_BOne countdown ends and the piece
                    // turns face-up.
                    case 65:
                        doOneB7Shw(i);
                        if (isOneEnd(i, 3, ia_BOne)) {
                            doRst001(i);
                        }
                        s_inf += getResources().getString(R.string.o65) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 68:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        s_inf += getResources().getString(R.string.o68) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 69:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        s_inf += getResources().getString(R.string.o69) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 100:
                        s_inf += getResources().getString(R.string.o100) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                }
            }
        }
        // The first character of s_die is the leading separator and is dropped.
        if (s_die.length() > 1) {
            s_die = "<br/><big>" + getResources().getString(R.string.r04) + "：：</big><br/>" + s_die.substring(1);
        }
        s_msg = s_inf + s_die;

        // A second pass handles states of the user's own pieces that need the finished board: 11,
        // 12 and 13 reveal their surroundings again.
        for (int i = 0; i < ia_rst.length; i++) {
            if (FunSet.isMyAmy(i, i_amy)) {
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
                    // State 33 stays only while some enemy piece that is not taken still has
                    // ia_hst above 0; each such piece is shown with the ophg image.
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
                }
            }
        }
    }

    private String getPstInf(int id) {
        // Coordinates are shown 1-based. The landscape board uses FunSet.ia_bj as x, and the
        // portrait board swaps the two axes to match its layout.
        return MaiSta.b_isbas ? " ( x:" + Integer.toString(FunSet.ia_bj[id] + 1) + " , y:" + Integer.toString(FunSet.ia_bi[id] + 1) + " ) " :
                " ( x:" + Integer.toString(FunSet.ia_bi[id] + 1) + " , y:" + Integer.toString(FunSet.ia_bj[id] + 1) + " ) ";
    }

    private String getUntNam(String s_mbr) {

        String[] sa_mbr = {"a", "b", "c", "d", "e", "f", "g", "A", "B", "C", "D", "E", "F", "G"};

        String[] sa_nam = {getResources().getString(R.string.a1),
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
                getResources().getString(R.string.b7)};
        // An unknown letter falls back to index 0. Indices below 7 are lower-case letters and are
        // drawn blue; the upper-case ones are drawn red.
        int id = 0;
        for (int i = 0; i < sa_mbr.length; i++) {
            if (s_mbr.equals(sa_mbr[i])) {
                id = i;
            }
        }
        return id < 7 ? "<font color='#AAAAff'><b>" + sa_nam[id] + "</b></font>" : "<font color='#ffAAAA'><b>" + sa_nam[id] + "</b></font>";
    }

    private void setEndMst(int id, int i_mst) {

        // clrMap runs first, so only one transient mark is on the board at a time.
        clrMap();

        ia_mst[id] = i_mst;
        // Only marks 1 and 2 are coloured here; other values get their colour at the next setChg.
        switch (i_mst) {
            case 1:
                imva_map[id].setBackgroundColor(Color.parseColor("#88888888"));
                break;
            case 2:
                imva_map[id].setBackgroundColor(Color.parseColor("#88FF8888"));
                break;
        }
    }

    class CountToTen extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                // Posts i_time before decrementing it: with 31 seconds, the ticks are 31 down to
                // 0, and i_time ends at -1, which makes setPsb do nothing until a new turn reloads
                // it.
                while (b_time && thr == this) {
                    // UI更新
                    Bundle countBundle = new Bundle();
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

    private void setPsb(boolean b_wt) {
        // Any end or start of a turn stops the last-ten-seconds music.
        sound.setMusicSt(false);
        // Does nothing once the countdown has sent its zero (i_time -1); while 1 shows it is 0.
        if (-1 < i_time) {
            if (b_wt) {
                // A trail needs at least two squares: the first gets mark 3 (blue), the middle
                // ones 4 (purple) and the last 2 (red). For example, [10, 11, 12] colours 10 blue,
                // 11 purple and 12 red; a single entry is not drawn.
                if (1 < la_kim.size()) {
                    ia_mst[la_kim.get(0)] = 3;
                    imva_map[la_kim.get(0)].setBackgroundColor(Color.parseColor("#888888FF"));
                    for (int i = 1; i < la_kim.size() - 1; ++i) {
                        ia_mst[la_kim.get(i)] = 4;
                        imva_map[la_kim.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    }
                    ia_mst[la_kim.get(la_kim.size() - 1)] = 2;
                    imva_map[la_kim.get(la_kim.size() - 1)].setBackgroundColor(Color.parseColor("#88FF8888"));
                }
                am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_in);
                btn_bas_ht.setAnimation(am);
                am.startNow();
                if (1 == i_amy) {
                    btn_bas_ht.setBackgroundResource(R.drawable.run2);
                } else {
                    btn_bas_ht.setBackgroundResource(R.drawable.run1);
                }
                // Ending the turn disables the pieces and rebuilds ia_mpr from ia_rdm, so square
                // lookups are correct again for the board that setMapInf will encode.
                for (int i = 0; i < imva_mbr.length; ++i) {
                    imva_mbr[i].setEnabled(false);
                    ia_mpr[ia_rdm[i]] = i;
                }
                // Clearing b_time stops CountToTen before the board is posted.
                b_time = false;
                btn_bas_ht.setText("");
                setMapInf();
            } else {
                am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_out);
                btn_bas_ht.setAnimation(am);
                am.startNow();
                btn_bas_ht.setBackgroundResource(R.drawable.run);
                am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_go);
                btn_bas_ht.setAnimation(am);
                am.startNow();
                b_time = true;
                // Starting a turn reloads the full time, starts a new countdown thread, enables
                // the pieces, rebuilds ia_mpr and takes one from every ia_hst entry.
                i_time = ia_time[i_tid];
                thr = new CountToTen();
                thr.start();
                for (int i = 0; i < imva_mbr.length; ++i) {
                    imva_mbr[i].setEnabled(true);
                    ia_mpr[ia_rdm[i]] = i;
                    ia_hst[i]--;
                }
            }
            // Both paths drop the selection and any pending ability, so nothing carries over into
            // the next turn.
            la_atk.clear();
            la_mov.clear();
            la_tem.clear();
            la_kim.clear();
            i_act = -1;
            i_oneDo = -1;
            i_atk = -1;
            // A tool whose use was deferred is charged now that its action has completed.
            if (-1 < i_tolDo) {
                ia_mtol[i_tolDo][1]--;
                i_tolDo = -1;
            }
            for (int t = 0; t < btna_tol.length; ++t) {
                btna_tol[t].setText("");
                btna_tol[t].setEnabled(false);
                btna_tol[t].setBackgroundResource(R.drawable.one_na);
            }
            // The tool counts are saved on every turn change, so uses already spent stay spent if
            // the game is left.
            sp_co.edit().putString(MainActivity.S_tol, FunSet.getTolStr(ia_mtol)).commit();
            setChg();
        }
    }

    private Button setTolBg(Button btn, int i_to, int[] ia_at, int i_un) {
        // Takes i_un uses first. For example, a slot [3, 2] with i_un 1 leaves 1; the button shows
        // FunSet.ia_tid[3] and "1" if tool 3 is among ia_at, and is disabled once the count is 0
        // or the tool is not offered.
        ia_mtol[i_to][1] -= i_un;
        boolean b_cu = false;
        for (int i = 0; i < ia_at.length; ++i) {
            if (ia_at[i] == ia_mtol[i_to][0]) {
                b_cu = true;
            }
        }
        if (ia_mtol[i_to][1] == 0 || !b_cu) {
            btn.setBackgroundResource(R.drawable.one_na);
            btn.setEnabled(false);
        } else {
            btn.setBackgroundResource(FunSet.ia_tid[ia_mtol[i_to][0]]);
            btn.setText(Integer.toString(ia_mtol[i_to][1]));
            btn.setEnabled(true);
        }
        return btn;
    }

    private void setAmAct(int id, int i_lct) {
        // The target position is computed now, but the view moves 168 ms later.
        final int[] ia_lct = FunSet.getBmXY(i_lct, i_mw, i_mh);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FunSet.setLayout(imva_mbr[id], ia_lct);
            }
        }, 168);
    }

    private void chgFac(int id, int i_rst) {
        // The state's offset (state-70)%6 picks the face: 0 a2, 1 a3, 2 a7, 3 b2, 4 b3, 5 b7,
        // matching the offsets added by doOneA36.
        if (i_rst == 70 || i_rst == 76 || i_rst == 82 || i_rst == 88 || i_rst == 94) {
            imva_mbr[id].setBackgroundResource(ia_mbr[1]);
        } else if (i_rst == 71 || i_rst == 77 || i_rst == 83 || i_rst == 89 || i_rst == 95) {
            imva_mbr[id].setBackgroundResource(ia_mbr[3]);
        } else if (i_rst == 72 || i_rst == 78 || i_rst == 84 || i_rst == 90 || i_rst == 96) {
            imva_mbr[id].setBackgroundResource(ia_mbr[12]);
        } else if (i_rst == 73 || i_rst == 79 || i_rst == 85 || i_rst == 91 || i_rst == 97) {
            imva_mbr[id].setBackgroundResource(ia_mbr[17]);
        } else if (i_rst == 74 || i_rst == 80 || i_rst == 86 || i_rst == 92 || i_rst == 98) {
            imva_mbr[id].setBackgroundResource(ia_mbr[20]);
        } else if (i_rst == 75 || i_rst == 81 || i_rst == 87 || i_rst == 93 || i_rst == 99) {
            imva_mbr[id].setBackgroundResource(ia_mbr[30]);
        }
    }

    private void doRst001(int id) {
        // Restoring the piece's own background undoes any chgFac face.
        ia_rst[id] = 1;
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.opb);
        imva_mbr[id].setBackgroundResource(ia_mbr[id]);
    }

    private void doRst002(int id) {
        // The user's own hidden pieces stay visible as a faded c2; the other side's are removed
        // from view and their square is cleared.
        if (FunSet.isMyAmy(id, i_amy)) {
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setAlpha(168);
        } else {
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setVisibility(View.GONE);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    private boolean isOneEnd(int id, int I_cnt, int[] ia) {
        boolean b_end = false;
        // Only counts while FunSet.isMyCmd reports the user to move. The first call loads I_cnt,
        // and the rest count down: with 3, call 1 sets 3, calls 2–4 bring it to 0, and call 5
        // returns true and resets it to -1 so a later call can start again.
        if (FunSet.isMyCmd(i_player, b_pl1)) {
            if (ia[id] < 0) {
                ia[id] = I_cnt;
            } else {
                if (ia[id] == 0) {
                    b_end = true;
                }
                ia[id]--;
            }
        }
        return b_end;
    }

    private void doRst050(int id) {
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.c3);
        imva_mbr[id].setAlpha(168);
    }

    private void doRst004(int id) {
        ia_rst[id] = 4;
        ia_mst[ia_rdm[id]] = 4;
        imva_mbr[id].setVisibility(View.GONE);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#88FF88FF"));
    }

    private void doAllDie(int i_pst, ArrayList<Integer> al_mj) {
        // Every piece recorded on the listed squares is taken and its square marked 4; i_pst is
        // then marked 2 as the centre.
        clrMap();
        for (int i = 0; i < al_mj.size(); ++i) {
            ia_rst[ia_mpr[al_mj.get(i)]] = 4;
            imva_mbr[ia_mpr[al_mj.get(i)]].setVisibility(View.GONE);
            ia_mst[al_mj.get(i)] = 4;
            imva_map[al_mj.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
        }
        ia_mst[i_pst] = 2;
        imva_map[i_pst].setBackgroundColor(Color.parseColor("#88FF8888"));
    }

    private void setActFin(int id, boolean b_win) {
        //設置行動之後
        if (ia_rst[id] == 20) { //自爆
            ArrayList<Integer> la_atk = new ArrayList<>();
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id], la_atk);
        } else if (ia_rst[id] == 21) {  //埋葬
            // Burial takes the target, the attacker and every piece on the squares from
            // FunSet.get4Gra, except the squares FunSet.isNoM12 removes from the list.
            ArrayList<Integer> la_atk = FunSet.get4Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            ArrayList<Integer> la_tem = FunSet.isNoM12(la_atk, ia_mst);
            doAllDie(ia_rdm[id], la_tem);
        } else if (ia_rst[i_act] == 22) {    //炸彈兵
            // The bomb's own square is in the list, so doAllDie marks it taken; the state is then
            // set back to 22 so the piece is hidden now and becomes 4 in setReRst after the reply.
            ArrayList<Integer> la_atk = FunSet.get8Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            ArrayList<Integer> la_tem = FunSet.isNoM12(la_atk, ia_mst);
            doAllDie(ia_rdm[id], la_tem);
            ia_rst[i_act] = 22;
            ia_mst[ia_rdm[i_act]] = 3;
        } else if (ia_rst[i_act] == 33) {   //殺手
            // A state-33 piece marks its target for 5 turns with ability 30 or for 3 with ability
            // 4 instead of fighting it.
            if (i_oneDo == 30) { //修理
                ia_hst[id] = 5;
            } else if (i_oneDo == 4) {   //瞬間移動
                ia_hst[id] = 3;
            } else {
                doAtkWin(i_act, id, b_win);
            }
        } else if (i_oneDo == 8) {   //風走
            // The tapped own piece becomes the active one, and its reachable squares from doOneWay
            // are lit for the second tap.
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act = id;
            doOneWay(true, i_act);
            for (int j = 0; j < la_mov.size(); ++j) {
                imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                imva_map[la_mov.get(j)].setEnabled(true);
            }
        } else if (i_oneDo == 54) { //閃現
            // As above, but the next step may land on any free square among those from
            // FunSet.get3Ste.
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act = id;
            la_mov = FunSet.get3Ste(ia_rdm[i_act]);
            for (int j = 0; j < la_mov.size(); ++j) {
                if (ia_rst[ia_mpr[la_mov.get(j)]] == 4) {
                    imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                    imva_map[la_mov.get(j)].setEnabled(true);
                }
            }
        } else if (i_oneDo == 86) { //白霧
            doOneD7Atk(id, b_win);
        } else if (i_oneDo == 14 || i_oneDo == 66) {   //霸主分屍寒冰箭
            ia_rst[id] = 50;
            if (i_oneDo == 66) {
                la_tem = FunSet.get4Gra(ia_rdm[id]);
                for (int i = 0; i < la_tem.size(); ++i) {
                    if (FunSet.isCanAtk(i_act, ia_mpr[la_tem.get(i)], true, true, sa_mbr, ia_rst, ia_rdm, ia_mst)) {
                        if (ia_rst[ia_mpr[la_tem.get(i)]]!=0){
                            ia_rst[ia_mpr[la_tem.get(i)]] = 50;
                        }
                    }
                }
            }
            setEndMst(ia_rdm[i_act], 3);
        } else if (i_oneDo == 88) { //假死
            // Revives the tapped taken piece face-down and frees its slot 3.
            ia_rst[id] = 0;
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c0);
            b_one[id] = false;
        } else if (i_oneDo == 98) { //傀儡術
            imva_mbr[id].setVisibility(View.GONE);
            ia_rst[id] = 4;
            setEndMst(ia_rdm[id], 4);
            imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
        } else if (ia_mst[ia_rdm[id]] == 11 || ia_mst[ia_rdm[id]] == 13 && ia_rst[i_act] != 65) {
            ArrayList<Integer> la_tem = new ArrayList<>();
            la_tem.add(ia_rdm[id]);
            la_tem.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id], la_tem);   //防禦建築或圍牆
        } else if (i_oneDo == 42 || i_oneDo == 72) {
            // The difference between the target's and the attacker's squares gives the direction
            // in which doOneD3k advances.
            doOneD3k(ia_rdm[id] - ia_rdm[i_act]);
        } else if (ia_rst[i_act] == 64) {
            // A state-64 attacker fights normally, except against pieces 0 and 16, where both
            // pieces are taken.
            if (!(id == 0 || id == 16)) {
                doAtkWin(i_act, id, b_win);
            } else {
                ArrayList<Integer> la_tem = new ArrayList<>();
                la_tem.add(ia_rdm[id]);
                la_tem.add(ia_rdm[i_act]);
                doAllDie(ia_rdm[id], la_tem);    //岩漿獸
            }
        } else {
            if (i_oneDo == 26) { //僵屍製造
                ia_rst[i_act] = 46;
            } else if (i_oneDo == 62) {  //敏捷術
                ia_rst[i_act] = 47;
            }
            doAtkWin(i_act, id, b_win);
        }
    }

    private void doAtkWin(int i_ac, int id, boolean b_win) {
        // When either side is transformed, the target is first turned face-up and the result comes
        // only from FunSet.getSaWin.
        if (69 < ia_rst[id] || 69 < ia_rst[i_ac]) {  //冰、電箭溶解
            b_win = false;
            doRst001(id);
            String[] sa = FunSet.getSaWin(sa_mbr[i_ac]);
            for (int i = 0; i < sa.length; ++i) {
                if (sa[i].equals(sa_mbr[id])) {
                    b_win = true;
                }
            }
        }
        // Temporary states end when the piece attacks, and it becomes plain face-up.
        if (ia_rst[i_ac] == 2 || ia_rst[i_ac] == 10 || ia_rst[i_ac] == 13 || ia_rst[i_ac] == 60 || ia_rst[i_ac] == 55 || ia_rst[i_ac] == 56) {
            doRst001(i_ac);
        }
        if (b_win) {
            FunSet.doChgRdm(i_ac, id, ia_rdm);
            // States 31 and 32 are placed at once rather than after setAmAct's delay; they can
            // attack again in the same turn (see brClick).
            if (ia_rst[i_ac] == 31 || ia_rst[i_ac] == 32) {//治療術、加速術
                FunSet.setLayout(imva_mbr[i_ac], FunSet.getBmXY(ia_rdm[i_ac], i_mw, i_mh));
            } else {
                setAmAct(i_ac, ia_rdm[i_ac]);
            }
            ia_rst[id] = 4;
            imva_mbr[id].setVisibility(View.GONE);
            la_kim.add(ia_rdm[i_ac]);
        } else {
            ia_rst[i_ac] = 4;
            imva_mbr[i_ac].setVisibility(View.GONE);
            la_kim.add(ia_rdm[id]);
        }
        // The square where the fight ended is marked red; on a win that is the attacker's new
        // square.
        setEndMst(la_kim.get(la_kim.size() - 1), 2);
    }

    private void clrMap() {
        for (int i = 0; i < ia_mst.length; ++i) {
            // Values 10 and above are kept: side marks 11 and 13 and blast zone 12 are removed
            // only by setChg.
            if (ia_mst[i] < 10) {
                ia_mst[i] = 0;
                imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    private void setReRst() {
        // These states last for one turn. They are reset for both sides' pieces, and a bomb (22)
        // becomes taken.
        int[] ia_one = {17, 18, 19, 23, 27, 28, 30, 31, 32, 40, 41, 42, 46, 47, 48, 49, 51, 52, 53, 54, 57, 61, 62, 68, 69, 100};   //功能性，只跑一次
        for (int i = 0; i < ia_rst.length; ++i) {
            for (int j = 0; j < ia_one.length; ++j) {
                if (ia_rst[i] == ia_one[j]) {
                    ia_rst[i] = 1;
                }
            }
            if (ia_rst[i] == 22) {//炸彈兵
                ia_rst[i] = 4;
            }
        }
    }

    private void swhTol(int i_tol, int i_ac, int id) {
        // Tool ids map to ability ids. Some cases charge the slot at once through setTolBg; others
        // store the slot in i_tolDo so that it is charged only when setPsb ends the turn and is
        // free if the ability is cancelled. For example, tool 3 on slot 2 starts ability 12 and
        // sets i_tolDo to 2.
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
                // This overrides the state 11 that doOneG2 has just set.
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

    // 棒子选择

    // 按编号执行动作
    private void swhOne(int i_one, int i_ac) {
        // The id is stored before dispatch. Abilities that end the turn at once call setPsb(true),
        // which resets it to -1, so btClick then finds nothing pending and does not lock the
        // buttons.
        i_oneDo = i_one;
        switch (i_one) {
            case 1://解散
                doOneTol0();
                break;
            case 2://去G1
                doOneG1();
                break;
            case 4://去E1
                doOneE1();
                break;
            case 6://F移动二选一，第一
                doOneF1(i_ac);
                break;
            case 8://去D1
                doOneD1();
                break;
            case 10://G移动二选一，第一
                doOneG2(i_ac);
                break;
            case 12://去E2
                doOneE2();
                break;
            case 14://去C1
                doOneC1();
                break;
            case 16://互换盟友位置，第一
                doOneB1(i_ac);
                break;
            case 18://去G3
                doOneG3();
                break;
            case 20://去E3
                doOneE3();
                break;
            case 22://隐身，移动完成
                doOneA1();
                break;
            case 24://去F2
                doOneF2();
                break;
            case 26://去D2
                doOneD2();
                break;
            case 28://去G4
                doOneG4();
                break;
            case 30://去E4
                doOneE4();
                break;
            case 32://变棒子传送，第一
                doOneC2();
                break;
            case 33://发号施令
                doOneTol9();
                break;
            case 34://x换柱，第一
                doOneB2();
                break;
            case 36://G移动二选一，第二
                doOneG5(i_ac);
                break;
            case 38://去E5
                doOneE5();
                break;
            case 40://去F3
                doOneF3();
                break;
            case 42://去D3
                doOneD3();
                break;
            case 44://去G6
                doOneG6();
                break;
            case 46://去E6
                doOneE6();
                break;
            case 48://去C3
                doOneC3();
                break;
            case 50://x换柱，第二
                doOneB3();
                break;
            case 52://F移动二选一，第二
                doOneF4(i_ac);
                break;
            case 54://去D4
                doOneD4();
                break;
            case 56://去G7
                doOneG7();
                break;
            case 58://去E7
                doOneE7();
                break;
            case 60://去F5
                doOneF5();
                break;
            case 62://去D5
                doOneD5();
                break;
            case 64://x变棒子
                doOneA2();
                break;
            case 66://去C4
                doOneC4();
                break;
            case 68://去B4
                doOneB4();
                break;
            case 70://去F6
                doOneF6();
                break;
            case 72://去D6
                doOneD6();
                break;
            case 74://去C5
                doOneC5();
                break;
            case 76://去B5
                doOneB5();
                break;
            case 78://x转暗器，第一
                doOneA3(i_ac);
                break;
            case 80://去C6
                doOneC6();
                break;
            case 82://去B6
                doOneB6();
                break;
            case 84://变神虎
                doOneA4();
                break;
            case 86://去D7
                doOneD7();
                break;
            case 88://去C7
                doOneC7();
                break;
            case 90://变神虎发箭
                doOneB7(i_act);
                break;
            case 92://复活
                doOneA5();
                break;
            case 94://去F7
                doOneF7(i_ac);
                break;
            case 96://x换柱转暗器，第二
                doOneA6(i_ac);
                break;
            case 98://x换位
                doOneA7();
                break;
            case 101://怒！
                doOne101();
                break;
            default:
                break;
        }
    }

    // 重设行动状态
    private void doActCnl() {
        // Re-enables every piece and square and clears all highlights and lists. i_oneDo and
        // i_tolDo are left to the caller.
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

    // 解散
    private void doOneTol0() {
        rl_bas_msg.setVisibility(View.VISIBLE);
        // The title is the first four characters of sa_tol[0], and the body is the turn log from
        // the last setChg.
        txv_bas_msg.setText(Html.fromHtml("<h3>" + sa_tol[0].substring(0, 4) + "</h3>" + s_msg));
        // Only a message is shown, so no ability stays pending and btClick does not lock the
        // buttons.
        i_oneDo = -1;
        sound.playSound(R.raw.m0);
    }

    // 发号施令
    private void doOneTol9() {
        // la_mov here is still the move list doActViw stored when the piece was selected; the
        // marks it sets last until the next clrMap.
        ia_rst[i_act] = 17;
        for (int i = 0; i < la_mov.size(); i++) {
            ia_mst[la_mov.get(i)] = 1;
            imva_map[la_mov.get(i)].setBackgroundColor(Color.parseColor("#88CCFF88"));
        }
    }

    // 怒
    private void doOne101() {
        // Opens the replay panel with the board locked. A step button or the close button changes
        // what is shown; the play button ends the turn.
        clrMap();
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        rl_gam_100.setVisibility(View.VISIBLE);
        // The counter starts at (n+1)/2, e.g. 4 for 7 stored boards.
        i_stp = (al_mp.size() + 1) / 2;
        txv_100_tim.setText(Integer.toString(i_stp));
    }

    // 隐身
    private void doOneA1() {
        // A visible transform (70–75) moves to the matching hidden range (76–81), which keeps its
        // face; any other state becomes 60.
        if (ia_rst[i_act] > 69 && ia_rst[i_act] < 76) {
            ia_rst[i_act] += 6;
        } else {
            ia_rst[i_act] = 60;
        }
        imva_mbr[i_act].setAlpha(168);
        // 5 makes setChg reveal the piece on the sixth counted redraw.
        ia_hid[i_act] = 5;
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    // 变棒子
    private void doOneA2() {
        // Lights the user's pieces that have an ia_omg countdown running, which are the frozen
        // ones; brClick's ability-64 branch then thaws those around the tapped piece.
        ia_rst[i_act] = 68;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < ia_omg.length; i++) {
            if (ia_omg[i] > -1 && FunSet.isMyAmy(i, i_amy)) {
                imva_mbr[i].setEnabled(true);
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
            }
        }
    }

    // 处理所选棒子
    private void doOneA25(ArrayList<Integer> al, int id) {
        // Tapping the active piece cancels. Otherwise every frozen, not taken piece in al plus the
        // tapped piece's square thaws face-up with mark 3, and the turn ends.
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

    // 取消变暗器
    private void doOneA3e(int i_ac) {
        // 76–81 returns to hidden (60), 82–87 to state 2, and everything else to face-up; the
        // piece's own face is restored.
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

    // 变暗器
    private void doOneA3(int i_ac) {
        // Sets a base of 70, 76 or 82 depending on whether the piece was visible, hidden in 60, or
        // in state 2, then opens the chooser, which adds the face offset.
        if (ia_rst[i_ac] == 60) {
            ia_rst[i_ac] = 76;
        } else if (ia_rst[i_ac] == 2) {
            ia_rst[i_ac] = 82;
        } else {
            ia_rst[i_ac] = 70;
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
        rl_bas_chg.setVisibility(View.VISIBLE);
        // Only piece 16 swaps the chooser to side two's images.
        if (i_ac == 16) {
            imv_bas_a2.setImageResource(ia_cf[1][0]);
            imv_bas_a3.setImageResource(ia_cf[1][1]);
            imv_bas_a7.setImageResource(ia_cf[1][2]);
        }
    }

    // 棒子变暗器
    private void doOneA36(int id) {
        // Side 1 adds 0, 1 or 2 and side 2 adds 3, 4 or 5 for the choices 2, 3 and 7. For example,
        // side 2 choosing 3 from base 70 gives 74, which chgFac draws as b3. The turn then ends.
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

    // 变神虎
    private void doOneA4() {
        // Hides a transformed piece by moving it to the matching hidden range (70–75 to 82–87,
        // 88–93 to 94–99); any other state becomes 2.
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

    // 复活
    private void doOneA5() {
        // Like doOneA2, but the release uses the area FunSet.get2Ste gives around the tapped piece
        // (brClick's ability-92 branch).
        ia_rst[i_act] = 69;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < ia_omg.length; i++) {
            if (ia_omg[i] > -1 && FunSet.isMyAmy(i, i_amy)) {
                imva_mbr[i].setEnabled(true);
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
            }
        }
    }

    // 取消转暗器变神虎
    private void doOneA6(int i_ac) {
        // State 2 maps to 94 and anything else to 88. ia_chg is set to 5 and the same chooser
        // opens.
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

    // 交换位置
    private void doOneA7() {
        // Lights pieces the active piece may hit that are visible, not face-down, not hidden, and
        // not 0 or 16; setActFin's ability-98 branch removes the one tapped.
        ia_rst[i_act] = 100;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (isDoAtk(i_act, i, true, true)) {
                if (ia_rst[i] != 0 && !FunSet.isHid(ia_rst[i]) && i != 0 && i != 16) {
                    imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                    imva_mbr[i].setEnabled(true);
                }
            }
        }
    }

    // 判断是否可以攻击
    private boolean isDoAtk(int i_ac, int i_tr, boolean b_all, boolean b_eat) {
        // The target must also be visible, so hidden enemy pieces cannot be chosen.
        return FunSet.isCanAtk(i_ac, i_tr, b_all, b_eat, sa_mbr, ia_rst, ia_rdm, ia_mst) && imva_mbr[i_tr].getVisibility() == View.VISIBLE;
    }

    // x互换位置第一步
    private void doOneB1(int i_ac) {
        // Hides the piece (60) with the c2 look; setChg reveals it again on the sixth counted
        // redraw.
        ia_rst[i_ac] = 60;
        imva_mbr[i_ac].setImageResource(R.drawable.c2);
        imva_mbr[i_ac].setAlpha(168);
        ia_hid[i_ac] = 5;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    // x换位置
    private void doOneB2() {
        // Lights free squares next to the user's own a piece (0 for side 1, 16 for side 2), but
        // only while that piece is face-up or in another live state; bmClick then moves there.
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

    // x换位置第二步
    private void doOneB3() {
        // Hides the piece (63) and lights the attack targets stored when it was selected.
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

    // 取消变棒子传球变神虎
    private void doOneB4() {
        ia_rst[i_act] = 2;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    // 传球
    private void doOneB5() {
        // Lights each free square that has a live own piece other than the actor next to it, so
        // the actor can be placed beside an ally.
        ia_rst[i_act] = 62;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (ia_rst[ia_mpr[i]] == 4) {
                for (int j = 0; j < FunSet.ia_4G.length; j++) {
                    int i_mgr = i + FunSet.ia_4G[j];
                    if (i_mgr > -1 && i_mgr < 32) {
                        // The test rejects a row wrap: if FunSet.ia_4G holds an offset of 1,
                        // square 7 and square 8 differ by 7 columns and by 1 in index, so they do
                        // not count as neighbours.
                        if (Math.abs(i % 8 - i_mgr % 8) == 1
                                || Math.abs(i - i_mgr) == 8) {
                            int i_tgr = ia_mpr[i_mgr];
                            if (FunSet.isMyAmy(i_tgr, i_amy)) {
                                if (ia_rst[i_tgr] != 4 && ia_rst[i_tgr] != 0 && i_tgr != i_act) {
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

    // 取消变棒子投掷变神虎
    private void doOneB6() {
        // Hides the piece (64) and lights the adjacent pieces it may hit; setActFin's state-64
        // branch resolves the hit.
        ia_rst[i_act] = 64;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        setOneMap("#888888FF", i_act);
        for (int i_trm : FunSet.get4Gra(ia_rdm[i_act])) {
            if (isDoAtk(i_act, ia_mpr[i_trm], true, true)) {
                imva_map[i_trm].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[i_trm]].setEnabled(true);
            }
        }
    }

    // 取消变棒子发箭变神虎准备
    private void doOneB7Shw(int i_ac) {
        // Only the view and the state are set here; setChg calls it on every redraw so the c5 look
        // persists.
        ia_rst[i_ac] = 65;
        imva_mbr[i_ac].setImageResource(R.drawable.c5);
        imva_mbr[i_ac].setAlpha(168);
    }

    // 取消变棒子发箭变神虎
    private void doOneB7(int i_ac) {
        // Selects the piece and lights the squares FunSet.get2Ste gives: red where an attack is
        // allowed, yellow where the square is free to move to.
        i_act = i_ac;
        doOneB7Shw(i_ac);
        setOneMap("#888888FF", i_ac);
        la_tem = FunSet.get2Ste(ia_rdm[i_ac]);
        for (int j = 0; j < la_tem.size(); j++) {
            if (isDoAtk(i_ac, ia_mpr[la_tem.get(j)], true, true)) {
                imva_map[la_tem.get(j)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(j)]].setEnabled(true);
            } else if (ia_rst[ia_mpr[la_tem.get(j)]] == 4) {
                imva_map[la_tem.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                imva_map[la_tem.get(j)].setEnabled(true);
            }

        }
    }

// 武器

    // 弓弩
    private void doOneC1() {
        // State 51 then lights targets through dotOneC_1_4; setActFin's ability-14 branch freezes
        // the tapped one.
        ia_rst[i_act] = 51;
        dotOneC_1_4();
    }

    // 弓弩、枪攻击范围
    private void dotOneC_1_4() {

        //set map and member
        setOneMap("#8888FF88", i_act);

        // Only face-up, unhidden pieces that the active piece may hit, as FunSet.isCanAtk and
        // isDoAtk allow, become tappable.
        for (int i = 0; i < 32; i++) {
            if (isDoAtk(i_act, i, true, true)) {

                //set map
                if (ia_rst[i] != 0 && !FunSet.isHid(ia_rst[i])) {
                    imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                    imva_mbr[i].setEnabled(true);
                }
            }
        }
    }

    // 点燃烽烟
    private void doOneC2() {
        // The piece's square takes its side's mark (11 or 13), which survives clrMap, and the turn
        // ends at once.
        ia_rst[i_act] = 53;
        if (i_amy == 1) {
            ia_mst[ia_rdm[i_act]] = 11;
        } else {
            ia_mst[ia_rdm[i_act]] = 13;
        }
        setOneMap("#AAFFAA44", i_act);
        setPsb(true);
    }

    // 弓弩、炸弹动作
    private void doOneCGd(boolean b_8g, int i_ac) {

        // The zone is drawn blue with mark 12, and the piece's own square is cleared so it does
        // not count as part of the zone.
        if (b_8g) {
            la_tem = FunSet.get8Gra(ia_rdm[i_ac]);
        } else {
            la_tem = FunSet.get4Gra(ia_rdm[i_ac]);
        }
        for (int i = 0; i < la_tem.size(); i++) {

            //full battle range
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            ia_mst[la_tem.get(i)] = 12;
        }
        la_tem.clear();
        ia_mst[ia_rdm[i_ac]] = 0;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#00000000"));
    }

    //埋引线
    private void doOneC3() {
        // State 55 draws the smaller zone, and the turn ends at once.
        ia_rst[i_act] = 55;

        //set fire string
        setOneMap("#888888FF", i_act);
        doOneCGd(false, i_act);
        setPsb(true);
    }

    // 长枪
    private void doOneC4() {
        // Same targeting as doOneC1 with state 52; setActFin's ability-66 branch also freezes
        // pieces around the target.
        ia_rst[i_act] = 52;
        dotOneC_1_4();
    }

    // 点燃引线
    private void doOneC5() {
        // Marks the own square and every free neighbouring square not already marked 11, 12 or 13
        // with the side's mark, then ends the turn.
        ia_rst[i_act] = 54;

        //get fire string range
        setOneMap("#AAFFAA44", i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);

        //burn myself
        la_tem.add(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            // && binds tighter than ||, so the actor's own square is always marked even though a
            // piece stands on it.
            if (ia_rst[ia_mpr[la_tem.get(i)]] == 4 && ia_mst[la_tem.get(i)] != 11
                    && ia_mst[la_tem.get(i)] != 13 && ia_mst[la_tem.get(i)] != 12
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

    // 炸弹
    private void doOneC6() {
        // State 56 draws the larger zone from FunSet.get8Gra, and the turn ends at once.
        ia_rst[i_act] = 56;

        //set fire string
        setOneMap("#888888FF", i_act);
        doOneCGd(true, i_act);
        setPsb(true);
    }

    // 救火
    private void doOneC7() {
        // Shows the user's taken pieces, except 0 and 16 and any lying on a marked square (11 or
        // 13), as tappable faded c4 images. setActFin's ability-88 branch then revives the one
        // tapped face-down.
        ia_rst[i_act] = 57;

        //get fire range
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (FunSet.isMyAmy(i, i_amy)) {
                if (ia_rst[i] == 4 && i != 0 && i != 16) {
                    if (ia_mst[ia_rdm[i]] != 11 && ia_mst[ia_rdm[i]] != 13) {
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setImageResource(R.drawable.c4);
                        imva_mbr[i].setAlpha(144);
                        imva_mbr[i].setEnabled(true);
                    }
                }
            }
        }
    }

// 暗器

    // 槌斧、埋伏
    private void doOneD1() {
        // The adjacent own pieces are lit first; tapping one hands the move to it through
        // setActFin's ability-8 branch.
        doOneDSen();
        ia_rst[i_act] = 48;
    }

    // 槌斧、埋伏周围
    private void doOneDSen() {
        // Lights adjacent pieces on the user's side that are neither face-down nor taken.
        setOneMap("#8888FF88", i_act);


        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            if (FunSet.isMyAmy(ia_mpr[la_tem.get(i)], i_amy)) {
                if (ia_rst[ia_mpr[la_tem.get(i)]] == 0 || ia_rst[ia_mpr[la_tem.get(i)]] == 4) {
                } else {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
            }

        }
    }

    private void doOneD2() {
        // Lights squares from the Dd list whose piece is face-down or has a letter the actor beats
        // by FunSet.getSaWin; setActFin turns the actor into state 46 before the fight.
        Dd d=new Dd();
        la_tem= d.getD5p(ia_rdm[i_act],ia_rst,ia_mpr);
        setOneMap("#8888FF88",i_act);
        String[] sa = FunSet.getSaWin(sa_mbr[i_act]);
        for(int i=0;i<la_tem.size();i++) {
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
        // The start square opens the trail. The Dd list is drawn blue as range, and adjacent
        // targets are drawn red.
        ia_rst[i_act]=40;
        la_kim.add(ia_rdm[i_act]);
        Dd d=new Dd();
        la_tem= d.getD3p(ia_rdm[i_act]);
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<la_tem.size();i++){
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
        }
        // la_atk is rebuilt here from this piece's own neighbours, not left from an earlier step.
        la_atk=FunSet.get4Gra(ia_rdm[i_act]);
        for(int k=0;k<la_atk.size();k++){
            if(isDoAtk(i_act,ia_mpr[la_atk.get(k)],false,false)){
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }}}

    private void doOneD3k(int i_cap) {
        // Advances up to three times along the chosen offset, looking only at squares in la_tem. A
        // win moves the actor through doAtkWin, so the next pass tests one offset further. A
        // friendly piece or a blast-zone square is only revealed, a loss reveals the blocker, and
        // either of those stops the search.
        for(int i=0;i<3;i++){
            for(int j=0;j<la_tem.size();j++){
                if(la_tem.get(j)==ia_rdm[i_act]+i_cap){
                    // State 4 is a taken piece, an empty square (see doOneD7Atk), so the search
                    // stops there.
                    if(ia_rst[ia_mpr[la_tem.get(j)]]==4){break;}
                    else if(FunSet.isMyAmy(ia_mpr[la_tem.get(j)],i_amy)
                            ||ia_mst[la_tem.get(j)]==12){
                        doRst001(ia_mpr[la_tem.get(j)]);
                        i=5;
                        break;}
                    else if(FunSet. isCanWin(sa_mbr[i_act],sa_mbr[ia_mpr[la_tem.get(j)]])){
                        doAtkWin(i_act,ia_mpr[la_tem.get(j)],true);
                        break;}
                    else  {
                        doAtkWin(i_act,ia_mpr[la_tem.get(j)],false);
                        doRst001(ia_mpr[la_tem.get(j)]);
                        i=5;}
                }}}
    }

    private void doOneD4() {
        // Same lighting as doOneD1 but with state 49; ability 54 then lets the chosen ally step
        // onto a free square from FunSet.get3Ste.
        doOneDSen();
        ia_rst[i_act]=49;
    }

    private void doOneD5() {
        // Like doOneD2 with a different Dd list; setActFin turns the actor into state 47 before
        // the fight.
        Dd d=new Dd();
        la_tem=d.getD5h(ia_rdm[i_act],ia_rst,ia_mpr);
        setOneMap("#8888FF88",i_act);
        String[] sa = FunSet.getSaWin(sa_mbr[i_act]);
        for(int i=0;i<la_tem.size();i++){
            for(int j=0;j<sa.length;j++) {
                if (sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa[j])
                        || ia_rst[ia_mpr[la_tem.get(i)]] == 0) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }}}
    }

    private void doOneD6() {
        // Like doOneD3, but targets come from FunSet.get8Gra and the attack check passes b_eat
        // true.
        ia_rst[i_act]=41;
        la_kim.add(ia_rdm[i_act]);
        Dd d=new Dd();
        la_tem= d.getD3h(ia_rdm[i_act]);
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<la_tem.size();i++){
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
        }
        la_atk= FunSet.get8Gra(ia_rdm[i_act]);
        for(int k=0;k<la_atk.size();k++){
            if((isDoAtk(i_act,ia_mpr[la_atk.get(k)],false,true))){
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }}}

    private void doOneD7() {
        // Every square in the Dd list is drawn blue, and those holding a target the actor may hit
        // turn red and tappable.
        ia_rst[i_act]=42;
        la_kim.add(ia_rdm[i_act]);
        Dd d=new Dd();
        la_tem= d.getDAll(ia_rdm[i_act]);
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<la_tem.size();i++){
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            if((isDoAtk(i_act,ia_mpr[la_tem.get(i)],false,false))){
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }}}

    private void doOneD7Atk(int id,boolean b_win) {
        // Every live piece on the squares the Dd method returns is taken if the actor beats it
        // (and added to the trail) or revealed otherwise; then the tapped target is fought.
        Dd d = new Dd();
        la_atk = d.getD7Atk(ia_rdm[id], ia_rdm[i_act]);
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
            }}
        doAtkWin(i_act,id,b_win);
    }

    private void doOneE2() {
        // State 30 lights free squares reachable within the area of FunSet.get2Ste; bmClick then
        // moves there.
        ia_rst[i_act]=30;
        setOneMap("#8888FF88",i_act);
        doOneWay(false,i_act);
        for(int j=0;j<la_mov.size();j++){
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }

    // Splits the surrounding squares into free and occupied ones, fills la_mov with the
    // reachable squares and returns the occupied ones
    private ArrayList<Integer> doOneWay(boolean b_st3,int i_ac) {
        ArrayList<Integer> la_arn = new ArrayList<>();
        ArrayList<Integer> la_pst= new ArrayList<>();
        ArrayList<Integer> la_bld= new ArrayList<>();
        if (b_st3) {  la_arn = FunSet.get3Ste(ia_rdm[i_ac]);  }
        else {la_arn=FunSet.get2Ste(ia_rdm[i_ac]);}
        Ee e=new Ee();
        for(int i=0;i<la_arn.size();i++){
            if(ia_rst[ia_mpr[la_arn.get(i)]]==4){
                la_pst.add(la_arn.get(i));}
            else{la_bld.add(la_arn.get(i));}
        }
        if(b_st3){
            la_mov=e.sch3Way(ia_rdm[i_ac],la_pst,la_bld); }
        else{
            la_mov=e.schWay(ia_rdm[i_ac],la_pst,la_bld);}
        return la_bld;
    }

    private void setAtk() {
        setOneMap("#8888FF88",i_act);
        // Integer.parseInt throws NumberFormatException if sa_user[2] is not a number. ac is
        // built again here from the board as it stands now.
        ac = new Action(i_act, Integer.parseInt(MaiSta.sa_user[2]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        la_mov = ac.getMov();
        la_atk = ac.getAtk();
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }

    private void doOneE3() {
        // One extra attack is allowed after the first, so the piece can attack twice in this turn.
        ia_rst[i_act]=31; i_atk=1;
        la_kim.add(ia_rdm[i_act]);
        setAtk();
    }

    private void doOneEeye() { //眼睛光環
        // Lights pieces in la_tem that FunSet.isCanAtk allows with b_eat false, that are not
        // face-down and that are visible; setActFin's state-33 branch then marks or fights the one
        // tapped.
        setOneMap("#8888FF88",i_act);
        for(int k=0;k<la_tem.size();k++) {
            if (FunSet.isCanAtk(i_act,ia_mpr[la_tem.get(k)],true,false,sa_mbr,ia_rst,ia_rdm,ia_mst)
                    && ia_rst[ia_mpr[la_tem.get(k)]]!=0
                    && imva_mbr[ia_mpr[la_tem.get(k)]].getVisibility() == View.VISIBLE) {
                imva_map[la_tem.get(k)].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[ia_mpr[la_tem.get(k)]].setEnabled(true);
            }  }
    }

    private void doOneE1() {
        // The eye ability reaches the squares from FunSet.get2Ste; doOneE4 uses get3Ste.
        ia_rst[i_act]=33;
        la_tem.clear();
        la_tem=FunSet.get2Ste(ia_rdm[i_act]);
        doOneEeye();
    }

    private void doOneE4() {
        ia_rst[i_act]=33;
        la_tem.clear();
        la_tem=FunSet.get3Ste(ia_rdm[i_act]);
        doOneEeye();
    }

    private void doOneE5() {
        // Same as doOneE2 but reaching the wider area from FunSet.get3Ste.
        ia_rst[i_act]=30;
        setOneMap("#8888FF88",i_act);
        doOneWay(true,i_act);
        for(int j=0;j<la_mov.size();j++){
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }

    private void doOneE6() {
        // Two extra attacks, so up to three in this turn.
        ia_rst[i_act]=31; i_atk=2;
        la_kim.add(ia_rdm[i_act]);
        setAtk();
    }

    private void setOneMap(String s_color,int i_ac) {
        // Only the acting piece stays enabled, which is what lets a second tap on it confirm or
        // cancel the ability.
        clrMap();
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor(s_color));
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);   }
        imva_mbr[i_ac].setEnabled(true);
    }

    private void setEOne() {
        // Attack targets are occupied squares next to the actor's square or next to one of its
        // reachable squares. Reachable squares that equal the actor's square plus an offset in
        // Ee.ia_8et are not used as launch points.
        ArrayList<Integer> la_bld = new ArrayList<>();
        la_bld = doOneWay(true, i_act);
        la_mov.add(ia_rdm[i_act]);
        la_atk.clear();
        for (int i = 0; i < la_bld.size(); i++) {
            for (int j = 0; j < la_mov.size(); j++) {
                int i_cap = Math.abs(la_bld.get(i) - (la_mov.get(j)));
                for(int e=0;e<Ee.ia_8et.length;e++){
                    if(la_mov.get(j)
                            ==ia_rdm[i_act]+ Ee.ia_8et[e]){
                        i_cap=0; }}
                int i_nbr = Math.abs(la_bld.get(i) - ia_rdm[i_act]);
                if ((i_cap == 1 || i_cap == 8 || i_nbr == 1 || i_nbr == 8)
                        && FunSet.isCanAtk(i_act,ia_mpr[la_bld.get(i)],false,false,sa_mbr,ia_rst,ia_rdm,ia_mst)) {
                    la_atk.add(la_bld.get(i)); } }}
        setOneMap("#8888FF88",i_act);
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }   }

    private void doOneE7() {
        // State 32 with the c1 look and two extra attacks; cancelling ability 58 restores the
        // face-up image in brClick.
        ia_rst[i_act]=32;
        imva_mbr[i_act].setImageResource(R.drawable.c1);
        imva_mbr[i_act].setAlpha(168);
        i_atk = 2;
        la_kim.add(ia_rdm[i_act]);
        setEOne();
    }

    private void doOneF1(int i_ac) {
        // The first and the second row-and-column abilities light the same area; i_oneDo (6 or 52)
        // decides the size of the later reveal.
        doOneFL(i_ac);
    }

    private void doOneFL(int i_ac) { //七筋十字光環
        // Lights every square in the actor's row (i/8) and column (i%8), together with the pieces
        // on them.
        setOneMap("#8888FF88",i_act);
        for (int i = 0; i < imva_map.length; i++) {
            if (ia_rdm[i_ac] / 8 == i / 8 || ia_rdm[i_ac] % 8 == i % 8) {
                imva_map[i].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_map[i].setEnabled(true);
                imva_mbr[ia_mpr[i]].setEnabled(true);
            }   }
    }

    private void doOneF1a(int i_pst,int i_gra) { //七筋十字第二段
        // State 23 and mark 3 are set, and setPsb(true) ends the turn first. The reveal runs after
        // that redraw, so opponent pieces that setChg hid stay visible until the next redraw.
        ia_rst[i_act]=23;
        setEndMst(i_pst,3);
        setPsb(true);
        ArrayList<Integer> la_OneG = new ArrayList<>();
        if (i_gra == 5) {
            la_OneG = FunSet.get4Gra(i_pst);
        }else if (i_gra == 9) {
            la_OneG = FunSet.get8Gra(i_pst);
        }
        la_OneG.add(i_pst);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)] == 11 || ia_mst[la_OneG.get(i)] == 13) {
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }}
    }

    private void doOneF2() {
        // The state is set after the targets are drawn; la_atk comes from ac, built when the
        // piece was picked.
        doOneFAtk();
        ia_rst[i_act]=27;
    }

    private void doOneFAtk() {
        // Targets come from the Action built at selection, using the pending ability id and the
        // actor's square.
        setOneMap("#8888FF88",i_act);
        la_atk = ac.FcanAtk(i_oneDo, ia_rdm[i_act]);
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true); }
    }

    private void doOneF3() {
        // State 20 ends the turn at once; whoever later attacks this piece dies with it
        // (setActFin).
        ia_rst[i_act]=20;
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }

    private void doOneF4(int i_ac) {
        doOneFL(i_ac);
    }

    private void doOneF5() {
        // Like doOneF2 with state 28.
        doOneFAtk();
        ia_rst[i_act]=28;
    }

    private void doOneF6() {
        // State 21 ends the turn at once; an attacker later dies with this piece and its
        // neighbours (setActFin).
        ia_rst[i_act]=21;
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }

    private void doOneF7(int i_ac) {
        // State 22 lights the targets stored at selection; attacking then takes everything around
        // the target (setActFin).
        ia_rst[i_ac]=22;
        setOneMap("#8888FF88",i_act);
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }

    private void doOneG1() {
        // State 10 hides the piece from the opponent (see doRst002 in setChg), and the turn ends
        // at once.
        ia_rst[i_act]=10;
        imva_mbr[i_act].setAlpha(168);
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }

    private void doActViw(int id) {
        // Only the selected piece and its reachable squares stay enabled; attack targets must also
        // be visible to be lit.
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);  }
        imva_mbr[id].setEnabled(true);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
        la_mov = ac.getMov();
        for (int j = 0; j < la_mov.size(); j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true); }
        la_atk = ac.getAtk();
        for (int k = 0; k < la_atk.size(); k++) {
            if (imva_mbr[ia_mpr[la_atk.get(k)]].getVisibility() == View.VISIBLE) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true); }}
    }

    private void doOneG2(int i_ac) {
        // Reveals the pieces on the squares from FunSet.get4Gra and shows side marks there. setChg
        // calls this on every redraw for own pieces in state 11, when i_act is -1, so the moves
        // are lit only when the ability is chosen.
        ia_rst[i_ac]=11;
        imva_mbr[i_ac].setVisibility(View.VISIBLE);
        imva_mbr[i_ac].setImageResource(R.drawable.opb);
        ArrayList<Integer> la_OneG = new ArrayList<Integer>();
        la_OneG = FunSet.get4Gra(ia_rdm[i_ac]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG .get(i)]] != 4) {
                imva_mbr[ia_mpr[la_OneG .get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG .get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG .get(i)] == 11 || ia_mst[la_OneG .get(i)] == 13) {
                imva_map[la_OneG .get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }   }
        if (i_act > -1) {
            doActViw(i_ac);
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneG3() {
        // Marks the piece (19) and turns adjacent enemy pieces face-up with their own faces, while
        // own neighbours are only faded; then the turn ends.
        doRst001(i_act);
        ia_rst[i_act]=19;
        ArrayList<Integer> la_OneG = new ArrayList<Integer>();
        la_OneG = FunSet.get4Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)],i_amy)) {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168); }
                else {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setBackgroundResource(ia_mbr[ia_mpr[la_OneG.get(i)]]);
                    doRst001(ia_mpr[la_OneG.get(i)]);  }  }   }
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }

    private void doOneG4() {
        // States 12–14 become 13, and anything else becomes 2 (hidden).
        if(ia_rst[i_act]==12||ia_rst[i_act]==13||ia_rst[i_act]==14){ia_rst[i_act]=13;}
        else { ia_rst[i_act]=2;  }
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneG5(int i_ac) {
        // States 2, 13 and 14 become 13, and anything else becomes 12; the squares from
        // FunSet.get4Gra are then revealed. setChg repeats this on each redraw while the state
        // lasts.
        if(ia_rst[i_ac]==2||ia_rst[i_ac]==13||ia_rst[i_ac]==14){
            ia_rst[i_ac]=13;
        }
        else { ia_rst[i_ac]=12;  }
        ArrayList<Integer> la_OneG = new ArrayList<Integer>();
        la_OneG = FunSet.get4Gra(ia_rdm[i_ac]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)] == 11 || ia_mst[la_OneG.get(i)] == 13) {
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }   }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneG6() {
        // Like doOneG3 but over the squares from FunSet.get8Gra.
        doRst001(i_act);
        ia_rst[i_act]=19;
        ArrayList<Integer> la_OneG = new ArrayList<Integer>();
        la_OneG = FunSet.get8Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)],i_amy)) {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168); }
                else {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setBackgroundResource(ia_mbr[ia_mpr[la_OneG.get(i)]]);
                    doRst001(ia_mpr[la_OneG.get(i)]);  }   }   }
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }

    private void doOneG7() {
        // State 14 is drawn hidden by setChg through doRst002; doOneG4 and doOneG5 treat it as a
        // start for state 13.
        ia_rst[i_act] = 14;
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * 기본적인 정보를 보여주는 메소드
     */
    private void shwBasInf() {

        // On the user's turn, only the turn number and a prompt are shown; otherwise a longer help
        // text is appended.
        if (FunSet.isMyCmd(i_player, b_pl1)) {
            txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.tis) + " " + Integer.toString((al_mp.size() + 1) / 2) + " " + getResources().getString(R.string.ove) + "</h3>" + getResources().getString(R.string.uod) + "！"));
        } else {
            txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.tis) + Integer.toString((al_mp.size() + 1) / 2) + getResources().getString(R.string.ove) + "</h3>" + getResources().getString(R.string.od1) +
                    "<br/><br/><big>" + getResources().getString(R.string.od2) + "</big><br/><b>" + getResources().getString(R.string.od3) + "</b><br/>" +
                    "<br/><big>" + getResources().getString(R.string.od4) + "</big><br/>1. " + getResources().getString(R.string.od5) + "<br/>2. " + getResources().getString(R.string.od6) + "<br/>" +
                    "<br/><big>" + getResources().getString(R.string.od7) + "</big><br/>1. " + getResources().getString(R.string.od8) + "<br/>2. " + getResources().getString(R.string.od9) + "<br/>3. " + getResources().getString(R.string.od10) + "<br/>"));
        }
        rl_bas_msg.setVisibility(View.VISIBLE);
    }

    /**
     * 게임을 끝내는 메소드
     */
    private void doFinish() {
        // A pending first-win bonus of 100 points is paid once, for levels below 20. The message
        // stays open, and the next close or Back comes back here to leave.
        if (b_fwin && Integer.parseInt(MaiSta.sa_user[2]) < 20) {

            Sound.playSound(R.raw.grs);

            String s_or = MaiSta.sa_user[3];

            MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + 100);

            sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(MaiSta.sa_user)).commit();
            rl_bas_msg.setVisibility(View.VISIBLE);
            String s = "<big>" + getResources().getString(R.string.gew) + "<font color='#FFAA00'><big><b> 100 </b></big></font>" + getResources().getString(R.string.unr) + "</big>" +
                    "<br/><br/><big>" + getResources().getString(R.string.muh) + s_or + "<br/>" + getResources().getString(R.string.nuh) + MaiSta.sa_user[3] + "</big>";
            txv_bas_msg.setText(Html.fromHtml(s));

            b_fwin = false;

        } else {
            // Leaving releases the sound resources, returns to MaiSta and finishes this Activity.
            sound.recyle();
            Intent intent = new Intent(MaiGame.this, MaiSta.class);
            startActivity(intent);
            MaiGame.this.finish();
        }


    }

    // Back키 눌렀을경우 : 기본정보 디스플레이, 다시누르면 창닫힘
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // After the game has ended, Back leaves; during play it toggles the information
            // message.
            if (i_winner == -1) {
                doFinish();
            } else {
                if (rl_bas_msg.getVisibility() == View.VISIBLE) {
                    rl_bas_msg.setVisibility(View.GONE);
                } else {
                    shwBasInf();
                }
            }
            // Back is consumed, so the default back handling never closes the Activity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
