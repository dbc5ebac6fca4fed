/*
 * Filters a list of candidate target cells down to those reachable from a position on an 8-wide
 * board, treating the cells in la_bld as blockers between the position and a target. schWay
 * handles one-step orthogonal targets and two-step targets, and sch3Way extends its result with
 * three-step straight targets and the ia_8et jumps, each checked against the cells it passes. Each
 * offset table lines up by index with its table of in-between cells, so their entries must stay in
 * matching order.
 */
package com.studio.yenwu.game;

import java.util.ArrayList;

public class Ee {
    /**
     * Each entry is a jump of two rows and one column or one row and two columns, e.g. -17 is two
     * rows up and one column left; index i selects the cuts in ia_8t3s2b[i].
     */
    public static int[] ia_8et = { -17, -10, 6, 15, 17, 10, -6, -15 };
    private int[] ia_4pst = {8, 1, -1, -8};
    /**
     * ia_8pst[i] pairs with ia_2xy[i], the cells passed through: straight two-step moves pass one
     * cell, diagonal moves (7, -9, -7, 9) two. ia_4top[i] pairs with ia_4top2B[i] the same way.
     */
    private int[] ia_8pst = {16, 7, -2, -9, -16, -7, 2, 9};
    private int[][] ia_2xy = {{8},{8,-1},{-1},{-1,-8},{-8},{1,-8},{1},{1,8}};
    private int[] ia_4top = {24, 3, -3, -24};
    private int[][] ia_4top2B = {{8,16},{1,2},{-1,-2},{-8,-16}};
    /**
     * Three two-cell cuts for each ia_8et entry: each pair lies across every way there; for
     * example, -17 (ways -1,-9; -8,-9; -8,-16) is cut by -1,-8, by -9,-8 or by -9,-16.
     */
    private int[][][] ia_8t3s2b = {
            {{-1, -8},{-9, -8},{-9, -16}},
            {{-8, -1},{-9, -1},{-2, -9}},
            {{8,  -1},{7,  -1},{-2, 7}},
            {{-1, 8}, {7,  8}, {7,  16}},
            {{1,  8}, {9,  8}, {16, 9}},
            {{8,  1}, {9,  1}, {2,  9}},
            {{-8, 1}, {-7, 1}, {2,  -7}},
            {{1, -8}, {-7,-8}, {-7, -16}}};

    // adjacent targets, plus targets two steps away unless every cell between is in la_bld
    public ArrayList<Integer> schWay(int i_pst, ArrayList<Integer> la_tar, ArrayList<Integer> la_bld) {
        ArrayList<Integer> la_mov = new ArrayList<Integer>();
        // Targets at no listed offset are dropped; a target listed twice in la_tar is added twice.
        for (int t = 0; t < la_tar.size(); t++) {
            for (int i = 0; i < ia_4pst.length; i++) {
                if (la_tar.get(t) == ia_4pst[i] + i_pst) {
                    la_mov.add(la_tar.get(t));
                }
            }
            for (int i = 0; i < ia_8pst.length; i++) {
                if (la_tar.get(t) == ia_8pst[i] + i_pst ) {
                    // n counts blocked in-between cells, so a diagonal stays open while either
                    // side cell is free; e.g. offset 9 from 0 is refused only when both 1 and 8
                    // are in la_bld.
                    int n = 0;
                    for (int j = 0; j < ia_2xy[i].length; j++) {
                        if (containsPosition(la_bld, ia_2xy[i][j] + i_pst)) {
                            n++;
                        }
                    }
                    if (n < ia_2xy[i].length) {
                        la_mov.add(la_tar.get(t));
                    }
                }
            }
        }
        return la_mov;
    }
    public ArrayList<Integer> sch3Way(int i_pst, ArrayList<Integer> la_tar, ArrayList<Integer> la_bld) {
        ArrayList<Integer> la_mov = new ArrayList<Integer>();
        // The four offset tables share no values, so each entry of la_tar is added at most once
        // across schWay and the loops below.
        la_mov = schWay(i_pst, la_tar, la_bld);

        for (int t = 0; t < la_tar.size(); t++) {
            for (int i = 0; i < ia_4top.length; i++) {
                if (la_tar.get(t) == ia_4top[i] + i_pst ) {
                    // For three-step straight targets a single blocked cell of the two in between
                    // is enough to refuse.
                    boolean b_nb = true;
                    for (int j = 0; j < ia_4top2B[i].length; j++) {
                        if (containsPosition(la_bld, ia_4top2B[i][j] + i_pst )) {
                            b_nb = false;
                            break;
                        }
                    }
                    if (b_nb) {
                        la_mov.add(la_tar.get(t));
                    }
                }
            }
            for (int i = 0; i < ia_8et.length; i++) {
                if (la_tar.get(t) == ia_8et[i] + i_pst) {
                    // blocked when both cells of any of the three cuts are in la_bld
                    boolean b_nb = true;
                    for (int j = 0; j < 3; j++) {
                        if (containsPosition(la_bld, ia_8t3s2b[i][j][0] + i_pst) &&containsPosition(la_bld, ia_8t3s2b[i][j][1] + i_pst)) {
                            b_nb = false;
                        }
                    }
                    if (b_nb) {
                        la_mov.add(la_tar.get(t));
                    }
                }
            }
        }
        return la_mov;
    }
    /**
     * Integer elements are unboxed for the comparison with id, so equal values match.
     */
    private boolean containsPosition(ArrayList<Integer> la, int id){
        for (int i = 0; i < la.size(); i++) {
            if(la.get(i) == id) {
                return true;
            }
        }
        return false;
    }
}
