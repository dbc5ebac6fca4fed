package com.studio.yenwu.game;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import java.util.Random;

/**
 * Game screen for one match. Pieces are indexed 0 to 31 as in sa_mbr. ia_rdm maps a piece to its
 * position, ia_mpr maps a position back to a piece, ia_rst holds each piece's state, and ia_mst is
 * indexed by position.
 */
public class MaiGame extends AppCompatActivity {
    private ArrayList<Integer> la_atk = new ArrayList<>();//攻击隊列
    private boolean b_pl1 = true;//true為第一輪，false為第二輪
    private int i_mh, i_mw;//尺寸參數
    private ArrayList<String> al_mp = new ArrayList<>();//地圖移動ID隊列

    private int i_amy=0;//玩家陣營分組
    private int i_player;//当前玩家
    private int i_winner = 0;//贏家0無, 1先手, 2後手, -1超時或無路可走
    private RelativeLayout rl_bas_msg,rl_bas_chg,rl_bas_map,rl_bas_one,rl_gam_100;//模態窗
    private LinearLayout ll_up;//頂部
    private TextView txv_bas_msg,txv_100_tim;//模態窗（說明、胜利判定）
    private Button btn_bas_p1, btn_bas_p2, btn_bas_ht;//選手名字、計時器
    private ScrollView scv_gam_msg;//模態窗面板
    private ImageView imv_bas_ob,imv_bas_tb;//選子面板（豎）
    private ImageView imv_bas_a2,imv_bas_a3,imv_bas_a7;//遊戲指南
    private ImageView imv_100_pla,imv_100_cns;//開局面板，遊戲構成
    private ImageView imv_100_fst,imv_100_bac,imv_100_nex,imv_100_end;//開局面板，首個，上一步，下一步，最末
    private String[] sa_one;//單選題
    private String[] sa_tol;//道具說明
    private String[] sa_inf;//對局信息
    private Vibrator vb;//震动对象
    private Sound sound;//聲音对象
    private SharedPreferences sp_co;//配置

    private int i_th,i_oh;//工具高，选子高（竖向）

    /**
     * These entries are replaced by the findViewById results in onCreate, so the array must keep
     * the same length and order as ia_tol. Indexes 0 to 3 are the selection buttons and 4 to 8 the
     * tool buttons, which are sized differently.
     */
    private Button[] btna_tol = new Button[]{btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_t0, btn_bas_t1,
            btn_bas_t2, btn_bas_t3, btn_bas_t4};
    private int[] ia_tol = new int[]{                                               //工具对象ID
            R.id.btn_bas_o0, R.id.btn_bas_o1, R.id.btn_bas_o2, R.id.btn_bas_o3,
            R.id.btn_bas_t0, R.id.btn_bas_t1, R.id.btn_bas_t2, R.id.btn_bas_t3, R.id.btn_bas_t4};

    private boolean b_time = false;//是否已经设置计时器
    private boolean b_twt = false;//是否在等待时限内
    private int[] ia_time = new int[]{31, 41, 51, 61};//计时器（秒）
    private int i_tid = 0;//默认计时ID
    /**
     * Reset in setMap from the chosen i_tid before each wait. With the default i_tid of 0 it
     * starts at 31 + 10 = 41 seconds.
     */
    private int i_tiwt = ia_time[i_tid] + 10;//实际计时，附加10秒
    private int i_wtt = 0;//锁屏秒数
    private Thread thr_wt;//计时线程
    public int[] ia_rdm = new int[32];
    public int[] ia_rst = new int[32];
    public int[] ia_mst = new int[32];
    public int[] ia_mpr = new int[32];
    private int[][] ia_mtol;//当前选手工具

    /**
     * Indexes 0 and 16 hold "a" and "A", and getAtkOdr tests those two indexes directly. The
     * priority lists rely on f sitting at 9, 10, 25 and 26, so this order must not change.
     */
    public String[] sa_mbr = new String[]{//棋子代码
            "a",         "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g",
            "A",         "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};

    private long l_time = 0;//广告运行活动的起始时间
    private int i_tim = 0;//广告运行活动秒数
    private int i_ad = 0;//观察广告次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (MaiSta.b_isbas) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_bas_gam);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_mai_gam);
        }
        //初始化参数
        setIniPmt();

