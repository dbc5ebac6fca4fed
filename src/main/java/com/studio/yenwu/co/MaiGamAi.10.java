package com.studio.yenwu.co;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import java.util.ArrayList;

public class MaiGamAi extends AppCompatActivity {

    /**
     * -1 means no acting piece. Every step indexes arrays with it, so it must be set first.
     */
    private int i_act = -1;
    private int i_amy = 0;
    private Action ac;
    private ArrayList<Integer> la_mov = new ArrayList<>();
    private ArrayList<Integer> la_atk = new ArrayList<>();
    private ArrayList<Integer> la_tem = new ArrayList<>();
    private ArrayList<Integer> la_kim = new ArrayList<>();
    /**
     * Maps a piece index to its map cell, the reverse of ia_mpr.
     */
    public int[] ia_rdm = new int[32];
    /**
     * Piece states. Cells whose piece is at 4 are treated as passable, and 4 is also the state a
     * beaten piece receives.
     */
    public int[] ia_rst = new int[32];
    public int[] ia_mst = new int[32];
    //地图格号到棋子下标的对应表
    public int[] ia_mpr = new int[32];
    /**
     * Index 0 to 15 hold one side in lower case and 16 to 31 the other in upper case. The order
     * must stay parallel to imva_mbr and the int arrays.
     */
    public String[] sa_mbr = {
            "a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g",
            "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};
    private ImageView[] imva_mbr = {
            a01, a02, a03, a04, a05, a06, a07, a08, a09,
            a10, a11, a12, a13, a14, a15, a16, b01, b02,
            b03, b04, b05, b06, b07, b08, b09, b10, b11,
            b12, b13, b14, b15, b16};
    /**
     * Stays -1 until doOneE3 sets 1 or doOneE6 sets 2.
     */
    private int i_atk = -1;

    private void doOneB6() {
        ia_rst[i_act] = 64;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        // setAlpha(int) takes 0 to 255, so 168 is about 66% opaque.
        imva_mbr[i_act].setAlpha(168);
        //将可否攻击目标标记
        setOneMap("#888888FF", i_act);
        for (int i = 0; i < FunSet.ia_4G.length; i++) {
            int i_trm = ia_rdm[i_act] + FunSet.ia_4G[i];
            // Keeps the offset cell inside the 32 cells that ia_mpr and imva_map cover.
            if (i_trm > -1 && i_trm < 32) {
                if (isDoAtk(i_act, ia_mpr[i_trm], true, true)) {
                    // "#88FF8888" is ARGB; alpha 0x88 is 136 of 255, about 53% opaque.
                    imva_map[i_trm].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[i_trm]].setEnabled(true);
                }
            }
        }
    }

    private void doOneB7Shw(int i_ac) {
        ia_rst[i_ac] = 65;
        imva_mbr[i_ac].setImageResource(R.drawable.c5);
        imva_mbr[i_ac].setAlpha(168);
    }

