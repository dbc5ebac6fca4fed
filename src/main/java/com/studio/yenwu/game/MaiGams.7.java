/*
 * Drives one screen of a turn-based board game with 32 unit pieces: indices 0–15 carry lowercase
 * codes in sa_mbr and 16–31 uppercase ones, and the two groups are colored differently in reports.
 * setPsb switches between an open phase and a closed phase. The open phase starts the countdown
 * thread and enables the pieces. The closed phase stops the timer flag, disables the pieces and
 * marks the planned path. Both phases clear selections, use up the selected tool, save tool counts
 * and call setChg. setChg repaints cell backgrounds from ia_mst, places pieces from ia_rdm,
 * applies each unit's result code in ia_rst and builds the HTML report in s_msg.
 */
package com.studio.yenwu.game;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

public class MaiGams extends AppCompatActivity  {

    /**
     * Holds the most recently loaded animation; setPsb reloads it before each start on btn_bas_ht.
     */
    private Animation am;
    /**
     * Main turn button, whose background and animation setPsb changes on every phase switch.
     */
    private Button btn_bas_ht;

    /**
     * i_mw and i_mh are passed with a cell index to FunSet.getBmXY to get each piece's layout, so
     * they must be set before setChg runs.
     */
    private int i_mh;
    private int i_mw;

    /**
     * Per-tool rows; setPsb decrements column 1 of the selected row when a phase switch consumes
     * that tool, then saves the whole table.
     */
    private int[][] ia_mtol;
    private Sound sound;
    /**
     * Preferences that receive the serialized tool table on every phase switch, written with
     * commit so the save finishes before setChg runs.
     */
    private SharedPreferences sp_co;
    // 计时器.
    private Thread thr;

    /**
     * Index of the unit currently acting; -1 means none, and setPsb resets it to -1 on every
     * switch.
     */
    private int i_act = -1;
    /**
     * Side of the local player, compared with 1 and 2 in setChg to decide which side sees the
     * highlight of cell states 11 and 13, and passed to FunSet.isMyAmy.
     */
    private int i_amy = 0;
    /**
     * Only its size is used here: the report header shows (size+1)/2, so sizes 0, 1, 2, 3 give 0,
     * 1, 1, 2.
     */
    private ArrayList<String> al_mp = new ArrayList<>();
    private ArrayList<Integer> la_mov = new ArrayList<>();
    private ArrayList<Integer> la_atk = new ArrayList<>();
    private ArrayList<Integer> la_tem = new ArrayList<>();
    /**
     * Ordered path of cell indices; on a close, setPsb colors the first cell as state 3, the
     * interior cells as state 4 and the last cell as state 2.
     */
    private ArrayList<Integer> la_kim = new ArrayList<>();
    /**
     * The nine tool buttons, which setPsb blanks, disables and gives the one_na background on
     * every phase switch.
     */
    private Button[] btna_tol = {btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_t0, btn_bas_t1, btn_bas_t2,
            btn_bas_t3, btn_bas_t4};

    /**
     * Loop flag for CountToTen: true keeps the thread sending ticks, and false makes it exit after
     * its current sleep.
     */
    private boolean b_time = false;
    /**
     * Countdown lengths in seconds, chosen by i_tid; each open phase resets i_time from this
     * table.
     */
    private int[] ia_time = {31, 41, 51, 61};
    private int i_tid = 0;
    /**
     * Must stay below ia_time and i_tid, because the initializer reads both; with i_tid at 0 the
     * first value is 31.
     */
    private int i_time = ia_time[i_tid];

    /**
     * Cell index of each unit (index 0–31), used for layout, for report coordinates and to rebuild
     * ia_mpr.
     */
    public int[] ia_rdm = new int[32];
    /**
     * Result code of each unit for the current round; setChg branches on it, and state 33 can fall
     * back to 1 there.
     */
    public int[] ia_rst = new int[32];
    /**
     * State of each map cell that selects its background in setChg; states 11 and 13 return to 0
     * once isOneEnd reports true for that cell in ia_m11, and state 12 returns to 0 at once.
     */
    public int[] ia_mst = new int[32];
    /**
     * Inverse of ia_rdm, mapping cell to unit, rebuilt by setPsb on both branches; if two units
     * share a cell, the higher index wins.
     */
    public int[] ia_mpr = new int[32];
    // 部队编码存放.
    public String[] sa_mbr = {"a","b","b","c","c","d","d","e","e","f","f","g","g","g","g","g","A","B","B","C","C","D","D","E","E","F","F","G","G","G","G","G"};

