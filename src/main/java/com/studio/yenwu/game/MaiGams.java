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
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.firebase.client.Firebase;

import java.util.ArrayList;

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
    private Thread thr, thr_wt;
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
                    // Needs a selected piece, because i_act of -1 would index b_one out of range.
                    // Both modes are reset, then the last snapshot is reloaded so any preview
                    // written into the board arrays is dropped before setChg redraws.
                    b_one[i_act] = false;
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
                    // End jumps to the last step only when i_stp is already above 0; from step 0
                    // it stays put.
                    if (i_stp > 0) {
                        i_stp = (al_mp.size() + 1) / 2 - 2;
                    }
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
            // The remaining count is carried in the message data under the key "count".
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
                    // At count 27 (0x1b), and only when isEndR50() holds, setPsb(true) is called.
                    // Music starts at 10, and counts 3, 2 and 1 vibrate for 500 ms each.
                    if (isEndR50()) {
                        if (i_msg == 0x1b) {
                            setPsb(true);
                        }
                    }
                    if (i_msg == 0x0a) {      //音楽
                        Sound.setMusicSt(true);
                        Sound.changeAndPlayMusic();
                    }
                    if (i_msg < 0x04) {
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
            // The tapped cell is found by comparing views. Modes 0x06 and 0x34 send the tap to
            // doOneF1a with 0x05 or 0x09; otherwise a piece must be selected.
            for (int i = 0; i < imva_map.length; i++)
                if (imva_map[i] == v) {
                    if (i_oneDo == 0x06) {
                        doOneF1a(i, 0x05);
                    } else if (i_oneDo == 0x34) {
                        doOneF1a(i, 0x09);
                    } else if (i_act > -1) {
                        // Updates the selected piece's entry in ia_rdm using ia_mpr[i], then
                        // setAmAct runs for that piece and cell.
                        FunSet.doChgRdm(i_act, ia_mpr[i], ia_rdm);
                        setAmAct(i_act, i);
                        // && binds tighter than ||, so this reads (cell state 0x0b and i_amy 2) or
                        // (cell state 0x0d and i_amy 1 and piece state not 0x41).
                        if ((ia_mst[i] == 0x0b) && i_amy == 2 || (ia_mst[i] == 0x0d) && i_amy == 1 && ia_rst[i_act] != 0x41) {
                            doRst004(i_act);
                        } else if ((i_oneDo == 0x08) || (i_oneDo == 0x36)) {
                            setEndMst(i, 3);
                        } else {
                            // setEndMst gets 1 only for piece state 1 outside modes 0x08 and 0x36;
                            // every other case passes 3.
                            if (ia_rst[i_act] == 1) {
                                setEndMst(i, 1);
                            } else {
                                setEndMst(i, 3);
                            }
                        }
                        // Piece states 0x0a, 0x37 and 0x38 also run doRst001. setPsb(true) runs
                        // after every move made with a selected piece.
                        if (ia_rst[i_act] == 0x0a || ia_rst[i_act] == 0x37 || ia_rst[i_act] == 0x38) {
                            doRst001(i_act);
                        }
                        setPsb(true);
                    }
                }
        }
    };
}
