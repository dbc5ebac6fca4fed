package com.studio.yenwu.game;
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

/*
 * MaiGame
 *
 * 하나의 게임 Activity
 */
public class MaiGame extends AppCompatActivity {

    private TextView txv_bas_msg;
    private RelativeLayout rl_bas_msg;

    private Sound sound;
    public int[] ia_rdm = new int[32];
    public int[] ia_rst = new int[32];

    private int i_winner = 0; // 이긴사람, 0:아직안끝남
    private int i_player;
    private int i_act = -1; // 내가 고른것

    private boolean b_pl1 = true; // 플레이어 1이냐 2이냐

    /**
     * The wait count starts 10 above the time limit, so with ia_time[i_tid] = 30 it counts down
     * from 40 while the limit counts from 30.
     */
    private int i_tiwt = ia_time[i_tid] + 10; // 대기 시간 카운트
    private int i_time = ia_time[i_tid]; // 제한시간을 체크하기 위한 변수

    private boolean b_time = false;
    private boolean b_twt = false;

    private ArrayList<String> al_mp = new ArrayList<>(); // 게임진행 정보(string)
    private SharedPreferences sp_co;

    private boolean b_fwin = false;

    private static final String URC = "RXgwcDljbmU1RFkcHRYa1ZGVkdjMUUQzlUWTR5T1pXR0U";

    private void doOneG7() {
        // i_act must be 0 to 31. Its default of -1 would throw.
        ia_rst[i_act] = 14;
        imva_mbr[i_act].setAlpha(168);
        // In #AARRGGBB form this is a blue tint at 0x88 alpha.
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * 기본적인 정보를 보여주는 메소드
     */
    private void shwBasInf() {

        if (FunSet.isMyCmd(i_player, b_pl1)) {
            // Each round adds two entries to al_mp, so (size + 1) / 2 gives the round number: 3
            // entries show round 2.
            txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.tis) + " " + Integer.toString((al_mp.size() + 1) / 2) + " " + getResources().getString(R.string.ove) + "</h3>" + getResources().getString(R.string.uod) + "！"));
        } else {
            txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.tis) + Integer.toString((al_mp.size() + 1) / 2) + getResources().getString(R.string.ove) + "</h3>" + getResources().getString(R.string.od1) +
                    "<br/><br/><big>" + getResources().getString(R.string.od2) + "</big><br/><b>" + getResources().getString(R.string.od3) + "</b><br/>" +
                    "<br/><big>" + getResources().getString(R.string.od4) + "</big><br/>1. " + getResources().getString(R.string.od5) + "<br/>2. " + getResources().getString(R.string.od6) + "<br/>" +
                    "<br/><big>" + getResources().getString(R.string.od7) + "</big><br/>1. " + getResources().getString(R.string.od8) + "<br/>2. " + getResources().getString(R.string.od9) + "<br/>3. " + getResources().getString(R.string.od10) + "<br/>"));
        }
        rl_bas_msg.setVisibility(View.VISIBLE);
    }

    /**
     * 게임을 끝내는 메소드
     */
    private void doFinish() {
        // The reward is paid only while b_fwin is set and sa_user[2] parses below 20. A
        // non-numeric value throws NumberFormatException here.
        if (b_fwin && Integer.parseInt(MaiSta.sa_user[2]) < 20) {

            Sound.playSound(R.raw.grs);

            // This keeps the old value so the message can show it before and after the 100 is
            // added.
            String s_or = MaiSta.sa_user[3];

            MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + 100);

            // commit() writes synchronously, so the new total is stored before the message
            // appears.
            sp_co.edit().putString(URC, FunSet.getUidStr(MaiSta.sa_user)).commit();
            rl_bas_msg.setVisibility(View.VISIBLE);
            String s = "<big>" + getResources().getString(R.string.gew) + "<font color='#FFAA00'><big><b> 100 </b></big></font>" + getResources().getString(R.string.unr) + "</big>" +
                    "<br/><br/><big>" + getResources().getString(R.string.muh) + s_or + "<br/>" + getResources().getString(R.string.nuh) + MaiSta.sa_user[3] + "</big>";
            txv_bas_msg.setText(Html.fromHtml(s));

            // Clearing b_fwin pays the reward once. The next call goes to the else branch and
            // returns to MaiSta.
            b_fwin = false;

        } else {
            sound.recyle();
            Intent intent = new Intent(MaiGame.this, MaiSta.class);
            startActivity(intent);
            MaiGame.this.finish();
        }


    }

    // Back키 눌렀을경우 : 기본정보 디스플레이, 다시누르면 창닫힘
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (i_winner == -1) {
                doFinish();
            } else {
                if (rl_bas_msg.getVisibility() == View.VISIBLE) {
                    rl_bas_msg.setVisibility(View.GONE);
                } else {
                    shwBasInf();
                }
            }
            // Every key is consumed, so the default back handling never closes the Activity.
            return true;
        } else {
            return true;
        }
    }

    class CountToTen extends Thread {

        @Override
        public void run() {
            super.run();
            try {
                while (b_time) {

                    Bundle countBundle = new Bundle();
                    // This posts the current value and then decrements it, so the handler gets 30,
                    // 29, 28 and so on, one per second, until b_time is cleared.
                    countBundle.putInt("count", i_time--);
                    Message msg = new Message();
                    msg.setData(countBundle);
                    mHandler.sendMessage(msg);
                    Thread.sleep(1000);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 1초마다 대기 시간을 세어 wHandler에 보내는 스레드
    class WTime extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                while (b_twt) {
                    Bundle countBundle = new Bundle();
                    countBundle.putInt("count", i_tiwt--);
                    Message msg = new Message();
                    msg.setData(countBundle);
                    wHandler.sendMessage(msg);
                    Thread.sleep(1000);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private ImageView[] imva_mbr = {
            a01,
            a02,
            a03,
            a04,
            a05,
            a06,
            a07,
            a08,
            a09,
            a10,
            a11,
            a12,
            a13,
            a14,
            a15,
            a16,
            b01,
            b02,
            b03,
            b04,
            b05,
            b06,
            b07,
            b08,
            b09,
            b10,
            b11,
            b12,
            b13,
            b14,
            b15,
            b16
    };
}
