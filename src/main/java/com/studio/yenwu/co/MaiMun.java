/*
 * Replays a recorded match of a 32-piece game on a 32-cell board, one saved step at a time, and
 * lets the user click pieces and cells to act on the shown position. onCreate picks a landscape
 * 8x4 or portrait 4x8 layout from the screen size and loads the step snapshots into sa_save, from
 * the built-in map array or from SharedPreferences. Each snapshot fills the position, state and
 * cell arrays. setPsb then works out whose side is shown and redraws everything through setChg.
 * The click handlers change those same arrays and always finish by calling setPsb. Closing a
 * banner ad grants a time-based reward that is saved to SharedPreferences.
 */
package com.studio.yenwu.co;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.studio.yenwu.game.Sound;
import com.studio.yenwu.game.Action;
import com.studio.yenwu.game.FunSet;
import com.studio.yenwu.game.MainActivity;

import java.util.ArrayList;

/**
 * Pieces 0-15 belong to side 1 and 16-31 to side 2 in every parallel array below. Piece arrays are
 * indexed by piece and cell arrays by cell, and ia_rdm and ia_mpr translate between the two.
 */
public class MaiMun extends AppCompatActivity {

    /**
     * Created in onCreate from the application context and used for the reward chime when an ad
     * closes.
     */
    private Sound sound = null;  //音效
    /**
     * rl_bas_map is the board container that the piece views are added to at run time; rl_grs is
     * the reward overlay, hidden by tapping it or by Back.
     */
    private RelativeLayout rl_bas_map, rl_grs;
    private LinearLayout ll_up;
    /**
     * Cell width and height in pixels, computed once in onCreate; also used to size pieces and to
     * place them through FunSet.getBmXY.
     */
    private int i_mw;
    private int i_mh;
    private Button btn_bas_ht, btn_bas_p1, btn_bas_p2;
    private ImageView imv_sdy_sta, imv_sdy_bac, imv_sdy_nex, imv_sdy_end;
    private TextView txv_sdy, txv_stu_sta, txv_grs;
    private ImageView imv_stu_got, imv_stu_inf;
    /**
     * True when isBas found both screen sides larger than 450dp; selects the landscape layout and
     * swaps the x/y order in getPstInf.
     */
    private boolean b_isbas = false;

    /**
     * Index of the piece currently selected for action, or -1 when none; bmClick only moves a
     * piece while this is non-negative.
     */
    private int i_act = -1;
    private int i_amy = 0;//阵营，0为无记录一回合结束才分，1为先手方，2为后手方
    /**
     * Index into sa_save of the snapshot on screen; kept between 0 and sa_save.length - 1 by the
     * step buttons.
     */
    private int i_stp = 0;

    /**
     * Cells the selected piece may move to, as returned by Action.getMov; cleared by setPsb and on
     * cancel.
     */
    private ArrayList<Integer> la_mov = new ArrayList<>();//移动范围
    /**
     * Cells holding pieces the selected piece may attack, as returned by Action.getAtk.
     */
    private ArrayList<Integer> la_atk = new ArrayList<>();//攻击范围
    private ArrayList<Integer> la_tem = new ArrayList<>();//临时中转

    private ImageView imv_bas_m00, imv_bas_m01, imv_bas_m02, imv_bas_m03, imv_bas_m04, imv_bas_m05, imv_bas_m06, imv_bas_m07;
    private ImageView imv_bas_m08, imv_bas_m09, imv_bas_m10, imv_bas_m11, imv_bas_m12, imv_bas_m13, imv_bas_m14, imv_bas_m15;
    private ImageView imv_bas_m16, imv_bas_m17, imv_bas_m18, imv_bas_m19, imv_bas_m20, imv_bas_m21, imv_bas_m22, imv_bas_m23;
    private ImageView imv_bas_m24, imv_bas_m25, imv_bas_m26, imv_bas_m27, imv_bas_m28, imv_bas_m29, imv_bas_m30, imv_bas_m31;
    /**
     * The array is built while every listed field is still null, so it holds 32 nulls until
     * onCreate fills each slot from findViewById with the matching id in ia_map.
     */
    private ImageView[] imva_map = {imv_bas_m00, imv_bas_m01, imv_bas_m02, imv_bas_m03, imv_bas_m04, imv_bas_m05, imv_bas_m06, imv_bas_m07, imv_bas_m08,
            imv_bas_m09, imv_bas_m10, imv_bas_m11, imv_bas_m12, imv_bas_m13, imv_bas_m14, imv_bas_m15, imv_bas_m16, imv_bas_m17, imv_bas_m18, imv_bas_m19,
            imv_bas_m20, imv_bas_m21, imv_bas_m22, imv_bas_m23, imv_bas_m24, imv_bas_m25, imv_bas_m26, imv_bas_m27, imv_bas_m28, imv_bas_m29,
            imv_bas_m30, imv_bas_m31};
    /**
     * Layout ids of the 32 board cells; entry i is bound into imva_map[i], so cell index and id
     * order must agree.
     */
    private int[] ia_map = {R.id.imv_bas_m00, R.id.imv_bas_m01, R.id.imv_bas_m02, R.id.imv_bas_m03, R.id.imv_bas_m04, R.id.imv_bas_m05, R.id.imv_bas_m06,
            R.id.imv_bas_m07, R.id.imv_bas_m08, R.id.imv_bas_m09, R.id.imv_bas_m10, R.id.imv_bas_m11, R.id.imv_bas_m12, R.id.imv_bas_m13, R.id.imv_bas_m14,
            R.id.imv_bas_m15, R.id.imv_bas_m16, R.id.imv_bas_m17, R.id.imv_bas_m18, R.id.imv_bas_m19, R.id.imv_bas_m20, R.id.imv_bas_m21, R.id.imv_bas_m22,
            R.id.imv_bas_m23, R.id.imv_bas_m24, R.id.imv_bas_m25, R.id.imv_bas_m26, R.id.imv_bas_m27, R.id.imv_bas_m28, R.id.imv_bas_m29, R.id.imv_bas_m30,
            R.id.imv_bas_m31};

