package com.studio.yenwu.co;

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
import java.util.ArrayList;

/**
 * Game screen with a 32-cell board, countdown timers, card and tool slots, and a step-by-step
 * replay of the map log.
 */
public class MaiGamAi extends AppCompatActivity {

    private boolean b_pl1 = true; // is player 1
    private int i_act = -1; // last select
    private int i_amy = 0; // enemy
    private int i_player; // me in array
    private int i_winner = 0; // who win
    private int i_exp = 0; // use for get exp
    private int i_nt = 0;
    private int[] i_kd = {0, 0};
    private ArrayList<String> al_mp = new ArrayList<>(); // map log
    private ArrayList<Integer> la_mov = new ArrayList<>(); // where move to
    private ArrayList<Integer> la_atk = new ArrayList<>(); // where atk to
    private ArrayList<Integer> la_tem = new ArrayList<>(); // hide which one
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
    private Thread thr, thr_wt;
    private Sound sound;
    private Vibrator vb;
    private SharedPreferences sp_co;

    // board cells and their layout ids
    private ImageView[] imva_map = {imv_bas_m00, imv_bas_m01, imv_bas_m02, imv_bas_m03, imv_bas_m04,
            imv_bas_m05, imv_bas_m06, imv_bas_m07, imv_bas_m08, imv_bas_m09, imv_bas_m10,
            imv_bas_m11, imv_bas_m12, imv_bas_m13, imv_bas_m14, imv_bas_m15,
            imv_bas_m16, imv_bas_m17, imv_bas_m18, imv_bas_m19, imv_bas_m20, imv_bas_m21,
            imv_bas_m22, imv_bas_m23, imv_bas_m24, imv_bas_m25, imv_bas_m26, imv_bas_m27,
            imv_bas_m28, imv_bas_m29, imv_bas_m30, imv_bas_m31};
    /**
     * Same order as imva_map, so index i is cell i.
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
     * The first four buttons are card slots, and t0 to t4 are tool slots; ia_tol must keep the
     * same order.
     */
    private Button[] btna_tol = {btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3,
            btn_bas_t0, btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4};
    private int[] ia_tol = {R.id.btn_bas_o0, R.id.btn_bas_o1, R.id.btn_bas_o2, R.id.btn_bas_o3,
            R.id.btn_bas_t0, R.id.btn_bas_t1, R.id.btn_bas_t2, R.id.btn_bas_t3, R.id.btn_bas_t4};

    private boolean b_time = false; // time switch
    private boolean b_twt = false; // time write switch
    private int[] ia_time = {31, 41, 51, 61}; // countdown lengths (sec)
    private int i_tid = 0;
    /**
     * Both values are taken from i_tid once, at construction; changing i_tid later does not update
     * them. i_tiwt adds 10 seconds, giving 41 for the first length.
     */
    private int i_time = ia_time[i_tid]; // time now
    private int i_tiwt = ia_time[i_tid] + 10;
    private boolean b_ai = false;
    private boolean b_fwin = false;

    /**
     * These three are filled together from one map log string by FunSet.getMapInf.
     */
    public int[] ia_rdm = new int[32]; // rand
    public int[] ia_rst = new int[32]; // real
    public int[] ia_mst = new int[32]; // map state

