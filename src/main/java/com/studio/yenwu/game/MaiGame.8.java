package com.studio.yenwu.game;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Game screen for 32 pieces, 16 per side. ia_rdm gives a piece's square and ia_mpr the piece on a
 * square, and the two are read as inverse maps. ia_rst holds per-piece states and ia_mst
 * per-square marks.
 */
@SuppressWarnings("ResourceType")
public class MaiGame extends AppCompatActivity {
    /**
     * -1 means no acting piece; doOneG2 checks this before redrawing the acting piece's options.
     */
    private int i_act = -1;
    private int i_amy = 0;

    private Action ac;
    private ArrayList<Integer> la_mov = new ArrayList<>();
    private ArrayList<Integer> la_atk = new ArrayList<>();
    private ArrayList<Integer> la_tem = new ArrayList<>();
    private ArrayList<Integer> la_kim = new ArrayList<>();
    public int[] ia_rdm = new int[32];
    public int[] ia_rst = new int[32];
    public int[] ia_mst = new int[32];
    public int[] ia_mpr = new int[32];

    /**
     * Indices 0-15 hold the lowercase letters and 16-31 the uppercase ones. Each side has one "a",
     * two each of "b" to "f" and five "g".
     */
    public String[] sa_mbr = {"a", "b" ,"b" ,"c" ,"c" ,"d" ,"d" ,"e" ,
            "e" ,"f" ,"f", "g", "g", "g", "g", "g","A", "B" ,"B" ,"C" ,
            "C" ,"D" ,"D" ,"E" ,"E" ,"F" ,"F", "G", "G", "G", "G", "G"};
    /**
     * Same order as sa_mbr, so one index names the same piece in both arrays.
     */
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15, a16, b01,
            b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16};

    private int i_oneDo = -1;
    private int i_atk = -1;

    private void doOneD2() {
        Dd d=new Dd();
        // The results are square indices; ia_mpr turns each into the piece standing there.
        la_tem= d.getD5p(ia_rdm[i_act],ia_rst,ia_mpr);
        setOneMap("#8888FF88",i_act);
        String[] sa = FunSet.getSaWin(sa_mbr[i_act]);
        for(int i=0;i<la_tem.size();i++) {
            for (int j = 0; j < sa.length; j++) {
                // A target qualifies if its letter is in the acting piece's win list or its state
                // is 0. There is no break, so a square can match more than once; it is just
                // painted again.
                if (sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa[j])
                        || ia_rst[ia_mpr[la_tem.get(i)]] == 0) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
            }
        }
    }

    private void doOneD3() {
        ia_rst[i_act]=40;
        la_kim.add(ia_rdm[i_act]);
        Dd d=new Dd();
        // la_atk is not rebuilt here, so it still holds the targets from the previous step.
        la_tem= d.getD3p(ia_rdm[i_act]);
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<la_tem.size();i++){
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
        }
        for(int k=0;k<la_atk.size();k++){
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }}

    private void doOneD3k(int i_cap) {
        // Setting i to 5 ends the outer loop too, since break only leaves the inner one. After a
        // won attack only the inner loop ends, so the same square is checked again on the next
        // pass.
        for(int i=0;i<3;i++){
            for(int j=0;j<la_tem.size();j++){
                if(la_tem.get(j)==ia_rdm[i_act]+i_cap){
                    // State 4 is the state given to hidden pieces (see doOneD7Atk), so the search
                    // stops there.
                    if(ia_rst[ia_mpr[la_tem.get(j)]]==4){break;}
                    else if(FunSet.isMyAmy(ia_mpr[la_tem.get(j)],i_amy)
                            ||ia_mst[la_tem.get(j)]==12){
                        doRst001(ia_mpr[la_tem.get(j)]);
                        i=5;
                        break;}
                    else if(FunSet. isCanWin(sa_mbr[i_act],sa_mbr[ia_mpr[la_tem.get(j)]])){
                        doAtkWin(i_act,ia_mpr[la_tem.get(j)],true);
                        break;}
                    else  {
                        doAtkWin(i_act,ia_mpr[la_tem.get(j)],false);
                        doRst001(ia_mpr[la_tem.get(j)]);
                        i=5;}
                }}}
    }

    private void doOneD4() {
        doOneDSen();
        ia_rst[i_act]=49;
    }


    private void doOneD5() {
        Dd d=new Dd();
        la_tem=d.getD5h(ia_rdm[i_act],ia_rst,ia_mpr);
        setOneMap("#8888FF88",i_act);
        String[] sa = FunSet.getSaWin(sa_mbr[i_act]);
        for(int i=0;i<la_tem.size();i++){
            for(int j=0;j<sa.length;j++) {
                if (sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa[j])
                        || ia_rst[ia_mpr[la_tem.get(i)]] == 0) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }}}
    }

    private void doOneD6() {
        ia_rst[i_act]=41;
        la_kim.add(ia_rdm[i_act]);
        Dd d=new Dd();
        la_tem= d.getD3h(ia_rdm[i_act]);
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<la_tem.size();i++){
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
        }
        la_atk= FunSet.get8Gra(ia_rdm[i_act]);
        for(int k=0;k<la_atk.size();k++){
            if((isDoAtk(i_act,ia_mpr[la_atk.get(k)],false,true))){
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }}}

    private void doOneD7() {
        ia_rst[i_act]=42;
        la_kim.add(ia_rdm[i_act]);
        Dd d=new Dd();
        la_tem= d.getDAll(ia_rdm[i_act]);
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<la_tem.size();i++){
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            if((isDoAtk(i_act,ia_mpr[la_tem.get(i)],false,false))){
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }}}

    private void doOneD7Atk(int id,boolean b_win) {
        Dd d = new Dd();
        la_atk = d.getD7Atk(ia_rdm[id], ia_rdm[i_act]);
        for (int j = 0; j < la_atk.size(); j++) {
            // Squares whose piece is already in state 4 are passed over. The rest are either taken
            // or handed to doRst001, depending on isCanWin.
            if (ia_rst[ia_mpr[la_atk.get(j)]] != 4) {
                if (FunSet.isCanWin(sa_mbr[i_act], sa_mbr[ia_mpr[la_atk.get(j)]])) {
                    imva_map[la_atk.get(j)].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    ia_rst[ia_mpr[la_atk.get(j)]] = 4;
                    imva_mbr[ia_mpr[la_atk.get(j)]].setVisibility(View.GONE);
                    // la_kim stores square indices, not piece indices.
                    la_kim.add(la_atk.get(j));
                } else {
                    doRst001(ia_mpr[la_atk.get(j)]);
                }
            }}
        // The main target is resolved only after the splash squares.
        doAtkWin(i_act,id,b_win);
    }

    private void doOneE2() {
        ia_rst[i_act]=30;
        setOneMap("#8888FF88",i_act);
        doOneWay(false,i_act);
        for(int j=0;j<la_mov.size();j++){
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }

    // Splits the surrounding squares into free and occupied ones, fills la_mov with the
    // reachable squares and returns the occupied ones
    private ArrayList<Integer> doOneWay(boolean b_st3,int i_ac) {
        ArrayList<Integer> la_arn = new ArrayList<>();
        ArrayList<Integer> la_pst= new ArrayList<>();
        ArrayList<Integer> la_bld= new ArrayList<>();
        if (b_st3) {  la_arn = FunSet.get3Ste(ia_rdm[i_ac]);  }
        else {la_arn=FunSet.get2Ste(ia_rdm[i_ac]);}
        Ee e=new Ee();
        for(int i=0;i<la_arn.size();i++){
            // A square counts as free when its piece has state 4; every other square goes to the
            // occupied list.
            if(ia_rst[ia_mpr[la_arn.get(i)]]==4){
                la_pst.add(la_arn.get(i));}
            else{la_bld.add(la_arn.get(i));}
        }
        if(b_st3){
            la_mov=e.sch3Way(ia_rdm[i_ac],la_pst,la_bld); }
        else{
            la_mov=e.schWay(ia_rdm[i_ac],la_pst,la_bld);}
        return la_bld;
    }

    private void setAtk() {
        setOneMap("#8888FF88",i_act);
        // Integer.parseInt throws NumberFormatException if sa_user[2] is not a number. ac is
        // assigned only here, yet doOneFAtk and doActViw read it, so this must run first.
        ac = new Action(i_act, Integer.parseInt(MaiSta.sa_user[2]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        la_mov = ac.getMov();
        la_atk = ac.getAtk();
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }

    private void doOneE3() {
        ia_rst[i_act]=31; i_atk=1;
        la_kim.add(ia_rdm[i_act]);
        setAtk();
    }

    private void doOneEeye() { //眼睛光環
        setOneMap("#8888FF88",i_act);
        for(int k=0;k<la_tem.size();k++) {
            // The target must pass isCanAtk, must not have state 0 and must still be visible.
            if (FunSet.isCanAtk(i_act,ia_mpr[la_tem.get(k)],true,false,sa_mbr,ia_rst,ia_rdm,ia_mst)
                    && ia_rst[ia_mpr[la_tem.get(k)]]!=0
                    && imva_mbr[ia_mpr[la_tem.get(k)]].getVisibility() == View.VISIBLE) {
                imva_map[la_tem.get(k)].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[ia_mpr[la_tem.get(k)]].setEnabled(true);
            }  }
    }

    private void doOneE1() {
        ia_rst[i_act]=33;
        // la_tem must be filled before doOneEeye, which reads it.
        la_tem.clear();
        la_tem=FunSet.get2Ste(ia_rdm[i_act]);
        doOneEeye();
    }

    private void doOneE4() {
        ia_rst[i_act]=33;
        la_tem.clear();
        la_tem=FunSet.get3Ste(ia_rdm[i_act]);
        doOneEeye();
    }

    private void doOneE5() {
        ia_rst[i_act]=30;
        setOneMap("#8888FF88",i_act);
        doOneWay(true,i_act);
        for(int j=0;j<la_mov.size();j++){
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }

    private void doOneE6() {
        ia_rst[i_act]=31; i_atk=2;
        la_kim.add(ia_rdm[i_act]);
        setAtk();
    }

    private void setOneMap(String s_color,int i_ac) {
        // clrMap runs first so that the acting square's colour is not wiped. Callers enable their
        // targets after this call, because it disables all 32 pieces and squares.
        clrMap();
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor(s_color));
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);   }
        imva_mbr[i_ac].setEnabled(true);
    }

    private void setEOne() {
        ArrayList<Integer> la_bld = new ArrayList<>();
        la_bld = doOneWay(true, i_act);
        // The piece's own square is added so that squares next to where it stands are also
        // checked.
        la_mov.add(ia_rdm[i_act]);
        la_atk.clear();
        for (int i = 0; i < la_bld.size(); i++) {
            for (int j = 0; j < la_mov.size(); j++) {
                // On the 8-wide board a difference of 1 means horizontally next to it and 8 means
                // vertically next to it. Example: piece at 10 and occupied square 18 gives i_nbr
                // 8, so 18 qualifies.
                int i_cap = Math.abs(la_bld.get(i) - (la_mov.get(j)));
                for(int e=0;e<Ee.ia_8et.length;e++){
                    // Reachable squares at an Ee.ia_8et offset from the piece never count as
                    // neighbours.
                    if(la_mov.get(j)
                            ==ia_rdm[i_act]+ Ee.ia_8et[e]){
                        i_cap=0; }}
                int i_nbr = Math.abs(la_bld.get(i) - ia_rdm[i_act]);
                if ((i_cap == 1 || i_cap == 8 || i_nbr == 1 || i_nbr == 8)
                        && FunSet.isCanAtk(i_act,ia_mpr[la_bld.get(i)],false,false,sa_mbr,ia_rst,ia_rdm,ia_mst)) {
                    // A square can be added once per matching reachable square; the later loop
                    // only repaints it.
                    la_atk.add(la_bld.get(i)); } }}
        setOneMap("#8888FF88",i_act);
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }   }

    private void doOneE7() {
        ia_rst[i_act]=32;
        imva_mbr[i_act].setImageResource(R.drawable.c1);
        // ImageView alpha runs from 0 to 255; 168 is about 66% opaque.
        imva_mbr[i_act].setAlpha(168);
        i_atk = 2;
        la_kim.add(ia_rdm[i_act]);
        setEOne();
    }

    private void doOneF1(int i_ac) {
        doOneFL(i_ac);
    }

    private void doOneFL(int i_ac) { //七筋十字光環
        setOneMap("#8888FF88",i_act);
        for (int i = 0; i < imva_map.length; i++) {
            // Lights the whole row (i / 8) and column (i % 8). Example: square 10 is row 1, column
            // 2, so on 32 squares that is 8-15 plus 2, 18 and 26.
            if (ia_rdm[i_ac] / 8 == i / 8 || ia_rdm[i_ac] % 8 == i % 8) {
                imva_map[i].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_map[i].setEnabled(true);
                imva_mbr[ia_mpr[i]].setEnabled(true);
            }   }
    }

    private void doOneF1a(int i_pst,int i_gra) { //七筋十字第二段
        ia_rst[i_act]=23;
        setEndMst(i_pst,3);
        setPsb(true);
        ArrayList<Integer> la_OneG = new ArrayList<>();
        // 5 and 9 count the centre too: 4 or 8 neighbours plus i_pst. Any other value marks only
        // the centre.
        if (i_gra == 5) {
            la_OneG = FunSet.get4Gra(i_pst);
        }else if (i_gra == 9) {
            la_OneG = FunSet.get8Gra(i_pst);
        }
        la_OneG.add(i_pst);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            // Squares marked 11 or 13 get a highlight whether or not their piece is shown.
            if (ia_mst[la_OneG.get(i)] == 11 || ia_mst[la_OneG.get(i)] == 13) {
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }}
    }

    private void doOneF2() {
        // The state is set after the targets are drawn; la_atk comes from ac, so setAtk must have
        // run.
        doOneFAtk();
        ia_rst[i_act]=27;
    }

    private void doOneFAtk() {
        setOneMap("#8888FF88",i_act);
        la_atk = ac.FcanAtk(i_oneDo, ia_rdm[i_act]);
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true); }
    }

    private void doOneF3() {
        ia_rst[i_act]=20;
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }

    private void doOneF4(int i_ac) {
        doOneFL(i_ac);
    }

    private void doOneF5() {
        doOneFAtk();
        ia_rst[i_act]=28;
    }

    private void doOneF6() {
        ia_rst[i_act]=21;
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }

    private void doOneF7(int i_ac) {
        // The state goes to i_ac but the highlight centres on i_act, and la_atk is reused from the
        // step before.
        ia_rst[i_ac]=22;
        setOneMap("#8888FF88",i_act);
        for (int k = 0; k < la_atk.size(); k++) {
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }

    private void doOneG1() {
        ia_rst[i_act]=10;
        imva_mbr[i_act].setAlpha(168);
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }

    private void doActViw(int id) {
        for (int o = 0; o < 32; o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);  }
        imva_mbr[id].setEnabled(true);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
        la_mov = ac.getMov();
        for (int j = 0; j < la_mov.size(); j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true); }
        la_atk = ac.getAtk();
        for (int k = 0; k < la_atk.size(); k++) {
            if (imva_mbr[ia_mpr[la_atk.get(k)]].getVisibility() == View.VISIBLE) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true); }}
    }

    private void doOneG2(int i_ac) {
        ia_rst[i_ac]=11;
        imva_mbr[i_ac].setVisibility(View.VISIBLE);
        imva_mbr[i_ac].setImageResource(R.drawable.opb);
        ArrayList<Integer> la_OneG = new ArrayList<Integer>();
        la_OneG = FunSet.get4Gra(ia_rdm[i_ac]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG .get(i)]] != 4) {
                imva_mbr[ia_mpr[la_OneG .get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG .get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG .get(i)] == 11 || ia_mst[la_OneG .get(i)] == 13) {
                imva_map[la_OneG .get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }   }
        // doActViw reads ac, which exists only once a piece has acted.
        if (i_act > -1) {
            doActViw(i_ac);
        }
        // Runs after doActViw so that this colour replaces the green it paints on the same square.
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneG3() {
        doRst001(i_act);
        // Set after doRst001 so that 19 is the final state whatever doRst001 does to ia_rst.
        ia_rst[i_act]=19;
        ArrayList<Integer> la_OneG = new ArrayList<Integer>();
        la_OneG = FunSet.get4Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)],i_amy)) {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168); }
                else {
                    // Pieces that fail isMyAmy get their ia_mbr background and a doRst001; the
                    // others are only dimmed.
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setBackgroundResource(ia_mbr[ia_mpr[la_OneG.get(i)]]);
                    doRst001(ia_mpr[la_OneG.get(i)]);  }  }   }
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }

    private void doOneG4() {
        // States 2 and 12 are the two single marks and 13 is both. A piece already at 12, 13 or 14
        // ends at 13; any other state becomes 2.
        if(ia_rst[i_act]==12||ia_rst[i_act]==13||ia_rst[i_act]==14){ia_rst[i_act]=13;}
        else { ia_rst[i_act]=2;  }
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneG5(int i_ac) {
        // Mirror of doOneG4: a piece at 2, 13 or 14 becomes 13, any other state becomes 12.
        if(ia_rst[i_ac]==2||ia_rst[i_ac]==13||ia_rst[i_ac]==14){
            ia_rst[i_ac]=13;
        }
        else { ia_rst[i_ac]=12;  }
        ArrayList<Integer> la_OneG = new ArrayList<Integer>();
        la_OneG = FunSet.get4Gra(ia_rdm[i_ac]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)] == 11 || ia_mst[la_OneG.get(i)] == 13) {
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }   }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    private void doOneG6() {
        doRst001(i_act);
        ia_rst[i_act]=19;
        ArrayList<Integer> la_OneG = new ArrayList<Integer>();
        // Same as doOneG3 but covers all 8 neighbours instead of 4.
        la_OneG = FunSet.get8Gra(ia_rdm[i_act]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)],i_amy)) {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168); }
                else {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setBackgroundResource(ia_mbr[ia_mpr[la_OneG.get(i)]]);
                    doRst001(ia_mpr[la_OneG.get(i)]);  }   }   }
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }

}
