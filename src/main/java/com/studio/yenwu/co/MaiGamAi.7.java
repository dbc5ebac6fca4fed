package com.studio.yenwu.co;

import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import java.util.ArrayList;

public class MaiGamAi extends AppCompatActivity {
    private ArrayList<String> al_mp = new ArrayList<>();
    private int i_player;
    private int i_amy = 0;//玩家所在联盟编号
    private int i_mw;//地图设置的宽和高
    private int i_mh;//地图设置的宽和高
    private int i_winner = 0;
    private int i_exp = 0;
    private int i_nt = 0;//没有变化的回合次数
    /**
     * Holds the counts from the previous dcsOveWin call, so a change can be detected.
     */
    private int[] i_kd = {0, 0};//敌、我阵亡统计
    private String[] sa_inf;

    /**
     * The 32-slot arrays are parallel: index i is the same unit in each, and slots 0–15 and 16–31
     * are the two halves that i%16 folds together, matching the case split of sa_mbr.
     */
    public int[] ia_rdm = new int[32];//位置
    public int[] ia_rst = new int[32];//状态码
    public int[] ia_mst = new int[32];//地块状态
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g",
            "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G",};//即时兵将
    /**
     * Same order as sa_mbr; imva_mbr[i] shows the unit at index i.
     */
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15, a16, b01, b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16};
    private int[] ia_omg = new int[32];//秣
    private int[] ia_m11 = new int[32];//中黄地块3回合结束
    private int[] ia_hid = new int[32];//隐匿敌3回合后显
    private int[] ia_BOne = new int[32];//显败3回合
    private int[] ia_chg = new int[32];//轴转换特效
    private int[] ia_hst = new int[32];//刀锋心
    private String s_msg = "";
    /**
     * Counts units in state 4 per side, stores the counts and decides the outcome; each call is
     * one step of the stall counter.
     */
    private void dcsOveWin(){
        int deadEnemy=0;
        int deadMine=0;
        int cntA=0;
        int cntB=0;
        int cntF=0;
        for(int i=0;i<ia_rst.length;i++){
            if(FunSet.isMyAmy(i, i_amy)){//我阵亡
                if(ia_rst[i]==4){deadMine++;}
            }else {//敌对阵亡
                if(ia_rst[i]==4){
                    deadEnemy++;
                    // i%16 is the slot within a half, so the same weights apply whichever half the
                    // enemy occupies.
                    if(i%16==0){cntA++;
                    }else if(i%16==1||i%16==2||i%16==3||i%16==4){cntB++;
                    }else if(i%16==9||i%16==10){cntF++;}
                }
            }
            // Recomputed on every pass of the loop, so the value left is the one from the last
            // slot, built from the final counts. Only enemy deaths weigh in: slot 0 of a half
            // counts 30, slots 1 to 4 count 10, slots 9 and 10 count 15. Integer division runs
            // left to right; with sa_inf[3]=4, sa_inf[9]=6, one slot-0 death and two slot-1..4
            // deaths: 10*5/2=25, 25*50=1250, /100 gives 12. Both entries must parse as integers or
            // parseInt throws.
            i_exp = (Integer.parseInt(sa_inf[3]) + Integer.parseInt(sa_inf[9])) * 5 / 2 * (30*cntA+10*cntB+15*cntF)/100;
        }
        //记录无变化次数
        if(i_kd[0]==deadEnemy&&i_kd[1]==deadMine) {
            i_nt++;//相等就累积
        }else{i_nt = 0;//初始化
        }
        i_kd[0] = deadEnemy;//写入数据
        i_kd[1] = deadMine;//写入数据
        //判定输赢
        if(i_kd[0] == 16&&i_kd[1]<16) {//全歼敌人—成功
            i_winner = i_player;
            savMyWar();
        }else if(i_kd[0] <16&&i_kd[1] == 16) {//全军覆灭—失败
            // Swaps sides 1 and 2: i_player 1 gives 2-0=2, i_player 2 gives 2-1=1.
            i_winner= 2-(i_player+1)%2;
            savMyWar();
        }else if (i_nt>49){//无进展
            i_winner=0;
            savMyWar();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setMapInf() {//延时刷新地图
        // Handler() binds to the calling thread's looper. The arrays are read when the runnable
        // runs, 888 ms later, so changes made in between are included.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String s_inf = "";
                for (int i = 0; i < ia_rdm.length; i++) {
                    // Each entry is "position,state,tile" joined by "‡", e.g. "3,0,0‡5,1,0".
                    // substring(1) below drops the leading separator, which needs at least one
                    // slot.
                    s_inf = s_inf + "‡" + Integer.toString(ia_rdm[i]) + "," + Integer.toString(ia_rst[i]) + "," + Integer.toString(ia_mst[i]);
                }
                setMap(s_inf.substring(1));
            }
        }, 888L);
    }

    private void setChg() {//显示
        // The turn count is half of al_mp rounded up: 4 entries give 2, 5 give 3.
        String s_inf = "<big>" + getResources().getString(R.string.tis)+ " "+ Integer.toString((al_mp.size()+1)/2) + getResources().getString(R.string.ove)+" </big><br/>";
        String s_die = "";
        for (int h = 0; h < ia_mst.length; h++) {
            switch (ia_mst[h]) {
                case 0:
                    imva_map[h].setBackgroundColor(Color.parseColor("#00000000"));
                    break;//初始化
                case 1:
                    imva_map[h].setBackgroundColor(Color.parseColor("#88888888"));
                    break;
                case 2:
                    imva_map[h].setBackgroundColor(Color.parseColor("#88FF8888"));
                    break;
                case 3:
                    imva_map[h].setBackgroundColor(Color.parseColor("#888888FF"));
                    break;
                case 4:
                    imva_map[h].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    break;
                case 11:
                    // State 11 is highlighted only for alliance 1 and state 13 only for alliance
                    // 2; any other value of i_amy sees a transparent tile.
                    if (i_amy == 1) imva_map[h].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    else imva_map[h].setBackgroundColor(Color.parseColor("#00000000"));
                    // ia_m11 is shared by tile states 11 and 13 and indexed by tile; once isOneEnd
                    // reports the end with 3, the tile goes back to 0 and is drawn blank from the
                    // next refresh.
                    if (isOneEnd(h, 3, ia_m11)) ia_mst[h] = 0;
                    break;
                case 12:
                    // Drawn cleared once and reset at once, so state 12 never lasts past one
                    // refresh.
                    ia_mst[h] = 0;
                    imva_map[h].setBackgroundColor(Color.parseColor("#00000000"));//刷一次撤销
                    break;
                case 13:
                    if (i_amy == 2) imva_map[h].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    else imva_map[h].setBackgroundColor(Color.parseColor("#00000000"));
                    if (isOneEnd(h, 3, ia_m11)) ia_mst[h] = 0;
                    break;
                default:
                    break;
            }
        }
        // Every unit is placed before its state is handled, including dead ones that are hidden
        // below.
        for (int i = 0; i < ia_rdm.length; i++) {
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
        }//循环设置图片的位置
        for (int j = 0; j < ia_rst.length; j++) {
            // The band 70 to 99 shares chgFac. 70–75 and 88–93 name the unit; 76–87 and 94–99 give
            // only the position and call doRst002. Only 70–75 (count 3) and 76–87 (count 5) end
            // through ia_chg; 88–99 have no end check here. 100 lies outside the band and is
            // handled in the switch.
            if (ia_rst[j] > 69 && ia_rst[j]<100) {
                chgFac(j, ia_rst[j]);
                if(ia_rst[j]<76){
                    s_inf = s_inf + getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                    if(isOneEnd(j,3,ia_chg))doOneA3e(j);
                }else if(ia_rst[j]<88){
                    s_inf = s_inf + getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                    doRst002(j);
                    if(isOneEnd(j,5,ia_chg))doOneA3e(j);
                }else if(ia_rst[j]<94){
                    s_inf = s_inf + getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                }else{
                    s_inf = s_inf + getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                    doRst002(j);
                }
            } else {//特殊状态
                switch (ia_rst[j]) {
                    case 0:
                        imva_mbr[j].setImageResource(R.drawable.c0);
                        imva_mbr[j].setVisibility(View.VISIBLE);
                        // setAlpha(int) takes 0 to 255, so this is full opacity.
                        imva_mbr[j].setAlpha(255);
                        break;
                    case 1:
                        doRst001(j);
                        break;
                    case 2:
                        doRst002(j);
                        s_inf = s_inf + getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 4:
                        // Dead units are hidden and listed; each name carries a leading "、" that
                        // is cut off below.
                        imva_mbr[j].setVisibility(View.GONE);
                        s_die = s_die + "、" + getUntNam(sa_mbr[j]);
                        break;//死亡4不显示
                    case 10:
                        s_inf = s_inf + getResources().getString(R.string.o10) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        doRst002(j);
                        break;
                    case 11:
                        imva_mbr[j].setVisibility(View.VISIBLE);
                        imva_mbr[j].setImageResource(R.drawable.opb);
                        s_inf = s_inf + getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;//兵将可见
                    case 12:
                        s_inf = s_inf + getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 13:
                        s_inf = s_inf + getResources().getString(R.string.o13) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 14:
                        s_inf = s_inf + getResources().getString(R.string.o14) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        doRst002(j);
                        break;
                    case 17:
                        s_inf = s_inf + getResources().getString(R.string.o17) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 18:
                        s_inf = s_inf + getResources().getString(R.string.o18) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 19:
                        s_inf = s_inf + getResources().getString(R.string.o19) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 20:
                        s_inf = s_inf + getResources().getString(R.string.o20) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 21:
                        s_inf = s_inf + getResources().getString(R.string.o21) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 22:
                        imva_mbr[j].setVisibility(View.GONE);
                        s_inf = s_inf + getResources().getString(R.string.o22) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 23:
                        s_inf = s_inf + getResources().getString(R.string.o23) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 27:
                        s_inf = s_inf + getResources().getString(R.string.o27) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 28:
                        s_inf = s_inf + getResources().getString(R.string.o28) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 30:
                        s_inf = s_inf + getResources().getString(R.string.o30) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        doRst001(j);
                        break;
                    case 31:
                        s_inf = s_inf + getResources().getString(R.string.o31) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 32:
                        s_inf = s_inf + getResources().getString(R.string.o32) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        doRst001(j);
                        break;
                    case 33:
                        s_inf = s_inf + getResources().getString(R.string.o33) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 40:
                        s_inf = s_inf + getResources().getString(R.string.o40) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 41:
                        s_inf = s_inf + getResources().getString(R.string.o41) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 42:
                        s_inf = s_inf + getResources().getString(R.string.o42) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 46:
                        s_inf = s_inf + getResources().getString(R.string.o46) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 47:
                        s_inf = s_inf + getResources().getString(R.string.o47) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 48:
                        s_inf = s_inf + getResources().getString(R.string.o48) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 49:
                        s_inf = s_inf + getResources().getString(R.string.o49) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 50:
                        doRst050(j);
                        // Counter 3 on ia_omg; when it ends, doRst001 follows doRst050 in the same
                        // refresh and the message still reports state 50.
                        if(isOneEnd(j,3,ia_omg))doRst001(j);
                        s_inf = s_inf + getResources().getString(R.string.o50) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 51:
                        s_inf = s_inf + getResources().getString(R.string.o51) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 52:
                        s_inf = s_inf + getResources().getString(R.string.o52) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 53:
                        // Runs after the tile pass above, so this color overrides the tile's own
                        // state color; ia_rdm[j] must be a valid index into imva_map.
                        if (!FunSet.isMyAmy(j, i_amy)) imva_map[ia_rdm[j]].setBackgroundColor(Color.parseColor("#888888FF"));//敌阵
                        s_inf = s_inf + getResources().getString(R.string.o53) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 54:
                        if (!FunSet.isMyAmy(j, i_amy)) imva_map[ia_rdm[j]].setBackgroundColor(Color.parseColor("#888888FF"));//敌阵
                        s_inf = s_inf + getResources().getString(R.string.o54) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 55:
                        doOneCGd(false, j);
                        s_inf = s_inf + getResources().getString(R.string.o55) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 56:
                        doOneCGd(true, j);
                        s_inf = s_inf + getResources().getString(R.string.o56) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 57:
                        s_inf = s_inf + getResources().getString(R.string.o57) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 60:
                        doRst002(j);
                        // Counter 3 on ia_hid, shared by states 60, 63 and 64; when it ends,
                        // doRst001 follows the doRst002 of the same refresh.
                        if(isOneEnd(j,3,ia_hid))doRst001(j);
                        s_inf = s_inf + getResources().getString(R.string.o60) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 61:
                        s_inf = s_inf + getResources().getString(R.string.o61) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 62:
                        s_inf = s_inf + getResources().getString(R.string.o62) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 63:
                        doRst002(j);
                        if(isOneEnd(j,3,ia_hid))doRst001(j);
                        s_inf = s_inf + getResources().getString(R.string.o63) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 64:
                        doRst002(j);
                        if(isOneEnd(j,3,ia_hid))doRst001(j);
                        s_inf = s_inf + getResources().getString(R.string.o64) + "：" + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 65:
                        doOneB7Shw(j);
                        if(isOneEnd(j,3,ia_BOne))doRst001(j);
                        s_inf = s_inf + getResources().getString(R.string.o65) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 68:
                        imva_mbr[j].setVisibility(View.VISIBLE);
                        s_inf = s_inf + getResources().getString(R.string.o68) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 69:
                        imva_mbr[j].setVisibility(View.VISIBLE);
                        s_inf = s_inf + getResources().getString(R.string.o69) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    case 100:
                        s_inf = s_inf + getResources().getString(R.string.o100) + "：" + getUntNam(sa_mbr[j]) + getPstInf(ia_rdm[j]) + "<br/>";
                        break;
                    default:
                        break;
                }
            }
        }//end逐兵判断
        //阵亡名单
        if (s_die.length() > 1) s_die = "<br/><big>" + getResources().getString(R.string.r04) + "：：</big><br/>" + s_die.substring(1);
        // The message is fixed here, before the own-side pass below, so state changes made there
        // show only on the next refresh.
        s_msg = s_inf + s_die;
        // Only own-alliance units get these extra effects; enemies in states 11 to 13 and 33 were
        // only reported above.
        for (int jj = 0; jj < ia_rst.length; jj++) {
            if (FunSet.isMyAmy(jj, i_amy)) {
                switch (ia_rst[jj]) {
                    case 11:
                        doOneG2(jj);
                        break;
                    case 12:
                        doOneG5(jj);
                        break;
                    case 13:
                        doOneG5(jj);
                        doRst002(jj);
                        break;
                    case 33:
                        // Cleared first and put back to 33 only if at least one living enemy with
                        // a positive ia_hst was revealed; with none left the state drops to 1.
                        ia_rst[jj] = 1;
                        for (int h = 0; h < ia_hst.length; h++) {//显出存活的敌方标记兵将
                            if (ia_hst[h] > 0 && !FunSet.isMyAmy(h, i_amy)) {
                                if (ia_rst[h] != 4) {
                                    imva_mbr[h].setVisibility(View.VISIBLE);
                                    imva_mbr[h].setImageResource(R.drawable.ophg);
                                    ia_rst[jj] = 33;//状态继延
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }//end我队
        }//end逐兵判断状况
    }

    private String getPstInf(int i_pst) {
        // Coordinates are shown 1-based and b_isbas swaps which table gives x. With ia_bi[p]=2 and
        // ia_bj[p]=4 it reads " ( x:5 , y:3 ) " when true and " ( x:3 , y:5 ) " otherwise.
        return MaiSta.b_isbas ? " ( x:" + Integer.toString(FunSet.ia_bj[i_pst] + 1) + " , y:" + Integer.toString(FunSet.ia_bi[i_pst] + 1) + " ) " : " ( x:" + Integer.toString(FunSet.ia_bi[i_pst] + 1) + " , y:" + Integer.toString(FunSet.ia_bj[i_pst] + 1) + " ) ";
    }


}
