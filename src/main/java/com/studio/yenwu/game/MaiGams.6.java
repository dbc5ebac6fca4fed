/*
 * Ends a two-player match and records its result; the game state is three parallel 32-entry
 * arrays, one slot per piece or cell. dcsOveWin counts the pieces in state 4 on each side after
 * each update and picks a win, loss or draw. dcsTimWin settles a match that stops early, and
 * isEndR50 repeats its count on its own. Both deciders hand off to savMyWar, which posts a notice,
 * stores the match record and board log in SharedPreferences, and updates MaiSta.sa_user. The
 * match is then closed by setting i_winner to -1.
 */
package com.studio.yenwu.game;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.firebase.client.Firebase;

import java.util.ArrayList;

public class MaiGams extends AppCompatActivity {

    private Button btn_bas_ht;
    private Firebase fb_bas_map;
    private int i_player;
    private RelativeLayout rl_bas_msg;
    private String[] sa_inf;
    private Sound sound;
    private SharedPreferences sp_co;
    private TextView txv_bas_msg;
    private boolean b_pl1 = true;
    private int i_amy = 0;

    /**
     * Holds 1 or 2 for the winning player, 0 for a draw, and -1 once the result has been saved.
     */
    private int i_winner = 0 ;              // 遊戲完之後贏者 。
    private int i_exp = 0;                  // 經驗值獲得。
    private int i_nt = 0;                   // 連續未變化的回合數。
    private int[] i_kd = {0,0};             // 計算與敵我損失。
    private ArrayList<String> al_mp = new ArrayList<>();    // 記錄圖的流水帳。
    private boolean b_time = false;
    private boolean b_twt = false;
    private boolean b_fwin = false;
    private boolean b_off = false;          // 若中途結束則不發出通知。

    public int[] ia_rdm = new int[32];
    public int[] ia_rst = new int[32];
    public int[] ia_mst = new int[32];

