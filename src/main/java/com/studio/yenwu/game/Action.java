/*
 * Works out, for one piece on the 8-by-4 board, where it may move, which cells it may attack and
 * which per-type tables apply to it. The constructor takes the piece index and shared arrays: the
 * piece's type letter comes from mbr[id], its cell from rdm[id], and a cell's state is read as
 * rst[mpr[cell]]. getMov fills the neighbour list la_arn that getAtk and FcanAtk both read, so it
 * must run before either; otherwise the adjacent scan sees no cells and FcanAtk removes none. Type
 * f attacks along lines through FcanAtk, and every other type attacks neighbour cells through
 * FunSet.isCanAtk.
 */
package com.studio.yenwu.game;

import java.util.ArrayList;

public class Action {
    private int i_id, i_lv;
    private int[] ia_rdm, ia_mpr, ia_rst, ia_mst;
    private String[] sa_mbr;
    private String s_mbr;
    /**
     * la_arn holds the neighbours from the last getMov call; la_mov is cleared and refilled on
     * each getMov, so a caller that keeps the returned list sees it change on the next call.
     */
    private ArrayList<Integer> la_arn = new ArrayList<Integer>();
    private ArrayList<Integer> la_mov = new ArrayList<Integer>();
    private ArrayList<Integer> la_atk = new ArrayList<Integer>();
    private int i_rdm;

    public Action(int id, int lv, String[] mbr, int[] rst, int[] rdm, int[] mst, int[] mpr)
    {
        i_id = id;
        i_lv = lv;
        ia_rdm = rdm;
        ia_mpr = mpr;
        ia_rst = rst;
        ia_mst = mst;
        sa_mbr = mbr;
        // id indexes both mbr and rdm, so both arrays must be at least id+1 long.
        s_mbr = sa_mbr[id];
        i_rdm = ia_rdm[id];
        la_arn.clear();
        la_mov.clear();
        la_atk.clear();
    }

    // neighbouring cells whose state is 4 can be moved to
    public ArrayList<Integer> getMov(){
        la_arn.clear();
        la_mov.clear();
        // Cell indices go through mpr before rst is read, so rst is indexed by mapped entries, not
        // by board cells.
        la_arn = FunSet.get4Gra(i_rdm);
        for (int i = 0; i < la_arn.size(); i++) {
            if (ia_rst[ia_mpr[la_arn.get(i)]] == 4) {
                la_mov.add(la_arn.get(i));
            }
        }
        return la_mov;
    }

    public int[][] getOne()
    {
        // The letter test ignores case, and any letter other than a to f falls through to the g
        // tables; the chosen pair of tables and the level go to FunSet.getOnes.
        return s_mbr.toLowerCase().equals("a") ? FunSet.getOnes(FunSet.ia_aone, FunSet.ia_aoid, i_lv) :
                s_mbr.toLowerCase().equals("b") ? FunSet.getOnes(FunSet.ia_bone, FunSet.ia_boid, i_lv) :
                        s_mbr.toLowerCase().equals("c") ? FunSet.getOnes(FunSet.ia_cone, FunSet.ia_coid, i_lv) :
                                s_mbr.toLowerCase().equals("d") ? FunSet.getOnes(FunSet.ia_done, FunSet.ia_doid, i_lv) :
                                        s_mbr.toLowerCase().equals("e") ? FunSet.getOnes(FunSet.ia_eone, FunSet.ia_eoid, i_lv) :
                                                s_mbr.toLowerCase().equals("f") ? FunSet.getOnes(FunSet.ia_fone, FunSet.ia_foid, i_lv) :
                                                        FunSet.getOnes(FunSet.ia_gone, FunSet.ia_goid, i_lv);
    }

    public int[] getTool()
    {
        // Same letter dispatch as getOne; the shared FunSet array itself is returned, so writing
        // into it affects every piece of that type.
        return s_mbr.toLowerCase().equals("a") ? FunSet.ia_atol :
                s_mbr.toLowerCase().equals("b") ? FunSet.ia_btol :
                        s_mbr.toLowerCase().equals("c") ? FunSet.ia_ctol :
                                s_mbr.toLowerCase().equals("d") ? FunSet.ia_dtol :
                                        s_mbr.toLowerCase().equals("e") ? FunSet.ia_etol :
                                                s_mbr.toLowerCase().equals("f") ? FunSet.ia_ftol :
                                                        FunSet.ia_gtol;
    }

