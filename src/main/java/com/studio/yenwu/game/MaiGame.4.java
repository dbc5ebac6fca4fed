package com.studio.yenwu.game;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class MaiGame extends AppCompatActivity {
    private int i_amy = 0;          //0--中立，1--紅，2--藍。
    private int i_winner = 0;       //0--中立，1--red winner，2--blue winner。
    private int i_exp;              //遊戲賺取的經驗值。
    private ArrayList<String> al_mp = new ArrayList<>(); //布陣。
    private ArrayList<Integer> la_mov = new ArrayList<>();    //移動棋子對象。
    private ArrayList<Integer> la_atk = new ArrayList<>();    //攻擊棋子對象。
    private ArrayList<Integer> la_tem = new ArrayList<>();
    private boolean b_time = false;
    private boolean b_twt = false;
    private boolean b_fwin = false;         //是否首次通関。
    private SharedPreferences sp_co;
    private String[] sa_inf;
    private int i_mh;
    private int i_mw;
    private int i_player;
    private RelativeLayout rl_bas_map;
    private RelativeLayout rl_bas_msg;
    private TextView txv_bas_msg;
    private Button btn_bas_ht;
    private Button btn_bas_p1;
    private Button btn_bas_p2;
    private Action ac;
    boolean b_ai = false;
    /**
     * Per-piece arrays have 32 entries, one per sa_mbr index. ia_rdm maps a piece to its square,
     * and ia_mpr maps a square back to its piece.
     */
    public int[] ia_rdm = new int[32];
    public int[] ia_rst = new int[32];
    public int[] ia_mst = new int[32];
    public int[] ia_mpr = new int[32];
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g", "A", "B",
            "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15, a16, b01,
            b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16};

    private int getMovOdr(int id, int im) {

        int i;
        if (im > 2) {
            ArrayList<Integer> al_sav = new ArrayList<Integer>();
            for (int i1 = 0; i1 < la_mov.size(); i1++) {
                if (!isDng(la_mov.get(i1), id)) {
                    al_sav.add(la_mov.get(i1));
                }
            }
            // With more than two movable pieces, squares isDng reports for this piece are
            // excluded, and -1 means none remain. With two or fewer, any square in la_mov may be
            // picked.
            i = (al_sav.size() > 0) ? al_sav.get(new Random().nextInt(al_sav.size())) : -1;
        } else {
            // la_mov must not be empty here, because Random.nextInt(0) throws
            // IllegalArgumentException.
            i = la_mov.get(new Random().nextInt(la_mov.size()));
        }
        return i;

    }

    /**
     * At level 1 only face-up targets are attacked, and a "g" never attacks an "f" in either case.
     * At level 2 face-down (state 0) targets are never attacked. Other levels add no restriction.
     */
    private boolean isLvAtk(int id, int i_tgr, int lv) {
        return ((lv != 1 || (ia_rst[i_tgr] != 0 && !(sa_mbr[id].toLowerCase().equals("g") && sa_mbr[i_tgr].toLowerCase().equals("f")))))
                && !(lv == 2 && ia_rst[i_tgr] == 0);
    }

    /**
     * Runs one AI turn after a random 0–1687 ms delay, on the Looper of the calling thread. Steps
     * are tried in order, and the first one that sets b_ai ends the turn: capture around piece 0
     * or 16, attack, the level 4+ "g" action, a random reveal, the level 5+ approach, then a plain
     * move.
     */
    private void doAI() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                b_ai = false;
                ArrayList<Integer> al_r0 = getRst0();
                ArrayList<Integer> al_ra = getRst1(true);
                ArrayList<Integer> al_rm = getRst1(false);
                ArrayList<Integer> al_rp = getRstPlr();
                if (al_ra.size() > 0) {
                    // Piece indices 11–15 and 27–31 hold "g"/"G", and 0 and 16 hold "a"/"A", in
                    // sa_mbr. Any of these that sits beside piece 0 or 16, is face-up (state 1)
                    // and is not on side i_amy is passed to doWin before any other action. The
                    // break leaves only the innermost loop, so the remaining neighbours are still
                    // scanned.
                    int[] ia = {11, 12, 13, 14, 15, 27, 28, 29, 30, 31, 0, 16};
                    int i;
                    for (i = 0; i < al_rp.size(); i++) {
                        if (al_rp.get(i) == 0 || al_rp.get(i) == 16) {
                            la_tem = FunSet.get4Gra(ia_rdm[al_rp.get(i)]);
                            for (int j = 0; j < la_tem.size(); j++) {
                                for (int aIa : ia) {
                                    if (ia_mpr[la_tem.get(j)] == aIa && ia_rst[aIa] == 1 && !FunSet.isMyAmy(aIa, i_amy)) {
                                        doWin(aIa, al_rp.get(i), true);
                                        b_ai = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!b_ai) {
                        for (i = 0; i < al_ra.size(); i++) {
                            int id = al_ra.get(i);
                            // sa_inf[9] is parsed as the AI level on every use, so it must always
                            // hold an integer string.
                            ac = new Action(id, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                            la_mov = ac.getMov();
                            la_atk = ac.getAtk();
                            if (la_atk.size() > 0) {
                                int i_tgr = getAtkOdr(id);
                                if (i_tgr > -1 && isLvAtk(id, i_tgr, Integer.parseInt(sa_inf[9]))) {
                                    // A face-down target on the AI's own side is only turned
                                    // face-up. One on side i_amy is fought and stays face-up even
                                    // when the attacker loses.
                                    if (ia_rst[i_tgr] == 0) {
                                        if (!FunSet.isMyAmy(i_tgr, i_amy)) {
                                            ia_rst[i_tgr] = 1;
                                            clrMap();
                                            ia_mst[ia_rdm[i_tgr]] = 1;
                                        } else {
                                            String[] sa_win = FunSet.getSaWin(sa_mbr[id]);
                                            boolean b_win = false;
                                            for (int t = 0; t < sa_win.length; t++) {
                                                // An attacker in state 65 wins against any letter.
                                                if (sa_mbr[i_tgr].equals(sa_win[t]) || ia_rst[id] == 65) {
                                                    b_win = true;
                                                }
                                            }
                                            if (b_win) {
                                                doWin(id, i_tgr, true);
                                            } else {
                                                ia_rst[i_tgr] = 1;
                                                doWin(id, i_tgr, false);
                                            }
                                        }
                                    } else {
                                        doWin(id, i_tgr, true);
                                    }
                                    b_ai = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!b_ai && Integer.parseInt(sa_inf[9]) > 3) {
                        for (i = 0; i < al_ra.size(); i++) {
                            if (sa_mbr[al_ra.get(i)].toLowerCase().equals("g") && ia_rst[al_ra.get(i)] == 1) {
                                // Only the first face-up "g" found is used, and doAIOneG1 always
                                // returns true, so this step ends the turn whenever such a piece
                                // exists.
                                b_ai = doAIOneG1(al_ra.get(i));
                                break;
                            }
                        }
                    }
                    if (!b_ai && al_r0.size() > 0) {
                        int i_r1 = al_r0.get(new Random().nextInt(al_r0.size()));
                        ia_rst[i_r1] = 1;
                        clrMap();
                        ia_mst[ia_rdm[i_r1]] = 1;
                        b_ai = true;
                    }
                    if (!b_ai && Integer.parseInt(sa_inf[9]) > 4) {
                        //BT拉近與敵距離，勾選移動狀態。
                        doBTgrNer();
                    }
                    if (!b_ai) {
                        for (i = 0; i < al_rm.size(); i++) {
                            int id = al_rm.get(i);
                            ac = new Action(id, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                            la_mov = ac.getMov();
                            if (la_mov.size() > 0) {
                                // If every square is excluded, -1 comes back and the next movable
                                // piece is tried.
                                int i_tgm = getMovOdr(id, al_rm.size());
                                if (i_tgm > -1 && la_mov.size() > 0) {
                                    FunSet.doChgRdm(id, ia_mpr[i_tgm], ia_rdm);
                                    clrMap();
                                    doRst001(id);
                                    ia_mst[ia_rdm[id]] = 1;
                                    b_ai = true;
                                    break;
                                }
                            }
                        }
                    }
                } else if (!b_ai && al_r0.size() > 0) {
                    int i_r1 = al_r0.get(new Random().nextInt(al_r0.size()));
                    ia_rst[i_r1] = 1;
                    clrMap();
                    ia_mst[ia_rdm[i_r1]] = 1;
                    b_ai = true;
                }
                if (b_ai) {
                    setMapInf();
                    b_time = false;
                    b_twt = false;
                }
                //清空列表資料。如果不清除，累加重複。
                la_mov.clear();
                la_atk.clear();
                la_tem.clear();
            }
        }, new Random().nextInt(1688));
    }

    private boolean doAIOneG1(int id) {
        // State 10 and an alpha of 168 out of 255 (about 66% opacity) mark this piece.
        ia_rst[id] = 10;
        imva_mbr[id].setAlpha(168);
        setEndMst(ia_rdm[id], 3);
        return true;
    }

    /**
     * A piece can act for the AI only when it is not in state 4, 50 or 0 and not on side i_amy.
     */
    private boolean isCanCtr(int i) {
        return ia_rst[i] != 4
                && ia_rst[i] != 50
                && ia_rst[i] != 0
                && !FunSet.isMyAmy(i, i_amy);
    }

    /**
     * Collects side-i_amy pieces next to a square an AI piece can reach and can beat. A target
     * found from several squares appears once per square. "a" targets are kept even beside
     * dangerous squares. doOneWay overwrites la_mov for each attacker.
     */
    private ArrayList<Integer> getGoAtk() {
        ArrayList<Integer> al_ak = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; i++) {
            if (isCanCtr(i) && !sa_mbr[i].toLowerCase().equals("f")) {
                doOneWay(false, i);
                for (int j = 0; j < la_mov.size(); j++) {
                    ArrayList<Integer> al_iak = FunSet.get4Gra(la_mov.get(j));
                    for (int k = 0; k < al_iak.size(); k++) {
                        if (FunSet.isCanWin(sa_mbr[i], sa_mbr[ia_mpr[al_iak.get(k)]])) {
                            if (ia_rst[ia_mpr[al_iak.get(k)]] != 4 && FunSet.isMyAmy(ia_mpr[al_iak.get(k)], i_amy)) {
                                if (!isDng(al_iak.get(k), i) || sa_mbr[ia_mpr[al_iak.get(k)]].toLowerCase().equals("a")) {
                                    al_ak.add(ia_mpr[al_iak.get(k)]);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (al_ak.size() > 0) {
        }
        return al_ak;
    }

    //BT拉近與敵距離。
    private void doBTgrNer() {

        // Moves the first AI piece in state 0 or 1 that has a beatable target one step toward its
        // nearest such target, measured in Manhattan distance. The loop stops once doStp02 sets
        // b_ai.
        ArrayList<Integer> al_gk = new ArrayList<>();
        int i;
        for (i = 0; i < ia_rst.length; i++) {
            if ((ia_rst[i] == 1 || ia_rst[i] == 0) && !FunSet.isMyAmy(i, i_amy)) {
                al_gk.add(i);
            }
        }
        if (!b_ai) {
            for (int c = 0; c < al_gk.size(); c++) {
                if (!b_ai) {
                    int ib = al_gk.get(c);
                    // 33 is the start value meaning no target; a target is taken only at a smaller
                    // distance.
                    int i_md = 33;
                    int i_tgr = -1;
                    int i_tx = FunSet.ia_bj[ia_rdm[ib]];
                    int i_ty = FunSet.ia_bi[ia_rdm[ib]];
                    for (i = 0; i < ia_rst.length; i++) {
                        if (!isDng(ia_rdm[i], ib)) {
                            if (FunSet.isCanWin(sa_mbr[ib], sa_mbr[i]) && ia_rst[i] != 4) {
                                int i_mx = FunSet.ia_bj[ia_rdm[i]];
                                int i_my = FunSet.ia_bi[ia_rdm[i]];
                                int i_td = Math.abs(i_tx - i_mx) + Math.abs(i_ty - i_my);
                                if (i_td < i_md) {
                                    i_md = i_td;
                                    i_tgr = i;
                                }
                            }
                        }
                    }
                    if (i_md < 33 && i_tgr > -1) {
                        doStp02(ib, ia_rdm[i_tgr]);
                    }
                }
            }
        }

    }

    /**
     * Moves i_rdg one step to a neighbouring square whose occupant is in state 4, skipping squares
     * isDng reports, and picks the square with getMovBst toward i_tgm. la_mov and la_tem are
     * shared fields and are overwritten here. The returned b_ai may already have been true before
     * the call.
     */
    private boolean doStp02(int i_rdg, int i_tgm) {
        int i;
        la_mov.clear();
        int i_rsm = 1;
        la_tem = FunSet.get4Gra(ia_rdm[i_rdg]);
        for (i = 0; i < la_tem.size(); i++) {
            if (ia_rst[ia_mpr[la_tem.get(i)]] == 4) {
                la_mov.add(la_tem.get(i));
            }
        }
        la_tem.clear();
        for (i = 0; i < la_mov.size(); i++) {
            if (!isDng(la_mov.get(i), i_rdg)) {
                la_tem.add(la_mov.get(i));
            }
        }
        if (la_tem.size() > 0) {
            int i_mb = getMovBst(la_tem, ia_rdm[i_rdg], i_tgm);
            if (i_mb > -1) {
                FunSet.doChgRdm(i_rdg, ia_mpr[i_mb], ia_rdm);
                clrMap();
                ia_mst[ia_rdm[i_rdg]] = 1;
                ia_rst[i_rdg] = i_rsm;
                b_ai = true;
            }
        }
        return b_ai;
    }

    /**
     * Returns the candidate square that brings i_pst closer to i_tgm, or -1 if none does. Once the
     * best distance is above 1, a square diagonally next to the target also replaces the choice.
     * From distance 3, a square at 2 is taken, and a later square at 2 that is diagonal to the
     * target replaces it. At distance 0 the farthest candidate is chosen instead.
     */
    private int getMovBst(ArrayList<Integer> al, int i_pst, int i_tgm) {
        int i;
        int i_to = -1;
        int i_mb = getMovGap(i_pst, i_tgm);
        if (i_mb > 0) {
            for (i = 0; i < al.size(); i++) {
                int i_md = getMovGap(al.get(i), i_tgm);
                if (i_md < i_mb || (i_mb > 1 && getBstGap(al.get(i), i_tgm))) {
                    i_mb = i_md;
                    i_to = al.get(i);
                }
            }
        }
        if (i_mb == 0) {
            for (i = 0; i < al.size(); i++) {
                int i_md = getMovGap(al.get(i), i_tgm);
                if (i_md > i_mb) {
                    i_mb = i_md;
                    i_to = al.get(i);
                }
            }
        }
        return i_to;
    }

    /**
     * Sum of the ia_bj and ia_bi differences. Positions with (bj, bi) of (1, 2) and (3, 0) give 2
     * + 2 = 4.
     */
    private int getMovGap(int i_pst, int i_tgm) {
        return Math.abs(FunSet.ia_bj[i_tgm] - FunSet.ia_bj[i_pst]) + Math.abs(FunSet.ia_bi[i_tgm] - FunSet.ia_bi[i_pst]);
    }

    /**
     * True only for diagonal neighbours, where both differences are exactly 1.
     */
    private boolean getBstGap(int i_pst, int i_tgm) {
        return Math.abs(FunSet.ia_bj[i_tgm] - FunSet.ia_bj[i_pst]) == 1 && Math.abs(FunSet.ia_bi[i_tgm] - FunSet.ia_bi[i_pst]) == 1;
    }

    /**
     * Replaces every entry of imva_mbr with a new view placed at its piece's square from ia_rdm,
     * sized to 80% of i_mh on both sides. i_mh, i_mw and ia_rdm must be set first. Views start
     * disabled.
     */
    private void crtMap() {
        for (int i = 0; i < imva_mbr.length; i++) {
            imva_mbr[i] = new ImageView(this);
            imva_mbr[i].setBackgroundResource(ia_mbr[i]);
            imva_mbr[i].setImageResource(R.drawable.c0);
            rl_bas_map.addView(imva_mbr[i]);
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
            imva_mbr[i].getLayoutParams().width = (int) (i_mh * 0.8);
            imva_mbr[i].getLayoutParams().height = (int) (i_mh * 0.8);
            imva_mbr[i].setOnClickListener(brClick);
            imva_mbr[i].setEnabled(false);
        }
    }

    private void setAmy1Bas() {
        i_amy = 1;
        btn_bas_ht.setBackgroundResource(R.drawable.run2);
        // i_player decides which button shows bar1 while side 1 is to move. setAmy2Bas mirrors
        // this.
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

    private boolean checkNetworkConnected() {
        boolean b = false;
        ConnectivityManager CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so both null checks
        // are needed.
        if (CM != null) {
            NetworkInfo info = CM.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.isAvailable())
                b = true;
        }
        return b;
    }

    /**
     * Builds the reward string. It is "0" unless piece 16 (side 1) or piece 0 (side 2) is in state
     * 4. It is half, rounded down by integer division (9 gives 4), when piece 0 (side 1) or piece
     * 16 (side 2) is also in state 4, and the full amount otherwise.
     */
    private String getCpnPsn(int i_cpn) {
        String s;
        if ((i_amy == 1 && ia_rst[16] == 4) || (i_amy == 2 && ia_rst[0] == 4)) {
            int i_cn = i_cpn * 50 / 100;
            if ((i_amy == 1 && ia_rst[0] != 4) || (i_amy == 2 && ia_rst[16] != 4)) {
                i_cn = i_cpn;
            }
            s = Integer.toString(i_cn);
        } else {
            s = Integer.toString(0);
        }
        return s;
    }

    //玩家存戰記錄。
    private void savMyWar() {
        // MaiSta.sa_user[2] at 11 or more stops win/loss counting, zeroes experience and reward in
        // the record, and skips accumulation. 11 is also the length an existing "Mwr" history must
        // exceed before an "@" separator is added.
        int i_slv = 11;
        String s_map = "";
        for (int i = 0; i < al_mp.size(); i++) {
            s_map += "@" + al_mp.get(i);
        }
        String[] sa = new String[5];
        sa[4] = "0";
        if (i_player == 1) {
            // sa_inf[0] and sa_inf[6] must be at least 10 characters long for substring(2, 10).
            sa[0] = sa_inf[0].substring(2, 10);
            sa[1] = sa_inf[7];
            if (i_winner == 1) {
                sa[2] = getResources().getString(R.string.gw);
                if (Integer.parseInt(MaiSta.sa_user[2]) < i_slv) {
                    MaiSta.sa_user[4] = Integer.toString(Integer.parseInt(MaiSta.sa_user[4]) + 1);
                }
                // Player 1's win reward is based on the larger of sa_inf[3] and sa_inf[9].
                if (Integer.parseInt(sa_inf[3]) > Integer.parseInt(sa_inf[9])) {
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[3]));
                } else {
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[9]));
                }
            } else if (i_winner == 2) {
                sa[2] = getResources().getString(R.string.gl);
                if (Integer.parseInt(MaiSta.sa_user[2]) < i_slv) {
                    MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1);
                }
            } else {
                sa[2] = getResources().getString(R.string.gp);
            }
            sa[3] = Integer.toString(i_exp);
        } else {
            sa[0] = sa_inf[6].substring(2, 10);
            sa[1] = sa_inf[1];
            if (i_winner == 1) {
                sa[2] = getResources().getString(R.string.gl);
                if (Integer.parseInt(MaiSta.sa_user[2]) < i_slv) {
                    MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1);
                }
            } else if (i_winner == 2) {
                sa[2] = getResources().getString(R.string.gw);
                if (Integer.parseInt(MaiSta.sa_user[2]) < i_slv) {
                    MaiSta.sa_user[4] = Integer.toString(Integer.parseInt(MaiSta.sa_user[4]) + 1);
                }
                if (i_player == 1) {
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[9]));
                } else {
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[3]));
                }
            } else {
                sa[2] = getResources().getString(R.string.gp);
            }
            sa[3] = Integer.toString(i_exp);
        }
        if (Integer.parseInt(MaiSta.sa_user[2]) >= i_slv) {
            sa[3] = "0";
            sa[4] = "0";
        }
        String s_mwr = sp_co.getString("Mwr", "");
        if (s_mwr.length() > i_slv) {
            s_mwr += "@";
        }
        sp_co.edit().putString("Mwr", s_mwr + FunSet.getUidStr(sa)).commit();
        // al_mp must hold at least one entry, because substring(1) drops the leading "@" and
        // throws on an empty string.
        sp_co.edit().putString(sa[0], s_map.substring(1)).commit();
        if (Integer.parseInt(MaiSta.sa_user[2]) < i_slv) {
            //玩家經驗值與獎勵累加。
            MaiSta.sa_user[6] = Integer.toString(Integer.parseInt(MaiSta.sa_user[6]) + i_exp);
            MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + Integer.parseInt(sa[4]));
            sp_co.edit().putString("RXgwcDljbmU1RFkcHRYa1ZGVkdjMUUQzlUWTR5T1pXR0U", FunSet.getUidStr(MaiSta.sa_user)).commit();
            if (sa[2].equals(getResources().getString(R.string.gw))) {
                // b_fwin is set only when the first six characters of sa_inf[0] differ from the
                // stored "Fwin" value, so repeating the same win does not set it again.
                if (!sa_inf[0].substring(0, 6).equals(sp_co.getString("Fwin", ""))) {
                    sp_co.edit().putString("Fwin", sa_inf[0].substring(0, 6)).commit();
                    b_fwin = true;

                }
            }
        }

        rl_bas_msg.setVisibility(RelativeLayout.VISIBLE);
        txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>" +
                getResources().getString(R.string.wol) + "：" + sa[2] + "<br/>" +
                getResources().getString(R.string.gex) + "：" + sa[3] + "<br/>" +
                getResources().getString(R.string.grs) + "：" + sa[4]));

        // -1 lies outside the 0–2 values documented for i_winner.
        i_winner = -1;
        b_time = false;
        b_twt = false;
        btn_bas_ht.setBackgroundResource(R.drawable.run0);
        btn_bas_ht.setText("");
    }

}