        sa_inf = getIntent().getExtras().getString("Game").split("\u2021");

        //实例化配置
        sp_co = getSharedPreferences("SET_CO", 0);
        ia_mtol = FunSet.getTolIa(sp_co.getString("aFQwZ3I3YUVVMGMTDVZT0l3NmhQQWcYUdKQWNBbTdnOVE",
                "0,10\u20210,0\u20210,0\u20210,0\u20210,0"));

        sa_one = getResources().getStringArray(R.array.ones);
        sa_tol = getResources().getStringArray(R.array.tool);

        //选择计时器秒数
        if (Integer.parseInt(sa_inf[3]) <= 60 && Integer.parseInt(sa_inf[9]) <= 60) {
            // Tier choice: both values at most 20 keep id 0 (31 s); both at most 40 with one above
            // 20 give id 1 (41 s); both at most 60 otherwise give id 2 (51 s); either above 60
            // gives id 3 (61 s). For 35 and 55 the wait is 51 s.
            if (Integer.parseInt(sa_inf[3]) <= 40 && Integer.parseInt(sa_inf[9]) <= 40) {
                if (Integer.parseInt(sa_inf[3]) > 20 || Integer.parseInt(sa_inf[9]) > 20)
                    i_tid = 1;
            } else
                i_tid = 2;
        } else
            i_tid = 3;

        rl_bas_msg = (RelativeLayout) findViewById(R.id.rl_bas_msg);//通知
        rl_bas_map = (RelativeLayout) findViewById(R.id.rl_bas_map);//地图
        rl_bas_chg = (RelativeLayout) findViewById(R.id.rl_bas_chg);//选择选子
        rl_bas_one = (RelativeLayout) findViewById(R.id.rl_bas_one);//单选防误操作
        rl_gam_100 = (RelativeLayout) findViewById(R.id.rl_gam_100);//开局盘面
        ll_up = (LinearLayout) findViewById(R.id.ll_up);//广告布局
        txv_bas_msg = (TextView) findViewById(R.id.txv_bas_msg);//通知消息
        btn_bas_ht = (Button) findViewById(R.id.btn_bas_ht);//计时器
        btn_bas_p1 = (Button) findViewById(R.id.btn_bas_p1);//网选手
        btn_bas_p2 = (Button) findViewById(R.id.btn_bas_p2);//客选手
        scv_gam_msg = (ScrollView) findViewById(R.id.scv_gam_msg);//消息滚动条

        imv_bas_a2 = (ImageView) findViewById(R.id.imv_bas_a2);//消息确定
        imv_bas_a3 = (ImageView) findViewById(R.id.imv_bas_a3);//单选题，取消
        imv_bas_a7 = (ImageView) findViewById(R.id.imv_bas_a7);//重选单选题

        imv_100_pla = (ImageView) findViewById(R.id.imv_100_pla);//游戏的玩法
        imv_100_cns = (ImageView) findViewById(R.id.imv_100_cns);//原变数量
        imv_100_fst = (ImageView) findViewById(R.id.imv_100_fst);//首页
        imv_100_bac = (ImageView) findViewById(R.id.imv_100_bac);//上一步
        imv_100_nex = (ImageView) findViewById(R.id.imv_100_nex);//下一步
        imv_100_end = (ImageView) findViewById(R.id.imv_100_end);//末页
        txv_100_tim = (TextView) findViewById(R.id.txv_100_tim);//时长

        vb = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        sound = new Sound(getApplicationContext());

        i_player = 1;
        // The loop below runs over ia_rdm.length but writes into the 32-slot arrays, so the
        // returned array must not be longer than 32.
        ia_rdm = FunSet.getRdmAry(32, 32);//移动ID
        for (int i = 0; i < ia_rdm.length; i++) {
            ia_rst[i] = 0;
            ia_mst[i] = 0;
        }

