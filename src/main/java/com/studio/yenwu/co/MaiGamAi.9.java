package com.studio.yenwu.co;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class MaiGamAi extends AppCompatActivity {

    private Action ac;
    private Sound sound;

    private int i_amy = 0;          //己方阵营，与FunSet.isMyAmy配合使用
    private ArrayList<String> al_mp = new ArrayList<>();
    private ArrayList<Integer> la_mov = new ArrayList<>(); //可走位置
    private ArrayList<Integer> la_atk = new ArrayList<>(); //可打位置
    private ArrayList<Integer> la_tem = new ArrayList<>(); //临时
    private ArrayList<Integer> la_kim = new ArrayList<>();

    //操作按钮
    private Button[] btna_tol = {btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_t0, btn_bas_t1,
            btn_bas_t2, btn_bas_t3, btn_bas_t4};
    /**
     * ia_rdm maps individual to cell and ia_mpr maps cell to individual. The code reads them as
     * inverses, so both must change together.
     */
    public int[] ia_rdm = new int[32];//个体所在的地图格
    public int[] ia_rst = new int[32];//个体状态(0为无对象)
    public int[] ia_mst = new int[32];//格点状态
    public int[] ia_mpr = new int[32];//地图格上的个体
    /**
     * Indices 0 to 15 are lowercase and 16 to 31 uppercase. Only 0 and 16 hold a single a or A,
     * and doOneB2 and doOneA7 treat those two specially.
     */
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g",
            "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G",};   //个体
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15,
            a16, b01, b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16};

    private int i_oneDo = -1;     //进行中的one编号
    private int i_tolDo = -1;     //进行中的宝物编号
    private int i_stp = 0;
    private int[] ia_omg = new int[32];
    private int[] ia_hid = new int[32];
    private int[] ia_chg = new int[32];
    private RelativeLayout rl_bas_msg, rl_bas_chg;
    private TextView txv_bas_msg;
    private TextView txv_100_tim;
    private RelativeLayout rl_gam_100;
    private ImageView imv_bas_a2, imv_bas_a3, imv_bas_a7;
    private String s_msg = "";
    //甲色、乙色图片
    private int[][] ia_cf = {{R.drawable.a2, R.drawable.a3, R.drawable.a7},
            {R.drawable.b2, R.drawable.b3, R.drawable.b7}};
    private String[] sa_tol;          //名称
    /**
     * Handlers that read ia_rst[i_act] need a real index here, because -1 would throw.
     */
    private int i_act = -1;       //-1表示没有选中的个体
    private void doActViw(int id) {//显示选中个体可选的动作
        for (int o = 0; o < 32; o++) {
            // Disable everything first, so that only what is re-enabled below can be tapped.
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        imva_mbr[id].setEnabled(true);
        // parseColor reads #AARRGGBB, so the 0x88 alpha keeps these highlights about half
        // transparent over the map.
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
        la_mov = ac.getMov();
        for (int j = 0; j < la_mov.size(); j++) {//可走区域
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
        la_atk = ac.getAtk();
        for (int k = 0; k < la_atk.size(); k++) {//可打区域是红色
            // Only visible occupants are offered. Cells in la_atk under hidden individuals stay
            // unmarked.
            if (imva_mbr[ia_mpr[la_atk.get(k)]].getVisibility() == View.VISIBLE) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }
        }
    }

    //宝物编号转为one编号
    private void swhTol(int i_tol, int i_ac, int id) {
        // There are two kinds of case. Cases that call setTolBg use up the tool button at once.
        // Cases that store i_tolDo leave that tool pending for a later step.
        switch (i_tol) {
            case 0:
                swhOne(1, i_ac);
                // id indexes btna_tol from slot 4, so it must be 0 to 4. For example, id 2 gives
                // btna_tol[6], the t2 button.
                setTolBg(btna_tol[id + 4], id, ac.getTool(), 1);
                break;
            case 1:
                swhOne(2, i_ac);
                setTolBg(btna_tol[id + 4], id, ac.getTool(), 1);
                break;
            case 2:
                swhOne(10, i_ac);
                setTolBg(btna_tol[id + 4], id, ac.getTool(), 1);
                // This runs after swhOne, so this state overwrites whatever doOneG2 set.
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
        // Set before dispatch so that a handler which finishes at once, such as doOneTol0, can
        // reset it to -1. A number with no case stays stored and no handler runs.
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
        // Reverses what doActViw and the handlers disabled or coloured, and blanks every tool
        // button.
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
        // sa_tol[0] must hold at least 4 characters or substring throws. s_msg is parsed as HTML,
        // not shown as plain text.
        txv_bas_msg.setText(Html.fromHtml("<h3>" + sa_tol[0].substring(0, 4) + "</h3>" + s_msg));
        // This handler finishes immediately, so nothing stays pending.
        i_oneDo = -1;
        Sound.playSound(R.raw.m0);
    }

    private void doOneTol9() {
        ia_rst[i_act] = 17;
        // Relies on la_mov from the last doActViw and puts each of those cells into state 1.
        for (int i = 0; i < la_mov.size(); i++) {
            ia_mst[la_mov.get(i)] = 1;
            imva_map[la_mov.get(i)].setBackgroundColor(Color.parseColor("#88CCFF88"));
        }
    }

    private void doOne101() {
        clrMap();
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        rl_gam_100.setVisibility(View.VISIBLE);
        // This is half the entries in al_mp, rounded up: 5 entries give 3, 4 give 2, and none
        // gives 0.
        i_stp = (al_mp.size() + 1) / 2;
        txv_100_tim.setText(Integer.toString(i_stp));
    }

    private void doOneA1() {
        // States 70 to 75 move to 76 to 81 and keep their offset, so 73 becomes 79. Any other
        // state restarts at 60.
        if (ia_rst[i_act] > 69 && ia_rst[i_act] < 76) {
            ia_rst[i_act] += 6;
        } else {
            ia_rst[i_act] = 60;
        }
        // ImageView.setAlpha(int) takes 0 to 255, so 168 is about two thirds opaque.
        imva_mbr[i_act].setAlpha(168);
        ia_hid[i_act] = 5;
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneA2() {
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
        // Picking the actor itself cancels the whole action.
        if (id == i_act) {
            doActCnl();
            i_oneDo = -1;
        } else {
            // Appends to the caller's list. Then every listed cell whose occupant still has ia_omg
            // above -1 and is not in state 4 gets ia_omg -1, state 1 and cell state 3.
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
        // Reverses the bands: 76 to 81 go back to 60 and 82 to 87 go back to 2. These are the
        // starts doOneA3 maps from. Every other state falls to 1.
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
        // Picks the band base that doOneA36 later adds 0 to 5 to. For example, state 2 becomes 82,
        // and choice 3 for camp 0 then makes it 86.
        if (ia_rst[i_ac] == 60) {
            ia_rst[i_ac] = 76;
        } else if (ia_rst[i_ac] == 2) {
            ia_rst[i_ac] = 82;
        } else {
            ia_rst[i_ac] = 70;
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
        rl_bas_chg.setVisibility(View.VISIBLE);
        // Only individual 16 switches the picker to the second image row. For the others the
        // picker keeps its current images.
        if (i_ac == 16) {
            imv_bas_a2.setImageResource(ia_cf[1][0]);
            imv_bas_a3.setImageResource(ia_cf[1][1]);
            imv_bas_a7.setImageResource(ia_cf[1][2]);
        }
    }

    private void doOneA36(int id) {
        // This is the offset inside the band. Camp 1 adds 0, 1 or 2, and the other camp adds 3, 4
        // or 5. Any id other than 2 or 3 counts as the third choice.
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
        // Closes the picker opened by doOneA3 or doOneA6.
        rl_bas_chg.setVisibility(View.GONE);

        setPsb(true);
    }

    private void doOneA4() {
        // 70 to 75 jump to 82 to 87, and 88 to 93 jump to 94 to 99, each keeping its offset. Other
        // states reset to 2.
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
        ia_rst[i_act] = 100;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            // A target needs a legal attack, an occupant and no hidden state. It is never
            // individual 0 or 16.
            if (isDoAtk(i_act, i, true, true) && ia_rst[i] != 0 && !FunSet.isHid(ia_rst[i]) && i != 0 && i != 16) {
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[i].setEnabled(true);
            }
        }
    }

    //判定能不能打
    private boolean isDoAtk(int i_ac, int i_tr, boolean b_all, boolean b_eat) {
        // The FunSet rule alone is not enough; a target whose view is not visible cannot be
        // attacked.
        return FunSet.isCanAtk(i_ac, i_tr, b_all, b_eat, sa_mbr, ia_rst, ia_rdm, ia_mst) && imva_mbr[i_tr].getVisibility() == View.VISIBLE;
    }

    private void doOneB1(int i_ac) {
        ia_rst[i_ac] = 60;
        imva_mbr[i_ac].setImageResource(R.drawable.c2);
        imva_mbr[i_ac].setAlpha(168);
        ia_hid[i_act] = 5;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneB2() {
        ia_rst[i_act] = 61;
        setOneMap("#8888FF88", i_act);
        if (i_amy == 1) {
            // The four neighbours are read only when the camp's individual 0 or 16 is present and
            // not in state 4. Only neighbours with a state 4 occupant are offered.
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
        ia_rst[i_act] = 2;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneB5() {
        ia_rst[i_act] = 62;
        setOneMap("#8888FF88", i_act);
        // Offers each cell whose occupant is in state 4 and has a neighbour of our camp. That
        // neighbour must be occupied, not in state 4, and not the actor.
        for (int i = 0; i < 32; i++) {
            if (ia_rst[ia_mpr[i]] == 4) {
                for (int j = 0; j < FunSet.ia_4G.length; j++) {
                    int i_mgr = i + FunSet.ia_4G[j];
                    // Keeps i_mgr inside the 32 cells before it indexes ia_mpr.
                    if (i_mgr > -1 && i_mgr < 32) {//在地图范围内
                        // A column difference of 1 or an index difference of 8 means a real
                        // neighbour on an 8-wide board. A step from 7 to 8 gives columns 7 and 0
                        // and is rejected, so steps never wrap between rows.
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
}
