/*
 * Runs one two-player match on a 32-cell board with 32 pieces, and reacts to taps, long presses
 * and timer ticks. The board state is held in the parallel arrays ia_rdm, ia_rst and ia_mst.
 * FunSet.getMapInf refills them from a map string in al_mp, and setChg redraws them. The selected
 * piece (i_act) and the pending action mode (i_oneDo) decide what a tap on a map cell does. Two
 * Handlers show the turn countdown and run the wait countdown, and either one hands an expired
 * turn to dcsTimWin.
 */
package com.studio.yenwu.game;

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
import com.studio.yenwu.co.R;
import com.studio.yenwu.co.MaiSta;

import java.util.ArrayList;
import java.util.Random;

public class MaiGams extends AppCompatActivity {
    private ImageView a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15, a16;
    private Action ac;
    private Animation am;
    private ImageView b01, b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16;
    private Button btn_bas_ht, btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_p1, btn_bas_p2, btn_bas_t0, btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4;
    private Firebase fb_bas_map;
    private int i_mh, i_mw, i_oh, i_player, i_th;
    private int[][] ia_mtol;
    private int[][] ia_one;
    private ImageView imv_100_bac, imv_100_cns, imv_100_end, imv_100_fst, imv_100_nex, imv_100_pla;
    private ImageView imv_bas_a2, imv_bas_a3, imv_bas_a7;
    private ImageView imv_bas_m00, imv_bas_m01, imv_bas_m02, imv_bas_m03, imv_bas_m04
            , imv_bas_m05, imv_bas_m06, imv_bas_m07, imv_bas_m08, imv_bas_m09
            , imv_bas_m10, imv_bas_m11, imv_bas_m12, imv_bas_m13, imv_bas_m14
            , imv_bas_m15, imv_bas_m16, imv_bas_m17, imv_bas_m18, imv_bas_m19
            , imv_bas_m20, imv_bas_m21, imv_bas_m22, imv_bas_m23, imv_bas_m24
            , imv_bas_m25, imv_bas_m26, imv_bas_m27, imv_bas_m28, imv_bas_m29
            , imv_bas_m30, imv_bas_m31;
    private ImageView imv_bas_ob, imv_bas_tb;
    private LinearLayout ll_up;
    private RelativeLayout rl_bas_chg, rl_bas_map, rl_bas_msg, rl_bas_one, rl_gam_100;
    private String[] sa_inf, sa_one, sa_tol;
    private ScrollView scv_gam_msg;
    private Sound sound;
    private SharedPreferences sp_co;
    private Thread thr, thr_wt, thr_off;
    private BroadcastReceiver mReceiver;
    private TextView txv_100_tim, txv_bas_msg;
    private Vibrator vb;
    private boolean b_pl1 = true;
    /**
     * i_act stays -1 while no piece is selected. The long-press and map-tap handlers check i_act >
     * -1 before they use it as an index.
     */
    private int i_act = -1, i_amy = 0, i_winner = 0, i_exp = 0, i_nt = 0;
    private int[] i_kd = new int[]{0, 0};
    /**
     * Holds the board snapshots as strings, and the last entry is the current board. The history
     * viewer reads two entries per step and offsets them by i_player.
     */
    private ArrayList<String> al_mp = new ArrayList<>();
    private ArrayList<Integer> la_mov = new ArrayList<>();
    private ArrayList<Integer> la_atk = new ArrayList<>();
    private ArrayList<Integer> la_tem = new ArrayList<>();
    private ArrayList<Integer> la_kim = new ArrayList<>();
    private ImageView[] imva_map = new ImageView[]{imv_bas_m00, imv_bas_m01, imv_bas_m02, imv_bas_m03, imv_bas_m04
            , imv_bas_m05, imv_bas_m06, imv_bas_m07, imv_bas_m08, imv_bas_m09
            , imv_bas_m10, imv_bas_m11, imv_bas_m12, imv_bas_m13, imv_bas_m14
            , imv_bas_m15, imv_bas_m16, imv_bas_m17, imv_bas_m18, imv_bas_m19
            , imv_bas_m20, imv_bas_m21, imv_bas_m22, imv_bas_m23, imv_bas_m24
            , imv_bas_m25, imv_bas_m26, imv_bas_m27, imv_bas_m28, imv_bas_m29
            , imv_bas_m30, imv_bas_m31};
    /**
     * Resource ids in the same order as imva_map, so index i names cell i in both arrays.
     */
    private int[] ia_map = new int[]{R.id.imv_bas_m00, R.id.imv_bas_m01, R.id.imv_bas_m02, R.id.imv_bas_m03, R.id.imv_bas_m04
            , R.id.imv_bas_m05, R.id.imv_bas_m06, R.id.imv_bas_m07, R.id.imv_bas_m08, R.id.imv_bas_m09
            , R.id.imv_bas_m10, R.id.imv_bas_m11, R.id.imv_bas_m12, R.id.imv_bas_m13, R.id.imv_bas_m14
            , R.id.imv_bas_m15, R.id.imv_bas_m16, R.id.imv_bas_m17, R.id.imv_bas_m18, R.id.imv_bas_m19
            , R.id.imv_bas_m20, R.id.imv_bas_m21, R.id.imv_bas_m22, R.id.imv_bas_m23, R.id.imv_bas_m24
            , R.id.imv_bas_m25, R.id.imv_bas_m26, R.id.imv_bas_m27, R.id.imv_bas_m28, R.id.imv_bas_m29
            , R.id.imv_bas_m30, R.id.imv_bas_m31};
    private Button[] btna_tol = new Button[]{btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_t0, btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4};
    private int[] ia_tol = new int[]{R.id.btn_bas_o0, R.id.btn_bas_o1, R.id.btn_bas_o2, R.id.btn_bas_o3, R.id.btn_bas_t0, R.id.btn_bas_t1, R.id.btn_bas_t2, R.id.btn_bas_t3, R.id.btn_bas_t4};
    private boolean b_time = false, b_twt = false;
    /**
     * Turn lengths, one per value of i_tid. Field initializers run in textual order, so i_time and
     * i_tiwt below can read ia_time[i_tid]: with i_tid 0 they get 31 and 41, and the wait time is
     * always 10 more than the turn time.
     */
    private int[] ia_time = new int[]{31, 41, 51, 61};
    private int i_tid = 0;
    private int i_time = ia_time[i_tid];
    private int i_tiwt = ia_time[i_tid] + 10;
    private int i_wtt = 0;
    private boolean b_fwin = false;
    boolean b_ai = false;
    private boolean b_off = false;
    public int[] ia_rdm = new int[32];
    public int[] ia_rst = new int[32];
    public int[] ia_mst = new int[32];
    public int[] ia_mpr = new int[32];
    /**
     * Piece codes: indexes 0–15 are the lowercase side and 16–31 the uppercase side. Each side has
     * one a, two each of b to f, and five g. ia_mbr lines up index for index, with a1–a7 drawables
     * for the first side and b1–b7 for the second.
     */
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g"
            , "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};
    private int[] ia_mbr = new int[]{R.drawable.a1, R.drawable.a2, R.drawable.a2, R.drawable.a3, R.drawable.a3
            , R.drawable.a4, R.drawable.a4, R.drawable.a5, R.drawable.a5, R.drawable.a6, R.drawable.a6, R.drawable.a7
            , R.drawable.a7, R.drawable.a7, R.drawable.a7, R.drawable.a7, R.drawable.b1, R.drawable.b2, R.drawable.b2
            , R.drawable.b3, R.drawable.b3, R.drawable.b4, R.drawable.b4, R.drawable.b5, R.drawable.b5, R.drawable.b6
            , R.drawable.b6, R.drawable.b7, R.drawable.b7, R.drawable.b7, R.drawable.b7, R.drawable.b7};
    private ImageView[] imva_mbr = new ImageView[]{a01, a02, a03, a04, a05, a06, a07, a08
            , a09, a10, a11, a12, a13, a14, a15, a16
            , b01, b02, b03, b04, b05, b06, b07, b08
            , b09, b10, b11, b12, b13, b14, b15, b16};
    private int i_oneDo = -1, i_tolDo = -1, i_stp = 0;
    /**
     * One flag per piece; cancelling an action clears the flag of the selected piece.
     */
    private boolean b_wri = false, b_one[] = new boolean[32];
    private int i_atk = -1;
    private int[] ia_omg = new int[32];
    private int[] ia_m11 = new int[32];
    private int[] ia_hid = new int[32];
    private int[] ia_BOne = new int[32];
    private int[] ia_chg = new int[32];
    private int[] ia_hst = new int[32];
    private int[] ia_mt = new int[32];
    private String s_msg = "";
    /**
     * One row per side, holding the three drawables that match the choice views imv_bas_a2, a3 and
     * a7, whose clicks pass 2, 3 and 7 to doOneA36.
     */
    private int[][] ia_cf = new int[][]{{R.drawable.a2, R.drawable.a3, R.drawable.a7}, {R.drawable.b2, R.drawable.b3, R.drawable.b7}};
    private long l_time = 0L;
    private int i_tim = 0, i_ad = 0;

