package com.studio.yenwu.co;
import android.support.v7.app.AppCompatActivity;
import java.util.ArrayList;
import java.util.Random;

public class MaiGamAi extends AppCompatActivity {

    /**
     * Shared by every helper; each one, isDng included, replaces it with a new Action, so results
     * from getAtk or FcanAtk must be read before calling isDng.
     */
    private Action ac;

    private String[] sa_inf;

    private int i_amy = 0;
    private ArrayList<Integer> la_mov = new ArrayList<>();
    private boolean b_ai = false;

    public int[] ia_rdm = new int[32];         //mbr rst doMov
    public int[] ia_rst = new int[32];         //mbr rst val
    public int[] ia_mst = new int[32];         //mbr mst
    /**
     * Indexed by board position and yields a member index; get4Gra and ia_rdm supply the
     * positions.
     */
    public int[] ia_mpr = new int[32];         //mbr map
    /**
     * Slots 0-15 are lowercase and 16-31 uppercase, each with one a, two each of b to f and five
     * g; ranking lowercases names, so both halves rank alike.
     */
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g", "A", "B",
            "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};
    private int[] ia_omg = new int[32];

    private boolean isDng(int i_pa, int i_pb) {
        //return true if position i_pa is not safe for member i_pb
        ArrayList<Integer> al = FunSet.get4Gra(i_pa);
        // Neighbours that are f are skipped here, since f threats are checked only through FcanAtk
        // below.
        for (int i = 0; i < al.size(); i++) {
            if ((ia_omg[ia_mpr[al.get(i)]] == 0 || (ia_rst[ia_mpr[al.get(i)]] != 4 && ia_rst[ia_mpr[al.get(i)]] != 50)
                    && ia_rst[ia_mpr[al.get(i)]] != 0) && FunSet.isCanWin(sa_mbr[ia_mpr[al.get(i)]], sa_mbr[i_pb])
                    && !sa_mbr[ia_mpr[al.get(i)]].toLowerCase().equals("f")) {
                return true;
            }
        }
        //fighter
        ac = new Action(i_pb, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        // Building this Action replaces ac, and sa_inf must be set with a numeric entry 9 or
        // parseInt throws.
        al = ac.FcanAtk(0, i_pa);
        for (int i = 0; i < al.size(); i++) {
            if ((ia_omg[ia_mpr[al.get(i)]] == 0 || (ia_rst[ia_mpr[al.get(i)]] != 4 && ia_rst[ia_mpr[al.get(i)]] != 50)
                    && ia_rst[ia_mpr[al.get(i)]] != 0) && sa_mbr[ia_mpr[al.get(i)]].toLowerCase().equals("f")) {
                return true;
            }
        }
        return false;
    }


    private int getAtker(int i_t) {
        //return the preferred attacker of position i_t, or i_t if none
        ArrayList<Integer> al = new ArrayList<>();
        ArrayList<Integer> al1 = FunSet.get4Gra(i_t);

        for (int i = 0; i < al1.size(); i++) {
            if (ia_rst[ia_mpr[al1.get(i)]] != 0 && ia_rst[ia_mpr[al1.get(i)]] != 4
                    && ia_rst[ia_mpr[al1.get(i)]] != 50
                    && FunSet.isCanWin(sa_mbr[ia_mpr[al1.get(i)]], sa_mbr[ia_mpr[i_t]])
                    && !sa_mbr[ia_mpr[al1.get(i)]].toLowerCase().equals("f")) {
                al.add(ia_mpr[al1.get(i)]);
            }
        }
        //fighter
        ac = new Action(ia_mpr[i_t], Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        al1 = ac.FcanAtk(0, i_t);
        for (int i = 0; i < al1.size(); i++) {
            if (ia_rst[ia_mpr[al1.get(i)]] != 0 && ia_rst[ia_mpr[al1.get(i)]] != 4
                    && ia_rst[ia_mpr[al1.get(i)]] != 50
                    && sa_mbr[ia_mpr[al1.get(i)]].toLowerCase().equals("f")) {
                al.add(ia_mpr[al1.get(i)]);
            }
        }
        // Gives a member index when an attacker exists, otherwise the position i_t itself, so
        // callers get different kinds of value.
        return al.size() > 0 ? getMbrSor(al, 1).get(0) : i_t;
    }


    private int getRs0Atk(ArrayList<Integer> al_r0) {
        ArrayList<Integer> al = new ArrayList<>();
        ArrayList<Integer> backList = new ArrayList<>();
        for (int i = 0; i < al_r0.size(); i++) {
            if (!FunSet.isMyAmy(al_r0.get(i), i_amy)) {
                ac = new Action(al_r0.get(i), Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                ac.getMov();
                ArrayList<Integer> atl = ac.getAtk();
                for (int j = 0; j < atl.size(); j++) {
                    if (FunSet.isCanWin(sa_mbr[al_r0.get(i)], sa_mbr[ia_mpr[atl.get(j)]]) &&
                            !isDng(ia_rdm[al_r0.get(i)], al_r0.get(i))) {
                        backList.add(i);
                    }
                }
            }
        }
        return backList.size() > 0 ? getMbrSor(backList, 0).get(0) : -1;
    }

    private boolean isFAtkHid(int i_s, int i_d) {
        return sa_mbr[i_s].toLowerCase().equals("f") && FunSet.isHid(ia_rst[i_d]);
    }

    private ArrayList<Integer> getCanAtk() {
        //return real canAtk
        ArrayList<Integer> al = new ArrayList<>();
        ArrayList<Integer> al1 = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; ++i) {
            if (isCanCtr(i)) {

                //normal atker
                ac = new Action(i, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                ac.getMov();
                ArrayList<Integer> atl = ac.getAtk();
                for (int j = 0; j < atl.size(); j++) {        //mbra to tar record
                    // A target is kept if it is not dangerous for i, or is an a, or is an f
                    // attacked by a c, d, e or g (getMbrId below 4). The same target can be added
                    // once per attacker.
                    if (FunSet.isCanWin(sa_mbr[i], sa_mbr[ia_mpr[atl.get(j)]]) && !isFAtkHid(i, ia_mpr[atl.get(j)])
                            && (!isDng(atl.get(j), i) || (sa_mbr[ia_mpr[atl.get(j)]].toLowerCase().equals("a"))
                            || (sa_mbr[ia_mpr[atl.get(j)]].toLowerCase().equals("f") && getMbrId(i) < 4))) {
                        al.add(ia_mpr[atl.get(j)]);
                    }
                }
            }
        }
        if (al.size() > 0) {
            al = getMbrSor(al, 0);
        }
        return al;
    }

    private ArrayList<Integer> getGoAtk() {
        ArrayList<Integer> al = new ArrayList<>();
        ArrayList<Integer> al1 = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; ++i) {
            if (isCanCtr(i) && !sa_mbr[i].toLowerCase().equals("d") && !sa_mbr[i].toLowerCase().equals("f")) {

                // The loop reads la_mov right after this call, so la_mov must hold member i's
                // moves.
                doOneWay(false, i);         //canatk
                for (int j = 0; j < la_mov.size(); j++) {

                    ArrayList<Integer> atl = FunSet.get4Gra(la_mov.get(j));
                    for (int a = 0; a < atl.size(); a++) {
                        if (FunSet.isCanWin(sa_mbr[i], sa_mbr[ia_mpr[atl.get(a)]]) && ia_rst[ia_mpr[atl.get(a)]] != 4 && FunSet.isMyAmy(ia_mpr[atl.get(a)], i_amy)
                                && (!isDng(atl.get(a), i) || sa_mbr[ia_mpr[atl.get(a)]].toLowerCase().equals("a"))) {
                            al.add(ia_mpr[atl.get(a)]);
                        }
                    }
                }
            }
        }
        if (al.size() > 0) {
            al = getMbrSor(al, 0);
        }
        return al;
    }

    private int getCanOpn() {
        ArrayList<Integer> al = new ArrayList<>();
        ArrayList<Integer> al1 = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; ++i) {
            if (isCanCtr(i)) {
                al1 = FunSet.get4Gra(ia_rdm[i]);
                for (int j = 0; j < al1.size(); j++) {        //mbra to tar record
                    // Only neighbours in state 0 that isMyAmy rejects and whose own square is not
                    // dangerous are listed.
                    if (!FunSet.isMyAmy(ia_mpr[al1.get(j)], i_amy) && !isDng(al1.get(j), ia_mpr[al1.get(j)])
                            && ia_rst[ia_mpr[al1.get(j)]] == 0) {
                        al.add(ia_mpr[al1.get(j)]);
                    }
                }
            }
        }
        return al.size() > 0 ? getMbrSor(al, 0).get(0) : -1;
    }

    private boolean getImpOpn(ArrayList<Integer> al_r0, int i_mid) {
        //return true if has Opn of mbr id > i_mid
        ArrayList<Integer> al = new ArrayList<>();
        for (int j = 0; j < al_r0.size(); j++) {        //mbra to tar record
            if (!FunSet.isMyAmy(al_r0.get(j), i_amy) && !isDng(ia_rdm[al_r0.get(j)], al_r0.get(j)) && getMbrId(al_r0.get(j)) > i_mid) {
                al.add(al_r0.get(j));
            }
        }
        if (al.size() > 0) {
            al = getMbrSor(al, 0);
            if (al.size() > 0) {
                // getMbrId is never negative, so a negative i_mid admits every candidate and one
                // is picked at random instead of the top-ranked one.
                if (i_mid < 0){
                    b_ai = doRst0To1(al.get(new Random().nextInt(al.size())));
                }else {
                    b_ai = doRst0To1(al.get(0));
                }

            }
        }
        // With no candidate, b_ai keeps the value from an earlier call rather than becoming false.
        return b_ai;
    }

    private ArrayList<Integer> getMbrSor(ArrayList<Integer> alin, int i_s) {
        ArrayList<Integer> al = alin;
        if (alin.size() > 0) {
            al = new ArrayList<>();
            // Orders members by letter, for example d, a, b becomes a, b, d under sequence 0.
            // Every letter in sa_mbr is in each sequence, so nothing is dropped, and duplicates
            // and input order within a letter are kept. An empty input returns the same list
            // object.
            String tmp[] = {"a", "b", "f", "c", "g", "e", "d"};        //by append
            if (i_s == 1) tmp = new String[]{"e", "d", "g", "f", "b", "c", "a"};
            else if (i_s == 2) tmp = new String[]{"b", "e", "g", "c", "d", "a", "f"};

            for (int ti = 0; ti < tmp.length; ti++) {        //ti=squence
                for (int a = 0; a < alin.size(); a++) {
                    if (tmp[ti].equals(sa_mbr[alin.get(a)].toLowerCase())) {
                        al.add(alin.get(a));
                    }
                }
            }
        }
        return al;
    }

    private int getMbrId(int mpa) {
        // Rank runs g=0, e=1, d=2, c=3, f=4, b=5, a=6.
        String tmp[] = {"g", "e", "d", "c", "f", "b", "a"};
        for (int ti = 0; ti < tmp.length; ti++) {        //ti=squence
            if (sa_mbr[mpa].toLowerCase().equals(tmp[ti])) {
                return ti;
            }
        }
        // An unmatched name gets 0, the same rank as g.
        return 0;
    }

    private ArrayList<Integer> getHasDng() {
        ArrayList<Integer> al = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; ++i) {
            if (ia_rst[i] == 1 && !FunSet.isMyAmy(i, i_amy) && isDng(ia_rdm[i], i)) {
                al.add(i);
            }
        }
        return getMbrSor(al, 0);
    }

    private int getThaAmy(ArrayList<Integer> al_r0, String s_mbr) {
        int i = -1;
        for (int j = 0; j < al_r0.size(); j++) {
            // s_mbr must be lowercase because the name is lowercased before the compare. The first
            // match wins, and -1 means none.
            if (isCanCtr(al_r0.get(j)) && sa_mbr[al_r0.get(j)].toLowerCase().equals(s_mbr)) {
                i = al_r0.get(j);
                break;
            }
        }
        return i;
    }

    private ArrayList<Integer> getMprAl(ArrayList<Integer> al_r0){
        ArrayList<Integer> al = new ArrayList<>();
        for (int i = 0; i < al_r0.size(); ++i) {
            al.add(ia_mpr[al_r0.get(i)]);
        }
        return al;
    }

}
