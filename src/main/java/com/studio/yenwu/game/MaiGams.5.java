/*
 * Chooses and applies one computer-side turn for a board game played with 32 pieces, and builds
 * the board's piece images and side indicators. Each piece index is turned into a board position
 * by ia_rdm, and ia_mpr turns a position back into a piece index, so most checks go position →
 * piece → letter in sa_mbr or state in ia_rst. The strategy methods share the flag b_ai: each one
 * that makes a move sets it, and later strategies check it and do nothing. Most moves end in
 * doStp02, which filters and ranks the candidate cells left in la_mov and then updates the
 * position, state and image arrays together.
 */
package com.studio.yenwu.game;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class MaiGams extends AppCompatActivity {

    /**
     * Replaced by a new Action every time moves or attacks are needed, built from the current
     * arrays, so it never carries results from an earlier board state.
     */
    private Action ac;
    private Button btn_bas_ht;
    private Button btn_bas_p1;
    private Button btn_bas_p2;
    private int i_mh;
    private int i_mw;
    /**
     * Decides which of btn_bas_p1 and btn_bas_p2 gets bar1 and which gets bar2 when the side
     * changes.
     */
    private int i_player;
    private RelativeLayout rl_bas_map;
    /**
     * Element 9 is parsed as an integer on every use and compared against the thresholds 9, 13 and
     * 15 to unlock stronger moves.
     */
    private String[] sa_inf;
    /**
     * Set to 1 or 2 only by setAmy1Bas and setAmy2Bas, and passed to FunSet.isMyAmy to split
     * pieces between sides.
     */
    private int i_amy = 0;
    /**
     * Candidate target positions; cleared before each fill and read right after, so its contents
     * never outlive one decision.
     */
    private ArrayList<Integer> la_mov = new ArrayList<Integer>();
    private ArrayList<Integer> la_tem = new ArrayList<Integer> ();
    /**
     * Becomes true once any strategy has acted; doGokr, doDngDsn and doTgrNer test it so that only
     * one action is taken.
     */
    boolean b_ai = false;
    /**
     * Indexed by piece and holding a board position; ia_mst is the one of these arrays indexed by
     * position instead.
     */
    public int[] ia_rdm = new int[32];
    public int[] ia_rst = new int[32];
    public int[] ia_mst = new int[32];
    public int[] ia_mpr = new int[32];
    /**
     * Indices 0–15 hold lowercase letters and 16–31 the matching uppercase ones; most checks
     * lowercase the letter so both halves are handled alike.
     */
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g", "A", "B",
            "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15, a16, b01,
            b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16};
    private int[] ia_omg = new int[32];
    private int[] ia_hid = new int[32];
    /**
     * Counts consecutive moves per piece; doStp02 refuses to move a piece once it reaches 3 and
     * resets it to 0.
     */
    private int[] ia_mt = new int[32];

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
                if (!b_ai && !doStp02(al_rdg.get(0), al_rdg.get(0)))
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
                    FunSet.doChgRdm(i_rdg, ia_mpr[i_mb], ia_rdm);
                    clrMap();
                    doRst001(i_rdg);
                    if (sa_mbr[i_rdg].toLowerCase().equals("b") && getMovGap(ia_rdm[i_rdg], i_mb) == 1 && Integer.parseInt(sa_inf[9]) > 15) i_rsm = 60;
                    if (getMovGap(ia_rdm[i_rdg], i_mb) == 2) i_rsm = 30;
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
                if (!sa_mbr[al_gk.get(c)].equals("b") && !sa_mbr[al_gk.get(c)].equals("f")) {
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
        if (al_ak.size() > 0 && !sa_mbr[getAtker(ia_rdm[id])].equals("f")) {
            // The first entry after sorting with mode 0 is the one attacked.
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
}
