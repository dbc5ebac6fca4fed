package com.studio.yenwu.game;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

public class MaiGame extends AppCompatActivity {

    private Action ac;
    private Animation am;
    private Button btn_bas_ht;
    private Sound sound;
    private SharedPreferences sp_co;
    private int i_mw, i_mh, i_player;
    private boolean b_pl1 = true;
    private int i_act = -1, i_amy = 0;   //1藍 2紅
    private int[][] ia_one, ia_mtol;
    private ArrayList<Integer> la_mov = new ArrayList<>(),   //可移動的位置
            la_atk = new ArrayList<>(),  //共同可攻擊的位置
            la_tem = new ArrayList<>(),  //暫存
            la_kim = new ArrayList<>();  //已殺的敵人id
    private Button[] btna_tol = {btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_t0, btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4};
    private Thread thr;
    private boolean b_time = false;
    private int[] ia_time = {31, 41, 51, 61};
    private int i_tid = 0, i_time = ia_time[i_tid];
    /**
     * Each array has 32 entries. ia_rdm maps piece to cell, ia_mpr maps cell to piece, ia_rst
     * holds piece state and ia_mst holds cell state.
     */
    public int[] ia_rdm = new int[32],ia_rst = new int[32],ia_mst = new int[32],ia_mpr = new int[32];
    /**
     * Indexes 0..15 are lowercase and 16..31 are uppercase.
     */
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g", "A", "B",
            "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15, a16, b01,
            b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16};
    private int i_oneDo = -1, i_tolDo = -1;
    private boolean[] b_one = new boolean[32];
    private int i_atk = -1;
    private int[] ia_hst = new int[32];

    class CountToTen extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                while (b_time) {
                    // UI更新
                    Bundle countBundle = new Bundle();
                    // The value is posted before it is decremented, so the first tick shows
                    // ia_time[i_tid]. The loop stops when setPsb sets b_time to false.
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
        sound.setMusicSt(false);
        // Does nothing once the countdown has reached zero.
        if (0 < i_time) {
            if (b_wt) {
                // A single entry gets no tint. With two or more, the first cell is 3, middle cells
                // are 4 and the last is 2; with exactly two the loop is skipped.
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
                for (int i = 0; i < imva_mbr.length; ++i) {
                    imva_mbr[i].setEnabled(false);
                    // Rebuilds the cell-to-piece inverse of ia_rdm. This assumes every ia_rdm
                    // value is a distinct cell in 0..31.
                    ia_mpr[ia_rdm[i]] = i;
                }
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
                i_time = ia_time[i_tid];
                thr = new CountToTen();
                thr.start();
                for (int i = 0; i < imva_mbr.length; ++i) {
                    imva_mbr[i].setEnabled(true);
                    ia_mpr[ia_rdm[i]] = i;
                    // Each start of a timed phase lowers every piece's ia_hst by 1, counting down
                    // the values set to 5 or 3 in setActFin.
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
            // A deferred tool from swhTol is charged one use only here, when the phase toggles.
            if (-1 < i_tolDo) {
                ia_mtol[i_tolDo][1]--;
                i_tolDo = -1;
            }
            for (int t = 0; t < btna_tol.length; ++t) {
                btna_tol[t].setText("");
                btna_tol[t].setEnabled(false);
                btna_tol[t].setBackgroundResource(R.drawable.one_na);
            }
            // Tool counts are written synchronously on every toggle, before setChg.
            sp_co.edit().putString("aFQwZ3I3YUVVMGMTDVZT0l3NmhQQWcYUdKQWNBbTdnOVE", FunSet.getTolStr(ia_mtol)).commit();
            setChg();
        }
    }

    /**
     * The count is reduced by i_un before it is tested. For example, a count of 2 with i_un 1
     * shows "1" and stays enabled. The button is disabled when the count hits 0 or the tool type
     * is not in ia_at.
     */
    private Button setTolBg(Button btn, int i_to, int[] ia_at, int i_un) {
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
        // The target position is computed now, so later ia_rdm changes do not affect this move;
        // the layout lands 168 ms after the call.
        final int[] ia_lct = FunSet.getBmXY(i_lct, i_mw, i_mh);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FunSet.setLayout(imva_mbr[id], ia_lct);
            }
        }, 168);
    }

    private void chgFac(int id, int i_rst) {
        // Groups 70..99 by (i_rst - 70) % 6: remainders 0..5 pick ia_mbr 1, 3, 12, 17, 20 and 30.
        // For example, 82 gives remainder 0 and uses ia_mbr[1]. Values outside 70..99 leave the
        // background unchanged.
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
        ia_rst[id] = 1;
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.opb);
        imva_mbr[id].setBackgroundResource(ia_mbr[id]);
    }

    private void doRst002(int id) {
        if (FunSet.isMyAmy(id, i_amy)) {
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c2);
            // ImageView.setAlpha(int) takes 0..255.
            imva_mbr[id].setAlpha(168);
        } else {
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setVisibility(View.GONE);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Per-piece countdown that only moves on this player's command. A negative value starts it at
     * I_cnt and returns false; otherwise it returns true when it is at 0 and decrements. With
     * I_cnt 2 the calls return false, false, false, true, and the value ends at -1 so the next
     * call restarts it.
     */
    private boolean isOneEnd(int id, int I_cnt, int[] ia) {
        boolean b_end = false;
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

    /**
     * clrMap runs first so only this result's tints remain. i_pst is marked 2 after the loop,
     * overriding the 4 it got if it was in the list.
     */
    private void doAllDie(int i_pst, ArrayList<Integer> al_mj) {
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

    /**
     * Branch order decides precedence: the target's ia_rst (20, 21) wins over the attacker's (22,
     * 33), and both win over the i_oneDo skill codes. i_act must be a valid piece index here.
     */
    private void setActFin(int id, boolean b_win) {
        //設置行動之後
        if (ia_rst[id] == 20) { //自爆
            ArrayList<Integer> la_atk = new ArrayList<>();
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id], la_atk);
        } else if (ia_rst[id] == 21) {  //埋葬
            ArrayList<Integer> la_atk = FunSet.get4Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            ArrayList<Integer> la_tem = FunSet.isNoM12(la_atk, ia_mst);
            doAllDie(ia_rdm[id], la_tem);
        } else if (ia_rst[i_act] == 22) {    //炸彈兵
            ArrayList<Integer> la_atk = FunSet.get8Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            ArrayList<Integer> la_tem = FunSet.isNoM12(la_atk, ia_mst);
            doAllDie(ia_rdm[id], la_tem);
            // doAllDie may have set the bomber to 4 if its cell was in the list; restoring 22
            // keeps it alive until setReRst turns 22 into 4.
            ia_rst[i_act] = 22;
            ia_mst[ia_rdm[i_act]] = 3;
        } else if (ia_rst[i_act] == 33) {   //殺手
            if (i_oneDo == 30) { //修理
                ia_hst[id] = 5;
            } else if (i_oneDo == 4) {   //瞬間移動
                ia_hst[id] = 3;
            } else {
                doAtkWin(i_act, id, b_win);
            }
        } else if (i_oneDo == 8) {   //風走
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act = id;
            doOneWay(true, i_act);
            for (int j = 0; j < la_mov.size(); ++j) {
                imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                imva_map[la_mov.get(j)].setEnabled(true);
            }
        } else if (i_oneDo == 54) { //閃現
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act = id;
            la_mov = FunSet.get3Ste(ia_rdm[i_act]);
            for (int j = 0; j < la_mov.size(); ++j) {
                // Only cells whose occupant has state 4 become targets; this needs ia_mpr to cover
                // every cell.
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
                        // Pieces with state 0 are left out of the spread.
                        if (ia_rst[ia_mpr[la_tem.get(i)]]!=0){
                            ia_rst[ia_mpr[la_tem.get(i)]] = 50;
                        }
                    }
                }
            }
            setEndMst(ia_rdm[i_act], 3);
        } else if (i_oneDo == 88) { //假死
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
            doOneD3k(ia_rdm[id] - ia_rdm[i_act]);
        } else if (ia_rst[i_act] == 64) {
            // Indexes 0 and 16 are the "a" and "A" entries of sa_mbr; against them both pieces
            // die.
            if (!(id == 0 || id == 16)) {
                doAtkWin(i_act, id, b_win);
            } else {
                ArrayList<Integer> la_tem = new ArrayList<>();
                la_tem.add(ia_rdm[id]);
                la_tem.add(ia_rdm[i_act]);
                doAllDie(ia_rdm[id], la_tem);    //岩漿獸
            }
        } else {
            // These overwrite the attacker's state before doAtkWin, so its checks see 46 or 47.
            if (i_oneDo == 26) { //僵屍製造
                ia_rst[i_act] = 46;
            } else if (i_oneDo == 62) {  //敏捷術
                ia_rst[i_act] = 47;
            }
            doAtkWin(i_act, id, b_win);
        }
    }

    private void doAtkWin(int i_ac, int id, boolean b_win) {
        // A state above 69 on either side resets the target to 1 and recomputes b_win from the
        // attacker's getSaWin list, so the b_win passed in is ignored.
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
        // These attacker states revert to 1 before the outcome; a loss then sets 4 anyway.
        if (ia_rst[i_ac] == 2 || ia_rst[i_ac] == 10 || ia_rst[i_ac] == 13 || ia_rst[i_ac] == 60 || ia_rst[i_ac] == 55 || ia_rst[i_ac] == 56) {
            doRst001(i_ac);
        }
        // After doChgRdm, ia_rdm[i_ac] is read as the attacker's cell. la_kim always receives the
        // winner's cell, never a piece index.
        if (b_win) {
            FunSet.doChgRdm(i_ac, id, ia_rdm);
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
        // The entry just added is the winner's cell, so it is tinted with state 2.
        setEndMst(la_kim.get(la_kim.size() - 1), 2);
    }

    /**
     * Only cell states below 10 are cleared; 10 and above persist across turns.
     */
    private void clrMap() {
        for (int i = 0; i < ia_mst.length; ++i) {
            if (ia_mst[i] < 10) {
                ia_mst[i] = 0;
                imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    private void setReRst() {
        // This local array shadows the field. States converted to 1 are not in the list, so
        // nothing changes twice.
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

    /**
     * id is a tool slot and picks btna_tol[id + 4], so it must be 0..4. Some cases charge one use
     * at once; the others set i_tolDo and are charged in setPsb. An unknown i_tol does nothing.
     */
    private void swhTol(int i_tol, int i_ac, int id) {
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
                // 18 is in setReRst's one-shot list, so it reverts to 1 at reset.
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

}
