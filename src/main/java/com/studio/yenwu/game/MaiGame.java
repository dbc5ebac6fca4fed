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

import java.util.ArrayList;

/**
 * 游戏主程序
 */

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
    private Vibrator vb;

    private int i_mh;
    private int i_mw;
    private int i_oh;
    private int i_player;
    private int i_th;
    private int[][] ia_mtol;
    private int[][] ia_one;
    private String[] sa_one;
    private String[] sa_tol;

    private boolean b_pl1 = true;
    private int i_act = -1;
    private int i_amy = 0;

    private int i_winner = 0;
    private int i_exp = 0;              // 经验
    private int i_nt = 0;
    private int[] i_kd = {0, 0};

    private ArrayList<String> al_mp = new ArrayList<String>();           // 记录
    private ArrayList<Integer> la_mov = new ArrayList<Integer>();
    private ArrayList<Integer> la_atk = new ArrayList<Integer>();
    private ArrayList<Integer> la_tem = new ArrayList<Integer>();
    private ArrayList<Integer> la_kim = new ArrayList<Integer>();
    private String[] sa_inf;            // 角色信息
    private SharedPreferences sp_co;
    private Sound sound;

    /**
     * Built while the fields above are still null, so every slot stays null until it is assigned
     * again. Slot i must end up holding the view whose id is ia_map[i], because bmClick finds a
     * clicked square by its position in this array.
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
     * This is also filled from null fields. Slots 0 to 3 are the o buttons and 4 to 8 the t
     * buttons, the split gamLClick relies on. ia_tol lists the ids in the same order.
     */
    private Button[] btna_tol = {btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_t0, btn_bas_t1, btn_bas_t2,
            btn_bas_t3, btn_bas_t4};
    private int[] ia_tol = {R.id.btn_bas_o0, R.id.btn_bas_o1, R.id.btn_bas_o2, R.id.btn_bas_o3, R.id.btn_bas_t0,
            R.id.btn_bas_t1, R.id.btn_bas_t2, R.id.btn_bas_t3, R.id.btn_bas_t4};

    private boolean b_time = false;     // 游戏计时
    private boolean b_twt = false;

    private int[] ia_time = {31, 41, 51, 61};     // 计时选项
    private int i_tid = 0;
    /**
     * Both values are taken from i_tid once, when the object is built, and changing i_tid later
     * does not update them. With i_tid 0 they are 31 and 41.
     */
    private int i_time = ia_time[i_tid];
    private int i_tiwt = ia_time[i_tid] + 10;
    private int i_wtt = 0;

    private int i_oneDo = -1;           // 技能
    private int i_tolDo = -1;
    private int i_stp = 0;

    private String s_msg = "";
    private long l_time = 0L;
    private int i_tim = 0;
    private int i_ad = 0;

    boolean b_ai = false;

    private View.OnClickListener basClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imv_100_pla:
                    setPsb(true);
                    rl_gam_100.setVisibility(View.GONE);
                    break;
                case R.id.imv_100_cns:
                    // Needs i_act of 0 or more, since -1 would throw here. The board is then
                    // rebuilt from the newest record in al_mp.
                    b_one[i_act] = false;
                    rl_gam_100.setVisibility(View.GONE);
                    doActCnl();
                    i_oneDo = -1;
                    i_tolDo = -1;
                    FunSet.getMapInf(al_mp.get(al_mp.size() - 1), ia_rdm, ia_rst, ia_mst);
                    setChg();
                    break;
                case R.id.btn_bas_ht:
                    shwBasInf();
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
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
                case R.id.rl_bas_msg:
                    rl_bas_msg.setVisibility(View.GONE);
                    // A winner value of -1 closes the activity once its message is dismissed.
                    if (i_winner == -1) {
                        doFinish();
                    }

                    break;
                case R.id.rl_bas_chg:
                    rl_bas_chg.setVisibility(View.GONE);
                    // The colour is ARGB, so the square gets a half-transparent green. ia_rdm maps
                    // the piece to its square.
                    imva_map[ia_rdm[i_act]].setBackgroundColor(
                            Color.parseColor("#8888FF88"));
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
            }
        }
    };

    /**
     * 回放步骤
     */
    private View.OnClickListener steClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
                    // This is the upper bound for the step. With 10 records it is (10 + 1) / 2 - 2
                    // = 3.
                    if (i_stp < (al_mp.size() + 1) / 2 - 2) {
                        i_stp++;
                    }
                    break;
                case R.id.imv_100_end:        // 跳到结尾
                    if (i_stp > 0) {
                        i_stp = (al_mp.size() + 1) / 2 - 2;
                    }
                    break;
            }
            // Replay reads every second record, offset by i_player, so each step is one of that
            // player's snapshots. For example, i_stp 3 with i_player 1 reads record 7.
            int i_smp = i_stp * 2 + i_player;
            // Record 0 is never shown here, and an index past the end is ignored rather than read.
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
            for (int i = 0; i < btna_tol.length; i++) {
                if (btna_tol[i] == v) {
                    if (i_act > -1) {
                        if (i < 4) {
                            // Turns the stored value into an index into sa_one. A value of 6 gives
                            // 2, and 0 gives -1, which is skipped.
                            int i_ao = (ia_one[0][i] - 2) / 2;
                            if (i_ao > -1) {
                                // Entries of sa_one are split on ";" and fields 1 and 2 are shown.
                                // Entries of sa_tol below use fields 0 and 1 instead.
                                String[] s_info = sa_one[i_ao].split(";");
                                txv_bas_msg.setText(s_info[1] + "\n" + s_info[2]);
                                rl_bas_msg.setVisibility(View.VISIBLE);
                            }
                        } else if (ia_mtol[i - 4][1] > 0) {
                            // Row i - 4 of ia_mtol belongs to t button i. Column 0 picks the
                            // sa_tol entry, and column 1 must be above zero for any text to
                            // appear.
                            String[] s_info = sa_tol[ia_mtol[i - 4][0]].split(";");
                            txv_bas_msg.setText(s_info[0] + "\n" + s_info[1]);
                            rl_bas_msg.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }
            return true;
        }
    };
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
            // Returning false leaves the event to the click and long-click listeners. On release,
            // the panel opened by a long press is hidden.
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
            int vi_count = msg.getData().getInt("count");
            if (b_time) {
                // Every tick of the main timer clears b_twt, so wHandler ignores its messages
                // while this countdown runs.
                b_twt = false;                      // 等待
                // With i_tid 0 the limit is 31, so counts 31 and 30 show "GO" before the numbers
                // start.
                if (vi_count > ia_time[i_tid] - 2) {
                    btn_bas_ht.setText("GO");
                } else if (vi_count > 0) {
                    btn_bas_ht.setText(Integer.toString(vi_count));
                    if (vi_count == 10) {         // 当游戏时间剩10秒时
                        sound.setMusicSt(true);
                        sound.changeAndPlayMusic();
                    }
                    // Counts 3, 2 and 1 each start a 500 ms vibration, which is cancelled at 0.
                    if (vi_count < 4) {
                        vb.vibrate(500);
                    }
                } else if (vi_count == 0) {
                    btn_bas_ht.setText("0");
                    b_time = false;
                    // Every piece is disabled before dcsTimWin decides the result, so no move can
                    // land after time runs out.
                    for (int i = 0; i < imva_mbr.length; i++) {
                        imva_mbr[i].setEnabled(false);     // 游戏时间到，棋子不能选取
                    }
                    vb.cancel();
                    dcsTimWin();
                }
            } else {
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
            // Acts only while b_twt is set, and then stops the main countdown. At count 0 it
            // clears b_twt before deciding the result, so the decision runs once per wait.
            if (b_twt) {
                b_time = false;
                btn_bas_ht.setText("");
                int vi_count = msg.getData().getInt("count");
                if (vi_count == 0) {
                    b_twt = false;
                    dcsTimWin();
                }
            }
        }
    };



    /**
     * Indexed by piece number 0 to 31. Each value is a square index into imva_map.
     */
    public int[] ia_rdm = new int[32];      // 棋子位置

    public int[] ia_rst = new int[32];      // 棋子状态

    public int[] ia_mst = new int[32];

    /**
     * Indexed by square, since bmClick reads it with the clicked square index.
     */
    public int[] ia_mpr = new int[32];

    /**
     * Lowercase codes are pieces 0 to 15 and uppercase codes are 16 to 31. Each side has one a,
     * two each of b to f, and five g.
     */
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f",
            "f", "g", "g", "g", "g", "g", "A", "B", "B", "C", "C", "D", "D",
            "E", "E", "F", "F", "G", "G", "G", "G", "G"};

    private int[] ia_mbr = {R.drawable.a1, R.drawable.a2, R.drawable.a2,
            R.drawable.a3, R.drawable.a3, R.drawable.a4, R.drawable.a4, R.drawable.a5,
            R.drawable.a5, R.drawable.a6, R.drawable.a6, R.drawable.a7, R.drawable.a7,
            R.drawable.a7, R.drawable.a7, R.drawable.a7, R.drawable.b1, R.drawable.b2,
            R.drawable.b2, R.drawable.b3, R.drawable.b3, R.drawable.b4, R.drawable.b4,
            R.drawable.b5, R.drawable.b5, R.drawable.b6, R.drawable.b6, R.drawable.b7,
            R.drawable.b7, R.drawable.b7, R.drawable.b7, R.drawable.b7};

    /**
     * Like imva_map, this copies the piece fields while they are still null. Its order must match
     * sa_mbr and ia_mbr: slots 0 to 15 for the a pieces and 16 to 31 for the b pieces.
     */
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15, a16,
            b01, b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16};

    private boolean b_wri = false;
    private boolean[] b_one = new boolean[32];
    private int i_atk = -1;
    private int[] ia_omg = new int[32];
    private int[] ia_m11 = new int[32];
    private int[] ia_hid = new int[32];
    private int[] ia_BOne = new int[32];
    private int[] ia_chg = new int[32];
    private int[] ia_hst = new int[32];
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
                    // When i_oneDo is 6 or 52, the click is a target for doOneF1a with 5 or 9.
                    // Only when neither is set does the click move the active piece.
                    if (i_oneDo == 6) {
                        doOneF1a(i, 5);
                    } else if (i_oneDo == 52) {
                        doOneF1a(i, 9);
                    } else if (i_act > -1) {
                        FunSet.doChgRdm(i_act, ia_mpr[i], ia_rdm);
                        setAmAct(i_act, i);
                        // Landing on a square of state 11 while i_amy is 2, or of state 13 while
                        // i_amy is 1 and the piece's state is not 65, calls doRst004 instead of
                        // setting an end state.
                        if ((ia_mst[i] == 11 && i_amy == 2) || (ia_mst[i] == 13 && i_amy == 1 &&
                                ia_rst[i_act] != 65)) {
                            doRst004(i_act);
                        } else {
                            // Skills 8 and 54 always leave end state 3. Otherwise a piece in state
                            // 1 leaves 1, and any other piece leaves 3.
                            if (i_oneDo == 8 || i_oneDo == 54) {
                                setEndMst(i, 3);
                            } else if (ia_rst[i_act] == 1) {
                                setEndMst(i, 1);
                            } else {
                                setEndMst(i, 3);
                            }
                        }
                        // This is checked after the move and end state are applied, so states 10,
                        // 55 and 56 reach doRst001 only after both.
                        if (ia_rst[i_act] == 10 || ia_rst[i_act] == 55 ||
                                ia_rst[i_act] == 56) {
                            doRst001(i_act);
                        }
                        setPsb(true);
                    }
                }
            }
        }
    };

    private boolean b_fwin = false;
}
