/*
 * Computes candidate cell sets on the 32-cell board (row = cell/8, column = cell%8) by adding
 * fixed offsets to a position and dropping results that leave the board or wrap into another row.
 * Each h method first takes the matching p result, which covers rows and columns, and appends
 * diagonal cells. getD5p and getD5h keep only the nearest qualifying cell per direction and pass
 * over cells whose state rst[mpr[cell]] is 4, while getD3p, getD3h, getDAllP and getDAll keep
 * every in-range cell with no state test. getD7Atk instead returns the path from a position to a
 * given target.
 */
package com.studio.yenwu.game;

import java.util.ArrayList;

public class Dd {
    /**
     * Each inner array of ia_5p and ia_5h is one direction ordered nearest first, which getD5p and
     * getD5h rely on when they stop at the first hit; ia_all groups row, column and diagonal
     * directions for getD7Atk.
     */
    private int[][] ia_5p = {{8, 16, 24}, {-8, -16, -24}, {1,2, 3, 4,5}, {-1,-2, -3, -4, -5}};
    private int[][] ia_5h = {{9, 18, 27}, {7, 14, 21}, {-9, -18, -27}, {-7, -14, -21}};
    private int[] ia_3p = {24,16,8, -8,-16,-24, 1,2,3, -1,-2,-3};
    private int[] ia_3h = {27,18,9, -9,-18,-27, 7,14,21, -7,-14,-21};
    private int[] ia_allP = {8,16,24, -8,-16,-24, 1,2,3,4,5,6,7, -1,-2,-3,-4,-5,-6,-7};
    private int[] ia_allH = {9,18,27, -9,-18,-27, 7,14,21, -7,-14,-21};
    private int[][] ia_all = {{8,16,24}, {-8,-16,-24}, {1,2,3,4,5,6,7}, {-1,-2,-3,-4,-5,-6,-7}, {9,18,27}, {-9,-18,-27}, {7,14,21}, {-7,-14,-21}};

    // cells along the direction from i_pst up to and including i_tgr
    public ArrayList<Integer> getD7Atk(int i_tgr, int i_pst) {
        ArrayList<Integer> la_atk = new ArrayList<Integer>();
        // Offsets 7 and -7 stand in a row list and in a diagonal list: a target in the attacker's
        // row takes the row lists (i 2 and 3), any other target the column and diagonal lists.
        for (int i = 0; i < ia_all.length; i++) {
            for (int j = 0; j < ia_all[i].length; j++) {
                if(ia_all[i][j] + i_pst == i_tgr && (i_tgr/8 == i_pst/8) == (i == 2 || i == 3)) {
                    // k runs from 0 to j, so the list is every step of the matched direction up to
                    // the target; with no match the list stays empty. Example: position 10, target
                    // 26 matches 16 at j=1 in {8,16,24}, rows 1 and 3 differ, giving 18 and 26.
                    for (int k = 0; k < j+1; k++) {
                        la_atk.add(ia_all[i][k] + i_pst);
                    }
                }
            }
        }
        return la_atk;
    }

