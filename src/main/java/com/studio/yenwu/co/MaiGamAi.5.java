package com.studio.yenwu.co;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Random;

public class MaiGamAi extends AppCompatActivity{

    private Action ac;
    private String[] sa_inf;
    private int i_amy = 0;
    private ArrayList<String> al_mp = new ArrayList<>();
    private ArrayList<Integer> la_mov = new ArrayList<>();
    private ArrayList<Integer> la_atk = new ArrayList<>();
    private ArrayList<Integer> la_tem = new ArrayList<>();

    private boolean b_time = false;
    private boolean b_twt = false;
    private boolean b_ai = false;

    public int[] ia_rdm = new int[32];
    public int[] ia_rst = new int[32];
    public int[] ia_mst = new int[32];
    public int[] ia_mpr = new int[32];
    public String[] sa_mbr = {
            "a", "b", "b", "c", "c", "d", "d", "e",
            "e", "f", "f", "g", "g", "g", "g", "g",
            "A", "B", "B", "C", "C", "D", "D", "E",
            "E", "F", "F", "G", "G", "G", "G", "G",};
    private int[] ia_omg = new int[32];
    private int[] ia_hid = new int[32];
    private int[] ia_mt = new int[32];

    private void doAI(){
        new Handler().postDelayed(new Runnable() {
            public void run() {

                b_ai = false;

                // All candidate lists are built once, before any move this turn. Each later stage
                // runs only while b_ai is still false, so at most the first stage that moves acts.
                ArrayList<Integer> al_r0 = getNowRst(0, 0);
                ArrayList<Integer> al_ctr = getMyRst();
                ArrayList<Integer> al_rak = getCanAtk();
                ArrayList<Integer> al_rgk = getGoAtk();
                ArrayList<Integer> al_rdg = getHasDng();

                for(int i = 0; i < ia_hid.length; i++){
                    // Unrevealed "b" pieces in danger are handled before anything else, but only
                    // while one of the two "a" pieces (slots 0 and 16) is outside the isMyAmy side
                    // and not in danger.
                    if(ia_hid[i] == 0 && sa_mbr[i].toLowerCase().equals("b") && isDng(ia_rdm[i], i) && !FunSet.isMyAmy(i, i_amy)){
                        if((!isDng(ia_rdm[0], 0) && !FunSet.isMyAmy(0, i_amy)) || (!isDng(ia_rdm[16], 16) && !FunSet.isMyAmy(16, i_amy))){
                            b_ai = doAIOneG1(i);
                            // Setting ia_hid to -1 keeps the piece out of the general loop below.
                            ia_hid[i] = -1;
                            ia_mt[i] = 0;
                        }
                    }
                }

                if(!b_ai){
                    if(al_ctr.size() < 1 && al_mp.size() < 3){
                        b_ai = doRst0To1(al_r0.get(new Random().nextInt(al_r0.size())));
                    }
                    else if(al_rak.size() == 0 && al_rgk.size() == 0 && al_rdg.size() > 0){
                        doDngDsn(al_ctr, al_rdg);
                    }
                    else if(al_rak.size() == 0 && al_rgk.size() > 0 && al_rdg.size() == 0){
                        doGokr(al_rgk, al_ctr);
                    }
                    else if(al_rak.size() > 0 && al_rgk.size() == 0 && al_rdg.size() == 0){
                        b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0).intValue(), true);
                    }
                    else if(al_rak.size() == 0 && al_rgk.size() > 0 && al_rdg.size() > 0){
                        // Chase the target only if it ranks at least two above the threatened
                        // piece and that piece ranks below 3. For example, ranks 5 and 2 chase,
                        // but 4 and 2 do not.
                        if(!b_ai && getMbrId(al_rgk.get(0)) > getMbrId(al_rdg.get(0)) + 1 && getMbrId(al_rdg.get(0)) < 3){
                            doGokr(al_rgk, al_ctr);
                        }
                        if(!b_ai && !doStp03(al_rdg.get(0).intValue())){
                            doDngDsn(al_ctr, al_rdg);
                        }
                    }
                    else if(al_rak.size() > 0 && al_rgk.size() == 0 && al_rdg.size() > 0){
                        // Attack first if the attacker outranks the threatened piece and that
                        // piece is low (rank 2 or less) or the attacker's state is not 0. Also
                        // attack first if it is the very piece making the threat, or if it is an
                        // "a".
                        if((getMbrId(al_rak.get(0)) > getMbrId(al_rdg.get(0)) && (getMbrId(al_rdg.get(0)) <= 2 || ia_rst[al_rak.get(0)] != 0)) || getAtker(ia_rdm[al_rdg.get(0)]) == al_rak.get(0).intValue() || sa_mbr[al_rak.get(0)].toLowerCase().equals("a")){
                            b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0).intValue(), true);
                        }
                        else if(!doStp03(al_rdg.get(0).intValue())){
                            doDngDsn(al_ctr, al_rdg);
                        }
                    }
                    else if(al_rak.size() > 0 && al_rgk.size() > 0 && al_rdg.size() == 0){
                        b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                        if(!b_ai && getMbrId(al_rgk.get(0)) > getMbrId(al_rak.get(0))){
                            doGokr(al_rgk, al_ctr);
                        }
                    }
                    else if(al_rak.size() > 0 && al_rgk.size() > 0 && al_rdg.size() > 0){
                        if((getMbrId(al_rak.get(0)) > getMbrId(al_rdg.get(0)) && (getMbrId(al_rdg.get(0)) <= 2 || ia_rst[al_rak.get(0)] != 0)) || getAtker(ia_rdm[al_rdg.get(0)]) == al_rak.get(0).intValue() || sa_mbr[al_rak.get(0)].toLowerCase().equals("a")){
                            b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0).intValue(), true);
                        }
                        if(!b_ai && getMbrId(al_rgk.get(0)) > getMbrId(al_rdg.get(0)) + 1 && getMbrId(al_rdg.get(0)) < 3){
                            doGokr(al_rgk, al_ctr);
                        }
                        if(!b_ai && !doStp03(al_rdg.get(0).intValue())){
                            doDngDsn(al_ctr, al_rdg);
                        }
                    }
                }

                if(!b_ai){
                    for(int i = 0; i < ia_hid.length; i++){
                        if(ia_hid[i] == 0){
                            b_ai = doAIOneG1(i);
                            ia_hid[i] = -1;
                            ia_mt[i] = 0;
                        }
                    }
                }

                if(!b_ai){
                    int i_op = getCanOpn();
                    // Open a piece only when its rank is above 2.
                    if(i_op > -1 && getMbrId(i_op) > 2){
                        b_ai = doRst0To1(i_op);
                    }
                }

                if(!b_ai){
                    int i_bg = getRs0Atk(al_r0);
                    if(al_r0.size() > 0 && i_bg > -1){
                        b_ai = doRst0To1(al_r0.get(i_bg));
                    }
                }

                if(!b_ai){
                    getImpOpn(al_r0, 2);
                }

                if(!b_ai){
                    doCtrAtk(al_ctr);
                }

                if(!b_ai){
                    doBTgrNer(al_ctr);
                }

                if(!b_ai){
                    getImpOpn(al_r0, -1);
                }

                if(!b_ai && al_r0.size() > 0){
                    b_ai = doRst0To1(al_r0.get(new Random().nextInt(al_r0.size())));
                }

                if(!b_ai && al_ctr.size() > 0){
                    b_ai = doAIOneG1(al_ctr.get(new Random().nextInt(al_ctr.size())));
                }

                // The turn flags and scratch lists are reset after every turn, whether or not a
                // move was made.
                setMapInf();

                b_time = false;
                b_twt = false;
                la_mov.clear();
                la_atk.clear();
                la_tem.clear();

                if(isEndR50()){
                    setPsb(true);
                }
            }
        }, new Random().nextInt(1688));
    }

    private boolean isRunEnd(){
        int n = 0;
        for(int i = 0; i < ia_rst.length; i++){
            if(ia_rst[i] == 4 && !FunSet.isMyAmy(i, i_amy)){
                n++;
            }
        }
        // True for at least 14 of the 32 slots in state 4 outside the isMyAmy side.
        return n > 13;
    }

    private void doGokr(ArrayList<Integer> al_rgk, ArrayList<Integer> al_ctr){
        int n = 0;
        for(int i = 0; i < ia_rst.length; i++){ //상태가 4인 아군 기물의 수를 센다
            if(ia_rst[i] == 4 && FunSet.isMyAmy(i, i_amy)){
                n++;
            }
        }
        int i_ct = getThaAmy(al_ctr, "c");
        // The "c" piece is used only with at least 14 counted pieces and a target whose ia_omg is
        // -1.
        if(i_ct > -1 && n > 13 && ia_omg[al_rgk.get(0)] == -1){
            doAIOneC1(i_ct, al_rgk.get(0));
        }

        if(!b_ai){
            la_mov.clear();
            doOneWay(false, ia_rdm[al_rgk.get(0)]);
            // 33 is the starting best distance, so any gap below it replaces it. On equal gaps the
            // first attacker found is kept.
            int i_mb = 33;
            int i_ak = -1;
            for(int m = 0; m < la_mov.size(); m++){
                ArrayList<Integer> al_iak = getMbrSor(FunSet.get4Gra(la_mov.get(m)), 2);
                for(int k = 0; k < al_iak.size(); k++){
                    if(FunSet.isCanWin(sa_mbr[ia_mpr[al_iak.get(k)]], sa_mbr[al_rgk.get(0)]) && !sa_mbr[ia_mpr[al_iak.get(k)]].toLowerCase().equals("f") && isCanCtr(ia_mpr[al_iak.get(k)])){
                        // An unrevealed "b" (ia_hid 0) is never sent to chase.
                        if(!sa_mbr[ia_mpr[al_iak.get(k)]].toLowerCase().equals("b") || ia_hid[ia_mpr[al_iak.get(k)]] != 0){
                            int i_md = getMovGap(al_iak.get(k), ia_rdm[al_rgk.get(0)]);
                            if(i_mb > i_md){
                                i_mb = i_md;
                                i_ak = ia_mpr[al_iak.get(k)];
                            }

                        }
                    }
                }
            }
            if(i_ak > -1){
                doStp02(i_ak, ia_rdm[al_rgk.get(0)], true);
            }
        }
    }

    private void doDngDsn(ArrayList<Integer> al_ctr, ArrayList<Integer> al_rdg){
        int i_akr = getAtker(ia_rdm[al_rdg.get(0)]);
        // When the threat comes from an "f", there is no defence; the threatened piece just makes
        // a move.
        if(!sa_mbr[i_akr].toLowerCase().equals("f")){
            if(!doStp03(al_rdg.get(0))){
                int i_ct = getThaAmy(al_ctr, "c");
                // The "c" piece is used only for exactly one threatened piece, and only when
                // getNowRst(50, 2) is empty.
                if(i_ct > -1 && al_rdg.size() == 1 && getNowRst(50, 2).size() == 0){
                    doAIOneC1(i_ct, getAtker(ia_rdm[al_rdg.get(0)]));
                }
                if(!b_ai && !doStp02(al_rdg.get(0), al_rdg.get(0), true)){
                    b_ai = doAIOneG1(al_rdg.get(0));
                }
            }
        }
        else{
            b_ai = doAIOneG1(al_rdg.get(0));
        }

    }

    private void doCtrAtk(ArrayList<Integer> al_ctr){
        int i_ct = getThaAmy(al_ctr, "c");
        if(i_ct > -1){
            ArrayList<Integer> al_idg = new ArrayList<>();
            ArrayList<Integer> al_iak;
            int i;
            for (i = 0; i < al_ctr.size(); i++) {
                ac = new Action(al_ctr.get(i), Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                ac.getMov();
                al_iak = ac.getAtk();
                for (int k = 0; k < al_iak.size(); k++) {
                    if (isDng(al_iak.get(k), al_ctr.get(i))) {
                        al_idg.add(ia_mpr[al_iak.get(k)]);
                    }
                }
            }
            int i_dg;
            int i_sr;
            if(al_idg.size() > 0){
                getMbrSor(al_idg, 0);
                for (int d = 0; d < al_idg.size(); d++) {
                    ArrayList<Integer> al_4g = FunSet.get4Gra(ia_rdm[al_idg.get(d)]);
                    i_dg = 0;
                    i_sr = -1;
                    int i_akr = getAtker(ia_rdm[al_idg.get(d)]);
                    for (i = 0; i < al_4g.size(); i++) {
                        // Counts the neighbours that could still answer the attacker, plus "f"
                        // pieces within its reach. The "c" piece is used only when exactly one
                        // such piece exists, and only for the first threatened piece that
                        // qualifies.
                        if ((ia_omg[ia_mpr[al_4g.get(i)]] == 0 || ia_rst[ia_mpr[al_4g.get(i)]] == 1) && FunSet.isCanWin(sa_mbr[ia_mpr[al_4g.get(i)]], sa_mbr[i_akr]) && !sa_mbr[ia_mpr[al_4g.get(i)]].toLowerCase().equals("f")) {
                            i_sr = ia_mpr[al_4g.get(i)];
                            i_dg++;
                        }
                    }
                    ac = new Action(i_akr, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                    ArrayList<Integer> al_4f = ac.FcanAtk(0, ia_rdm[al_idg.get(d)]);
                    for (i = 0; i < al_4f.size(); i++) {
                        if ((ia_omg[ia_mpr[al_4f.get(i)]] == 0 || ia_rst[ia_mpr[al_4f.get(i)]] == 1) && sa_mbr[ia_mpr[al_4f.get(i)]].toLowerCase().equals("f")) {
                            i_sr = ia_mpr[al_4f.get(i)];
                            i_dg++;
                        }
                    }
                    if (i_dg == 1 && i_sr > -1 && ia_omg[i_sr] != 0) {
                        doAIOneC1(i_ct, i_sr);
                        break;
                    }
                }
            }
        }
    }

    private int getMovGap(int i_pst, int i_tgm){
        // Manhattan distance between two squares from the column and row tables. For example,
        // (1,2) to (3,1) gives 2 + 1 = 3.
        return Math.abs(FunSet.ia_bj[i_tgm] - FunSet.ia_bj[i_pst]) + Math.abs(FunSet.ia_bi[i_tgm] - FunSet.ia_bi[i_pst]);
    }

    private boolean getBstGap(int i_pst, int i_tgm){
        // True only for diagonal neighbours, where both row and column differ by exactly 1.
        return Math.abs(FunSet.ia_bj[i_tgm] - FunSet.ia_bj[i_pst]) == 1 && Math.abs(FunSet.ia_bi[i_tgm] - FunSet.ia_bi[i_pst]) == 1;
    }

    private boolean isBMov(int id, int i_tgm){
        // A "b" piece whose target is exactly two steps away.
        return sa_mbr[id].toLowerCase().equals("b") && getMovGap(ia_rdm[id], i_tgm) == 2;
    }

    /**
     * Moves piece i_rdg one step toward square i_tgm. Returns the shared b_ai flag, so it also
     * returns true when an earlier step already acted and this call did not move.
     */
    private boolean doStp02(int i_rdg, int i_tgm, boolean b_in){
        la_mov.clear();
        // A piece moves at most 3 times in a row through here. Once ia_mt reaches 3 it does not
        // move, and the counter goes back to 0 so it can move again next time.
        if (ia_mt[i_rdg] < 3) {
            int i_mb;
            int i_rsm = 1;
            // "d", "f" and a "b" two steps from the target only look at the four neighbour squares
            // whose occupant has state 4. Other pieces take their squares from doOneWay.
            if (sa_mbr[i_rdg].toLowerCase().equals("d") || sa_mbr[i_rdg].toLowerCase().equals("f") || isBMov(i_rdg, i_tgm)) {
                la_tem = FunSet.get4Gra(ia_rdm[i_rdg]);
                for (int i = 0; i < la_tem.size(); i++) {
                    if (ia_rst[ia_mpr[la_tem.get(i)]] == 4) {
                        la_mov.add(la_tem.get(i));
                    }
                }
                if(sa_mbr[i_rdg].toLowerCase().equals("b")){
                    i_rsm = 60;
                }
            } else {
                la_tem = FunSet.get4Gra(ia_rdm[i_rdg]);
                int i_ds = getThaAmy(getMprAl(la_tem), "d");
                if (i_ds > -1) {
                    doOneWay(true, i_rdg);
                    ia_rst[i_ds] = 48;
                } else {
                    doOneWay(false, i_rdg);
                    i_rsm = 30;
                }
            }
            la_tem.clear();
            for (int i = 0; i < la_mov.size(); i++) {
                // Squares that are in danger or that isFDng flags are dropped, except for the
                // two-step "b" move, which keeps every candidate.
                if ((!isDng(la_mov.get(i), i_rdg) && !isFDng(la_mov.get(i))) || isBMov(i_rdg, i_tgm)) {
                    la_tem.add(la_mov.get(i));
                }
            }
            if (la_tem.size() > 0) {
                i_mb = getMovBst(la_tem, ia_rdm[i_rdg], i_tgm, b_in);
                // The chosen square must be in 0..31 and not in danger. Otherwise nothing moves
                // and b_ai is left as it was.
                if (i_mb > -1 && i_mb < 32 && !isDng(i_mb, i_rdg)) {
                    FunSet.doChgRdm(i_rdg, ia_mpr[i_mb], ia_rdm);
                    clrMap();
                    if(sa_mbr[i_rdg].toLowerCase().equals("b") && getMovGap(ia_rdm[i_rdg], i_mb) == 1){
                        ia_rst[i_rdg] = 60;
                    }
                    ia_mt[i_rdg]++;
                    // i_rsm picks the new state: 1 by default, 60 for "b" on the neighbour path,
                    // 30 when no "d" is next to it. ia_mst changes only for 1 and 30.
                    ia_rst[i_rdg] = i_rsm;
                    if(i_rsm == 1){
                        ia_mst[ia_rdm[i_rdg]] = 1;
                    }
                    else if(i_rsm == 30){
                        ia_mst[ia_rdm[i_rdg]] = 3;
                    }
                    b_ai = true;
                }
            }
        }
        else{
            ia_mt[i_rdg] = 0; //이동회수를 회복시킨다
        }
        return b_ai;
    }

}