    public ArrayList<Integer> getAtk()
    {
        la_atk.clear();
        // type f attacks along its row and column
        if(s_mbr.toLowerCase().equals("f")) {
            // Passing 0 selects FcanAtk's default branch, so type f targets the third listed cell
            // on each of its four lines.
            la_atk = FcanAtk(0, i_rdm);
        } else {
            // Other types test only the cells getMov put in la_arn, with both isCanAtk flags
            // false; FcanAtk passes true for the first flag instead.
            for (int a = 0; a < la_arn.size(); a++){
                if(FunSet.isCanAtk(i_id, ia_mpr[la_arn.get(a)], false, false, sa_mbr, ia_rst, ia_rdm, ia_mst)) {
                    la_atk.add(la_arn.get(a));
                }
            }
        }
        return la_atk;
    }

    /**
     * i_oneDo picks the pattern (60 every listed cell, 24 the second, anything else the third) and
     * rdm is the origin cell; the picks are then stripped of neighbour cells and checked with
     * isCanAtk.
     */
    public ArrayList<Integer> FcanAtk(int i_oneDo, int rdm) {
        ArrayList<Integer> la_rst = new ArrayList<Integer>();
        ArrayList<Integer> la_atk = new ArrayList<Integer>();
        ArrayList<Integer> la_u = new ArrayList<Integer>();
        ArrayList<Integer> la_d = new ArrayList<Integer>();
        ArrayList<Integer> la_l = new ArrayList<Integer>();
        ArrayList<Integer> la_r = new ArrayList<Integer>();
        int i_bw = 8, i_bh = 4;
        //target i:row, j:col   loc  = i_bw * row + col ( row * 8 + col )
        int i_ih = FunSet.ia_bi[rdm];
        int i_jw = FunSet.ia_bj[rdm];
        //north
        for (int u = i_ih ; u >= 0; u--) {
            int id = (u*i_bw + i_jw);
            if (ia_rst[ia_mpr[id]] != 4) {
                la_u.add(id);
            }
        }
        //south
        for (int d = i_ih; d < i_bh; d++) {
            int id = (d*i_bw + i_jw);
            if (ia_rst[ia_mpr[id]] != 4) {
                la_d.add(id);
            }
        }
        //west
        for (int l = i_jw; l >= 0; l--) {
            int id = (i_ih*i_bw + l);
            if (ia_rst[ia_mpr[id]] != 4) {
                la_l.add(id);
            }
        }
        //east
        for (int r = i_jw; r < i_bw; r++) {
            int id = (i_ih*i_bw + r);
            if (ia_rst[ia_mpr[id]] != 4) {
                la_r.add(id);
            }
        }
        if (i_oneDo == 60) {
            // every listed cell in all four lines
            for (int i = 0; i < la_u.size(); i++) {
                la_atk.add(la_u.get(i));
            }
            for (int i = 0; i < la_d.size(); i++) {
                la_atk.add(la_d.get(i));
            }
            for (int i = 0; i < la_l.size(); i++) {
                la_atk.add(la_l.get(i));
            }
            for (int i = 0; i < la_r.size(); i++) {
                la_atk.add(la_r.get(i));
            }
        } else if (i_oneDo == 24) {
            // second listed cell of each line
            if (la_u.size()>1) {la_atk.add(la_u.get(1));}
            if (la_d.size()>1) {la_atk.add(la_d.get(1));}
            if (la_l.size()>1) {la_atk.add(la_l.get(1));}
            if (la_r.size()>1) {la_atk.add(la_r.get(1));}
        } else {
            // third listed cell of each line
            if (la_u.size() > 2) {
                la_atk.add(la_u.get(2));
            }
            if (la_d.size() > 2) {
                la_atk.add(la_d.get(2));
            }
            if (la_l.size() > 2) {
                la_atk.add(la_l.get(2));
            }
            if (la_r.size() > 2) {
                la_atk.add(la_r.get(2));
            }
        }
        // drop cells that are already in the neighbour range
        for (int i = 0; i < la_arn.size(); i++) {
            for (int j = 0; j < la_atk.size(); j++) {
                if (la_arn.get(i) == la_atk.get(j)) {
                    la_atk.remove(j);
                }
            }
        }
        for (int i = 0; i < la_atk.size(); i++) {
            // Survivors are checked with the first isCanAtk flag set to true, unlike the neighbour
            // checks in getAtk.
            if(FunSet.isCanAtk(i_id, ia_mpr[la_atk.get(i)], true, false, sa_mbr, ia_rst, ia_rdm, ia_mst)) {
                la_rst.add(la_atk.get(i));
            }
        }
        return la_rst;
    }
}