    public ArrayList<Integer> getD5p(int i_pst, int[] ia_rst, int[] ia_mpr) {
        ArrayList<Integer> la_arn = new ArrayList<Integer>();
        // board cells are 0-31, eight per row
        for (int i = 0; i < ia_5p.length; i++) {
            for (int j = 0; j < ia_5p[i].length; j++) {
                int i_tgr = i_pst + ia_5p[i][j];
                // The range test comes first so mpr is only indexed for cells 0-31, and the
                // same-row-or-column test rejects wrapped cells. Example: from 9, offset -1 gives
                // 8 (kept if its state is not 4), while -2 gives 7 in row 0 and is rejected.
                if(( i_tgr < 32 && i_tgr > -1)
                        && Math.abs(i_pst%8 - i_tgr%8) < 6
                        && (i_tgr/8 == i_pst/8 || i_pst%8 == i_tgr%8)
                        && ia_rst[ia_mpr[i_tgr]] != 4) {
                    la_arn.add(i_tgr);
                    // break keeps only the nearest qualifying cell in this direction; a state-4
                    // cell is passed over and the scan moves further out.
                    break;
                }
            }
        }
        return la_arn;
    }
    public ArrayList<Integer> getD5h(int i_pst, int[] ia_rst, int[] ia_mpr) {
        ArrayList<Integer> la_arn = new ArrayList<Integer>();
        la_arn = getD5p(i_pst, ia_rst, ia_mpr);
        // board cells are 0-31, eight per row
        for (int i = 0; i < ia_5h.length; i++) {
            for (int j = 0; j < ia_5h[i].length; j++) {
                int i_tgr = i_pst + ia_5h[i][j];
                // Diagonal steps of up to three rows move at most three columns, so a column gap
                // of 4 or more means the offset wrapped; e.g. 7+9=16 has a gap of 7 and is
                // rejected.
                if(( i_tgr < 32 && i_tgr > -1)
                        && Math.abs(i_pst%8 - i_tgr%8) < 4
                        && ia_rst[ia_mpr[i_tgr]] != 4) {
                    la_arn.add(i_tgr);
                    break;
                }
            }
        }
        return la_arn;
    }
    public ArrayList<Integer> getD3p(int i_pst) {
        ArrayList<Integer> la_arn = new ArrayList<Integer>();
        // board cells are 0-31, eight per row
        for (int i = 0; i < ia_3p.length; i++) {
            int i_tgr = i_pst + ia_3p[i];
            // Every in-range cell up to three steps along the row or column is kept, whatever its
            // state. Example: from 9 this yields 25, 17, 1, 10, 11, 12 and 8; 7 and 6 lie in row 0
            // and are dropped.
            if(( i_tgr < 32 && i_tgr > -1)
                    && Math.abs(i_pst%8 - i_tgr%8) < 4
                    && (i_tgr/8 == i_pst/8 || i_pst%8 == i_tgr%8)) {
                la_arn.add(i_tgr);
            }
        }
        return la_arn;
    }
    public ArrayList<Integer> getD3h(int i_pst) {
        ArrayList<Integer> la_arn = new ArrayList<Integer>();
        la_arn = getD3p(i_pst);
        // board cells are 0-31, eight per row
        for (int i = 0; i < ia_3h.length; i++) {
            int i_tgr = i_pst + ia_3h[i];
            if(( i_tgr < 32 && i_tgr > -1)
                    && Math.abs(i_pst%8 - i_tgr%8) < 4) {
                la_arn.add(i_tgr);
            }
        }
        return la_arn;
    }

    public ArrayList<Integer> getDAllP(int i_pst) {
        ArrayList<Integer> la_arn = new ArrayList<Integer>();
        // board cells are 0-31, eight per row
        for (int i = 0; i < ia_allP.length; i++) {
            int i_tgr = i_pst + ia_allP[i];
            // A column gap below 8 holds for any two cells 0-31, so here only the
            // same-row-or-column test excludes wrapped offsets.
            if(( i_tgr < 32 && i_tgr > -1)
                    && Math.abs(i_pst%8 - i_tgr%8) < 8
                    && (i_tgr/8 == i_pst/8 || i_pst%8 == i_tgr%8)) {
                la_arn.add(i_tgr);
            }
        }
        return la_arn;
    }
    public ArrayList<Integer> getDAll(int i_pst) {
        ArrayList<Integer> la_arn = new ArrayList<Integer>();
        // Diagonals reach three rows out, as in getD3h, with the same column-gap guard against
        // wrapping.
        la_arn = getDAllP(i_pst);
        for (int i = 0; i < ia_allH.length; i++) {
            int i_tgr = i_pst + ia_allH[i];
            if(( i_tgr < 32 && i_tgr > -1)
                    && Math.abs(i_pst%8 - i_tgr%8) < 4) {
                la_arn.add(i_tgr);
            }
        }
        return la_arn;
    }
}
