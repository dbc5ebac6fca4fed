package com.studio.yenwu.co;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import java.util.ArrayList;

public class MaiGamAi extends AppCompatActivity {

    private Animation am;
    private Button btn_bas_ht;
    private int i_mh;
    private int i_mw;
    private int[][] ia_mtol;
    private int[][] ia_one;
    private Sound sound;
    private SharedPreferences sp_co;
    private Thread thr;

    private boolean b_pl1 = true;
    private int i_player;
    private int i_act = -1;
    private int i_amy = 0;

    private ArrayList<Integer> la_mov = new ArrayList<>();
    private ArrayList<Integer> la_atk = new ArrayList<>();
    private ArrayList<Integer> la_tem = new ArrayList<>();
    private ArrayList<Integer> la_kim = new ArrayList<>();

    private Button[] btna_tol = new Button[]{btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_t0, btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4};
    private boolean b_time = false;
    private int[] ia_time = new int[]{31, 41, 51, 61};
    private int i_tid = 0;
    /**
     * Declared after ia_time and i_tid because field initializers run in order, so the turn starts
     * with ia_time[0], which is 31.
     */
    private int i_time = ia_time[i_tid];

    public int[] ia_rdm = new int[32];
    public int[] ia_rst = new int[32];
    public int[] ia_mst = new int[32];
    public int[] ia_mpr = new int[32];
    public String[] sa_mbr = new String[]{"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g", "A", "B",
            "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};
    private ImageView[] imva_mbr = new ImageView[]{a01, a02, a03, a04, a05, a06, a07, a08, a09, a10, a11, a12, a13, a14, a15, a16, b01,
            b02, b03, b04, b05, b06, b07, b08, b09, b10, b11, b12, b13, b14, b15, b16};

    private int i_oneDo = -1;
    private int i_tolDo = -1;

    private boolean[] b_one = new boolean[32];

    private int i_atk = -1;

    private int[] ia_hst = new int[32];


    // Counts the turn time down once per second and reports it to mHandler
    class CountToTen extends Thread{
        @Override
        public void run() {
            super.run();
            try {
                while(b_time){
                    Bundle countBundle = new Bundle();
                    // The value is sent before it is decremented, so the first message carries the
                    // full starting time (31, then 30, and so on).
                    countBundle.putInt("count",i_time--);
                    Message msg = new Message();
                    msg.setData(countBundle);
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A code that matches no entry leaves id at 0 and falls back to the first name. Indexes below
     * 7 (lower-case codes) are coloured blue and the rest red.
     */
    private String getUntNam(String s_mbr){
        String[] sa_mbr = new String[]{"a","b","c","d","e","f","g","A","B","C","D","E","F","G"};
        String[] sa_nam = new String[]{getResources().getString(R.string.a1),getResources().getString(R.string.a2),getResources().getString(R.string.a3),getResources().getString(R.string.a4),getResources().getString(R.string.a5),getResources().getString(R.string.a6),getResources().getString(R.string.a7),getResources().getString(R.string.b1),getResources().getString(R.string.b2),getResources().getString(R.string.b3),getResources().getString(R.string.b4),getResources().getString(R.string.b5),getResources().getString(R.string.b6),getResources().getString(R.string.b7)};
        int id = 0;
        for(int i=0;i<sa_mbr.length;i++){
            if (s_mbr.equals(sa_mbr[i])) id = i;
        }
        if (id<7) return "<font color='#AAAAff'><b>"+sa_nam[id]+"</b></font>";
        else return "<font color='#ffAAAA'><b>"+sa_nam[id]+"</b></font>";
    }

    /**
     * clrMap runs first, so only this one cell is highlighted. States other than 1 and 2 are
     * stored without a colour change.
     */
    private void setEndMst(int id,int i_mst){
        clrMap();
        ia_mst[id] = i_mst;
        switch (i_mst){
            case 1:imva_map[id].setBackgroundColor(Color.parseColor("#88888888"));break;
            case 2:imva_map[id].setBackgroundColor(Color.parseColor("#88FF8888"));break;
        }
    }

    /**
     * Does nothing once the timer has reached 0. With b_wt true the turn ends: members are
     * disabled and the timer stops. Otherwise a new turn starts and the countdown thread is
     * restarted.
     */
    private void setPsb(boolean b_wt){
        sound.setMusicSt(false);
        if(i_time>0){
            if(b_wt){
                // The la_kim path is drawn only when it has at least two cells: the first cell is
                // blue (state 3), the middle cells purple (state 4) and the last cell red (state
                // 2).
                if(la_kim.size()>1){
                    ia_mst[la_kim.get(0)] = 3;
                    imva_map[la_kim.get(0)].setBackgroundColor(Color.parseColor("#888888FF"));
                    for(int i=1;i<la_kim.size()-1;i++){
                        ia_mst[la_kim.get(i)] = 4;
                        imva_map[la_kim.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    }
                    ia_mst[la_kim.get(la_kim.size()-1)] = 2;
                    imva_map[la_kim.get(la_kim.size()-1)].setBackgroundColor(Color.parseColor("#88FF8888"));
                }
                am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_in);
                btn_bas_ht.setAnimation(am);
                am.startNow();
                if(i_amy==1) btn_bas_ht.setBackgroundResource(R.drawable.run2);
                else btn_bas_ht.setBackgroundResource(R.drawable.run1);
                for(int i=0;i<imva_mbr.length;i++){
                    imva_mbr[i].setEnabled(false);
                    // Rebuilds the reverse lookup from board position to member index, which
                    // doAllDie and the other board code read.
                    ia_mpr[ia_rdm[i]] = i;
                }
                // Clearing b_time ends the CountToTen loop after its current sleep.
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
                b_time = true;
                i_time = ia_time[i_tid];
                thr = new CountToTen();
                thr.start();
                for(int i=0;i<imva_mbr.length;i++){
                    imva_mbr[i].setEnabled(true);
                    ia_mpr[ia_rdm[i]] = i;
                    // Per-member counters drop by one at the start of every turn.
                    ia_hst[i]--;
                }
            }
            la_atk.clear();
            la_mov.clear();
            la_tem.clear();
            la_kim.clear();
            i_act = -1;
            i_oneDo = -1;
            i_atk = -1;
            // A selected tool loses one use when the turn changes.
            if(i_tolDo>-1){
                ia_mtol[i_tolDo][1]--;
                i_tolDo = -1;
            }
            for(int t=0;t<btna_tol.length;t++){
                btna_tol[t].setText("");
                btna_tol[t].setEnabled(false);
                btna_tol[t].setBackgroundResource(R.drawable.one_na);
            }
            // commit() writes the tool counts synchronously before the screen is refreshed.
            sp_co.edit().putString("aFQwZ3I3YUVVMGMTDVZT0l3NmhQQWcYUdKQWNBbTdnOVE",FunSet.getTolStr(ia_mtol)).commit();
            setChg();
        }
    }

    /**
     * Takes i_un uses off the tool. The button is disabled when no uses remain or when the tool's
     * type is not in ia_at. For example, a count of 2 with i_un 1 shows "1".
     */
    private Button setTolBg(Button btn,int i_to,int[] ia_at,int i_un){
        ia_mtol[i_to][1] -= i_un;
        boolean b_cu = false;
        for(int i=0;i<ia_at.length;i++){
            if (ia_at[i] == ia_mtol[i_to][0]) b_cu = true;
        }
        if(ia_mtol[i_to][1] == 0||!b_cu){
            btn.setBackgroundResource(R.drawable.one_na);
            btn.setEnabled(false);
        }else{
            btn.setBackgroundResource(FunSet.ia_tid[ia_mtol[i_to][0]]);
            btn.setText(Integer.toString(ia_mtol[i_to][1]));
            btn.setEnabled(true);
        }
        return btn;
    }

    // Moves the member to its new board location after a short delay
    private void setAmAct(final int id,int i_lct){
        // Coordinates are computed now, so the delayed move uses the location given at call time.
        final int[] ia_lct = FunSet.getBmXY(i_lct,i_mw,i_mh);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FunSet.setLayout(imva_mbr[id],ia_lct);
            }
        },168);
    }

    /**
     * Values 70 to 99 fall into six groups by (i_rst - 70) % 6: remainders 0 to 5 pick ia_mbr[1],
     * [3], [12], [17], [20] and [30]. Other values leave the background unchanged.
     */
    private void chgFac(int id,int i_rst){
        if(i_rst == 70||i_rst==76||i_rst==82||i_rst==88||i_rst==94) imva_mbr[id].setBackgroundResource(ia_mbr[1]);
        else if(i_rst == 71||i_rst==77||i_rst==83||i_rst==89||i_rst==95) imva_mbr[id].setBackgroundResource(ia_mbr[3]);
        else if(i_rst == 72||i_rst==78||i_rst==84||i_rst==90||i_rst==96) imva_mbr[id].setBackgroundResource(ia_mbr[12]);
        else if(i_rst == 73||i_rst==79||i_rst==85||i_rst==91||i_rst==97) imva_mbr[id].setBackgroundResource(ia_mbr[17]);
        else if(i_rst == 74||i_rst==80||i_rst==86||i_rst==92||i_rst==98) imva_mbr[id].setBackgroundResource(ia_mbr[20]);
        else if(i_rst == 75||i_rst==81||i_rst==87||i_rst==93||i_rst==99) imva_mbr[id].setBackgroundResource(ia_mbr[30]);
    }

    private void doRst001(int id){
        ia_rst[id] = 1;
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.opb);
        imva_mbr[id].setBackgroundResource(ia_mbr[id]);
    }

    private void doRst002(int id){
        // The own side still sees the member, faded to alpha 168. For the other side it is hidden
        // and its cell is cleared.
        if (FunSet.isMyAmy(id,i_amy)){
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setAlpha(168);
        }else{
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setVisibility(View.GONE);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * A negative counter starts at I_cnt. After that each call decrements it, and the call that
     * finds 0 returns true and leaves -1 so the count can restart. With I_cnt 2, the fourth call
     * returns true. Nothing changes unless isMyCmd is true.
     */
    private boolean isOneEnd(int id,int I_cnt,int[] ia){
        boolean b_end = false;
        if(FunSet.isMyCmd(i_player,b_pl1)){
            if(ia[id] < 0) ia[id] = I_cnt;
            else {
                if(ia[id] == 0) b_end = true;
                ia[id]--;
            }
        }
        return b_end;
    }

    private void doRst050(int id){
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.c3);
        imva_mbr[id].setAlpha(168);
    }

    private void doRst004(int id){
        ia_rst[id] = 4;
        ia_mst[ia_rdm[id]] = 4;
        imva_mbr[id].setVisibility(View.GONE);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#88FF88FF"));
    }

    /**
     * Members are found through ia_mpr, so that lookup must match the current positions. i_pst is
     * marked red afterwards, even when it is also in al_mj.
     */
    private void doAllDie(int i_pst,ArrayList<Integer> al_mj){
        clrMap();
        for(int i = 0;i<al_mj.size();i++){
            ia_rst[ia_mpr[al_mj.get(i)]] = 4;
            imva_mbr[ia_mpr[al_mj.get(i)]].setVisibility(View.GONE);
            ia_mst[al_mj.get(i)] = 4;
            imva_map[al_mj.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
        }
        ia_mst[i_pst] = 2;
        imva_map[i_pst].setBackgroundColor(Color.parseColor("#88FF8888"));
    }

    private void setActFin(int id,boolean b_win){
        // The first two checks read the target's state and the later ones the actor's state or
        // i_oneDo. The first matching branch wins, so the order decides the outcome.
        if(ia_rst[id] == 20){
            ArrayList<Integer> la_atk = new ArrayList<>();
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],la_atk);
        }else if(ia_rst[id]==21){
            ArrayList<Integer> la_atk = FunSet.get4Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],FunSet.isNoM12(la_atk,ia_mst));
        }else if(ia_rst[i_act]==22){
            ArrayList<Integer> la_atk = FunSet.get8Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],FunSet.isNoM12(la_atk,ia_mst));
            ia_rst[i_act] = 22;
            ia_mst[ia_rdm[i_act]] = 3;
        }else if(ia_rst[i_act]==33){
            if(i_oneDo == 30) ia_hst[id] = 5;
            else {
                if(i_oneDo==4) ia_hst[id] = 3;
                else doAtkWin(i_act,id,b_win);
            }
        }else if(i_oneDo == 8){
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            // Control passes to the target, and the moves shown are computed from its position.
            i_act = id;
            doOneWay(true,i_act);
            for(int j=0;j<la_mov.size();j++){
                imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                imva_map[la_mov.get(j)].setEnabled(true);
            }
        }else if(i_oneDo == 54){
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act = id;
            la_mov = FunSet.get3Ste(ia_rdm[i_act]);
            for(int j=0;j<la_mov.size();j++){
                // Only cells whose occupant has state 4 (removed) become selectable.
                if(ia_rst[ia_mpr[la_mov.get(j)]] ==4){
                    imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                    imva_map[la_mov.get(j)].setEnabled(true);
                }
            }
        }else if(i_oneDo==86){
            doOneD7Atk(id,b_win);
        }else if(i_oneDo==14||i_oneDo==66){
            ia_rst[id] = 50;
            if(i_oneDo==66) {
                la_tem = FunSet.get4Gra(ia_rdm[id]);
                for (int i = 0; i < la_tem.size(); i++) {
                    if (FunSet.isCanAtk(i_act, ia_mpr[la_tem.get(i)],true,true,sa_mbr,ia_rst,ia_rdm,ia_mst)) {
                        if (ia_rst[ia_mpr[la_tem.get(i)]] != 0) {
                            ia_rst[ia_mpr[la_tem.get(i)]] = 50;
                        }
                    }
                }
            }
            setEndMst(ia_rdm[i_act],3);
        }else if(i_oneDo==88){
            ia_rst[id] = 0;
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c0);
            b_one[id] = false;
        }else if(i_oneDo==98){
            imva_mbr[id].setVisibility(View.GONE);
            ia_rst[id] = 4;
            setEndMst(ia_rdm[id],4);
            imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
        }else if(ia_mst[ia_rdm[id]] == 11||(ia_mst[ia_rdm[id]]==13&&ia_rst[i_act]!=65)){
            ArrayList<Integer> la_atk = new ArrayList<>();
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],la_atk);
        }else{
            if(i_oneDo == 42) doOneD3k(ia_rdm[id]-ia_rdm[i_act]);
            else if(i_oneDo==72) doOneD3k(ia_rdm[id]-ia_rdm[i_act]);
            else{
                if(ia_rst[i_act]==64){
                    // Against members 0 or 16, an actor in state 64 is removed along with the
                    // target.
                    if(id==0||id==16){
                        ArrayList<Integer> la_atk = new ArrayList<>();
                        la_atk.add(ia_rdm[id]);
                        la_atk.add(ia_rdm[i_act]);
                        doAllDie(ia_rdm[id],la_atk);
                    }else doAtkWin(i_act,id,b_win);
                }else{
                    if(i_oneDo==26) ia_rst[i_act] = 46;
                    else if(i_oneDo==62) ia_rst[i_act] = 47;
                    doAtkWin(i_act,id,b_win);
                }
            }
        }
    }

    private void doAtkWin(int i_ac,int id,boolean b_win){
        // If either side has a state above 69, the target is revealed and the result is recomputed
        // from the actor's win list. The b_win passed in is then ignored.
        if(ia_rst[id] >69||ia_rst[i_ac]>69){
            b_win = false;
            doRst001(id);
            String[] sa = FunSet.getSaWin(sa_mbr[i_ac]);
            for(int i=0;i<sa.length;i++){
                if(sa[i].equals(sa_mbr[id]))  b_win = true;
            }
        }
        // These actor states go back to 1 before the outcome is applied.
        if(ia_rst[i_ac] == 2||ia_rst[i_ac] == 10||ia_rst[i_ac] == 13||ia_rst[i_ac] == 60||ia_rst[i_ac]==55||ia_rst[i_ac]==56) doRst001(i_ac);
        if(b_win){
            // The winner takes the loser's position. Actors in state 31 or 32 are placed at once,
            // and others after the 168 ms delay.
            FunSet.doChgRdm(i_ac,id,ia_rdm);
            if(ia_rst[i_ac]==31||ia_rst[i_ac]==32) FunSet.setLayout(imva_mbr[i_ac],FunSet.getBmXY(ia_rdm[i_ac],i_mw,i_mh));
            else setAmAct(i_ac,ia_rdm[i_ac]);
            ia_rst[id] = 4;
            imva_mbr[id].setVisibility(View.GONE);
            la_kim.add(ia_rdm[i_ac]);
        }else{
            ia_rst[i_ac] = 4;
            imva_mbr[i_ac].setVisibility(View.GONE);
            la_kim.add(ia_rdm[id]);
        }
        // The last entry of la_kim is the cell the winner now occupies.
        setEndMst(la_kim.get(la_kim.size()-1),2);
    }

    private void clrMap(){
        for(int i=0;i<ia_mst.length;i++){
            // Cell states of 10 and above survive a clear. Only the temporary markers below 10 are
            // reset.
            if(ia_mst[i] < 10){
                ia_mst[i] = 0;
                imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    private void setReRst(){
        // Any state in this list goes back to 1 at the end of a round, and state 22 becomes 4
        // (removed).
        int[] ia_one = new int[]{17,18,19,23,27,28,30,31,32,40,41,42,46,47,48,49,51,52,53,54,57,61,62,68,69,100};
        for(int i=0;i<ia_rst.length;i++){
            for(int j=0;j<ia_one.length;j++){
                if(ia_rst[i]==ia_one[j]) ia_rst[i] = 1;
            }
            if(ia_rst[i]==22) ia_rst[i] = 4;
        }
    }
}
