/*
 * Static helpers and lookup tables for a two-sided piece game on a 32-cell board of 4 rows by 8
 * columns, where cell index i sits at row i/8 and column i%8. The neighbour queries (4-way, 8-way,
 * within distance 2 or 3) work from ia_bi and ia_bj or from a precomputed table. The attack checks
 * combine the letter win tables from getSaWin with int arrays ia_rst, ia_rdm and ia_mst, which the
 * caller owns and passes in. getRdmAry draws a random permutation, getMpr inverts it, and getBmXY
 * turns a cell into pixel coordinates. The other methods pack and unpack ‡-separated strings and
 * sort string tables.
 */
package com.studio.yenwu.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.studio.yenwu.co.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FunSet {
    /**
     * The I_Rst and I_Mst codes are two separate sets whose values overlap, since both start at 0,
     * so a code's meaning depends on which array it is read from; isCanAtk, isHid and isNoM12
     * compare against them.
     */
    public static final int I_Rst000=0, I_Rst001=1, I_Rst002=2, I_Rst004=4,
            I_Rst010=10, I_Rst011=11, I_Rst012=12, I_Rst013=13, I_Rst014=14,
            I_Rst017=17, I_Rst018=18, I_Rst019=19, I_Rst020=20, I_Rst021=21, I_Rst022=22, I_Rst023=23,
            I_Rst027=27, I_Rst028=28, I_Rst029=29, I_Rst030=30, I_Rst031=31, I_Rst032=32, I_Rst033=33,
            I_Rst040=40, I_Rst041=41, I_Rst042=42,
            I_Rst046=46, I_Rst047=47, I_Rst048=48, I_Rst049=49, I_Rst050=50, I_Rst051=51, I_Rst052=52, I_Rst053=53,
            I_Rst054=54, I_Rst055=55, I_Rst056=56, I_Rst057=57,
            I_Rst060=60, I_Rst061=61, I_Rst062=62, I_Rst063=63, I_Rst064=64, I_Rst065=65,
            I_Rst068=68, I_Rst069=69, I_Rst070=70, I_Rst071=71, I_Rst072=72, I_Rst073=73, I_Rst074=74, I_Rst075=75,
            I_Rst076=76, I_Rst077=77, I_Rst078=78, I_Rst079=79, I_Rst080=80, I_Rst081=81, I_Rst082=82, I_Rst083=83,
            I_Rst084=84, I_Rst085=85, I_Rst086=86, I_Rst087=87, I_Rst088=88, I_Rst089=89, I_Rst090=90, I_Rst091=91,
            I_Rst092=92, I_Rst093=93, I_Rst094=94, I_Rst095=95, I_Rst096=96, I_Rst097=97, I_Rst098=98, I_Rst099=99,
            I_Rst100=100, I_Rst101=101,
            I_Mst000=0, I_Mst001=1, I_Mst002=2, I_Mst003=3, I_Mst004=4,
            I_Mst010=10, I_Mst011=11, I_Mst012=12,I_Mst013=13;
    /**
     * Colour strings in #AARRGGBB form; all but S_m11 use alpha 0x88, and S_cnt is fully
     * transparent.
     */
    public static final String S_c11 ="#88CCFF88", S_cmv ="#88FFFF88", S_cwr ="#88FF8888", S_ced ="#88888888",
            S_cde ="#88FF88FF", S_cnl ="#8888FF88", S_cnt ="#00000000", S_con ="#888888FF", S_m11 ="#AAFFAA44";
    public static int[] ia_bi ={0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,2,2,2,2,2,2,2,2,3,3,3,3,3,3,3,3};//行位置。
    public static int[] ia_bj ={0,1,2,3,4,5,6,7,0,1,2,3,4,5,6,7,0,1,2,3,4,5,6,7,0,1,2,3,4,5,6,7};//列位置。
    /**
     * Index offsets to the cell below, above, right and left; adding them does no edge check,
     * which get4Gra does through ia_bi and ia_bj instead.
     */
    public static int[] ia_4G ={8,-8,1,-1};
    /**
     * Each lower-case table lists the upper-case letters that letter beats, and the upper-case
     * tables mirror this with lower-case targets; sa_fwin and sa_Fwin hold every letter of the
     * other case and act as the full sets in isCanAtk.
     */
    public static String[] sa_awin ={"A","B","C","D","E","F"};
    public static String[] sa_bwin ={"B","C","D","E","F","G"};
    public static String[] sa_cwin ={"C","D","E","F","G"};
    public static String[] sa_dwin ={"D","E","F","G"};
    public static String[] sa_ewin ={"E","F","G"};
    public static String[] sa_fwin ={"A","B","C","D","E","F","G"};
    public static String[] sa_gwin ={"A","F","G"};
    public static String[] sa_Awin ={"a","b","c","d","e","f"};
    public static String[] sa_Bwin ={"b","c","d","e","f","g"};
    public static String[] sa_Cwin ={"c","d","e","f","g"};
    public static String[] sa_Dwin ={"d","e","f","g"};
    public static String[] sa_Ewin ={"e","f","g"};
    public static String[] sa_Fwin ={"a","b","c","d","e","f","g"};
    public static String[] sa_Gwin ={"a","f","g"};
    /**
     * Seven ascending thresholds per letter, compared against a level in getOnes and paired index
     * by index with the drawables in the matching ia_?oid array.
     */
    public static int[] ia_aone={22,64,78,84,92,96,98};
    public static int[] ia_bone={16,34,50,68,76,82,90};
    public static int[] ia_cone={14,32,48,66,74,80,88};
    public static int[] ia_done={8,26,42,54,62,72,86};
    public static int[] ia_eone={4,12,20,30,38,46,58};
    public static int[] ia_fone={6,24,40,52,60,70,94};
    public static int[] ia_gone={2,10,18,28,36,44,56};
    /**
     * Pairs of ints in the shape that getTolStr writes and getTolIa reads.
     */
    public static int[][] ia_oneTim ={{10,999},{36,999},{22,3},{16,3}};
    //能量棋子图片id。
    public static int[] ia_aoid ={R.drawable.one_b1,R.drawable.one_a2,R.drawable.one_a3,R.drawable.one_b4,
            R.drawable.one_a5,R.drawable.one_a6,R.drawable.one_a7};
    public static int[] ia_boid ={R.drawable.one_b1,R.drawable.one_b2,R.drawable.one_b3,R.drawable.one_b4,
            R.drawable.one_b5,R.drawable.one_b6,R.drawable.one_b7};
    public static int[] ia_coid ={R.drawable.one_c1,R.drawable.one_c2,R.drawable.one_c3,R.drawable.one_c4,
            R.drawable.one_c5,R.drawable.one_c6,R.drawable.one_c7};
    public static int[] ia_doid ={R.drawable.one_d1,R.drawable.one_d2,R.drawable.one_d3,R.drawable.one_d4,
            R.drawable.one_d5,R.drawable.one_d6,R.drawable.one_d7};
    public static int[] ia_eoid ={R.drawable.one_e1,R.drawable.one_e2,R.drawable.one_e3,R.drawable.one_e4,
            R.drawable.one_e5,R.drawable.one_e6,R.drawable.one_e7};
    public static int[] ia_foid ={R.drawable.one_f1,R.drawable.one_f2,R.drawable.one_f3,R.drawable.one_f4,
            R.drawable.one_f5,R.drawable.one_f6,R.drawable.one_f7};
    public static int[] ia_goid ={R.drawable.one_g1,R.drawable.one_g2,R.drawable.one_g3,R.drawable.one_g4,
            R.drawable.one_g5,R.drawable.one_g6,R.drawable.one_g7};
    /**
     * Every value lies in 0..20, the index range of the 21 drawables in ia_tid.
     */
    public static int[] ia_atol={0,1,2,3,5,6,7,8,9,10,11,12,13,14,16,17,18,20};
    public static int[] ia_btol={0,1,2,3,5,6,7,8,9,10,11,12,13,14,15,16,17,18};
    public static int[] ia_ctol={0,1,2,3,5,6,7,8,9,10,11,12,13,14,16,17,18};
    public static int[] ia_dtol={0,1,2,4,5,9,10,17,19};
    public static int[] ia_etol={0,1,2,3,4,9,5,6,10,11,15,17};
    public static int[] ia_ftol={0,1,2,5,8,9,10,14,17,19};
    public static int[] ia_gtol={0,1,2,3,5,6,9,10,11,15,17};
    public static int[] ia_tid={R.drawable.one_t00,R.drawable.one_t01,R.drawable.one_t02,R.drawable.one_t03,
            R.drawable.one_t04,R.drawable.one_t05,R.drawable.one_t06,R.drawable.one_t07,
            R.drawable.one_t08,R.drawable.one_t09,R.drawable.one_t10,R.drawable.one_t11,
            R.drawable.one_t12,R.drawable.one_t13,R.drawable.one_t14,R.drawable.one_t15,
            R.drawable.one_t16,R.drawable.one_t17,R.drawable.one_t18,R.drawable.one_t19,
            R.drawable.one_t20};
    /**
     * Precomputed 8-neighbour lists for the 32 cells in ascending order; corners have 3 entries,
     * edge cells 5 and inner cells 8.
     */
    private static int[][] ia_8gra ={
            {1,8,9},{0,2,8,9,10},{1,3,9,10,11},{2,4,10,11,12},
            {3,5,11,12,13},{4,6,12,13,14},{5,7,13,14,15},{6,14,15},
            {0,1,9,16,17},{0,1,2,8,10,16,17,18},{1,2,3,9,11,17,18,19},{2,3,4,10,12,18,19,20},
            {3,4,5,11,13,19,20,21},{4,5,6,12,14,20,21,22},{5,6,7,13,15,21,22,23},{6,7,14,22,23},
            {8,9,17,24,25},{8,9,10,16,18,24,25,26},{9,10,11,17,19,25,26,27},{10,11,12,18,20,26,27,28},
            {11,12,13,19,21,27,28,29},{12,13,14,20,22,28,29,30},{13,14,15,21,23,29,30,31},{14,15,22,30,31},
            {16,17,25},{16,17,18,24,26},{17,18,19,25,27},{18,19,20,26,28},
            {19,20,21,27,29},{20,21,22,28,30},{21,22,23,29,31},{22,23,30}};
    /**
     * Result codes for which isHid returns true.
     */
    private static int[] ia_isHid ={I_Rst002, I_Rst010, I_Rst013, I_Rst014, I_Rst060, I_Rst063, I_Rst064};

    /**
     * Returns the shared static table itself, so writing into the result changes the class table;
     * an unknown letter yields an empty array, and isCanWin then reports false.
     */
    public static String[] getSaWin(String s_mbr){
        String[] sa_win={};
        if(s_mbr.equals("a"))sa_win=sa_awin;else if(s_mbr.equals("b"))sa_win=sa_bwin;
        else if(s_mbr.equals("c"))sa_win=sa_cwin;else if(s_mbr.equals("d"))sa_win=sa_dwin;
        else if(s_mbr.equals("e"))sa_win=sa_ewin;else if(s_mbr.equals("f"))sa_win=sa_fwin;
        else if(s_mbr.equals("g"))sa_win=sa_gwin;else if(s_mbr.equals("A"))sa_win=sa_Awin;
        else if(s_mbr.equals("B"))sa_win=sa_Bwin;else if(s_mbr.equals("C"))sa_win=sa_Cwin;
        else if(s_mbr.equals("D"))sa_win=sa_Dwin;else if(s_mbr.equals("E"))sa_win=sa_Ewin;
        else if(s_mbr.equals("F"))sa_win=sa_Fwin;else if(s_mbr.equals("G"))sa_win=sa_Gwin;
        return sa_win;
    }//end getSaWin()

    /**
     * Copies the view's current layout parameters, sets the left and top margins to x and y and
     * the right and bottom margins to x plus width and y plus height, then installs them as
     * RelativeLayout parameters; the view must already have layout parameters.
     */
    public static void setLayout(View v, int[] i_xy){
        ViewGroup.MarginLayoutParams lay_b1 = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
        lay_b1.setMargins(i_xy[0],i_xy[1],i_xy[0]+lay_b1.width,i_xy[1]+lay_b1.height);
        RelativeLayout.LayoutParams rel_b1 = new RelativeLayout.LayoutParams(lay_b1);
        v.setLayoutParams(rel_b1);
    }//end setLayout()

    /**
     * Draws i_out distinct values from 0..i_in-1 in random order by removing each pick from a
     * list, so getRdmAry(32,32) yields a permutation of 0..31; i_out must not exceed i_in, because
     * once the list is empty get(0) throws.
     */
    public static int[] getRdmAry(int i_in,int i_out)
    {
        LinkedList<Integer> la_in = new LinkedList<>();
        int[] ia_out = new int[i_out];
        for(int i=0; i< i_in; i++)la_in.add(i);
        for(int i=0; i< i_out; i++) {
            int idx = (int) (Math.random() * la_in.size());
            ia_out[i]=la_in.get(idx);
            la_in.remove(idx);
        }
        return ia_out;
    }//end getRdmAry()

    /**
     * Inverts a permutation: if ia_rdm[5] is 12, the result maps 12 back to 5. ia_rdm needs at
     * least 32 distinct values in 0..31; a duplicate leaves some slot at 0, and an out-of-range
     * value throws.
     */
    public static int[] getMpr(int[] ia_rdm){
        int[] ia_mpr = new int[32];
        for(int i=0; i<ia_mpr.length; i++)ia_mpr[ia_rdm[i]] = i;
        return ia_mpr;
    }//end getMpr()

    public static int[] getBmXY(int i_pst,int i_mw,int i_mh) {//按下标取XY值
        // The base offset centres a square of side 0.8 times the cell height across the cell width
        // and lowers it by a tenth of the height. With width 100 and height 80, cell 11 gives
        // (18+3*100, 8+1*80) = (318, 88) when b_isbas is set, and (118, 248) otherwise, with rows
        // and columns swapped.
        int[] ia = {(int)((i_mw-0.8*i_mh)/2),(int)(0.1*i_mh)};
        if(i_pst!=0)
            if(MainActivity.b_isbas){
        ia[0] = ia[0]+i_pst%8*i_mw;
                ia[1] = ia[1]+i_pst/8*i_mh;}
            else{ia[0] = ia[0]+i_pst/8*i_mw;ia[1] = ia[1]+i_pst%8*i_mh;}
        return ia;
    }//end getBmXY()

    public static void doChgRdm(int i_do, int i_fw, int[] ia_rdm) {//交换棋子i_do与i_fw的随机值
        int rdm = ia_rdm[i_do];ia_rdm[i_do] = ia_rdm[i_fw];
        ia_rdm[i_fw] = rdm;
    }//end doChgRdm()

    public static ArrayList<Integer> get4Gra(int i_pst) {//取四邻位置下标
        ArrayList<Integer> la_arn = new ArrayList<>();
        // Vertical neighbours are added first, then horizontal ones, and any off the board are
        // skipped: cell 0 gives [8, 1] and cell 10 gives [18, 2, 11, 9].
        if (ia_bi[i_pst] == 0)
            la_arn.add(i_pst + 8);
        else if (ia_bi[i_pst] == 3)
            la_arn.add(i_pst - 8);
        else {
            la_arn.add(i_pst + 8);
            la_arn.add(i_pst - 8);
        }
        if (ia_bj[i_pst] == 0)
            la_arn.add(i_pst + 1);
        else if (ia_bj[i_pst] == 7)
            la_arn.add(i_pst - 1);
        else {
            la_arn.add(i_pst + 1);
            la_arn.add(i_pst - 1);
        }
        return la_arn;
    }//end get4Gra()

    public static ArrayList<Integer> get8Gra(int i_pst) {//取八邻位置下标
        ArrayList<Integer> la_arn = new ArrayList<>();
        // An index outside 0..31 throws; the result is a new list, so callers may change it
        // without touching the table.
        for(int i=0;i<ia_8gra[i_pst].length;i++)la_arn.add(ia_8gra[i_pst][i]);
        return la_arn;
    }//end get8Gra()

    public static ArrayList<Integer> get2Ste(int i_pst) {//取距离1、2位置下标
        ArrayList<Integer> la_arn = new ArrayList<>();
        // Collects every other cell within Manhattan distance 2 in ascending order; from cell 0
        // that is 1, 2, 8, 9 and 16.
        for(int i=0;i<32;i++)
            if(i_pst !=i
                    &&Math.abs(ia_bi[i]- ia_bi[i_pst])+Math.abs(ia_bj[i]- ia_bj[i_pst])<3)
                la_arn.add(i);
        return la_arn;
    }//end get2Ste()

    public static ArrayList<Integer> get3Ste(int i_pst) {//取距离1、2、3位置下标
        ArrayList<Integer> la_arn = new ArrayList<>();
        // Works like get2Ste with distance up to 3; from cell 0 it gives 1, 2, 3, 8, 9, 10, 16, 17
        // and 24.
        for(int i=0;i<32;i++)
            if(i_pst !=i
                    &&Math.abs(ia_bi[i]- ia_bi[i_pst])+Math.abs(ia_bj[i]- ia_bj[i_pst])<4)
                la_arn.add(i);
        return la_arn;
    }//end get3Ste()

    /**
     * Builds a 2-by-4 table: row 0 holds the reached threshold values and row 1 their drawables,
     * defaulting to 0 and one_na. Entries 0-2 fill slots 0-2, entries 3-5 overwrite those same
     * slots once reached, and entry 6 fills slot 3. With ia_gone at level 40 the slots become 28,
     * 36, 18 and 0. Above level 99, a slot-3 value of 98 is replaced by 101 with one_t20.
     */
    public static int[][] getOnes(int[] ia_one, int[] ia_oid, int i_lv){
        int[][] i_one ={{0,0,0,0},
                {R.drawable.one_na,R.drawable.one_na,R.drawable.one_na,R.drawable.one_na}};
        if(ia_one[0]<= i_lv) {i_one[0][0] = ia_one[0]; i_one[1][0] = ia_oid[0];}
        if(ia_one[1]<= i_lv) {i_one[0][1] = ia_one[1]; i_one[1][1] = ia_oid[1];}
        if(ia_one[2]<= i_lv) {i_one[0][2] = ia_one[2]; i_one[1][2] = ia_oid[2];}
        if(ia_one[3]<= i_lv) {i_one[0][0] = ia_one[3]; i_one[1][0] = ia_oid[3];}
        if(ia_one[4]<= i_lv) {i_one[0][1] = ia_one[4]; i_one[1][1] = ia_oid[4];}
        if(ia_one[5]<= i_lv) {i_one[0][2] = ia_one[5]; i_one[1][2] = ia_oid[5];}
        if(ia_one[6]<= i_lv) {i_one[0][3] = ia_one[6]; i_one[1][3] = ia_oid[6];
            if(i_lv>99&&ia_one[6]==98){i_one[0][3]=101; i_one[1][3]=R.drawable.one_t20;}}
        return i_one;
    }

    public static boolean isMyAmy(int id,int i_amy){
        // Ids 0-15 belong to side 1 and ids 16-31 to side 2; any other side value gives false.
        return (id<16&&i_amy==1)||(id>15&&i_amy==2);
    }//判断棋子属于该方

    public static boolean isMyCmd(int i_player, boolean b_pl1){
        // True when player 1 acts while b_pl1 is set, or when player 2 acts while it is clear.
        return (i_player==1&&b_pl1)||(i_player==2&&!b_pl1);
    }//判断指令方是己方

    public static boolean isCanWin(String s_act, String s_tgr){
        String[] sa = getSaWin(s_act);
        boolean b=false;
        // b stays false when the acting letter has no win table or the target is not listed.
        for(int j=0; j<sa.length; j++)
            if(s_tgr.equals(sa[j])){b=true;break;}//这里跳出
        return b;
    }//end isCanWin()

    /**
     * With b_all the win set is the whole opposite-case set, chosen by the attacker's id range;
     * otherwise it is the table for the attacker's own letter.
     */
    public static boolean isCanAtk(int i_act, int i_tgr, boolean b_all, boolean b_eat, String[] sa_mbr, int[] ia_rst, int[] ia_rdm, int[] ia_mst){
        boolean b;int i_rst=ia_rst[i_tgr];
        String s_tgr="";
        String[] sa;
        if(b_all){
            if(i_act<16)sa=sa_fwin; else sa=sa_Fwin;
        }else sa= getSaWin(sa_mbr[i_act]);
        // With b_eat the target's real letter is used. Otherwise result codes 70-99 stand for a
        // fixed letter by their place in each run of six, so 82 reads as b and 99 as G; any other
        // code falls back to the real letter.
        if(b_eat)s_tgr=sa_mbr[i_tgr];
        else if(i_rst==I_Rst070||i_rst==I_Rst076||i_rst==I_Rst082||i_rst==I_Rst088||i_rst==I_Rst094)s_tgr= "b";
        else if(i_rst==I_Rst071||i_rst==I_Rst077||i_rst==I_Rst083||i_rst==I_Rst089||i_rst==I_Rst095)s_tgr="c";
        else if(i_rst==I_Rst072||i_rst==I_Rst078||i_rst==I_Rst084||i_rst==I_Rst090||i_rst==I_Rst096)s_tgr="g";
        else if(i_rst==I_Rst073||i_rst==I_Rst079||i_rst==I_Rst085||i_rst==I_Rst091||i_rst==I_Rst097)s_tgr="B";
        else if(i_rst==I_Rst074||i_rst==I_Rst080||i_rst==I_Rst086||i_rst==I_Rst092||i_rst==I_Rst098)s_tgr="C";
        else if(i_rst==I_Rst075||i_rst==I_Rst081||i_rst==I_Rst087||i_rst==I_Rst093||i_rst==I_Rst099)s_tgr="G";
        else s_tgr=sa_mbr[i_tgr];
        // A match is still vetoed when the target has result code I_Rst004 or I_Rst065 or master
        // code I_Mst012.
        b=false;
        for(int j=0; j<sa.length; j++)
            if(s_tgr.equals(sa[j])||ia_rst[i_tgr]==0){
                b=true;
                // The master code belongs to the target's cell, ia_rdm[i_tgr], as in isNoM12.
                if (ia_rst[i_tgr]==I_Rst004||ia_mst[ia_rdm[i_tgr]]==I_Mst012||ia_rst[i_tgr]==I_Rst065)b=false;
                break;
            }//这里跳出
        return b;
    }//end isCanAtk()

    /**
     * Joins the items with ‡ between them; for an empty array s stays empty, and substring(1) then
     * throws StringIndexOutOfBoundsException.
     */
    public static String getUidStr(String[] sa){String s="";
        for(int i=0;i<sa.length; i++)s=s+"‡"+sa[i];return s.substring(1);
    }

    /**
     * Joins the list items with ‡; getSpAl splits the result back into a list.
     */
    public static String getAlStr(ArrayList<String> al){String s="";
        for(int i=0;i<al.size(); i++)s=s+"‡"+al.get(i);
        return s.length()>1?s.substring(1):"";//以免为空串索引错误
    }

    /**
     * Writes the first two values of each row as a,b and joins the rows with ‡, so the first two
     * rows of ia_oneTim become 10,999‡36,999; an empty array makes substring(1) throw.
     */
    public static String getTolStr(int[][] ia){String s="";
        for(int i=0;i<ia.length; i++)
            s=s+"‡"+ Integer.toString(ia[i][0]) +","+ Integer.toString(ia[i][1]);
        return s.substring(1);
    }

    /**
     * Reverses getTolStr: 10,999‡36,999 becomes {{10,999},{36,999}}. Each segment needs two
     * integers, so an empty string or a segment without a comma throws.
     */
    public static int[][] getTolIa(String s){
        String[] sa=s.split("‡");
        String[] si;
        int[][] ia={};
        ia=new int[sa.length][2];
        for(int i=0;i<sa.length; i++){
            si=sa[i].split(",");//得到逗号分隔的两个值。
            ia[i][0]= Integer.parseInt(si[0]);//用于反解到原值。
            ia[i][1]= Integer.parseInt(si[1]);
        }
        return ia;
    }//end getTolIa()

    /**
     * Parses ‡-separated segments of the form rdm,rst,mst into the three caller arrays at the same
     * index; the arrays need at least as many slots as there are segments, and slots past the last
     * segment keep their old values.
     */
    public static void getMapInf(String s_ds, int[] ia_rdm, int[] ia_rst, int[] ia_mst){
        String[] spt = s_ds.split("‡");
        for(int i = 0; i<spt.length; i++) {
            String[] spt1 = spt[i].split(",");
            ia_rdm[i] = Integer.parseInt(spt1[0]);
            ia_rst[i] = Integer.parseInt(spt1[1]);
            ia_mst[i] = Integer.parseInt(spt1[2]);
        }
    }//地图信息串转为数组
    
    public static boolean isHid(int i_rst){boolean b_hid=false;
        // Scans all of ia_isHid without stopping early; the result is a plain membership test.
        for(int i=0; i< ia_isHid.length;i++)if(i_rst== ia_isHid[i])b_hid=true;
        return b_hid;
    }//end b = isHid()

    /**
     * Returns a new list of the given cells whose ia_mst entry, read at the cell index itself, is
     * not I_Mst012; the input list is left as it is.
     */
    public static ArrayList<Integer> isNoM12(ArrayList<Integer> al, int[] ia_mst) {
        ArrayList<Integer> la_atk = new ArrayList<>();
        for(int i = 0; i< al.size(); i++)
            if(ia_mst[al.get(i)] != I_Mst012)la_atk.add(al.get(i));
        return la_atk;
    }
    /**
     * Membership test against a fixed list of 25 codes that holds every value of ia_eone and
     * ia_done and some values from the other letters' tables.
     */
    public static boolean isCnlOne(int i_oneDo){
        int[] ia={6,4,30, 12,38,20,46,58,
                8,26,42, 54,62,72,86,
                14,66,88,34,50,76,94,98,24,60};
        boolean b=false;
        for(int i=0;i<ia.length;i++)if(ia[i]==i_oneDo){b=true;break;}
        return b;
    }//end b = isCnlOne()

    public static int getTimRus(int i_time){
        // The base of 10 becomes 30, 90 or 178 once i_time passes 10, 30 or 60. A random factor in
        // (-0.25, 0.25] is then applied and truncated, so i_time 45 (base 90) yields a value from
        // 68 to 112.
        int i_got = 10;
        if(i_time>60) i_got = i_got+168;
        else if(i_time>30) i_got = i_got+80;
        else if(i_time>10) i_got = i_got+20;
        return (int)(i_got*((0.5-Math.random())*0.5))+i_got;
    }//end int = getTimRus()

    /**
     * Returns the last index that holds j, or 0 when j is absent, which looks the same as a match
     * at index 0.
     */
    public static int getIdpst(int[] id, int j){int idx=0;for (int i=0; i<id.length; i++) if(id[i]==j)idx=i; return idx;}

    public static String[][] getDBSorMap(String[][] sa_db, int[] id){//按id所列各项排序，返回排序结果并回写sa_db。
        int i_sl=sa_db.length;
        List<String> list = new ArrayList<>();
        String[][] sa_tmp;
        String s_tmp;
        // Each row becomes one key of its trimmed fields in id order, so rows sort by column id[0]
        // first, then id[1]; the sort compares strings, so 10 comes before 9.
        for (int i=0; i<i_sl; i++){
            s_tmp="";
            for (int j=0; j<id.length; j++) s_tmp += "‡" +sa_db[i][id[j]].trim();
            list.add(s_tmp.substring(1));
        }
        Collections.sort(list);//从小到大排序
        sa_tmp = new String[i_sl][id.length];
        for (int i=0; i<i_sl; i++){
            // Splitting with limit -1 keeps trailing empty fields, so each row splits back into
            // id.length parts. Reading position getIdpst(id,j) returns each value to its source
            // column: with id {1,0}, key 2‡b from row {b,2} writes b to column 0 and 2 to column
            // 1. Columns from id.length on are not rewritten.
            sa_tmp[i] = list.get(i).split("‡", -1);
            for (int j=0; j<id.length; j++) sa_db[i][j]=sa_tmp[i][getIdpst(id,j)];
        }

        return sa_tmp;
    }//end String[][] = getDBSorMap()

    /**
     * Keeps the last n decimal digits and pads with leading zeros: ("123", 5) gives 00123, and
     * ("123456", 4) gives 3456.
     */
    public static String getIntFmtStr(String sid, int n){String s_id="";
        long id = Long.parseLong(sid);
        for(int i=0; i<n; i++){s_id=Long.toString(id%10)+s_id;id=id/10;}
        return s_id;
    }

    /**
     * Returns a new outer array without row id and reuses the remaining row arrays. With one row
     * or none it returns an empty array; otherwise id must be in 0..length-1, or arraycopy throws.
     */
    public static String[][] delSaOl(String[][] sa, int id){String[][] ss;
        if (sa.length>1){
            ss = new String[sa.length-1][];
            System.arraycopy(sa,0,ss,0,id);
            System.arraycopy(sa,id+1,ss,id,sa.length-id-1);
        }else ss = new String[0][];
        return ss;
    }//end delSaOl()

    /**
     * An empty string yields an empty list rather than a list with one empty item; split also
     * drops trailing empty fields.
     */
    public static ArrayList<String> getSpAl(String s_sp){
        ArrayList<String> al_s=new ArrayList<>();
        if(s_sp.length()>0){String[] sa=s_sp.split("‡");for(int i=0;i<sa.length;i++)al_s.add(sa[i]);}
        return al_s;
    }//end getSpAl()

}
