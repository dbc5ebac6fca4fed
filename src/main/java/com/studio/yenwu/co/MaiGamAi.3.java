package com.studio.yenwu.co;
import android.app.Activity;
import android.app.Service;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;

// Part 3 of 11 of the MaiGamAi class. This part sets up the game screen
// views, their sizes and listeners, runs the turn timer and the ad callbacks, and handles
// move resolution and rule checks. It uses these members declared in other parts:
//   private Button btn_bas_o0
//   private Button btn_bas_o1
//   private Button btn_bas_o2
//   private Button btn_bas_o3
//   private Button btn_bas_t0
//   private Button btn_bas_t1
//   private Button btn_bas_t2
//   private Button btn_bas_t3
//   private Button btn_bas_t4
//   private ImageView[] imva_map
//   private int[] ia_map
//   private View.OnClickListener basClick
//   private View.OnClickListener steClick
//   private View.OnLongClickListener gamLClick
//   private View.OnTouchListener gamTou
//   private Handler wHandler
//   private View.OnClickListener bmClick
//   private View.OnClickListener btClick
//   private void setIniPmt()
//   private boolean isDng(int i_pst, int id)
//   private ArrayList<Integer> getMbrSor(ArrayList<Integer> al, int i_atn)
//   private void doAI()
//   private boolean isFDng(int i_pst)
//   private void crtMap()
//   private void dcsOveWin()
//   private void setPsb(boolean b_wt)
//   private void doRst001(int id)
//   private void clrMap()
//   private void setReRst()
public class MaiGamAi extends AppCompatActivity {
    private RelativeLayout rl_bas_msg, rl_bas_one, rl_gam_100;
    private RelativeLayout rl_bas_map, rl_bas_chg; //地圖和明暗交換
    private LinearLayout ll_up;
    private TextView txv_bas_msg, txv_100_tim;
    private ScrollView scv_gam_msg; //訊息滾動
    private Button btn_bas_ht, btn_bas_p1, btn_bas_p2;
    private Thread thr_wt; //等待
    private ImageView imv_bas_ob, imv_bas_tb;
    private ImageView imv_100_pla, imv_100_cns, imv_100_fst, //Player, console, first, last
            imv_100_bac, imv_100_nex, imv_100_end;
    private ImageView imv_bas_a2, imv_bas_a3, imv_bas_a7;
    private int i_oh, i_th; //棋子的高
    private Vibrator vb; //震動
    private Sound sound; //聲音
    private String[] sa_inf; //傳入訊息
    private boolean b_pl1 = true; //是否輪到第一玩家
    private int i_player, i_amy = 0; //玩家 Player
    private int i_winner = 0;  //贏家, -1 時不再處理地圖
    private ArrayList<String> al_mp = new ArrayList<>(); //記錄行動;
    private SharedPreferences sp_co; //共同性質
    private Button[] btna_tol = {btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, //工具
            btn_bas_t0, btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4};
    private int[] ia_tol = {R.id.btn_bas_o0, R.id.btn_bas_o1, R.id.btn_bas_o2, R.id.btn_bas_o3, //工具
            R.id.btn_bas_t0, R.id.btn_bas_t1, R.id.btn_bas_t2, R.id.btn_bas_t3, R.id.btn_bas_t4};
    private int[][] ia_mtol; //工具資料
    private boolean b_twt = false; //限時等待
    private int[] ia_time = {31, 41, 51, 61}; //計時
    private int i_tid = 0; //計時類別
    /**
     * Field initializers run before onCreate, so this always starts from i_tid 0, giving 31 + 10 =
     * 41. setMap recomputes it from the final i_tid before each countdown.
     */
    private int i_tiwt = ia_time[i_tid] + 10; //限時
    public int[] ia_rdm = new int[32], ia_rst = new int[32], ia_mst = new int[32]; //地圖;狀態;訊息;
    public int[] ia_mpr = new int[32]; //地圖對應
    public String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g",
            "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};
    private String[] sa_one; //訊息
    private String[] sa_tol; //工具名稱
    private long l_time = 0; //時間計算
    private int i_tim = 0, i_ad = 0; //廣告次數
    private float f_scale = 1f; //比例
    private int i_mh, i_mw, i_width = 800, i_height = 480; //圖示寬高

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (MaiSta.b_isbas) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //橫向
            this.setContentView(R.layout.activity_bas_gam); //選界面
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //直向
            this.setContentView(R.layout.activity_mai_gam); //選界面
        }
        this.setIniPmt(); //基本參數設定;
        // The extra is split on char 8225 (‡). Fields 1 and 7 are shown as the player button texts
        // and fields 3 and 9 must parse as integers, so the string needs at least 10 fields.
        sa_inf = this.getIntent().getExtras().getString("Game").split(Character.toString((char) 8225)); //標題訊息
        sp_co = this.getSharedPreferences("SET_CO", Activity.MODE_PRIVATE); //共同性質
        // When nothing is stored, the default is five comma pairs separated by ‡.
        ia_mtol = FunSet.getTolIa(sp_co.getString("aFQwZ3I3YUVVMGMTDVZT0l3NmhQQWcYUdKQWNBbTdnOVE"
                , "0,10‡0,0‡0,0‡0,0‡0,0"));
        sa_one = this.getResources().getStringArray(R.array.ones);
        sa_tol = this.getResources().getStringArray(R.array.tool);
        // Picks the timer tier from the larger of the two numeric fields 3 and 9. Above 60 gives
        // tier 3, above 40 tier 2, above 20 tier 1, otherwise tier 0. For example 45 and 10 give
        // tier 2, so ia_time is 51 and the countdown starts at 61.
        if (Integer.parseInt(sa_inf[3]) > 60 || Integer.parseInt(sa_inf[9]) > 60) {
            i_tid = 3;
        } else if (Integer.parseInt(sa_inf[3]) > 40 || Integer.parseInt(sa_inf[9]) > 40) {
            i_tid = 2;
        } else if (Integer.parseInt(sa_inf[3]) > 20 || Integer.parseInt(sa_inf[9]) > 20) {
            i_tid = 1;
        }
        rl_bas_msg = (RelativeLayout) this.findViewById(R.id.rl_bas_msg);
        rl_bas_map = (RelativeLayout) this.findViewById(R.id.rl_bas_map);
        rl_bas_chg = (RelativeLayout) this.findViewById(R.id.rl_bas_chg);
        rl_bas_one = (RelativeLayout) this.findViewById(R.id.rl_bas_one);
        rl_gam_100 = (RelativeLayout) this.findViewById(R.id.rl_gam_100);
        ll_up = (LinearLayout) this.findViewById(R.id.ll_up);
        txv_bas_msg = (TextView) this.findViewById(R.id.txv_bas_msg);
        btn_bas_ht = (Button) this.findViewById(R.id.btn_bas_ht);
        btn_bas_p1 = (Button) this.findViewById(R.id.btn_bas_p1);
        btn_bas_p2 = (Button) this.findViewById(R.id.btn_bas_p2);
        scv_gam_msg = (ScrollView) this.findViewById(R.id.scv_gam_msg);
        imv_bas_a2 = (ImageView) this.findViewById(R.id.imv_bas_a2);
        imv_bas_a3 = (ImageView) this.findViewById(R.id.imv_bas_a3);
        imv_bas_a7 = (ImageView) this.findViewById(R.id.imv_bas_a7);
        imv_100_pla = (ImageView) this.findViewById(R.id.imv_100_pla);
        imv_100_cns = (ImageView) this.findViewById(R.id.imv_100_cns);
        imv_100_fst = (ImageView) this.findViewById(R.id.imv_100_fst);
        imv_100_bac = (ImageView) this.findViewById(R.id.imv_100_bac);
        imv_100_nex = (ImageView) this.findViewById(R.id.imv_100_nex);
        imv_100_end = (ImageView) this.findViewById(R.id.imv_100_end);
        txv_100_tim = (TextView) this.findViewById(R.id.txv_100_tim);
        vb = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        sound = new Sound(this.getApplicationContext());
        i_player = 1; //player1先行
        ia_rdm = FunSet.getRdmAry(32, 32); //地圖重排
        //------------------設定棋盤
        for (int i = 0; i < ia_rdm.length; i++) {
            ia_rst[i] = 0;
            ia_mst[i] = 0;
        }
        // The board is loaded 888 ms after onCreate. The string holds 32 "rdm,rst,mst" triples
        // joined by ‡, for example "5,0,0‡12,0,0‡…", and substring(1) drops the leading separator.
        // This is the first entry of al_mp, so setMap takes its initialisation branch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() { //載入圖
                String s_mv = "";
                for (int i = 0; i < ia_rdm.length; i++) {
                    s_mv += Character.toString((char) 8225) + Integer.toString(ia_rdm[i])
                            + "," + Integer.toString(ia_rst[i]) + "," + Integer.toString(ia_mst[i]);
                }
                setMap(s_mv.substring(1)); //地圖
            }
        }, 888);
        //---------------------
        if (MaiSta.b_isbas) {
            // Landscape lays the board out in 4 rows with pieces at 4:3. With height 480 and scale
            // 1 this gives 60 high and 80 wide, and a map of 8*80+50 = 690 by 4*60+20 = 260.
            i_mh = (int) (((float) MaiSta.i_height - 240f * MaiSta.f_scale) / 4f); //棋子的高
            i_mw = i_mh * 4 / 3; //棋子的寬 4:3
            rl_bas_map.getLayoutParams().width = (int) ((float) i_mw * 8 + 50f * MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height = (int) ((float) i_mh * 4 + 20f * MaiSta.f_scale);
            rl_bas_one.getBackground().setAlpha(168);
        } else {
            // Portrait lays the board out in 8 rows with pieces at 9:8. With height 800 and scale
            // 1 this gives i_mh 82 and i_mw 92. i_2h is 338, i_oh is 67 and i_th is 53, giving a
            // map of 388 by 676.
            i_mh = (int) (((float) MaiSta.i_height - 140f * MaiSta.f_scale) / 8f); //棋子的高
            i_mw = i_mh * 9 / 8; //棋子的寬 9:8
            int i_2h = (int) ((float) i_mh * 4 + 10f * MaiSta.f_scale); //半個地圖的高
            i_oh = i_2h / 5; //棋子的高
            i_th = i_oh * 4 / 5;
            rl_bas_map.getLayoutParams().width = (int) ((float) i_mw * 4 + 20f * MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height = i_2h * 2;
            imv_bas_ob = (ImageView) this.findViewById(R.id.imv_bas_ob);
            imv_bas_tb = (ImageView) this.findViewById(R.id.imv_bas_tb);
            // The 20 here is raw pixels and is not multiplied by f_scale.
            imv_bas_ob.getLayoutParams().height = i_2h - 20;
            imv_bas_tb.getLayoutParams().height = i_2h - 20;
            imv_bas_ob.getBackground().setAlpha(168);
            imv_bas_tb.getBackground().setAlpha(168);
        }
        for (int i = 0; i < imva_map.length; i++) {
            imva_map[i] = (ImageView) this.findViewById(ia_map[i]);
            imva_map[i].setOnClickListener(bmClick);
            imva_map[i].getLayoutParams().width = i_mw;
            imva_map[i].getLayoutParams().height = i_mh;
        }
        // Each slot is overwritten with the view looked up from ia_tol at the same index, so
        // btna_tol and ia_tol must keep the same order and length.
        for (int i = 0; i < btna_tol.length; i++) {
            btna_tol[i] = (Button) this.findViewById(ia_tol[i]);
            btna_tol[i].setOnClickListener(btClick);
            btna_tol[i].setOnLongClickListener(gamLClick);
            btna_tol[i].setOnTouchListener(gamTou);
            // The first four tool buttons (o0–o3) and the other five (t0–t4) are sized
            // differently. In landscape with width 800 and scale 1 the first four are 43 wide and
            // the rest 35.
            if (i < 4) {
                if (MaiSta.b_isbas) {
                    int i_ow = (int) (((float) MaiSta.i_width - 450f * MaiSta.f_scale) / 8f); //棋子框寬
                    btna_tol[i].getLayoutParams().width = i_ow;
                } else {
                    btna_tol[i].getLayoutParams().height = i_oh;
                }
            } else {
                if (MaiSta.b_isbas) {
                    int i_tw = (int) (((float) MaiSta.i_width - 450f * MaiSta.f_scale) / 10f); //棋子框寬
                    btna_tol[i].getLayoutParams().width = i_tw;
                } else {
                    btna_tol[i].getLayoutParams().height = i_th;
                }
            }
        }
        btn_bas_p1.setText(sa_inf[1]);
        btn_bas_p2.setText(sa_inf[7]);
        btn_bas_p1.getBackground().setAlpha(168);
        btn_bas_p2.getBackground().setAlpha(168);
        rl_bas_map.getBackground().setAlpha(100);
        btn_bas_p1.setOnClickListener(basClick);
        btn_bas_p2.setOnClickListener(basClick);
        btn_bas_ht.setOnClickListener(basClick);
        rl_bas_msg.setOnClickListener(basClick);
        rl_bas_chg.setOnClickListener(basClick);
        rl_gam_100.setOnClickListener(basClick);
        imv_bas_a2.setOnClickListener(basClick);
        imv_bas_a3.setOnClickListener(basClick);
        imv_bas_a7.setOnClickListener(basClick);
        scv_gam_msg.setOnClickListener(basClick);
        imv_100_pla.setOnClickListener(basClick);
        imv_100_cns.setOnClickListener(basClick);
        imv_100_fst.setOnClickListener(steClick);
        imv_100_bac.setOnClickListener(steClick);
        imv_100_nex.setOnClickListener(steClick);
        imv_100_end.setOnClickListener(steClick);
        //=========================廣告====
        AdView mAdView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdListener listener = new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                l_time = System.currentTimeMillis();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Time spent in the opened ad accumulates in seconds until the reward is paid,
                // then resets to 0 below.
                i_tim += (System.currentTimeMillis() - l_time) / 1000; //計算總時間
                i_ad++;
                // The banner row is collapsed from the second ad close onward.
                if (i_ad > 1) {
                    ll_up.getLayoutParams().height = 0;
                }
                Sound.playSound(R.raw.grs); //成功聲音
                int i_rus = FunSet.getTimRus(i_tim);
                // The old value is kept only for the message. sa_user[3] must parse as an integer
                // and is saved with commit(), which writes synchronously.
                String s_or = MaiSta.sa_user[3];
                MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + i_rus);
                sp_co.edit().putString("RXgwcDljbmU1RFkcHRYa1ZGVkdjMUUQzlUWTR5T1pXR0U",
                        FunSet.getUidStr(MaiSta.sa_user)).commit();
                rl_bas_msg.setVisibility(View.VISIBLE);
                String s = "<big>" + getResources().getString(R.string.get) + "<font color='#FFAA00'><big><b> "
                        + Integer.toString(i_rus) + " </b></big></font>" + getResources().getString(R.string.unr) + "</big><br/><br/><big>" +
                        getResources().getString(R.string.muh) + s_or + "<br/>" + getResources().getString(R.string.nuh) + MaiSta.sa_user[3] + "</big>";
                txv_bas_msg.setText(Html.fromHtml(s));
                i_tim = 0;
            }
        };
        mAdView.setAdListener(listener);
        mAdView.loadAd(adRequest);
        //================================廣告
    }

    /**
     * Posts the current count to wHandler once a second, then decrements it, so the first message
     * carries the starting value (e.g. 41). The flag is checked only between sleeps.
     */
    class WTime extends Thread { //限時倒數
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

    /**
     * The i_winner value -1 stops all map handling. Every state string is appended to al_mp, and
     * only the first one initialises the board. Later calls alternate turns: if player one just
     * moved, doAI runs. Otherwise the passed state is loaded back into the arrays.
     */
    private void setMap(String s_ds) { //傳入所有地圖資訊之棋子
        if (i_winner != -1) {
            boolean b_lag;
            al_mp.add(s_ds);
            if (al_mp.size() == 1) { //初始化
                FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst);
                this.crtMap();
                setPsb(false);
            } else { //換對方
                if (b_pl1) {
                    b_pl1 = false;
                    doAI();
                } else {
                    b_pl1 = true;
                    FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst); //player已執行過
                    setPsb(false);
                    this.setReRst();
                }
            }
            this.dcsOveWin(); //判斷結束遊戲與贏家
            // No countdown runs on the initial load. It restarts from ia_time[i_tid] + 10 whenever
            // the turn is not ours.
            b_lag = FunSet.isMyCmd(i_player, b_pl1);
            if (b_lag) {
                b_twt = false;
            } else {
                if (al_mp.size() > 1) { //等待決定(非剛初始化)
                    b_twt = true;
                    i_tiwt = ia_time[i_tid] + 10;
                    thr_wt = new WTime();
                    thr_wt.start();
                }
            }
        }
    }


    /**
     * i_ac and id index pieces in sa_mbr and ia_rst, while ia_mst is indexed by map position via
     * ia_rdm. Returns false, changing nothing, when isFDng rejects the target's position.
     */
    private boolean doWin(int i_ac, int id, boolean b_win) {
        boolean b_ok = true;
        if (isFDng(ia_rdm[id])) { //不可互換
            b_ok = false;
        } else {
            if (b_win) { //能win
                FunSet.doChgRdm(i_ac, id, ia_rdm); //地圖互換
                ia_rst[id] = 4;
                this.doRst001(i_ac);
                // The comparison is on lowercase because both sides use the same letters, one set
                // upper-case and one lower-case.
                if (sa_mbr[i_ac].toLowerCase().equals("g")) {
                    ia_rst[i_ac] = 11;
                } else {
                    ia_rst[i_ac] = 18;
                }
                clrMap();
                ia_mst[ia_rdm[i_ac]] = 2;
            } else { //不能赢
                ia_rst[i_ac] = 4;
                this.doRst001(id);
                clrMap();
                ia_mst[ia_rdm[id]] = 2;
            }
            // An "e" piece is set to 31 even after losing. It then checks its four neighbours: a
            // beatable one that is not in state 4 is taken first. Failing that, one state-0
            // neighbour that passes the isMyAmy and isDng checks is set to 1.
            if (sa_mbr[i_ac].toLowerCase().equals("e")) {
                //--------------------------------
                ia_rst[i_ac] = 31;
                ia_mst[ia_rdm[id]] = 3;
                // get4Gra returns positions, and ia_mpr turns each back into a piece index.
                ArrayList<Integer> al = FunSet.get4Gra(ia_rdm[i_ac]);
                ArrayList<Integer> al_ak = new ArrayList<>();
                for (int i = 0; i < al.size(); i++) {
                    if (ia_rst[ia_mpr[al.get(i)]] != 4 && FunSet.isCanWin(sa_mbr[i_ac], sa_mbr[ia_mpr[al.get(i)]])) {
                        al_ak.add(ia_mpr[al.get(i)]);
                    }
                }
                if (al_ak.size() > 0) {
                    int i_tr = getMbrSor(al_ak, 0).get(0); //事先有可以赢的
                    ia_mst[ia_rdm[i_ac]] = 4;
                    FunSet.doChgRdm(i_ac, i_tr, ia_rdm);
                    ia_rst[i_tr] = 4;
                    this.doRst001(i_ac);
                    ia_mst[ia_rdm[i_ac]] = 2;
                } else {
                    // al_ak is still empty here, so it only receives these fallback candidates.
                    for (int i = 0; i < al.size(); i++) { //無可以赢的看看4格內都還是空的
                        if (ia_rst[ia_mpr[al.get(i)]] == 0 && !FunSet.isMyAmy(ia_mpr[al.get(i)], i_amy)
                                && !isDng(al.get(i), ia_mpr[al.get(i)])) {
                            al_ak.add(ia_mpr[al.get(i)]);
                        }
                    }
                    if (al_ak.size() > 0) {
                        int i_tr = getMbrSor(al_ak, 0).get(0); //挑選目標
                        ia_rst[i_tr] = 1;
                        ia_mst[ia_rdm[i_tr]] = 1;
                    }
                }
            }
        }
        return b_ok;
    }

    private boolean doRst0To1(int i_r1) {
        // Always returns true. The mark is written after clrMap(), in the same order as doWin.
        ia_rst[i_r1] = 1;
        clrMap();
        ia_mst[ia_rdm[i_r1]] = 1;
        return true;
    }

    /**
     * With i_ma 1 only entries failing isMyAmy are kept, and any other positive value keeps those
     * passing it. Zero or less returns every index with state i_rst.
     */
    private ArrayList<Integer> getNowRst(int i_rst, int i_ma) { //1= 判斷狀況,抓取位置; 2=我或她
        ArrayList<Integer> al_rst = new ArrayList<>();
        int i;
        for (i = 0; i < ia_rst.length; i++) {
            if (ia_rst[i] == i_rst) {
                al_rst.add(i);
            }
        }
        ArrayList<Integer> al_rt = new ArrayList<>();
        if (i_ma > 0 && al_rst.size() > 0) {
            if (i_ma == 1) {
                for (i = 0; i < al_rst.size(); i++) {
                    if (!FunSet.isMyAmy(al_rst.get(i), i_amy)) {
                        al_rt.add(al_rst.get(i));
                    }
                }
            } else {
                for (i = 0; i < al_rst.size(); i++) {
                    if (FunSet.isMyAmy(al_rst.get(i), i_amy)) {
                        al_rt.add(al_rst.get(i));
                    }
                }
            }
        } else {
            al_rt = al_rst;
        }
        return al_rt;
    }

    private boolean isCanCtr(int i) { //是否為可控制的棋子
        // States 0, 4 and 50 are never controllable.
        return ia_rst[i] != 4 && ia_rst[i] != 50 && ia_rst[i] != 0 && !FunSet.isMyAmy(i, i_amy);
    }

    private ArrayList<Integer> getMyRst() { //所有可控制的棋子位置
        ArrayList<Integer> al_rst = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; i++) {
            if (isCanCtr(i)) {
                al_rst.add(i);
            }
        }
        return al_rst;
    }


}