        //绘制首张地图
        new Handler().postDelayed(new Runnable() {
            public void run() {
                String s_mv = "";
                for (int i = 0; i < ia_rdm.length; i++)
                    s_mv += "\u2021" + Integer.toString(ia_rdm[i]) + "," + Integer.toString(ia_rst[i]) + "," + Integer.toString(ia_mst[i]);
                // Posted after 888 ms and passed to setMap as its first entry, which is what draws
                // the board.
                setMap(s_mv.substring(1));
            }
        }, 888);

        if (MaiSta.b_isbas) {
            // The landscape board is 8 cells by 4 with a 4:3 cell. With a 1080 px height and scale
            // 3, a cell is (1080 - 720) / 4 = 90 high and 120 wide.
            i_mh = (int) ((MaiSta.i_height - 240 * MaiSta.f_scale) / 4f);//地图格高
            i_mw = i_mh * 4 / 3;//地图格宽
            rl_bas_map.getLayoutParams().width = (int) (i_mw * 8 + 50 * MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height = (int) (i_mh * 4 + 20 * MaiSta.f_scale);
            rl_bas_one.getBackground().setAlpha(168);
        } else {
            // The portrait board is 4 cells by 8 with a 9:8 cell. With a 1920 px height and scale
            // 3: i_mh = 187, i_mw = 210, i_2h = 778, i_oh = 155 and i_th = 124.
            i_mh = (int) ((MaiSta.i_height - 140 * MaiSta.f_scale) / 8f);//地图格高
            i_mw = i_mh * 9 / 8;//地图格宽
            int i_2h = (int) (i_mh * 4 + 10 * MaiSta.f_scale);
            i_oh = i_2h / 5;
            i_th = i_oh * 4 / 5;

            rl_bas_map.getLayoutParams().width = (int) (i_mw * 4 + 20 * MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height = i_2h * 2;

            imv_bas_ob = (ImageView) findViewById(R.id.imv_bas_ob);//竖选子面板，一级
            imv_bas_tb = (ImageView) findViewById(R.id.imv_bas_tb);//竖工板，二级
            // The 20 is raw pixels and is not scaled by f_scale.
            imv_bas_ob.getLayoutParams().height = i_2h - 20;
            imv_bas_tb.getLayoutParams().height = i_2h - 20;

            imv_bas_ob.getBackground().setAlpha(168);
            imv_bas_tb.getBackground().setAlpha(168);
        }
        for (int i = 0; i < imva_map.length; i++) {
            imva_map[i] = (ImageView) findViewById(ia_map[i]);//地图
            imva_map[i].setOnClickListener(bmClick);

            imva_map[i].getLayoutParams().width = i_mw;
            imva_map[i].getLayoutParams().height = i_mh;

        }

        for (int i = 0; i < btna_tol.length; i++) {
            btna_tol[i] = (Button) findViewById(ia_tol[i]);
            btna_tol[i].setOnClickListener(btClick);
            btna_tol[i].setOnLongClickListener(gamLClick);
            btna_tol[i].setOnTouchListener(gamTou);

            // In landscape, selection buttons split the width by 8 and tool buttons by 10, so tool
            // buttons come out narrower.
            if (i < 4) {
                if (MaiSta.b_isbas) {
                    int i_ow = (int) ((MaiSta.i_width - 450 * MaiSta.f_scale) / 8f);
                    btna_tol[i].getLayoutParams().width = i_ow;
                } else
                    btna_tol[i].getLayoutParams().height = i_oh;
            } else {
                if (MaiSta.b_isbas) {
                    int i_tw = (int) ((MaiSta.i_width - 450 * MaiSta.f_scale) / 10f);
                    btna_tol[i].getLayoutParams().width = i_tw;
                } else
                    btna_tol[i].getLayoutParams().height = i_th;
            }
        }

        btn_bas_p1.setText(sa_inf[1]);
        btn_bas_p2.setText(sa_inf[7]);
        //设置透明度
        btn_bas_p1.getBackground().setAlpha(168);
        btn_bas_p2.getBackground().setAlpha(168);
        rl_bas_map.getBackground().setAlpha(100);
        //设置点击监听
        btn_bas_p1.setOnClickListener(basClick);
        btn_bas_p2.setOnClickListener(basClick);
        btn_bas_ht.setOnClickListener(basClick);
        rl_bas_msg.setOnClickListener(basClick);
        rl_bas_chg.setOnClickListener(basClick);
        rl_gam_100.setOnClickListener(basClick);

        imv_bas_a2.setOnClickListener(basClick);//确定
        imv_bas_a3.setOnClickListener(basClick);//取消
        imv_bas_a7.setOnClickListener(basClick);//重选
        scv_gam_msg.setOnClickListener(basClick); //消息

        imv_100_pla.setOnClickListener(basClick);
        imv_100_cns.setOnClickListener(basClick);
        imv_100_fst.setOnClickListener(steClick);
        imv_100_bac.setOnClickListener(steClick);
        imv_100_nex.setOnClickListener(steClick);
        imv_100_end.setOnClickListener(steClick);

        //动态注册一个广播接收器
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    //锁屏期间计秒
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // Counts seconds only while a turn timer or a wait is running. The
                                // loop ends once both flags are cleared.
                                while (b_time || b_twt) {
                                    i_wtt++;
                                    Thread.sleep(1000);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // More than 3 counted seconds with the screen off ends the match as a timeout
                    // (i_winner -1). After that, setMap ignores further moves.
                    if (i_wtt > 3) {
                        //向模态窗设置胜利理由
                        if (al_mp.size() > 2) {
                            // The reason text depends on whether more than two map entries have
                            // been recorded.
                            txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>" +
                                    getResources().getString(R.string.wol) + "：" + getResources().getString(R.string.gl) + "<br/>" +
                                    getResources().getString(R.string.gex) + "：0<br/>" +
                                    getResources().getString(R.string.grs) + "：0"));
                        } else {
                            txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.wrs) + "</h3>" +
                                    getResources().getString(R.string.wol) + "：" + getResources().getString(R.string.gp) + "<br/>" +
                                    getResources().getString(R.string.gex) + "：0<br/>" +
                                    getResources().getString(R.string.grs) + "：0"));
                        }

                        b_time = false;
                        b_twt = false;
                        i_winner = -1;//超时为-1
                        rl_bas_msg.setVisibility(View.VISIBLE);
                        btn_bas_ht.setBackgroundResource(R.drawable.run0);
                        btn_bas_ht.setText("");
                    }
                }
            }
        };

        registerReceiver(mReceiver, intentFilter);

        //广告
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdListener listener = new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Seconds between onAdOpened and this close accumulate in i_tim until they are
                // converted below.
                i_tim += (int) ((System.currentTimeMillis() - l_time) / 1000);//广告运行时间
                // The ad is hidden from the second close on by setting the layout height to 0.
                i_ad++;
                //关闭两次后隐藏广告
                if (i_ad > 1)
                    ll_up.getLayoutParams().height = 0;
                //播放音效
                sound.playSound(R.raw.grs);
                //按观看时长换算积分
                int i_rus = FunSet.getTimRus(i_tim);
                //获取选手积分
                String s_or = MaiSta.sa_user[3];
                //加分
                MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + i_rus);
                //保存用户积分
                sp_co.edit().putString("RXgwcDljbmU1RFkcHRYa1ZGVkdjMUUQzlUWTR5T1pXR0U", FunSet.getUidStr(MaiSta.sa_user)).commit();
                // The old total s_or was read before the add so both the previous and the new
                // score can be shown. sa_user[3] must parse as an integer.
                rl_bas_msg.setVisibility(View.VISIBLE);

                String s = "<big>" + getResources().getString(R.string.get) +
                        "<font color='#FFAA00'><big><b> " + Integer.toString(i_rus) + " </b></big></font>"
                        + getResources().getString(R.string.unr) + "</big><br/><br/>"
                        + "<big>" + getResources().getString(R.string.muh) + s_or + "<br/>" + getResources().getString(R.string.nuh) + MaiSta.sa_user[3] + "</big>";

                txv_bas_msg.setText(Html.fromHtml(s));

                // Cleared after conversion, so each close rewards only its own viewing time.
                i_tim = 0;//清除运行时间
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                l_time = System.currentTimeMillis();//广告开始打开时间
            }
        };

        mAdView.setAdListener(listener);

        mAdView.loadAd(adRequest);

    }

    //移动传播ID，轮换
    private void setMap(String s_ds) {
        // Once the match has ended by timeout (i_winner -1), incoming moves are dropped without
        // being recorded.
        if (i_winner != -1) {
            al_mp.add(s_ds);
            if (al_mp.size() == 1) {
                // The first entry parses and draws the board. Ownership is applied 1688 ms later.
                FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst);
                crtMap();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        setPsb(false);
                    }
                }, 1688);
            } else {
                //切换序/轮
                if (b_pl1) {
                    // Entries after the first alternate. The first half of a round only lets the
                    // AI move and does not parse s_ds. The second half parses the full state,
                    // applies ownership and calls setReRst.
                    b_pl1 = false;
                    //预设AI
                    doAI();
                } else {
                    b_pl1 = true;
                    FunSet.getMapInf(s_ds, ia_rdm, ia_rst, ia_mst);
                    setPsb(false);//设置地图所有权
                    setReRst();
                }
            }
            //检查胜负解决
            dcsOveWin();

            // Clearing b_twt stops a running WTime at its next one-second check.
            if (FunSet.isMyCmd(i_player, b_pl1)) b_twt = false;
            else {
                // No wait is started for the first entry. Each later wait starts a new WTime with
                // the timer reset.
                if (al_mp.size() > 1) {
                    b_twt = true;
                    i_tiwt = ia_time[i_tid] + 10;
                    thr_wt = new WTime();
                    thr_wt.start();
                }
            }
        }
    }

    //无主子AI能走地方
    private ArrayList<Integer> getRst0() {
        // Returns pieces whose state is 0, in index order.
        ArrayList<Integer> al_rst = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; i++) {
            if (ia_rst[i] == 0) {
                al_rst.add(i);
            }
        }
        return al_rst;
    }

    //AI能走的地方
    private ArrayList<Integer> getRst1(boolean b_atk) {
        // Collects pieces in state 1 or 10 that do not belong to side i_amy.
        ArrayList<Integer> al_rst = new ArrayList<>();
        //生成原走地列表
        for (int i = 0; i < ia_rst.length; i++) {
            if ((ia_rst[i] == 1 || ia_rst[i] == 10) && !FunSet.isMyAmy(i, i_amy)) al_rst.add(i);
        }

        //按优先级排序
        int[] i_fa = new int[]{9, 10, 25, 26, 1, 2, 17, 18, 0, 16, 11, 12, 13, 14, 15, 27, 28, 29, 30, 31, 3, 4, 19, 20, 5, 6, 21, 22, 7, 8, 23, 24};
        // The priority list holds every index 0 to 31 exactly once, so al_rse is al_rst reordered
        // as f, b, a/A, g, c, d, e.
        ArrayList<Integer> al_rse = new ArrayList<>();

        for (int i1 : i_fa) {
            for (int i = 0; i < al_rst.size(); i++) {
                if (al_rst.get(i) == i1) al_rse.add(al_rst.get(i));
            }
        }

        //随机排序
        int[] ia = FunSet.getRdmAry(al_rst.size(), al_rst.size());
        ArrayList<Integer> al_rd = new ArrayList<>();
        for (int i : ia) al_rd.add(al_rst.get(i));

        // When not attacking, the random order is returned instead. The values from getRdmAry must
        // stay below al_rst.size().
        if (!b_atk) al_rse = al_rd;

        return al_rse;
    }

    //判定输赢，指定对象修改ID，true修改传入ID内容，即使转移
    private void doWin(int i_ac, int id, boolean b_win) {
        // States are set on pieces, but the mark in ia_mst goes to the position found through
        // ia_rdm, after clrMap() in both branches.
        if (b_win) {
            FunSet.doChgRdm(i_ac, id, ia_rdm);
            ia_rst[id] = 4;
            ia_rst[i_ac] = 1;
            clrMap();
            ia_mst[ia_rdm[i_ac]] = 2;
        } else {
            ia_rst[i_ac] = 4;
            ia_rst[id] = 1;
            clrMap();
            ia_mst[ia_rdm[id]] = 2;
        }
    }

    //取得玩家所有权的位置
    private ArrayList<Integer> getRstPlr() {
        ArrayList<Integer> al_rst = new ArrayList<>();
        for (int i = 0; i < ia_rst.length; i++)
            if (ia_rst[i] == 1 && FunSet.isMyAmy(i, i_amy))
                al_rst.add(i);
        return al_rst;
    }

    //判断已攻击位置是否危险，检查位置
    private boolean isDng(int i_pst, int id) {
        // True when a position from FunSet.get4Gra(i_pst) holds a piece in state 1 for which
        // isCanWin(that piece, id) holds, unless that piece is an f.
        ArrayList<Integer> al_4g = FunSet.get4Gra(i_pst);
        for (int i = 0; i < al_4g.size(); i++) {
            if (ia_rst[ia_mpr[al_4g.get(i)]] == 1//判断此格有人
                    && FunSet.isCanWin(sa_mbr[ia_mpr[al_4g.get(i)]], sa_mbr[id])//判断我能赢过他
                    && !sa_mbr[ia_mpr[al_4g.get(i)]].toLowerCase().equals("f"))//判断此子不是f
                return true;
        }
        return false;
    }

    //防守，判断攻击走子
    private int getAtkOdr(int id) {
        // Returns the piece to move for defence, or -1. An a or A, or a piece with the same letter
        // as id, standing on an attacked position in state 1 is chosen first.
        for (int i = 0; i < la_atk.size(); i++) {
            if ((ia_mpr[la_atk.get(i)] == 0//判断此子为a
                    || ia_mpr[la_atk.get(i)] == 16//判断此子为A
                    || sa_mbr[ia_mpr[la_atk.get(i)]].toLowerCase().equals(sa_mbr[id].toLowerCase()))//判断此子配对
                    && (ia_rst[ia_mpr[la_atk.get(i)]] == 1))//判断此子在线
            {
                return ia_mpr[la_atk.get(i)];
            }
        }

        ArrayList<Integer> al_sav = new ArrayList<>();
        // A g keeps every attacked position. Other pieces skip dangerous positions unless their
        // own position is already dangerous.
        if (sa_mbr[id].toLowerCase().equals("g")) {
            for (int i = 0; i < la_atk.size(); i++)
                al_sav.add(la_atk.get(i));
        } else {
            for (int i = 0; i < la_atk.size(); i++)
                if (!isDng(la_atk.get(i), id) || isDng(ia_rdm[id], id))
                    al_sav.add(la_atk.get(i));
        }

        // 按照优先次序找出所有该位置防守的棋子
        int[] i_fa = new int[]{9, 10, 25, 26, 1, 2, 17, 18, 3, 4, 19, 20, 5, 6, 21, 22, 7, 8, 23, 24, 11, 12, 13, 14, 15, 27, 28, 29, 30, 31};
        // The list leaves out 0 and 16, which the first loop already handled. Its order is f, b,
        // c, d, e, g.
        for (int i1 : i_fa) {
            for (int i = 0; i < al_sav.size(); i++) {
                if (ia_mpr[al_sav.get(i)] == i1 && ia_rst[ia_mpr[al_sav.get(i)]] == 1) {
                    return ia_mpr[al_sav.get(i)];
                }
            }
        }

        // Reached only when no kept position holds a listed piece in state 1, so this random pick
        // does not check state.
        return al_sav.size() > 0 ? ia_mpr[al_sav.get(new Random().nextInt(al_sav.size()))] : -1;
    }

    //等待倒计时线程，每秒发送剩余秒数
    class WTime extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                while (b_twt) {
                    Bundle countBundle = new Bundle();
                    // Sends the current value and then decrements it, so the first message carries
                    // ia_time[i_tid] + 10.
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
}