    public int[] ia_mpr = new int[32]; // point value
    /**
     * Index i in sa_mbr, ia_mbr and imva_mbr is the same piece: lower case 0-15 for one side,
     * upper case 16-31 for the other. Reordering one array breaks the others.
     */
    public String[] sa_mbr = {"a","b","b","c","c","d","d","e","e","f","f","g","g","g","g","g",
                              "A","B","B","C","C","D","D","E","E","F","F","G","G","G","G","G"};
    private int[] ia_mbr = {R.drawable.a1,R.drawable.a2,R.drawable.a2,R.drawable.a3,R.drawable.a3,
                              R.drawable.a4,R.drawable.a4,R.drawable.a5,R.drawable.a5,R.drawable.a6,
                              R.drawable.a6,R.drawable.a7,R.drawable.a7,R.drawable.a7,R.drawable.a7,
                              R.drawable.a7,
                              R.drawable.b1,R.drawable.b2,R.drawable.b2,R.drawable.b3,R.drawable.b3,
                              R.drawable.b4,R.drawable.b4,R.drawable.b5,R.drawable.b5,R.drawable.b6,
                              R.drawable.b6,R.drawable.b7,R.drawable.b7,R.drawable.b7,R.drawable.b7,
                              R.drawable.b7};

    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07,
            a08, a09, a10, a11, a12, a13, a14, a15, a16,
            b01, b02, b03, b04, b05, b06, b07,
            b08, b09, b10, b11, b12, b13, b14, b15, b16
    };
    private int i_tolDo = -1; // tool action selected
    private int[][] ia_one; // my hand
    private int[][] ia_mtol;
    private int i_mh, i_mw, i_oh, i_th;
    private String[] sa_one, sa_tol, sa_inf;

    private int i_oneDo = -1; // one select do
    private int i_stp = 0; // show step

    private boolean b_wri = false; // if write down for you

    private boolean[] b_one = new boolean[32]; // view selecter point
    private int i_atk = -1;
    private int[] ia_omg = new int[32]; // one select gather
    private int[] ia_m11 = new int[32], ia_hid = new int[32];
    private int[] ia_BOne = new int[32]; // one base
    private int[] ia_chg = new int[32]; // map change data
    private int[] ia_hst = new int[32]; // map select data
    private int[] ia_mt = new int[32]; // map before select data
    private String s_msg = "";
    /**
     * One row per side; columns hold the 2, 3 and 7 images in the same order as the imv_bas_a2, a3
     * and a7 choices.
     */
    private int[][] ia_cf = {{R.drawable.a2, R.drawable.a3, R.drawable.a7},
            {R.drawable.b2, R.drawable.b3, R.drawable.b7}};
    private long l_time = 0;
    private int i_tim = 0;
    private int i_ad = 0;
    private float f_scale = 1.0F;
    private int i_width = 800;
    private int i_height = 480;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // "count" carries the seconds left on the countdown.
            int i_msg = msg.getData().getInt("count");
            if (b_time) {
                // A countdown tick clears the write-timer flag, so wHandler ignores its own ticks
                // while this clock runs.
                b_twt = false;
                // The first ticks show GO: with 31 seconds, counts 31 and 30 are above 29, so the
                // digits start at 29.
                if (i_msg > ia_time[i_tid]-2) {
                    btn_bas_ht.setText("GO");
                } else if (i_msg > 0) {
                    btn_bas_ht.setText(Integer.toString(i_msg));
                    // Music switches on when ten seconds are left.
                    if (i_msg == 10) {
                        sound.setMusicSt(true);
                        sound.changeAndPlayMusic();
                    }
                    // Vibrates on each of the last three seconds.
                    if (i_msg < 4){
                        vb.vibrate(500);
                    }
                } else if (i_msg == 0) {
                    // At zero the pieces are locked before the time result is decided, so no move
                    // lands after the clock runs out.
                    btn_bas_ht.setText("0");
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
            // Only acts while the write timer is armed; it also stops the main clock and blanks
            // its button.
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
                    // The last step is (size + 1) / 2 - 2; with 7 log entries that is step 2,
                    // whose entries are 4 and 5.
                    if (i_stp < (al_mp.size() + 1) / 2 - 2) {i_stp += 1;}
                    break;
                case R.id.imv_100_end:
                    if (i_stp > 0) {
                        i_stp = (al_mp.size() + 1) / 2 - 2;
                    }
                    break;
                default:
                    break;
            }
            // Each step spans two log entries, one per player, so i_player picks this side's
            // entry; for example, step 2 as player 1 reads entry 5. Entry 0 is never loaded here.
            int i_smp = i_stp * 2 + i_player;
            if (i_smp < al_mp.size() && i_smp > 0) {
                txv_100_tim.setText(Integer.toString(i_stp+1));
                FunSet.getMapInf(al_mp.get(i_smp), ia_rdm, ia_rst, ia_mst);
                setChg();
            }
        }
    };
    private View.OnClickListener basClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_bas_p1:
                    // sa_inf holds player 1 in entries 1 to 4 and player 2 in entries 7 to 10.
                    txv_bas_msg.setText(sa_inf[1] + "\nID：" + sa_inf[2] + "\n" + getResources().getString(R.string.lvl) + "：" + sa_inf[3] +
                            "\n" + getResources().getString(R.string.wis) + "：" + sa_inf[4]);
                    rl_bas_msg.setVisibility(View.VISIBLE); // means show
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
                    b_one[i_act] = false;
                    rl_gam_100.setVisibility(View.GONE); // means hide
                    doActCnl();
                    i_oneDo = -1; // 选择器（卡牌、使用、弃牌……）置空
                    i_tolDo = -1; // 道具选择置空
                    // Leaving the replay reloads the newest log entry, which is the live board.
                    FunSet.getMapInf(al_mp.get(al_mp.size() - 1), ia_rdm, ia_rst, ia_mst);
                    setChg();
                    break;
                case R.id.imv_100_pla:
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
                case R.id.rl_bas_msg: // MSG clk
                    rl_bas_msg.setVisibility(View.GONE);
                    // Dismissing the message ends the activity once i_winner is -1.
                    if (i_winner == -1) {doFinish();}
                    break;
                case R.id.rl_bas_chg: // SE CHG CLK
                    rl_bas_chg.setVisibility(View.GONE);
                    // ia_rdm maps a piece to its board cell. The colour is #AARRGGBB, so alpha
                    // 0x88 makes it half transparent.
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
    private View.OnLongClickListener gamLClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            for (int i = 0; i < btna_tol.length; i++) {
                if (btna_tol[i] == v && i_act > -1) {
                    // The first four slots are cards; the rest are tools, shifted down by four to
                    // index ia_mtol.
                    if (i < 4) { // one
                        // Slot values pair up: 2 and 3 give entry 0, 4 and 5 give entry 1; 0 gives
                        // -1 and shows nothing.
                        int id = (ia_one[0][i]-2)/2;
                        if (id > -1) {
                            String[] sa = sa_one[id].split(";");
                            txv_bas_msg.setText(sa[1] + "\n" + sa[2]);
                            rl_bas_msg.setVisibility(View.VISIBLE);
                        }
                    } else { // tool
                        // Only tools with a count above zero get a description; column 0 indexes
                        // sa_tol.
                        if (ia_mtol[i-4][1] > 0) {
                            String [] sa = sa_tol[ia_mtol[i-4][0]].split(";");
                            txv_bas_msg.setText(sa[0] + "\n" + sa[1]);
                            rl_bas_msg.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // Returning true consumes the long press so no click follows it.
            return true;
        }

    };

    private View.OnTouchListener gamTou = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {

            // Releasing a slot hides the message its long press opened.
            if (e.getAction() == MotionEvent.ACTION_UP) {
                for (int i = 0; i < btna_tol.length; i++) {
                    if (btna_tol[i] == v) {
                        rl_bas_msg.setVisibility(View.GONE);
                    }
                }
            }
            // Returning false lets click and long-click handling run as usual.
            return false;
        }
    };

}
