/*
 * Chooses and plays one computer turn for a 32-piece board game in which state-0 pieces are turned
 * to state 1 by doRst0To1. Squares map to piece ids through ia_mpr and back through ia_rdm. The
 * helpers read these arrays together with ia_rst and sa_mbr to find endangered pieces, captures
 * available now, captures reachable after a move, and state-0 pieces worth turning. doAI builds
 * those candidate lists once, then tries a fixed chain of actions, each gated on the shared b_ai
 * flag, so the first step that sets b_ai becomes the turn.
 */
package com.studio.yenwu.game;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Random;

public class MaiGams extends AppCompatActivity {
    /** 行动类 */
    private Action ac;
    /**
     * Element 9 is parsed as an int for every Action built here, and it also gates the last two
     * fallbacks in doAI (above 1 and above 18).
     */
    private String[] sa_inf;

    /**
     * Passed as the side argument to every FunSet.isMyAmy check; the AI acts on pieces for which
     * that check is false.
     */
    private int i_amy = 0;
    /**
     * Only its size is read: with no isCanCtr piece and fewer than three entries, doAI turns a
     * random state-0 piece.
     */
    private ArrayList<String> al_mp = new ArrayList<>();
    /** 移动点数据 */
    private ArrayList<Integer> la_mov = new ArrayList<>();
    /** 攻击点数据 */
    private ArrayList<Integer> la_atk = new ArrayList<>();
    /** 临时数据 */
    private ArrayList<Integer> la_tem = new ArrayList<>();
    /** 定时标识 */
    private boolean b_time = false;
    /** 等待标识 */
    private boolean b_twt = false;
    /** AI完成决策标识 */
    boolean b_ai = false;

    /** 所有兵种的编号 */
    public String[] sa_mbr = {"a","b","b","c","c","d","d","e","e","f","f","g","g","g","g","g","A","B","B","C","C","D","D","E","E","F","F","G","G","G","G","G"};
    /**
     * Per-piece arrays indexed by id 0–31. ia_omg is read only in isDng, where a zero entry makes
     * a neighbour count as a threat whatever its state.
     */
    private int[] ia_omg = new int[32];
    /**
     * An entry of 0 marks a piece that doAI hands to doAIOneG1; it is then set to -1 so the piece
     * is not picked again.
     */
    private int[] ia_hid = new int[32];
    private int[] ia_mt = new int[32];
    /**
     * Pieces in state 0, 4 or 50 are never treated as attackers; state-0 pieces are the ones
     * doRst0To1 turns to state 1.
     */
    public int[] ia_rst = new int[32];

