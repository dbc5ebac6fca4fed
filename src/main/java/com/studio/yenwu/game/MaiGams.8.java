/*
 * Runs the board screen of a turn-based game with 32 pieces on a 32-cell map. Four parallel arrays
 * hold the game data: piece to cell (ia_rdm), piece state code (ia_rst), cell state code (ia_mst)
 * and cell to piece (ia_mpr). The ImageView backgrounds and visibility are updated to match those
 * arrays. A tool tap goes through swhTol to swhOne, which stores a pending action code in i_oneDo
 * and runs its handler. When a target is picked, setActFin uses i_oneDo and the state codes to
 * resolve the move through doAtkWin or doAllDie, and doActCnl later clears the selection.
 */
package com.studio.yenwu.game;

import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Holds all board state in fields, so every method below reads and writes the same arrays and the
 * i_act and i_oneDo selection values.
 */
public class MaiGams extends AppCompatActivity {

    /**
     * Only its getTool() result is used here, as the list of tool codes that setTolBg accepts as
     * enabled.
     */
    private Action ac;
    private Sound sound;
    /**
     * Passed with i_player to FunSet.isMyCmd, which decides whether isOneEnd advances its
     * countdowns.
     */
    private boolean b_pl1 = true;
    /**
     * i_mw and i_mh are passed to FunSet.getBmXY to turn a cell index into layout coordinates.
     */
    private int i_mw;
    private int i_mh;
    private int i_player;
    /**
     * Passed to FunSet.isMyAmy to decide whether a piece is shown to this side or hidden.
     */
    private int i_amy = 0;
    /**
     * One row per tool slot: element 0 is the tool code and element 1 is the remaining count,
     * which setTolBg decrements.
     */
    private int[][] ia_mtol;
    /**
     * doOneTol0 uses the first four characters of entry 0 as a heading, so that entry must be at
     * least four characters long or substring throws.
     */
    private String[] sa_tol;
    private String s_msg = "";
    private RelativeLayout rl_bas_msg;
    private RelativeLayout rl_gam_100;
    private TextView txv_bas_msg;
    private TextView txv_100_tim;
    /**
     * Only its size is read, in doOne101, to derive the step count.
     */
    private ArrayList<String> al_mp = new ArrayList<>();
    /**
     * Index of the selected acting piece, or -1 when none is selected; the handlers index arrays
     * with it, so they must run only after a selection.
     */
    private int i_act = -1;

    /**
     * Cells offered as moves; the highlight loops and doOneTol9 iterate it, and doActCnl empties
     * it.
     */
    private ArrayList<Integer> la_mov = new ArrayList<>();
    private ArrayList<Integer> la_atk = new ArrayList<>();
    private ArrayList<Integer> la_tem = new ArrayList<>();
    /**
     * Cells where a resolution ended; doAtkWin reads its last element to mark that cell.
     */
    private ArrayList<Integer> la_kim = new ArrayList<>();

    /**
     * Nine tool buttons; swhTol addresses btna_tol[id + 4], so slot ids 0 to 4 map to the last
     * five buttons.
     */
    private Button[] btna_tol = {btn_bas_o0,
            btn_bas_o1, btn_bas_o2, btn_bas_o3,
            btn_bas_t0, btn_bas_t1, btn_bas_t2,
            btn_bas_t3, btn_bas_t4};
    /**
     * Charges i_un uses to slot i_to first, then shows the button only if uses remain and the
     * slot's code is in ia_at. Example: count 2 with i_un 1 becomes 1 and shows "1"; count 1
     * becomes 0 and the button is disabled. The count is decremented even when the button ends up
     * disabled.
     */
    private Button setTolBg(Button btn, int i_to, int[] ia_at, int i_un) {
        ia_mtol[i_to][1] -= i_un;
        boolean b_cu = false;
        // The loop has no break; any single match is enough to set b_cu.
        for (int i = 0; i<ia_at.length; i++) {
            if (ia_at[i] == (ia_mtol[i_to][0])) {
                b_cu = true;
            }
        }
        if (ia_mtol[i_to][1] != 0 && b_cu) {
            btn.setBackgroundResource(FunSet.ia_tid[(ia_mtol[i_to][0])]);
            btn.setText(Integer.toString(ia_mtol[i_to][1]));
            btn.setEnabled(true);
        } else {
            btn.setBackgroundResource(R.drawable.one_na);
            btn.setEnabled(false);
        }
        return btn;
    }

