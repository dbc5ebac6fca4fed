package com.studio.yenwu.co;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.firebase.client.Firebase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MaiGamAi extends AppCompatActivity {

    private SharedPreferences sp_co;
    private String[] sa_inf;
    private int i_player;
    private RelativeLayout rl_bas_map, rl_bas_msg;
    private TextView txv_bas_msg;
    private boolean b_pl1 = true;
    private int i_mh, i_mw, i_amy = 0, i_winner = 0, i_exp = 0;
    private ArrayList<String> al_mp = new ArrayList<>();
    private boolean b_time = false, b_twt = false, b_ai = false, b_fwin = false;
    private Action ac;
    private Button btn_bas_ht, btn_bas_p1, btn_bas_p2;
    private Sound sound;
    public int[] ia_rdm = new int[32];    //亂數
    public int[] ia_rst = new int[32];    //狀態
    public int[] ia_mst = new int[32];    //結束顏色
    public int[] ia_mpr = new int[32];
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g",
            "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};
    private ImageView[] imva_mbr = {a01, a02, a03, a04, a05, a06, a07,
            a08, a09, a10, a11, a12, a13, a14, a15, a16,
            b01, b02, b03, b04, b05, b06, b07, b08,
            b09, b10, b11, b12, b13, b14, b15, b16};
    private int[] ia_omg = new int[32];
    private int[] ia_hid = new int[32];

    //電腦移動選考模式
    private int getMovBst(ArrayList<Integer> al, int i_pst, int i_tgm, boolean b_in) {
        int i_to = -1;

        //計算基準值
        int i_mb = getMovGap(i_pst, i_tgm);

        //靠近目標
        if (i_mb > 0 && b_in) {
            for (int i = 0; i < al.size(); i++) {
                int i_md = getMovGap(al.get(i), i_tgm);
                boolean b_go;
                //藤蔓傳奇時基準值一起考
                if (isRunEnd() && !sa_mbr[ia_mpr[i_pst]].toCharArray().equals("b")) {
                    if (getBstGap(al.get(i), i_tgm) || (i_md < i_mb && i_md > 1))
                        b_go = true;
                    else b_go = false;
                } else {
                    if (i_md < i_mb || (i_mb > 1 && getBstGap(al.get(i), i_tgm)))
                        b_go = true;
                    else b_go = false;
                }
                if (b_go) {
                    // Each accepted cell becomes the new baseline, so later cells in al are
                    // compared against it and list order decides ties.
                    i_mb = i_md;
                    i_to = al.get(i);
                }
            }
        }

        //無法WIN逃跑
        if (i_mb > 0 && !b_in) {
            for (int i = 0; i < al.size(); i++) {
                int i_md = getMovGap(al.get(i), i_tgm);
                if (i_md > i_mb) {
                    i_mb = i_md;
                    i_to = al.get(i);
                }
            }
        }

        //基準值為0時找最遠的位置
        if (i_mb == 0) {
            for (int i = 0; i < al.size(); i++) {
                int i_md = getMovGap(al.get(i), i_tgm);
                if (i_md > i_mb) {
                    i_mb = i_md;
                    i_to = al.get(i);
                }
            }
        }
        // -1 when no cell beat the baseline.
        return i_to;
    }


    //可去的危險計算
    private boolean isCanDng(int id) {
        // Counts as a threat when ia_omg is 0, or its state is anything but 0, 4 or 50.
        return ia_omg[id] == 0 || (ia_rst[id] != 4 && ia_rst[id] != 50 && ia_rst[id] != 0);
    }

    //相鄰四格判定
    private boolean isFNer(int i_pst, int i_mp) {
        ArrayList<Integer> al_f4 = FunSet.get4Gra(i_pst);
        boolean b_f4 = false;
        for (int i = 0; i < al_f4.size(); i++) {
            if (al_f4.get(i) == i_mp)
                b_f4 = true;
        }
        return b_f4;
    }

    //獵豹陷阱判定
    private boolean isFDng(int i_pst) {
        ArrayList<Integer> al_fr = new ArrayList<>();
        ArrayList<Integer> al_dg = new ArrayList<>();
        //獵豹陣列
        for (int i = 0; i < sa_mbr.length; i++) {
            if (sa_mbr[i].toLowerCase().equals("f") && FunSet.isMyAmy(i, i_amy))
                al_fr.add(i);
        }
        for (int a = 0; a < al_fr.size(); a++) {
            for (int i = 0; i < imva_map.length; i++) {
                // Marks every cell in the same row or column (positions run eight per row) as an
                // "f" piece, except its own cell and its get4Gra neighbours.
                if ((ia_rdm[al_fr.get(a)] / 8 == i / 8 || ia_rdm[al_fr.get(a)] % 8 == i % 8)
                        && ia_rdm[al_fr.get(a)] != i && !isFNer(ia_rdm[al_fr.get(a)], i) && isCanDng(al_fr.get(a)))
                    al_dg.add(i);
            }
        }
        if (!al_dg.isEmpty()) {
            for (int i = 0; i < al_dg.size(); i++) {
                if (al_dg.get(i) == i_pst)
                    return true;
            }
        }
        return false;
    }

    //四格內是否有已死的棋
    private boolean isWayOpn(int id) {
        // True when any of the four neighbouring cells holds a piece in state 4.
        ArrayList<Integer> al = FunSet.get4Gra(ia_rdm[id]);
        boolean b_op = false;
        for (int i = 0; i < al.size(); i++) {
            if (ia_rst[ia_mpr[al.get(i)]] == 4)
                b_op = true;
        }
        return b_op;
    }

    //檢查敵方目標並決定後續行動
    private void doTgrNer(ArrayList<Integer> al_ctr, int c, int ic) {
        // Does nothing once b_ai is true, so the first piece that acts ends the turn.
        if (!b_ai) {
            int ib = al_ctr.get(c);
            // 33 means nothing was found and is tested again at 198. Distance is the sum of the
            // column and row gaps from FunSet.ia_bj and ia_bi.
            int i_md = 33, i_bd = 33, i_tgr = -1;

            //我的位置
            int i_tx = FunSet.ia_bj[ia_rdm[ib]];
            int i_ty = FunSet.ia_bi[ia_rdm[ib]];

            for (int i = 0; i < ia_rst.length; i++) {
                boolean b_cdg;

                //可勝且未死的目標，ic不存在時排除危險位置
                if (ic > -1) {
                    // With a "c" piece present, danger cells are not filtered out of the targets.
                    b_cdg = FunSet.isCanWin(sa_mbr[ib], sa_mbr[i]) && ia_rst[i] != 4;
                } else {
                    b_cdg = !isDng(ia_rdm[i], ib) && FunSet.isCanWin(sa_mbr[ib], sa_mbr[i]) && ia_rst[i] != 4;
                }

                //主動求敵
                if (b_cdg) {
                    //敵人的位置
                    int i_mx = FunSet.ia_bj[ia_rdm[i]];
                    int i_my = FunSet.ia_bi[ia_rdm[i]];
                    //敵人的距離
                    int i_td = Math.abs(i_tx - i_mx) + Math.abs(i_ty - i_my);
                    // Both attacker and target need a state-4 piece beside them.
                    if (i_td < i_md && isWayOpn(ib) && isWayOpn(i)) {
                        i_md = i_td;
                        i_tgr = i;
                    }
                } else {
                    //避敵
                    if (!FunSet.isCanWin(sa_mbr[ib], sa_mbr[i]) && ia_rst[i] != 4 && FunSet.isMyAmy(i, i_amy)) {
                        //敵人的位置
                        int i_mx = FunSet.ia_bj[ia_rdm[i]];
                        int i_my = FunSet.ia_bi[ia_rdm[i]];
                        //敵人的距離
                        int i_td = Math.abs(i_tx - i_mx) + Math.abs(i_ty - i_my);
                        if (i_td < i_bd && isWayOpn(ib))
                            i_bd = i_td;
                    }
                }

            }
            if (i_md < 33 && i_tgr > -1) {
                //目標在獵豹陷阱時先處理陷阱
                if (isFDng(ia_rdm[i_tgr])) {
                    if (ic > -1) {
                        // The "c" piece may handle the "f" line first. If that sets b_ai, the
                        // guard below skips the move.
                        doAIOneC1(ic, getThaAmy(getNowRst(1, 2), "f"));
                    }
                }
                if (!b_ai)
                    doStp02(ib, ia_rdm[i_tgr], true);
            } else if (i_bd < 3 && Math.random() > 0.68) {
                doStp02(ib, ia_rdm[ib], false);
            }
        }
    }

    //藤蔓敵軍尋找模式
    private void doBTgrNer(ArrayList<Integer> al_ctr) {
        int ic = getThaAmy(al_ctr, "c");
        ArrayList<Integer> al_gk = getMbrSor(al_ctr, 2);
        //先攻藤蔓
        for (int c = 0; c < al_gk.size(); c++) {
            // First pass covers "b" of either case with ia_hid not 0. The second pass runs only if
            // no move was made.
            if (sa_mbr[al_gk.get(c)].toLowerCase().equals("b")
                    && ia_hid[al_gk.get(c)] != 0)
                doTgrNer(al_gk, c, ic);
        }
        //次攻其他
        if (!b_ai) {
            for (int c = 0; c < al_gk.size(); c++) {
                if (!sa_mbr[al_gk.get(c)].equals("b") && !sa_mbr[al_gk.get(c)].equals("f"))
                    doTgrNer(al_gk, c, ic);
            }
        }
    }

    //攻擊贏法
    private boolean doStp03(int id) {
        ArrayList<Integer> al_ak = new ArrayList<>();
        ArrayList<Integer> al_iak = new ArrayList<>();
        // sa_inf[9] must parse as an integer or this throws.
        ac = new Action(id, Integer.parseInt(sa_inf[9]), sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
        ac.getMov();
        //獲取可攻擊位置
        al_iak = ac.getAtk();
        for (int j = 0; j < al_iak.size(); j++) {
            //可勝且不是獵豹隱形且敵人不在危險位置時
            if (FunSet.isCanWin(sa_mbr[id], sa_mbr[ia_mpr[al_iak.get(j)]])
                    && !isFAtkHid(id, ia_mpr[al_iak.get(j)])
                    && (!isDng(al_iak.get(j), id) || sa_mbr[ia_mpr[al_iak.get(j)]].toLowerCase().equals("a")))
                al_ak.add(ia_mpr[al_iak.get(j)]);
        }
        if (al_ak.size() > 0) {
            //攻擊者是獵豹時不追
            if (!sa_mbr[getAtker(ia_rdm[id])].equals("f"))
                b_ai = doWin(id, getMbrSor(al_ak, 0).get(0), true);
        }
        // Returns b_ai unchanged when no target qualifies.
        return b_ai;
    }


    //電腦杜賓攻獅王反藤蔓傳奇
    private boolean doAIOneG1(int id) {
        // State 10, drawn at alpha 168 of 255. Always reports a move.
        ia_rst[id] = 10;
        imva_mbr[id].setAlpha(168);
        setEndMst(ia_rdm[id], 3);
        return true;
    }

    //電腦獅王攻獵豹反藤蔓傳奇
    private void doAIOneC1(int i_acr, int i_tgr) {
        if (FunSet.isMyAmy(i_tgr, i_amy) && ia_rst[i_tgr] == 1
                && ia_omg[i_tgr] < 0 && (ia_rst[i_acr] == 1 || !isDng(ia_rdm[i_acr], i_acr))) {
            // Reset runs before the states change. Afterwards 50 is no longer a threat in isCanDng
            // and counts as dead in isEndR50.
            doRst001(i_acr);
            ia_rst[i_acr] = 51;
            ia_rst[i_tgr] = 50;
            setEndMst(ia_rdm[i_acr], 3);
            b_ai = true;
        }
    }

    //產生棋子並依棋盤大小設定尺寸
    private void crtMap() {
        for (int i = 0; i < imva_mbr.length; i++) {
            imva_mbr[i] = new ImageView(this);
            imva_mbr[i].setBackgroundResource(ia_mbr[i]);
            imva_mbr[i].setImageResource(R.drawable.c0);
            rl_bas_map.addView(imva_mbr[i]);
            // ia_rdm, i_mw and i_mh must be set before this runs.
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
            //設定會受棋盤大小影響
            imva_mbr[i].getLayoutParams().width = (int) (i_mh * 0.8);
            imva_mbr[i].getLayoutParams().height = (int) (i_mh * 0.8);
            imva_mbr[i].setOnClickListener(brClick);
        }
    }

    //設定上方行動
    private void setAmy1Bas() {
        i_amy = 1;
        btn_bas_ht.setBackgroundResource(R.drawable.run2);
        // bar1 and bar2 swap depending on which seat i_player holds.
        if (i_player == 1) {
            btn_bas_p1.setBackgroundResource(R.drawable.bar1);
            btn_bas_p2.setBackgroundResource(R.drawable.bar2);
        } else {
            btn_bas_p2.setBackgroundResource(R.drawable.bar1);
            btn_bas_p1.setBackgroundResource(R.drawable.bar2);
        }
    }

    //設定下方行動
    private void setAmy2Bas() {
        i_amy = 2;
        btn_bas_ht.setBackgroundResource(R.drawable.run1);
        if (i_player == 1) {
            btn_bas_p1.setBackgroundResource(R.drawable.bar2);
            btn_bas_p2.setBackgroundResource(R.drawable.bar1);
        } else {
            btn_bas_p2.setBackgroundResource(R.drawable.bar2);
            btn_bas_p1.setBackgroundResource(R.drawable.bar1);
        }
    }

    //檢查網路是否開啟著
    private boolean checkNetworkConnected() {
        boolean result = false;
        ConnectivityManager CM = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
        if (CM != null) {
            // False when the service is missing or there is no active network.
            NetworkInfo info = CM.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.isAvailable()) {
                result = true;
            }
        }
        return result;
    }

    //計算戰鬥獲利
    private String getCpnPsn(int i_cpn) {
        String s;
        int i_cn = i_cpn;
        // Pays only if piece 16 (for side 1) or piece 0 (for side 2) is in state 4. Full amount if
        // the side's own piece 0 or 16 is not in state 4, half if both are.
        if (i_amy == 1 && ia_rst[16] == 4 || i_amy == 2 && ia_rst[0] == 4) {
            if (i_amy == 1 && ia_rst[0] != 4 || i_amy == 2 && ia_rst[16] != 4)
                i_cn = i_cpn;
            else
                i_cn = i_cpn * 50 / 100;
            s = Integer.toString(i_cn);
        } else {
            s = Integer.toString(0);
        }
        return s;
    }

    //儲存戰役成果
    private void savMyWar() {
        String s_map = "";
        for (int i = 0; i < al_mp.size(); i++) {
            //@是分段符號
            s_map = s_map + "@" + al_mp.get(i);
        }
        // Slots: 0 id fragment, 1 name, 2 result text, 3 exp, 4 payout, which stays "0" unless set
        // below.
        String[] sa = new String[5];
        sa[4] = "0";
        Firebase fb_ask_tak = new Firebase("https://chess-board.example/CO_ask");
        SimpleDateFormat dft = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
        if (i_player == 1) {
            //戰報上只取UID的8碼
            sa[0] = sa_inf[0].substring(2, 10);
            sa[1] = sa_inf[7];
            if (i_winner == 1) {
                //廣播勝利
                fb_ask_tak.push().child("tak").setValue(
                        "【" + getResources().getString(R.string.wpg) + "】‡【" + sa_inf[1] +
                                "】" + getResources().getString(R.string.gwin) +
                                "【" + sa_inf[7] + "】！‡" + dft.format(Calendar.getInstance().getTime()));

                sa[2] = getResources().getString(R.string.gw);
                //記錄戰報
                MaiSta.sa_user[4] = Integer.toString(Integer.parseInt(MaiSta.sa_user[4]) + 1);
                //取較大者計算獲利
                if (Integer.parseInt(sa_inf[3]) > Integer.parseInt(sa_inf[9]))
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[3]));
                else
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[9]));
            } else if (i_winner == 2) {
                fb_ask_tak.push().child("tak").setValue(
                        "【" + getResources().getString(R.string.wpg) + "】‡【" + sa_inf[7] +
                                "】" + getResources().getString(R.string.gwin) +
                                "【" + sa_inf[1] + "】！‡" + dft.format(Calendar.getInstance().getTime()));

                sa[2] = getResources().getString(R.string.gl);
                MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1);
            } else {
                //平手
                sa[2] = getResources().getString(R.string.gp);
            }
            sa[3] = Integer.toString(i_exp);
        } else {
            sa[0] = sa_inf[6].substring(2, 10);
            sa[1] = sa_inf[1];
            if (i_winner == 1) {
                sa[2] = getResources().getString(R.string.gl);
                MaiSta.sa_user[5] = Integer.toString(Integer.parseInt(MaiSta.sa_user[5]) + 1);
            } else if (i_winner == 2) {
                sa[2] = getResources().getString(R.string.gw);
                MaiSta.sa_user[4] = Integer.toString(Integer.parseInt(MaiSta.sa_user[4]) + 1);
                if (i_player == 1)
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[9]));
                else
                    sa[4] = getCpnPsn(Integer.parseInt(sa_inf[3]));
            } else {
                //平手
                sa[2] = getResources().getString(R.string.gp);
            }
            sa[3] = Integer.toString(i_exp);
        }
        String s_mwr = sp_co.getString("Mwr", "");
        // Only a stored value longer than 10 characters gets an "@" separator; an empty or short
        // value is appended to directly.
        if (s_mwr.length() > 10)
            s_mwr = s_mwr + "@";
        sp_co.edit().putString("Mwr",
                (s_mwr + FunSet.getUidStr(sa))).commit();
        // Key is the 8-character fragment in sa[0], so a later game with the same fragment
        // overwrites this move record. substring(1) drops the leading "@" and throws if al_mp was
        // empty.
        sp_co.edit().putString(sa[0], s_map.substring(1)).commit();
        MaiSta.sa_user[6] = Integer.toString(
                Integer.parseInt(MaiSta.sa_user[6]) + i_exp);
        // sa[4] is always "0" or a getCpnPsn number, so it parses.
        MaiSta.sa_user[3] = Integer.toString(
                Integer.parseInt(MaiSta.sa_user[3]) + Integer.parseInt(sa[4]));

        sp_co.edit().putString("RXgwcDljbmU1RFkcHRYa1ZGVkdjMUUQzlUWTR5T1pXR0U",
                FunSet.getUidStr(MaiSta.sa_user)).commit();
        //判斷是否有第一次勝利
        if (sa[2].equals(getResources().getString(R.string.gw))
                && !sa_inf[0].substring(0, 6).equals(sp_co.getString("Fwin", ""))) {
            sp_co.edit().putString("Fwin", sa_inf[0].substring(0, 6)).commit();
            b_fwin = true;
        }
        rl_bas_msg.setVisibility(View.VISIBLE);
        txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>"
                + getResources().getString(R.string.wol) + "：" + sa[2] + "<br/>"
                + getResources().getString(R.string.gex) + "：" + sa[3] + "<br/>"
                + getResources().getString(R.string.grs) + "：" + sa[4]));

        // -1 marks the game settled, so dcsTimWin will not save it again.
        i_winner = -1;
        b_time = false;
        b_twt = false;

        btn_bas_ht.setBackgroundResource(R.drawable.run0);
        btn_bas_ht.setText("");
    }

    //判定是否是傳奇獅王終結玩法
    private boolean isEndR50() {
        int i_ncu = 0;
        for (int i = 0; i < ia_rst.length; i++) {
            if (FunSet.isMyAmy(i, i_amy) && (ia_rst[i] == 4 || ia_rst[i] == 50)) {
                i_ncu++;
            }
        }
        // Needs at least 16 matching pieces in state 4 or 50.
        return i_ncu > 15;
    }

    //時間終結局玩法，勝利判定
    private void dcsTimWin() {
        // Music stops even when the game is already settled.
        sound.setMusicSt(false);
        if (i_winner != -1) {
            if (isEndR50()) {
                //傳奇獅王終結玩法
                setPsb(true);
            } else if (al_mp.size() > 2) {
                //輪到對方且網路連線時我方勝，否則我方負
                if (FunSet.isMyCmd(i_player, b_pl1) || !checkNetworkConnected())
                    i_winner = i_player == 1 ? 2 : 1;
                else
                    i_winner = i_player;
                savMyWar();
            } else {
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
