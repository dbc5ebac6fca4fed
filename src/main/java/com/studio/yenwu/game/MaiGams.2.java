/*
 * Handles taps for a two-sided game of face-down pieces. Tapping a piece image flips a face-down
 * piece or selects one of the current side's pieces; while one is selected, a tap cancels,
 * resolves a pending option or acts on the target. Selecting a piece fills four option buttons and
 * five tool buttons from a new Action. Pressing one of them in btClick sets i_oneDo, which changes
 * how brClick routes the next tap. Both handlers share per-piece arrays indexed 0 to 31, in the
 * order of sa_mbr and imva_mbr, and setIniPmt resets the turn sentinels.
 */
package com.studio.yenwu.game;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

public class MaiGams extends AppCompatActivity {
    /**
     * Index of the selected piece, or -1 when nothing is selected; both handlers branch on this
     * first.
     */
    private int i_act = -1;
    private int i_amy = 0;     //玩家边方
    private ArrayList<String> al_mp = new ArrayList<>();
    private ArrayList<Integer> la_mov = new ArrayList<>();
    private ArrayList<Integer> la_atk = new ArrayList<>();
    private ArrayList<Integer> la_tem = new ArrayList<>();
    private ArrayList<Integer> la_kim = new ArrayList<>();
    private Button btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3;  //游戏选项
    private Button btn_bas_t0, btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4;    //游戏道具
    /**
     * Positions 0–3 are the option buttons and 4–8 the tool buttons; both handlers address them by
     * these positions.
     */
    private Button[] btna_tol = {btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3,
            btn_bas_t0, btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4};
    public int[] ia_rdm = new int[32];               //游戏成员地图位置
    public int[] ia_rst = new int[32];              //游戏成员状态 0-未翻开 4-已隐藏
    public int[] ia_mst = new int[32];
    public int[] ia_mpr = new int[32];
    private Action ac;      //动作
    /**
     * Labels by piece index: 0–15 lowercase and 16–31 uppercase, matching the two halves of
     * imva_mbr; brClick compares them to decide a fight.
     */
    public String[] sa_mbr = {
            "a", "b", "b", "c", "c", "d", "d", "e",
            "e", "f", "f", "g", "g", "g", "g", "g",
            "A", "B", "B", "C", "C", "D", "D", "E",
            "E", "F", "F", "G", "G", "G", "G", "G"};
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15, a16,
            b01, b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16};          //游戏成员

    /**
     * Code of the pending option, or -1; brClick routes the next tap on values such as 6, 52, 64
     * and 92, and btClick ignores presses unless it is -1.
     */
    private int i_oneDo = -1;
    /**
     * Cancelling clears b_one for the selected piece only while this is still -1.
     */
    private int i_tolDo = -1;
    /**
     * Set when a piece uses the fourth option button; that button stays stopped for the piece
     * until a cancel with no tool pending, or a flip under code 86, clears it.
     */
    private boolean[] b_one = new boolean[32];  //防止滥用待机
    /**
     * -1 means no chain; flipping an own piece during an action resets it, and each follow-up
     * round in brClick decrements it.
     */
    private int i_atk = -1;          //攻击次数
    private int[] ia_omg = new int[32];      //Ω计数
    private int[] ia_m11 = new int[32];        //m计数
    private int[] ia_hid = new int[32];        //隐形次数计数
    private int[] ia_BOne = new int[32];      //B移一计数
    private int[] ia_chg = new int[32];      //交换计数
    private int i_player;            //战斗角色人数
    /**
     * Row 0 holds the codes for option buttons 0–3, where 0 means unavailable, and row 1 holds
     * their background resources.
     */
    private int[][] ia_one;     //选项
    /**
     * Each row is one tool slot; column 0 is the code passed to swhTol.
     */
    private int[][] ia_mtol;        //道具
    private int[] ia_hst = new int[32];
    private int[] ia_mt = new int[32];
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
                        // Each tool button passes column 0 of its row plus its slot number.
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

}