    // 兵牌的ID.
    private ImageView[] imva_mbr = {a01,a02,a03,a04,a05,a06,a07,a08,a09,a10,a11,a12,a13,a14,a15,a16,
                                b01,b02,b03,b04,b05,b06,b07,b08,b09,b10,b11,b12,b13,b14,b15,b16};

    private int i_oneDo = -1;
    private int i_tolDo = -1;  //当前选中的工具索引.
    private int i_atk = -1;
    /**
     * ia_omg, ia_m11, ia_hid, ia_BOne and ia_chg are passed to isOneEnd with a limit of 3 or 5 to
     * decide when a timed effect ends.
     */
    private int[] ia_omg = new int[32];
    private int[] ia_m11 = new int[32];
    private int[] ia_hid = new int[32];
    private int[] ia_BOne = new int[32];
    private int[] ia_chg = new int[32];
    /**
     * Per-unit counter that every open phase decrements for all 32 units; while it stays above 0,
     * an enemy unit is shown to a side in result state 33.
     */
    private int[] ia_hst = new int[32];

    /**
     * HTML report built by setChg: the header line, one line per reported unit, then an optional
     * block listing removed units.
     */
    private String s_msg = "";

    // 计时器: 每秒把剩余时间发给 mHandler.
    class CountToTen extends Thread{
        @Override
        public void run(){
            // Sends the current i_time and then decrements it, so a countdown of 31 sends 31, 30,
            // 29 and so on at one-second steps.
            super.run();
            try {
                while (b_time) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("count", i_time--);
                    Message msg = new Message();
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs in three passes over shared state: cell backgrounds, then piece placement with the
     * report text, then follow-up actions for the local side's units, so changes made in the last
     * pass show up in the next call's report.
     */
    private void setChg(){
        String cm = "<big>"+getResources().getString(R.string.tis)+" "+Integer.toString((al_mp.size()+1)/2)+getResources().getString(R.string.ove)+" </big><br/>";
        String rm = "";
        // The loop bound is the 32-entry state array, so it assumes imva_map has at least that
        // many cells.
        for (int i = 0;i<ia_mst.length;i++){
            switch (ia_mst[i]){
                case 0:
                    imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    break;
                case 1:
                    imva_map[i].setBackgroundColor(Color.parseColor("#88888888"));
                    break;
                case 2:
                    imva_map[i].setBackgroundColor(Color.parseColor("#88FF8888"));
                    break;
                case 3:
                    imva_map[i].setBackgroundColor(Color.parseColor("#888888FF"));
                    break;
                case 4:
                    imva_map[i].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    break;
                case 11:
                    // The highlight shows only to side 1 for state 11 and only to side 2 for state
                    // 13; the other side gets a clear background.
                    if (i_amy==1){
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    }else{
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    if (isOneEnd(i, 3, ia_m11)){
                        ia_mst[i] = 0;
                    }
                    break;
                case 12:
                    ia_mst[i] = 0;
                    imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    break;
                case 13:
                    if (i_amy==2){
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    }else{
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    if (isOneEnd(i, 3, ia_m11)){
                        ia_mst[i] = 0;
                    }
                    break;
            }

        }

        // Places every piece at its current cell before the result pass, so hiding or changing
        // images below acts on pieces already moved.
        for (int i = 0;i<ia_rdm.length;i++){
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
        }
        for (int i = 0;i<ia_rst.length;i++){
            // Codes 70–99 first call chgFac and then split into four bands. 70–75 reports the unit
            // by name and calls doOneA3e once ia_chg ends at 3. 76–87 reports the cell only, calls
            // doRst002 and calls doOneA3e at 5. 88–93 reports by name only. 94–99 reports the cell
            // and calls doRst002.
            if (ia_rst[i]>69 && ia_rst[i]<100){

                chgFac(i, ia_rst[i]);

                if (ia_rst[i]<76){
                    cm += getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                    if (isOneEnd(i, 3, ia_chg)){
                        doOneA3e(i);
                    }
                }else if(ia_rst[i]<88){
                    cm += getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                    doRst002(i);
                    if (isOneEnd(i, 5, ia_chg)){
                        doOneA3e(i);
                    }
                }else if(ia_rst[i]<94){
                    cm += getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                }else{
                    cm += getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                    doRst002(i);
                }

            }else {
                // Codes with no case, such as 3, 5–9 or 15, add nothing to the report and leave
                // the piece as it is.
                switch (ia_rst[i]) {
                    case 0:
                        imva_mbr[i].setImageResource(R.drawable.c0);
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setAlpha(255);
                        break;
                    case 1:
                        doRst001(i);
                        break;
                    case 2:
                        doRst002(i);
                        cm += getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Hides the removed piece and adds its name to rm with a leading separator;
                    // the separator is stripped after the loop.
                    case 4:
                        imva_mbr[i].setVisibility(View.GONE);

                        rm += "、" + getUntNam(sa_mbr[i]);
                        break;
                    case 10:
                        cm += getResources().getString(R.string.o10) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                        break;
                    case 11:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setImageResource(R.drawable.opb);
                        cm += getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 12:
                        cm += getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 13:
                        cm += getResources().getString(R.string.o13) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 14:
                        cm += getResources().getString(R.string.o14) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                        break;
                    case 17:
                        cm += getResources().getString(R.string.o17) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 18:
                        cm += getResources().getString(R.string.o18) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 19:
                        cm += getResources().getString(R.string.o19) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 20:
                        cm += getResources().getString(R.string.o20) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 21:
                        cm += getResources().getString(R.string.o21) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 22:
                        imva_mbr[i].setVisibility(View.GONE);
                        cm += getResources().getString(R.string.o22) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 23:
                        cm += getResources().getString(R.string.o23) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 27:
                        cm += getResources().getString(R.string.o27) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 28:
                        cm += getResources().getString(R.string.o28) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 30:
                        cm += getResources().getString(R.string.o30) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 31:
                        cm += getResources().getString(R.string.o31) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 32:
                        cm += getResources().getString(R.string.o32) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 33:
                        cm += getResources().getString(R.string.o33) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 40:
                        cm += getResources().getString(R.string.o40) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 41:
                        cm += getResources().getString(R.string.o41) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 42:
                        cm += getResources().getString(R.string.o42) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 46:
                        cm += getResources().getString(R.string.o46) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 47:
                        cm += getResources().getString(R.string.o47) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 48:
                        cm += getResources().getString(R.string.o48) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 49:
                        cm += getResources().getString(R.string.o49) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Applies doRst050 each round and then doRst001 once isOneEnd for ia_omg
                    // reaches 3.
                    case 50:
                        doRst050(i);
                        if (isOneEnd(i, 3, ia_omg)) {
                            doRst001(i);
                        }
                        cm += getResources().getString(R.string.o50) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 51:
                        cm += getResources().getString(R.string.o51) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 52:
                        cm += getResources().getString(R.string.o52) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 53:
                        // The cell is tinted only when the unit belongs to the other side.
                        if (!FunSet.isMyAmy(i, i_amy)) {
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        }
                        cm += getResources().getString(R.string.o53) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 54:
                        if (!FunSet.isMyAmy(i, i_amy)) {
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        }
                        cm += getResources().getString(R.string.o54) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 55:
                        doOneCGd(false, i);
                        cm += getResources().getString(R.string.o55) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 56:
                        doOneCGd(true, i);
                        cm += getResources().getString(R.string.o56) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 57:
                        cm += getResources().getString(R.string.o57) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 60:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        cm += getResources().getString(R.string.o60) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 61:
                        cm += getResources().getString(R.string.o61) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 62:
                        cm += getResources().getString(R.string.o62) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 63:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        cm += getResources().getString(R.string.o63) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 64:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        cm += getResources().getString(R.string.o64) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Shows the piece through doOneB7Shw until isOneEnd for ia_BOne reaches 3,
                    // then calls doRst001.
                    case 65:
                        doOneB7Shw(i);
                        if (isOneEnd(i, 3, ia_BOne)) {
                            doRst001(i);
                        }
                        cm += getResources().getString(R.string.o65) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 68:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        cm += getResources().getString(R.string.o68) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 69:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        cm += getResources().getString(R.string.o69) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 100:
                        cm += getResources().getString(R.string.o100) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                }
            }
        }

        // substring(1) drops the first separator, so "、X、Y" becomes "X、Y" under the r04 heading;
        // an empty rm adds nothing.
        if (rm.length()>1) rm = "<br/><big>"+getResources().getString(R.string.r04)+"：："+"</big><br/>"+rm.substring(1);
        s_msg = cm + rm;

        // 我方部队的后续状态处理
        for (int i = 0;i<ia_rst.length;i++) {
            if (FunSet.isMyAmy(i,i_amy)) {
                switch (ia_rst[i]) {
                    case 11:
                        doOneG2(i);
                        break;
                    case 12:
                        doOneG5(i);
                        break;
                    case 13:
                        doOneG5(i);
                        doRst002(i);
                        break;
                    // Drops to 1 first and returns to 33 only if at least one enemy is not removed
                    // (result not 4) and still has ia_hst above 0. The state therefore ends by
                    // itself once those counters run out.
                    case 33:
                        ia_rst[i] = 1;
                        // 显示仍被记录的敌方部队
                        for (int h=0;h<ia_hst.length;h++){
                            if (ia_hst[h]>0 && !FunSet.isMyAmy(h,i_amy) && ia_rst[h]!=4){
                                imva_mbr[h].setVisibility(View.VISIBLE);
                                imva_mbr[h].setImageResource(R.drawable.ophg);
                                ia_rst[i] = 33;
                            }
                        }
                        break;
                }
            }
        }

    }
    /**
     * Returns 1-based coordinates for a cell; MaiSta.b_isbas swaps which of FunSet.ia_bj and ia_bi
     * is shown as x. For ia_bi = 2 and ia_bj = 4, true gives " ( x:5 , y:3 ) " and false gives " (
     * x:3 , y:5 ) ".
     */
    private String getPstInf(int id){
        if (MaiSta.b_isbas){
            return " ( x:"+Integer.toString(FunSet.ia_bj[id]+1)+" , y:"+Integer.toString(FunSet.ia_bi[id]+1)+" ) ";
        }else{
            return " ( x:"+Integer.toString(FunSet.ia_bi[id]+1)+" , y:"+Integer.toString(FunSet.ia_bj[id]+1)+" ) ";
        }
    }
    /**
     * Looks up the unit code among 14 codes and returns its name resource wrapped in a colored
     * bold tag, one color for lowercase codes (index below 7) and another for uppercase codes. An
     * unknown code keeps index 0.
     */
    private String getUntNam(String s_mbr){
        String[] m_ia = {"a","b","c","d","e","f","g","A","B","C","D","E","F","G"};
        String[] m_is = {getResources().getString(R.string.a1),
                getResources().getString(R.string.a2),
                getResources().getString(R.string.a3),
                getResources().getString(R.string.a4),
                getResources().getString(R.string.a5),
                getResources().getString(R.string.a6),
                getResources().getString(R.string.a7),
                getResources().getString(R.string.b1),
                getResources().getString(R.string.b2),
                getResources().getString(R.string.b3),
                getResources().getString(R.string.b4),
                getResources().getString(R.string.b5),
                getResources().getString(R.string.b6),
                getResources().getString(R.string.b7)
        };
        int m_i = 0;
        for (int i=0;i<m_ia.length;i++){
            if (s_mbr.equals( m_ia[i] )) m_i= i;
        }

        if (m_i<7){
            return "<font color='#AAAAff'><b>" + m_is[m_i] + "</b></font>";
        }else
            return "<font color='#ffAAAA'><b>" + m_is[m_i] + "</b></font>";

    }

    /**
     * clrMap runs before the new state is written, so this cell's color is not undone by it; only
     * states 1 and 2 get a background here, and any other value is stored without a color.
     */
    private void setEndMst(int id, int i_mst){
        clrMap();
        ia_mst[id] = i_mst;
        switch (i_mst){
            case 1:
                imva_map[id].setBackgroundColor(Color.parseColor("#88888888"));
                break;
            case 2:
                imva_map[id].setBackgroundColor(Color.parseColor("#88FF8888"));
                break;
        }
    }

    /**
     * b_wt true closes the phase and false opens a new one. Nothing past the music call runs once
     * i_time has reached 0.
     */
    private void setPsb(boolean b_wt){
        Sound.setMusicSt(false);
        if (i_time> 0) {
            if (b_wt) {
                // A path needs at least two cells to be marked; with [5, 9, 13], cell 5 gets state
                // 3, cell 9 gets 4 and cell 13 gets 2.
                if (la_kim.size()>1){
                    ia_mst[la_kim.get(0)] = 3;
                    imva_map[la_kim.get(0)].setBackgroundColor(Color.parseColor("#888888FF"));
                    for (int i = 1;i<la_kim.size()-1;i++){
                        ia_mst[la_kim.get(i)] = 4;
                        imva_map[la_kim.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    }
                    ia_mst[la_kim.get(la_kim.size()-1)] = 2;
                    imva_map[la_kim.get(la_kim.size()-1)].setBackgroundColor(Color.parseColor("#88FF8888"));
                }

                am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_in);
                btn_bas_ht.setAnimation(am);
                am.startNow();
                if (i_amy==1) {
                    btn_bas_ht.setBackgroundResource(R.drawable.run2);
                }else {
                    btn_bas_ht.setBackgroundResource(R.drawable.run1);
                }

                for (int i = 0; i < imva_mbr.length; i++) {
                    imva_mbr[i].setEnabled(false);
                    ia_mpr[ia_rdm[i]] = i;
                }
                // Clearing the flag lets the running CountToTen exit after its next sleep, without
                // an interrupt.
                b_time = false;
                btn_bas_ht.setText("");
                setMapInf();
            }else{
                am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_out);
                btn_bas_ht.setAnimation(am);
                am.startNow();
                btn_bas_ht.setBackgroundResource(R.drawable.run);
                am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_go);
                btn_bas_ht.setAnimation(am);
                am.startNow();
                // The flag must be true before start, or the new thread's loop would exit at once;
                // i_time is reset so that each phase counts down from the chosen length.
                b_time = true;
                i_time = ia_time[i_tid];
                thr = new CountToTen();
                thr.start();
                for (int i = 0; i < imva_mbr.length; i++) {
                    imva_mbr[i].setEnabled(true);
                    ia_mpr[ia_rdm[i]] = i;
                    // Each open phase lowers every unit's counter by one, which is what ends state
                    // 33 visibility in setChg.
                    ia_hst[i]--;
                }
            }
            // 初始化当前执行操作的兵的ID.
            la_atk.clear();
            la_mov.clear();
            la_tem.clear();
            la_kim.clear();
            i_act = -1;
            i_oneDo = -1;
            i_atk = -1;
            // A tool still selected at the switch is treated as used: its count in column 1 drops
            // by one and the selection clears, before the table is saved below.
            if (i_tolDo>-1){
                ia_mtol[i_tolDo][1]--;
                i_tolDo = -1;
            }
            for (int t = 0;t<btna_tol.length;t++){
                btna_tol[t].setText("");
                btna_tol[t].setEnabled(false);
                btna_tol[t].setBackgroundResource(R.drawable.one_na);
            }
            sp_co.edit().putString("aFQwZ3I3YUVVMGMTDVZT0l3NmhQQWcYUdKQWNBbTdnOVE",FunSet.getTolStr(ia_mtol)).commit();
            // Redraws after all selections and lists are cleared, so the repaint and report
            // reflect the reset state.
            setChg();
        }
    }
}