    private void doOneB7(int i_ac) {
        // Unlike the other steps, this one sets i_act from its argument.
        i_act = i_ac;
        doOneB7Shw(i_ac);
        //将可否攻击目标标记
        setOneMap("#888888FF", i_ac);
        int i;
        la_tem = FunSet.get2Ste(ia_rdm[i_ac]);
        for (i = 0; i < la_tem.size(); i++) {
            if (isDoAtk(i_ac, ia_mpr[la_tem.get(i)], true, true)) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            } else {
                // Cells whose piece state is 4 are offered as move targets through the map view,
                // not the piece view.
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

    private void dotOneC_1_4() {
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            // Pieces at state 0, or in a state FunSet.isHid accepts, are never offered.
            if (isDoAtk(i_act, i, true, true)
                    && ia_rst[i] != 0
                    && !FunSet.isHid(ia_rst[i])) {
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[i].setEnabled(true);
            }
        }
    }

    private void doOneC2() {
        ia_rst[i_act] = 53;
        // The mark depends on the side: 11 when i_amy is 1, 13 for any other value.
        if (i_amy == 1) {
            ia_mst[ia_rdm[i_act]] = 11;
        } else {
            ia_mst[ia_rdm[i_act]] = 13;
        }
        setOneMap("#AAFFAA44", i_act);
        setPsb(true);
    }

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
        // Runs after the loop, so the actor's own cell ends at 0 and transparent even if the
        // neighbour list holds it. It also overrides the highlight that setOneMap gave that cell.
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

    private void doOneC5() {
        ia_rst[i_act] = 54;
        setOneMap("#AAFFAA44", i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        la_tem.add(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            // Marks cells whose piece state is 4 and that are not already marked 11, 12 or 13,
            // plus the actor's own cell in every case.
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
        ia_rst[i_act] = 56;
        setOneMap("#888888FF", i_act);
        doOneCGd(true, i_act);
        setPsb(true);
    }

    private void doOneC7() {
        ia_rst[i_act] = 57;
        setOneMap("#8888FF88", i_act);
        // Only own-side pieces with state 4 qualify. Index 0 and 16 ("a" and "A" in sa_mbr) never
        // do, and neither do pieces on a cell marked 11 or 13.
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

    private void doOneD1() {
        doOneDSen();
        ia_rst[i_act] = 48;
    }

    private void doOneDSen() {
        setOneMap("#8888FF88", i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            // Offers only own-side neighbours whose state is neither 0 nor 4.
            if (FunSet.isMyAmy(ia_mpr[la_tem.get(i)], i_amy)
                    && ia_rst[ia_mpr[la_tem.get(i)]] != 0
                    && ia_rst[ia_mpr[la_tem.get(i)]] != 4) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }
        }
    }

    private void doOneD2() {
        Dd d = new Dd();
        la_tem = d.getD5p(ia_rdm[i_act], ia_rst, ia_mpr);
        setOneMap("#8888FF88", i_act);
        String[] sa = FunSet.getSaWin(sa_mbr[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            // If getSaWin returns an empty array nothing is highlighted, not even a cell whose
            // piece state is 0.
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
        ia_rst[i_act] = 40;
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getD3p(ia_rdm[i_act]);
        setOneMap("#8888FF88", i_act);
        //讲满足的移动步调都高亮显示
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
        }

        // la_atk is not rebuilt here; the targets shown are whatever an earlier step left in it.
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }

    /**
     * Reads la_tem as left by the preceding move step. A matching cell whose piece state is 4 only
     * leaves the inner loop, so the scan repeats, at most 3 passes; setting i to 5 ends both loops
     * at once.
     */
    private void doOneD3k(int i_cap) {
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
        ia_rst[i_act] = 42;
        //添加初始位置
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getDAll(ia_rdm[i_act]);
        setOneMap("#8888FF88", i_act);
        //讲满足的移动步调都高亮显示
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            // Each cell is first shown as a move target and is recoloured red when attackable.
            if (isDoAtk(i_act, ia_mpr[la_tem.get(i)], false, false)) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }
        }
    }

    private void doOneD7Atk(int goal, boolean b_win) {
        Dd d = new Dd();
        la_atk = d.getD7Atk(ia_rdm[goal], ia_rdm[i_act]);
        //根据攻击可能结果做相应结果
        for (int j = 0; j < la_atk.size(); j++) {
            // Pieces already at state 4 are skipped so that none is set again or logged twice in
            // la_kim.
            if (ia_rst[ia_mpr[la_atk.get(j)]] == 4) {
                continue;
            }
            // Beatable pieces get state 4, are hidden and have their cell logged in la_kim; the
            // rest go to doRst001. The attack on goal itself is resolved last.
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
     * Splits the 2- or 3-step cells into those whose piece state is 4 and all others. It stores
     * the reachable cells in la_mov as a side effect and returns the others; doOneE2 and doOneE5
     * use only the la_mov side effect.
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

    private void setAtk() {
        //将可否攻击目标标记
        setOneMap("#8888FF88", i_act);
        // Integer.parseInt throws NumberFormatException if the third user field is not a plain
        // integer.
        ac = new Action(i_act, Integer.parseInt(MaiSta.sa_user[2]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        la_mov = ac.getMov();
        la_atk = ac.getAtk();
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }

    private void doOneE3() {
        ia_rst[i_act] = 31;
        i_atk = 1;
        la_kim.add(ia_rdm[i_act]);
        setAtk();
    }

    private void doOneEeye() {
        setOneMap("#8888FF88", i_act);
        for (int k = 0; k < la_tem.size(); k++) {
            // Pieces that are not visible are skipped, even when attackable and not at state 0.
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
        ia_rst[i_act] = 30;
        setOneMap("#8888FF88", i_act);
        doOneWay(true, i_act);
        int j;
        for (j = 0; j < la_mov.size(); j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }

    private void doOneE6() {
        ia_rst[i_act] = 31;
        i_atk = 2;
        la_kim.add(ia_rdm[i_act]);
        setAtk();
    }

    /**
     * Must run before any target is enabled. It clears the map, disables all 32 piece and map
     * views and re-enables only the acting piece.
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

    private void setEOne() {
        ArrayList<Integer> la_bld = new ArrayList<>();
        la_bld = doOneWay(true, i_act);
        la_mov.add(ia_rdm[i_act]);
        la_atk.clear();
        for (int i = 0; i < la_bld.size(); i++) {
            for (int j = 0; j < la_mov.size(); j++) {
                // A difference of 1 or 8 counts as adjacent. A reachable cell at one of the
                // Ee.ia_8et offsets from the actor has its distance forced to 0, so that cell
                // alone never makes a blocked cell a target.
                int i_cap = Math.abs(la_bld.get(i) - la_mov.get(j));
                for (int e = 0; e < Ee.ia_8et.length; e++) {
                    if (la_mov.get(j) == ia_rdm[i_act] + Ee.ia_8et[e]) {
                        i_cap = 0;
                    }
                }
                int i_nbr = Math.abs(la_bld.get(i) - ia_rdm[i_act]);
                if ((i_cap == 1 || i_cap == 8 || i_nbr == 1 || i_nbr == 8)
                        && (FunSet.isCanAtk(i_act, ia_mpr[la_bld.get(i)], false, false, sa_mbr, ia_rst, ia_rdm, ia_mst))) {
                    // A blocked cell can be added once for each reachable cell it touches; the
                    // highlight loop below only repaints on repeats.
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

}
