package com.studio.yenwu.game;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pieces are addressed by index 0..31 throughout: imva_mbr, sa_mbr, b_one and every int[32] array
 * share that index.
 */
public class MaiGame extends AppCompatActivity {

    private Action ac;

    /**
     * -1 means no piece is selected. Otherwise this is the index of the piece whose action panel
     * is open.
     */
    private int i_act = -1;
    private int i_amy = 0;
    private int i_player;

    private Button btn_bas_o0,btn_bas_o1,btn_bas_o2,btn_bas_o3,btn_bas_t0,btn_bas_t1,btn_bas_t2,btn_bas_t3,btn_bas_t4;

    private ArrayList<String> al_mp = new ArrayList<String>();
    private ArrayList<Integer> la_mov = new ArrayList<Integer>();
    private ArrayList<Integer> la_atk = new ArrayList<Integer>();
    private ArrayList<Integer> la_tem = new ArrayList<Integer>();
    private ArrayList<Integer> la_kim = new ArrayList<Integer>();

    private int[][] ia_one;
    private int[][] ia_mtol;
    /**
     * The order matters: slots 0..3 are the panel buttons filled from ia_one, and slots 4..8 are
     * tool buttons mapped to tool index t-4.
     */
    private Button[] btna_tol = {btn_bas_o0,btn_bas_o1,btn_bas_o2,btn_bas_o3,btn_bas_t0,btn_bas_t1,btn_bas_t2,btn_bas_t3,btn_bas_t4};

    public int[] ia_rdm = new int[32];
    public int[] ia_rst = new int[32];
    public int[] ia_mst = new int[32];
    public int[] ia_mpr = new int[32];
    /**
     * Indices 0..15 hold lowercase codes and 16..31 uppercase ones, matching the split used by the
     * first tap below.
     */
    public String[] sa_mbr = {"a","b","b","c","c","d","d","e","e","f","f","g","g","g","g","g","A","B","B","C","C","D","D","E","E","F","F","G","G","G","G","G"};

    private ImageView[] imva_mbr = {a01,a02,a03,a04,a05,a06,a07,a08,
            a09,a10,a11,a12,a13,a14,a15,a16,b01,
            b02,b03,b04,b05,b06,b07,b08,b09,b10,
            b11,b12,b13,b14,b15,b16};

    private int i_oneDo = -1; //模式内单独按钮功能
    private int i_tolDo = -1; //工具执行功能

    private boolean[] b_one = new boolean[32]; //是否执行免费(尤里)闪烁
    private int i_atk = -1; //攻击黄点

    private int[] ia_omg = new int[32]; //欧美嘎 同时攻击2个目标
    private int[] ia_m11 = new int[32]; //穆德尔11 攻击时不受克制
    private int[] ia_hid = new int[32]; //情报官 隐藏状态
    private int[] ia_BOne = new int[32]; //哔壹 免费攻击1次
    private int[] ia_chg = new int[32]; //车过儿 已经换人，不能再换
    private int[] ia_hst = new int[32]; //狗大户+1光棍氪+2

    /**
     * Returns selection, running ability and per-piece flags to their idle values; -1 marks an
     * unset per-piece entry.
     */
    private void setIniPmt(){
        i_act = -1;
        i_amy = 0;
        i_oneDo = -1;
        i_atk = -1;
        al_mp.clear();
        la_mov.clear();
        la_atk.clear();
        la_tem.clear();
        la_kim.clear();
        for (int i=0; i<32; i++){
            b_one[i] = false;
            ia_omg[i] = -1;
            ia_m11[i] = -1;
            ia_hid[i] = -1;
            ia_BOne[i] = -1;
            ia_chg[i] = -1;
            ia_hst[i] = -1;
        }
    }