    private View.OnClickListener basClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_bas_p1:
                    // Shows sa_inf[1..4] for the first player with the localized lvl and wis
                    // labels; the second player uses sa_inf[7..10].
                    txv_bas_msg.setText(sa_inf[1] + "\nID：" + sa_inf[2] + "\n" + getResources().getString(R.string.lvl) + "：" + sa_inf[3] + "\n" + getResources().getString(R.string.wis) + "：" + sa_inf[4]);
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_bas_ht:
                    shwBasInf();
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_bas_p2:
                    txv_bas_msg.setText(sa_inf[7] + "\nID：" + sa_inf[8] + "\n" + getResources().getString(R.string.lvl) + "：" + sa_inf[9] + "\n" + getResources().getString(R.string.wis) + "：" + sa_inf[10]);
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                case R.id.imv_100_cns:
                    // A turn that passed while the bar was open left i_act at -1. Both modes are
                    // reset, then the last snapshot is reloaded so any preview written into the
                    // board arrays is dropped before setChg redraws.
                    if (i_act > -1) b_one[i_act] = false;
                    rl_gam_100.setVisibility(View.GONE);
                    doActCnl();
                    i_oneDo = -1;
                    i_tolDo = -1;
                    FunSet.getMapInf(al_mp.get(al_mp.size() - 1), ia_rdm, ia_rst, ia_mst); //画面をリフレッシュ
                    setChg();
                    break;
                case R.id.imv_100_pla:
                    setPsb(true);
                    rl_gam_100.setVisibility(View.GONE);
                    break;
                case R.id.rl_bas_msg:
                    rl_bas_msg.setVisibility(View.GONE);
                    // A winner value of -1 means dismissing this message also ends the activity.
                    if (i_winner == -1) {
                        doFinish();
                    }
                    break;
                case R.id.rl_bas_chg:
                    rl_bas_chg.setVisibility(View.GONE);
                    // ia_rdm maps a piece index to its cell index, so this highlights the cell of
                    // the selected piece before doOneA3e acts on it.
                    imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#8888FF88"));
                    doOneA3e(i_act);
                    doActCnl();
                    i_oneDo = -1;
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
                default:
                    break;
            }
        }
    };

    //履歴のステップ移動
    private View.OnClickListener steClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imv_100_fst:
                    i_stp = 0;
                    break;
                case R.id.imv_100_bac:
                    if (i_stp > 0) {
                        i_stp--;
                    }
                    break;
                case R.id.imv_100_nex:
                    // The last step is (size + 1) / 2 - 2. With 7 snapshots that is 3, so i_smp
                    // reaches at most 3 * 2 + 1 = 7. Step 3 then shows nothing on either side.
                    if (i_stp < (al_mp.size() + 1) / 2 - 2) {
                        i_stp++;
                    }
                    break;
                case R.id.imv_100_end:
                    i_stp = (al_mp.size() + 1) / 2 - 2;
                    break;
                default:
                    break;
            }
            //各ステップは2件の地図、プレイヤーでずらす
            int i_smp = i_stp * 2 + i_player;
            // Entry 0 is never shown. For example, i_stp 1 with i_player 1 loads entry 3 and
            // labels it step 2.
            if (i_smp < al_mp.size() && i_smp > 0) {
                txv_100_tim.setText(Integer.toString(i_stp + 1));
                FunSet.getMapInf(al_mp.get(i_smp), ia_rdm, ia_rst, ia_mst);
                setChg();
            }
        }
    };

    //長押しで説明を表示
    private View.OnLongClickListener gamLClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            for (int i = 0; i < btna_tol.length; i++) {
                if (btna_tol[i] == v && i_act > -1) {
                    if (i < 4) {
                        // Buttons 0–3 read the selected option code from ia_one[0][i] and turn it
                        // into a sa_one entry. Code 6 gives entry 2, and code 0 gives -1, which is
                        // skipped.
                        int id = (ia_one[0][i] - 2) / 2;
                        if (id > -1) {
                            String[] sa = sa_one[id].split(";");
                            txv_bas_msg.setText(sa[1] + "\n" + sa[2]);
                            rl_bas_msg.setVisibility(View.VISIBLE);
                        }
                    } else if (ia_mtol[i - 4][1] > 0) {
                        String[] sa = sa_tol[ia_mtol[i - 4][0]].split(";");
                        txv_bas_msg.setText(sa[0] + "\n" + sa[1]);
                        rl_bas_msg.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        }
    };

    private View.OnTouchListener gamTou = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Lifting the finger hides the text a long press opened. Returning false leaves normal
            // click handling untouched.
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

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int i_msg = msg.getData().getInt("count");
            if (b_time) {
                // Each tick of the active countdown clears b_twt, so wHandler ignores its messages
                // and dcsTimWin is not reached from both handlers.
                b_twt = false;
                // With ia_time[0] = 31, counts 31 and 30 show GO and counts 29 down to 1 show the
                // number.
                if (i_msg > ia_time[i_tid] - 2) { //GO表示
                    btn_bas_ht.setText("GO");
                } else if (i_msg > 0) {   //カウントダウン
                    btn_bas_ht.setText(Integer.toString(i_msg));
                    // At count 27, and only when isEndR50() holds, setPsb(true) is called.
                    // Music starts at 10, and counts 3, 2 and 1 vibrate for 500 ms each.
                    if (isEndR50()) {
                        if (i_msg == 27) {
                            setPsb(true);
                        }
                    }
                    if (i_msg == 10) {      //音楽
                        Sound.setMusicSt(true);
                        Sound.changeAndPlayMusic();
                    }
                    if (i_msg < 4) {
                        vb.vibrate(500L);
                    }
                } else if (i_msg == 0) {  //時間切れ
                    btn_bas_ht.setText("0");
                    // Clearing b_time makes later ticks only blank the label. Pieces are disabled
                    // and vibration stops before dcsTimWin settles the turn.
                    b_time = false;
                    for (int i = 0; i < imva_mbr.length; i++) {
                        imva_mbr[i].setEnabled(false);
                    }
                    vb.cancel();
                    dcsTimWin();
                }
            } else {
                btn_bas_ht.setText("");
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler wHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Acts only while b_twt is set. It blanks the countdown label, and at count 0 it
            // clears b_twt before dcsTimWin so the outcome is decided once.
            if (b_twt) {
                b_time = false;
                btn_bas_ht.setText("");
                if (msg.getData().getInt("count") == 0) { //時間切れ
                    b_twt = false;
                    dcsTimWin();
                }
            }
        }
    };

    private View.OnClickListener bmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped cell is found by comparing views. Modes 6 and 52 send the tap to
            // doOneF1a with 5 or 9; otherwise a piece must be selected.
            for (int i = 0; i < imva_map.length; i++)
                if (imva_map[i] == v) {
                    if (i_oneDo == 6) {
                        doOneF1a(i, 5);
                    } else if (i_oneDo == 52) {
                        doOneF1a(i, 9);
                    } else if (i_act > -1) {
                        FunSet.doChgRdm(i_act, ia_mpr[i], ia_rdm);
                        setAmAct(i_act, i);
                        // && binds tighter than ||, so this reads (cell state 11 and i_amy 2) or
                        // (cell state 13 and i_amy 1 and piece state not 65).
                        if ((ia_mst[i] == 11) && i_amy == 2 || (ia_mst[i] == 13) && i_amy == 1 && ia_rst[i_act] != 65) {
                            doRst004(i_act);
                        } else if ((i_oneDo == 8) || (i_oneDo == 54)) {
                            setEndMst(i, 3);
                        } else {
                            // setEndMst gets 1 only for piece state 1 outside modes 8 and 54;
                            // every other case passes 3.
                            if (ia_rst[i_act] == 1) {
                                setEndMst(i, 1);
                            } else {
                                setEndMst(i, 3);
                            }
                        }
                        // Piece states 10, 55 and 56 also run doRst001. setPsb(true) runs
                        // after every move made with a selected piece.
                        if (ia_rst[i_act] == 10 || ia_rst[i_act] == 55 || ia_rst[i_act] == 56) {
                            doRst001(i_act);
                        }
                        setPsb(true);
                    }
                }
        }
    };

    /**
     * Resets turn state and per-piece counters to -1 and clears the lists; ia_rdm, ia_rst, ia_mst,
     * ia_mpr and i_tolDo are left as they are.
     */
    private  void setIniPmt() {
        i_act = -1;
        i_amy = 0;

        i_oneDo = -1;

        i_atk = -1;
        al_mp.clear();
        la_mov.clear();
        la_atk.clear();
        la_tem.clear();
        la_kim.clear();
        for (int i = 0; i < 32; i++) {
            b_one[i] = false;

            ia_omg[i] = -1;
            ia_m11[i] = -1;
            ia_hid[i] = -1;
            ia_BOne[i] = -1;
            ia_chg[i] = -1;

            ia_hst[i] = -1;
            ia_mt[i] = 0;
        }
    }
    private View.OnClickListener brClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the tapped piece by reference; each continue ends the handling, since only one
            // index can match.
            for (int i = 0; i < imva_mbr.length; i++) {
                if (imva_mbr[i] == v) {
                    // These three checks run before clrMap, so the current map marks stay in place
                    // for them.
                    if (ia_rst[i] == 65 && i_act == -1 && FunSet.isMyAmy(i, i_amy))  //B7待机
                    {
                        doOneB7(i);
                        continue;
                    }
                    // While option 64 or 92 is pending, tapping an own piece gives doOneA25 the
                    // cells that FunSet derives from that piece's map position.
                    if (i_oneDo == 64 && FunSet.isMyAmy(i, i_amy))  //A25四点
                    {
                        doOneA25(FunSet.get4Gra(ia_rdm[i]), i);
                        continue;
                    }
                    if (i_oneDo == 92 && FunSet.isMyAmy(i, i_amy))
                    {
                        doOneA25(FunSet.get2Ste(ia_rdm[i]), i);
                        continue;
                    }
                    clrMap();
                    if (i_act < 0) {
                        // In one-player mode on side 0, the half of the tapped index picks
                        // setAmy1Bas (below 16) or setAmy2Bas before the tap is handled.
                        if (i_amy == 0 && i_player == 1) //人机放置
                        {
                            if (i < 16)
                                setAmy1Bas();
                            else
                                setAmy2Bas();
                        }
                        // Pieces in state 50 ignore taps while nothing is selected.
                        if (ia_rst[i] != 50) {
                            if (ia_rst[i] == 0)   //翻开
                            {
                                imva_mbr[i].setImageResource(R.drawable.opb);
                                ia_rst[i] = 1;
                                // setEndMst takes the piece's map position from ia_rdm, not its
                                // index.
                                setEndMst(ia_rdm[i], 1);
                                setPsb(true);
                            } else if (FunSet.isMyAmy(i, i_amy)) {
                                i_act = i;
                                // Each selection builds a new Action from the shared arrays and
                                // MaiSta.sa_user[2] parsed as an int; a non-numeric value there
                                // throws NumberFormatException.
                                ac = new Action(i_act, Integer.parseInt(MaiSta.sa_user[2]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                                doActViw(i);
                                ia_one = ac.getOne();
                                for (int t = 0; t < 4; t++)
                                {
                                    if (ia_one[0][t] != 0) {
                                        btna_tol[t].setEnabled(true);
                                        btna_tol[t].setBackgroundResource(ia_one[1][t]);
                                        // This is checked inside the loop, so once any option is
                                        // enabled, button 3 is forced back to disabled for a piece
                                        // that already used it.
                                        if (b_one[i_act]) {
                                            btna_tol[3].setBackgroundResource(R.drawable.one_stop);
                                            btna_tol[3].setEnabled(false);
                                        }
                                    }
                                }
                                // Tool buttons 4–8 map to tool slots 0–4.
                                for (int t = 4; t < 9; t++)     //工具文字
                                    setTolBg(btna_tol[t], t - 4, ac.getTool(), 0);
                            }
                        }
                    } else {
                        // Tapping the selected piece again cancels. If FunSet.isCnlOne accepts the
                        // pending code, code 58 turns the piece face up again and code 88 hides
                        // every state-4 piece again.
                        if (i_act == i) {   //取消
                            doActCnl();
                            if (FunSet.isCnlOne(i_oneDo)) {
                                if (i_oneDo == 58)
                                    imva_mbr[i].setImageResource(R.drawable.opb);
                                if (i_oneDo == 88) {
                                    for (int d = 0; d < 32; d++)
                                        if (ia_rst[d] == 4)
                                            imva_mbr[d].setVisibility(View.GONE);
                                }

                                if (i_tolDo == -1) {
                                    b_one[i] = false;
                                }

                                i_oneDo = -1;
                                i_tolDo = -1;
                            } else if (i_oneDo > -1)
                                setPsb(true);
                            continue;
                        }
                        // Options 6 and 52 both send the tapped map position to doOneF1a, with 5
                        // or 9 as the second argument.
                        if (i_oneDo == 6)
                        {
                            doOneF1a(ia_rdm[i], 5);
                            continue;
                        }
                        if (i_oneDo == 52)
                        {
                            doOneF1a(ia_rdm[i], 9);
                            continue;
                        }
                        // A face-down own piece is flipped rather than fought, unless the selected
                        // piece is in state 22.
                        if (ia_rst[i] == 0
                                ) {
                            if (FunSet.isMyAmy(i, i_amy) && ia_rst[i_act] != 22)
                            {
                                imva_mbr[i].setImageResource(R.drawable.opb);
                                ia_rst[i] = 1;
                                setEndMst(ia_rdm[i], 1);
                                i_atk = -1;

                                if (i_oneDo == 86)
                                    b_one[i_act] = false;
                            } else {
                                // Example: if the target's label is "g" and "g" appears in the
                                // list returned for the attacker's label, the attacker wins. The
                                // state-65 test sits inside the loop, so it applies only when the
                                // list is non-empty. A loss still reveals the target before
                                // setActFin(i, false).
                                String[] sa_win = FunSet.getSaWin(sa_mbr[i_act]);
                                boolean b_win = false;
                                for (int t = 0; t < sa_win.length; t++) {
                                    if (sa_mbr[i].equals(sa_win[t]) || ia_rst[i_act] == 65) {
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
                        } else {
                            // A face-up target goes straight to setActFin with true.
                            setActFin(i, true);
                        }
                        // With attacks left, state 31 starts another round through setAtk and
                        // state 32 through setEOne. Setting i_oneDo to 0 keeps btClick locked
                        // while the chain runs.
                        if (i_atk > 0) {
                            if (ia_rst[i_act] == 31 || ia_rst[i_act] == 32
                                    ) {
                                if (ia_rst[i_act] == 31)
                                    setAtk();
                                else if (ia_rst[i_act] == 32)
                                    setEOne();
                                i_atk--;
                                i_oneDo = 0;

                                // parseColor reads eight digits with alpha first, so the
                                // attacker's cell gets a partly transparent tint.
                                imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
                                // setPsb runs only if la_atk came back empty.
                                if (la_atk.size() == 0)
                                    setPsb(true);
                            } else
                                setPsb(true);
                        } else {
                            // Options 8 and 54 skip setPsb after the action.
                            if (i_oneDo == 8 || i_oneDo == 54)
                            {
                            } else
                                setPsb(true);
                        }
                    }
                }
            }
        }
    };
    private View.OnClickListener btClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i;
            // Buttons respond only while a piece is selected and no option is pending.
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
                        // b_one is set before dispatch, so later presses for this piece do
                        // nothing.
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
                }
                // After a press that leaves an option pending, all nine buttons show the stopped
                // look with no text. They stay enabled, but the guard above ignores them until
                // i_oneDo is -1 again.
                if (i_oneDo > -1) {
                    for (i = 0; i < btna_tol.length; i++) {
                        btna_tol[i].setBackgroundResource(R.drawable.one_stop);
                        btna_tol[i].setText("");
                    }
                }
            }
        }
    };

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
                    int i_tr = getMbrSor(al_ak, 0).get(0);

                    // The attacker's old cell is marked 4 before the second doChgRdm, then the
                    // captured piece becomes 4 and the attacker's new cell gets marker 2.
                    ia_mst[ia_rdm[i_ac]] = 4;
                    FunSet.doChgRdm(i_ac, i_tr, ia_rdm);

                    ia_rst[i_tr] = 4;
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
                        int i_tr = getMbrSor(al_ak, 0).get(0);

                        ia_rst[i_tr] = 1;
                        ia_mst[ia_rdm[i_tr]] = 1;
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
                        al.add(al_rst.get(i));
                    }
                }
            } else {
                for (i = 0; i < al_rst.size(); i++) {
                    if (FunSet.isMyAmy(al_rst.get(i), i_amy)) {
                        al.add(al_rst.get(i));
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
        ia_mtol = FunSet.getTolIa(sp_co.getString(MainActivity.S_tol,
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
        fb_bas_map = new Firebase(MainActivity.S_FIREBASE + "CO_game/" + sa_inf[0].substring(0, 6) + "/" +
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
            i_mh = (int) ((MaiSta.i_height - 240 * MaiSta.f_scale) / 4);
            i_mw = (i_mh * 4) / 3;

            rl_bas_map.getLayoutParams().width = (int) (i_mw * 8 + 50 * MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height = (int) (i_mh * 4 + 20 * MaiSta.f_scale);

            rl_bas_one.getBackground().setAlpha(168);
        } else {
            // Eight rows share the height left after 140 dp and cells are 9/8 as wide as high;
            // e.g. 1920 px at scale 3 gives 187 px rows, 210 px cells, i_2h 748 + 30 = 778, i_oh
            // 155 and i_th 124.
            i_mh = (int) ((MaiSta.i_height - 140 * MaiSta.f_scale) / 8);
            i_mw = (i_mh * 9) / 8;

            int i_2h = (int) (i_mh * 4 + 10 * MaiSta.f_scale);
            i_oh = i_2h / 5;
            i_th = (i_oh * 4) / 5;

            rl_bas_map.getLayoutParams().width = (int) (i_mw * 4 + 20 * MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height = i_2h * 2;

            imv_bas_ob = (ImageView) findViewById(R.id.imv_bas_ob);
            imv_bas_tb = (ImageView) findViewById(R.id.imv_bas_tb);

            imv_bas_ob.getLayoutParams().height = i_2h - 20;
            imv_bas_tb.getLayoutParams().height = i_2h - 20;

            imv_bas_ob.getBackground().setAlpha(168);
            imv_bas_tb.getBackground().setAlpha(168);
        }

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
                    int i_ow = (int) ((MaiSta.i_width - 450 * MaiSta.f_scale) / 8);
                    btna_tol[i].getLayoutParams().width = i_ow;
                } else {
                    btna_tol[i].getLayoutParams().height = i_oh;
                }
            } else {
                if (MaiSta.b_isbas) {
                    int i_tw = (int) ((MaiSta.i_width - 450 * MaiSta.f_scale) / 10);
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
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

                    // The counter runs only while a timer flag is set and the screen stays off, and
                    // adds one to i_wtt per second; screen-on resets i_wtt.
                    thr_off = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                while ((b_time || b_twt) && thr_off == Thread.currentThread()) {
                                    i_wtt += 1;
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
                    i_wtt = 0;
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

                sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(MaiSta.sa_user)).commit();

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
                while (b_twt && thr_wt == this) {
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

    /**
     * Reports whether piece id would be threatened on i_pst. It first checks each orthogonal
     * neighbour that is active (ia_omg 0, or state not 0/4/50), beats id per FunSet.isCanWin and
     * is not an "f". It then checks any active "f" that Action.FcanAtk reports from that square.
     */
    private boolean isDng(int i_pst, int id){
        ArrayList<Integer> al_4g = FunSet.get4Gra(i_pst);
        for(int i = 0 ; i < al_4g.size() ; i++){
            if(ia_omg[ia_mpr[al_4g.get(i)]] == 0 || (ia_rst[ia_mpr[al_4g.get(i)]] != 4 && ia_rst[ia_mpr[al_4g.get(i)]] != 50 && ia_rst[ia_mpr[al_4g.get(i)]] != 0)) {
                if (FunSet.isCanWin(sa_mbr[ia_mpr[al_4g.get(i)]], sa_mbr[id]) && !sa_mbr[ia_mpr[al_4g.get(i)]].toLowerCase().equals("f"))
                    return true;
            }
        }
        // The "f" kind is tested separately because its reach comes from FcanAtk rather than
        // adjacency; this also replaces the shared ac field.
        ac = new Action(id, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        ArrayList<Integer> al_4f = ac.FcanAtk(0, i_pst);
        for(int i = 0 ; i < al_4f.size() ; i++)
            if(ia_omg[ia_mpr[al_4f.get(i)]] == 0 || (ia_rst[ia_mpr[al_4f.get(i)]] != 4 && ia_rst[ia_mpr[al_4f.get(i)]] != 50 && ia_rst[ia_mpr[al_4f.get(i)]] != 0))
                if(sa_mbr[ia_mpr[al_4f.get(i)]].toLowerCase().equals("f"))
                    return true;
        return false;
    }
    /**
     * Collects the threats to the piece on i_pst using isDng's two tests, with state alone
     * deciding activity. It returns the first threat in getMbrSor order 1 (e, d, g, f, b, c, a);
     * with no threat it returns i_pst itself.
     */
    private int getAtker(int i_pst){
        ArrayList<Integer> al_akr = new ArrayList<>();
        ArrayList<Integer> al_4g = FunSet.get4Gra(i_pst);
        for(int i = 0 ; i < al_4g.size() ; i++){
            if(ia_rst[ia_mpr[al_4g.get(i)]] != 0 && ia_rst[ia_mpr[al_4g.get(i)]] != 4 && ia_rst[ia_mpr[al_4g.get(i)]] != 50)
                if(FunSet.isCanWin(sa_mbr[ia_mpr[al_4g.get(i)]], sa_mbr[ia_mpr[i_pst]]) && !sa_mbr[ia_mpr[al_4g.get(i)]].toLowerCase().equals("f"))
                    al_akr.add(ia_mpr[al_4g.get(i)]);
        }
        ac = new Action(ia_mpr[i_pst], Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        ArrayList<Integer> al_4f = ac.FcanAtk(0, i_pst);
        for(int i = 0 ; i < al_4f.size() ; i++)
            if(ia_rst[ia_mpr[al_4f.get(i)]] != 0 && ia_rst[ia_mpr[al_4f.get(i)]] != 4 && ia_rst[ia_mpr[al_4f.get(i)]] != 50)
                if(sa_mbr[ia_mpr[al_4f.get(i)]].toLowerCase().equals("f"))
                    al_akr.add(ia_mpr[al_4f.get(i)]);
        return al_akr.size() > 0 ? getMbrSor(al_akr,1).get(0) : i_pst;
    }

    /**
     * Finds a state-0 AI piece that could, once able to act, capture something while its own
     * square is not in danger. The result is an index into al_r0, not an id, and -1 means none was
     * found.
     */
    private int getRs0Atk(ArrayList<Integer> al_r0){
        int i_bg = -1;
        ArrayList<Integer> al_iak;
        // Id 15 is a "g" (rank 0), so a later target must outrank g to replace the first match;
        // the first match sets only i_bg, not i_bf.
        int i_bf = 15;
        for (int i = 0 ; i < al_r0.size() ; i++)
            if(!FunSet.isMyAmy(al_r0.get(i),i_amy)){
                ac = new Action(al_r0.get(i), Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                // getMov is always called before getAtk, here and in getCanAtk.
                ac.getMov();
                al_iak = ac.getAtk();
                for(int j = 0 ; j < al_iak.size() ; j++)
                    if(FunSet.isCanWin(sa_mbr[al_r0.get(i)],sa_mbr[ia_mpr[al_iak.get(j)]]) && !isDng(ia_rdm[al_r0.get(i)],al_r0.get(i)))
                        if(i_bg < 0){
                            i_bg = i;
                        }else if(getMbrId(ia_mpr[al_iak.get(j)]) > getMbrId(i_bf)) {
                            i_bg = i;
                            i_bf = ia_mpr[al_iak.get(j)];
                        }
            }
        return i_bg;
    }


    /**
     * getCanAtk drops a pair when the attacker is an "f" and FunSet.isHid holds for the target's
     * state.
     */
    private boolean isFAtkHid(int i_akr, int i_tgr){
        return sa_mbr[i_akr].toLowerCase().equals("f") && FunSet.isHid(ia_rst[i_tgr]);
    }
    /**
     * 获取第一行动可攻击目标的ID
     * @return 返回符合条件的队列；空队列表示没有可攻击目标
     */
    private ArrayList<Integer> getCanAtk(){
        ArrayList<Integer> al_ak = new ArrayList<>();
        ArrayList<Integer> al_iak;
        // A target is kept if the attacker beats it and the pair is not f-on-hidden. In addition,
        // either the attacker would be safe on the target's square, or the target is an "a", or
        // the target is an "f" and the attacker ranks below 4 (g, e, d or c). A target appears
        // once per attacker that qualifies.
        for(int i = 0 ; i < ia_rst.length ; i++)
            if(isCanCtr(i)){
                ac = new Action(i, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                ac.getMov();
                al_iak = ac.getAtk();
                for(int j = 0 ; j < al_iak.size() ; j++)
                    if(FunSet.isCanWin(sa_mbr[i],sa_mbr[ia_mpr[al_iak.get(j)]]) && !isFAtkHid(i,ia_mpr[al_iak.get(j)]) && (!isDng(al_iak.get(j),i) || sa_mbr[ia_mpr[al_iak.get(j)]].toLowerCase().equals("a") || (sa_mbr[ia_mpr[al_iak.get(j)]].toLowerCase().equals("f") && getMbrId(i) < 4)))
                        al_ak.add(ia_mpr[al_iak.get(j)]);
            }
        // The default order puts "a" first, then b, f, c, g, e, d, so index 0 is the target doAI
        // acts on.
        if(al_ak.size() > 0)
            al_ak = getMbrSor(al_ak,0);
        return al_ak;
    }

    /**
     * 获取第一行动可进攻目标的ID
     * @return 返回符合条件的队列；空队列表示没有可进攻目标
     */
    private ArrayList<Integer> getGoAtk(){
        ArrayList<Integer> al_ak = new ArrayList<>();
        ArrayList<Integer> al_iak;
        for(int i = 0 ; i < ia_rst.length ; i++)
            if(isCanCtr(i)) {
                // doOneWay(false, i) fills the shared la_mov with the squares i can reach; every
                // neighbour of those squares is tested as a target. Targets must not be in state
                // 4, must pass isMyAmy, and must sit on a safe square unless they are an "a".
                if (!sa_mbr[i].toLowerCase().equals("d") && !sa_mbr[i].toLowerCase().equals("f")) {
                    doOneWay(false,i);
                    for(int j = 0 ; j < la_mov.size() ; j++){
                        al_iak = FunSet.get4Gra(la_mov.get(j));
                        for(int k = 0 ; k < al_iak.size() ; k++)
                            if(FunSet.isCanWin(sa_mbr[i],sa_mbr[ia_mpr[al_iak.get(k)]]) && ia_rst[ia_mpr[al_iak.get(k)]] != 4 && FunSet.isMyAmy(ia_mpr[al_iak.get(k)],i_amy) && (!isDng(al_iak.get(k),i) || sa_mbr[ia_mpr[al_iak.get(k)]].toLowerCase().equals("a")))
                                al_ak.add(ia_mpr[al_iak.get(k)]);
                    }
                }
            }
        if(al_ak.size() > 0)
            al_ak = getMbrSor(al_ak,0);
        return al_ak;
    }

    /**
     * 获取最后需求开传的兵ID
     * @return 返回可开传的兵ID；-1表示没有可开传的兵
     */
    private int getCanOpn(){
        // Scans squares next to each isCanCtr piece for AI-side state-0 pieces that are not in
        // danger there, and returns the best one in default order. doAI turns it only when its
        // rank exceeds 2 (c, f, b or a).
        ArrayList<Integer> al_op = new ArrayList<>();
        ArrayList<Integer> al_iop;
        for(int i = 0 ; i < ia_rst.length ; i++)
            if(isCanCtr(i)){
                al_iop = FunSet.get4Gra(ia_rdm[i]);
                for(int j = 0 ; j < al_iop.size() ; j++)
                    if(!FunSet.isMyAmy(ia_mpr[al_iop.get(j)],i_amy) && !isDng(al_iop.get(j),ia_mpr[al_iop.get(j)]) && ia_rst[ia_mpr[al_iop.get(j)]] == 0)
                        al_op.add(ia_mpr[al_iop.get(j)]);
            }
        return al_op.size() > 0 ? getMbrSor(al_op,0).get(0) : -1;
    }

    /**
     * 开传重要的兵
     * @param al_r0 0状态兵队列
     * @param i_big 需求兵头衔ID
     * @return 返回是否开传成功
     */
    private boolean getImpOpn(ArrayList<Integer> al_r0, int i_big){
        // Turns one safe AI-side state-0 piece whose rank exceeds i_big. With i_big below 0 every
        // rank qualifies and the pick is random; otherwise the first in default order is taken.
        // With no candidate nothing is opened and false is returned.
        ArrayList<Integer> al_mr = new ArrayList<>();
        for(int i = 0 ; i < al_r0.size() ; i++)
            if(!FunSet.isMyAmy(al_r0.get(i), i_amy) && !isDng(ia_rdm[al_r0.get(i)],al_r0.get(i)) && getMbrId(al_r0.get(i)) > i_big)
                al_mr.add(al_r0.get(i));
        if(al_mr.size() > 0) {
            al_mr = getMbrSor(al_mr,0);
            if(al_mr.size() > 0)
                if(i_big < 0)
                    b_ai = doRst0To1(al_mr.get(new Random().nextInt(al_mr.size())));
                else
                    b_ai = doRst0To1(al_mr.get(0));
        }
        return al_mr.size() > 0 && b_ai;
    }

    /**
     * Regroups ids by kind in a fixed priority, keeping the input order within each kind. Mode 1
     * uses e, d, g, f, b, c, a and mode 2 uses b, e, g, c, d, a, f. Every order lists all seven
     * kinds, so no id is lost; an empty input is returned as the same object.
     */
    private ArrayList<Integer> getMbrSor(ArrayList<Integer> al, int i_atn){
        ArrayList<Integer> al_dp;
        String[] sa = {"a","b","f","c","g","e","d"};
        if(al.size() > 0){
            al_dp =new ArrayList<>();
            if(i_atn == 1)
                sa = new String[]{"e", "d", "g", "f", "b", "c", "a"};
            else if(i_atn == 2)
                sa = new String[]{"b", "e", "g", "c", "d", "a", "f"};
            for (int i = 0; i < sa.length; i++)
                for (int j = 0; j < al.size(); j++)
                    if (sa[i].equals(sa_mbr[al.get(j)].toLowerCase()))
                        al_dp.add(al.get(j));
        }else
            al_dp = al;
        return al_dp;
    }

    /**
     * 返回兵的官衔序号
     * @param id 兵ID
     * @return 返回在g,e,d,c,f,b,a中的序号；未匹配时返回0
     */
    private int getMbrId(int id){
        // Rank grows along g, e, d, c, f, b, a: a "c" or "C" gives 3 and an "a" gives 6. Because
        // "g" also yields 0, the fallback 0 looks the same as a g.
        String[] sa = {"g","e","d","c","f","b","a"};
        for(int i = 0 ; i < sa.length ; i++)
            if(sa_mbr[id].toLowerCase().equals(sa[i]))
                return i;
        return 0;
    }

    /**
     * 状态为1、非我方且在危险中的兵
     * @return 返回数据队列ArrayList，按getMbrSor默认顺序排列
     */
    private ArrayList<Integer> getHasDng(){
        ArrayList<Integer> al_dg = new ArrayList<>();
        // Each piece is tested on its current square, found through ia_rdm.
        for(int i = 0 ; i < ia_rst.length ; i++){
            if(ia_rst[i] == 1)
                if(!FunSet.isMyAmy(i, i_amy))
                    if(isDng(ia_rdm[i],i))
                        al_dg.add(i);
        }
        return getMbrSor(al_dg,0);
    }

    /**
     * 得到可走的指定兵种ID的兵
     * @param al_my 搜索队列
     * @param s_amy 指定兵种
     * @return 返回兵种ID，-1表示无此兵
     */
    private int getThaAmy(ArrayList<Integer> al_my, String s_amy){
        int i_get = -1;
        // The scan stops at the first match, so the result depends on the order of al_my.
        for(int i = 0 ; i < al_my.size() ; i++)
            if(isCanCtr(al_my.get(i))){
                if(sa_mbr[al_my.get(i)].toLowerCase().equals(s_amy)){
                    i_get = al_my.get(i);
                    break;
                }
            }
        return i_get;
    }

    /**
     * Converts a list of squares into the ids standing on them, keeping the order.
     */
    private ArrayList<Integer> getMprAl(ArrayList<Integer> al_m){
        ArrayList<Integer> al_r = new ArrayList<>();
        for(int i = 0 ; i < al_m.size() ; i++)
            al_r.add(ia_mpr[al_m.get(i)]);
        return al_r;
    }

    private void doAI(){
        // The turn runs on the Handler of the calling thread after 1688 to 3375 ms, since
        // nextInt(1688) yields 0 to 1687.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                b_ai = false;
                // The lists are computed once; moves made later in this run do not refresh them.
                ArrayList<Integer> al_r0 = getNowRst(0,0), al_ctr = getMyRst();
                ArrayList<Integer> al_rak = getCanAtk(), al_rgk = getGoAtk();
                ArrayList<Integer> al_rdg = getHasDng();
                // An AI "b" flagged in ia_hid and in danger is handed to doAIOneG1 while an AI "a"
                // (id 0 or 16) is out of danger. The loop stops at the first match, so one piece
                // acts in a turn.
                for(int i = 0 ; i < ia_hid.length ; i++)
                    if(ia_hid[i] == 0 && sa_mbr[i].toLowerCase().equals("b") && isDng(ia_rdm[i],i) && !FunSet.isMyAmy(i,i_amy))
                        if((!isDng(ia_rdm[0],0) && !FunSet.isMyAmy(0,i_amy)) || (!isDng(ia_rdm[16],16) && !FunSet.isMyAmy(16,i_amy))) {
                            b_ai = doAIOneG1(i);
                            ia_hid[i] = -1;
                            ia_mt[i] = 0;
                            break;
                        }
                if(!b_ai) {
                    // The branches cover the seven non-empty combinations of al_rak (capture now),
                    // al_rgk (capture after a move) and al_rdg (endangered). doDngDsn and doGokr
                    // do not assign b_ai here, so later checks see their outcome only through the
                    // field.
                    if(al_ctr.size() < 1 && al_mp.size() < 3)
                        b_ai = doRst0To1(al_r0.get(new Random().nextInt(al_r0.size())));
                    else if (al_rak.size() == 0 && al_rgk.size() == 0 && al_rdg.size() > 0)
                        doDngDsn(al_ctr, al_rdg);
                    else if (al_rak.size() == 0 && al_rgk.size() > 0 && al_rdg.size() == 0)
                        doGokr(al_rgk, al_ctr);
                    else if (al_rak.size() > 0 && al_rgk.size() == 0 && al_rdg.size() == 0)
                        b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                    else if (al_rak.size() == 0 && al_rgk.size() > 0 && al_rdg.size() > 0) {
                        // Approach instead of defending only when the approach target is at least
                        // two ranks above the endangered piece and that piece ranks below 3. For
                        // example, an endangered e (1) gives way to a c target (3) but not to a d
                        // (2).
                        if (!b_ai && getMbrId(al_rgk.get(0)) > getMbrId(al_rdg.get(0)) + 1 && getMbrId(al_rdg.get(0)) < 3)
                            doGokr(al_rgk, al_ctr);
                        if(!b_ai && (!doStp03(al_rdg.get(0))))
                            doDngDsn(al_ctr, al_rdg);
                    } else if (al_rak.size() > 0 && al_rgk.size() == 0 && al_rdg.size() > 0) {
                        // Defend when the capture is worth no more than the endangered piece,
                        // would not take that piece's chief threat, and is not an "a"; otherwise
                        // capture.
                        if (getMbrId(al_rak.get(0)) <= getMbrId(al_rdg.get(0)) && getAtker(ia_rdm[al_rdg.get(0)]) != al_rak.get(0) && !sa_mbr[al_rak.get(0)].toLowerCase().equals("a")) {
                            if(!doStp03(al_rdg.get(0)))
                                doDngDsn(al_ctr, al_rdg);
                        }else
                            b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                    } else if (al_rak.size() > 0 && al_rgk.size() > 0 && al_rdg.size() == 0) {
                        b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                        // Approach only if the capture did not succeed and the approach target
                        // outranks the capture target.
                        if (!b_ai && getMbrId(al_rgk.get(0)) > getMbrId(al_rak.get(0)))
                            doGokr(al_rgk, al_ctr);
                    } else if (al_rak.size() > 0 && al_rgk.size() > 0 && al_rdg.size() > 0) {
                        // Capture first when it outranks the endangered piece, removes that
                        // piece's chief threat, or takes an "a"; otherwise fall through to
                        // approach and defence.
                        if (getMbrId(al_rak.get(0)) > getMbrId(al_rdg.get(0)) || (getAtker(ia_rdm[al_rdg.get(0)]) == al_rak.get(0) || sa_mbr[al_rak.get(0)].toLowerCase().equals("a")))
                            b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                        if(!b_ai && getMbrId(al_rgk.get(0)) > getMbrId(al_rdg.get(0)) + 1 && getMbrId(al_rdg.get(0)) < 3)
                            doGokr(al_rgk, al_ctr);
                        if(!b_ai && !doStp03(al_rdg.get(0)))
                            doDngDsn(al_ctr, al_rdg);
                    }
                }
                // The fallbacks run in this order: a flagged ia_hid piece, then a safe adjacent
                // state-0 piece above rank 2, then a state-0 piece able to capture. After those
                // come a safe state-0 piece above rank 2, doCtrAtk, doBTgrNer, any safe state-0
                // piece, any state-0 piece, a state-1 "g", and finally a random isCanCtr piece.
                if(!b_ai)
                    for (int i = 0; i < ia_hid.length; i++)
                        if (ia_hid[i] == 0 && !FunSet.isMyAmy(i, i_amy)) {
                            b_ai = doAIOneG1(i);
                            ia_hid[i] = -1;
                            ia_mt[i] = 0;
                            break;
                        }
                if(!b_ai){
                    int i_op = getCanOpn();
                    if(i_op > -1 && getMbrId(i_op) > 2)
                        b_ai = doRst0To1(i_op);
                }
                if(!b_ai){
                    int i_bg = getRs0Atk(al_r0);
                    if(al_r0.size() > 0 && i_bg > -1)
                        b_ai = doRst0To1(al_r0.get(i_bg));
                }
                if(!b_ai)
                    getImpOpn(al_r0,2);
                if(!b_ai)
                    doCtrAtk(al_ctr);
                if(!b_ai)
                    doBTgrNer(al_ctr);
                if(!b_ai)
                    getImpOpn(al_r0,-1);
                if(!b_ai)
                    if(al_r0.size() > 0)
                        b_ai = doRst0To1(al_r0.get(new Random().nextInt(al_r0.size())));
                if(!b_ai && Integer.parseInt(sa_inf[9]) > 1)
                    for(int i = 0 ; i < al_ctr.size() ; i++)
                        if(sa_mbr[al_ctr.get(i)].toLowerCase().equals("g") && ia_rst[al_ctr.get(i)] == 1){
                            b_ai = doAIOneG1(al_ctr.get(i));
                            break;
                        }
                if(!b_ai)
                    if(al_ctr.size() > 0)
                        if(Integer.parseInt(sa_inf[9]) > 18)
                            b_ai = doAIOneG1(al_ctr.get(new Random().nextInt(al_ctr.size())));

                // Map information is refreshed and the timing flags cleared only when a step
                // succeeded; the scratch lists are emptied either way, so the next turn starts
                // clean.
                if(b_ai) {
                    setMapInf();
                    b_time = false;
                    b_twt = false;
                }
                la_mov.clear();
                la_atk.clear();
                la_tem.clear();
            }
        },new Random().nextInt(1688) + 1688);
    }

    /**
     * Counts AI-side pieces in state 4 and returns true once there are more than 13 of them, that
     * is 14 or more of a side's 16.
     */
    private boolean isRunEnd(){
        int n = 0;
        for (int i = 0; i < ia_rst.length; i++)
            if (ia_rst[i] == 4 && !FunSet.isMyAmy(i, i_amy))
                n++;
        return n > 13;
    }

    /**
     * Uses a "c" piece when more than 13 pieces have state 4, else finds the piece able to beat
     * al_rgk's first piece whose cell lies nearest to that piece's position, and moves it there.
     * i_mb starts at 33 so any real gap replaces it.
     */
    private void doGokr(ArrayList<Integer> al_rgk, ArrayList<Integer> al_ctr) {
        int n = 0, i_ct, i_md, i_mb, i_ak;

        for (int i = 0; i < ia_rst.length; i++) {
            if (ia_rst[i] == 4 && FunSet.isMyAmy(i, i_amy)) n++;
        }
        // getThaAmy returns a piece index or -1, and the -1 case skips the "c" action.
        i_ct = getThaAmy(al_ctr, "c");
        if (i_ct > -1 && n > 13 && ia_omg[al_rgk.get(0)] == -1)
            doAIOneC1(i_ct, al_rgk.get(0));
        if (!b_ai) {
            la_mov.clear();
            i_mb = 33;
            i_ak =-1;
            doOneWay(false, ia_rdm[al_rgk.get(0)]);
            for (int m = 0; m < la_mov.size(); m++) {
                ArrayList<Integer> al_iak = getMbrSor(FunSet.get4Gra(la_mov.get(m)), 2);
                for (int k = 0; k < al_iak.size(); k++) {
                    // Keeps only neighbours that beat the target, are not "f", pass isCanCtr, and
                    // are not a "b" whose ia_hid is 0.
                    if (FunSet.isCanWin(sa_mbr[ia_mpr[al_iak.get(k)]], sa_mbr[al_rgk.get(0)]) && !sa_mbr[ia_mpr[al_iak.get(k)]].toLowerCase().equals("f") &&
                            isCanCtr(ia_mpr[al_iak.get(k)]) && !(sa_mbr[ia_mpr[al_iak.get(k)]].toLowerCase().equals("b") && ia_hid[ia_mpr[al_iak.get(k)]]  == 0)) {
                        i_md = getMovGap(al_iak.get(k), ia_rdm[al_rgk.get(0)]);
                        if (i_mb > i_md) {
                            i_mb = i_md;
                            i_ak = ia_mpr[al_iak.get(k)];
                        }
                    }
                }
            }
            if (i_ak > -1)
                doStp02(i_ak, ia_rdm[al_rgk.get(0)]);
        }
    }

    /**
     * Answers a threat to al_rdg's first piece: an "f" attacker goes straight to doAIOneG1,
     * otherwise it tries a counter-attack, then a "c" action on a lone threat, then a move, and
     * only then doAIOneG1.
     */
    private void doDngDsn(ArrayList<Integer> al_ctr, ArrayList<Integer> al_rdg) {
        int i_akr, i_ct;

        i_akr = getAtker(ia_rdm[al_rdg.get(0)]);
        if (!sa_mbr[i_akr].toLowerCase().equals("f")) {
            if (!doStp03(al_rdg.get(0))) {
                i_ct = getThaAmy(al_ctr, "c");
                if (i_ct > -1 && al_rdg.size() == 1) {
                    // The "c" action is tried only while getNowRst(50, 2) finds no piece, so it is
                    // not repeated.
                    if (getNowRst(50, 2).size() == 0)
                        doAIOneC1(i_ct, getAtker(ia_rdm[al_rdg.get(0)]));
                }
                if (!b_ai && !doStp02(al_rdg.get(0), ia_rdm[al_rdg.get(0)]))
                    b_ai = doAIOneG1(al_rdg.get(0));
            }
        }
        else b_ai = doAIOneG1(al_rdg.get(0));
    }

    /**
     * Looks for a threatened piece that has exactly one defender and, if found, spends the "c"
     * piece on that defender.
     */
    private void doCtrAtk(ArrayList<Integer> al_ctr) {
        int i_akr, i_sr, i_dg, i_ct, i;

        i_ct = getThaAmy(al_ctr, "c");
        if (i_ct > -1) {
            ArrayList<Integer> al_iak, al_4g, al_4f, al_idg = new ArrayList<Integer>();
            for (i = 0; i < al_ctr.size(); i++) {
                ac = new Action(al_ctr.get(i), Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                // getMov is always called before getAtk on an Action in this code.
                ac.getMov();
                al_iak = ac.getAtk();
                for (int j = 0; j < al_iak.size(); j++) {
                    if (isDng(al_iak.get(j), al_ctr.get(i))) al_idg.add(ia_mpr[al_iak.get(j)]);
                }
            }
            if (al_idg.size() > 0) {
                // The sorted list is not assigned here, so the order of al_idg depends on what
                // getMbrSor does to its argument.
                getMbrSor(al_idg, 0);
                for (int d = 0; d < al_idg.size(); d++) {
                    i_dg = 0;
                    i_sr = -1;
                    al_4g = FunSet.get4Gra(ia_rdm[al_idg.get(d)]);
                    i_akr = getAtker(ia_rdm[al_idg.get(d)]);
                    // A defender is a non-"f" neighbour of the threatened cell that beats the
                    // attacker and has ia_omg 0 or state 1.
                    for (i = 0; i < al_4g.size(); i++) {
                        if ((ia_omg[ia_mpr[al_4g.get(i)]] == 0 || ia_rst[ia_mpr[al_4g.get(i)]] == 1) &&
                                FunSet.isCanWin(sa_mbr[ia_mpr[al_4g.get(i)]], sa_mbr[i_akr]) &&  !sa_mbr[ia_mpr[al_4g.get(i)]].toLowerCase().equals("f")) {
                            i_sr = ia_mpr[al_4g.get(i)];
                            i_dg++;
                        }
                    }
                    ac = new Action(i_akr, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                    al_4f = ac.FcanAtk(0, ia_rdm[al_idg.get(d)]);
                    // "f" pieces that the attacker's FcanAtk reaches also count as defenders,
                    // whatever letter the attacker has.
                    for (i = 0; i < al_4f.size(); i++) {
                        if ((ia_omg[ia_mpr[al_4f.get(i)]] == 0 || ia_rst[ia_mpr[al_4f.get(i)]] == 1) &&
                                sa_mbr[ia_mpr[al_4f.get(i)]].toLowerCase().equals("f")) {
                            i_sr = ia_mpr[al_4f.get(i)];
                            i_dg++;
                        }
                    }
                    // With one defender, ia_omg != 0 means it passed only through its state being
                    // 1. Example: two defenders give i_dg 2, so nothing happens.
                    if (i_dg == 1 && i_sr > -1 && ia_omg[i_sr] != 0) {
                        doAIOneC1(i_ct, i_sr);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Manhattan distance between two positions via the FunSet.ia_bj and ia_bi tables; e.g. table
     * values differing by 2 and 1 give 3.
     */
    private int getMovGap(int i_pst, int i_tgm) {
        return Math.abs(FunSet.ia_bj[i_tgm] - FunSet.ia_bj[i_pst]) + Math.abs(FunSet.ia_bi[i_tgm] - FunSet.ia_bi[i_pst]);
    }

    /**
     * True only when both table values differ by exactly 1, a diagonal neighbour at Manhattan
     * distance 2.
     */
    private boolean getBstGap(int i_pst, int i_tgm) {
        return Math.abs(FunSet.ia_bj[i_tgm] - FunSet.ia_bj[i_pst]) == 1 && Math.abs(FunSet.ia_bi[i_tgm] - FunSet.ia_bi[i_pst]) == 1;
    }

    private boolean isBMov(int id, int i_tgm) {
        return sa_mbr[id].toLowerCase().equals("b") && getMovGap(ia_rdm[id], i_tgm) == 2;
    }

    /**
     * Moves piece i_rdg one step toward position i_tgm and sets its new state. The result is the
     * shared b_ai, so it can be true from an earlier action even when this call moved nothing.
     */
    private boolean doStp02(int i_rdg, int i_tgm) {
        int i_mb, i_rsm = 1, i_ds;

        la_mov.clear();
        if (ia_mt[i_rdg] < 3) {
            // "d", "f", or a "b" two steps from the target can take any neighbour whose occupant
            // has state 4; other letters get candidates from doOneWay.
            if ((sa_mbr[i_rdg].toLowerCase().equals("d") || sa_mbr[i_rdg].toLowerCase().equals("f")) || isBMov(i_rdg, i_tgm)) {
                la_tem = FunSet.get4Gra(ia_rdm[i_rdg]);
                for (int i = 0; i < la_tem.size(); i++) {
                    if (ia_rst[ia_mpr[la_tem.get(i)]] == 4) la_mov.add(la_tem.get(i));
                }
                if (sa_mbr[i_rdg].toLowerCase().equals("b") && Integer.parseInt(sa_inf[9]) >15) i_rsm = 60;
                if (sa_mbr[i_rdg].toLowerCase().equals("g") && Integer.parseInt(sa_inf[9]) >9) i_rsm = 11;
            } else {
                la_tem = FunSet.get4Gra(ia_rdm[i_rdg]);
                i_ds = getThaAmy(getMprAl(la_tem), "d");
                if (i_ds > -1) {
                    doOneWay(true, i_rdg);
                    // The neighbouring "d" found by getThaAmy is put in state 48 after
                    // doOneWay(true, ...) has used it.
                    ia_rst[i_ds] = 48;
                } else doOneWay(false, i_rdg);
            }
            la_tem.clear();
            for (int i = 0; i < la_mov.size(); i++) {
                // Drops cells that are threatened or in an "f" line, except for a "b" two steps
                // from the target, which keeps every cell.
                if ((!isDng(la_mov.get(i), i_rdg) && !isFDng(la_mov.get(i))) || isBMov(i_rdg, i_tgm)) la_tem.add(la_mov.get(i));
            }
            if (la_tem.size() > 0) {
                i_mb = getMovBst(la_tem, ia_rdm[i_rdg], i_tgm);
                // A second isDng check guards the chosen cell before the swap of positions.
                if (i_mb > -1 && i_mb < 32 && !isDng(i_mb, i_rdg)) {
                    if (sa_mbr[i_rdg].toLowerCase().equals("b") && getMovGap(ia_rdm[i_rdg], i_mb) == 1 && Integer.parseInt(sa_inf[9]) > 15) i_rsm = 60;
                    if (getMovGap(ia_rdm[i_rdg], i_mb) == 2) i_rsm = 30;
                    FunSet.doChgRdm(i_rdg, ia_mpr[i_mb], ia_rdm);
                    clrMap();
                    doRst001(i_rdg);
                    ia_mt[i_rdg]++;
                    ia_rst[i_rdg] = i_rsm;
                    // State 1 marks the new cell with ia_mst 1, state 30 marks it with 3, and
                    // state 60 hides the piece's image.
                    if (i_rsm == 1) ia_mst[ia_rdm[i_rdg]] = 1;
                    else if (i_rsm == 30) ia_mst[ia_rdm[i_rdg]] = 3;
                    else if (i_rsm == 60) imva_mbr[i_rdg].setVisibility(View.GONE);
                    b_ai = true;
                }
            }
        }
        else ia_mt[i_rdg] = 0;
        return b_ai;
    }

    /**
     * Returns the candidate from al that best approaches i_tgm from i_pst, or -1. Example: from
     * distance 3, a cell at 2 is taken, and a later diagonal cell (also 2) can replace it.
     */
    private int getMovBst(ArrayList<Integer> al, int i_pst, int i_tgm) {
        int i_md, i_mb, i_to = -1;
        boolean b_go;

        i_mb = getMovGap(i_pst, i_tgm);
        if (i_mb > 0) {
            for (int i = 0; i < al.size(); i++) {
                i_md = getMovGap(al.get(i), i_tgm);
                // In run-end mode a non-"b" mover favours cells diagonal to the target, and takes
                // a closer cell only while more than 2 away.
                if (isRunEnd() && !sa_mbr[ia_mpr[i_pst]].toLowerCase().equals("b")) b_go = getBstGap(al.get(i), i_tgm) || (i_md < i_mb && i_mb > 2);
                else b_go = i_md < i_mb || (i_mb > 1 && getBstGap(al.get(i), i_tgm));
                if (b_go) {
                    i_mb = i_md;
                    i_to = al.get(i);
                }
            }
        }
        // When the mover already stands on the target (distance 0), the farthest candidate is
        // chosen, which moves it away.
        if (i_mb == 0) {
            for (int i = 0; i < al.size(); i++) {
                i_md = getMovGap(al.get(i), i_tgm);
                if (i_md > i_mb) {
                    i_mb = i_md;
                    i_to = al.get(i);
                }
            }
        }
        return i_to;
    }

    /**
     * True when ia_omg is 0 or the state is anything but 4, 50 or 0.
     */
    private boolean isCanDng(int id) {
        return ia_omg[id] == 0 || !(ia_rst[id] == 4 || ia_rst[id] == 50 || ia_rst[id] == 0);
    }

    private boolean isFNer(int i_pst, int i_mp) {
        ArrayList<Integer> al_f4 = FunSet.get4Gra(i_pst);
        for (int i = 0; i < al_f4.size(); i++) {
            if (al_f4.get(i) == i_mp) return true;
        }
        return false;
    }

    /**
     * True when i_pst is on a cell listed for any "f" of side i_amy. al_dg may hold a cell twice,
     * which the scan below tolerates.
     */
    private boolean isFDng(int i_pst) {
        ArrayList<Integer> al_fr = new ArrayList<Integer>();
        ArrayList<Integer> al_dg = new ArrayList<Integer>();

        for (int i = 0; i < sa_mbr.length; i++) {
            if (sa_mbr[i].toLowerCase().equals("f") && FunSet.isMyAmy(i, i_amy)) al_fr.add(i);
        }
        // cells in the same row or column as an own "f", excluding the cell itself and its neighbours
        for (int a = 0; a < al_fr.size(); a++) {
            for (int i = 0; i < imva_map.length; i++) {
                if ((ia_rdm[al_fr.get(a)] / 8 == i / 8 || ia_rdm[al_fr.get(a)] % 8 == i % 8) &&
                        ia_rdm[al_fr.get(a)] != i && !isFNer(ia_rdm[al_fr.get(a)], i) && isCanDng(al_fr.get(a)))
                    al_dg.add(i);
            }
        }
        for (int i = 0; i < al_dg.size(); i++) {
            if (al_dg.get(i) == i_pst) return true;
        }
        return false;
    }

    /**
     * True when at least one neighbouring cell holds a piece in state 4.
     */
    private boolean isWayOpn(int id) {
        ArrayList<Integer> al = FunSet.get4Gra(ia_rdm[id]);
        boolean b_op = false;
        for (int i = 0; i < al.size(); i++) {
            if (ia_rst[ia_mpr[al.get(i)]] == 4) b_op = true;
        }
        return b_op;
    }

    /**
     * For piece c, moves toward the nearest piece it beats that is not in state 4, as long as both
     * have an open neighbour. With no "c" (ic -1), dangerous targets are skipped. i_md and i_bd
     * start at 33 as "none found".
     */
    private void doTgrNer(ArrayList<Integer> al_ctr, int c, int ic) {
        int ib, i_tgr, i_md, i_bd, i_tx, i_ty, i_mx, i_my, i_td;
        boolean b_cdg;

        if (!b_ai) {
            ib = al_ctr.get(c);
            i_md = 33;
            i_bd = 33;
            i_tgr = -1;
            i_tx = FunSet.ia_bj[ia_rdm[ib]];
            i_ty = FunSet.ia_bi[ia_rdm[ib]];
            for (int i = 0; i < ia_rst.length; i++) {
                if (ic > -1) b_cdg = FunSet.isCanWin(sa_mbr[ib], sa_mbr[i]) && ia_rst[i] != 4;
                else b_cdg = !isDng(ia_rdm[i], ib) && FunSet.isCanWin(sa_mbr[ib], sa_mbr[i]) && ia_rst[i] != 4;
                if (b_cdg) {
                    i_mx = FunSet.ia_bj[ia_rdm[i]];
                    i_my = FunSet.ia_bi[ia_rdm[i]];
                    i_td = Math.abs(i_tx - i_mx) + Math.abs(i_ty - i_my);
                    if (i_td < i_md && (isWayOpn(ib) && isWayOpn(i))) {
                        i_md = i_td;
                        i_tgr = i;
                    }
                }
                else if (!FunSet.isCanWin(sa_mbr[ib], sa_mbr[i]) && ia_rst[i] != 4 && FunSet.isMyAmy(i, i_amy)) {
                    i_mx = FunSet.ia_bj[ia_rdm[i]];
                    i_my = FunSet.ia_bi[ia_rdm[i]];
                    i_td = Math.abs(i_tx - i_mx) + Math.abs(i_ty - i_my);
                    if (i_td < i_bd && isWayOpn(ib)) i_bd = i_td;
                }
            }
            // Targeting its own position makes getMovBst pick the farthest cell, so a piece within
            // 2 of that unbeaten piece steps away.
            if (i_md < 33 && i_tgr > -1) doStp02(ib, ia_rdm[i_tgr]);
            else if (i_bd < 3) doStp02(ib, ia_rdm[ib]);
        }
    }

    /**
     * Gives "b" pieces with ia_hid not 0 the first chance to approach a target; the other pieces
     * are tried only if none moved.
     */
    private void doBTgrNer(ArrayList<Integer> al_ctr) {
        int c, ic;
        ArrayList<Integer> al_gk;

        ic = getThaAmy(al_ctr, "c");
        al_gk = getMbrSor(al_ctr, 2);
        for (c = 0; c < al_gk.size(); c++) {
            if (sa_mbr[al_gk.get(c)].toLowerCase().equals("b") && ia_hid[al_gk.get(c)] != 0) doTgrNer(al_gk, c, ic);
        }
        if (!b_ai) {
            for (c = 0; c < al_gk.size(); c++) {
                if (!sa_mbr[al_gk.get(c)].toLowerCase().equals("b") && !sa_mbr[al_gk.get(c)].toLowerCase().equals("f")) {
                    doTgrNer(al_gk, c, ic);
                }
            }
        }
    }

    /**
     * Attacks with piece id the best target it can beat, unless the hit would be hidden by an "f"
     * or the target cell is threatened and the target is not "a". Nothing happens when id's
     * attacker is "f".
     */
    private boolean doStp03(int id) {
        ArrayList<Integer> al_iak, al_ak = new ArrayList<Integer>(), al_idg = new ArrayList<Integer>();

        ac = new Action(id, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        ac.getMov();
        al_iak = ac.getAtk();
        for (int j = 0; j < al_iak.size(); j++) {
            if (FunSet.isCanWin(sa_mbr[id], sa_mbr[ia_mpr[al_iak.get(j)]]) && !isFAtkHid(id, ia_mpr[al_iak.get(j)]) &&
                    !(isDng(al_iak.get(j), id) && !sa_mbr[ia_mpr[al_iak.get(j)]].toLowerCase().equals("a"))) al_ak.add(ia_mpr[al_iak.get(j)]);
        }
        if (al_ak.size() > 0 && !sa_mbr[getAtker(ia_rdm[id])].toLowerCase().equals("f")) {
            al_ak = getMbrSor(al_ak, 0);
            b_ai = doWin(id, al_ak.get(0), true);
        }
        return b_ai;
    }

    /**
     * Puts the piece in state 10, dims its image to 168 of 255 opacity and marks its cell;
     * returning true lets callers set b_ai.
     */
    private boolean doAIOneG1(int id) {
        ia_rst[id] = 10;
        imva_mbr[id].setAlpha(168);
        setEndMst(ia_rdm[id], 3);
        return true;
    }

    /**
     * Needs a target of side i_amy with state 1 and negative ia_omg, an actor in state 1 or not
     * threatened, and a level above 13.
     */
    private void doAIOneC1(int i_acr, int i_tgr) {
        if (FunSet.isMyAmy(i_tgr, i_amy) && ia_rst[i_tgr] == 1 && ia_omg[i_tgr] < 0) {
            if (ia_rst[i_acr] == 1 || !isDng(ia_rdm[i_acr], i_acr)) {
                if (Integer.parseInt(sa_inf[9]) > 13) {
                    doRst001(i_acr);
                    ia_rst[i_acr] = 51;
                    ia_rst[i_tgr] = 50;
                    setEndMst(ia_rdm[i_acr], 3);
                    b_ai = true;
                }
            }
        }
    }

    /**
     * Builds one disabled, clickable image per piece at the position from ia_rdm, sized to 80% of
     * the map height i_mh.
     */
    private void crtMap() {
        for(int i=0; i<imva_mbr.length; i++) {
            imva_mbr[i] = new ImageView(this);
            imva_mbr[i].setBackgroundResource(ia_mbr[i]);
            imva_mbr[i].setImageResource(R.drawable.c0);
            rl_bas_map.addView(imva_mbr[i]);
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
            // Sizes are set after addView, because addView gives the view layout parameters.
            imva_mbr[i].getLayoutParams().width = (int) (i_mh * 0.8);
            imva_mbr[i].getLayoutParams().height = (int) (i_mh * 0.8);
            imva_mbr[i].setOnClickListener(brClick);
            imva_mbr[i].setEnabled(false);
        }
    }

    /**
     * Hands the turn to side 1; setAmy2Bas mirrors it, so the two bar images always swap together.
     */
    private void setAmy1Bas() {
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

    /**
     * False when the service is missing, when there is no active network, or when it is not both
     * connected and available.
     */
    private boolean checkNetworkConnected() {
        boolean result = false;
        ConnectivityManager CM = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if(CM != null) {
            NetworkInfo info = CM.getActiveNetworkInfo();
            if(info != null) {
                if(info.isConnected() && info.isAvailable()) result = true;
            }
        }
        return result;
    }

    /**
     * Returns 0 unless the piece at index 16 (for side 1) or 0 (for side 2) is in state 4.
     * Otherwise it returns half of i_cpn, rounded down (e.g. 15 gives 7), or all of it when the
     * other side's piece is not in state 4.
     */
    private String getCpnPsn(int i_cpn) {
        String s;
        int i_cn;

        if((i_amy == 1 && ia_rst[16]== 4) || (i_amy == 2 && ia_rst[0]== 4)) {
            i_cn = i_cpn * 50 / 100;
            if((i_amy == 1 && ia_rst[0]!= 4) || (i_amy == 2 && ia_rst[16]!= 4)) i_cn = i_cpn;
            s = Integer.toString(i_cn);
        } else s = Integer.toString(0);
        return s;
    }

    /**
     * Either player's perspective ends up in sa_uf as: match key, opponent name, result text,
     * experience, and reward (starting at "0").
     */
    private void savMyWar(){
        String s_map = "";
        // Every entry gets a leading "@", and the substring(1) further down removes the first one.
        for(int i = 0; i < al_mp.size() ; i++){s_map += "@" + al_mp.get(i);}
        String[] sa_uf = {"","","","","0"};
        Firebase msg = new Firebase(MainActivity.S_FIREBASE + "CO_Msg");
        // Only player 1 posts the public notice, so each match is announced once.
        if(i_player == 1){
            // The match key is characters 2 to 9 (MMddHHmm) of the player's own time field, as
            // every match screen keys it; MaiSta lists it and opens the replay stored under it.
            sa_uf[0] = sa_inf[0].substring(2,10);
            sa_uf[1] = sa_inf[7];
            if(i_winner == 1){
                if(!b_off) msg.push().child("msg").setValue("【" + sa_inf[1] + "】" + getResources().getString(R.string.gwin) + "【" + sa_inf[7] + "】！");
                sa_uf[2] = getResources().getString(R.string.gw);
                MaiSta.sa_user[4] = Integer.toString(Integer.parseInt(MaiSta.sa_user[4]) + 1); // global win
                // A player-1 win pays out on the larger of the two values in sa_inf[3] and
                // sa_inf[9].
                if(Integer.parseInt(sa_inf[3]) > Integer.parseInt(sa_inf[9])) sa_uf[4] = getCpnPsn(Integer.parseInt(sa_inf[3]));
                else sa_uf[4] = getCpnPsn(Integer.parseInt(sa_inf[9]));
            }
            else if(i_winner == 2){
                if(!b_off) msg.push().child("msg").setValue("【" + sa_inf[7] + "】" + getResources().getString(R.string.gwin) + "【" + sa_inf[1] + "】！");
                sa_uf[2] = getResources().getString(R.string.gl);
                MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1); // global loses
            }
            else {
                if(!b_off) msg.push().child("msg").setValue("【" + sa_inf[1] + "】、【" + sa_inf[7] + "】" + getResources().getString(R.string.gpc) );
                sa_uf[2] = getResources().getString(R.string.gp);
            }
            sa_uf[3] = Integer.toString(i_exp);
        }
        else {
            sa_uf[0] = sa_inf[6].substring(2,10);
            sa_uf[1] = sa_inf[1];
            if(i_winner == 1){
                sa_uf[2] = getResources().getString(R.string.gl);
                MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1); // global loses
            }
            else if(i_winner == 2){
                sa_uf[2] = getResources().getString(R.string.gw);
                MaiSta.sa_user[4] = Integer.toString(Integer.parseInt(MaiSta.sa_user[4]) + 1); // global win
                if(i_player == 1) {
                    sa_uf[4] = getCpnPsn(Integer.parseInt(sa_inf[9]));
                }
                else {
                    sa_uf[4] = getCpnPsn(Integer.parseInt(sa_inf[3]));
                }
            }
            else sa_uf[2] = getResources().getString(R.string.gp);
            sa_uf[3] = Integer.toString(i_exp);
        }
        String s_mwr = sp_co.getString("Mwr","");
        // An "@" goes in only when the stored history already holds more than 10 characters, so
        // the first record is written with no separator.
        if(s_mwr.length() > 10) s_mwr += "@";

        sp_co.edit().putString("Mwr",s_mwr + FunSet.getUidStr(sa_uf)).commit(); // 對戰記錄。
        // The board log is stored under the match key, so only a match keyed in the same minute
        // replaces it.
        sp_co.edit().putString(sa_uf[0], s_map.substring(1)).commit();  // 地圖盤面
        MaiSta.sa_user[6] = Integer.toString(Integer.parseInt(MaiSta.sa_user[6]) + i_exp); // 經驗值自動加入。
        // The reward in sa_uf[4] is added to sa_user[3], and experience goes to sa_user[6].
        MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + Integer.parseInt(sa_uf[4]));
        sp_co.edit().putString(MainActivity.S_uid,FunSet.getUidStr(MaiSta.sa_user)).commit(); // 最後更改自訂資料。

        // Fwin is set, and b_fwin raised, only on a win against an id whose 6-character prefix
        // differs from the last one stored.
        if(sa_uf[2].equals(getResources().getString(R.string.gw)) && !sa_inf[0].substring(0,6).equals(sp_co.getString("Fwin",""))){
            sp_co.edit().putString("Fwin", sa_inf[0].substring(0,6)).commit();
            b_fwin = true;
        }
        rl_bas_msg.setVisibility(View.VISIBLE);
        txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>"
            +  getResources().getString(R.string.wol) + "：" + sa_uf[2] +  "<br/>"
            + getResources().getString(R.string.gex) + "：" + sa_uf[3] + "<br/>"
            + getResources().getString(R.string.grs) + "：" + sa_uf[4] ));
        // This -1 makes any later dcsTimWin call do nothing beyond stopping the music.
        i_winner = -1;
        b_time = false;
        b_twt = false;
        //恢復按鈕
        btn_bas_ht.setBackgroundResource(R.drawable.run0);
        btn_bas_ht.setText("");
    }

    /**
     * Settles a match that did not finish normally; if the win was already decided by count, it
     * leaves the settlement to setPsb.
     */
    private void dcsTimWin(){
        sound.setMusicSt(false);
        if(i_winner != -1){
            int t = 0;
            for(int i=0;i < ia_rst.length;i++){
                if(FunSet.isMyAmy(i,i_amy)){
                    if(ia_rst[i] == 4 || ia_rst[i] == 50) t++;
                }
            }
            // More than 15 own pieces in state 4 or 50 means the match was already decided, which
            // is the same test isEndR50 uses.
            if(t > 15){
                setPsb(true);
            }
            else{
                // With more than two board snapshots the match is scored as a loss whenever it is
                // this side's turn or the network is down, and as a win otherwise.
                if(al_mp.size() > 2){
                    //玩到途中無法連接，則自認失敗。
                    if(FunSet.isMyCmd(i_player,b_pl1) || !checkNetworkConnected() ) {
                        if(i_player == 1) i_winner = 2;
                        else i_winner = 1;
                    }
                    else i_winner = i_player;
                    // Marks the end as early so that no notice is posted.
                    b_off = true;
                    savMyWar();
                }
                else {      // 記錄太少：不計勝負。
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>"
                        + getResources().getString(R.string.wol) + "：" + getResources().getString(R.string.gp) + "<br/>"
                        + getResources().getString(R.string.gex) + "：0<br/>"
                        + getResources().getString(R.string.grs) + "：0"));
                    i_winner = -1;
                }
            }
        }
    }

    /**
     * Scores the board after each update, counting only the pieces in state 4 on each side.
     */
    private void dcsOveWin(){
        int t_me = 0;                    // total me
        int t_ai = 0;                    // total ai
        int t_cor = 0;
        int t_oft = 0;                   // other
        int t_mdl = 0;
        for(int i = 0; i < ia_rst.length ; i++) {
            if (FunSet.isMyAmy(i, i_amy)) {
                if (ia_rst[i] == 4) {
                    t_me++;
                }
            } else {
                if (ia_rst[i] == 4) {
                    t_ai++;
                    // Enemy slots are grouped by i % 16: 0 is worth 30, 1 to 4 are worth 10 each,
                    // and 9 to 10 are worth 15 each.
                    if (i % 16 == 0) {
                        t_cor++;
                    } else if (i % 16 == 1 || i % 16 == 2 || i % 16 == 3 || i % 16 == 4) {
                        t_oft++;
                    } else if (i % 16 == 9 || i % 16 == 10) {
                        t_mdl++;
                    }
                }
            }
            // The formula uses integer maths and runs on every pass, so the last pass uses the
            // full counts. For example, with values 10 and 20 and counts t_cor=1, t_oft=2:
            // 30*5/2=75, then 75*50/100=37.
            i_exp = (Integer.parseInt(sa_inf[3]) +
                    Integer.parseInt(sa_inf[9])) *
                    5 / 2 * (t_cor * 30 + t_oft * 10 + t_mdl * 15) / 100;
        }
        // Counts the calls in a row where neither side's count changed; reaching 50 is scored as a
        // draw.
        if(i_kd[0] == t_ai && i_kd[1] == t_me) i_nt++;
        else i_nt = 0;
        i_kd[0] = t_ai;
        i_kd[1] = t_me;
        if(i_kd[0] == 16 && i_kd[1] < 16) {
            i_winner = i_player;
            savMyWar();          // self win condition
        }
        else if(i_kd[0] < 16 && i_kd[1] == 16){
            // Gives the opponent's number: player 1 gives 2-0=2, and player 2 gives 2-1=1.
            i_winner = 2 - (i_player + 1) % 2;
            savMyWar();          // self lose condition
        }
        else if(i_nt > 49) {
            i_winner = 0;
            savMyWar();          // == condition
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Reports true when more than 15 own pieces are in state 4 or 50.
     */
    private boolean isEndR50(){
        int t = 0;
        for(int i=0;i < ia_rst.length;i++){
            if(FunSet.isMyAmy(i,i_amy)){
                if(ia_rst[i] == 4 || ia_rst[i] == 50) t++;
            }
        }
        return t > 15 ;
    }

    private void setMapInf(){       //存系統中 map 表格
        String s = "";
        for(int j=0;j < ia_rdm.length;j++){
            // Each slot is written as "rdm,rst,mst", with slots joined by "‡"; substring(1) then
            // drops the leading separator.
            s += "‡" + Integer.toString(ia_rdm[j]) + "," + Integer.toString(ia_rst[j]) + "," + Integer.toString(ia_mst[j]);
        }
        fb_bas_map.push().child("map").setValue(s.substring(1));

    }

    // 计时器: 每秒把剩余时间发给 mHandler.
    class CountToTen extends Thread{
        @Override
        public void run(){
            // Sends the current i_time and then decrements it, so a countdown of 31 sends 31, 30,
            // 29 and so on at one-second steps.
            super.run();
            try {
                while (b_time && thr == this) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("count", i_time--);
                    Message msg = new Message();
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs in three passes over shared state: cell backgrounds, then piece placement with the
     * report text, then follow-up actions for the local side's units, so changes made in the last
     * pass show up in the next call's report.
     */
    private void setChg(){
        String cm = "<big>"+getResources().getString(R.string.tis)+" "+Integer.toString((al_mp.size()+1)/2)+getResources().getString(R.string.ove)+" </big><br/>";
        String rm = "";
        // The loop bound is the 32-entry state array, so it assumes imva_map has at least that
        // many cells.
        for (int i = 0;i<ia_mst.length;i++){
            switch (ia_mst[i]){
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
                    // The highlight shows only to side 1 for state 11 and only to side 2 for state
                    // 13; the other side gets a clear background.
                    if (i_amy==1){
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    }else{
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    if (isOneEnd(i, 3, ia_m11)){
                        ia_mst[i] = 0;
                    }
                    break;
                case 12:
                    ia_mst[i] = 0;
                    imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    break;
                case 13:
                    if (i_amy==2){
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    }else{
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    if (isOneEnd(i, 3, ia_m11)){
                        ia_mst[i] = 0;
                    }
                    break;
            }

        }

        // Places every piece at its current cell before the result pass, so hiding or changing
        // images below acts on pieces already moved.
        for (int i = 0;i<ia_rdm.length;i++){
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
        }
        for (int i = 0;i<ia_rst.length;i++){
            // Codes 70–99 first call chgFac and then split into four bands. 70–75 reports the unit
            // by name and calls doOneA3e once ia_chg ends at 3. 76–87 reports the cell only, calls
            // doRst002 and calls doOneA3e at 5. 88–93 reports by name only. 94–99 reports the cell
            // and calls doRst002.
            if (ia_rst[i]>69 && ia_rst[i]<100){

                chgFac(i, ia_rst[i]);

                if (ia_rst[i]<76){
                    cm += getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                    if (isOneEnd(i, 3, ia_chg)){
                        doOneA3e(i);
                    }
                }else if(ia_rst[i]<88){
                    cm += getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                    doRst002(i);
                    if (isOneEnd(i, 5, ia_chg)){
                        doOneA3e(i);
                    }
                }else if(ia_rst[i]<94){
                    cm += getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                }else{
                    cm += getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                    doRst002(i);
                }

            }else {
                // Codes with no case, such as 3, 5–9 or 15, add nothing to the report and leave
                // the piece as it is.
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
                        cm += getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Hides the removed piece and adds its name to rm with a leading separator;
                    // the separator is stripped after the loop.
                    case 4:
                        imva_mbr[i].setVisibility(View.GONE);

                        rm += "、" + getUntNam(sa_mbr[i]);
                        break;
                    case 10:
                        cm += getResources().getString(R.string.o10) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                        break;
                    case 11:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setImageResource(R.drawable.opb);
                        cm += getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 12:
                        cm += getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 13:
                        cm += getResources().getString(R.string.o13) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 14:
                        cm += getResources().getString(R.string.o14) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                        break;
                    case 17:
                        cm += getResources().getString(R.string.o17) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 18:
                        cm += getResources().getString(R.string.o18) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 19:
                        cm += getResources().getString(R.string.o19) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 20:
                        cm += getResources().getString(R.string.o20) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 21:
                        cm += getResources().getString(R.string.o21) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 22:
                        imva_mbr[i].setVisibility(View.GONE);
                        cm += getResources().getString(R.string.o22) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 23:
                        cm += getResources().getString(R.string.o23) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 27:
                        cm += getResources().getString(R.string.o27) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 28:
                        cm += getResources().getString(R.string.o28) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 30:
                        cm += getResources().getString(R.string.o30) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 31:
                        cm += getResources().getString(R.string.o31) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 32:
                        cm += getResources().getString(R.string.o32) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 33:
                        cm += getResources().getString(R.string.o33) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 40:
                        cm += getResources().getString(R.string.o40) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 41:
                        cm += getResources().getString(R.string.o41) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 42:
                        cm += getResources().getString(R.string.o42) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 46:
                        cm += getResources().getString(R.string.o46) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 47:
                        cm += getResources().getString(R.string.o47) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 48:
                        cm += getResources().getString(R.string.o48) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 49:
                        cm += getResources().getString(R.string.o49) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Applies doRst050 each round and then doRst001 once isOneEnd for ia_omg
                    // reaches 3.
                    case 50:
                        doRst050(i);
                        if (isOneEnd(i, 3, ia_omg)) {
                            doRst001(i);
                        }
                        cm += getResources().getString(R.string.o50) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 51:
                        cm += getResources().getString(R.string.o51) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 52:
                        cm += getResources().getString(R.string.o52) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 53:
                        // The cell is tinted only when the unit belongs to the other side.
                        if (!FunSet.isMyAmy(i, i_amy)) {
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        }
                        cm += getResources().getString(R.string.o53) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 54:
                        if (!FunSet.isMyAmy(i, i_amy)) {
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        }
                        cm += getResources().getString(R.string.o54) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 55:
                        doOneCGd(false, i);
                        cm += getResources().getString(R.string.o55) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 56:
                        doOneCGd(true, i);
                        cm += getResources().getString(R.string.o56) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 57:
                        cm += getResources().getString(R.string.o57) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 60:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        cm += getResources().getString(R.string.o60) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 61:
                        cm += getResources().getString(R.string.o61) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 62:
                        cm += getResources().getString(R.string.o62) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 63:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        cm += getResources().getString(R.string.o63) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 64:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        cm += getResources().getString(R.string.o64) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Shows the piece through doOneB7Shw until isOneEnd for ia_BOne reaches 3,
                    // then calls doRst001.
                    case 65:
                        doOneB7Shw(i);
                        if (isOneEnd(i, 3, ia_BOne)) {
                            doRst001(i);
                        }
                        cm += getResources().getString(R.string.o65) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 68:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        cm += getResources().getString(R.string.o68) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 69:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        cm += getResources().getString(R.string.o69) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 100:
                        cm += getResources().getString(R.string.o100) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                }
            }
        }

        // substring(1) drops the first separator, so "、X、Y" becomes "X、Y" under the r04 heading;
        // an empty rm adds nothing.
        if (rm.length()>1) rm = "<br/><big>"+getResources().getString(R.string.r04)+"：："+"</big><br/>"+rm.substring(1);
        s_msg = cm + rm;

        // 我方部队的后续状态处理
        for (int i = 0;i<ia_rst.length;i++) {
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
                    // Drops to 1 first and returns to 33 only if at least one enemy is not removed
                    // (result not 4) and still has ia_hst above 0. The state therefore ends by
                    // itself once those counters run out.
                    case 33:
                        ia_rst[i] = 1;
                        // 显示仍被记录的敌方部队
                        for (int h=0;h<ia_hst.length;h++){
                            if (ia_hst[h]>0 && !FunSet.isMyAmy(h,i_amy) && ia_rst[h]!=4){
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
    /**
     * Returns 1-based coordinates for a cell; MaiSta.b_isbas swaps which of FunSet.ia_bj and ia_bi
     * is shown as x. For ia_bi = 2 and ia_bj = 4, true gives " ( x:5 , y:3 ) " and false gives " (
     * x:3 , y:5 ) ".
     */
    private String getPstInf(int id){
        if (MaiSta.b_isbas){
            return " ( x:"+Integer.toString(FunSet.ia_bj[id]+1)+" , y:"+Integer.toString(FunSet.ia_bi[id]+1)+" ) ";
        }else{
            return " ( x:"+Integer.toString(FunSet.ia_bi[id]+1)+" , y:"+Integer.toString(FunSet.ia_bj[id]+1)+" ) ";
        }
    }
    /**
     * Looks up the unit code among 14 codes and returns its name resource wrapped in a colored
     * bold tag, one color for lowercase codes (index below 7) and another for uppercase codes. An
     * unknown code keeps index 0.
     */
    private String getUntNam(String s_mbr){
        String[] sa_cod = {"a","b","c","d","e","f","g","A","B","C","D","E","F","G"};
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
                getResources().getString(R.string.b7)
        };
        int id = 0;
        for (int i=0;i<sa_cod.length;i++){
            if (s_mbr.equals( sa_cod[i] )) id= i;
        }

        if (id<7){
            return "<font color='#AAAAff'><b>" + sa_nam[id] + "</b></font>";
        }else
            return "<font color='#ffAAAA'><b>" + sa_nam[id] + "</b></font>";

    }

    /**
     * clrMap runs before the new state is written, so this cell's color is not undone by it; only
     * states 1 and 2 get a background here, and any other value is stored without a color.
     */
    private void setEndMst(int id, int i_mst){
        clrMap();
        ia_mst[id] = i_mst;
        switch (i_mst){
            case 1:
                imva_map[id].setBackgroundColor(Color.parseColor("#88888888"));
                break;
            case 2:
                imva_map[id].setBackgroundColor(Color.parseColor("#88FF8888"));
                break;
        }
    }

    /**
     * b_wt true closes the phase and false opens a new one. Nothing past the music call runs once
     * the countdown has sent its 0 (i_time -1); while 1 shows i_time is 0.
     */
    private void setPsb(boolean b_wt){
        Sound.setMusicSt(false);
        if (i_time> -1) {
            if (b_wt) {
                // A path needs at least two cells to be marked; with [5, 9, 13], cell 5 gets state
                // 3, cell 9 gets 4 and cell 13 gets 2.
                if (la_kim.size()>1){
                    ia_mst[la_kim.get(0)] = 3;
                    imva_map[la_kim.get(0)].setBackgroundColor(Color.parseColor("#888888FF"));
                    for (int i = 1;i<la_kim.size()-1;i++){
                        ia_mst[la_kim.get(i)] = 4;
                        imva_map[la_kim.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    }
                    ia_mst[la_kim.get(la_kim.size()-1)] = 2;
                    imva_map[la_kim.get(la_kim.size()-1)].setBackgroundColor(Color.parseColor("#88FF8888"));
                }

                am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_in);
                btn_bas_ht.setAnimation(am);
                am.startNow();
                if (i_amy==1) {
                    btn_bas_ht.setBackgroundResource(R.drawable.run2);
                }else {
                    btn_bas_ht.setBackgroundResource(R.drawable.run1);
                }

                for (int i = 0; i < imva_mbr.length; i++) {
                    imva_mbr[i].setEnabled(false);
                    ia_mpr[ia_rdm[i]] = i;
                }
                // Clearing the flag lets the running CountToTen exit after its next sleep, without
                // an interrupt.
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
                // The flag must be true before start, or the new thread's loop would exit at once;
                // i_time is reset so that each phase counts down from the chosen length.
                b_time = true;
                i_time = ia_time[i_tid];
                thr = new CountToTen();
                thr.start();
                for (int i = 0; i < imva_mbr.length; i++) {
                    imva_mbr[i].setEnabled(true);
                    ia_mpr[ia_rdm[i]] = i;
                    // Each open phase lowers every unit's counter by one, which is what ends state
                    // 33 visibility in setChg.
                    ia_hst[i]--;
                }
            }
            // 初始化当前执行操作的兵的ID.
            la_atk.clear();
            la_mov.clear();
            la_tem.clear();
            la_kim.clear();
            i_act = -1;
            i_oneDo = -1;
            i_atk = -1;
            // A tool still selected at the switch is treated as used: its count in column 1 drops
            // by one and the selection clears, before the table is saved below.
            if (i_tolDo>-1){
                ia_mtol[i_tolDo][1]--;
                i_tolDo = -1;
            }
            for (int t = 0;t<btna_tol.length;t++){
                btna_tol[t].setText("");
                btna_tol[t].setEnabled(false);
                btna_tol[t].setBackgroundResource(R.drawable.one_na);
            }
            sp_co.edit().putString(MainActivity.S_tol,FunSet.getTolStr(ia_mtol)).commit();
            // Redraws after all selections and lists are cleared, so the repaint and report
            // reflect the reset state.
            setChg();
        }
    }

    /**
     * Charges i_un uses to slot i_to first, then shows the button only if uses remain and the
     * slot's code is in ia_at. Example: count 2 with i_un 1 becomes 1 and shows "1"; count 1
     * becomes 0 and the button is disabled. The count is decremented even when the button ends up
     * disabled.
     */
    private Button setTolBg(Button btn, int i_to, int[] ia_at, int i_un) {
        ia_mtol[i_to][1] -= i_un;
        boolean b_cu = false;
        // The loop has no break; any single match is enough to set b_cu.
        for (int i = 0; i<ia_at.length; i++) {
            if (ia_at[i] == (ia_mtol[i_to][0])) {
                b_cu = true;
            }
        }
        if (ia_mtol[i_to][1] != 0 && b_cu) {
            btn.setBackgroundResource(FunSet.ia_tid[(ia_mtol[i_to][0])]);
            btn.setText(Integer.toString(ia_mtol[i_to][1]));
            btn.setEnabled(true);
        } else {
            btn.setBackgroundResource(R.drawable.one_na);
            btn.setEnabled(false);
        }
        return btn;
    }

    // moves the piece to its new map cell after a short delay
    private void setAmAct(final int id, int i_lct) {
        // The coordinates are computed now, so later changes to ia_rdm during the delay do not
        // change where the view goes.
        final int[] ia_lct = FunSet.getBmXY(i_lct, i_mw, i_mh);
        // The Handler is bound to the calling thread's Looper, so the layout change runs on that
        // thread 168 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FunSet.setLayout(imva_mbr[id], ia_lct);
            }
        }, 168);
    }

    // picks the piece background that belongs to the given state code
    private void chgFac(int id, int i_rst){
        // Groups state codes 70 to 99 by (code - 70) % 6 into six backgrounds; for example 83
        // gives 13 % 6 = 1, which selects ia_mbr[3]. Any other code leaves the background
        // unchanged.
        switch (i_rst){
            case 70:
            case 76:
            case 82:
            case 88:
            case 94:
                imva_mbr[id].setBackgroundResource(ia_mbr[1]);
                break;
            case 71:
            case 77:
            case 83:
            case 89:
            case 95:
                imva_mbr[id].setBackgroundResource(ia_mbr[3]);
                break;
            case 72:
            case 78:
            case 84:
            case 90:
            case 96:
                imva_mbr[id].setBackgroundResource(ia_mbr[12]);
                break;
            case 73:
            case 79:
            case 85:
            case 91:
            case 97:
                imva_mbr[id].setBackgroundResource(ia_mbr[17]);
                break;
            case 74:
            case 80:
            case 86:
            case 92:
            case 98:
                imva_mbr[id].setBackgroundResource(ia_mbr[20]);
                break;
            case 75:
            case 81:
            case 87:
            case 93:
            case 99:
                imva_mbr[id].setBackgroundResource(ia_mbr[30]);
                break;
        }
    }

    /**
     * Resets a piece to state 1 and restores its normal image and its own background.
     */
    private void doRst001(int id) {
        ia_rst[id] = 1;
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.opb);
        imva_mbr[id].setBackgroundResource(ia_mbr[id]);
    }

    /**
     * The owning side sees the piece at alpha 168 of 255; the other side has the view removed from
     * layout and its cell background cleared.
     */
    private void doRst002(int id){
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

    // starts the countdown on the first call, then counts down each command turn
    private boolean isOneEnd(int id, int I_cnt, int[] ia) {
        boolean b_end = false;
        if (FunSet.isMyCmd(i_player, b_pl1)) {
            if (ia[id] < 0)
                ia[id] = I_cnt;
            else {
                if (ia[id] == 0)
                    b_end = true;
                ia[id]--;
            }
        }
        return b_end;
    }

    /**
     * Changes only the visual; ia_rst is left as the caller set it.
     */
    private void doRst050(int id){
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.c3);
        imva_mbr[id].setAlpha(168);
    }

    /**
     * Removes a piece: state 4 for both the piece and its cell, the view hidden, and the cell
     * colored.
     */
    private void doRst004(int id) {
        ia_rst[id] = 4;
        ia_mst[ia_rdm[id]] = 4;
        imva_mbr[id].setVisibility(View.GONE);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#88FF88FF"));
    }

    /**
     * clrMap runs first, so only this result's cells stay colored. Each listed cell's occupant is
     * removed, then the center cell i_pst is overwritten to state 2. Every listed cell must map
     * through ia_mpr to a valid piece index.
     */
    private void doAllDie(int i_pst, ArrayList<Integer> al_mj) {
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
     * The checks run in a fixed priority: the target's state 20 or 21, then the actor's state 22
     * or 33, then the pending i_oneDo code, then the default attack. A target in state 20 is
     * resolved by doAllDie whatever action is pending.
     */
    private void setActFin(int id, boolean b_win) {
        if (ia_rst[id] == 20) {
            ArrayList<Integer> la_atk = new ArrayList<>();
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id], la_atk);
        }
        else if (ia_rst[id] == 21) {
            ArrayList<Integer> la_atk;
            // Uses the neighbor cells from FunSet.get4Gra plus both pieces' cells, filtered
            // against ia_mst by FunSet.isNoM12 before removal.
            la_atk = FunSet.get4Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id], FunSet.isNoM12(la_atk, ia_mst));
        }
        else if (ia_rst[i_act] == 22) {
            ArrayList<Integer> la_atk;
            la_atk = FunSet.get8Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id], FunSet.isNoM12(la_atk, ia_mst));
            // Written back after doAllDie, because that call sets every listed occupant to 4,
            // including the actor if its cell passed the filter; setReRst later turns state 22
            // into 4.
            ia_rst[i_act] = 22;
            ia_mst[ia_rdm[i_act]] = 3;
        }
        else if (ia_rst[i_act] == 33) {
            // With the actor in state 33, codes 30 and 4 only set a value in ia_hst and resolve no
            // attack.
            if (i_oneDo == 30){
                ia_hst[id] = 5;
            }
            else if (i_oneDo == 4){
                ia_hst[id] = 3;
            }
            else {
                doAtkWin(i_act, id, b_win);
            }
        }
        else if (i_oneDo == 8) {
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act = id;
            doOneWay(true, i_act);

            for (int j = 0; j < la_mov.size(); j++) {
                imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                imva_map[la_mov.get(j)].setEnabled(true);
            }
        } else if (i_oneDo == 54) {
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act = id;

            // Only cells from get3Ste whose occupant is in state 4 are offered.
            la_mov = FunSet.get3Ste(ia_rdm[i_act]);
            for (int j = 0; j < la_mov.size(); j++) {
                if (ia_rst[ia_mpr[la_mov.get(j)]] == 4) {
                    imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                    imva_map[la_mov.get(j)].setEnabled(true);
                }
            }
        }else if (i_oneDo == 86){
            doOneD7Atk(id, b_win);
        }
        else if (i_oneDo == 14 || i_oneDo == 66) {
            // Codes 14 and 66 mark the target with state 50; code 66 also marks each neighbor the
            // actor can attack, as long as that neighbor's state is not 0.
            ia_rst[id] = 50;
            if (i_oneDo == 66) {
                la_tem = FunSet.get4Gra(ia_rdm[id]);
                for (int i = 0; i < la_tem.size(); i++) {
                    if (FunSet.isCanAtk(i_act, ia_mpr[la_tem.get(i)], true, true, sa_mbr, ia_rst, ia_rdm, ia_mst)) {
                        if (ia_rst[ia_mpr[la_tem.get(i)]] != 0) {
                            ia_rst[ia_mpr[la_tem.get(i)]] = 50;
                        }
                    }
                }
            }
            setEndMst(ia_rdm[i_act],3);
        } else if (i_oneDo == 88){
            // Code 88 returns the target to state 0, makes it visible and clears its b_one flag.
            ia_rst[id] = 0;
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c0);
            b_one[id] = false;
        }else if(i_oneDo == 98){
            // Code 98 removes the target and colors the actor's cell.
            imva_mbr[id].setVisibility(View.GONE);
            ia_rst[id] = 4;
            setEndMst(ia_rdm[id],4);
            imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
        }
        else {
            // A target cell in state 11 always leads to mutual removal; state 13 does too, unless
            // the actor is in state 65.
            if (ia_mst[ia_rdm[id]] != 11 && (ia_mst[ia_rdm[id]] != 13 || ia_rst[i_act] == 65)) {
                if (i_oneDo == 42){
                    // Passes the cell offset between target and actor; for example, target cell 12
                    // and actor cell 8 give 4.
                    doOneD3k(ia_rdm[id] - ia_rdm[i_act]);
                }
                else if (i_oneDo == 72){
                    doOneD3k(ia_rdm[id] - ia_rdm[i_act]);
                }
                else if (ia_rst[i_act] == 64) {
                    // With the actor in state 64, pieces 0 and 16 (the first of each half of
                    // imva_mbr) cause mutual removal instead of a normal attack.
                    if (id == 0 || id == 16){
                        ArrayList<Integer> la_atk = new ArrayList<>();
                        la_atk.add(ia_rdm[id]);
                        la_atk.add(ia_rdm[i_act]);
                        doAllDie(ia_rdm[id], la_atk);
                    } else {
                        doAtkWin(i_act, id, b_win);
                    }
                } else {
                    // Codes 26 and 62 stamp the actor with state 46 or 47 before the attack;
                    // setReRst later resets both to 1.
                    if (i_oneDo == 26) {
                        ia_rst[i_act] = 46;
                    }
                    else if (i_oneDo == 62) {
                        ia_rst[i_act] = 47;
                    }
                    doAtkWin(i_act, id, b_win);
                }
            }
            else {
                ArrayList<Integer> la_atk = new ArrayList<>();
                la_atk.add(ia_rdm[id]);
                la_atk.add(ia_rdm[i_act]);
                doAllDie(ia_rdm[id], la_atk);
            }
        }
    }

    /**
     * If either piece's state is above 69, the b_win passed in is replaced: the target is reset
     * through doRst001, and the attack wins only if the target's letter appears in getSaWin of the
     * actor's letter. On a win the pieces swap cells and the target is removed; on a loss the
     * actor is removed. The surviving piece's cell is then marked state 2.
     */
    private void doAtkWin(int i_ac, int id, boolean b_win) {
        if (ia_rst[id] > 69 || ia_rst[i_ac] > 69) {
            b_win = false;
            doRst001(id);
            String[] sa = FunSet.getSaWin(sa_mbr[i_ac]);
            for (int i = 0; i < sa.length; i++) {
                if (sa[i].equals(sa_mbr[id])) b_win = true;
            }
        }

        // These actor states revert to 1 before the move, so they do not carry past the attack.
        if (ia_rst[i_ac] == 2 || ia_rst[i_ac] == 10 || ia_rst[i_ac] == 13 || ia_rst[i_ac] == 60 ||
                ia_rst[i_ac] == 55 || ia_rst[i_ac] == 56) {
            doRst001(i_ac);
        }

        if (b_win) {
            FunSet.doChgRdm(i_ac, id, ia_rdm);
            // States 31 and 32 move the view at once; every other state uses the 168 ms delay in
            // setAmAct.
            if (ia_rst[i_ac] != 31 && ia_rst[i_ac] != 32)
                setAmAct(i_ac, ia_rdm[i_ac]);
            else
                FunSet.setLayout(imva_mbr[i_ac], FunSet.getBmXY(ia_rdm[i_ac], i_mw, i_mh));

            ia_rst[id] = 4;
            imva_mbr[id].setVisibility(View.GONE);
            la_kim.add(ia_rdm[i_ac]);
        } else {
            ia_rst[i_ac] = 4;
            imva_mbr[i_ac].setVisibility(View.GONE);
            la_kim.add(ia_rdm[id]);
        }
        setEndMst(la_kim.get(la_kim.size() - 1),2);
    }

    /**
     * Cell states of 10 and above survive this clear, so marks set that way persist across
     * resolutions.
     */
    private void clrMap() {
        for (int j = 0; j < ia_mst.length; j++) {
            if (ia_mst[j] < 10) {
                ia_mst[j] = 0;
                imva_map[j].setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * Resets every listed temporary state to 1 and turns 22 into 4; any other code is kept. A
     * value reset to 1 cannot match again, because 1 is not in the list.
     */
    private void setReRst() {
        int[] ia_one = {17, 18, 19, 23, 27, 28, 30, 31, 32, 40, 41, 42, 46, 47, 48, 49, 51, 52, 53, 54, 57, 61, 62, 68, 69, 100};

        for (int i = 0; i < ia_rst.length; i++) {
            for (int j = 0; j < ia_one.length; j++) {
                if (ia_rst[i] == ia_one[j])
                    ia_rst[i] = 1;
            }

            if (ia_rst[i] == 22) {
                ia_rst[i] = 4;
            }
        }
    }

    /**
     * Maps a tool code to an action code. Some tools charge one use at once through setTolBg;
     * others only store i_tolDo so the use can be charged later. An unlisted i_tol does nothing.
     */
    private void swhTol(int i_tol, int i_ac, int id) {
        switch (i_tol) {
            case 0:
                swhOne(1, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                break;
            case 1:
                swhOne(2, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                break;
            case 2:
                swhOne(10, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                // Written after doOneG2 runs, so it overrides any state that handler set on the
                // actor.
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
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                break;
            case 7:
                swhOne(14, i_ac);
                i_tolDo = id;
                break;
            case 8:
                swhOne(32, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                break;
            case 9:
                swhOne(33, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                break;
            case 10:
                swhOne(52, i_ac);
                i_tolDo = id;
                break;
            case 11:
                swhOne(68, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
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
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                break;
            case 15:
                swhOne(56, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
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
        }
    }

    /**
     * i_oneDo is set before dispatch, so a handler such as doOneTol0 can clear it again; codes
     * with no case still leave i_oneDo set.
     */
    private void swhOne(int i_one, int i_ac) {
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

    // general cancel / action finish
    private void doActCnl() {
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

    private void doOneTol0() {
        rl_bas_msg.setVisibility(View.VISIBLE);
        txv_bas_msg.setText(Html.fromHtml("<h3>" + sa_tol[0].substring(0, 4) + "</h3>" + s_msg));

        // Cleared because this tool only shows a message and needs no target.
        i_oneDo = -1;
        sound.playSound(R.raw.m0);
    }

    /**
     * Puts the actor in state 17, which setReRst later resets, and marks the cells already in
     * la_mov with cell state 1.
     */
    private void doOneTol9() {
        ia_rst[i_act] = 17;
        for (int i = 0; i < la_mov.size(); i++) {
            ia_mst[la_mov.get(i)] = 1;
            imva_map[la_mov.get(i)].setBackgroundColor(Color.parseColor("#88CCFF88"));
        }
    }

    // locks the board and shows the step counter panel
    private void doOne101() {
        clrMap();
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        rl_gam_100.setVisibility(View.VISIBLE);
        i_stp = (al_mp.size() + 1) / 2;
        txv_100_tim.setText(Integer.toString(i_stp));
    }

    private void doOneA1(){
        // Codes 70 to 75 move up by 6, which keeps the same chgFac background (72 becomes 78, and
        // both select ia_mbr[12]); any other code becomes 60.
        if (ia_rst[i_act] > 69 && ia_rst[i_act] < 76){
            ia_rst[i_act] += 6;
        }
        else {
            ia_rst[i_act] = 60;
        }

        imva_mbr[i_act].setAlpha(168);
        ia_hid[i_act] = 5;
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * Puts the actor in state 68 and enables only this side's pieces whose ia_omg entry is not
     * negative.
     */
    private void doOneA2(){
        ia_rst[i_act] = 68;
        setOneMap("#8888FF88", i_act);

        for (int i = 0; i < ia_omg.length; i++){
            if (ia_omg[i] > -1){
                if (FunSet.isMyAmy(i, i_amy)) {
                    imva_mbr[i].setEnabled(true);
                    imva_map[ia_rdm[i]]
                            .setBackgroundColor(Color.parseColor("#888888FF"));
                }
            }
        }

    }
    /**
     * Tapping the actor again cancels everything. Otherwise the target's cell is added to the
     * caller's list, and every listed occupant that has a non-negative ia_omg and is not removed
     * is reset to state 1, with ia_omg set to -1 and cell state 3, before setPsb(true).
     */
    private void doOneA25(ArrayList<Integer> al, int id){
        if (id == i_act){
            doActCnl();
            i_oneDo = -1;
        }
        else {
            al.add(ia_rdm[id]);
            for (int i = 0; i < al.size(); i++){
                if (ia_omg[ia_mpr[al.get(i)]] > -1 && ia_rst[ia_mpr[al.get(i)]] != 4){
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
     * Reverses a change made through doOneA3 and doOneA36. Example: 60 becomes 76 in doOneA3,
     * choosing id 3 on side 1 adds 1 to give 77, and since 77 lies in 76–81 this method restores
     * 60.
     */
    private void doOneA3e(int i_ac) {//点击自己换子显示
        if (ia_rst[i_ac] >= 76 && ia_rst[i_ac] < 82) {
            ia_rst[i_ac] = 60;
        } else if (ia_rst[i_ac] >= 82 && ia_rst[i_ac] < 88) {
            ia_rst[i_ac] = 2;
        } else {
            ia_rst[i_ac] = 1;
        }
        // -1 clears the counter that doOneA6 sets to 5.
        ia_chg[i_ac] = -1;
        imva_mbr[i_ac].setBackgroundResource(ia_mbr[i_ac]);
    }

    /**
     * Saves the old code as the base of a range: 60 becomes 76, 2 becomes 82, anything else
     * becomes 70. doOneA36 then adds 0–5, which keeps the code inside that six-wide range.
     */
    private void doOneA3(int i_ac) {//点击敌方换子显示
        if (ia_rst[i_ac] == 60) {
            ia_rst[i_ac] = 76;
        } else if (ia_rst[i_ac] == 2) {
            ia_rst[i_ac] = 82;
        } else {
            ia_rst[i_ac] = 70;
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
        rl_bas_chg.setVisibility(View.VISIBLE);
        // For piece 16 only, the choice images switch to the second side's drawables; every other
        // piece keeps the images already shown.
        if (i_ac == 16) {
            imv_bas_a2.setImageResource(ia_cf[1][0]);
            imv_bas_a3.setImageResource(ia_cf[1][1]);
            imv_bas_a7.setImageResource(ia_cf[1][2]);
        }
    }

    /**
     * Works on i_act, not on an argument, so i_act must name the piece marked by doOneA3 or
     * doOneA6. Side 1 adds 0, 1 or 2 for ids 2, 3 and any other; the other side adds 3, 4 or 5.
     * Example: base 88 on the other side with id 3 gives 92.
     */
    private void doOneA36(int id) {//换子实行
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

    /**
     * Moves a changed code into the matching hidden range. 70–75 shifts by 12 into 82–87, 88–93
     * shifts by 6 into 94–99, and anything else resets to 2.
     */
    private void doOneA4() {//隐身显示
        if (ia_rst[i_act] >= 70 && ia_rst[i_act] < 76) {
            ia_rst[i_act] += 12;
        } else if (ia_rst[i_act] >= 88 && ia_rst[i_act] < 94) {
            ia_rst[i_act] += 6;
        } else {
            ia_rst[i_act] = 2;
        }
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        // The int setAlpha uses a 0–255 scale, so 168 draws the piece about two-thirds opaque.
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * Enables every piece with a non-negative ia_omg entry on the side that FunSet.isMyAmy matches
     * for i_amy.
     */
    private void doOneA5() {
        ia_rst[i_act] = 69;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < ia_omg.length; i++) {
            if (ia_omg[i] > -1 && FunSet.isMyAmy(i, i_amy)) {
                imva_mbr[i].setEnabled(true);
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
            }
        }
    }

    /**
     * Like doOneA3, but the bases are 94 (from code 2) and 88 (from anything else), and ia_chg is
     * set to 5.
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
        if (i_ac == 16) {
            imv_bas_a2.setImageResource(ia_cf[1][0]);
            imv_bas_a3.setImageResource(ia_cf[1][1]);
            imv_bas_a7.setImageResource(ia_cf[1][2]);
        }
    }

    /**
     * Offers every visible, non-hidden, live piece in attack reach except pieces 0 and 16, which
     * are never enabled here.
     */
    private void doOneA7() {
        ia_rst[i_act] = 100;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (isDoAtk(i_act, i, true, true)) {
                if (ia_rst[i] != 0 && !FunSet.isHid(ia_rst[i])) {
                    if (i != 0 && i != 16) {
                        imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        imva_mbr[i].setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Adds a visibility test to FunSet.isCanAtk, so a piece that doOneD7Atk has set to GONE can
     * never be a target, whatever its state.
     */
    private boolean isDoAtk(int i_ac, int i_tr, boolean b_all, boolean b_eat) {
        return FunSet.isCanAtk(i_ac, i_tr, b_all, b_eat, sa_mbr, ia_rst, ia_rdm, ia_mst)
                && imva_mbr[i_tr].getVisibility() == View.VISIBLE;
    }

    private void doOneB1(int i_ac) {
        ia_rst[i_ac] = 60;
        imva_mbr[i_ac].setImageResource(R.drawable.c2);
        imva_mbr[i_ac].setAlpha(168);
        ia_hid[i_ac] = 5;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * Starts from the 4-neighbour squares of the side's piece 0 or 16, and only while that piece's
     * code is neither 0 nor 4. Of those squares, only the ones whose occupant is at code 4 are
     * tinted yellow and enabled.
     */
    private void doOneB2() {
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

    /**
     * Does not fill la_atk itself. It enables the pieces on whatever squares la_atk held from its
     * last assignment.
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

    private void doOneB4() {
        ia_rst[i_act] = 2;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * Scans every square whose occupant is at code 4 and offers it when a live friendly piece
     * other than i_act stands next to it.
     */
    private void doOneB5() {
        ia_rst[i_act] = 62;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (ia_rst[ia_mpr[i]] == 4) {
                for (int j = 0; j < FunSet.ia_4G.length; j++) {
                    int i_mgr = i + FunSet.ia_4G[j];
                    // Bounds and wrap check. For i=7 and i_mgr=8, the columns 7%8=7 and 8%8=0
                    // differ by 7 and the indexes differ by 1, so the pair is rejected even though
                    // 8 is on the board.
                    if (i_mgr > -1 && i_mgr < 32 && (Math.abs((i) % 8 - i_mgr % 8) == 1 || Math.abs(i - i_mgr) == 8)) {
                        int i_tgr = ia_mpr[i_mgr];
                        if (FunSet.isMyAmy(i_tgr, i_amy) && ia_rst[i_tgr] != 4 && ia_rst[i_tgr] != 0) {
                            if (i_tgr != i_act) {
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
     * Checks the four neighbours of the acting square (FunSet.get4Gra) and enables the pieces that
     * can be attacked there.
     */
    private void doOneB6() {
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

    private void doOneB7Shw(int i_ac) {
        ia_rst[i_ac] = 65;
        imva_mbr[i_ac].setImageResource(R.drawable.c5);
        imva_mbr[i_ac].setAlpha(168);
    }

    /**
     * Within the two-step list, an attackable square enables its piece view, while a square whose
     * occupant is at code 4 enables the square view. This lets the next tap distinguish an attack
     * from a move.
     */
    private void doOneB7(int i_ac) {
        i_act = i_ac;  //为第二次操作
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

    /**
     * Shares its marking logic with doOneC4; only the state code differs (51 versus 52).
     */
    private void doOneC1() {
        ia_rst[i_act] = 51;
        dotOneC_1_4();
    }

    private void dotOneC_1_4() {
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (isDoAtk(i_act, i, true, true)) {
                if (ia_rst[i] != 0 && !FunSet.isHid(ia_rst[i])) {
                    imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                    imva_mbr[i].setEnabled(true);
                }
            }
        }
    }

    /**
     * Marks only the acting piece's own square, with 11 or 13 depending on i_amy.
     */
    private void doOneC2() {
        ia_rst[i_act] = 53;
        if (i_amy == 1) {
            ia_mst[ia_rdm[i_act]] = 11;
        } else {
            ia_mst[ia_rdm[i_act]] = 13;
        }
        setOneMap("#AAFFAA44", i_act);
        setPsb(true);
    }

    /**
     * Writes mark 12 on the 8-neighbour squares or the 4-neighbour squares, then sets the own
     * square back to 0 and makes its tint transparent.
     */
    private void doOneCGd(boolean b_8g, int i_ac) {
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
        ia_rst[i_act] = 55;
        setOneMap("#888888FF", i_act);
        doOneCGd(false, i_act);
        setPsb(true);
    }

    private void doOneC4() {
        ia_rst[i_act] = 52;
        dotOneC_1_4();
    }

    /**
     * Appends the own square to the neighbour list so that the loop always marks it as well.
     */
    private void doOneC5() {
        ia_rst[i_act] = 54;
        setOneMap("#AAFFAA44", i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        la_tem.add(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            // Because && binds tighter than ||, this reads as "an occupant at code 4 on a square
            // not yet marked 11, 12 or 13" or "the acting piece's own square".
            if (ia_rst[ia_mpr[la_tem.get(i)]] == 4 && ia_mst[la_tem.get(i)] != 11 && ia_mst[la_tem.get(i)] != 13 && ia_mst[la_tem.get(i)] != 12 || la_tem.get(i) == ia_rdm[i_act]) {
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
        ia_rst[i_act] = 56;
        setOneMap("#888888FF", i_act);
        doOneCGd(true, i_act);
        setPsb(true);
    }

    /**
     * Brings back own-side pieces at code 4, except pieces 0 and 16 and pieces standing on squares
     * marked 11 or 13, making them visible and tappable with image c4 at alpha 144.
     */
    private void doOneC7() {
        ia_rst[i_act] = 57;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (FunSet.isMyAmy(i, i_amy) && ia_rst[i] == 4 && i != 0 && i != 16) {
                if (ia_mst[ia_rdm[i]] != 11 && ia_mst[ia_rdm[i]] != 13) {
                    imva_mbr[i].setVisibility(View.VISIBLE);
                    imva_mbr[i].setImageResource(R.drawable.c4);
                    imva_mbr[i].setAlpha(144);
                    imva_mbr[i].setEnabled(true);
                }
            }
        }
    }

    private void doOneD1() {
        doOneDSen();
        ia_rst[i_act] = 48;
    }

    /**
     * Shared by doOneD1 and doOneD4. It enables friendly 4-neighbours whose code is neither 0 nor
     * 4.
     */
    private void doOneDSen() {
        setOneMap("#8888FF88", i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            if (FunSet.isMyAmy(ia_mpr[la_tem.get(i)], i_amy) && ia_rst[ia_mpr[la_tem.get(i)]] != 0 && ia_rst[ia_mpr[la_tem.get(i)]] != 4) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }
        }
    }

    /**
     * A square qualifies when its piece's letter is in FunSet.getSaWin's list for the actor, or
     * when the piece's code is 0. The inner loop repeats the same tinting once for each letter in
     * that list.
     */
    private void doOneD2() {
        Dd d = new Dd();
        la_tem = d.getD5p(ia_rdm[i_act], ia_rst, ia_mpr);
        setOneMap("#8888FF88", i_act);
        String[] sa = FunSet.getSaWin(sa_mbr[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            for (int j = 0; j < sa.length; j++) {
                if (sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa[j]) || ia_rst[ia_mpr[la_tem.get(i)]] == 0) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
            }
        }
    }

    /**
     * Unlike doOneB3, it refills la_atk here with the neighbours this piece may strike.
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
     * Looks up the single square at offset i_cap from the actor. A code-4 occupant ends the inner
     * scan. A friendly piece, or a square marked 12, gets doRst001 and stops everything. If the
     * actor beats the occupant, the attack wins; otherwise it loses.
     */
    private void doOneD3k(int i_cap) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < la_tem.size(); j++) {
                if ((la_tem.get(j)) == ia_rdm[i_act] + i_cap) {
                    if (ia_rst[ia_mpr[la_tem.get(j)]] == 4) {
                        break;
                    } else if (FunSet.isMyAmy(ia_mpr[la_tem.get(j)], i_amy) || ia_mst[la_tem.get(j)] == 12) {
                        doRst001(ia_mpr[la_tem.get(j)]);
                        // Setting i to 5 fails i < 3 after the increment, so the outer loop ends
                        // as well as the inner one.
                        i = 5;
                        break;
                    } else if (FunSet.isCanWin(sa_mbr[i_act], sa_mbr[ia_mpr[la_tem.get(j)]])) {
                        doAtkWin(i_act, ia_mpr[la_tem.get(j)], true);
                        break;
                    } else {
                        doAtkWin(i_act, ia_mpr[la_tem.get(j)], false);
                        doRst001(ia_mpr[la_tem.get(j)]);
                        // This branch has no break, so the inner scan keeps going after the outer
                        // loop has been told to stop.
                        i = 5;
                    }
                }
            }
        }
    }

    private void doOneD4() {
        doOneDSen();
        ia_rst[i_act] = 49;
    }

    private void doOneD5() {
        Dd d = new Dd();
        la_tem = d.getD5h(ia_rdm[i_act], ia_rst, ia_mpr);
        setOneMap("#8888FF88", i_act);
        String[] sa = FunSet.getSaWin(sa_mbr[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            for (int j = 0; j < sa.length; j++) {
                if (sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa[j]) || ia_rst[ia_mpr[la_tem.get(i)]] == 0) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
            }
        }
    }

    /**
     * Refills la_atk with the 8 neighbours, so a later doOneB3 sees these squares.
     * Attack is tested with b_all false.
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
            if (isDoAtk(i_act, ia_mpr[la_atk.get(k)], false, true)) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }
        }
    }

    /**
     * Tints every listed square blue first, then turns the attackable ones red; both isDoAtk flags
     * are false.
     */
    private void doOneD7() {
        ia_rst[i_act] = 42;
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getDAll(ia_rdm[i_act]);
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            if (isDoAtk(i_act, ia_mpr[la_tem.get(i)], false, false)) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }
        }
    }

    /**
     * Resolves every piece on the squares listed between the target id and the actor before the
     * main attack. Each piece the actor's letter beats is set to code 4, hidden and added to
     * la_kim; each other piece gets doRst001.
     */
    private void doOneD7Atk(int id, boolean b_win) {
        Dd d = new Dd();
        la_atk = d.getD7Atk(ia_rdm[id], ia_rdm[i_act]);
        for (int j = 0; j < la_atk.size(); j++) {
            if (ia_rst[ia_mpr[la_atk.get(j)]] != 4) {
                if (FunSet.isCanWin(sa_mbr[i_act], sa_mbr[ia_mpr[la_atk.get(j)]])) {
                    imva_map[la_atk.get(j)].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    ia_rst[ia_mpr[la_atk.get(j)]] = 4;
                    // GONE removes the piece from all later isDoAtk checks.
                    imva_mbr[ia_mpr[la_atk.get(j)]].setVisibility(View.GONE);
                    la_kim.add(la_atk.get(j));
                } else {
                    doRst001(ia_mpr[la_atk.get(j)]);
                }
            }
        }
        doAtkWin(i_act, id, b_win);
    }

    /**
     * Reads la_mov after doOneWay(false, i_act) and offers each square in it as a move target.
     */
    private void doOneE2() {
        ia_rst[i_act] = 30;
        setOneMap("#8888FF88", i_act);
        doOneWay(false, i_act);
        for (int j = 0; j < la_mov.size(); j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }

	/**
	 * Takes the cells within three steps (or two) of the piece and splits them into open cells and
	 * blocked cells. It passes both lists, with the centre cell, to an Ee search and stores the
	 * result in la_mov as a side effect. It returns the blocked list, which setEOne scans for
	 * targets.
	 */
	private ArrayList<Integer> doOneWay(boolean b_st3, int i_ac) {
		// 道路
		ArrayList<Integer> la_arn = new ArrayList<Integer>();// 四个或八个方向
		ArrayList<Integer> la_pst = new ArrayList<Integer>();// 单种地形
		ArrayList<Integer> la_bld = new ArrayList<Integer>();// 所有不能走地形
		if (b_st3) {
			la_arn = FunSet.get3Ste(ia_rdm[i_ac]);
		} else {
			la_arn = FunSet.get2Ste(ia_rdm[i_ac]);
		}
		Ee e = new Ee();
		for (int i = 0; i < la_arn.size(); i++) {
			// ia_mpr turns the cell into its occupant, so the test reads the state of whatever
			// piece sits there; state 4 counts the cell as open.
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

	// ----涂上地图并判定可攻击
	// - 设置路后可攻击
	private void setAtk() {
		setOneMap("#8888FF88", i_act);
		// Integer.parseInt throws NumberFormatException if sa_user[2] is not a number; doFinish
		// parses the same entry.
		ac = new Action(i_act, Integer.parseInt(MaiSta.sa_user[2]),
				sa_mbr, ia_rst, ia_rdm, ia_mst,
				ia_mpr);
		la_mov = ac.getMov();
		la_atk = ac.getAtk();
		for (int k = 0; k < la_atk.size(); k++) {// 可攻击模式
			imva_map[la_atk.get(k)].setBackgroundColor(Color
					.parseColor("#88FF8888"));
			// la_atk holds cells, so ia_mpr picks the occupying piece whose view becomes tappable.
			imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
		}
	}

	// - 野兽主动攻击
	private void doOneE3() {
		// The state is written before setAtk so the Action built there sees it.
		ia_rst[i_act] = 31;
		i_atk = 1;
		la_kim.add(ia_rdm[i_act]);
		setAtk();
	}

	// 在la_tem范围内标出可远程攻击的敌人
	private void doOneEeye() {
		setOneMap("#8888FF88", i_act);
		for (int k = 0; k < la_tem.size(); k++) {
			if (FunSet.isCanAtk(i_act, ia_mpr[la_tem.get(k)], true,
					false, sa_mbr, ia_rst, ia_rdm,
					ia_mst)
					&& (ia_rst[ia_mpr[la_tem.get(k)]] != 0)
					&& (imva_mbr[ia_mpr[la_tem.get(k)]].getVisibility() == View.VISIBLE)) {// 可攻击模式
				imva_map[la_tem.get(k)].setBackgroundColor(Color
						.parseColor("#888888FF"));
				imva_mbr[ia_mpr[la_tem.get(k)]].setEnabled(true);
			}
		}
	}

	private void doOneE1() {
		// 攻击距离2格内
		ia_rst[i_act] = 33;
		la_tem.clear();
		// The list from FunSet replaces la_tem: two-step range here, three-step range in doOneE4.
		la_tem = FunSet.get2Ste(ia_rdm[i_act]);
		doOneEeye();
	}

	private void doOneE4() {
		// 攻击距离3格内
		ia_rst[i_act] = 33;
		la_tem.clear();
		la_tem = FunSet.get3Ste(ia_rdm[i_act]);
		doOneEeye();
	}

	// - 灵鸟图腾非行
	private void doOneE5() {
		// 三格内可走位置
		ia_rst[i_act] = 30;
		// Paints the three-step reachable cells and enables them so a tap can choose a
		// destination.
		setOneMap("#8888FF88", i_act);
		doOneWay(true, i_act);
		for (int j = 0; j < la_mov.size(); j++) {
			imva_map[la_mov.get(j)].setBackgroundColor(Color
					.parseColor("#88FFFF88"));
			imva_map[la_mov.get(j)].setEnabled(true);
		}
	}

	// - 天魔图腾非行
	private void doOneE6() {
		ia_rst[i_act] = 31;
		i_atk = 2;
		la_kim.add(ia_rdm[i_act]);
		setAtk();
	}

	/**
	 * Clears the map, paints the piece's cell and disables all 32 piece and cell views, leaving
	 * only that piece enabled. Callers enable their targets afterwards; enabling them earlier
	 * would be undone here.
	 */
	private void setOneMap(String s_color, int i_ac) {// 设置地图和互动范围（主）
		clrMap();
		imva_map[ia_rdm[i_ac]].setBackgroundColor(Color
				.parseColor(s_color));
		for (int o = 0; o < 32; o++) {
			imva_mbr[o].setEnabled(false);
			imva_map[o].setEnabled(false);
		}
		imva_mbr[i_ac].setEnabled(true);
	}

	/**
	 * Limits attacks to blocked cells next to the start cell or to a reachable cell. A difference
	 * of 1 or 8 in cell number means side by side or one row apart. For example, an actor on cell
	 * 10 qualifies a blocked cell 18 through i_nbr = 8, provided isCanAtk agrees.
	 */
	private void setEOne() {// 移动
		// 攻击1格内直走
		ArrayList<Integer> la_bld = new ArrayList<Integer>();
		la_bld = doOneWay(true, i_act);
		// Adding the start cell lets targets next to where the piece stands be found through i_cap
		// too.
		la_mov.add(ia_rdm[i_act]);

		la_atk.clear();// 优化攻击位置区间（1格直线上）

		for (int i = 0; i < la_bld.size(); i++) {
			for (int j = 0; j < la_mov.size(); j++) {// 单位里面是中心
				int i_cap = Math.abs(la_bld.get(i) - la_mov.get(j));
				for (int e = 0; e < Ee.ia_8et.length; e++) {
					// A reachable cell at the actor's cell plus an Ee.ia_8et offset gets i_cap 0,
					// so it never qualifies a target on its own.
					if (la_mov.get(j) == (ia_rdm[i_act] + Ee.ia_8et[e])) {
						i_cap = 0;
					}
				}
				int i_nbr = Math.abs(la_bld.get(i)
						- ia_rdm[i_act]);

				if (((i_cap == 1) || (i_cap == 8) || (i_nbr == 1) || (i_nbr == 8))
						&& FunSet.isCanAtk(i_act,
								ia_mpr[la_bld.get(i)], false, false,
								sa_mbr, ia_rst, ia_rdm,
								ia_mst)) {
					la_atk.add(la_bld.get(i));
				}
			}
		}
		setOneMap("#8888FF88", i_act);
		for (int k = 0; k < la_atk.size(); k++) {// 可攻击模式
			imva_map[la_atk.get(k)].setBackgroundColor(Color
					.parseColor("#88FF8888"));
			imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
		}
	}

	private void doOneE7() {// - 死尸被操控（秽咒怨）
		// 攻击1格内直走
		ia_rst[i_act] = 32;
		imva_mbr[i_act].setImageResource(R.drawable.c1);
		// ImageView.setAlpha(int) takes 0–255, so 168 draws the piece at about two-thirds opacity.
		imva_mbr[i_act].setAlpha(168);
		i_atk = 2;
		la_kim.add(ia_rdm[i_act]);
		setEOne();
	}

	// - 硪煌
	// 魅魔,通用直飞
	private void doOneF1(int i_ac) {// - 主攻取消时撤回
		doOneFL(i_ac);
	}

	// 标出同一行和同一列
	private void doOneFL(int i_ac) {
		setOneMap("#8888FF88", i_act);
		for (int i = 0; i < imva_map.length; i++) {
			if ((ia_rdm[i_ac] / 8 == i / 8)
					|| (ia_rdm[i_ac] % 8 == i % 8)) {
				imva_map[i].setBackgroundColor(Color.parseColor("#888888FF"));
				imva_map[i].setEnabled(true);
				imva_mbr[ia_mpr[i]].setEnabled(true);
			}
		}
	}

	/**
	 * Sets state 23 and calls setEndMst and setPsb. The area is get4Gra for i_gra 5 and get8Gra
	 * for 9; any other value leaves only i_pst. On each cell, a piece whose state is not 4 is
	 * shown at reduced alpha, and cells whose ia_mst is 11 or 13 are tinted.
	 */
	private void doOneF1a(int i_pst, int i_gra) {// - 图腾的威力
		// 开图腾领域
		ia_rst[i_act] = 23;
		setEndMst(i_pst, 3);
		setPsb(true);
		ArrayList<Integer> la_OneG = new ArrayList<Integer>();
		if (i_gra == 5) {// - 野兽图腾
			la_OneG = FunSet.get4Gra(i_pst);
		} else if (i_gra == 9) {// - 天魔图腾
			la_OneG = FunSet.get8Gra(i_pst);
		}
		la_OneG.add(i_pst);
		for (int i = 0; i < la_OneG.size(); i++) {// - 地图视野提供
			if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
				imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
				imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
			}
			if ((ia_mst[la_OneG.get(i)] == 11) || (ia_mst[la_OneG.get(i)] == 13)) {
				imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
			}
		}
	}

	private void doOneF2() {// - 欲望炮台
		// 攻击二直简
		doOneFAtk();
		// The state changes only after doOneFAtk has computed the targets.
		ia_rst[i_act] = 27;// 无声
	}

	/**
	 * Uses the Action last stored in ac and the current i_oneDo, so an Action must have been built
	 * earlier.
	 */
	private void doOneFAtk() {
		setOneMap("#8888FF88", i_act);
		la_atk = ac.FcanAtk(i_oneDo, ia_rdm[i_act]);
		for (int k = 0; k < la_atk.size(); k++) {// 可攻击模式
			imva_map[la_atk.get(k)].setBackgroundColor(Color
					.parseColor("#88FF8888"));
			imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
		}
	}

	private void doOneF3() {// - 灭死之令（秽咒怨）
		ia_rst[i_act] = 20;
		setEndMst(ia_rdm[i_act], 3);
		setPsb(true);
	}

	private void doOneF4(int i_ac) {// - 远古异神
		doOneFL(i_ac);
	}

	private void doOneF5() {// - 魅之硶
		// 开寰雯第一状态（秽咒怨）
		doOneFAtk();
		ia_rst[i_act] = 28;// 无声
	}

	private void doOneF6() {// - 不死者再起
		ia_rst[i_act] = 21;
		setEndMst(ia_rdm[i_act], 3);
		setPsb(true);
	}

	/**
	 * The state goes to piece i_ac, but the repaint centres on i_act and reuses la_atk as it was,
	 * without recomputing it.
	 */
	private void doOneF7(int i_ac) {// - 覆命丹的使用
		ia_rst[i_ac] = 22;
		setOneMap("#8888FF88", i_act);
		for (int k = 0; k < la_atk.size(); k++) {// 可攻击模式
			imva_map[la_atk.get(k)].setBackgroundColor(Color
					.parseColor("#88FF8888"));
			imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
		}
	}

	// - 硪劐
	// 巨肢
	private void doOneG1() {// - 天魔图腾追加
		// 增加侧面1，开图腾领域1(秽咒怨)
		ia_rst[i_act] = 10;
		imva_mbr[i_act].setAlpha(168);
		setEndMst(ia_rdm[i_act], 3);
		setPsb(true);
	}

	/**
	 * Works like setOneMap without clrMap, then paints the stored Action's moves and targets.
	 * Targets whose piece view is not visible stay disabled.
	 */
	private void doActViw(int id) {// - 图腾效果
		for (int o = 0; o < 32; o++) {
			imva_mbr[o].setEnabled(false);
			imva_map[o].setEnabled(false);
		}
		imva_mbr[id].setEnabled(true);
		imva_map[ia_rdm[id]].setBackgroundColor(Color
				.parseColor("#8888FF88"));
		la_mov = ac.getMov();
		for (int j = 0; j < la_mov.size(); j++) {
			imva_map[la_mov.get(j)].setBackgroundColor(Color
					.parseColor("#88FFFF88"));
			imva_map[la_mov.get(j)].setEnabled(true);
		}
		la_atk = ac.getAtk();
		for (int k = 0; k < la_atk.size(); k++) {// 可攻击模式
			if (imva_mbr[ia_mpr[la_atk.get(k)]].getVisibility() == View.VISIBLE) {//如果看不见敌人就不可攻击
				imva_map[la_atk.get(k)].setBackgroundColor(Color
						.parseColor("#88FF8888"));
				imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
			}
		}
	}

	private void doOneG2(int i_ac) {// - 野兽图腾
		// 开图腾领域
		ia_rst[i_ac] = 11;
		imva_mbr[i_ac].setVisibility(View.VISIBLE);
		imva_mbr[i_ac].setImageResource(R.drawable.opb);
		ArrayList<Integer> la_OneG = new ArrayList<Integer>();
		la_OneG = FunSet.get4Gra(ia_rdm[i_ac]);
		for (int i = 0; i < la_OneG.size(); i++) {// - 地图视野提供
			if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
				imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
				imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
			}
			if ((ia_mst[la_OneG.get(i)] == 11)
					|| (ia_mst[la_OneG.get(i)] == 13)) {
				imva_map[la_OneG.get(i)].setBackgroundColor(Color
						.parseColor("#AAFFAA44"));
			}
		}
		if (i_act > -1) {// 当己方棋子选中时为了先后出招显示
			// Runs after the reveal loop above, so enemies just made visible pass doActViw's
			// visibility check.
			doActViw(i_ac);
		}
		// Painted last so this cell keeps its colour over what doActViw drew.
		imva_map[ia_rdm[i_ac]].setBackgroundColor(Color
				.parseColor("#888888FF"));
	}

	/**
	 * Resets the actor through doRst001 and sets state 19. In the four-cell area, pieces whose
	 * state is not 4 and that FunSet.isMyAmy reports as on side i_amy are dimmed; the others get
	 * their ia_mbr background and are reset too. doOneG6 does the same over get8Gra.
	 */
	private void doOneG3() {// - 暗域幻化
		// 我方侧面消失和死亡，敌方全死(秽咒怨)
		doRst001(i_act);
		ia_rst[i_act] = 19;
		ArrayList<Integer> la_OneG = new ArrayList<Integer>();
		la_OneG = FunSet.get4Gra(ia_rdm[i_act]);
		for (int i = 0; i < la_OneG.size(); i++) {
			if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
				if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)], i_amy)) {
					imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
				} else {
					imva_mbr[ia_mpr[la_OneG.get(i)]]
							.setBackgroundResource(ia_mbr[ia_mpr[la_OneG
									.get(i)]]);
					doRst001(ia_mpr[la_OneG.get(i)]);
				}
			}
		}
		setEndMst(ia_rdm[i_act], 3);
		setPsb(true);
	}

	private void doOneG4() {// - 亡骸升格
		// 我方死后，二次死后真死
		if ((ia_rst[i_act] == 12) || (ia_rst[i_act] == 13)
				|| (ia_rst[i_act] == 14)) {
			ia_rst[i_act] = 13;
		} else {
			ia_rst[i_act] = 2;
		}
		imva_mbr[i_act].setAlpha(168);
		imva_map[ia_rdm[i_act]].setBackgroundColor(Color
				.parseColor("#888888FF"));
	}

	private void doOneG5(int i_ac) {// - 亡骨侧面
		// 我方生时生效
		if ((ia_rst[i_ac] == 2) || (ia_rst[i_ac] == 13)
				|| (ia_rst[i_ac] == 14)) {
			ia_rst[i_ac] = 13;
		} else {
			ia_rst[i_ac] = 12;
		}
		ArrayList<Integer> la_OneG = new ArrayList<Integer>();
		la_OneG = FunSet.get4Gra(ia_rdm[i_ac]);
		for (int i = 0; i < la_OneG.size(); i++) {
			if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
				imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
				imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
			}
			if ((ia_mst[la_OneG.get(i)] == 11)
					|| (ia_mst[la_OneG.get(i)] == 13)) {
				imva_map[la_OneG.get(i)].setBackgroundColor(Color
						.parseColor("#AAFFAA44"));
			}
		}
		imva_map[ia_rdm[i_ac]].setBackgroundColor(Color
				.parseColor("#888888FF"));
	}

	private void doOneG6() {// - 亡断侧面
		// 我方生时生效
		doRst001(i_act);
		ia_rst[i_act] = 19;
		ArrayList<Integer> la_OneG = new ArrayList<Integer>();
		la_OneG = FunSet.get8Gra(ia_rdm[i_act]);
		for (int i = 0; i < la_OneG.size(); i++) {
			if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
				if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)], i_amy)) {
					imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
				} else {
					imva_mbr[ia_mpr[la_OneG.get(i)]]
							.setBackgroundResource(ia_mbr[ia_mpr[la_OneG
									.get(i)]]);
					doRst001(ia_mpr[la_OneG.get(i)]);
				}
			}
		}
		setEndMst(ia_rdm[i_act], 3);
		setPsb(true);
	}

	private void doOneG7() {// - 主动复生（秽咒怨）
		ia_rst[i_act] = 14;
		imva_mbr[i_act].setAlpha(168);
		imva_map[ia_rdm[i_act]].setBackgroundColor(Color
				.parseColor("#888888FF"));
	}

	/**
	 * The number shown is (al_mp.size() + 1) / 2 with integer division, so sizes 0, 1, 3 and 4
	 * give 0, 1, 2 and 2.
	 */
	private void shwBasInf() {
		if (FunSet.isMyCmd(i_player, b_pl1)) {
			txv_bas_msg.setText(Html.fromHtml("<h3>"
					+ getResources().getString(R.string.tis) + " "
					+ Integer.toString((al_mp.size() + 1) / 2) + " "
					+ getResources().getString(R.string.ove) + "</h3>"
					+ getResources().getString(R.string.uod) + "！"));
		} else {
			txv_bas_msg.setText(Html.fromHtml("<h3>"
					+ getResources().getString(R.string.tis)
					+ Integer.toString((al_mp.size() + 1) / 2)
					+ getResources().getString(R.string.ove) + "</h3>"
					+ getResources().getString(R.string.od1) + "<br/><br/><big>"
					+ getResources().getString(R.string.od2)
					+ "</big><br/><b>" + getResources().getString(R.string.od3)
					+ "</b><br/><br/><big>"
					+ getResources().getString(R.string.od4)
					+ "</big><br/>1. " + getResources().getString(R.string.od5)
					+ "<br/>2. " + getResources().getString(R.string.od6)
					+ "<br/><br/><big>"
					+ getResources().getString(R.string.od7)
					+ "</big><br/>1. " + getResources().getString(R.string.od8)
					+ "<br/>2. " + getResources().getString(R.string.od9)
					+ "<br/>3. " + getResources().getString(R.string.od10)
					+ "<br/>"));
		}
		rl_bas_msg.setVisibility(View.VISIBLE);
	}

	/**
	 * The first call after a win, while sa_user[2] is below 20, adds 100 to sa_user[3] (250
	 * becomes 350), saves it and shows both totals. It then clears b_fwin so the next call leaves.
	 * Leaving releases the sound, deletes the Firebase data at fb_bas_map and returns to MaiSta.
	 */
	private void doFinish() {// 結束
		if ((b_fwin)&&(Integer.parseInt(MaiSta.sa_user[2]) < 20)) {// 赢了有金币
			sound.playSound(R.raw.grs);
			String s_or = MaiSta.sa_user[3];
			MaiSta.sa_user[3] = Integer.toString(Integer
					.parseInt(MaiSta.sa_user[3]) + 100);
			// commit() writes synchronously and stores the string FunSet.getUidStr builds from the
			// whole sa_user array.
			sp_co.edit().putString(MainActivity.S_uid,
					FunSet.getUidStr(MaiSta.sa_user)).commit();
			rl_bas_msg.setVisibility(View.VISIBLE);
			String s = "<big>" + getResources().getString(R.string.gew)
					+ "<font color='#FFAA00'><big><b> " + "100 "
					+ "</b></big></font>"
					+ getResources().getString(R.string.unr)
					+ "</big><br/><br/><big>"
					+ getResources().getString(R.string.muh) + s_or + "<br/>"
					+ getResources().getString(R.string.nuh)
					+ MaiSta.sa_user[3] + "</big>";
			txv_bas_msg.setText(Html.fromHtml(s));
			b_fwin = false;
		} else {
			sound.recyle();
			fb_bas_map.removeValue();
			Intent intent = new Intent(this, MaiSta.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Returning true consumes back, so the Activity's default back handling never closes it; other
	 * keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
			if (i_winner == -1) {//退出
				doFinish();
			} else {
				if (rl_bas_msg.getVisibility() == View.VISIBLE) {
					rl_bas_msg.setVisibility(View.GONE);
				} else {//显示
					shwBasInf();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