    /**
     * Either player's perspective ends up in sa_uf as: opponent key, opponent name, result text,
     * experience, and reward (starting at "0").
     */
    private void savMyWar(){
        String s = "";
        // Every entry gets a leading "@", and the substring(1) further down removes the first one.
        for(int i = 0; i < al_mp.size() ; i++){s += "@" + al_mp.get(i);}
        String[] sa_uf = {"","","","","0"};
        Firebase msg = new Firebase("https://demo-game.firebaseio.example/CO_Msg");
        // Only player 1 posts the public notice, so each match is announced once.
        if(i_player == 1){
            // The opponent key is characters 2 to 9 of the id, so the id must be at least 10
            // characters long.
            sa_uf[0] = sa_inf[0].substring(2,10);
            sa_uf[1] = sa_inf[7];
            if(i_winner == 1){
                if(!b_off) msg.push().child("msg").setValue("【" + sa_inf[1] + "】" + getResources().getString(R.string.gwin) + "【" + sa_inf[7] + "】！");
                sa_uf[2] = getResources().getString(R.string.gw);
                MaiSta.sa_user[4] = Integer.toString(Integer.parseInt(MaiSta.sa_user[4]) + 1); // global win
                // A player-1 win pays out on the larger of the two values in sa_inf[3] and
                // sa_inf[9].
                if(Integer.parseInt(sa_inf[3]) > Integer.parseInt(sa_inf[9])) sa_uf[4] = getCpnPsn(Integer.parseInt(sa_inf[3]));
                else sa_uf[4] = getCpnPsn(Integer.parseInt(sa_inf[9]));
            }
            else if(i_winner == 2){
                if(!b_off) msg.push().child("msg").setValue("【" + sa_inf[7] + "】" + getResources().getString(R.string.gwin) + "【" + sa_inf[1] + "】！");
                sa_uf[2] = getResources().getString(R.string.gl);
                MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1); // global loses
            }
            else {
                if(!b_off) msg.push().child("msg").setValue("【" + sa_inf[1] + "】、【" + sa_inf[7] + "】" + getResources().getString(R.string.gpc) );
                sa_uf[2] = getResources().getString(R.string.gp);
            }
            sa_uf[3] = Integer.toString(i_exp);
        }
        else {
            sa_uf[0] = sa_inf[6].substring(2,10);
            sa_uf[1] = sa_inf[1];
            if(i_winner == 1){
                sa_uf[2] = getResources().getString(R.string.gl);
                MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1); // global loses
            }
            else if(i_winner == 2){
                sa_uf[2] = getResources().getString(R.string.gw);
                MaiSta.sa_user[4] = Integer.toString(Integer.parseInt(MaiSta.sa_user[4]) + 1); // global win
                if(i_player == 1) {
                    sa_uf[4] = getCpnPsn(Integer.parseInt(sa_inf[9]));
                }
                else {
                    sa_uf[4] = getCpnPsn(Integer.parseInt(sa_inf[3]));
                }
            }
            else sa_uf[2] = getResources().getString(R.string.gp);
            sa_uf[3] = Integer.toString(i_exp);
        }
        String r = sp_co.getString("Mwr","");
        // An "@" goes in only when the stored history already holds more than 10 characters, so
        // the first record is written with no separator.
        if(r.length() > 10) r += "@";

        sp_co.edit().putString("Mwr",r + FunSet.getUidStr(sa_uf)).commit(); // 對戰記錄。
        // The board log is stored under the opponent key, so a later match against the same
        // opponent replaces it.
        sp_co.edit().putString(sa_uf[0], s.substring(1)).commit();  // 地圖盤面
        MaiSta.sa_user[6] = Integer.toString(Integer.parseInt(MaiSta.sa_user[6]) + i_exp); // 經驗值自動加入。
        // The reward in sa_uf[4] is added to sa_user[3], and experience goes to sa_user[6].
        MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + Integer.parseInt(sa_uf[4]));
        sp_co.edit().putString("RXgwcDljbmU1RFkcHRYa1ZGVkdjMUUQzlUWTR5T1pXR0U",FunSet.getUidStr(MaiSta.sa_user)).commit(); // 最後更改自訂資料。

        // Fwin is set, and b_fwin raised, only on a win against an id whose 6-character prefix
        // differs from the last one stored.
        if(sa_uf[2].equals(getResources().getString(R.string.gw)) && !sa_inf[0].substring(0,6).equals(sp_co.getString("Fwin",""))){
            sp_co.edit().putString("Fwin", sa_inf[0].substring(0,6)).commit();
            b_fwin = true;
        }
        rl_bas_msg.setVisibility(View.VISIBLE);
        txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>"
            +  getResources().getString(R.string.wol) + "：" + sa_uf[2] +  "<br/>"
            + getResources().getString(R.string.gex) + "：" + sa_uf[3] + "<br/>"
            + getResources().getString(R.string.grs) + "：" + sa_uf[4] ));
        // This -1 makes any later dcsTimWin call do nothing beyond stopping the music.
        i_winner = -1;
        b_time = false;
        b_twt = false;
        //恢復按鈕
        btn_bas_ht.setBackgroundResource(R.drawable.run0);
        btn_bas_ht.setText("");
    }

    /**
     * Settles a match that did not finish normally; if the win was already decided by count, it
     * leaves the settlement to setPsb.
     */
    private void dcsTimWin(){
        sound.setMusicSt(false);
        if(i_winner != -1){
            int t = 0;
            for(int i=0;i < ia_rst.length;i++){
                if(FunSet.isMyAmy(i,i_amy)){
                    if(ia_rst[i] == 4 || ia_rst[i] == 50) t++;
                }
            }
            // More than 15 own pieces in state 4 or 50 means the match was already decided, which
            // is the same test isEndR50 uses.
            if(t > 15){
                setPsb(true);
            }
            else{
                // With more than two board snapshots the match is scored as a loss whenever it is
                // this side's turn or the network is down, and as a win otherwise.
                if(al_mp.size() > 2){
                    //玩到途中無法連接，則自認失敗。
                    if(FunSet.isMyCmd(i_player,b_pl1) || !checkNetworkConnected() ) {
                        if(i_player == 1) i_winner = 2;
                        else i_winner = 1;
                    }
                    else i_winner = i_player;
                    // Marks the end as early so that no notice is posted.
                    b_off = true;
                    savMyWar();
                }
                else {      // 記錄太少：不計勝負。
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>"
                        + getResources().getString(R.string.wol) + "：" + getResources().getString(R.string.gp) + "<br/>"
                        + getResources().getString(R.string.gex) + "：0<br/>"
                        + getResources().getString(R.string.grs) + "：0"));
                    i_winner = -1;
                }
            }
        }
    }

    /**
     * Scores the board after each update, counting only the pieces in state 4 on each side.
     */
    private void dcsOveWin(){
        int t_me = 0;                    // total me
        int t_ai = 0;                    // total ai
        int t_cor = 0;
        int t_oft = 0;                   // other
        int t_mdl = 0;
        for(int i = 0; i < ia_rst.length ; i++) {
            if (FunSet.isMyAmy(i, i_amy)) {
                if (ia_rst[i] == 4) {
                    t_me++;
                }
            } else {
                if (ia_rst[i] == 4) {
                    t_ai++;
                    // Enemy slots are grouped by i % 16: 0 is worth 30, 1 to 4 are worth 10 each,
                    // and 9 to 10 are worth 15 each.
                    if (i % 16 == 0) {
                        t_cor++;
                    } else if (i % 16 == 1 || i % 16 == 2 || i % 16 == 3 || i % 16 == 4) {
                        t_oft++;
                    } else if (i % 16 == 9 || i % 16 == 10) {
                        t_mdl++;
                    }
                }
            }
            // The formula uses integer maths and runs on every pass, so the last pass uses the
            // full counts. For example, with values 10 and 20 and counts t_cor=1, t_oft=2:
            // 30*5/2=75, then 75*50/100=37.
            i_exp = (Integer.parseInt(sa_inf[3]) +
                    Integer.parseInt(sa_inf[9])) *
                    5 / 2 * (t_cor * 30 + t_oft * 10 + t_mdl * 15) / 100;
        }
        // Counts the calls in a row where neither side's count changed; reaching 50 is scored as a
        // draw.
        if(i_kd[0] == t_ai && i_kd[1] == t_me) i_nt++;
        else i_nt = 0;
        i_kd[0] = t_ai;
        i_kd[1] = t_me;
        if(i_kd[0] == 16 && i_kd[1] < 16) {
            i_winner = i_player;
            savMyWar();          // self win condition
        }
        else if(i_kd[0] < 16 && i_kd[1] == 16){
            // Gives the opponent's number: player 1 gives 2-0=2, and player 2 gives 2-1=1.
            i_winner = 2 - (i_player + 1) % 2;
            savMyWar();          // self lose condition
        }
        else if(i_nt > 49) {
            i_winner = 0;
            savMyWar();          // == condition
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reports true when more than 15 own pieces are in state 4 or 50.
     */
    private boolean isEndR50(){
        int t = 0;
        for(int i=0;i < ia_rst.length;i++){
            if(FunSet.isMyAmy(i,i_amy)){
                if(ia_rst[i] == 4 || ia_rst[i] == 50) t++;
            }
        }
        return t > 15 ;
    }

    private void setMapInf(){       //存系統中 map 表格
        String s = "";
        for(int j=0;j < ia_rdm.length;j++){
            // Each slot is written as "rdm,rst,mst", with slots joined by "‡"; substring(1) then
            // drops the leading separator.
            s += "‡" + Integer.toString(ia_rdm[j]) + "," + Integer.toString(ia_rst[j]) + "," + Integer.toString(ia_mst[j]);
        }
        fb_bas_map.push().child("map").setValue(s.substring(1));

    }



}
