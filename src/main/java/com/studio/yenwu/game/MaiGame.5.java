package com.studio.yenwu.game;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Game screen that keeps 32 pieces, 16 per side, in parallel arrays indexed by piece, and redraws
 * the board from their status codes.
 */
public class MaiGame extends AppCompatActivity {

    private boolean b_pl1 = true;
    private int i_mw;
    private int i_mh;
    private int i_player;
    private int i_amy = 0;


    private int i_winner = 0;

    private int i_exp = 0;
    /**
     * Number of consecutive dcsOveWin calls with no change in i_kd. Reaching 50 ends in a draw.
     */
    private int i_nt = 0;
    private int[] i_kd = {0, 0};                               // enemy / own death count
    private String[] sa_inf;
    private Sound sound;
    private RelativeLayout rl_bas_msg;
    private TextView txv_bas_msg;
    private ArrayList<String> al_mp = new ArrayList<>();


    //--------------------------------------------------------------------------------------------> Map
    public int[] ia_rdm = new int[32];                          // 棋子对应棋盘绝对步格
    public int[] ia_rst = new int[32];                          // 棋子状态
    public int[] ia_mst = new int[32];                          // 棋盘格状态
    /**
     * Slots 0-15 are one side and 16-31 the other. Lowercase and uppercase keep the same order, so
     * slots i and i+16 hold the same kind of piece. Index i also lines up with ia_rdm, ia_rst and
     * imva_mbr.
     */
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e",
            "e", "f", "f", "g", "g", "g", "g", "g",
            "A", "B", "B", "C", "C", "D", "D", "E",
            "E", "F", "F", "G", "G", "G", "G", "G"};
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07, a08,
            a09, a10, a11, a12, a13, a14, a15, a16,
            b01, b02, b03, b04, b05, b06, b07, b08,
            b09, b10, b11, b12, b13, b14, b15, b16};
    private int[] ia_omg = new int[32];
    private int[] ia_m11 = new int[32];
    private int[] ia_hid = new int[32];
    private int[] ia_BOne = new int[32];

    private int[] ia_chg = new int[32];
    private int[] ia_hst = new int[32];
    private String s_msg = "";


    @Override
    protected void onPause() {


        super.onPause();

    }

    private void dcsTimWin() {

        // Music stops on every call, even when the result was already handled.
        sound.setMusicSt(false);

        // Only -1 blocks this block. It is set below after the short-game notice, so that notice
        // appears once.
        if (i_winner != -1) {

            int i_ncu = 0;

            for (int i = 0; i < ia_rst.length; i++) {
                if (FunSet.isMyAmy(i, i_amy) && (ia_rst[i] == 4 || ia_rst[i] == 50)) {
                    i_ncu++;
                }
            }

            // If more than 15 of this side's pieces are in status 4 or 50, setPsb(true) runs and
            // no winner is decided here.
            if (i_ncu > 15) {
                setPsb(true);
            } else {
                // A result is saved only when al_mp has at least 3 entries. Shorter games get a
                // notice showing zero experience and zero result.
                if (al_mp.size() > 2) {

                    // i_player wins only when FunSet.isMyCmd is false for it and the network check
                    // passes. Otherwise the other player wins.
                    if (!FunSet.isMyCmd(i_player, b_pl1) && checkNetworkConnected()) {

                        i_winner = i_player;
                    } else {
                        if (i_player == 1) {
                            i_winner = 2;
                        } else {
                            i_winner = 1;
                        }
                    }

                    savMyWar();
                } else {
                    rl_bas_msg.setVisibility(View.VISIBLE);

                    txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>" + getResources().getString(R.string.wol) + "："
                            + getResources().getString(R.string.gp) +
                            "<br/>" + getResources().getString(R.string.gex) + "：0" +
                            "<br/>" + getResources().getString(R.string.grs) + "：0"));


                    // Blocks later runs of this method from showing the notice again.
                    i_winner = -1;
                }


            }


        }

    }

    private void dcsOveWin() {

        int d = 0;
        int a = 0;
        int b = 0;
        int f = 0;
        int k = 0;

        for (int i = 0; i < ia_rst.length; i++) {

            if (FunSet.isMyAmy(i, i_amy)) {
                if (ia_rst[i] == 4) {
                    d++;
                }
            } else {
                if (ia_rst[i] == 4) {
                    k++;
                    // Slots are taken modulo 16 so the same slot on either side gets the same
                    // weight. Slot 0 is "a", slots 1-4 are the "b" and "c" pieces, and slots 9-10
                    // are the "f" pieces.
                    if (i % 16 == 0) {
                        a++;
                    } else if (i % 16 == 1 || i % 16 == 2 || i % 16 == 3 || i % 16 == 4) {
                        b++;
                    } else if (i % 16 == 9 || i % 16 == 10) {
                        f++;
                    }

                }
            }

            // Integer arithmetic runs left to right, so the halving truncates before the
            // weighting. With sa_inf[3]+sa_inf[9] = 7, a=1, b=2 and f=0 this gives 35/2=17, then
            // 17*50=850, then 850/100=8. The value is recomputed on every pass, so only the one
            // from the last index, with final counts, is kept. Both fields must parse as integers
            // or parseInt throws.
            i_exp = (Integer.parseInt(sa_inf[3]) + Integer.parseInt(sa_inf[9])) * 5 / 2 * (a * 30 + b * 10 + f * 15) / 100;
        }

        // i_nt counts consecutive calls in which neither count changed. Any change restarts it at
        // 0, and the 50th unchanged call in a row ends the game as a draw below.
        if (i_kd[0] == k && i_kd[1] == d) {
            i_nt++;
        } else {
            i_nt = 0;
        }

        i_kd[0] = k;
        i_kd[1] = d;

        // Each side has 16 pieces, so 16 means a side has none left. If both reach 16 together,
        // neither of the first two branches fires.
        if (i_kd[0] == 16 && i_kd[1] < 16) {
            i_winner = i_player;
            savMyWar();

        } else if (i_kd[0] < 16 && i_kd[1] == 16) {
            // Picks the other player: 1 gives 2-0=2 and 2 gives 2-1=1, the same mapping as the
            // branch in dcsTimWin.
            i_winner = 2 - (i_player + 1) % 2;
            savMyWar();

        } else if (i_nt > 49) {
            i_winner = 0;
            savMyWar();
        }
    }

    private void setMapInf() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                String s_inf = "";

                for (int i = 0; i < ia_rdm.length; i++) {
                    s_inf += "‡" + Integer.toString(ia_rdm[i]) + "," + Integer.toString(ia_rst[i]) + "," + Integer.toString(ia_mst[i]);
                }

                // Every record starts with the one-character "‡" separator, so substring(1) drops
                // just the leading one: "‡3,0,0‡5,1,0" becomes "3,0,0‡5,1,0". The arrays are read
                // when the runnable runs, 888 ms after posting, not when setMapInf is called.
                setMap(s_inf.substring(1));
            }
        }, 888);

    }

    private void setChg() {
        // The turn number comes from the move list: 5 entries give (5+1)/2 = 3, and an empty list
        // gives 0.
        String s_inf = "<big>" + getResources().getString(R.string.tis) + " " + Integer.toString((al_mp.size() + 1) / 2) + getResources().getString(R.string.ove) + " </big><br/>";
        String s_die = "";
        for (int i = 0; i < ia_mst.length; i++) {
            switch (ia_mst[i]) {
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
                // Cell state 11 is highlighted only when i_amy is 1, and 13 only when it is 2.
                // Once isOneEnd returns true the state drops to 0, and the cell is drawn clear
                // from the next call on.
                case 11:
                    if (i_amy != 1) {
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    } else {
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    }
                    if (isOneEnd(i, 3, ia_m11)) {
                        ia_mst[i] = 0;
                    }
                    break;
                case 12:
                    // State 12 lasts one call only: it is reset to 0 and drawn clear at once.
                    ia_mst[i] = 0;
                    imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    break;
                case 13:
                    if (i_amy != 2) {
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    } else {
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    }
                    if (isOneEnd(i, 3, ia_m11)) {
                        ia_mst[i] = 0;
                    }
                    break;
            }
        }

        for (int i = 0; i < ia_rdm.length; i++) {

            // Pieces are moved to their cells before their statuses are applied, so the visibility
            // changes below act on views already in place.
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
        }

        for (int i = 0; i < ia_rst.length; i++) {
            // Statuses 70-99 are handled by range, not exact value. 70-75 and 76-87 can end
            // through isOneEnd against ia_chg, with 3 and 5 respectively, while 88-93 and 94-99
            // only report. 100 falls to the switch.
            if (ia_rst[i] > 69 && ia_rst[i] < 100) {
                chgFac(i, ia_rst[i]);
                if (ia_rst[i] < 76) {
                    s_inf += getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                    if (isOneEnd(i, 3, ia_chg)) {
                        doOneA3e(i);
                    }
                } else if (ia_rst[i] < 88) {
                    s_inf += getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                    doRst002(i);
                    if (isOneEnd(i, 5, ia_chg)) {
                        doOneA3e(i);
                    }

                } else if (ia_rst[i] < 94) {
                    s_inf += getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                } else {
                    s_inf += getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                    doRst002(i);
                }

            } else {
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
                        s_inf += getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 4:
                        imva_mbr[i].setVisibility(View.GONE);
                        // Each name gets a leading "、". The check below strips the first one, and
                        // a length above 1 occurs only once a name has been added.
                        s_die += "、" + getUntNam(sa_mbr[i]);
                        break;
                    case 10:
                        s_inf += getResources().getString(R.string.o10) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                        break;
                    case 11:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setImageResource(R.drawable.opb);
                        s_inf += getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 12:
                        s_inf += getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 13:
                        s_inf += getResources().getString(R.string.o13) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 14:
                        s_inf += getResources().getString(R.string.o14) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                        break;
                    case 17:
                        s_inf += getResources().getString(R.string.o17) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 18:
                        s_inf += getResources().getString(R.string.o18) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 19:
                        s_inf += getResources().getString(R.string.o19) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 20:
                        s_inf += getResources().getString(R.string.o20) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 21:
                        s_inf += getResources().getString(R.string.o21) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 22:
                        imva_mbr[i].setVisibility(View.GONE);
                        s_inf += getResources().getString(R.string.o22) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 23:
                        s_inf += getResources().getString(R.string.o23) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 27:
                        s_inf += getResources().getString(R.string.o27) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 28:
                        s_inf += getResources().getString(R.string.o28) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 30:
                        s_inf += getResources().getString(R.string.o30) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 31:
                        s_inf += getResources().getString(R.string.o31) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 32:
                        s_inf += getResources().getString(R.string.o32) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 33:
                        s_inf += getResources().getString(R.string.o33) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 40:
                        s_inf += getResources().getString(R.string.o40) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 41:
                        s_inf += getResources().getString(R.string.o41) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";

                        break;
                    case 42:
                        s_inf += getResources().getString(R.string.o42) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 46:
                        s_inf += getResources().getString(R.string.o46) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 47:
                        s_inf += getResources().getString(R.string.o47) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 48:
                        s_inf += getResources().getString(R.string.o48) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 49:
                        s_inf += getResources().getString(R.string.o49) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 50:
                        doRst050(i);


                        // doRst050 runs first. When isOneEnd reports the end on ia_omg, doRst001
                        // follows in the same call.
                        if (isOneEnd(i, 3, ia_omg)) {
                            doRst001(i);
                        }

                        s_inf += getResources().getString(R.string.o50) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 51:
                        s_inf += getResources().getString(R.string.o51) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 52:
                        s_inf += getResources().getString(R.string.o52) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 53:
                        if (!FunSet.isMyAmy(i, i_amy)) {
                            // A piece that isMyAmy rejects, in status 53 or 54, colours its board
                            // cell (found through ia_rdm) with the same colour as cell state 3.
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        }
                        s_inf += getResources().getString(R.string.o53) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 54:
                        if (!FunSet.isMyAmy(i, i_amy)) {
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        }
                        s_inf += getResources().getString(R.string.o54) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 55:
                        doOneCGd(false, i);
                        s_inf += getResources().getString(R.string.o55) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 56:
                        doOneCGd(true, i);
                        s_inf += getResources().getString(R.string.o56) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 57:
                        s_inf += getResources().getString(R.string.o57) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 60:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        s_inf += getResources().getString(R.string.o60) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 61:
                        s_inf += getResources().getString(R.string.o61) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 62:
                        s_inf += getResources().getString(R.string.o62) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 63:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        s_inf += getResources().getString(R.string.o63) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 64:
                        doRst002(i);
                        if (isOneEnd(i, 3, ia_hid)) {
                            doRst001(i);
                        }
                        s_inf += getResources().getString(R.string.o64) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 65:
                        doOneB7Shw(i);
                        if (isOneEnd(i, 3, ia_BOne)) {
                            doRst001(i);
                        }
                        s_inf += getResources().getString(R.string.o65) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 68:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        s_inf += getResources().getString(R.string.o68) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 69:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        s_inf += getResources().getString(R.string.o69) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 100:
                        s_inf += getResources().getString(R.string.o100) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                }
            }
        }
        if (s_die.length() > 1) {
            s_die = "<br/><big>" + getResources().getString(R.string.r04) + "：：</big><br/>" + s_die.substring(1);
        }
        s_msg = s_inf + s_die;

        // This pass runs after s_msg is built, so status changes made here show only in the next
        // message.
        for (int i = 0; i < ia_rst.length; i++) {
            if (FunSet.isMyAmy(i, i_amy)) {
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
                    case 33:
                        // 33 is dropped to 1 and restored only if some piece with ia_hst above 0,
                        // rejected by isMyAmy, is not in status 4. Those pieces are shown with
                        // ophg. If none qualify, the piece stays at 1.
                        ia_rst[i] = 1;
                        for (int h = 0; h < ia_hst.length; h++) {
                            if (ia_hst[h] > 0 && !FunSet.isMyAmy(h, i_amy) && ia_rst[h] != 4) {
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

    private String getPstInf(int id) {
        // The axes are swapped depending on MaiSta.b_isbas. Both forms add 1, so coordinates
        // display from 1.
        return MaiSta.b_isbas ? " ( x:" + Integer.toString(FunSet.ia_bj[id] + 1) + " , y:" + Integer.toString(FunSet.ia_bi[id] + 1) + " ) " :
                " ( x:" + Integer.toString(FunSet.ia_bi[id] + 1) + " , y:" + Integer.toString(FunSet.ia_bj[id] + 1) + " ) ";
    }

    private String getUntNam(String s_mbr) {

        // An unknown code leaves id at 0 and yields the first name. The codes are unique, so at
        // most one matches. Indices below 7 are the lowercase side, drawn in #AAAAff; the rest are
        // drawn in #ffAAAA.
        String[] sa_mbr = {"a", "b", "c", "d", "e", "f", "g", "A", "B", "C", "D", "E", "F", "G"};

        String[] sa_nam = {getResources().getString(R.string.a1),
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
                getResources().getString(R.string.b7)};
        int id = 0;
        for (int i = 0; i < sa_mbr.length; i++) {
            if (s_mbr.equals(sa_mbr[i])) {
                id = i;
            }
        }
        return id < 7 ? "<font color='#AAAAff'><b>" + sa_nam[id] + "</b></font>" : "<font color='#ffAAAA'><b>" + sa_nam[id] + "</b></font>";
    }

    private void setEndMst(int id, int i_mst) {

        // The map is cleared first so only this cell stays marked. Values other than 1 and 2 are
        // stored, but the cell stays as clrMap left it.
        clrMap();

        ia_mst[id] = i_mst;
        switch (i_mst) {
            case 1:
                imva_map[id].setBackgroundColor(Color.parseColor("#88888888"));
                break;
            case 2:
                imva_map[id].setBackgroundColor(Color.parseColor("#88FF8888"));
                break;
        }
    }


}
