package com.studio.yenwu.game;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MaiGame extends AppCompatActivity {
    private int i_act = -1;//当前操作的棒子
    private int i_amy = 0;//我是哪边的
    private ArrayList<String> al_mp = new ArrayList<>();//历史数据
    private ArrayList<Integer> la_mov = new ArrayList<>();//存放移动区
    private ArrayList<Integer> la_atk = new ArrayList<>();//存放攻击区
    private ArrayList<Integer> la_tem = new ArrayList<>();
    private ArrayList<Integer> la_kim = new ArrayList<>();
    private Button[] btna_tol = {btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_t0, btn_bas_t1, btn_bas_t2,
            btn_bas_t3, btn_bas_t4};
    public int[] ia_rdm = new int[32];//0-31存放每个棒子的坐标
    public int[] ia_rst = new int[32];//0-31存放每个棒子的状态
    public int[] ia_mst = new int[32];//0-31存放每个坐标的状态
    public int[] ia_mpr = new int[32];//0-31存放每个坐标上棒子的下标
    /**
     * Indices 0 to 15 belong to one side and 16 to 31 to the other. Index 0 and index 16 hold the
     * only "a" and "A", which is why several checks exclude those two pieces.
     */
    public String[] sa_mbr = new String[]{
            "a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g",
            "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"
    };//棒子真实信息，游戏开始后不改变
    private ImageView imv_bas_a2, imv_bas_a3, imv_bas_a7;//暗器的3种形式
    private Sound sound;
    private ImageView[] imva_mbr = new ImageView[]{
            a01, a02, a03, a04,
            a05, a06, a07, a08,
            a09, a10, a11, a12,
            a13, a14, a15, a16,
            b01, b02, b03, b04,
            b05, b06, b07, b08,
            b09, b10, b11, b12,
            b13, b14, b15, b16
    };//棒子按钮数组
    private int i_oneDo = -1;//正在进行的动作
    private String[] sa_tol;//按键名称
    private TextView txv_bas_msg, txv_100_tim;//信息、怒气计数
    private RelativeLayout rl_bas_msg, rl_bas_chg, rl_gam_100;//信息提示、暗器转换、怒气
    private int i_stp = 0;//怒气剩余次数
    private int[] ia_omg = new int[32];//怒气缓存
    private int[] ia_hid = new int[32];//隐身缓存
    private int[] ia_chg = new int[32];//暗器转换
    private String s_msg = "";//提示信息

    /**
     * Row 0 holds the "a" images and row 1 the "b" images. The columns line up with imv_bas_a2,
     * imv_bas_a3 and imv_bas_a7.
     */
    private int[][] ia_cf = new int[][]{
            {R.drawable.a2, R.drawable.a3, R.drawable.a7},
            {R.drawable.b2, R.drawable.b3, R.drawable.b7}
    };

    // 棒子选择

    // 按编号执行动作
    private void swhOne(int i_one, int i_ac) {
        // The action number is recorded before dispatch. doOneTol0 resets it to -1 immediately, so
        // dismissal leaves no pending action.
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
                // This passes the current i_act. doOneB7 then assigns its argument back to i_act.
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
        // This assumes exactly 32 pieces and 32 cells, matching the fixed array sizes.
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(true);
            imva_map[o].setEnabled(true);
            imva_map[o].setBackgroundColor(Color.parseColor("#00000000"));
        }
        la_atk.clear();
        la_mov.clear();
        la_tem.clear();
        la_kim.clear();
        // -1 means no piece is active. Handlers that index ia_rst or ia_rdm with i_act must not
        // run after this until a piece is chosen.
        i_act = -1;
        for (int t = 0; t < btna_tol.length; t++) {
            btna_tol[t].setText("");
            btna_tol[t].setBackgroundResource(R.drawable.one_na);
        }
    }

    // 解散
    private void doOneTol0() {
        rl_bas_msg.setVisibility(View.VISIBLE);
        // sa_tol[0] must have at least 4 characters, or substring throws
        // StringIndexOutOfBoundsException.
        txv_bas_msg.setText(Html.fromHtml("<h3>" + sa_tol[0].substring(0, 4) + "</h3>" + s_msg));
        i_oneDo = -1;
        sound.playSound(R.raw.m0);
    }

    // 发号施令
    private void doOneTol9() {
        ia_rst[i_act] = 17;
        for (int i = 0; i < la_mov.size(); i++) {
            ia_mst[la_mov.get(i)] = 1;
            imva_map[la_mov.get(i)].setBackgroundColor(Color.parseColor("#88CCFF88"));
        }
    }

    // 怒
    private void doOne101() {
        clrMap();
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        rl_gam_100.setVisibility(View.VISIBLE);
        // The count is half the history size, rounded up. For example, 5 entries give 3 and 0
        // entries give 0.
        i_stp = (al_mp.size() + 1) / 2;
        txv_100_tim.setText(Integer.toString(i_stp));
    }

    // 隐身
    private void doOneA1() {
        // States 70 to 75 (a weapon form from doOneA36) move up one block of six to 76 to 81, so
        // the form offset survives hiding. Any other state resets to plain hidden 60.
        if (ia_rst[i_act] > 69 && ia_rst[i_act] < 76) {
            ia_rst[i_act] += 6;
        } else {
            ia_rst[i_act] = 60;
        }
        // ImageView.setAlpha(int) takes 0 to 255, so 168 leaves the piece about two-thirds opaque.
        imva_mbr[i_act].setAlpha(168);
        ia_hid[i_act] = 5;
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    // 变棒子
    private void doOneA2() {
        ia_rst[i_act] = 68;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < ia_omg.length; i++) {
            // Only own pieces whose ia_omg entry is still above -1 become selectable. doOneA25
            // sets that entry to -1 once a piece is used.
            if (ia_omg[i] > -1 && FunSet.isMyAmy(i, i_amy)) {
                imva_mbr[i].setEnabled(true);
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
            }
        }
    }

    // 处理所选棒子
    private void doOneA25(ArrayList<Integer> al, int id) {
        // Tapping the active piece a second time cancels the whole action instead of adding it to
        // the list.
        if (id == i_act) {
            doActCnl();
            i_oneDo = -1;
        } else {
            // al stores board cells, not piece indices. The piece on each cell is looked up
            // through ia_mpr.
            al.add(ia_rdm[id]);
            for (int i = 0; i < al.size(); i++) {
                // Each listed cell is processed again on every call. The ia_omg = -1 write ensures
                // each piece is converted only once. Pieces in state 4 are left untouched.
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
        // This reverses doOneA3. Block 76 to 81 goes back to hidden 60 and block 82 to 87 goes
        // back to 2. Anything else, including the 70 to 75 block, falls back to 1.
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
        // Hidden 60 maps to 76 and state 2 maps to 82. Every other state maps to 70. doOneA36 then
        // adds the form offset within that block.
        if (ia_rst[i_ac] == 60) {
            ia_rst[i_ac] = 76;
        } else if (ia_rst[i_ac] == 2) {
            ia_rst[i_ac] = 82;
        } else {
            ia_rst[i_ac] = 70;
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
        rl_bas_chg.setVisibility(View.VISIBLE);
        if (i_ac == 16) {
            imv_bas_a2.setImageResource(ia_cf[1][0]);
            imv_bas_a3.setImageResource(ia_cf[1][1]);
            imv_bas_a7.setImageResource(ia_cf[1][2]);
        }
    }

    // 棒子变暗器
    private void doOneA36(int id) {
        // Each side's choice adds a fixed offset to the base state set by doOneA3, giving six
        // slots per block: side 1 uses 0, 1 or 2 and the other side uses 3, 4 or 5. For example,
        // base 70 on the other side with id 3 becomes 74.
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
        // Block 70 to 75 jumps two blocks to 82 to 87, and block 88 to 93 jumps one block to 94 to
        // 99. Both keep the form offset. Any other state becomes 2.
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
        ia_rst[i_act] = 69;
        setOneMap("#8888FF88", i_act);
        // As in doOneA2, only own pieces with ia_omg above -1 can be picked.
        for (int i = 0; i < ia_omg.length; i++) {
            if (ia_omg[i] > -1 && FunSet.isMyAmy(i, i_amy)) {
                imva_mbr[i].setEnabled(true);
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
            }
        }
    }

    // 取消转暗器变神虎
    private void doOneA6(int i_ac) {
        // State 2 opens the 94 block and anything else opens the 88 block, ready for doOneA36 to
        // add its offset.
        if (ia_rst[i_ac] == 2) {
            ia_rst[i_ac] = 94;
        } else {
            ia_rst[i_ac] = 88;
        }
        // doOneA3e resets this entry to -1.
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
        ia_rst[i_act] = 100;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (isDoAtk(i_act, i, true, true)) {
                // Targets in state 0, hidden targets and pieces 0 and 16 (the single "a" and "A")
                // cannot be swapped with.
                if (ia_rst[i] != 0 && !FunSet.isHid(ia_rst[i]) && i != 0 && i != 16) {
                    imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                    imva_mbr[i].setEnabled(true);
                }
            }
        }
    }

    // 判断是否可以攻击
    private boolean isDoAtk(int i_ac, int i_tr, boolean b_all, boolean b_eat) {
        // A target must also be visible on screen, not just allowed by the rules in FunSet.
        return FunSet.isCanAtk(i_ac, i_tr, b_all, b_eat, sa_mbr, ia_rst, ia_rdm, ia_mst) && imva_mbr[i_tr].getVisibility() == View.VISIBLE;
    }

    // x互换位置第一步
    private void doOneB1(int i_ac) {
        ia_rst[i_ac] = 60;
        imva_mbr[i_ac].setImageResource(R.drawable.c2);
        imva_mbr[i_ac].setAlpha(168);
        ia_hid[i_act] = 5;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    // x换位置
    private void doOneB2() {
        ia_rst[i_act] = 61;
        setOneMap("#8888FF88", i_act);
        if (i_amy == 1) {
            if (ia_rst[0] != 0 && ia_rst[0] != 4) {
                // la_tem is replaced with the returned list rather than appended to.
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
        ia_rst[i_act] = 62;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (ia_rst[ia_mpr[i]] == 4) {
                for (int j = 0; j < FunSet.ia_4G.length; j++) {
                    int i_mgr = i + FunSet.ia_4G[j];
                    // The computed cell must stay within 0 to 31 before it is used as an index
                    // into ia_mpr.
                    if (i_mgr > -1 && i_mgr < 32) {
                        // The board is 8 cells wide. A neighbour must be one column away or
                        // exactly one row away. This rejects offsets that wrap across a row edge:
                        // cell 7 plus 1 gives cell 8, but columns 7 and 0 differ by 7, so it is
                        // refused.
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
        ia_rst[i_act] = 64;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        setOneMap("#888888FF", i_act);
        for (int i = 0; i < FunSet.ia_4G.length; i++) {
            int i_trm = ia_rdm[i_act] + FunSet.ia_4G[i];
            // This keeps the neighbour index within 0 to 31.
            if (i_trm > -1 && i_trm < 32) {
                if (isDoAtk(i_act, ia_mpr[i_trm], true, true)) {
                    imva_map[i_trm].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[i_trm]].setEnabled(true);
                }
            }
        }
    }

    // 取消变棒子发箭变神虎准备
    private void doOneB7Shw(int i_ac) {
        ia_rst[i_ac] = 65;
        imva_mbr[i_ac].setImageResource(R.drawable.c5);
        imva_mbr[i_ac].setAlpha(168);
    }

    // 取消变棒子发箭变神虎
    private void doOneB7(int i_ac) {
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
        ia_rst[i_act] = 51;
        dotOneC_1_4();
    }

    // 弓弩、枪攻击范围
    private void dotOneC_1_4() {

        //set map and member
        setOneMap("#8888FF88", i_act);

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
        ia_rst[i_act] = 53;
        // The burning-cell code depends on the side: 11 for side 1 and 13 otherwise. doOneC5 and
        // doOneC7 test these same two values.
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

        // A bomb (doOneC6) covers the 8 surrounding cells. A fuse (doOneC3) covers only the 4
        // orthogonal ones.
        if (b_8g) {
            la_tem = FunSet.get8Gra(ia_rdm[i_ac]);
        } else {
            la_tem = FunSet.get4Gra(ia_rdm[i_ac]);
        }
        for (int i = 0; i < la_tem.size(); i++) {

            //full battle range
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            // 12 marks a cell in a bomb or fuse range. Side 1 fire uses 11 and the other side uses
            // 13.
            ia_mst[la_tem.get(i)] = 12;
        }
        // la_tem is shared scratch storage and is emptied once the range has been applied.
        la_tem.clear();
        // The actor's cell is reset after the loop, so it ends up unmarked and transparent even if
        // the range list contains it.
        ia_mst[ia_rdm[i_ac]] = 0;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#00000000"));
    }

    //埋引线
    private void doOneC3() {
        ia_rst[i_act] = 55;

        //set fire string
        setOneMap("#888888FF", i_act);
        doOneCGd(false, i_act);
        setPsb(true);
    }

    // 长枪
    private void doOneC4() {
        ia_rst[i_act] = 52;
        dotOneC_1_4();
    }

    // 点燃引线
    private void doOneC5() {
        ia_rst[i_act] = 54;

        //get fire string range
        setOneMap("#AAFFAA44", i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);

        //burn myself
        la_tem.add(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            // Because && binds tighter than ||, the actor's own cell always passes. Every other
            // cell needs a piece in state 4 and must not already be marked 11, 12 or 13.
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
        ia_rst[i_act] = 56;

        //set fire string
        setOneMap("#888888FF", i_act);
        doOneCGd(true, i_act);
        setPsb(true);
    }

    // 救火
    private void doOneC7() {
        ia_rst[i_act] = 57;

        //get fire range
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (FunSet.isMyAmy(i, i_amy)) {
                // Pieces 0 and 16 are never offered. Only own pieces in state 4 qualify, and only
                // if their cell is not burning (11 or 13).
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
        doOneDSen();
        ia_rst[i_act] = 48;
    }

    // 槌斧、埋伏周围
    private void doOneDSen() {
        setOneMap("#8888FF88", i_act);


        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            if (FunSet.isMyAmy(ia_mpr[la_tem.get(i)], i_amy)) {
                // Own pieces in state 0 or 4 are skipped. Only the remaining neighbours are
                // highlighted and enabled.
                if (ia_rst[ia_mpr[la_tem.get(i)]] == 0 || ia_rst[ia_mpr[la_tem.get(i)]] == 4) {
                } else {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
            }

        }
    }

}
