package com.studio.yenwu.co;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * 遊戲主畫面
 */
public class MaiGamAi extends AppCompatActivity {
    //玩家參數
    private boolean b_pl1=true;
    private int i_player;
    //取得動作對列
    private int i_act=-1;

    //SharePreferences
    private SharedPreferences sp_co;
    //動作參數
    private int i_amy=0;
    //勝利動作變數
    private int i_winner=0;
    //存取移動路徑
    private ArrayList<String> al_mp=new ArrayList<>();
    //攻擊對象
    private ArrayList<Integer> la_atk=new ArrayList<>();
    //刪除佇列
    private ArrayList<Integer> la_kim=new ArrayList<>();
    private Action ac;
    //判斷是否關閉當前執行緒
    private boolean b_time=false,b_twt=false;
    //控制倒數時間顯示
    private int i_time=ia_time[i_tid];
    /**
     * This starts 10 above i_time: a table value of 30 gives 30 and 40.
     */
    private int i_tiwt=ia_time[i_tid]+10;
    private TextView txv_bas_msg;
    //基本訊息框
    private RelativeLayout rl_bas_msg;
    //是否發放勝利獎勵
    private boolean b_fwin=false;
    private Sound sound;
    //儲存設置隨機數
    public int[] ia_rdm=new int[32];
    //儲存棋類
    public int[] ia_rst=new int[32];
    //儲存棋可行步
    public int[] ia_mst=new int[32];
    //儲存反轉互換列
    public int[] ia_mpr=new int[32];
    //設定棋位與位址對應關係
    private ImageView[] imva_mbr={a01,a02,a03,a04,a05,
            a06,a07,a08,a09,a10,a11,a12,a13,
            a14,a15,a16,b01,b02,b03,b04,
            b05,b06,b07,b08,b09,b10,b11,
            b12,b13,b14,b15,b16};
    //存取對方主動
    private int i_oneDo=-1;
    //存取是否有可攻擊動作
    private int i_atk=-1;