    /**
     * Indexed by piece (0 to 31): the cell that piece stands on.
     */
    public int[] ia_rdm = new int[32];
    /**
     * Indexed by piece: its state code, which drives every branch in setActFin and doAtkWin.
     */
    public int[] ia_rst = new int[32];
    /**
     * Indexed by cell: its state code; clrMap resets only values below 10.
     */
    public int[] ia_mst = new int[32];
    /**
     * Indexed by cell: the piece on it, the reverse of ia_rdm.
     */
    public int[] ia_mpr = new int[32];

    /**
     * One letter per piece, in the same order as imva_mbr. doAtkWin compares these letters against
     * FunSet.getSaWin to decide a win.
     */
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g","g","g","g",
        "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G","G","G","G"};

    // moves the piece to its new map cell after a short delay
    private void setAmAct(final int id, int i_lct) {
        // The coordinates are computed now, so later changes to ia_rdm during the delay do not
        // change where the view goes.
        final int[] ia_lct = FunSet.getBmXY(i_lct, i_mw, i_mh);
        // The Handler is bound to the calling thread's Looper, so the layout change runs on that
        // thread 168 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FunSet.setLayout(imva_mbr[id], ia_lct);
            }
        }, 168);
    }

    // picks the piece background that belongs to the given state code
    private void chgFac(int id, int i_rst){
        // Groups state codes 70 to 99 by (code - 70) % 6 into six backgrounds; for example 83
        // gives 13 % 6 = 1, which selects ia_mbr[3]. Any other code leaves the background
        // unchanged.
        switch (i_rst){
            case 70:
            case 76:
            case 82:
            case 88:
            case 94:
                imva_mbr[id].setBackgroundResource(ia_mbr[1]);
                break;
            case 71:
            case 77:
            case 83:
            case 89:
            case 95:
                imva_mbr[id].setBackgroundResource(ia_mbr[3]);
                break;
            case 72:
            case 78:
            case 84:
            case 90:
            case 96:
                imva_mbr[id].setBackgroundResource(ia_mbr[12]);
                break;
            case 73:
            case 79:
            case 85:
            case 91:
            case 97:
                imva_mbr[id].setBackgroundResource(ia_mbr[17]);
                break;
            case 74:
            case 80:
            case 86:
            case 92:
            case 98:
                imva_mbr[id].setBackgroundResource(ia_mbr[20]);
                break;
            case 75:
            case 81:
            case 87:
            case 93:
            case 99:
                imva_mbr[id].setBackgroundResource(ia_mbr[30]);
                break;
        }
    }

    /**
     * Resets a piece to state 1 and restores its normal image and its own background.
     */
    private void doRst001(int id) {
        ia_rst[id] = 1;
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.opb);
        imva_mbr[id].setBackgroundResource(ia_mbr[id]);
    }

    /**
     * The owning side sees the piece at alpha 168 of 255; the other side has the view removed from
     * layout and its cell background cleared.
     */
    private void doRst002(int id){
        if (FunSet.isMyAmy(id, i_amy)) {
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setAlpha(168);
        } else {
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setVisibility(View.GONE);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07, a08,
            a09, a10, a11, a12, a13, a14, a15, a16,
            b01, b02, b03, b04, b05, b06, b07, b08,
            b09, b10, b11, b12, b13, b14, b15, b16};

    /**
     * The field is separate from the local list of the same name inside setReRst.
     */
    private int[][] ia_one;
    /**
     * Pending action code set by swhOne, or -1 when no action waits for a target.
     */
    private int i_oneDo = -1;
    /**
     * Tool slot recorded by swhTol for actions that do not charge a use as soon as the tool is
     * picked.
     */
    private int i_tolDo = -1;

    private boolean[] b_one = new boolean[32];

    // starts the countdown on the first call, then counts down each command turn
    private boolean isOneEnd(int id, int I_cnt, int[] ia) {
        boolean b_end = false;
        if (FunSet.isMyCmd(i_player, b_pl1)) {
            if (ia[id] < 0)
                ia[id] = I_cnt;
            else {
                if (ia[id] == 0)
                    b_end = true;
                ia[id]--;
            }
        }
        return b_end;
    }

    /**
     * Changes only the visual; ia_rst is left as the caller set it.
     */
    private void doRst050(int id){
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.c3);
        imva_mbr[id].setAlpha(168);
    }

    /**
     * Removes a piece: state 4 for both the piece and its cell, the view hidden, and the cell
     * colored.
     */
    private void doRst004(int id) {
        ia_rst[id] = 4;
        ia_mst[ia_rdm[id]] = 4;
        imva_mbr[id].setVisibility(View.GONE);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#88FF88FF"));
    }

    /**
     * Set by doOne101 to half the al_mp size rounded up, so 5 entries give 3.
     */
    private int i_stp = 0;

    /**
     * clrMap runs first, so only this result's cells stay colored. Each listed cell's occupant is
     * removed, then the center cell i_pst is overwritten to state 2. Every listed cell must map
     * through ia_mpr to a valid piece index.
     */
    private void doAllDie(int i_pst, ArrayList<Integer> al_mj) {
        clrMap();
        for (int i = 0; i < al_mj.size(); i++) {
            ia_rst[ia_mpr[al_mj.get(i)]] = 4;
            imva_mbr[ia_mpr[al_mj.get(i)]].setVisibility(View.GONE);
            ia_mst[al_mj.get(i)] = 4;
            imva_map[al_mj.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
        }
        ia_mst[i_pst] = 2;
        imva_map[i_pst].setBackgroundColor(Color.parseColor("#88FF8888"));
    }

    /**
     * The checks run in a fixed priority: the target's state 20 or 21, then the actor's state 22
     * or 33, then the pending i_oneDo code, then the default attack. A target in state 20 is
     * resolved by doAllDie whatever action is pending.
     */
    private void setActFin(int id, boolean b_win) {
        if (ia_rst[id] == 20) {
            ArrayList<Integer> la_atk = new ArrayList<>();
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id], la_atk);
        }
        else if (ia_rst[id] == 21) {
            ArrayList<Integer> la_atk;
            // Uses the neighbor cells from FunSet.get4Gra plus both pieces' cells, filtered
            // against ia_mst by FunSet.isNoM12 before removal.
            la_atk = FunSet.get4Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id], FunSet.isNoM12(la_atk, ia_mst));
        }
        else if (ia_rst[i_act] == 22) {
            ArrayList<Integer> la_atk;
            la_atk = FunSet.get8Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id], FunSet.isNoM12(la_atk, ia_mst));
            // Written back after doAllDie, because that call sets every listed occupant to 4,
            // including the actor if its cell passed the filter; setReRst later turns state 22
            // into 4.
            ia_rst[i_act] = 22;
            ia_mst[ia_rdm[i_act]] = 3;
        }
        else if (ia_rst[i_act] == 33) {
            // With the actor in state 33, codes 30 and 4 only set a value in ia_hst and resolve no
            // attack.
            if (i_oneDo == 30){
                ia_hst[id] = 5;
            }
            else if (i_oneDo == 4){
                ia_hst[id] = 3;
            }
            else {
                doAtkWin(i_act, id, b_win);
            }
        }
        else if (i_oneDo == 8) {
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act = id;
            doOneWay(true, i_act);

            for (int j = 0; j < la_mov.size(); j++) {
                imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                imva_map[la_mov.get(j)].setEnabled(true);
            }
        } else if (i_oneDo == 54) {
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act = id;

            // Only cells from get3Ste whose occupant is in state 4 are offered.
            la_mov = FunSet.get3Ste(ia_rdm[i_act]);
            for (int j = 0; j < la_mov.size(); j++) {
                if (ia_rst[ia_mpr[la_mov.get(j)]] == 4) {
                    imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                    imva_map[la_mov.get(j)].setEnabled(true);
                }
            }
        }else if (i_oneDo == 86){
            doOneD7Atk(id, b_win);
        }
        else if (i_oneDo == 14 || i_oneDo == 66) {
            // Codes 14 and 66 mark the target with state 50; code 66 also marks each neighbor the
            // actor can attack, as long as that neighbor's state is not 0.
            ia_rst[id] = 50;
            if (i_oneDo == 66) {
                la_tem = FunSet.get4Gra(ia_rdm[id]);
                for (int i = 0; i < la_tem.size(); i++) {
                    if (FunSet.isCanAtk(i_act, ia_mpr[la_tem.get(i)], true, true, sa_mbr, ia_rst, ia_rdm, ia_mst)) {
                        if (ia_rst[ia_mpr[la_tem.get(i)]] != 0) {
                            ia_rst[ia_mpr[la_tem.get(i)]] = 50;
                        }
                    }
                }
            }
            // The actor's cell is set to state 3 through setEndMst.
            setEndMst(ia_rdm[i_act],3);
        } else if (i_oneDo == 88){
            // Code 88 returns the target to state 0, makes it visible and clears its b_one flag.
            ia_rst[id] = 0;
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c0);
            b_one[id] = false;
        }else if(i_oneDo == 98){
            // Code 98 removes the target and colors the actor's cell.
            imva_mbr[id].setVisibility(View.GONE);
            ia_rst[id] = 4;
            setEndMst(ia_rdm[id],4);
            imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
        }
        else {
            // A target cell in state 11 always leads to mutual removal; state 13 does too, unless
            // the actor is in state 65.
            if (ia_mst[ia_rdm[id]] != 11 && (ia_mst[ia_rdm[id]] != 13 || ia_rst[i_act] == 65)) {
                if (i_oneDo == 42){
                    // Passes the cell offset between target and actor; for example, target cell 12
                    // and actor cell 8 give 4.
                    doOneD3k(ia_rdm[id] - ia_rdm[i_act]);
                }
                else if (i_oneDo == 72){
                    doOneD3k(ia_rdm[id] - ia_rdm[i_act]);
                }
                else if (ia_rst[i_act] == 64) {
                    // With the actor in state 64, pieces 0 and 16 (the first of each half of
                    // imva_mbr) cause mutual removal instead of a normal attack.
                    if (id == 0 || id == 16){
                        ArrayList<Integer> la_atk = new ArrayList<>();
                        la_atk.add(ia_rdm[id]);
                        la_atk.add(ia_rdm[i_act]);
                        doAllDie(ia_rdm[id], la_atk);
                    } else {
                        doAtkWin(i_act, id, b_win);
                    }
                } else {
                    // Codes 26 and 62 stamp the actor with state 46 or 47 before the attack;
                    // setReRst later resets both to 1.
                    if (i_oneDo == 26) {
                        ia_rst[i_act] = 46;
                    }
                    else if (i_oneDo == 62) {
                        ia_rst[i_act] = 47;
                    }
                    doAtkWin(i_act, id, b_win);
                }
            }
            else {
                ArrayList<Integer> la_atk = new ArrayList<>();
                la_atk.add(ia_rdm[id]);
                la_atk.add(ia_rdm[i_act]);
                doAllDie(ia_rdm[id], la_atk);
            }
        }
    }

    private int[] ia_omg = new int[32];
    private int[] ia_hid = new int[32];
    private int[] ia_hst = new int[32];

    /**
     * If either piece's state is above 69, the b_win passed in is replaced: the target is reset
     * through doRst001, and the attack wins only if the target's letter appears in getSaWin of the
     * actor's letter. On a win the pieces swap cells and the target is removed; on a loss the
     * actor is removed. The surviving piece's cell is then marked state 2.
     */
    private void doAtkWin(int i_ac, int id, boolean b_win) {
        if (ia_rst[id] > 69 || ia_rst[i_ac] > 69) {
            b_win = false;
            doRst001(id);
            String[] sa = FunSet.getSaWin(sa_mbr[i_ac]);
            for (int i = 0; i < sa.length; i++) {
                if (sa[i].equals(sa_mbr[id])) b_win = true;
            }
        }

        // These actor states revert to 1 before the move, so they do not carry past the attack.
        if (ia_rst[i_ac] == 2 || ia_rst[i_ac] == 10 || ia_rst[i_ac] == 13 || ia_rst[i_ac] == 60 ||
                ia_rst[i_ac] == 55 || ia_rst[i_ac] == 56) {
            doRst001(i_ac);
        }

        if (b_win) {
            FunSet.doChgRdm(i_ac, id, ia_rdm);
            // States 31 and 32 move the view at once; every other state uses the 168 ms delay in
            // setAmAct.
            if (ia_rst[i_ac] != 31 && ia_rst[i_ac] != 32)
                setAmAct(i_ac, ia_rdm[i_ac]);
            else
                FunSet.setLayout(imva_mbr[i_ac], FunSet.getBmXY(ia_rdm[i_ac], i_mw, i_mh));

            ia_rst[id] = 4;
            imva_mbr[id].setVisibility(View.GONE);
            la_kim.add(ia_rdm[i_ac]);
        } else {
            ia_rst[i_ac] = 4;
            imva_mbr[i_ac].setVisibility(View.GONE);
            la_kim.add(ia_rdm[id]);
        }
        setEndMst(la_kim.get(la_kim.size() - 1),2);
    }

    /**
     * Cell states of 10 and above survive this clear, so marks set that way persist across
     * resolutions.
     */
    private void clrMap() {
        for (int j = 0; j < ia_mst.length; j++) {
            if (ia_mst[j] < 10) {
                ia_mst[j] = 0;
                imva_map[j].setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * Resets every listed temporary state to 1 and turns 22 into 4; any other code is kept. A
     * value reset to 1 cannot match again, because 1 is not in the list.
     */
    private void setReRst() {
        int[] ia_one = {17, 18, 19, 23, 27, 28, 30, 31, 32, 40, 41, 42, 46, 47, 48, 49, 51, 52, 53, 54, 57, 61, 62, 68, 69, 100};

        for (int i = 0; i < ia_rst.length; i++) {
            for (int j = 0; j < ia_one.length; j++) {
                if (ia_rst[i] == ia_one[j])
                    ia_rst[i] = 1;
            }

            if (ia_rst[i] == 22) {
                ia_rst[i] = 4;
            }
        }
    }

    /**
     * Maps a tool code to an action code. Some tools charge one use at once through setTolBg;
     * others only store i_tolDo so the use can be charged later. An unlisted i_tol does nothing.
     */
    private void swhTol(int i_tol, int i_ac, int id) {
        switch (i_tol) {
            case 0:
                swhOne(1, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                break;
            case 1:
                swhOne(2, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                break;
            case 2:
                swhOne(10, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                // Written after doOneG2 runs, so it overrides any state that handler set on the
                // actor.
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
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                break;
            case 7:
                swhOne(14, i_ac);
                i_tolDo = id;
                break;
            case 8:
                swhOne(32, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                break;
            case 9:
                swhOne(33, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                break;
            case 10:
                swhOne(52, i_ac);
                i_tolDo = id;
                break;
            case 11:
                swhOne(68, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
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
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
                break;
            case 15:
                swhOne(56, i_ac);
                setTolBg(btna_tol[(id + 4)], id, ac.getTool(), 1);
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
        }
    }

    /**
     * i_oneDo is set before dispatch, so a handler such as doOneTol0 can clear it again; codes
     * with no case still leave i_oneDo set.
     */
    private void swhOne(int i_one, int i_ac) {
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

    // general cancel / action finish
    private void doActCnl() {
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

    private void doOneTol0() {
        rl_bas_msg.setVisibility(View.VISIBLE);
        txv_bas_msg.setText(Html.fromHtml("<h3>" + sa_tol[0].substring(0, 4) + "</h3>" + s_msg));

        // Cleared because this tool only shows a message and needs no target.
        i_oneDo = -1;
        sound.playSound(R.raw.m0);
    }

    /**
     * Puts the actor in state 17, which setReRst later resets, and marks the cells already in
     * la_mov with cell state 1.
     */
    private void doOneTol9() {
        ia_rst[i_act] = 17;
        for (int i = 0; i < la_mov.size(); i++) {
            ia_mst[la_mov.get(i)] = 1;
            imva_map[la_mov.get(i)].setBackgroundColor(Color.parseColor("#88CCFF88"));
        }
    }

    // locks the board and shows the step counter panel
    private void doOne101() {
        clrMap();
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        rl_gam_100.setVisibility(View.VISIBLE);
        i_stp = (al_mp.size() + 1) / 2;
        txv_100_tim.setText(Integer.toString(i_stp));
    }

    private void doOneA1(){
        // Codes 70 to 75 move up by 6, which keeps the same chgFac background (72 becomes 78, and
        // both select ia_mbr[12]); any other code becomes 60.
        if (ia_rst[i_act] > 69 && ia_rst[i_act] < 76){
            ia_rst[i_act] += 6;
        }
        else {
            ia_rst[i_act] = 60;
        }

        imva_mbr[i_act].setAlpha(168);
        ia_hid[i_act] = 5;
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * Puts the actor in state 68 and enables only this side's pieces whose ia_omg entry is not
     * negative.
     */
    private void doOneA2(){
        ia_rst[i_act] = 68;
        setOneMap("#8888FF88", i_act);

        for (int i = 0; i < ia_omg.length; i++){
            if (ia_omg[i] > -1){
                if (FunSet.isMyAmy(i, i_amy)) {
                    imva_mbr[i].setEnabled(true);
                    imva_map[ia_rdm[i]]
                            .setBackgroundColor(Color.parseColor("#888888FF"));
                }
            }
        }

    }
    /**
     * Tapping the actor again cancels everything. Otherwise the target's cell is added to the
     * caller's list, and every listed occupant that has a non-negative ia_omg and is not removed
     * is reset to state 1, with ia_omg set to -1 and cell state 3, before setPsb(true).
     */
    private void doOneA25(ArrayList<Integer> al, int id){
        if (id == i_act){
            doActCnl();
            i_oneDo = -1;
        }
        else {
            al.add(ia_rdm[id]);
            for (int i = 0; i < al.size(); i++){
                if (ia_omg[ia_mpr[al.get(i)]] > -1 && ia_rst[ia_mpr[al.get(i)]] != 4){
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

}