    //内置数据数组
    private int[] ia_rdm = new int[32];//棋子位置
    /**
     * Per-piece state code: 0 not yet acted, 1 acted, 4 dead, 70-99 formation faces, and the other
     * codes listed in setChg.
     */
    private int[] ia_rst = new int[32];//棋子状态
    /**
     * Per-cell highlight code: values below 10 are wiped by clrMap, while 10 and above (for
     * example 11, 12, 13 set by the guard helpers) survive it.
     */
    private int[] ia_mst = new int[32];//地图状态
    /**
     * After setPsb this maps a cell index to the piece standing on it; with 32 pieces on 32 cells
     * every cell gets an entry.
     */
    private int[] ia_mpr = new int[32];//Map位置对应，生成地图时为放置顺序，其他为按位置寻找棋子的索引

    /**
     * Lowercase letters are side 1 and uppercase side 2; the letters are compared with
     * FunSet.getSaWin results in combat and mapped to display names in getUntNam.
     */
    private String[] sa_mbr = {"a", "b", "b", "c", "c", "d", "d", "e", "e", "f", "f", "g", "g", "g", "g", "g",
            "A", "B", "B", "C", "C", "D", "D", "E", "E", "F", "F", "G", "G", "G", "G", "G"};//棋子名字，注意大小写

    /**
     * Face drawable for each piece index; doRst001 and doOneA3e restore a piece's face from here,
     * and chgFac borrows entries 1, 3, 12, 17, 20 and 30 as formation faces.
     */
    private int[] ia_mbr = {R.drawable.a1, R.drawable.a2, R.drawable.a2, R.drawable.a3, R.drawable.a3, R.drawable.a4, R.drawable.a4, R.drawable.a5,
            R.drawable.a5, R.drawable.a6, R.drawable.a6, R.drawable.a7, R.drawable.a7, R.drawable.a7, R.drawable.a7, R.drawable.a7,
            R.drawable.b1, R.drawable.b2, R.drawable.b2, R.drawable.b3, R.drawable.b3, R.drawable.b4, R.drawable.b4, R.drawable.b5,
            R.drawable.b5, R.drawable.b6, R.drawable.b6, R.drawable.b7, R.drawable.b7, R.drawable.b7, R.drawable.b7, R.drawable.b7};


    private ImageView pieceA01, pieceA02, pieceA03, pieceA04;
    private ImageView pieceA05, pieceA06, pieceA07, pieceA08;
    private ImageView pieceA09, pieceA10, pieceA11, pieceA12;
    private ImageView pieceA13, pieceA14, pieceA15, pieceA16;
    private ImageView pieceB01, pieceB02, pieceB03, pieceB04;
    private ImageView pieceB05, pieceB06, pieceB07, pieceB08;
    private ImageView pieceB09, pieceB10, pieceB11, pieceB12;
    private ImageView pieceB13, pieceB14, pieceB15, pieceB16;
    /**
     * Holds nulls until onCreate creates a fresh ImageView for each slot and adds it to
     * rl_bas_map.
     */
    private ImageView[] imva_mbr = {pieceA01, pieceA02, pieceA03, pieceA04, pieceA05, pieceA06, pieceA07, pieceA08, pieceA09, pieceA10,
            pieceA11, pieceA12, pieceA13, pieceA14, pieceA15, pieceA16, pieceB01, pieceB02, pieceB03, pieceB04,
            pieceB05, pieceB06, pieceB07, pieceB08, pieceB09, pieceB10, pieceB11, pieceB12, pieceB13, pieceB14, pieceB15, pieceB16};
    private ImageView imv_stu_a0, imv_stu_a1, imv_stu_a2, imv_stu_a3, imv_stu_a4, imv_stu_a5, imv_stu_a6, imv_stu_a7;
    private ImageView imv_stu_a8, imv_stu_a9, imv_stu_a10, imv_stu_a11, imv_stu_a12, imv_stu_a13, imv_stu_a14, imv_stu_a15;
    private ImageView imv_stu_b0, imv_stu_b1, imv_stu_b2, imv_stu_b3, imv_stu_b4, imv_stu_b5, imv_stu_b6, imv_stu_b7;
    private ImageView imv_stu_b8, imv_stu_b9, imv_stu_b10, imv_stu_b11, imv_stu_b12, imv_stu_b13, imv_stu_b14, imv_stu_b15;
    /**
     * Death markers: hidden for every piece except those whose state is 4, which setChg shows
     * instead of the piece.
     */
    private ImageView[] imva_mde = {imv_stu_a0, imv_stu_a1, imv_stu_a2, imv_stu_a3, imv_stu_a4, imv_stu_a5, imv_stu_a6, imv_stu_a7,
            imv_stu_a8, imv_stu_a9, imv_stu_a10, imv_stu_a11, imv_stu_a12, imv_stu_a13, imv_stu_a14, imv_stu_a15,
            imv_stu_b0, imv_stu_b1, imv_stu_b2, imv_stu_b3, imv_stu_b4, imv_stu_b5, imv_stu_b6, imv_stu_b7,
            imv_stu_b8, imv_stu_b9, imv_stu_b10, imv_stu_b11, imv_stu_b12, imv_stu_b13, imv_stu_b14, imv_stu_b15};
    /**
     * Layout ids bound into imva_mde in the same loop as the board cells, so the board loop relies
     * on this array also having 32 entries.
     */
    private int[] ia_mde = {R.id.imv_stu_a0, R.id.imv_stu_a1, R.id.imv_stu_a2, R.id.imv_stu_a3, R.id.imv_stu_a4, R.id.imv_stu_a5,
            R.id.imv_stu_a6, R.id.imv_stu_a7, R.id.imv_stu_a8, R.id.imv_stu_a9, R.id.imv_stu_a10, R.id.imv_stu_a11,
            R.id.imv_stu_a12, R.id.imv_stu_a13, R.id.imv_stu_a14, R.id.imv_stu_a15,
            R.id.imv_stu_b0, R.id.imv_stu_b1, R.id.imv_stu_b2, R.id.imv_stu_b3, R.id.imv_stu_b4, R.id.imv_stu_b5,
            R.id.imv_stu_b6, R.id.imv_stu_b7, R.id.imv_stu_b8, R.id.imv_stu_b9, R.id.imv_stu_b10, R.id.imv_stu_b11,
            R.id.imv_stu_b12, R.id.imv_stu_b13, R.id.imv_stu_b14, R.id.imv_stu_b15};
    /**
     * Parity that decides which side owns a step: setPsb gives side 1 the steps where i_stp % 2
     * equals this value. It is raised to 1 only by sdyClick and never lowered.
     */
    private int i_set = 0;//自动手顺
    /**
     * All these per-piece helper arrays are set to -1 in onCreate; ia_m11 is refilled in setPsb
     * from ia_bm11 or ia_rm11 depending on the side shown.
     */
    int[] ia_chg = new int[32];
    int[] ia_omg = new int[32];
    int[] ia_hid = new int[32];
    int[] ia_BOne = new int[32];
    int[] ia_m11 = new int[32];
    int[] ia_bm11 = new int[32];
    int[] ia_rm11 = new int[32];

