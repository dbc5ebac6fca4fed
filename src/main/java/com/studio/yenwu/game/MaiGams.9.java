/*
 * Runs the action handlers of a two-sided game with 32 pieces on a 32-square board, which the
 * neighbour checks treat as four rows of eight, inside an Android activity. Each doOne method
 * writes a new code into the acting piece's entry in ia_rst, then tints board squares (imva_map)
 * and piece views (imva_mbr) and enables the ones the player may tap next. Red tints mark pieces
 * that can be attacked, yellow marks squares that can be entered, and blue marks other affected
 * squares. Pieces and squares are linked both ways through ia_rdm (piece to square) and ia_mpr
 * (square to piece), and the no-argument handlers act on whichever piece i_act names. Reach and
 * win tests come from FunSet, some square lists come from Dd methods, and the handlers pass
 * results to each other through the shared lists la_tem, la_atk, la_mov and la_kim.
 */
package com.studio.yenwu.game;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class MaiGams extends AppCompatActivity {

    /**
     * Read by every no-argument handler and by doOneA36. doOneB7 sets it itself so that a second
     * tap acts on the same piece.
     */
    private int i_act = -1;//动作棋子  标注动作棋子和将要移除的棋子
    /**
     * Side flag. A value of 1 selects the a-drawables in doOneA36 and square mark 11 in doOneC2
     * and doOneC5; any other value selects the b-drawables and mark 13.
     */
    private int i_amy = 0;

    /**
     * The three choice images shown inside rl_bas_chg. Their order matches the columns of ia_cf
     * and the ids handled by doOneA36: 2, 3, and any other id.
     */
    private ImageView imv_bas_a2;
    private ImageView imv_bas_a3;
    private ImageView imv_bas_a7;
    private RelativeLayout rl_bas_chg;

    private ArrayList<Integer> la_mov = new ArrayList<>();
    private ArrayList<Integer> la_atk = new ArrayList<>();
    /**
     * Methods reassign it to lists returned by FunSet or Dd, and doOneC5 appends to such a list,
     * so its contents belong to whichever method set it last.
     */
    private ArrayList<Integer> la_tem = new ArrayList<>();//任意临时使用数组,不带任何意义可直接用,不生命,不赋值
    /**
     * Collects square indexes. doOneD3, doOneD6 and doOneD7 add the acting piece's square, and
     * doOneD7Atk adds the square of each piece it removes.
     */
    private ArrayList<Integer> la_kim = new ArrayList<>();

    public int[] ia_rdm = new int[32];//棋盘中与ia_rst下标对应的内容
    /**
     * Codes 0 and 4 are tested as special throughout. doOneD7Atk writes 4 when it removes a piece,
     * and squares whose occupant is at 4 are offered as places to move.
     */
    public int[] ia_rst = new int[32];//棋子状态
    /**
     * Holds the marks 0, 11, 12 and 13. doOneC2 and doOneC5 write 11 or 13 depending on the side,
     * and doOneCGd writes 12 on neighbours and 0 on the piece's own square.
     */
    public int[] ia_mst = new int[32];//棋盘状态
    /**
     * Inverse of ia_rdm, mapping a square to the piece on it. Every test of what stands on a
     * square, such as ia_rst[ia_mpr[sq]], goes through this array.
     */
    public int[] ia_mpr = new int[32];

    /**
     * One letter per piece index, lowercase for pieces 0–15 and uppercase for 16–31.
     * FunSet.getSaWin and FunSet.isCanWin compare these letters to decide which piece beats which.
     */
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g",
            "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};

    /**
     * One view per piece, indexed like ia_rst and sa_mbr, so piece i is always drawn by
     * imva_mbr[i].
     */
    private ImageView[] imva_mbr = {
            a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11,
            a12, a13, a14, a15, a16, b01, b02, b03, b04, b05, b06, b07,
            b08, b09, b10, b11, b12, b13, b14, b15, b16};

    /**
     * Read only by doOneA5, where an entry above -1 marks a piece that gets enabled.
     */
    private int[] ia_omg = new int[32];
    private int[] ia_hid = new int[32];
    private int[] ia_chg = new int[32];

    /**
     * One row per side. Row 1 is loaded into the choice images when the changing piece is 16.
     */
    private int[][] ia_cf = {
            {R.drawable.a2, R.drawable.a3, R.drawable.a7},
            {R.drawable.b2, R.drawable.b3, R.drawable.b7},
    };

    /**
     * Reverses a change made through doOneA3 and doOneA36. Example: 60 becomes 76 in doOneA3,
     * choosing id 3 on side 1 adds 1 to give 77, and since 77 lies in 76–81 this method restores
     * 60.
     */
    private void doOneA3e(int i_ac) {//点击自己换子显示
        if (ia_rst[i_ac] >= 76 && ia_rst[i_ac] < 82) {
            ia_rst[i_ac] = 60;
        } else if (ia_rst[i_ac] >= 82 && ia_rst[i_ac] < 88) {
            ia_rst[i_ac] = 2;
        } else {
            ia_rst[i_ac] = 1;
        }
        // -1 clears the counter that doOneA6 sets to 5.
        ia_chg[i_ac] = -1;
        imva_mbr[i_ac].setBackgroundResource(ia_mbr[i_ac]);
    }

    /**
     * Saves the old code as the base of a range: 60 becomes 76, 2 becomes 82, anything else
     * becomes 70. doOneA36 then adds 0–5, which keeps the code inside that six-wide range.
     */
    private void doOneA3(int i_ac) {//点击敌方换子显示
        if (ia_rst[i_ac] == 60) {
            ia_rst[i_ac] = 76;
        } else if (ia_rst[i_ac] == 2) {
            ia_rst[i_ac] = 82;
        } else {
            ia_rst[i_ac] = 70;
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
        rl_bas_chg.setVisibility(View.VISIBLE);
        // For piece 16 only, the choice images switch to the second side's drawables; every other
        // piece keeps the images already shown.
        if (i_ac == 16) {
            imv_bas_a2.setImageResource(ia_cf[1][0]);
            imv_bas_a3.setImageResource(ia_cf[1][1]);
            imv_bas_a7.setImageResource(ia_cf[1][2]);
        }
    }

    /**
     * Works on i_act, not on an argument, so i_act must name the piece marked by doOneA3 or
     * doOneA6. Side 1 adds 0, 1 or 2 for ids 2, 3 and any other; the other side adds 3, 4 or 5.
     * Example: base 88 on the other side with id 3 gives 92.
     */
    private void doOneA36(int id) {//换子实行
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

    /**
     * Moves a changed code into the matching hidden range. 70–75 shifts by 12 into 82–87, 88–93
     * shifts by 6 into 94–99, and anything else resets to 2.
     */
    private void doOneA4() {//隐身显示
        if (ia_rst[i_act] >= 70 && ia_rst[i_act] < 76) {
            ia_rst[i_act] += 12;
        } else if (ia_rst[i_act] >= 88 && ia_rst[i_act] < 94) {
            ia_rst[i_act] += 6;
        } else {
            ia_rst[i_act] = 2;
        }
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        // The int setAlpha uses a 0–255 scale, so 168 draws the piece about two-thirds opaque.
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * Enables every piece with a non-negative ia_omg entry on the side that FunSet.isMyAmy matches
     * for i_amy.
     */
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

    /**
     * Like doOneA3, but the bases are 94 (from code 2) and 88 (from anything else), and ia_chg is
     * set to 5.
     */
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

    /**
     * Offers every visible, non-hidden, live piece in attack reach except pieces 0 and 16, which
     * are never enabled here.
     */
    private void doOneA7() {
        ia_rst[i_act] = 100;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (isDoAtk(i_act, i, true, true)) {
                if (ia_rst[i] != 0 && !FunSet.isHid(ia_rst[i])) {
                    if (i != 0 && i != 16) {
                        imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        imva_mbr[i].setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Adds a visibility test to FunSet.isCanAtk, so a piece that doOneD7Atk has set to GONE can
     * never be a target, whatever its state.
     */
    private boolean isDoAtk(int i_ac, int i_tr, boolean b_all, boolean b_eat) {
        return FunSet.isCanAtk(i_ac, i_tr, b_all, b_eat, sa_mbr, ia_rst, ia_rdm, ia_mst)
                && imva_mbr[i_tr].getVisibility() == View.VISIBLE;
    }

    private void doOneB1(int i_ac) {
        ia_rst[i_ac] = 60;
        imva_mbr[i_ac].setImageResource(R.drawable.c2);
        imva_mbr[i_ac].setAlpha(168);
        ia_hid[i_act] = 5;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * Starts from the 4-neighbour squares of the side's piece 0 or 16, and only while that piece's
     * code is neither 0 nor 4. Of those squares, only the ones whose occupant is at code 4 are
     * tinted yellow and enabled.
     */
    private void doOneB2() {
        ia_rst[i_act] = 61;
        setOneMap("#8888FF88", i_act);
        if (i_amy == 1) {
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

    /**
     * Does not fill la_atk itself. It enables the pieces on whatever squares la_atk held from its
     * last assignment.
     */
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

    private void doOneB4() {
        ia_rst[i_act] = 2;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * Scans every square whose occupant is at code 4 and offers it when a live friendly piece
     * other than i_act stands next to it.
     */
    private void doOneB5() {
        ia_rst[i_act] = 62;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (ia_rst[ia_mpr[i]] == 4) {
                for (int j = 0; j < FunSet.ia_4G.length; j++) {
                    int i_mgr = i + FunSet.ia_4G[j];
                    // Bounds and wrap check. For i=7 and i_mgr=8, the columns 7%8=7 and 8%8=0
                    // differ by 7 and the indexes differ by 1, so the pair is rejected even though
                    // 8 is on the board.
                    if (i_mgr > -1 && i_mgr < 32 && (Math.abs((i) % 8 - i_mgr % 8) == 1 || Math.abs(i - i_mgr) == 8)) {
                        int i_tgr = ia_mpr[i_mgr];
                        if (FunSet.isMyAmy(i_tgr, i_amy) && ia_rst[i_tgr] != 4 && ia_rst[i_tgr] != 0) {
                            if (i_tgr != i_act) {
                                imva_map[i].setBackgroundColor(Color.parseColor("#88FFFF88"));
                                imva_map[i].setEnabled(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks each FunSet.ia_4G offset from the acting square and enables the pieces that can be
     * attacked on squares inside 0–31.
     */
    private void doOneB6() {
        ia_rst[i_act] = 64;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        setOneMap("#888888FF", i_act);
        for (int i = 0; i < FunSet.ia_4G.length; i++) {
            int i_trm = ia_rdm[i_act] + FunSet.ia_4G[i];
            if (i_trm > -1 && i_trm < 32 && isDoAtk(i_act, ia_mpr[i_trm], true, true)) {
                imva_map[i_trm].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[i_trm]].setEnabled(true);
            }
        }
    }

    private void doOneB7Shw(int i_ac) {
        ia_rst[i_ac] = 65;
        imva_mbr[i_ac].setImageResource(R.drawable.c5);
        imva_mbr[i_ac].setAlpha(168);
    }

    /**
     * Within the two-step list, an attackable square enables its piece view, while a square whose
     * occupant is at code 4 enables the square view. This lets the next tap distinguish an attack
     * from a move.
     */
    private void doOneB7(int i_ac) {
        i_act = i_ac;  //为第二次操作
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

    /**
     * Shares its marking logic with doOneC4; only the state code differs (51 versus 52).
     */
    private void doOneC1() {
        ia_rst[i_act] = 51;
        dotOneC_1_4();
    }

    private void dotOneC_1_4() {
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (isDoAtk(i_act, i, true, true)) {
                if (ia_rst[i] != 0 && !FunSet.isHid(ia_rst[i])) {
                    imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                    imva_mbr[i].setEnabled(true);
                }
            }
        }
    }

    /**
     * Marks only the acting piece's own square, with 11 or 13 depending on i_amy.
     */
    private void doOneC2() {
        ia_rst[i_act] = 53;
        if (i_amy == 1) {
            ia_mst[ia_rdm[i_act]] = 11;
        } else {
            ia_mst[ia_rdm[i_act]] = 13;
        }
        setOneMap("#AAFFAA44", i_act);
        setPsb(true);
    }

    /**
     * Writes mark 12 on the 8-neighbour squares or the 4-neighbour squares, then sets the own
     * square back to 0 and makes its tint transparent.
     */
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

    /**
     * Appends the own square to the neighbour list so that the loop always marks it as well.
     */
    private void doOneC5() {
        ia_rst[i_act] = 54;
        setOneMap("#AAFFAA44", i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        la_tem.add(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            // Because && binds tighter than ||, this reads as "an occupant at code 4 on a square
            // not yet marked 11, 12 or 13" or "the acting piece's own square".
            if (ia_rst[ia_mpr[la_tem.get(i)]] == 4 && ia_mst[la_tem.get(i)] != 11 && ia_mst[la_tem.get(i)] != 13 && ia_mst[la_tem.get(i)] != 12 || la_tem.get(i) == ia_rdm[i_act]) {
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

    /**
     * Brings back own-side pieces at code 4, except pieces 0 and 16 and pieces standing on squares
     * marked 11 or 13, making them visible and tappable with image c4 at alpha 144.
     */
    private void doOneC7() {
        ia_rst[i_act] = 57;
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < 32; i++) {
            if (FunSet.isMyAmy(i, i_amy) && ia_rst[i] == 4 && i != 0 && i != 16) {
                if (ia_mst[ia_rdm[i]] != 11 && ia_mst[ia_rdm[i]] != 13) {
                    imva_mbr[i].setVisibility(View.VISIBLE);
                    imva_mbr[i].setImageResource(R.drawable.c4);
                    imva_mbr[i].setAlpha(144);
                    imva_mbr[i].setEnabled(true);
                }
            }
        }
    }

    private void doOneD1() {
        doOneDSen();
        ia_rst[i_act] = 48;
    }

    /**
     * Shared by doOneD1 and doOneD4. It enables friendly 4-neighbours whose code is neither 0 nor
     * 4.
     */
    private void doOneDSen() {
        setOneMap("#8888FF88", i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            if (FunSet.isMyAmy(ia_mpr[la_tem.get(i)], i_amy) && ia_rst[ia_mpr[la_tem.get(i)]] != 0 && ia_rst[ia_mpr[la_tem.get(i)]] != 4) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }
        }
    }

    /**
     * A square qualifies when its piece's letter is in FunSet.getSaWin's list for the actor, or
     * when the piece's code is 0. The inner loop repeats the same tinting once for each letter in
     * that list.
     */
    private void doOneD2() {
        Dd d = new Dd();
        la_tem = d.getD5p(ia_rdm[i_act], ia_rst, ia_mpr);
        setOneMap("#8888FF88", i_act);
        String[] sa = FunSet.getSaWin(sa_mbr[i_act]);
        for (int i = 0; i < la_tem.size(); i++) {
            for (int j = 0; j < sa.length; j++) {
                if (sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa[j]) || ia_rst[ia_mpr[la_tem.get(i)]] == 0) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
            }
        }
    }

    /**
     * Like doOneB3, it enables squares from la_atk as it was last assigned; la_atk is not refilled
     * here.
     */
    private void doOneD3() {
        ia_rst[i_act] = 40;
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getD3p(ia_rdm[i_act]);
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
        }
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }

    /**
     * Looks up the single square at offset i_cap from the actor. A code-4 occupant ends the inner
     * scan. A friendly piece, or a square marked 12, gets doRst001 and stops everything. If the
     * actor beats the occupant, the attack wins; otherwise it loses.
     */
    private void doOneD3k(int i_cap) {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < la_tem.size(); j++) {
                if ((la_tem.get(j)) == ia_rdm[i_act] + i_cap) {
                    if (ia_rst[ia_mpr[la_tem.get(j)]] == 4) {
                        break;
                    } else if (FunSet.isMyAmy(ia_mpr[la_tem.get(j)], i_amy) || ia_mst[la_tem.get(j)] == 12) {
                        doRst001(ia_mpr[la_tem.get(j)]);
                        // Setting i to 5 fails i < 3 after the increment, so the outer loop ends
                        // as well as the inner one.
                        i = 5;
                        break;
                    } else if (FunSet.isCanWin(sa_mbr[i_act], sa_mbr[ia_mpr[la_tem.get(j)]])) {
                        doAtkWin(i_act, ia_mpr[la_tem.get(j)], true);
                        break;
                    } else {
                        doAtkWin(i_act, ia_mpr[la_tem.get(j)], false);
                        doRst001(ia_mpr[la_tem.get(j)]);
                        // This branch has no break, so the inner scan keeps going after the outer
                        // loop has been told to stop.
                        i = 5;
                    }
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
                if (sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa[j]) || ia_rst[ia_mpr[la_tem.get(i)]] == 0) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
            }
        }
    }

    /**
     * Refills la_atk with the 8 neighbours, so a later doOneB3 or doOneD3 sees these squares.
     * Attack is tested with b_all false.
     */
    private void doOneD6() {
        ia_rst[i_act] = 41;
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getD3h(ia_rdm[i_act]);
        setOneMap("#8888FF88", i_act);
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

    /**
     * Tints every listed square blue first, then turns the attackable ones red; both isDoAtk flags
     * are false.
     */
    private void doOneD7() {
        ia_rst[i_act] = 42;
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getDAll(ia_rdm[i_act]);
        setOneMap("#8888FF88", i_act);
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            if (isDoAtk(i_act, ia_mpr[la_tem.get(i)], false, false)) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }
        }
    }

    /**
     * Resolves every piece on the squares listed between the target id and the actor before the
     * main attack. Each piece the actor's letter beats is set to code 4, hidden and added to
     * la_kim; each other piece gets doRst001.
     */
    private void doOneD7Atk(int id, boolean b_win) {
        Dd d = new Dd();
        la_atk = d.getD7Atk(ia_rdm[id], ia_rdm[i_act]);
        for (int j = 0; j < la_atk.size(); j++) {
            if (ia_rst[ia_mpr[la_atk.get(j)]] != 4) {
                if (FunSet.isCanWin(sa_mbr[i_act], sa_mbr[ia_mpr[la_atk.get(j)]])) {
                    imva_map[la_atk.get(j)].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    ia_rst[ia_mpr[la_atk.get(j)]] = 4;
                    // GONE removes the piece from all later isDoAtk checks.
                    imva_mbr[ia_mpr[la_atk.get(j)]].setVisibility(View.GONE);
                    la_kim.add(la_atk.get(j));
                } else {
                    doRst001(ia_mpr[la_atk.get(j)]);
                }
            }
        }
        doAtkWin(i_act, id, b_win);
    }

    /**
     * Reads la_mov after doOneWay(false, i_act) and offers each square in it as a move target.
     */
    private void doOneE2() {
        ia_rst[i_act] = 30;
        setOneMap("#8888FF88", i_act);
        doOneWay(false, i_act);
        for (int j = 0; j < la_mov.size(); j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }

}