    //32:翻為底牌並加入刪除佇列
    private void doOneE7(){
        ia_rst[i_act]=32;
        imva_mbr[i_act].setImageResource(R.drawable.c1);
        // setAlpha takes 0–255, so 168 is about two-thirds opaque.
        imva_mbr[i_act].setAlpha(168);
        i_atk=2;
        // This queues the board position taken from ia_rdm, not the piece index.
        la_kim.add(ia_rdm[i_act]);
        setEOne();
    }
    private void doOneF1(int i_ac){
        doOneFL(i_ac);
    }
    //標示同列同行的位置
    private void doOneFL(int i_ac){
        // Colour strings are #AARRGGBB, so the leading 88 gives a half-transparent tint.
        setOneMap("#8888FF88",i_act);
        for (int i = 0; i < imva_map.length; i++) {
            // The board is 8 columns wide, so i/8 is the row and i%8 the column. Position 10
            // lights positions 8–15 and every eighth square from 2.
            if (ia_rdm[i_ac]/8 == i/8 || ia_rdm[i_ac]%8 == i%8){
                imva_map[i].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_map[i].setEnabled(true);
                // ia_mpr maps a board position back to the piece standing there, the reverse of
                // ia_rdm, so the piece on each lit square can also be tapped.
                imva_mbr[ia_mpr[i]].setEnabled(true);
            }
        }
    }
    //23:可挑選
    private void doOneF1a(int i_pst,int i_gra){
        ia_rst[i_act]=23;
        setEndMst(i_pst, 3);
        setPsb(true);
        ArrayList<Integer> la_OneG=new ArrayList<>();
        //取得路徑
        if (i_gra==5)
            la_OneG=FunSet.get4Gra(i_pst);
        else if(i_gra==9)
            la_OneG=FunSet.get8Gra(i_pst);
        // The piece's own square is always added to the list. If i_gra is neither 5 nor 9, it is
        // the only entry.
        la_OneG.add(i_pst);
        for (int i=0;i<la_OneG.size();i++){
            if (ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)]==11||ia_mst[la_OneG.get(i)]==13)
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
        }
    }
    //27:可攻擊
    private void doOneF2(){
        doOneFAtk();
        // The state is set after highlighting. doOneF5 does the same but leaves state 28.
        ia_rst[i_act]=27;
    }
    private void doOneFAtk(){
        setOneMap("#8888FF88", i_act);
        la_atk=ac.FcanAtk(i_oneDo, ia_rdm[i_act]);
        for (int k=0;k<la_atk.size();k++){
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }
    //20:曾移動
    private void doOneF3(){
        ia_rst[i_act]=20;
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    private void doOneF4(int i_ac){
        doOneFL(i_ac);
    }
    private void doOneF5(){
        doOneFAtk();
        ia_rst[i_act]=28;
    }
    //21:則無路可走
    private void doOneF6(){
        ia_rst[i_act]=21;
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    //→22
    private void doOneF7(int i_ac){
        ia_rst[i_ac]=22;
        setOneMap("#8888FF88",i_act);
        // This reuses la_atk from the last doOneFAtk call without recomputing it, so that call
        // must already have run for the current piece.
        for (int k=0;k<la_atk.size();k++){
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }
    //→10
    private void doOneG1(){
        ia_rst[i_act]=10;
        imva_mbr[i_act].setAlpha(168);
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    //→11
    private void doOneG2(int i_ac){
        ia_rst[i_ac]=11;
        imva_mbr[i_ac].setVisibility(View.VISIBLE);
        imva_mbr[i_ac].setImageResource(R.drawable.opb);
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG=FunSet.get4Gra(ia_rdm[i_ac]);
        for (int i=0; i<la_OneG.size(); i++){
            if (ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)]==11||ia_mst[la_OneG.get(i)]==13)
                imva_map[la_OneG.get(i)]
                        .setBackgroundColor(Color.parseColor("#AAFFAA44"));
        }
        // i_act starts at -1, so doActViw is skipped until an action has been picked.
        if (i_act>-1)
            doActViw(i_ac);
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    //→19
    private void doOneG3(){
        doRst001(i_act);
        ia_rst[i_act]=19;
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG=FunSet.get4Gra(ia_rdm[i_act]);
        for (int i=0; i<la_OneG.size(); i++){
            if (ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                // Own pieces on the neighbouring squares are only dimmed. Other pieces get their
                // face image and are reset by doRst001.
                if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)],
                        i_amy))
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
                else {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setBackgroundResource(
                            ia_mbr[ia_mpr[la_OneG.get(i)]]);
                    doRst001(ia_mpr[la_OneG.get(i)]);
                }
            }
        }
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    //12/13/14→13，其餘→2
    private void doOneG4(){
        // States 12, 13 and 14 become 13 here, and doOneG5 turns 2, 13 and 14 into 13, so either
        // path can reach 13.
        if (ia_rst[i_act]==12||ia_rst[i_act]==13||ia_rst[i_act]==14)
            ia_rst[i_act]=13;
        else
            ia_rst[i_act]=2;
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    //→12,13
    private void doOneG5(int i_ac){
        if (ia_rst[i_ac]==2||ia_rst[i_ac]==13||ia_rst[i_ac]==14)
            ia_rst[i_ac]=13;
        else
            ia_rst[i_ac]=12;
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG=FunSet.get4Gra(ia_rdm[i_ac]);
        for (int i=0; i<la_OneG.size(); i++){
            if (ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)]==11||ia_mst[la_OneG.get(i)]==13)
                imva_map[la_OneG.get(i)]
                        .setBackgroundColor(Color.parseColor("#AAFFAA44"));
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    //→19
    private void doOneG6(){
        doRst001(i_act);
        ia_rst[i_act]=19;
        ArrayList<Integer> la_OneG=new ArrayList<>();
        // This works like doOneG3 but covers the eight surrounding squares instead of four.
        la_OneG=FunSet.get8Gra(ia_rdm[i_act]);
        for (int i=0; i<la_OneG.size(); i++){
            if (ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                if (FunSet.isMyAmy(ia_mpr[la_OneG.get(i)],
                        i_amy))
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
                else {
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setBackgroundResource(
                            ia_mbr[ia_mpr[la_OneG.get(i)]]);
                    doRst001(ia_mpr[la_OneG.get(i)]);
                }
            }
        }
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    //→14
    private void doOneG7(){
        ia_rst[i_act]=14;
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    //顯示基本訊息
    private void shwBasInf(){
        if (FunSet.isMyCmd(i_player,b_pl1))
            txv_bas_msg.setText(Html.fromHtml("<h3>"+
            getResources().getString(R.string.tis)+" "+
                    java.lang.Integer.toString((al_mp.size()+1)/2)+" "+
                    getResources().getString(R.string.ove)+
                    "</h3>"+
                    getResources().getString(R.string.uod)+"！"));
        else
            txv_bas_msg.setText(Html.fromHtml("<h3>"+
                    getResources().getString(R.string.tis)+
                    java.lang.Integer.toString((al_mp.size()+1)/2)+
                    getResources().getString(R.string.ove)+
                    "</h3>"+getResources().getString(R.string.od1)+
            "<br/><br/><big>"+getResources().getString(R.string.od2)+
                    "</big><br/><b>"+getResources().getString(R.string.od3)+
                    "</b><br/><br/><big>"+getResources().getString(R.string.od4)+
                    "</big><br/>1. "+getResources().getString(R.string.od5)+
                    "<br/>2. "+getResources().getString(R.string.od6)+
                    "<br/><br/><big>"+getResources().getString(R.string.od7)+
                    "</big><br/>1. "+getResources().getString(R.string.od8)+
                    "<br/>2. "+getResources().getString(R.string.od9)+
                    "<br/>3. "+getResources().getString(R.string.od10)+
                    "<br/>"));
        rl_bas_msg.setVisibility(View.VISIBLE);
    }
    //結束遊戲
    private void doFinish(){
        //若勝利加碼並顯示文字
        if (b_fwin&&java.lang.Integer.parseInt(
                MaiSta.sa_user[2])<20){
            sound.playSound(R.raw.grs);
            String s_or=MaiSta.sa_user[3];
            MaiSta.sa_user[3]=java.lang.Integer.toString(java.lang.Integer.
                    parseInt(MaiSta.sa_user[3])+200);
            // commit() writes synchronously, so the new balance is stored before the message is
            // shown.
            sp_co.edit().putString("RXgwcDljbmU1RFkcHRYa1ZGVkdjMUUQzlUWTR5T1pXR0U",
                    FunSet.getUidStr(MaiSta.sa_user)).commit();
            rl_bas_msg.setVisibility(View.VISIBLE);
            String s="<big>"+getResources().getString(R.string.gew)+"<font color='" +
                    "#FFAA00'><big><b> 200 </b></big></font>"+
                    getResources().getString(R.string.unr)+"</big>" +
                    "<br/><br/>"+
                    "<big>"+getResources().getString(R.string.muh)+s_or+"<br/>"+
                    getResources().getString(R.string.nuh)+MaiSta.sa_user[3]+"</big>";
            txv_bas_msg.setText(Html.fromHtml(s));
            // Clearing the flag sends the next back press to the else branch, which leaves for
            // MaiSta, so the 200 bonus is granted once per win.
            b_fwin=false;
        }else {
            sound.recyle();
            Intent intent = new Intent(MaiGamAi.this, MaiSta.class);
            startActivity(intent);
            finish();
        }
    }
    //返回鍵
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An i_winner of -1 ends the game. Otherwise back only toggles the message panel.
            if (i_winner==-1){
                doFinish();
            }else {
                if (rl_bas_msg.getVisibility() == View.VISIBLE)
                    rl_bas_msg.setVisibility(View.GONE);
                else
                    shwBasInf();
            }
            // Both countdown threads check these flags once per loop, so each stops after its
            // current one-second sleep.
            b_time=false;
            b_twt=false;
        }
        // Returning true consumes every key, so the default back action never closes the activity.
        return true;
    }

    /**
     * 使用執行緒繼續倒數
     */
    class CountToTen extends Thread{
        @Override
        public void run(){
            super.run();
            try {

                while (b_time) {
                    Bundle countBundle=new Bundle();
                    // The postfix decrement sends the current value and then counts down, so the
                    // first message carries the starting time.
                    countBundle.putInt("count",i_time--);
                    Message msg=new Message();
                    msg.setData(countBundle);
                    mHandler.sendMessage(msg);
                    // Any exception, including InterruptedException, ends the loop and the thread.
                    Thread.sleep(1000);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    class WTime extends Thread{
        @Override
        public void run(){
            super.run();
            try {

                while (b_twt) {
                    Bundle countBundle=new Bundle();
                    // This works like CountToTen but counts i_tiwt, which starts 10 higher.
                    countBundle.putInt("count",i_tiwt--);
                    Message msg=new Message();
                    msg.setData(countBundle);
                    wHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