    /**
     * Defaults only; isBas overwrites them with the real display pixels before they are used.
     */
    private int i_width = 320, i_height = 480;
    private float f_scale = 1;

    /**
     * onAdOpened records the open time so that onAdClosed can add the whole seconds the ad was
     * open to i_tim.
     */
    private long l_time = 0;//广告打开时记录时间
    private int i_tim = 0;//实际用时
    /**
     * Counts closed ads; after the third close the top strip is collapsed.
     */
    private int i_ad = 0;//展现广告次数

    /**
     * One entry per recorded step, produced by splitting the stored match string on "@".
     */
    String[] sa_save;
    private SharedPreferences sp_co;//保存数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation and layout must be chosen before any findViewById call, and isBas also
        // sets f_scale and i_height, which the cell sizing below depends on.
        b_isbas = isBas();
        if (b_isbas) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_bas_mun);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_mai_mun);
        }

        String s = this.getIntent().getExtras().getString("Maps");//获取传递过来的地图
        sp_co = getSharedPreferences("SET_CO", MODE_PRIVATE);//加载数据
        int i = 0;//for通用
        // A key of at most two characters selects a built-in map: the first entry of R.array.map
        // that contains the key wins, and its first three characters are dropped before splitting.
        // Longer keys are read from the SET_CO preferences instead.
        if (s.trim().length() <= 2) {
            String[] sa = this.getResources().getStringArray(R.array.map);
            for (i = 0; i < sa.length; i++) {
                if (sa[i].indexOf(s) > -1) {
                    sa_save = sa[i].substring(3).split("@");
                    break;
                }
            }
        } else {
            sa_save = sp_co.getString(s, "").split("@");
        }
        rl_bas_map = (RelativeLayout) findViewById(R.id.rl_bas_map);
        rl_grs = (RelativeLayout) findViewById(R.id.rl_grs);
        ll_up = (LinearLayout) findViewById(R.id.ll_up);
        btn_bas_ht = (Button) findViewById(R.id.btn_bas_ht);
        btn_bas_p1 = (Button) findViewById(R.id.btn_bas_p1);
        btn_bas_p2 = (Button) findViewById(R.id.btn_bas_p2);
        imv_sdy_sta = (ImageView) findViewById(R.id.imv_sdy_sta);
        imv_sdy_bac = (ImageView) findViewById(R.id.imv_sdy_bac);
        imv_sdy_nex = (ImageView) findViewById(R.id.imv_sdy_nex);
        imv_sdy_end = (ImageView) findViewById(R.id.imv_sdy_end);
        txv_sdy = (TextView) findViewById(R.id.txv_sdy);
        txv_stu_sta = (TextView) findViewById(R.id.txv_stu_sta);
        txv_grs = (TextView) findViewById(R.id.txv_grs);
        imv_stu_got = (ImageView) findViewById(R.id.imv_stu_got);
        imv_stu_inf = (ImageView) findViewById(R.id.imv_stu_inf);
        sound = new Sound(getApplicationContext());
        imv_stu_got.getBackground().setAlpha(200);
        imv_stu_inf.getBackground().setAlpha(200);
        // Starting position arrays; the snapshot for step 0 that is loaded further down is handed
        // the same arrays.
        ia_rdm = FunSet.getRdmAry(32, 32);
        ia_mpr = FunSet.getMpr(ia_rdm);
        String s_mv = "";
        for (int i1 = 0; i1 < ia_rdm.length; i1++) {
            s_mv = s_mv + "‡" + Integer.toString(ia_rdm[i1]) + "," + Integer.toString(ia_rst[i1]) + "," + Integer.toString(ia_mst[i1]);
        }

        // Landscape fits 4 rows after reserving 240dp of height, with 4:3 cells. For example, a
        // height of 1080 at density 2 gives (1080 - 480) / 4 = 150 and i_mw = 200, so the board is
        // 1700 x 640.
        if (b_isbas) {
            i_mh = (int) ((i_height - 240 * f_scale) / 4);
            i_mw = i_mh * 4 / 3;
            rl_bas_map.getLayoutParams().width = (int) (i_mw * 8 + 50 * f_scale);
            rl_bas_map.getLayoutParams().height = (int) (i_mh * 4 + 20 * f_scale);
        } else {
            // Portrait fits 8 rows after reserving 170dp, with 9:8 cells. For example, a height of
            // 1920 at density 3 gives 1410 / 8 = 176 and i_mw = 198, so the board is 852 wide and
            // each half is 176*4 + 30 = 734 high.
            i_mh = (int) ((i_height - 170 * f_scale) / 8);
            i_mw = i_mh * 9 / 8;
            int i_2h = (int) (i_mh * 4 + 10 * f_scale);
            rl_bas_map.getLayoutParams().width = (int) (i_mw * 4 + 20 * f_scale);
            rl_bas_map.getLayoutParams().height = i_2h * 2;
        }

        // Binds cells and death markers by index, so imva_map[i] is cell i and imva_mde[i] belongs
        // to piece i; every cell receives bmClick.
        for (i = 0; i < imva_map.length; i++) {
            imva_map[i] = (ImageView) findViewById(ia_map[i]);
            imva_map[i].setOnClickListener(bmClick);
            imva_map[i].getLayoutParams().width = i_mw;
            imva_map[i].getLayoutParams().height = i_mh;
            imva_mde[i] = (ImageView) findViewById(ia_mde[i]);
        }
        btn_bas_p1.getBackground().setAlpha(168);
        btn_bas_p2.getBackground().setAlpha(168);
        rl_bas_map.getBackground().setAlpha(100);
        imv_sdy_sta.setOnClickListener(sdyClick);
        imv_sdy_bac.setOnClickListener(sdyClick);
        imv_sdy_nex.setOnClickListener(sdyClick);
        imv_sdy_end.setOnClickListener(sdyClick);
        rl_grs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_grs.setVisibility(View.GONE);
            }
        });

        // Pieces are 80% of the cell height and square; they are placed later by setChg, not by
        // layout rules.
        for (i = 0; i < imva_mbr.length; i++) {
            imva_mbr[i] = new ImageView(this);
            imva_mbr[i].setBackgroundResource(ia_mbr[i]);
            rl_bas_map.addView(imva_mbr[i]);
            imva_mbr[i].getLayoutParams().width = (int) (i_mh * 0.8);
            imva_mbr[i].getLayoutParams().height = (int) (i_mh * 0.8);
            imva_mbr[i].setOnClickListener(brClick);

            ia_omg[i] = -1;
            ia_rm11[i] = -1;
            ia_bm11[i] = -1;
            ia_m11[i] = -1;
            ia_hid[i] = -1;
            ia_BOne[i] = -1;
            ia_chg[i] = -1;
        }

        // Side 0 means no side is known yet; this lets sdyClick determine i_set the first time
        // step 1 is reached.
        i_amy = 0;
        btn_bas_p1.setBackgroundResource(R.drawable.bar1);
        btn_bas_p2.setBackgroundResource(R.drawable.bar2);
        btn_bas_p1.setText(getResources().getString(R.string.sm0));
        btn_bas_p2.setText(getResources().getString(R.string.sm1));
        // Step 0 is decoded and drawn immediately; setPsb leaves i_amy at 0 for step 0.
        FunSet.getMapInf(sa_save[i_stp], ia_rdm, ia_rst, ia_mst);
        setPsb();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Adds the whole seconds between open and close, so several short views add up
                // until a reward is paid and i_tim is reset.
                i_tim = i_tim + (int) ((System.currentTimeMillis() - l_time) / 1000);
                i_ad++;
                // On the third close i_ad becomes 3 and the top layout's height is set to 0.
                if (i_ad > 2) {//展现广告次数大于2时收起上方布局
                    ll_up.getLayoutParams().height = 0;
                }

                sound.playSound(R.raw.grs);

                // The reward is derived from accumulated seconds by FunSet.getTimRus and added to
                // the fourth user field, which holds a number parsed as int.
                int i_rus = FunSet.getTimRus(i_tim);
                String s_or = MaiSta.sa_user[3];
                MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + i_rus);//累加奖励
                // commit writes synchronously, so the new total is stored before the overlay shows
                // it.
                sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(MaiSta.sa_user)).commit();//保存数据

                rl_grs.setVisibility(View.VISIBLE);
                // Shows the reward in an accent colour, followed by the total before and after
                // this reward.
                String s = "<big>" + getResources().getString(R.string.get) + "<font color='#FFAA00'><big><b> "
                        + Integer.toString(i_rus) + " </b></big></font>" + getResources().getString(R.string.unr)
                        + "</big><br/><br/><big>" + getResources().getString(R.string.muh) + s_or + "<br/>"
                        + getResources().getString(R.string.nuh) + MaiSta.sa_user[3] + "</big>";
                txv_grs.setText(Html.fromHtml(s));
                i_tim = 0;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                l_time = System.currentTimeMillis();
            }
        };
        mAdView.setAdListener(adListener);
        mAdView.loadAd(adRequest);
    }

    /**
     * 检查屏幕宽高是否都足够大，决定横屏还是竖屏
     **/
    private boolean isBas() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        f_scale = getResources().getDisplayMetrics().density;
        i_width = dm.widthPixels;
        i_height = dm.heightPixels;
        // Both sides must exceed 450dp. For example, 1080x1920 at density 3 needs more than 1350
        // px each way; the width fails, so the portrait layout is used.
        return (dm.widthPixels > 450 * f_scale && dm.heightPixels > 450 * f_scale);
    }

    /**
     * Clears every cell below state 10 first, so at most one low-state highlight from this call
     * remains. Codes 1, 2 and 3 paint grey, red and blue; any other code is stored without a
     * colour.
     */
    private void setEndMst(int id, int i_mst) {
        clrMap();
        ia_mst[id] = i_mst;
        switch (i_mst) {
            case 1:
                imva_map[id].setBackgroundColor(Color.parseColor("#88888888"));
                break;
            case 2:
                imva_map[id].setBackgroundColor(Color.parseColor("#88FF8888"));
                break;
            case 3:
                imva_map[id].setBackgroundColor(Color.parseColor("#888888FF"));
                break;
        }
    }

    /**
     * Start, back, next and end step buttons. Back and next stop at the first and last snapshot,
     * and every press reloads the chosen snapshot and redraws.
     */
    private View.OnClickListener sdyClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imv_sdy_sta:
                    i_stp = 0;
                    break;
                case R.id.imv_sdy_bac:
                    if (i_stp > 0) {
                        i_stp--;
                    }
                    break;
                case R.id.imv_sdy_nex:
                    // Next stops at the last snapshot, so a one-step record never advances.
                    if (i_stp < sa_save.length - 1) {
                        i_stp++;
                    }
                    break;
                case R.id.imv_sdy_end:
                    i_stp = sa_save.length - 1;
                    break;
            }
            // Shown 1-based: i_stp 0 is displayed as step 1.
            txv_sdy.setText(Integer.toString(i_stp + 1));
            FunSet.getMapInf(sa_save[i_stp], ia_rdm, ia_rst, ia_mst);
            // Only while the side is still unknown: if any side-1 piece has a nonzero state at
            // step 1, side 1 is taken to own the odd steps.
            if (i_stp == 1 && i_amy == 0) {
                for (int i = 0; i < ia_rst.length; i++) {
                    if (ia_rst[i] != 0 && i < 16) {
                        i_set = 1;
                    }
                }
            }
            setPsb();
        }
    };

    /**
     * Step 0 shows the neutral button and keeps i_amy. Other steps pick the side from parity,
     * rebuild the cell-to-piece index, reset the selection and call setChg.
     */
    private void setPsb() {//自动手顺
        if (i_stp == 0) {
            btn_bas_ht.setBackgroundResource(R.drawable.run0);
            Animation am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_out);
            btn_bas_ht.setAnimation(am);
            am.startNow();
        } else {
            // For example, with i_set 1 step 3 gives 3 % 2 = 1, so side 1 is active; with i_set 0
            // the same step belongs to side 2.
            if (i_stp % 2 == i_set) {
                i_amy = 1;
                btn_bas_ht.setBackgroundResource(R.drawable.run1);
            } else {
                i_amy = 2;
                btn_bas_ht.setBackgroundResource(R.drawable.run2);
            }
            Animation am = AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_in);
            btn_bas_ht.setAnimation(am);
            am.startNow();
        }
        for (int i = 0; i < imva_mbr.length; i++) {
            imva_mbr[i].setEnabled(true);
            // Rebuilds the reverse index from the current positions; if two pieces shared a cell,
            // the higher piece index would win.
            ia_mpr[ia_rdm[i]] = i;
            if (i_amy == 1) {
                ia_m11[i] = ia_bm11[i];
            } else {
                ia_m11[i] = ia_rm11[i];
            }
        }

        // Any pending selection is dropped, so every path that ends in setPsb leaves nothing
        // selected.
        la_atk.clear();
        la_mov.clear();
        la_tem.clear();
        i_act = -1;

        setChg();
    }

    /**
     * 地图格点击事件
     **/
    private View.OnClickListener bmClick = new View.OnClickListener() {
        // Acts only while a piece is selected. The cell's occupant and the selected piece are
        // passed to FunSet.doChgRdm, the piece view is slid to the cell, and the cell is marked
        // grey.
        public void onClick(View v) {
            for (int i = 0; i < imva_map.length; i++) {
                if (imva_map[i] == v && i_act > -1) {
                    // ia_mpr[i] is the piece on the clicked cell, so the cell must still be
                    // indexed from the last setPsb.
                    FunSet.doChgRdm(i_act, ia_mpr[i], ia_rdm);
                    setAmAct(i_act, i);
                    setEndMst(i, 1);
                    setPsb();
                    i_act = -1;
                }
            }
        }
    };

    /**
     * 棋子点击事件
     **/
    private View.OnClickListener brClick = new View.OnClickListener() {
        // Handles three cases: nothing is selected, the selected piece is clicked again (cancel),
        // or another enabled piece is clicked (act on it).
        public void onClick(View v) {
            for (int i = 0; i < imva_mbr.length; i++) {
                if (imva_mbr[i] == v) {
                    clrMap();
                    // A piece still in state 0 is marked acted when tapped, whichever side it
                    // belongs to; only pieces in other states can be selected.
                    if (i_act < 0) {//单击起始时
                        if (ia_rst[i] == 0) {//停机
                            imva_mbr[i].setImageResource(R.drawable.opb);
                            ia_rst[i] = 1;
                            setEndMst(ia_rdm[i], 1);
                            setPsb();
                        } else if ((i_amy == 1 && i < 16) || (i_amy == 2 && i > 15)) {//行动
                            // Selecting disables every piece and cell, then re-enables only the
                            // selected piece (so it can be tapped again to cancel), its move cells
                            // and the pieces on its attack cells.
                            i_act = i;
                            for (int o = 0; o < 32; o++) {
                                imva_mbr[o].setEnabled(false);
                                imva_map[o].setEnabled(false);
                            }
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#8888FF88"));
                            imva_mbr[i].setEnabled(true);
                            // Action receives the selected piece and the shared state arrays; the
                            // move and attack lists it returns replace la_mov and la_atk.
                            Action ac = new Action(i_act, 1, sa_mbr, ia_rst, ia_rdm, ia_mst, ia_mpr);
                            la_mov = ac.getMov();
                            for (int j = 0; j < la_mov.size(); j++) {
                                imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                                imva_map[la_mov.get(j)].setEnabled(true);
                            }
                            la_atk = ac.getAtk();
                            for (int k = 0; k < la_atk.size(); k++) {
                                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                                // The attack cell is translated to its piece through ia_mpr,
                                // because clicks on a target land on the piece view, not on the
                                // cell.
                                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
                            }
                        }

                    } else if (i_act == i) {//棋子取消、待命
                        // Cancel restores every click target and clears all cell colours, but
                        // leaves ia_mst unchanged until the next redraw.
                        for (int o = 0; o < 32; o++) {
                            imva_mbr[o].setEnabled(true);
                            imva_map[o].setEnabled(true);
                            imva_map[o].setBackgroundColor(Color.parseColor("#00000000"));
                        }
                        la_atk.clear();
                        la_mov.clear();
                        la_tem.clear();
                        i_act = -1;
                    } else {//行动和攻击
                        // A target still in state 0 is turned over. An own piece just becomes
                        // acted; an enemy is compared by name against the attacker's getSaWin
                        // list.
                        if (ia_rst[i] == 0) {
                            if (FunSet.isMyAmy(i, i_amy)) {
                                imva_mbr[i].setImageResource(R.drawable.opb);
                                ia_rst[i] = 1;
                                setEndMst(ia_rdm[i], 1);
                            } else {
                                // The attacker wins only if the target's letter matches an entry
                                // exactly, so letter case matters.
                                String[] sa_win = FunSet.getSaWin(sa_mbr[i_act]);
                                boolean b_win = false;
                                for (int t = 0; t < sa_win.length; t++) {
                                    if (sa_mbr[i].equals(sa_win[t])) {
                                        b_win = true;
                                    }
                                }
                                if (b_win) {//赢了,血刃
                                    setActFin(i, true);
                                } else {//输了，停机
                                    // A losing attack reveals the target as acted before setActFin
                                    // removes the attacker.
                                    ia_rst[i] = 1;
                                    imva_mbr[i].setImageResource(R.drawable.opb);
                                    setActFin(i, false);
                                }
                            }
                        } else {
                            // A target that is already revealed always loses to the attacker, with
                            // no name check.
                            setActFin(i, true);
                        }
                        // setActFin already calls setPsb; this second call redraws again and also
                        // covers the own-piece branch, which does not call setActFin.
                        setPsb();
                    }
                }
            }
        }
    };

    /**
     * Computes the target pixel position now and applies it 168 ms later on the main thread, after
     * the immediate setPsb layout has run.
     */
    private void setAmAct(int id, int i_lct) {
        final int[] ia_lct = FunSet.getBmXY(i_lct, i_mw, i_mh);
        // The Handler is created on the UI thread, so the delayed layout change runs on the same
        // looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FunSet.setLayout(imva_mbr[id], ia_lct);
            }
        }, 168);//168毫秒延迟
    }

    /**
     * On a win the target dies and the attacker moves onto its cell, which turns red. On a loss
     * the attacker dies and the defender's cell turns red. Both end with a redraw.
     */
    private void setActFin(int id, boolean b_win) {
        if (b_win) {
            // The new position is read from ia_rdm[i_act] after doChgRdm, so the move animation
            // uses the updated cell.
            FunSet.doChgRdm(i_act, id, ia_rdm);
            setAmAct(i_act, ia_rdm[i_act]);
            ia_rst[id] = 4;
            imva_mbr[id].setVisibility(View.GONE);
            setEndMst(ia_rdm[i_act], 2);
        } else {//输了
            // State 4 is what setChg later shows as a death marker.
            ia_rst[i_act] = 4;
            imva_mbr[i_act].setVisibility(View.GONE);
            setEndMst(ia_rdm[id], 2);
        }
        setPsb();
    }

    /**
     * Only transient highlights below 10 are reset; guard and attack codes of 10 and above keep
     * both their value and their colour.
     */
    private void clrMap() {
        for (int i = 0; i < ia_mst.length; i++) {
            if (ia_mst[i] < 10) {
                ia_mst[i] = 0;
                imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * Rebuilds the board from the state arrays in three passes: cell colours and piece positions,
     * then per-piece faces and status lines, then guard helpers for the active side. The finished
     * HTML goes to the status text.
     */
    private void setChg() {
        // The round number is (i_stp + 1) / 2 with integer division, so steps 1 and 2 are round 1
        // and step 3 is round 2.
        String s_inf = "<big>" + getResources().getString(R.string.tis) + Integer.toString((i_stp + 1) / 2) + getResources().getString(R.string.ove) + "</big><br/>";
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
                case 11:
                    if (i_amy == 1) {
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    } else {
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    break;
                case 12:
                    imva_map[i].setBackgroundColor(Color.parseColor("#888888FF"));
                    break;
                case 13:
                    if (i_amy == 2) {
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    } else {
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    }
                    break;
            }
        }

        // Every piece is snapped to its cell, dead ones included; visibility is decided
        // afterwards.
        for (int i = 0; i < ia_rdm.length; i++) {
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
        }

        // States 70-99 form five bands of six; the bands 76-87 and 94-99 add the o02 prefix and
        // the standby look from doRst002.
        for (int i = 0; i < ia_rst.length; i++) {
            if (ia_rst[i] > 69 && ia_rst[i] < 100) {
                chgFac(i, ia_rst[i]);
                // For example, 80 falls in the second band, so it gets the prefix and doRst002; 90
                // falls in the fourth band and only gets a plain line.
                if (ia_rst[i] < 76) {
                    s_inf = s_inf + getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                } else if (ia_rst[i] < 88) {
                    s_inf = s_inf + getResources().getString(R.string.o02) + getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                    doRst002(i);
                } else if (ia_rst[i] < 94) {
                    s_inf = s_inf + getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                } else {
                    s_inf = s_inf + getResources().getString(R.string.o02) + getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                    doRst002(i);
                }
            } else {
                // The death marker is hidden first, so only case 4 below shows it.
                imva_mde[i].setVisibility(View.GONE);
                switch (ia_rst[i]) {
                    case 0://0【未动行动】
                        imva_mbr[i].setImageResource(R.drawable.c0);
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setAlpha(255);
                        break;
                    case 1://1【已动】
                        doRst001(i);
                        break;
                    case 2://2【待命】
                        doRst002(i);
                        s_inf = s_inf + getResources().getString(R.string.o02) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 4://4【死亡】
                        imva_mbr[i].setVisibility(View.GONE);
                        imva_mde[i].setVisibility(View.VISIBLE);
                        s_die = s_die + "、" + getUntNam(sa_mbr[i]);
                        break;
                    case 10:
                        s_inf = s_inf + getResources().getString(R.string.o10) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                        break;
                    case 11://11【已动闭锁】
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setImageResource(R.drawable.opb);
                        s_inf = s_inf + getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 12://12【行动准备就绪】
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setImageResource(R.drawable.opb);
                        s_inf = s_inf + getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 13://13【已动对空准备就绪】
                        s_inf = s_inf + getResources().getString(R.string.o13) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                        break;
                    // There is no break here, so state 14 also adds the state-17 line.
                    case 14://14【撤退】，接着追加17的信息
                        s_inf = s_inf + getResources().getString(R.string.o14) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                    case 17://17【撤退闭锁】
                        s_inf = s_inf + getResources().getString(R.string.o17) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // doOneG2 sets the state to 11, so for the active side the pass below calls
                    // doOneG2 again on the same piece.
                    case 18://18【自爆】
                        doOneG2(i);
                        s_inf = s_inf + getResources().getString(R.string.o18) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 19://19【避战】
                        s_inf = s_inf + getResources().getString(R.string.o19) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst001(i);
                        break;
                    case 20://20【移动中】
                        s_inf = s_inf + getResources().getString(R.string.o20) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 21://21【已接近】
                        s_inf = s_inf + getResources().getString(R.string.o21) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 22://22【已接敌】
                        imva_mbr[i].setVisibility(View.GONE);
                        s_inf = s_inf + getResources().getString(R.string.o22) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 23://23【发现】
                        s_inf = s_inf + getResources().getString(R.string.o23) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 27://27【判断移动移动】
                        s_inf = s_inf + getResources().getString(R.string.o27) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 28://28【防御支援移动】
                        s_inf = s_inf + getResources().getString(R.string.o28) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 29://29【补充状态】
                        imva_mbr[i].setAlpha(168);
                        break;
                    case 30://30【计算移动】
                        s_inf = s_inf + getResources().getString(R.string.o30) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 31://31【计算移动就绪】
                        s_inf = s_inf + getResources().getString(R.string.o31) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 32://32【计算后闭锁】
                        s_inf = s_inf + getResources().getString(R.string.o32) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 33://33【计算后停机】
                        s_inf = s_inf + getResources().getString(R.string.o33) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 40://40【补充对空状态】
                        s_inf = s_inf + getResources().getString(R.string.o40) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 41://41【出击准备完毕】
                        s_inf = s_inf + getResources().getString(R.string.o41) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 42://42【出击后】
                        s_inf = s_inf + getResources().getString(R.string.o42) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 46://46【计算补充】
                        s_inf = s_inf + getResources().getString(R.string.o46) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 47://47【计算补充就绪】
                        s_inf = s_inf + getResources().getString(R.string.o47) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 48://48【计算补充后闭锁】
                        s_inf = s_inf + getResources().getString(R.string.o48) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 49://49【计算补充后停机】
                        s_inf = s_inf + getResources().getString(R.string.o49) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 50://50【归港】
                        doRst050(i);
                        s_inf = s_inf + getResources().getString(R.string.o50) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 51://51【归港后就绪】
                        s_inf = s_inf + getResources().getString(R.string.o51) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 52://52【归港后停机】
                        s_inf = s_inf + getResources().getString(R.string.o52) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 53://53【攻击就绪】
                        if (!FunSet.isMyAmy(i, i_amy)) {
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        }
                        s_inf = s_inf + getResources().getString(R.string.o53) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 54://54【已出击】
                        if (!FunSet.isMyAmy(i, i_amy)) {
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        }
                        s_inf = s_inf + getResources().getString(R.string.o54) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 55://55【四周警戒】
                        doOneCGd(false, i);
                        s_inf = s_inf + getResources().getString(R.string.o55) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 56://56【八方警戒】
                        doOneCGd(true, i);
                        s_inf = s_inf + getResources().getString(R.string.o56) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 57://57【加入集团】
                        s_inf = s_inf + getResources().getString(R.string.o57) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 60://60【已参加集团】
                        doRst002(i);
                        s_inf = s_inf + getResources().getString(R.string.o60) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 61://61【脱离集团】
                        s_inf = s_inf + getResources().getString(R.string.o61) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 62://62【接受拦截】
                        s_inf = s_inf + getResources().getString(R.string.o62) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 63://63【拦截后停机】
                        doRst002(i);
                        s_inf = s_inf + getResources().getString(R.string.o63) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 64://64【支援后停机】
                        doRst002(i);
                        s_inf = s_inf + getResources().getString(R.string.o64) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 65://65【攻击包围防御命令】
                        imva_mbr[i].setAlpha(168);
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setImageResource(R.drawable.c5);
                        s_inf = s_inf + getResources().getString(R.string.o65) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;

                    case 68://68【死守】第一层
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        s_inf = s_inf + getResources().getString(R.string.o68) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 69://69【死守解除】第一层
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        s_inf = s_inf + getResources().getString(R.string.o69) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 100://100【无归宿】
                        s_inf = s_inf + getResources().getString(R.string.o100) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                }
            }
        }

        //重置8功角色标签
        for (int i1 = 0; i1 < ia_rst.length; i1++) {
            // Runs only for pieces of the side in i_amy; at step 0 this depends on how
            // FunSet.isMyAmy treats side 0.
            if (FunSet.isMyAmy(i1, i_amy)) {
                switch (ia_rst[i1]) {
                    case 11://11【优先攻击】
                        doOneG2(i1);
                        break;
                    case 12://12【长距离行动防空】
                        doOneG5(i1);
                        break;
                    case 13://13【待命长距离行动防空】
                        doOneG5(i1);
                        doRst002(i1);
                        break;
                }
            }
        }
        // Each dead name is preceded by "、", so substring(1) drops the leading separator; the
        // length test means at least one death was recorded.
        if (s_die.length() > 1) {
            s_die = "<br/><big>" + getResources().getString(R.string.r04) + "：</big><br/>" + s_die.substring(1);
        }
        txv_stu_sta.setText(Html.fromHtml(s_inf + s_die));
    }

    /**
     * Converts a cell index to 1-based coordinates using FunSet's row and column tables, swapping
     * the axes in landscape. For example, ia_bi 2 and ia_bj 5 read "( x:3 , y:6 )" in portrait and
     * "( x:6 , y:3 )" in landscape.
     */
    private String getPstInf(int id) {
        String s_inf = "";
        if (b_isbas) {
            s_inf = " ( x:" + Integer.toString(FunSet.ia_bj[id] + 1) + " , y:" + Integer.toString(FunSet.ia_bi[id] + 1) + " ) ";
        } else {
            s_inf = " ( x:" + Integer.toString(FunSet.ia_bi[id] + 1) + " , y:" + Integer.toString(FunSet.ia_bj[id] + 1) + " ) ";
        }
        return s_inf;
    }

    /**
     * Maps a piece letter to its localized name, bluish for side 1 and reddish for side 2. For
     * example, "C" matches index 9 and gives string b3 in the red colour.
     */
    private String getUntNam(String s_mbr) {//获取同色名字
        String[] sa_mbr = {"a", "b", "c", "d", "e", "f", "g", "A", "B", "C", "D", "E", "F", "G"};
        String[] sa_nam = {getResources().getString(R.string.a1), getResources().getString(R.string.a2), getResources().getString(R.string.a3),
                getResources().getString(R.string.a4), getResources().getString(R.string.a5), getResources().getString(R.string.a6),
                getResources().getString(R.string.a7), getResources().getString(R.string.b1), getResources().getString(R.string.b2),
                getResources().getString(R.string.b3), getResources().getString(R.string.b4), getResources().getString(R.string.b5),
                getResources().getString(R.string.b6), getResources().getString(R.string.b7)};
        // A letter that is not in the table leaves the index at 0, so it is shown with the first
        // side-1 name.
        int i = 0;
        for (int a = 0; a < sa_mbr.length; a++) {
            if (s_mbr.equals(sa_mbr[a])) {
                i = a;
            }
        }
        String s = "";
        if (i < 7) {
            s = "<font color='#AAAAff'><b>" + sa_nam[i] + "</b></font>";
        } else {
            s = "<font color='#ffAAAA'><b>" + sa_nam[i] + "</b></font>";
        }
        return s;
    }

    /**
     * Picks the formation face from the state's offset within its band of six, (i_rst - 70) % 6.
     * For example, 83 gives 13 % 6 = 1, so ia_mbr[3] is used. Values outside 70-99 leave the face
     * as it is.
     */
    private void chgFac(int id, int i_rst) {
        if (i_rst == 70 || i_rst == 76 || i_rst == 82 || i_rst == 88 || i_rst == 94) {
            //防御阵型1
            imva_mbr[id].setBackgroundResource(ia_mbr[1]);
        } else if (i_rst == 71 || i_rst == 77 || i_rst == 83 || i_rst == 89 || i_rst == 95) {
            //防御阵型2
            imva_mbr[id].setBackgroundResource(ia_mbr[3]);
        } else if (i_rst == 72 || i_rst == 78 || i_rst == 84 || i_rst == 90 || i_rst == 96) {
            //防御阵型3
            imva_mbr[id].setBackgroundResource(ia_mbr[12]);
        } else if (i_rst == 73 || i_rst == 79 || i_rst == 85 || i_rst == 91 || i_rst == 97) {
            //防御阵型4
            imva_mbr[id].setBackgroundResource(ia_mbr[17]);
        } else if (i_rst == 74 || i_rst == 80 || i_rst == 86 || i_rst == 92 || i_rst == 98) {
            //移动阵型1
            imva_mbr[id].setBackgroundResource(ia_mbr[20]);
        } else if ((i_rst == 75 || i_rst == 81 || i_rst == 87 || i_rst == 93 || i_rst == 99)) {
            //移动阵型2
            imva_mbr[id].setBackgroundResource(ia_mbr[30]);
        }
    }

    /**
     * Marks the piece acted and restores its own face, which undoes any formation face set by
     * chgFac.
     */
    private void doRst001(int id) {//已动
        ia_rst[id] = 1;
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.opb);
        imva_mbr[id].setBackgroundResource(ia_mbr[id]);
    }

    /**
     * The active side sees its standby pieces half-transparent with the standby overlay; the other
     * side's standby pieces are hidden and their cell is cleared.
     */
    private void doRst002(int id) {//待命
        if (FunSet.isMyAmy(id, i_amy)) {
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setAlpha(168);
        } else {
            imva_mbr[id].setImageResource(R.drawable.c2);
            imva_mbr[id].setVisibility(View.GONE);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Countdown helper shared by the -1 initialised arrays. A negative slot starts at I_cnt and
     * returns false; later calls decrement and return true when the slot was 0. For example, with
     * I_cnt 2 the fourth call returns true and the slot goes back to -1.
     */
    private boolean isOneEnd(int id, int I_cnt, int[] ia) {//注意传入id应为i_index,并非i_omg[i_index]
        boolean b_end = false;
        if (ia[id] < 0) {
            ia[id] = I_cnt;
        } else {
            if (ia[id] == 0) {
                b_end = true;
            }
            ia[id]--;
        }
        return b_end;
    }

    /**
     * Shows the piece with the return overlay at alpha 168; its state is left unchanged.
     */
    private void doRst050(int id) {//归港
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.c3);
        imva_mbr[id].setAlpha(168);
    }

    /**
     * Unlike the death path in setActFin, this also writes cell state 4 directly and paints the
     * cell purple.
     */
    private void doRst004(int id) {//死亡
        ia_rst[id] = 4;
        ia_mst[ia_rdm[id]] = 4;
        imva_mbr[id].setVisibility(View.GONE);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#88FF88FF"));
    }

    /**
     * 【单个二功】
     **/
    private void doOneCGd(boolean b_8g, int i_ac) {
        // Highlights the 8 surrounding cells when b_8g is true, otherwise the 4 orthogonal ones.
        if (b_8g) {
            la_tem = FunSet.get8Gra(ia_rdm[i_ac]);
        } else {
            la_tem = FunSet.get4Gra(ia_rdm[i_ac]);
        }
        for (int i = 0; i < la_tem.size(); i++) {
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            // Code 12 is above clrMap's threshold of 10, so these guard cells survive clicks until
            // the snapshot is reloaded.
            ia_mst[la_tem.get(i)] = 12;
        }
        la_tem.clear();
    }

    /**
     * 【单个二功11】自爆
     **/
    private void doOneG2(int i_ac) {
        // Forces state 11 and reveals the piece. Living neighbours in the 4 adjacent cells become
        // half-visible, and any neighbour cell coded 11 or 13 turns orange.
        ia_rst[i_ac] = 11;
        imva_mbr[i_ac].setVisibility(View.VISIBLE);
        imva_mbr[i_ac].setImageResource(R.drawable.opb);
        ArrayList<Integer> la_OneG = new ArrayList<>();
        la_OneG = FunSet.get4Gra(ia_rdm[i_ac]);
        for (int i = 0; i < la_OneG.size(); i++) {
            // The neighbour cell is translated to its piece through ia_mpr, so it must be up to
            // date from setPsb.
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)] == 11 || ia_mst[la_OneG.get(i)] == 13) {
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * 【单个二功12】对空警戒、和13待命
     **/
    private void doOneG5(int i_ac) {
        // A piece coming from standby (2), 13 or 14 becomes 13, the standby form; any other state
        // becomes 12. For example, a piece in state 12 stays 12.
        if (ia_rst[i_ac] == 2 || ia_rst[i_ac] == 13 || ia_rst[i_ac] == 14) {
            ia_rst[i_ac] = 13;
        } else {
            ia_rst[i_ac] = 12;
        }

        ArrayList<Integer> la_OneG = new ArrayList<>();
        la_OneG = FunSet.get4Gra(ia_rdm[i_ac]);
        for (int i = 0; i < la_OneG.size(); i++) {
            if (ia_rst[ia_mpr[la_OneG.get(i)]] != 4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            // Unlike doOneG2, only neighbour cells coded 11 are turned orange here, not 13.
            if (ia_mst[la_OneG.get(i)] == 11) {
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * 【单个A1加强】
     **/
    private void doOneA3e(int i_ac) {
        // Ends a formation: states 76-81 become 60, 82-87 become 2, and anything else becomes 1.
        // The piece also gets its own face back.
        if (ia_rst[i_ac] >= 76 && ia_rst[i_ac] < 82) {
            ia_rst[i_ac] = 60;
        } else if (ia_rst[i_ac] >= 82 && ia_rst[i_ac] < 88) {
            ia_rst[i_ac] = 2;
        } else {
            ia_rst[i_ac] = 1;
        }
        ia_chg[i_ac] = -1;
        imva_mbr[i_ac].setBackgroundResource(ia_mbr[i_ac]);
    }

    /**
     * 重写返回键事件
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the reward overlay first when it is showing; only a second press finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            if (rl_grs.getVisibility() == View.VISIBLE) {
                rl_grs.setVisibility(View.GONE);
            } else {
                this.finish();  //销毁
            }
            return true;
        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