    private View.OnClickListener brClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i=0; i<imva_mbr.length; i++){
                if (imva_mbr[i]==v){

                    // These three checks run before clrMap and the normal flow, so state 65 and
                    // abilities 64 and 92 take the tap first, but only on own pieces.
                    if ((ia_rst[i] == 65)&&(i_act == -1)&&(FunSet.isMyAmy(i,i_amy))){
                        doOneB7(i);
                    }else if ((i_oneDo == 64)&&(FunSet.isMyAmy(i,i_amy))){
                        doOneA25(FunSet.get4Gra(ia_rdm[i]),i);
                    }else if ((i_oneDo == 92)&&(FunSet.isMyAmy(i,i_amy))){
                        doOneA25(FunSet.get2Ste(ia_rdm[i]),i);
                    }else {
                        clrMap();
                        //-------------------------------------------------------------------- 无选中
                        if (i_act<0){
                            //策略1
                            if (i_amy==0){
                                // On the first tap of a two-player game the tapped half decides
                                // the side: 0..15 picks setAmy1Bas, 16..31 picks setAmy2Bas.
                                if (i_player==1){
                                    if (i<16){
                                        setAmy1Bas();
                                    }else {
                                        setAmy2Bas();
                                    }
                                }
                            }
                            if (ia_rst[i]==50){  //空点

                            }else if (ia_rst[i]==0){  //非上线状态
                                imva_mbr[i].setImageResource(R.drawable.opb);
                                ia_rst[i] = 1;
                                setEndMst(ia_rdm[i],1);
                                setPsb(true);
                            }else if (FunSet.isMyAmy(i,i_amy)){  //显示行动面板
                                i_act = i;
                                // parseInt throws NumberFormatException if sa_user[2] is not a
                                // plain integer.
                                ac = new Action(i_act,Integer.parseInt(MaiSta.sa_user[2]),sa_mbr,ia_rst,ia_rdm,ia_mst,ia_mpr);
                                doActViw(i);
                                ia_one = ac.getOne();
                                for (int t=0; t<4; t++){
                                    // A zero in row 0 leaves that panel button untouched; row 1
                                    // holds its background resource.
                                    if (ia_one[0][t]!=0){
                                        btna_tol[t].setEnabled(true);
                                        btna_tol[t].setBackgroundResource(ia_one[1][t]);
                                        // Once the slot-3 action has been used by this piece, the
                                        // button stays shown as stopped and disabled.
                                        if (b_one[i_act]){
                                            btna_tol[3].setBackgroundResource(R.drawable.one_stop);
                                            btna_tol[3].setEnabled(false);
                                        }
                                    }
                                }
                                for (int t=4; t<9; t++){
                                    setTolBg(btna_tol[t],t-4,ac.getTool(),0);
                                }
                            }
                        }
                        //-------------------------------------------------------------------- 单选操作
                        else if (i_act==i){
                            doActCnl();
                            if (FunSet.isCnlOne(i_oneDo)){
                                if (i_oneDo==58){
                                    imva_mbr[i].setImageResource(R.drawable.opb);
                                }
                                if (i_oneDo==88){
                                    for (int d=0; d<32; d++){
                                        if (ia_rst[d]==4){
                                            imva_mbr[d].setVisibility(View.GONE);
                                        }
                                    }
                                }
                                // The slot-3 flag is only cleared when no tool is running, so
                                // cancelling the ability lets the piece use slot 3 again.
                                if (i_tolDo == -1){
                                    b_one[i] = false;
                                }
                                i_oneDo = -1;
                                i_tolDo = -1;
                            }else if (i_oneDo > -1){
                                setPsb(true);
                            }
                        }
                        //-------------------------------------------------------------------- 单选砸 + 穆德尔变点
                        else if (i_oneDo == 6){
                            doOneF1a(ia_rdm[i],5);
                        }else if (i_oneDo == 52){
                            doOneF1a(ia_rdm[i],9);
                        }

                        //-------------------------------------------------------------------- 选中他人
                        else {
                            //起死回生 + 穆德尔点人
                            if (ia_rst[i]==0){             //其他地方：无人(上线了)
                                // An unrevealed own piece is simply revealed, unless the actor is
                                // in state 22, which sends it to the attack branch.
                                if ((FunSet.isMyAmy(i,i_amy))&&(ia_rst[i_act]!=22)){
                                    imva_mbr[i].setImageResource(R.drawable.opb);
                                    ia_rst[i] = 1;
                                    setEndMst(ia_rdm[i],1);
                                    i_atk =  -1;
                                    if (i_oneDo == 86) b_one[i_act] = false;
                                }else {        //非我：攻击过
                                    String[] sa_win = FunSet.getSaWin(sa_mbr[i_act]);
                                    boolean b_win = false;
                                    for (int t=0; t<sa_win.length; t++){
                                        // State 65 wins against any target, whatever the win list
                                        // holds.
                                        if (sa_mbr[i].equals(sa_win[t])||(ia_rst[i_act]==65)){
                                            b_win = true;
                                        }
                                    }
                                    if (b_win){
                                        setActFin(i,true);
                                    }else {
                                        // A lost attack still reveals the target before finishing
                                        // the action.
                                        ia_rst[i] = 1;
                                        imva_mbr[i].setImageResource(R.drawable.opb);
                                        setActFin(i,false);
                                    }
                                }
                            }else {                        //其他地方：有人
                                setActFin(i,true);
                            }


                            if (i_atk > 0){
                                if ((ia_rst[i_act]==31)||(ia_rst[i_act]==32)){
                                    if (ia_rst[i_act]==31) setAtk();
                                    else if (ia_rst[i_act]==32) setEOne();
                                    i_atk--;
                                    // Setting 0 keeps i_oneDo above -1, so btClick stays locked
                                    // while attacks remain.
                                    i_oneDo = 0;
                                    // parseColor reads eight digits as AARRGGBB, so the highlight
                                    // has alpha 0x88.
                                    imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
                                    // The turn passes only once la_atk is empty.
                                    if (la_atk.size()==0) setPsb(true);
                                }else {
                                    setPsb(true);
                                }
                            }else {
                                // Abilities 8 and 54 keep the turn open after the tap.
                                if ((i_oneDo != 8)&&(i_oneDo != 54)) setPsb(true);
                            }
                        }

                    }
                }
            }
        }
    };

    private View.OnClickListener btClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons respond only with a piece selected and no ability running.
            if ((i_act > -1)&&(i_oneDo == -1)){
                switch (v.getId()){
                    case R.id.btn_bas_o0:
                        swhOne(ia_one[0][0],i_act);
                        break;
                    case R.id.btn_bas_o1:
                        swhOne(ia_one[0][1],i_act);
                        break;
                    case R.id.btn_bas_o2:
                        swhOne(ia_one[0][2],i_act);
                        break;
                    case R.id.btn_bas_o3:
                        // Slot 3 can be used once per piece until b_one is cleared by a cancel or
                        // a reset.
                        if (!b_one[i_act]){
                            b_one[i_act] = true;
                            swhOne(ia_one[0][3],i_act);
                        }
                        break;
                    case R.id.btn_bas_t0:
                        swhTol(ia_mtol[0][0],i_act,0);
                        break;
                    case R.id.btn_bas_t1:
                        swhTol(ia_mtol[1][0],i_act,1);
                        break;
                    case R.id.btn_bas_t2:
                        swhTol(ia_mtol[2][0],i_act,2);
                        break;
                    case R.id.btn_bas_t3:
                        swhTol(ia_mtol[3][0],i_act,3);
                        break;
                    case R.id.btn_bas_t4:
                        swhTol(ia_mtol[4][0],i_act,4);
                        break;
                    default:
                        break;
                }
                //功能执行中：锁定所有按钮
                if (i_oneDo > -1){
                    for (int i=0; i<btna_tol.length; i++){
                        btna_tol[i].setBackgroundResource(R.drawable.one_stop);
                        btna_tol[i].setText("");
                    }
                }
            }
        }
    };

}