    /**
     * Reports whether piece id would be threatened on i_pst. It first checks each orthogonal
     * neighbour that is active (ia_omg 0, or state not 0/4/50), beats id per FunSet.isCanWin and
     * is not an "f". It then checks any active "f" that Action.FcanAtk reports from that square.
     */
    private boolean isDng(int i_pst, int id){
        ArrayList<Integer> al_4g = FunSet.get4Gra(i_pst);
        for(int i = 0 ; i < al_4g.size() ; i++){
            if(ia_omg[ia_mpr[al_4g.get(i)]] == 0 || (ia_rst[ia_mpr[al_4g.get(i)]] != 4 && ia_rst[ia_mpr[al_4g.get(i)]] != 50 && ia_rst[ia_mpr[al_4g.get(i)]] != 0)) {
                if (FunSet.isCanWin(sa_mbr[ia_mpr[al_4g.get(i)]], sa_mbr[id]) && !sa_mbr[ia_mpr[al_4g.get(i)]].toLowerCase().equals("f"))
                    return true;
            }
        }
        // The "f" kind is tested separately because its reach comes from FcanAtk rather than
        // adjacency; this also replaces the shared ac field.
        ac = new Action(id, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        ArrayList<Integer> al_4f = ac.FcanAtk(0, i_pst);
        for(int i = 0 ; i < al_4f.size() ; i++)
            if(ia_omg[ia_mpr[al_4f.get(i)]] == 0 || (ia_rst[ia_mpr[al_4f.get(i)]] != 4 && ia_rst[ia_mpr[al_4f.get(i)]] != 50 && ia_rst[ia_mpr[al_4f.get(i)]] != 0))
                if(sa_mbr[ia_mpr[al_4f.get(i)]].toLowerCase().equals("f"))
                    return true;
        return false;
    }
    /**
     * Collects the threats to the piece on i_pst using isDng's two tests, with state alone
     * deciding activity. It returns the first threat in getMbrSor order 1 (e, d, g, f, b, c, a);
     * with no threat it returns i_pst itself.
     */
    private int getAtker(int i_pst){
        ArrayList<Integer> al_akr = new ArrayList<>();
        ArrayList<Integer> al_4g = FunSet.get4Gra(i_pst);
        for(int i = 0 ; i < al_4g.size() ; i++){
            if(ia_rst[ia_mpr[al_4g.get(i)]] != 0 && ia_rst[ia_mpr[al_4g.get(i)]] != 4 && ia_rst[ia_mpr[al_4g.get(i)]] != 50)
                if(FunSet.isCanWin(sa_mbr[ia_mpr[al_4g.get(i)]], sa_mbr[ia_mpr[i_pst]]) && !sa_mbr[ia_mpr[al_4g.get(i)]].toLowerCase().equals("f"))
                    al_akr.add(ia_mpr[al_4g.get(i)]);
        }
        ac = new Action(ia_mpr[i_pst], Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        ArrayList<Integer> al_4f = ac.FcanAtk(0, i_pst);
        for(int i = 0 ; i < al_4f.size() ; i++)
            if(ia_rst[ia_mpr[al_4f.get(i)]] != 0 && ia_rst[ia_mpr[al_4f.get(i)]] != 4 && ia_rst[ia_mpr[al_4f.get(i)]] != 50)
                if(sa_mbr[ia_mpr[al_4f.get(i)]].toLowerCase().equals("f"))
                    al_akr.add(ia_mpr[al_4f.get(i)]);
        return al_akr.size() > 0 ? getMbrSor(al_akr,1).get(0) : i_pst;
    }

    /**
     * Finds a state-0 AI piece that could, once able to act, capture something while its own
     * square is not in danger. The result is an index into al_r0, not an id, and -1 means none was
     * found.
     */
    private int getRs0Atk(ArrayList<Integer> al_r0){
        int i_bg = -1;
        ArrayList<Integer> al_iak;
        // Id 15 is a "g" (rank 0), so a later target must outrank g to replace the first match;
        // the first match sets only i_bg, not i_bf.
        int i_bf = 15;
        for (int i = 0 ; i < al_r0.size() ; i++)
            if(!FunSet.isMyAmy(al_r0.get(i),i_amy)){
                ac = new Action(al_r0.get(i), Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                // getMov is always called before getAtk, here and in getCanAtk.
                ac.getMov();
                al_iak = ac.getAtk();
                for(int j = 0 ; j < al_iak.size() ; j++)
                    if(FunSet.isCanWin(sa_mbr[al_r0.get(i)],sa_mbr[ia_mpr[al_iak.get(j)]]) && !isDng(ia_rdm[al_r0.get(i)],al_r0.get(i)))
                        if(i_bg < 0){
                            i_bg = i;
                        }else if(getMbrId(ia_mpr[al_iak.get(j)]) > getMbrId(i_bf)) {
                            i_bg = i;
                            i_bf = ia_mpr[al_iak.get(j)];
                        }
            }
        return i_bg;
    }


    /**
     * getCanAtk drops a pair when the attacker is an "f" and FunSet.isHid holds for the target's
     * state.
     */
    private boolean isFAtkHid(int i_akr, int i_tgr){
        return sa_mbr[i_akr].toLowerCase().equals("f") && FunSet.isHid(ia_rst[i_tgr]);
    }
    /**
     * 获取第一行动可攻击目标的ID
     * @return 返回符合条件的队列；空队列表示没有可攻击目标
     */
    private ArrayList<Integer> getCanAtk(){
        ArrayList<Integer> al_ak = new ArrayList<>();
        ArrayList<Integer> al_iak;
        // A target is kept if the attacker beats it and the pair is not f-on-hidden. In addition,
        // either the attacker would be safe on the target's square, or the target is an "a", or
        // the target is an "f" and the attacker ranks below 4 (g, e, d or c). A target appears
        // once per attacker that qualifies.
        for(int i = 0 ; i < ia_rst.length ; i++)
            if(isCanCtr(i)){
                ac = new Action(i, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                ac.getMov();
                al_iak = ac.getAtk();
                for(int j = 0 ; j < al_iak.size() ; j++)
                    if(FunSet.isCanWin(sa_mbr[i],sa_mbr[ia_mpr[al_iak.get(j)]]) && !isFAtkHid(i,ia_mpr[al_iak.get(j)]) && (!isDng(al_iak.get(j),i) || sa_mbr[ia_mpr[al_iak.get(j)]].toLowerCase().equals("a") || (sa_mbr[ia_mpr[al_iak.get(j)]].toLowerCase().equals("f") && getMbrId(i) < 4)))
                        al_ak.add(ia_mpr[al_iak.get(j)]);
            }
        // The default order puts "a" first, then b, f, c, g, e, d, so index 0 is the target doAI
        // acts on.
        if(al_ak.size() > 0)
            al_ak = getMbrSor(al_ak,0);
        return al_ak;
    }

    /**
     * 获取第一行动可进攻目标的ID
     * @return 返回符合条件的队列；空队列表示没有可进攻目标
     */
    private ArrayList<Integer> getGoAtk(){
        ArrayList<Integer> al_ak = new ArrayList<>();
        ArrayList<Integer> al_iak;
        for(int i = 0 ; i < ia_rst.length ; i++)
            if(isCanCtr(i)) {
                // doOneWay(false, i) fills the shared la_mov with the squares i can reach; every
                // neighbour of those squares is tested as a target. Targets must not be in state
                // 4, must pass isMyAmy, and must sit on a safe square unless they are an "a".
                if (!sa_mbr[i].toLowerCase().equals("d") && !sa_mbr[i].toLowerCase().equals("f")) {
                    doOneWay(false,i);
                    for(int j = 0 ; j < la_mov.size() ; j++){
                        al_iak = FunSet.get4Gra(la_mov.get(j));
                        for(int k = 0 ; k < al_iak.size() ; k++)
                            if(FunSet.isCanWin(sa_mbr[i],sa_mbr[ia_mpr[al_iak.get(k)]]) && ia_rst[ia_mpr[al_iak.get(k)]] != 4 && FunSet.isMyAmy(ia_mpr[al_iak.get(k)],i_amy) && (!isDng(al_iak.get(k),i) || sa_mbr[ia_mpr[al_iak.get(k)]].toLowerCase().equals("a")))
                                al_ak.add(ia_mpr[al_iak.get(k)]);
                    }
                }
            }
        if(al_ak.size() > 0)
            al_ak = getMbrSor(al_ak,0);
        return al_ak;
    }

    /**
     * 获取最后需求开传的兵ID
     * @return 返回可开传的兵ID；-1表示没有可开传的兵
     */
    private int getCanOpn(){
        // Scans squares next to each isCanCtr piece for AI-side state-0 pieces that are not in
        // danger there, and returns the best one in default order. doAI turns it only when its
        // rank exceeds 2 (c, f, b or a).
        ArrayList<Integer> al_op = new ArrayList<>();
        ArrayList<Integer> al_iop;
        for(int i = 0 ; i < ia_rst.length ; i++)
            if(isCanCtr(i)){
                al_iop = FunSet.get4Gra(ia_rdm[i]);
                for(int j = 0 ; j < al_iop.size() ; j++)
                    if(!FunSet.isMyAmy(ia_mpr[al_iop.get(j)],i_amy) && !isDng(al_iop.get(j),ia_mpr[al_iop.get(j)]) && ia_rst[ia_mpr[al_iop.get(j)]] == 0)
                        al_op.add(ia_mpr[al_iop.get(j)]);
            }
        return al_op.size() > 0 ? getMbrSor(al_op,0).get(0) : -1;
    }

    /**
     * 开传重要的兵
     * @param al_r0 0状态兵队列
     * @param i_big 需求兵头衔ID
     * @return 返回是否开传成功
     */
    private boolean getImpOpn(ArrayList<Integer> al_r0, int i_big){
        // Turns one safe AI-side state-0 piece whose rank exceeds i_big. With i_big below 0 every
        // rank qualifies and the pick is random; otherwise the first in default order is taken.
        // With no candidate, b_ai is returned unchanged.
        ArrayList<Integer> al_mr = new ArrayList<>();
        for(int i = 0 ; i < al_r0.size() ; i++)
            if(!FunSet.isMyAmy(al_r0.get(i), i_amy) && !isDng(ia_rdm[al_r0.get(i)],al_r0.get(i)) && getMbrId(al_r0.get(i)) > i_big)
                al_mr.add(al_r0.get(i));
        if(al_mr.size() > 0) {
            al_mr = getMbrSor(al_mr,0);
            if(al_mr.size() > 0)
                if(i_big < 0)
                    b_ai = doRst0To1(al_mr.get(new Random().nextInt(al_mr.size())));
                else
                    b_ai = doRst0To1(al_mr.get(0));
        }
        return b_ai;
    }

    /**
     * Regroups ids by kind in a fixed priority, keeping the input order within each kind. Mode 1
     * uses e, d, g, f, b, c, a and mode 2 uses b, e, g, c, d, a, f. Every order lists all seven
     * kinds, so no id is lost; an empty input is returned as the same object.
     */
    private ArrayList<Integer> getMbrSor(ArrayList<Integer> al, int i_atn){
        ArrayList<Integer> al_dp;
        String[] sa = {"a","b","f","c","g","e","d"};
        if(al.size() > 0){
            al_dp =new ArrayList<>();
            if(i_atn == 1)
                sa = new String[]{"e", "d", "g", "f", "b", "c", "a"};
            else if(i_atn == 2)
                sa = new String[]{"b", "e", "g", "c", "d", "a", "f"};
            for (int i = 0; i < sa.length; i++)
                for (int j = 0; j < al.size(); j++)
                    if (sa[i].equals(sa_mbr[al.get(j)].toLowerCase()))
                        al_dp.add(al.get(j));
        }else
            al_dp = al;
        return al_dp;
    }

    /**
     * 返回兵的官衔序号
     * @param id 兵ID
     * @return 返回在g,e,d,c,f,b,a中的序号；未匹配时返回0
     */
    private int getMbrId(int id){
        // Rank grows along g, e, d, c, f, b, a: a "c" or "C" gives 3 and an "a" gives 6. Because
        // "g" also yields 0, the fallback 0 looks the same as a g.
        String[] sa = {"g","e","d","c","f","b","a"};
        for(int i = 0 ; i < sa.length ; i++)
            if(sa_mbr[id].toLowerCase().equals(sa[i]))
                return i;
        return 0;
    }

    /**
     * 状态为1、非我方且在危险中的兵
     * @return 返回数据队列ArrayList，按getMbrSor默认顺序排列
     */
    private ArrayList<Integer> getHasDng(){
        ArrayList<Integer> al_dg = new ArrayList<>();
        // Each piece is tested on its current square, found through ia_rdm.
        for(int i = 0 ; i < ia_rst.length ; i++){
            if(ia_rst[i] == 1)
                if(!FunSet.isMyAmy(i, i_amy))
                    if(isDng(ia_rdm[i],i))
                        al_dg.add(i);
        }
        return getMbrSor(al_dg,0);
    }

    /**
     * 得到可走的指定兵种ID的兵
     * @param al_my 搜索队列
     * @param s_amy 指定兵种
     * @return 返回兵种ID，-1表示无此兵
     */
    private int getThaAmy(ArrayList<Integer> al_my, String s_amy){
        int i_get = -1;
        // The scan stops at the first match, so the result depends on the order of al_my.
        for(int i = 0 ; i < al_my.size() ; i++)
            if(isCanCtr(al_my.get(i))){
                if(sa_mbr[al_my.get(i)].toLowerCase().equals(s_amy)){
                    i_get = al_my.get(i);
                    break;
                }
            }
        return i_get;
    }

    /**
     * Converts a list of squares into the ids standing on them, keeping the order.
     */
    private ArrayList<Integer> getMprAl(ArrayList<Integer> al_m){
        ArrayList<Integer> al_r = new ArrayList<>();
        for(int i = 0 ; i < al_m.size() ; i++)
            al_r.add(ia_mpr[al_m.get(i)]);
        return al_r;
    }

    /**
     * ia_mpr maps a square to the id on it and ia_rdm maps an id to its square. The helpers
     * convert back and forth, as in isDng(ia_rdm[i], i), so the two arrays must stay consistent.
     * ia_mst is only handed to Action.
     */
    public int[] ia_mpr = new int[32];
    public int[] ia_rdm = new int[32];
    public int[] ia_mst = new int[32];

    private void doAI(){
        final Handler handler2 = new Handler();
        // The turn runs on the Handler of the calling thread after 1688 to 3375 ms, since
        // nextInt(1688) yields 0 to 1687.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                b_ai = false;
                // The lists are computed once; moves made later in this run do not refresh them.
                ArrayList<Integer> al_r0 = getNowRst(0,0), al_ctr = getMyRst();
                ArrayList<Integer> al_rak = getCanAtk(), al_rgk = getGoAtk();
                ArrayList<Integer> al_rdg = getHasDng();
                // An AI "b" flagged in ia_hid and in danger is handed to doAIOneG1 while an AI "a"
                // (id 0 or 16) is out of danger. The loop visits every piece, so b_ai ends with
                // the result of the last match.
                for(int i = 0 ; i < ia_hid.length ; i++)
                    if(ia_hid[i] == 0 && sa_mbr[i].toLowerCase().equals("b") && isDng(ia_rdm[i],i) && !FunSet.isMyAmy(i,i_amy))
                        if((!isDng(ia_rdm[0],0) && !FunSet.isMyAmy(0,i_amy)) || (!isDng(ia_rdm[16],16) && !FunSet.isMyAmy(16,i_amy))) {
                            b_ai = doAIOneG1(i);
                            ia_hid[i] = -1;
                            ia_mt[i] = 0;
                        }
                if(!b_ai) {
                    // The branches cover the seven non-empty combinations of al_rak (capture now),
                    // al_rgk (capture after a move) and al_rdg (endangered). doDngDsn and doGokr
                    // do not assign b_ai here, so later checks see their outcome only through the
                    // field.
                    if(al_ctr.size() < 1 && al_mp.size() < 3)
                        b_ai = doRst0To1(al_r0.get(new Random().nextInt(al_r0.size())));
                    else if (al_rak.size() == 0 && al_rgk.size() == 0 && al_rdg.size() > 0)
                        doDngDsn(al_ctr, al_rdg);
                    else if (al_rak.size() == 0 && al_rgk.size() > 0 && al_rdg.size() == 0)
                        doGokr(al_rgk, al_ctr);
                    else if (al_rak.size() > 0 && al_rgk.size() == 0 && al_rdg.size() == 0)
                        b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                    else if (al_rak.size() == 0 && al_rgk.size() > 0 && al_rdg.size() > 0) {
                        // Approach instead of defending only when the approach target is at least
                        // two ranks above the endangered piece and that piece ranks below 3. For
                        // example, an endangered e (1) gives way to a c target (3) but not to a d
                        // (2).
                        if (!b_ai && getMbrId(al_rgk.get(0)) > getMbrId(al_rdg.get(0)) + 1 && getMbrId(al_rdg.get(0)) < 3)
                            doGokr(al_rgk, al_ctr);
                        if(!b_ai && (!doStp03(al_rdg.get(0))))
                            doDngDsn(al_ctr, al_rdg);
                    } else if (al_rak.size() > 0 && al_rgk.size() == 0 && al_rdg.size() > 0) {
                        // Defend when the capture is worth no more than the endangered piece,
                        // would not take that piece's chief threat, and is not an "a"; otherwise
                        // capture.
                        if (getMbrId(al_rak.get(0)) <= getMbrId(al_rdg.get(0)) && getAtker(ia_rdm[al_rdg.get(0)]) != al_rak.get(0) && !sa_mbr[al_rak.get(0)].toLowerCase().equals("a")) {
                            if(!doStp03(al_rdg.get(0)))
                                doDngDsn(al_ctr, al_rdg);
                        }else
                            b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                    } else if (al_rak.size() > 0 && al_rgk.size() > 0 && al_rdg.size() == 0) {
                        b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                        // Approach only if the capture did not succeed and the approach target
                        // outranks the capture target.
                        if (!b_ai && getMbrId(al_rgk.get(0)) > getMbrId(al_rak.get(0)))
                            doGokr(al_rgk, al_ctr);
                    } else if (al_rak.size() > 0 && al_rgk.size() > 0 && al_rdg.size() > 0) {
                        // Capture first when it outranks the endangered piece, removes that
                        // piece's chief threat, or takes an "a"; otherwise fall through to
                        // approach and defence.
                        if (getMbrId(al_rak.get(0)) > getMbrId(al_rdg.get(0)) || (getAtker(ia_rdm[al_rdg.get(0)]) == al_rak.get(0) || sa_mbr[al_rak.get(0)].toLowerCase().equals("a")))
                            b_ai = doWin(getAtker(ia_rdm[al_rak.get(0)]), al_rak.get(0), true);
                        if(!b_ai && getMbrId(al_rgk.get(0)) > getMbrId(al_rdg.get(0)) + 1 && getMbrId(al_rdg.get(0)) < 3)
                            doGokr(al_rgk, al_ctr);
                        if(!b_ai && !doStp03(al_rdg.get(0)))
                            doDngDsn(al_ctr, al_rdg);
                    }
                }
                // The fallbacks run in this order: a flagged ia_hid piece, then a safe adjacent
                // state-0 piece above rank 2, then a state-0 piece able to capture. After those
                // come a safe state-0 piece above rank 2, doCtrAtk, doBTgrNer, any safe state-0
                // piece, any state-0 piece, a state-1 "g", and finally a random isCanCtr piece.
                if(!b_ai)
                    for (int i = 0; i < ia_hid.length; i++)
                        if (ia_hid[i] == 0) {
                            b_ai = doAIOneG1(i);
                            ia_hid[i] = -1;
                            ia_mt[i] = 0;
                        }
                if(!b_ai){
                    int i_op = getCanOpn();
                    if(i_op > -1 && getMbrId(i_op) > 2)
                        b_ai = doRst0To1(i_op);
                }
                if(!b_ai){
                    int i_bg = getRs0Atk(al_r0);
                    if(al_r0.size() > 0 && i_bg > -1)
                        b_ai = doRst0To1(al_r0.get(i_bg));
                }
                if(!b_ai)
                    getImpOpn(al_r0,2);
                if(!b_ai)
                    doCtrAtk(al_ctr);
                if(!b_ai)
                    doBTgrNer(al_ctr);
                if(!b_ai)
                    getImpOpn(al_r0,-1);
                if(!b_ai)
                    if(al_r0.size() > 0)
                        b_ai = doRst0To1(al_r0.get(new Random().nextInt(al_r0.size())));
                if(!b_ai && Integer.parseInt(sa_inf[9]) > 1)
                    for(int i = 0 ; i < al_ctr.size() ; i++)
                        if(sa_mbr[al_ctr.get(i)].toLowerCase().equals("g") && ia_rst[al_ctr.get(i)] == 1){
                            b_ai = doAIOneG1(al_ctr.get(i));
                            break;
                        }
                if(!b_ai)
                    if(al_ctr.size() > 0)
                        if(Integer.parseInt(sa_inf[9]) > 18)
                            b_ai = doAIOneG1(al_ctr.get(new Random().nextInt(al_ctr.size())));

                // Map information is refreshed and the timing flags cleared only when a step
                // succeeded; the scratch lists are emptied either way, so the next turn starts
                // clean.
                if(b_ai) {
                    setMapInf();
                    b_time = false;
                    b_twt = false;
                }
                la_mov.clear();
                la_atk.clear();
                la_tem.clear();
            }
        },new Random().nextInt(1688) + 1688);
    }

    /**
     * Counts AI-side pieces in state 4 and returns true once there are more than 13 of them, that
     * is 14 or more of a side's 16.
     */
    private boolean isRunEnd(){
        int n = 0;
        for (int i = 0; i < ia_rst.length; i++)
            if (ia_rst[i] == 4 && !FunSet.isMyAmy(i, i_amy))
                n++;
        return n > 13;
    }
}
