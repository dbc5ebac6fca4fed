/*
 * Runs a two-sided board game on one device: 32 pieces, sixteen per side, sit on a grid of four
 * rows of eight cells, start face down, and are flipped, moved, used to attack or given abilities
 * and tools. onCreate lays out the grid, places the pieces from FunSet.getRdmAry and records a
 * start snapshot. Taps on pieces (brClick), on cells (bmClick) and on slot buttons (btClick, then
 * swhOne or swhTol) select a piece, highlight its targets and leave a pending ability code in
 * i_oneDo. Every finished action goes through setPsb, which swaps the side to move, rebuilds the
 * cell-to-piece map, stores a snapshot string in al_mp, redraws through setChg, clears one-turn
 * statuses and checks for a winner or a draw. The arrays ia_rdm, ia_mpr, ia_rst and ia_mst are
 * read by nearly every method and must stay consistent with each other.
 */
package com.studio.yenwu.game;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;

import java.util.ArrayList;

/**
 * Game state lives in parallel arrays of length 32. Some are indexed by piece: 0-15 are one side
 * and 16-31 the other, as setAmy1Bas's i < 16 test and sa_mbr's letter case show. Others are
 * indexed by cell number. Keeping track of which kind of index an array uses is the main thing to
 * get right when changing this class.
 */
public class MaiGam2 extends AppCompatActivity {
    /**
     * Per-piece view slots. The array imva_mbr is built from these while they are still null, and
     * crtMap fills the array slots with new views, so the piece views are reached only through
     * imva_mbr.
     */
    private ImageView a01,a02,a03,a04,a05,a06,a07,a08,a09,a10,a11,a12,a13,a14,a15,a16;
    private ImageView b01,b02,b03,b04,b05,b06,b07,b08,b09,b10,b11,b12,b13,b14,b15,b16;
    /**
     * Replay panel controls: play and cancel are handled by basClick and the four step arrows by
     * steClick, while txv_100_tim shows the step number.
     */
    private ImageView imv_100_bac, imv_100_cns, imv_100_end, imv_100_fst, imv_100_nex, imv_100_pla;
    /**
     * btn_bas_o0 to o3 are the four ability slots and t0 to t4 the five tool slots, reached
     * through btna_tol in that order. btn_bas_ht opens the turn message, and p1 and p2 show each
     * player's profile.
     */
    private Button btn_bas_ht, btn_bas_o0, btn_bas_o1, btn_bas_o2, btn_bas_o3, btn_bas_p1, btn_bas_p2, btn_bas_t0, btn_bas_t1, btn_bas_t2, btn_bas_t3, btn_bas_t4;
    private ImageView imv_bas_a2, imv_bas_a3, imv_bas_a7, imv_bas_tb, imv_bas_ob;
    /**
     * The 32 cell views, reached through imva_map, where the array index is the cell number.
     */
    private ImageView imv_bas_m01, imv_bas_m02, imv_bas_m03, imv_bas_m04, imv_bas_m05, imv_bas_m06, imv_bas_m07, imv_bas_m08, imv_bas_m00;
    private ImageView imv_bas_m09, imv_bas_m10, imv_bas_m11, imv_bas_m12, imv_bas_m13, imv_bas_m14, imv_bas_m15, imv_bas_m16, imv_bas_m17;
    private ImageView imv_bas_m18, imv_bas_m19, imv_bas_m20, imv_bas_m21, imv_bas_m22, imv_bas_m23, imv_bas_m24, imv_bas_m25, imv_bas_m26;
    private ImageView imv_bas_m27, imv_bas_m28, imv_bas_m29, imv_bas_m30, imv_bas_m31;
    private LinearLayout ll_up;
    private RelativeLayout rl_bas_msg, rl_bas_map, rl_bas_chg, rl_bas_one, rl_gam_100;
    private TextView txv_bas_msg,txv_100_tim;
    private Sound sound;
    private ScrollView scv_gam_msg;
    private SharedPreferences sp_co;

    private Vibrator vb;

    /**
     * Move, attack, ability and tool data for the currently selected piece. It is rebuilt whenever
     * brClick selects a piece and again by setAtk during multi-attack turns.
     */
    private Action ac;
    private Animation am;
    /**
     * Only passed, together with i_player, to FunSet.isMyCmd, which gates the countdowns in
     * isOneEnd and chooses the text in shwBasInf.
     */
    private boolean b_pl1=true;
    /**
     * i_mw and i_mh are the cell size in pixels, and i_oh and i_th the portrait heights of ability
     * and tool buttons. i_player alternates between 1 and 2. i_amy is 0 until the first pick and
     * then names the side to move. i_act is the selected piece or -1, i_oneDo the pending ability
     * code or -1, and i_atk the extra attacks left. i_winner holds 0 for a draw, 1 or 2 for a
     * winner, and -1 once the result is saved. i_nt counts quiet turns.
     */
    private int i_mw,i_mh,i_th,i_oh,i_player,i_act=-1,i_amy=0,i_oneDo=-1,i_atk=-1,i_winner=0,i_exp=0,i_nt=0;
    /**
     * sa_inf comes from the "Game" extra split on ‡: fields 1 to 4 describe the first player and
     * fields 7 to 10 the second. sa_one and sa_tol entries are split on ';' for the long-press
     * descriptions.
     */
    private String[] sa_inf,sa_one,sa_tol;
    /**
     * i_kd keeps the previous turn's dead counts for the draw rule. The six 32-entry arrays are
     * per-piece countdowns that start at -1, meaning idle, and are driven by isOneEnd. The
     * exception is ia_hst, which setPsb lowers by one every turn and which only matters while
     * positive.
     */
    private int[] i_kd ={0,0},ia_hid=new int[32],ia_BOne=new int[32],ia_omg=new int[32],ia_hst=new int[32],ia_m11=new int[32],ia_chg=new int[32];
    /**
     * ia_mtol rows hold a tool id in column 0 and a remaining count in column 1. ia_one comes from
     * Action.getOne, with ability codes in row 0 and button drawables in row 1. ia_cf holds the
     * three face choices for each side shown in the change panel.
     */
    private int[][] ia_mtol,ia_one,ia_cf={{R.drawable.a2,R.drawable.a3,R.drawable.a7},{R.drawable.b2,R.drawable.b3,R.drawable.b7}};
    /**
     * One snapshot string per recorded state, starting with the start position. The list's size
     * also gives the turn number shown to players.
     */
    private ArrayList<String> al_mp=new ArrayList<>();
    /**
     * Cell lists for the current selection. la_mov holds reachable cells and la_atk attack
     * targets. la_tem is a scratch area reused by several abilities. la_kim holds the cells an
     * attacker passed through, which setPsb paints as a trail. setPsb and doActCnl clear all four.
     */
    private ArrayList<Integer> la_mov=new ArrayList<>(),la_atk=new ArrayList<>(),la_tem=new ArrayList<>(),la_kim=new ArrayList<>();
    /**
     * Built from still-null fields; onCreate replaces each slot with the view found through ia_map
     * at the same index.
     */
    private ImageView[] imva_map={imv_bas_m00,imv_bas_m01,imv_bas_m02,imv_bas_m03,imv_bas_m04,imv_bas_m05,imv_bas_m06,imv_bas_m07,
            imv_bas_m08,imv_bas_m09,imv_bas_m10,imv_bas_m11,imv_bas_m12,imv_bas_m13,imv_bas_m14,imv_bas_m15,
            imv_bas_m16,imv_bas_m17,imv_bas_m18,imv_bas_m19,imv_bas_m20,imv_bas_m21,imv_bas_m22,imv_bas_m23,
            imv_bas_m24,imv_bas_m25,imv_bas_m26,imv_bas_m27,imv_bas_m28,imv_bas_m29,imv_bas_m30,imv_bas_m31};
    private int[] ia_map={R.id.imv_bas_m00,R.id.imv_bas_m01,R.id.imv_bas_m02,R.id.imv_bas_m03,R.id.imv_bas_m04,R.id.imv_bas_m05,R.id.imv_bas_m06,R.id.imv_bas_m07,
            R.id.imv_bas_m08,R.id.imv_bas_m09,R.id.imv_bas_m10,R.id.imv_bas_m11,R.id.imv_bas_m12,R.id.imv_bas_m13,R.id.imv_bas_m14,R.id.imv_bas_m15,
            R.id.imv_bas_m16,R.id.imv_bas_m17,R.id.imv_bas_m18,R.id.imv_bas_m19,R.id.imv_bas_m20,R.id.imv_bas_m21,R.id.imv_bas_m22,R.id.imv_bas_m23,
            R.id.imv_bas_m24,R.id.imv_bas_m25,R.id.imv_bas_m26,R.id.imv_bas_m27,R.id.imv_bas_m28,R.id.imv_bas_m29,R.id.imv_bas_m30,R.id.imv_bas_m31};
    /**
     * Parallel to ia_tol. Index 0 to 3 are ability slots and 4 to 8 tool slots, which is why tool
     * code subtracts 4 to index ia_mtol.
     */
    private Button[] btna_tol={btn_bas_o0,btn_bas_o1,btn_bas_o2,btn_bas_o3,btn_bas_t0,btn_bas_t1,btn_bas_t2,btn_bas_t3,btn_bas_t4};
    private int[] ia_tol={R.id.btn_bas_o0,R.id.btn_bas_o1,R.id.btn_bas_o2,R.id.btn_bas_o3,R.id.btn_bas_t0,R.id.btn_bas_t1,R.id.btn_bas_t2,R.id.btn_bas_t3,R.id.btn_bas_t4};
    /**
     * ia_rdm maps piece to cell, and ia_mpr is its inverse, cell to piece, rebuilt in setPsb.
     * ia_rst is the status of each piece and ia_mst the mark of each cell. The code treats every
     * cell as holding exactly one piece, so a cell whose piece has status 4 acts as empty;
     * movement lists such as doOneWay's therefore treat those cells as passable.
     */
    public int[] ia_rdm=new int[32],ia_rst=new int[32],ia_mst=new int[32],ia_mpr=new int[32];
    /**
     * Rank letter per piece: lowercase for pieces 0-15 and uppercase for 16-31. FunSet.getSaWin
     * returns the letters a given letter beats, and getUntNam turns a letter into a display name.
     */
    public String[] sa_mbr={"a","b","b","c","c","d","d","e","e","f","f","g","g","g","g","g","A","B","B","C","C","D","D","E","E","F","F","G","G","G","G","G"};
    /**
     * Face drawable per piece, in the same order as sa_mbr. chgFac also reads fixed entries of it
     * to show a disguised face.
     */
    private int[] ia_mbr={R.drawable.a1,R.drawable.a2,R.drawable.a2,R.drawable.a3,R.drawable.a3,R.drawable.a4,R.drawable.a4,R.drawable.a5,
            R.drawable.a5,R.drawable.a6,R.drawable.a6,R.drawable.a7,R.drawable.a7,R.drawable.a7,R.drawable.a7,R.drawable.a7,
            R.drawable.b1,R.drawable.b2,R.drawable.b2,R.drawable.b3,R.drawable.b3,R.drawable.b4,R.drawable.b4,R.drawable.b5,
            R.drawable.b5,R.drawable.b6,R.drawable.b6,R.drawable.b7,R.drawable.b7,R.drawable.b7,R.drawable.b7,R.drawable.b7};
    /**
     * One view per piece, created by crtMap and laid out over the map.
     */
    private ImageView[] imva_mbr={a01,a02,a03,a04,a05,a06,a07,a08,a09,a10,a11,a12,a13,a14,a15,a16,
            b01,b02,b03,b04,b05,b06,b07,b08,b09,b10,b11,b12,b13,b14,b15,b16};
    /**
     * i_tolDo is the tool slot whose tool set the pending ability, or -1. i_ad counts closed ads,
     * and i_stp is the replay step. i_tim holds seconds spent with an ad open, converted into a
     * reward when the ad closes.
     */
    private int i_tolDo=-1,i_ad=0,i_stp=0,i_tim=0;
    private boolean b_wri=false;
    /**
     * Per piece, true after its fourth ability slot has been used. brClick then shows that slot as
     * stopped, and btClick refuses it until a cancel or a revive clears the flag.
     */
    private boolean[] b_one=new boolean[32];
    /**
     * Status text last built by setChg, shown again by doOneTol0.
     */
    private String s_msg="";
    /**
     * Wall-clock time in milliseconds when the ad was opened.
     */
    private long l_time=0;

    /**
     * Clears the selection and pending-ability state and sets every countdown array to -1, the
     * idle value isOneEnd starts from. onCreate calls it before any of that state is read.
     */
    private void setIniPmt() {
        i_act=-1;
        i_amy=0;
        i_oneDo=-1;
        i_atk=-1;
        al_mp.clear();
        la_mov.clear();
        la_atk.clear();
        la_tem.clear();
        la_kim.clear();
        for(int i = 0 ;i< 32; i++) {
            b_one[i]=false;
            ia_omg[i]=-1;
            ia_m11[i]=-1;
            ia_hid[i]=-1;
            ia_BOne[i]=-1;
            ia_chg[i]=-1;
            ia_hst[i]=-1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole game.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // MaiSta.b_isbas picks either a landscape layout, with the grid drawn as 4 rows of 8, or a
        // portrait layout. The size arithmetic below branches on the same flag.
        if(MaiSta.b_isbas) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_bas_gam);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_mai_gam);
        }

        setIniPmt();
        // The "Game" extra must exist and split into at least eleven fields, since indices up to
        // 10 are read. savMyWar also needs sa_inf[0] to be at least 10 characters long.
        sa_inf= this.getIntent().getExtras().getString("Game").split("‡");
        sp_co=getSharedPreferences("SET_CO", MODE_PRIVATE);
        // The literal lists five id,count pairs, read as the five tool slots: tools 0 to 4, each
        // with a count of 999. setTolBg lowers a count by one per use.
        ia_mtol=FunSet.getTolIa("0,999‡1,999‡2,999‡3,999‡4,999");
        // Description tables for long-presses: abilities are looked up by (code - 2) / 2, tools by
        // tool id.
        sa_one=getResources().getStringArray(R.array.ones);
        sa_tol=getResources().getStringArray(R.array.tool);

        rl_bas_msg=(RelativeLayout)findViewById(R.id.rl_bas_msg);
        rl_bas_map=(RelativeLayout)findViewById(R.id.rl_bas_map);
        rl_bas_chg=(RelativeLayout)findViewById(R.id.rl_bas_chg);
        rl_bas_one=(RelativeLayout)findViewById(R.id.rl_bas_one);
        rl_gam_100=(RelativeLayout)findViewById(R.id.rl_gam_100);

        ll_up=(LinearLayout)findViewById(R.id.ll_up);

        txv_bas_msg=(TextView)findViewById(R.id.txv_bas_msg);

        btn_bas_ht=(Button)findViewById(R.id.btn_bas_ht);
        btn_bas_p1=(Button)findViewById(R.id.btn_bas_p1);
        btn_bas_p2=(Button)findViewById(R.id.btn_bas_p2);

        scv_gam_msg=(ScrollView)findViewById(R.id.scv_gam_msg);

        imv_bas_a2=(ImageView)findViewById(R.id.imv_bas_a2);
        imv_bas_a3=(ImageView)findViewById(R.id.imv_bas_a3);
        imv_bas_a7=(ImageView)findViewById(R.id.imv_bas_a7);

        imv_100_pla=(ImageView)findViewById(R.id.imv_100_pla);
        imv_100_cns=(ImageView)findViewById(R.id.imv_100_cns);
        imv_100_fst=(ImageView)findViewById(R.id.imv_100_fst);
        imv_100_bac=(ImageView)findViewById(R.id.imv_100_bac);
        imv_100_nex=(ImageView)findViewById(R.id.imv_100_nex);
        imv_100_end=(ImageView)findViewById(R.id.imv_100_end);
        txv_100_tim=(TextView)findViewById(R.id.txv_100_tim);

        vb=(Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
        sound=new Sound(getApplicationContext());
        // Player 1 always moves first; once a side is chosen, setPsb flips this after each
        // completed action.
        i_player=1;
        // Gives each piece its starting cell. The rest of the class relies on ia_rdm being a
        // one-to-one map from pieces to cells, since setPsb builds ia_mpr as its inverse.
        ia_rdm= FunSet.getRdmAry(32,32);
        // Every piece starts at status 0, which the code draws with the c0 overlay and treats as
        // face down, and every cell starts unmarked.
        for(int i=0;i<ia_rdm.length;i++){
            ia_rst[i]=0;
            ia_mst[i]=0;
        }
        // Snapshot format: for each piece in index order, "cell,status,mark" joined by ‡, with the
        // leading separator dropped. The third value is ia_mst at the same index, which is the
        // mark of cell i rather than of the piece's cell. A piece at cell 5 with status 0 next to
        // an unmarked cell contributes "5,0,0". FunSet.getMapInf parses this format back.
        String s_mv="";
        for(int i=0;i<ia_rdm.length;i++)
            s_mv=s_mv+"‡"+Integer.toString(ia_rdm[i])+","+Integer.toString(ia_rst[i])+","+Integer.toString(ia_mst[i]);
        al_mp.add(s_mv.substring(1));
        if(MaiSta.b_isbas) {
            // Landscape: four rows share the height left after 240 scaled units, and cells are
            // 4:3. With i_height 1080 and f_scale 3, i_mh is (1080 - 720) / 4 = 90 and i_mw is
            // 120, so the map is 120 * 8 + 150 = 1110 pixels wide.
            i_mh = (int) ((MaiSta.i_height - 240 * MaiSta.f_scale) / 4);
            i_mw = i_mh * 4 / 3;
            rl_bas_map.getLayoutParams().width = (int) (i_mw * 8 + 50 * MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height = (int) (i_mh * 4 + 20 * MaiSta.f_scale);
            rl_bas_one.getBackground().setAlpha(168);
        }else {
            // Portrait: eight rows of cells at 9:8. With i_height 1920 and f_scale 3, i_mh is
            // (1920 - 420) / 8 = 187 and i_mw is 210. Each half of the map is i_2h = 187 * 4 + 30
            // = 778 pixels high, giving ability buttons i_oh = 155 and tool buttons i_th = 124.
            i_mh = (int) ((MaiSta.i_height - 140 * MaiSta.f_scale) / 8);
            i_mw = i_mh * 9/ 8;
            int i_2h = (int) (i_mh * 4 + 10 * MaiSta.f_scale);
            i_oh=i_2h / 5;
            i_th=i_oh * 4 / 5;
            rl_bas_map.getLayoutParams().width = (int) (i_mw * 4 + 20 * MaiSta.f_scale);
            rl_bas_map.getLayoutParams().height = i_2h*2;
            imv_bas_ob=(ImageView)findViewById(R.id.imv_bas_ob);
            imv_bas_tb=(ImageView)findViewById(R.id.imv_bas_tb);
            imv_bas_ob.getLayoutParams().height=i_2h - 20;
            imv_bas_tb.getLayoutParams().height=i_2h - 20;
            imv_bas_ob.getBackground().setAlpha(168);
            imv_bas_tb.getBackground().setAlpha(168);
        }
        // Cells are bound in index order, so imva_map[i] is cell i. Every cell shares bmClick and
        // is sized before crtMap lays the pieces over them.
        for(int i=0;i<imva_map.length;i++){
            imva_map[i]=(ImageView)findViewById(ia_map[i]);
            imva_map[i].setOnClickListener(bmClick);
            imva_map[i].getLayoutParams().width=i_mw;
            imva_map[i].getLayoutParams().height=i_mh;
        }
        // The first four entries are ability slots and the rest tool slots. Each button gets
        // click, long-click and touch listeners, and only the dimension that the orientation
        // constrains is set.
        for(int i=0;i<btna_tol.length;i++) {
            btna_tol[i] = (Button) findViewById(ia_tol[i]);
            btna_tol[i].setOnClickListener(btClick);
            btna_tol[i].setOnLongClickListener(gamLClick);
            btna_tol[i].setOnTouchListener(gamTou);
            if (i < 4) {
                if(MaiSta.b_isbas) {
                    // Landscape ability slots split the width left after 450 scaled units into
                    // eighths, and tool slots into tenths. A width of 1920 at scale 3 gives 570 /
                    // 8 = 71 and 570 / 10 = 57 pixels.
                    int i_ow = (int) ((MaiSta.i_width - 450 * MaiSta.f_scale) / 8);
                    btna_tol[i].getLayoutParams().width = i_ow;
                }else {
                    btna_tol[i].getLayoutParams().height = i_oh;
                }
            } else {
                if(MaiSta.b_isbas) {
                    int i_tw = (int) ((MaiSta.i_width - 450 * MaiSta.f_scale) / 10);
                    btna_tol[i].getLayoutParams().width = i_tw;
                }else {
                    btna_tol[i].getLayoutParams().height = i_th;
                }
            }
        }
        // Names of the two players, fields 1 and 7 of the game string.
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

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // onAdOpened stores the open time. On close, the elapsed seconds are added to i_tim,
        // converted to a reward by FunSet.getTimRus, added to the user's fourth field and saved;
        // i_tim then restarts at zero.
        AdListener listener=new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Whole seconds with the fraction dropped: an ad opened at 1000 ms and closed at
                // 31500 ms adds 30.
                i_tim=i_tim+ (int) ((System.currentTimeMillis() - l_time)/1000);
                i_ad++;
                // From the second close onward, the ll_up container is collapsed to zero height.
                if(i_ad>1)
                    ll_up.getLayoutParams().height = 0;
                sound.playSound(R.raw.grs);
                int i_rus=FunSet.getTimRus(i_tim);
                String s_or=MaiSta.sa_user[3];
                // sa_user[3] must parse as an int. The old value is kept in s_or so the message
                // can show the total before and after.
                MaiSta.sa_user[3]= Integer.toString(Integer.parseInt(MaiSta.sa_user[3])+i_rus);
                // commit writes synchronously, so the new total is stored before the message
                // appears.
                sp_co.edit().putString(MainActivity.S_uid,FunSet.getUidStr(MaiSta.sa_user)).commit();
                rl_bas_msg.setVisibility(View.VISIBLE);
                String s= "<big>"+getResources().getString(R.string.get)+"<font color='#FFAA00'><big><b> "+ Integer.toString(i_rus)+" </b></big></font>"+getResources().getString(R.string.unr)+"</big><br/><br/>" +
                        "<big>"+getResources().getString(R.string.muh)+s_or+"<br/>"+getResources().getString(R.string.nuh)+MaiSta.sa_user[3]+"</big>";
                txv_bas_msg.setText(Html.fromHtml(s));
                i_tim=0;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                l_time=System.currentTimeMillis();
            }
        };
        mAdView.setAdListener(listener);
        mAdView.loadAd(adRequest);

        // Reloads the arrays from the start snapshot, through the same parser that replay and
        // cancel use.
        FunSet.getMapInf(al_mp.get(0), ia_rdm, ia_rst, ia_mst);
        // crtMap needs i_mw and i_mh, set above. The first setPsb call does not swap sides because
        // i_amy is still 0, but it builds ia_mpr, records a second snapshot and draws the board.
        // Afterwards al_mp holds two entries, so (2 + 1) / 2 shows turn 1.
        crtMap();
        setPsb(false);
    }
    /**
     * Creates one view per piece, with its face as background and the c0 overlay on top. Each is
     * sized to 80 percent of the cell height (72 pixels when i_mh is 90) and placed at its cell by
     * FunSet.getBmXY. All pieces share brClick.
     */
    private void crtMap(){
        for(int i=0;i<imva_mbr.length;i++){
            imva_mbr[i]=new ImageView(this);
            imva_mbr[i].setBackgroundResource(ia_mbr[i]);
            imva_mbr[i].setImageResource(R.drawable.c0);
            rl_bas_map.addView(imva_mbr[i]);
            FunSet.setLayout(imva_mbr[i], FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
            imva_mbr[i].getLayoutParams().width= (int) (i_mh*0.8);
            imva_mbr[i].getLayoutParams().height= (int) (i_mh*0.8);
            imva_mbr[i].setOnClickListener(brClick);
        }
    }

    /**
     * Called only for player 1's first pick: picking a piece below index 16 gives player 1 the
     * side of pieces 0-15. setPsb then flips i_amy, so afterwards i_amy names the side about to
     * move.
     */
    private void setAmy1Bas(){
        i_amy=1;
        btn_bas_ht.setBackgroundResource(R.drawable.run2);
        if(i_player==1){
            btn_bas_p1.setBackgroundResource(R.drawable.bar1);
            btn_bas_p2.setBackgroundResource(R.drawable.bar2);
        }else{
            btn_bas_p2.setBackgroundResource(R.drawable.bar1);
            btn_bas_p1.setBackgroundResource(R.drawable.bar2);
        }
    }
    /**
     * Counterpart for a first pick of index 16 or above. It gives player 1 the side of pieces
     * 16-31 and swaps the two bar drawables accordingly.
     */
    private void setAmy2Bas() {
        i_amy = 2;
        btn_bas_ht.setBackgroundResource(R.drawable.run1);
        if(i_player==1){
            btn_bas_p1.setBackgroundResource(R.drawable.bar2);
            btn_bas_p2.setBackgroundResource(R.drawable.bar1);
        }else{
            btn_bas_p2.setBackgroundResource(R.drawable.bar2);
            btn_bas_p1.setBackgroundResource(R.drawable.bar1);
        }
    }

    /**
     * Reports true only when there is an active network that is both connected and available. It
     * returns false when the service or the active network is missing.
     */
    private boolean checkNetworkConnected(){
        boolean result=false;
        ConnectivityManager CM=(ConnectivityManager)getSystemService(Service.CONNECTIVITY_SERVICE);
        if(CM!=null){
            NetworkInfo info=CM.getActiveNetworkInfo();
            if(info!=null && info.isConnected() && info.isAvailable())
                result=true;
        }
        return result;
    }
    /**
     * Returns a compensation amount as a string. The result is 0 unless the other side's first
     * piece (16 for side 1, 0 for side 2) has status 4. It is the full i_cpn if the own first
     * piece is still alive and half if both are dead. With i_cpn 30 that gives "30" or "15"; with
     * 25 the half is 12 after integer division.
     */
    private String getCpnPsn(int i_cpn){
        String s;
        if((i_amy==1 && ia_rst[16]==4)||(i_amy==2 && ia_rst[0]==4)){
            int i_cn=i_cpn*50/100;
            if((i_amy==1 && ia_rst[0]!=4)||(i_amy==2 && ia_rst[16]!=4))
                i_cn=i_cpn;
            s= Integer.toString(i_cn);
        }else
            s= Integer.toString(0);
        return s;
    }
    /**
     * Saves the finished game and shows the result. All snapshots are joined with @ and stored
     * under an eight-character key cut from sa_inf[0]. A record built by FunSet.getUidStr, from
     * that key, the second player's name, a result word and two zeros, is appended to the "Mwr"
     * list.
     */
    private void savMyWar(){
        String s_map="";
        for(int i= 0;i<al_mp.size();i++)
            s_map=s_map+"@"+al_mp.get(i);
        String[] sa=new String[5];
        // Characters 2 to 9 of the game id become both the record key and the preference key for
        // the move history.
        sa[0]=sa_inf[0].substring(2,10);
        sa[1]=sa_inf[7];
        String s_wir;
        if(i_winner==1){
            s_wir="【"+sa_inf[1]+"】"+getResources().getString(R.string.gwin)+"【"+sa_inf[7]+"】！";
            sa[2]=getResources().getString(R.string.gw);
        }else if(i_winner==2){
            s_wir="【"+sa_inf[7]+"】"+getResources().getString(R.string.gwin)+"【"+sa_inf[1]+"】！";
            sa[2]=getResources().getString(R.string.gl);
        }else{
            s_wir="【"+sa_inf[1]+"】、【"+sa_inf[7]+"】"+getResources().getString(R.string.gpc);
            sa[2]=getResources().getString(R.string.gp);
        }
        sa[3]="0";
        sa[4]="0";
        String s_mwr=sp_co.getString("Mwr","");
        // The @ separator is added only when the existing list is longer than 10 characters, so
        // the first record has none in front of it.
        if(s_mwr.length()>10)
            s_mwr=s_mwr+"@";
        sp_co.edit().putString("Mwr",s_mwr+FunSet.getUidStr(sa)).commit();
        sp_co.edit().putString(sa[0],s_map.substring(1)).commit();
        rl_bas_msg.setVisibility(View.VISIBLE);
        txv_bas_msg.setText(Html.fromHtml("<h3>"+getResources().getString(R.string.wrs)+"</h3>"+s_wir));
        // -1 marks the result as saved. Closing the message or pressing Back then calls doFinish
        // instead of asking.
        i_winner=-1;
        btn_bas_ht.setBackgroundResource(R.drawable.run0);
        btn_bas_ht.setText("");
    }
    /**
     * Counts dead pieces on each side after every turn and updates the draw counter. It saves the
     * result when one side has lost all 16 pieces or when more than 49 quiet turns have passed in
     * a row.
     */
    private void dcsOveWin(){
        int k=0,d=0, a=0,b=0,f=0;
        for(int i=0;i<ia_rst.length;i++){
            // d counts dead pieces of side i_amy and k dead pieces of the other side. Among the
            // other side's dead, index 0 adds to a, indices 1-4 to b and 9-10 to f; taking the
            // index modulo 16 lets both sides use the same slots.
            if(FunSet.isMyAmy(i,i_amy)){
                if(ia_rst[i]==4) d++;
            }else{
                if(ia_rst[i]==4){
                    k++;
                    if(i%16 == 0 )
                        a++;
                    else if(i%16 == 1 || i%16 == 2 || i%16 == 3 || i%16 == 4)
                        b++;
                    else if(i%16 == 9 || i%16 == 10)
                        f++;
                }
            }
            // Recomputed on every pass, so the value after the loop uses the final counts. Levels
            // 3 and 5 with a = 0, b = 2 and f = 1 give 8 * 5 / 2 = 20, times 35 = 700, divided by
            // 100 = 7.
            i_exp=(Integer.parseInt(sa_inf[3]) + Integer.parseInt(sa_inf[9]))*5/2*(a*30+b*10+f*15)/100;
        }
        // i_nt counts turns in a row with no new death; once it passes 49 the game is a draw. The
        // sides swap k and d each turn, so the total is compared.
        if(i_kd[0]+i_kd[1]==k+d)
            i_nt++;
        else
            i_nt=0;
        // The counts are stored after the comparison, so the next call compares against this turn.
        i_kd[0]=k;
        i_kd[1]=d;
        // k reaching 16 names i_player the winner. d reaching 16 names the other player, since 2 -
        // (i_player + 1) % 2 gives 2 for player 1 and 1 for player 2.
        if(i_kd[0]==16 && i_kd[1]<16){
            i_winner=i_player;
            savMyWar();
        }else if(i_kd[0]< 16 && i_kd[1]==16) {
            i_winner=2-(i_player+1)%2;
            savMyWar();
        }else if(i_nt>49){
            i_winner=0;
            savMyWar();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Appends the current arrays as one snapshot, in the same format as the start snapshot. setPsb
     * calls it once per turn, after the sides swap.
     */
    private void setMapInf(){
        String s_inf="";
        for (int i = 0 ; i< ia_rdm.length; i++)
            s_inf=s_inf+"‡"+Integer.toString(ia_rdm[i])+","+Integer.toString(ia_rst[i])+","+Integer.toString(ia_mst[i]);
        al_mp.add(s_inf.substring(1));
    }
    /**
     * Handles the panel and info taps; each case is keyed by the tapped view's id.
     */
    private final View.OnClickListener basClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_bas_p1:
                    // Shows the first player's name, ID, level and fourth field, from sa_inf
                    // entries 1 to 4.
                    txv_bas_msg.setText(sa_inf[1]+"\n"+"ID："+sa_inf[2]+"\n"+getResources().getString(R.string.lvl)+"："+sa_inf[3]+"\n"+getResources().getString(R.string.wis)+"："+sa_inf[4]);
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                case R.id.btn_bas_p2:
                    txv_bas_msg.setText(sa_inf[7]+"\n"+"ID："+sa_inf[8]+"\n"+getResources().getString(R.string.lvl)+"："+sa_inf[9]+"\n"+getResources().getString(R.string.wis)+"："+sa_inf[10]);
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                // Tapping the change panel outside its three icons abandons the face choice.
                // doOneA3e restores the piece's status and the selection is cleared without ending
                // the turn.
                case R.id.rl_bas_chg:
                    rl_bas_chg.setVisibility(View.GONE);
                    imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#8888FF88"));
                    doOneA3e(i_act);
                    doActCnl();
                    i_oneDo=-1;
                    break;
                case R.id.btn_bas_ht:
                    shwBasInf();
                    rl_bas_msg.setVisibility(View.VISIBLE);
                    break;
                // Face choices for a disguise started by doOneA3 or doOneA6; doOneA36 adds the
                // matching offset and ends the turn.
                case R.id.imv_bas_a2:
                    doOneA36(2);
                    break;
                case R.id.imv_bas_a3:
                    doOneA36(3);
                    break;
                case R.id.imv_bas_a7:
                    doOneA36(7);
                    break;
                // Closing the message returns to MaiSta only after a result has been saved.
                case R.id.rl_bas_msg:
                    rl_bas_msg.setVisibility(View.GONE);
                    if(i_winner==-1)
                        doFinish();
                    break;
                // Leaving replay with play ends the turn through setPsb, so using the replay tool
                // costs the turn.
                case R.id.imv_100_pla:
                    setPsb(true);
                    rl_gam_100.setVisibility(View.GONE);
                    break;
                // Cancel restores the latest snapshot and redraws it, undoing what the replay
                // showed. The selected piece's fourth-slot flag is cleared first, because doActCnl
                // resets i_act right after.
                case R.id.imv_100_cns:
                    if(i_act>-1) b_one[i_act]=false;
                    rl_gam_100.setVisibility(View.GONE);
                    doActCnl();
                    i_oneDo=-1;
                    i_tolDo=-1;
                    FunSet.getMapInf(al_mp.get(al_mp.size()-1), ia_rdm, ia_rst, ia_mst);
                    setChg();
                    break;
            }
        }
    };
    /**
     * Replay navigation: i_stp picks the snapshot at index i_stp * 2 + i_player, so only snapshots
     * of the current player's parity are shown.
     */
    private final View.OnClickListener steClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.imv_100_fst:
                    i_stp=0;
                    break;
                case R.id.imv_100_bac:
                    if(i_stp>0)
                        i_stp--;
                    break;
                case R.id.imv_100_nex:
                    // The last step is (size + 1) / 2 - 2. With 7 snapshots that is 2, and for
                    // player 1 the steps 0, 1 and 2 show snapshots 1, 3 and 5.
                    if(i_stp<(al_mp.size()+1)/2-2)
                        i_stp++;
                    break;
                case R.id.imv_100_end:
                    i_stp=(al_mp.size()+1)/2-2;
                    break;
            }
            int i_smp=i_stp*2+i_player;
            // Indexes outside 1 to size - 1 are ignored, leaving the board as it was.
            if(i_smp<al_mp.size() && i_smp>0) {
                txv_100_tim.setText(Integer.toString(i_stp+1));
                FunSet.getMapInf(al_mp.get(i_smp), ia_rdm, ia_rst, ia_mst);
                setChg();
            }
        }
    };
    /**
     * A long-press on a slot shows its description, but only while a piece is selected. Returning
     * true keeps the long-press from also firing a click.
     */
    private final View.OnLongClickListener gamLClick =new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            int t=0;
            for(int i=0;i<btna_tol.length;i++)
                if(btna_tol[i]==v)
                    if(i_act>-1){
                        if(i<4){
                            // An ability code maps to its description row as (code - 2) / 2, so
                            // code 6 reads sa_one[2]. An empty slot holds 0, which gives -1 and
                            // shows nothing.
                            t=(ia_one[0][i]-2)/2;
                            if(t>-1){
                                String[] sa=sa_one[t].split(";");
                                txv_bas_msg.setText(sa[1]+"\n"+sa[2]);
                                rl_bas_msg.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // Tool descriptions are shown only while the slot's count is above
                            // zero, using fields 0 and 1 of the tool's entry.
                            if(ia_mtol[i-4][1]>0){
                                String[] sa=sa_tol[ia_mtol[i-4][0]].split(";");
                                txv_bas_msg.setText(sa[0]+"\n"+sa[1]);
                                rl_bas_msg.setVisibility(View.VISIBLE);
                            }
                        }
                    }
            return true;
        }
    };
    /**
     * Lifting the finger from any slot hides the message a long-press opened. Returning false lets
     * the click and long-click listeners still run.
     */
    private final View.OnTouchListener gamTou=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if(e.getAction()==MotionEvent.ACTION_UP)
                for(int i=0;i<btna_tol.length;i++)
                    if(btna_tol[i]==v){
                        rl_bas_msg.setVisibility(View.GONE);
                        }
            return false;
        }
    };
    /**
     * Cell taps are either the target cell of a pending area ability or the destination of the
     * selected piece. With neither a pending ability nor a selection, nothing happens.
     */
    private final View.OnClickListener bmClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for(int i= 0;i<imva_map.length;i++){
                if(imva_map[i]==v){
                    // Codes 6 and 52 come from doOneF1 and doOneF4 and act on cell i with a 5-cell
                    // or 9-cell area.
                    if(i_oneDo==6)
                        doOneF1a(i,5);
                    else if(i_oneDo==52)
                        doOneF1a(i,9);
                    else if(i_act>-1){
                    // FunSet.doChgRdm gets the selected piece and the piece currently mapped to
                    // cell i, so ia_mpr must be current. setAmAct then moves the view after a
                    // short delay.
                    FunSet.doChgRdm(i_act,ia_mpr[i],ia_rdm);
                    setAmAct(i_act,i);
                    // A cell marked 11 kills pieces of side 2, and a cell marked 13 kills pieces
                    // of side 1 unless the mover has status 65. Side 1 lays mark 11 and side 2
                    // lays mark 13, in doOneC2 and doOneC5.
                    if((ia_mst[i]==11 && i_amy==2)||(ia_mst[i]==13 && i_amy==1 && ia_rst[i_act]!=65))
                        doRst004(i_act);
                    else if(i_oneDo==8||i_oneDo==54) //走完
                        setEndMst(i, 3);
                    else if(ia_rst[i_act]==1)
                        setEndMst(i, 1);
                    else
                        setEndMst(i, 3);
                    // Statuses 10, 55 and 56 last only until the piece moves, so here they fall
                    // back to 1.
                    if(ia_rst[i_act]==10 || ia_rst[i_act]==55 || ia_rst[i_act]==56)
                        doRst001(i_act);
                    // Every move ends the turn.
                    setPsb(true);
                    }
                }
            }
        }
    };
    /**
     * Selecting, flipping, cancelling and attacking all start here. The branch order matters,
     * because a pending ability code changes what a tap on a piece means.
     */
    private final View.OnClickListener brClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for(int i=0;i<imva_mbr.length;i++) {
                if(imva_mbr[i]==v){
                    // With nothing selected, a piece of the moving side in status 65 can be tapped
                    // to pick its two-step targets again.
                    if(ia_rst[i]==65 && i_act==-1 && FunSet.isMyAmy(i,i_amy))
                        doOneB7(i);
                    else if(i_oneDo==64 && FunSet.isMyAmy(i,i_amy))
                        doOneA25(FunSet.get4Gra(ia_rdm[i]),i);
                    else if(i_oneDo==92 && FunSet.isMyAmy(i,i_amy))
                        doOneA25(FunSet.get2Ste(ia_rdm[i]),i);
                    else
                    {
                        // Clears marks below 10 so old highlights do not mix with the new ones.
                        clrMap();
                        if (i_act < 0) {
                            // The very first tap of the game decides which side player 1 controls.
                            if(i_amy==0 && i_player==1) {
                                if (i < 16)
                                    setAmy1Bas();
                                else
                                    setAmy2Bas();
                            }
                            // Status 50 pieces cannot be picked. continue just moves the loop on,
                            // since no other piece matches v.
                            if (ia_rst[i]== 50)
                                continue;
                            // Flipping a face-down piece, of either side, takes the whole turn.
                            if (ia_rst[i]== 0) {
                                imva_mbr[i].setImageResource(R.drawable.opb);
                                ia_rst[i] = 1;
                                setEndMst(ia_rdm[i], 1);
                                setPsb(true);
                            } else if(FunSet.isMyAmy(i,i_amy))
                            {
                                // Selecting an own revealed piece builds an Action using the
                                // user's value from MaiSta.sa_user[2]. It then highlights the
                                // piece's moves and attacks and fills the slot buttons.
                                i_act = i;
                                ac=new Action(i_act,Integer.parseInt(MaiSta.sa_user[2]),sa_mbr,ia_rst,ia_rdm,ia_mst,ia_mpr);
                                doActViw(i);
                                ia_one=ac.getOne();
                                int t;
                                for(t=0;t<4;t++){
                                    // Only ability slots with a non-zero code are enabled. When
                                    // this piece has already used slot 3, that slot is shown
                                    // stopped and disabled.
                                    if(ia_one[0][t]!=0) {
                                        btna_tol[t].setEnabled(true);
                                        btna_tol[t].setBackgroundResource(ia_one[1][t]);
                                        if(b_one[i_act]) {
                                            btna_tol[3].setBackgroundResource(R.drawable.one_stop);
                                            btna_tol[3].setEnabled(false);
                                        }
                                    }
                                }
                                // Tool slots are redrawn with a use count of 0, so selecting a
                                // piece spends no tool.
                                for(t=4;t<9;t++)
                                    btna_tol[t]=setTolBg(btna_tol[t],t-4,ac.getTool(),0);
                            }
                        }else if (i_act == i) {
                            doActCnl();
                            if(FunSet.isCnlOne(i_oneDo)) {
                                if(i_oneDo==58)
                                    imva_mbr[i].setImageResource(R.drawable.opb);
                                if(i_oneDo==88) {
                                    for (int d = 0; d < 32; d++)
                                            if (ia_rst[d] == 4)
                                                imva_mbr[d].setVisibility(View.GONE);
                                }
                                // The slot-3 flag is cleared only when the ability did not come
                                // from a tool.
                                if(i_tolDo==-1)
                                    b_one[i]=false;
                                i_oneDo = -1;
                                i_tolDo=-1;
                            }else if(i_oneDo > -1){
                                setPsb(true);
                            }
                        }else if(i_oneDo==6)
                            doOneF1a(ia_rdm[i],5);
                        else if(i_oneDo==52)
                            doOneF1a(ia_rdm[i],9);
                        else{
                            // Attacking a face-down piece: if it belongs to the attacker's side,
                            // and the attacker is not in status 22, it is just turned over.
                            // Otherwise ranks decide, and status 65 wins against anything.
                            if(ia_rst[i] == 0) {
                                if(FunSet.isMyAmy(i,i_amy)&& ia_rst[i_act]!=22){
                                    imva_mbr[i].setImageResource(R.drawable.opb);
                                    ia_rst[i]=1;
                                    setEndMst(ia_rdm[i], 1);
                                    i_atk=-1;
                                    if(i_oneDo==86)
                                        b_one[i_act]=false;
                                }else {
                                    String[] sa_win = FunSet.getSaWin(sa_mbr[i_act]);
                                    boolean b_win = false;
                                    for (int t = 0; t < sa_win.length; t++)
                                        if (sa_mbr[i].equals(sa_win[t])||ia_rst[i_act]==65)
                                            b_win = true;
                                    // On a loss the target is turned over first, so the defender
                                    // is shown when the attacker falls.
                                    if (b_win)
                                        setActFin(i, true);
                                    else {
                                        ia_rst[i] = 1;
                                        imva_mbr[i].setImageResource(R.drawable.opb);
                                        setActFin(i, false);
                                        }
                                }
                            }else{
                                // A revealed target is passed as a win; doAtkWin re-checks ranks
                                // only when either piece has a status above 69.
                                setActFin(i, true);
                            }
                            // Multi-attack: statuses 31 and 32 re-highlight targets from the new
                            // position and lower i_atk. doOneE3 sets i_atk to 1, allowing two
                            // attacks; doOneE6 and doOneE7 set 2, allowing three. Setting i_oneDo
                            // to 0 blocks the slot buttons meanwhile. If the attacker died, its
                            // status is 4 and the turn ends, as it does when no targets remain.
                            if(i_atk>0) {
                                if(ia_rst[i_act]==31 || ia_rst[i_act]==32){
                                    if(ia_rst[i_act]==31)
                                        setAtk();
                                    else if(ia_rst[i_act]==32)
                                        setEOne();
                                    i_atk--;
                                    i_oneDo=0;
                                    imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
                                    if(la_atk.size()==0)
                                        setPsb(true);
                                }else
                                    setPsb(true);
                            }else if(i_oneDo==8 || i_oneDo==54) {

                            }else
                                setPsb(true);
                        }
                    }
                }
            }
        }
    };
    /**
     * Slot buttons act only with a piece selected and no ability pending. Slot 3 works once per
     * piece until b_one is cleared.
     */
    private final View.OnClickListener btClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(i_act>-1 && i_oneDo ==-1) {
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
                        if(!b_one[i_act]){
                            b_one[i_act]=true;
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
                }
                // If the chosen ability waits for a target, every slot is shown stopped. Abilities
                // that finish at once have already reset i_oneDo to -1, through doOneTol0 or
                // setPsb, and leave the slots as those methods set them.
                if(i_oneDo >-1)
                    for(int i=0;i<btna_tol.length;i++) {
                        btna_tol[i].setBackgroundResource(R.drawable.one_stop);
                        btna_tol[i].setText("");
                    }
            }
        }
    };
    /**
     * Lowers the slot's count by i_un. The button is enabled only when the count is non-zero and
     * the Action's tool list contains the slot's tool id; a slot at 999 that stays enabled shows
     * 998 after one use.
     */
    private Button setTolBg(Button btn,int i_to,int[] ia_at,int i_un){
        ia_mtol[i_to][1]=ia_mtol[i_to][1]-i_un;
        boolean b_cu=false;
        for(int i=0;i<ia_at.length;i++){
            if(ia_at[i]==ia_mtol[i_to][0])
                b_cu=true;
        }
        if(ia_mtol[i_to][1]!=0 && b_cu){
            btn.setBackgroundResource(FunSet.ia_tid[ia_mtol[i_to][0]]);
            btn.setText(Integer.toString(ia_mtol[i_to][1]));
            btn.setEnabled(true);
        }else{
            btn.setBackgroundResource(R.drawable.one_na);
            btn.setEnabled(false);
        }
        return btn;
    }
    /**
     * Ends a turn. Once sides are chosen, it swaps i_player and i_amy and paints the attacker's
     * trail. It then rebuilds ia_mpr, lowers the ia_hst counters and clears the selection state.
     * Finally it records a snapshot, redraws, resets one-turn statuses and checks for the end of
     * the game.
     */
    private void setPsb(boolean b_wt){
        Sound.setMusicSt(false);
        if(i_amy > 0) {
            if(i_player  == 1)
                i_player=2;
            else
                i_player=1;
            if(i_amy==1){
                i_amy=2;
                btn_bas_ht.setBackgroundResource(R.drawable.run2);
            }else{
                i_amy=1;
                btn_bas_ht.setBackgroundResource(R.drawable.run1);
            }

        }
        // Trail painting needs at least two cells: the first is marked 3, the middle ones 4 and
        // the last 2. A la_kim of [12, 20, 28] marks 12 as 3, 20 as 4 and 28 as 2.
        if(la_kim.size()>1) {
            ia_mst[la_kim.get(0)]=3;
            imva_map[la_kim.get(0)].setBackgroundColor(Color.parseColor("#888888FF"));
            for (int i=1;i<la_kim.size()-1;i++){
                ia_mst[la_kim.get(i)]=4;
                imva_map[la_kim.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
            }
            ia_mst[la_kim.get(la_kim.size()-1)]=2;
            imva_map[la_kim.get(la_kim.size()-1)].setBackgroundColor(Color.parseColor("#88FF8888"));
        }

        am= AnimationUtils.loadAnimation(this, R.anim.anim_scale_rotate_in);
        btn_bas_ht.setAnimation(am);
        am.startNow();
        for (int i=0;i<imva_mbr.length;i++){
            imva_mbr[i].setEnabled(true);
            // ia_mpr is rebuilt here as the inverse of ia_rdm, so every cell-to-piece lookup after
            // this turn sees the new positions.
            ia_mpr[ia_rdm[i]]=i;
            ia_hst[i]=ia_hst[i]-1;
        }
        la_atk.clear();
        la_mov.clear();
        la_tem.clear();
        la_kim.clear();
        i_act=-1;
        i_oneDo=-1;
        i_atk=-1;
        for(int t=0;t<btna_tol.length;t++){
            btna_tol[t].setText("");
            btna_tol[t].setEnabled(false);
            btna_tol[t].setBackgroundResource(R.drawable.one_na);
        }
        // The snapshot is taken before setReRst, so recorded states still carry the one-turn
        // statuses. setChg also runs before setReRst, so its text still lists them.
        setMapInf();
        setChg();
        setReRst();
        // dcsOveWin runs last so it counts the final statuses of this turn.
        dcsOveWin();
    }

    /**
     * Redraws from the arrays: cell marks, piece positions and overlays, the status text in s_msg,
     * and the per-turn effects of the moving side. It also advances countdowns through isOneEnd,
     * so each call changes state rather than only redrawing.
     */
    private void setChg(){
        // The turn number is (size + 1) / 2, so with 5 snapshots it shows turn 3.
        String s_inf="<big>"+ getResources().getString(R.string.tis) + " " +Integer.toString((al_mp.size()+1)/2)+getResources().getString(R.string.ove)+" </big><br/>";
        String s_die="";
        for (int i=0;i<ia_mst.length;i++){
            switch (ia_mst[i]){
                case 0:
                    imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    break;
                case 1://走过
                    imva_map[i].setBackgroundColor(Color.parseColor("#88888888"));
                    break;
                case 2://攻击过
                    imva_map[i].setBackgroundColor(Color.parseColor("#88FF8888"));
                    break;
                case 3://到达过
                    imva_map[i].setBackgroundColor(Color.parseColor("#888888FF"));
                    break;
                case 4://尸体
                    imva_map[i].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    break;
                // Mark 11 is coloured only while side 1 moves, and mark 13 only while side 2
                // moves. Both count down in ia_m11 and are removed when isOneEnd reports the end.
                case 11:
                    if(i_amy==1)
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    else
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    if(isOneEnd(i,3,ia_m11))
                        ia_mst[i]=0;
                    break;
                // Mark 12 lasts a single redraw; doOneCGd paints it again each turn for pieces
                // that keep status 55 or 56.
                case 12:
                    ia_mst[i]=0;
                    imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    break;
                case 13:
                    if(i_amy==2)
                        imva_map[i].setBackgroundColor(Color.parseColor("#AAFFAA44"));
                    else
                        imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
                    if(isOneEnd(i,3,ia_m11))
                        ia_mst[i]=0;
                    break;
            }
        }
        // Every piece view is placed at its current cell, which covers moves made by
        // FunSet.doChgRdm.
        for(int i=0;i<ia_rdm.length;i++)
            FunSet.setLayout(imva_mbr[i],FunSet.getBmXY(ia_rdm[i], i_mw, i_mh));
        for(int i=0;i<ia_rst.length;i++){
            // Statuses 70-99 form five disguise bands of six, and the offset inside a band selects
            // the face chgFac shows. 70-75 count down from 3 before doOneA3e restores them. 76-87
            // are hidden through doRst002 and count down from 5. 88-93 only add text, and 94-99
            // are hidden without a countdown.
            if(ia_rst[i]>69 && ia_rst[i]<100){
                chgFac(i,ia_rst[i]);
                if(ia_rst[i]<76) {
                    s_inf = s_inf + getResources().getString(R.string.o77) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                    if(isOneEnd(i,3,ia_chg))
                        doOneA3e(i);
                }else if(ia_rst[i]<88) {
                    s_inf = s_inf + getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                    doRst002(i);
                    if(isOneEnd(i,5,ia_chg))
                        doOneA3e(i);
                }else if(ia_rst[i]<94)
                    s_inf = s_inf + getResources().getString(R.string.o77)+ "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                else {
                    s_inf = s_inf + getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                    doRst002(i);
                }
            }else{
                switch (ia_rst[i]) {
                    // Status 0 is drawn face down with the c0 overlay, fully opaque.
                    case 0://站立
                        imva_mbr[i].setImageResource(R.drawable.c0);
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setAlpha(255);
                        break;
                    case 1:
                        doRst001(i);
                        break;
                    case 2:
                        doRst002(i);
                        s_inf = s_inf + getResources().getString(R.string.o02) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Status 4 pieces are hidden and listed in the dead line of the text.
                    case 4:
                        imva_mbr[i].setVisibility(View.GONE);
                        s_die = s_die + "、" + getUntNam(sa_mbr[i]);
                        break;
                    case 10:
                        s_inf = s_inf + getResources().getString(R.string.o10) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                        break;
                    case 11:
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setImageResource(R.drawable.opb);
                        s_inf = s_inf + getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 12:
                        s_inf = s_inf + getResources().getString(R.string.o11) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 13:
                        s_inf = s_inf + getResources().getString(R.string.o13) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 14:
                        s_inf = s_inf + getResources().getString(R.string.o14) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        doRst002(i);
                        break;
                    case 17:
                        s_inf = s_inf + getResources().getString(R.string.o17) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 18:
                        s_inf = s_inf + getResources().getString(R.string.o18) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 19:
                        s_inf = s_inf + getResources().getString(R.string.o19) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 20:
                        s_inf = s_inf + getResources().getString(R.string.o20) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 21:
                        s_inf = s_inf + getResources().getString(R.string.o21) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 22:
                        imva_mbr[i].setVisibility(View.GONE);
                        s_inf = s_inf + getResources().getString(R.string.o22) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 23:
                        s_inf = s_inf + getResources().getString(R.string.o23) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 27:
                        s_inf = s_inf + getResources().getString(R.string.o27) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 28:
                        s_inf = s_inf + getResources().getString(R.string.o28) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 30:
                        s_inf = s_inf + getResources().getString(R.string.o30) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 31:
                        s_inf = s_inf + getResources().getString(R.string.o31) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 32:
                        s_inf = s_inf + getResources().getString(R.string.o32) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 33:
                        s_inf = s_inf + getResources().getString(R.string.o33) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 40:
                        s_inf = s_inf + getResources().getString(R.string.o40) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 41:
                        s_inf = s_inf + getResources().getString(R.string.o41) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 42:
                        s_inf = s_inf + getResources().getString(R.string.o42) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 46:
                        s_inf = s_inf + getResources().getString(R.string.o46) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 47:
                        s_inf = s_inf + getResources().getString(R.string.o47) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 48:
                        s_inf = s_inf + getResources().getString(R.string.o48) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 49:
                        s_inf = s_inf + getResources().getString(R.string.o49) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Status 50 counts down in ia_omg from 3 and then returns to 1; this is the
                    // only place an ia_omg countdown is started.
                    case 50:
                        doRst050(i);
                        if(isOneEnd(i,3,ia_omg))
                            doRst001(i);
                        s_inf = s_inf + getResources().getString(R.string.o50) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 51:
                        s_inf = s_inf + getResources().getString(R.string.o51) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 52:
                        s_inf = s_inf + getResources().getString(R.string.o52) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 53:
                        if(!FunSet.isMyAmy(i,i_amy))
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        s_inf = s_inf + getResources().getString(R.string.o53) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 54:
                        if(!FunSet.isMyAmy(i,i_amy))
                            imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                        s_inf = s_inf + getResources().getString(R.string.o54) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 55:
                        doOneCGd(false,i);
                        s_inf = s_inf + getResources().getString(R.string.o55) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 56:
                        doOneCGd(true,i);
                        s_inf = s_inf + getResources().getString(R.string.o56) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 57:
                        s_inf = s_inf + getResources().getString(R.string.o57) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Statuses 60, 63 and 64 are hidden through doRst002 and return to 1 when
                    // their ia_hid countdown ends. doOneA1, doOneB1 and doOneB3 preset ia_hid to
                    // 5, so for those pieces isOneEnd counts from 5 instead of 3.
                    case 60:
                        doRst002(i);
                        if(isOneEnd(i,3,ia_hid))
                            doRst001(i);
                        s_inf = s_inf + getResources().getString(R.string.o60) + "：" +  getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 61:
                        s_inf = s_inf + getResources().getString(R.string.o61) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 62:
                        s_inf = s_inf + getResources().getString(R.string.o62) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 63:
                        doRst002(i);
                        if(isOneEnd(i,3,ia_hid))
                            doRst001(i);
                        s_inf = s_inf + getResources().getString(R.string.o63) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 64:
                        doRst002(i);
                        if(isOneEnd(i,3,ia_hid))
                            doRst001(i);
                        s_inf = s_inf + getResources().getString(R.string.o64) + "：" + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    // Status 65 shows the c5 overlay and returns to 1 when its ia_BOne countdown
                    // ends.
                    case 65:
                        doOneB7Shw(i);
                        if(isOneEnd(i,3,ia_BOne))
                            doRst001(i);
                        s_inf = s_inf + getResources().getString(R.string.o65) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 68://影裂
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        s_inf = s_inf + getResources().getString(R.string.o68) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 69://近乎影裂
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        s_inf = s_inf + getResources().getString(R.string.o69) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                    case 100:
                        s_inf = s_inf + getResources().getString(R.string.o100) + "：" + getUntNam(sa_mbr[i]) + getPstInf(ia_rdm[i]) + "<br/>";
                        break;
                }
            }
        }
        // s_die starts with a separator, which substring(1) drops before the heading is added.
        if(s_die.length()>1)
            s_die="<br/><big>"+getResources().getString(R.string.r04)+"：："+"</big><br/>"+s_die.substring(1);
        s_msg=s_inf+s_die;
        // Effects that reapply every turn, only for pieces of the side now moving.
        for(int i=0;i<ia_rst.length;i++){
            if(FunSet.isMyAmy(i,i_amy)) {
                switch (ia_rst[i]) {
                    case 11://军师
                        doOneG2(i);
                        break;
                    case 12://绿灯笼
                        doOneG5(i);
                        break;
                    case 13://红灯笼
                        doOneG5(i);
                        doRst002(i);
                        break;
                    // Status 33 stays only while some living piece of the other side has a
                    // positive ia_hst counter, and each such piece is shown with the ophg overlay.
                    // Otherwise the status falls back to 1.
                    case 33://亚
                        ia_rst[i]=1;
                        for (int h = 0; h < ia_hst.length; h++)
                            if (ia_hst[h]>0 && !FunSet.isMyAmy(h, i_amy) && ia_rst[h] != 4) {
                                imva_mbr[h].setVisibility(View.VISIBLE);
                                imva_mbr[h].setImageResource(R.drawable.ophg);
                                ia_rst[i] = 33;
                            }
                        break;
                }
            }
        }
    }
    /**
     * Converts a cell to 1-based coordinates from FunSet.ia_bi and ia_bj, swapping the axes
     * between the landscape and portrait layouts.
     */
    private String getPstInf(int id){
        return MaiSta.b_isbas?" ( x:"+Integer.toString(FunSet.ia_bj[id]+1)+" , y:"+Integer.toString(FunSet.ia_bi[id]+1)+" ) ":
                " ( x:"+Integer.toString(FunSet.ia_bi[id]+1)+" , y:"+Integer.toString(FunSet.ia_bj[id]+1)+" ) ";
    }
    /**
     * Looks up the display name for a rank letter; the local sa_mbr shadows the field and has one
     * entry per letter. Lowercase letters get one colour and uppercase letters another, and an
     * unknown letter falls back to index 0.
     */
    private String getUntNam(String s_mbr){
        String[] sa_mbr={"a","b","c","d","e","f","g","A","B","C","D","E","F","G"};
        String[] sa_nam={getResources().getString(R.string.a1),getResources().getString(R.string.a2),getResources().getString(R.string.a3),
                getResources().getString(R.string.a4),getResources().getString(R.string.a5),getResources().getString(R.string.a6),
                getResources().getString(R.string.a7),getResources().getString(R.string.b1),getResources().getString(R.string.b2),
                getResources().getString(R.string.b3),getResources().getString(R.string.b4),getResources().getString(R.string.b5),
                getResources().getString(R.string.b6),getResources().getString(R.string.b7)};
        int id=0;
        for (int i=0;i<sa_mbr.length;i++)
            if (s_mbr.equals(sa_mbr[i]))
                id=i;
        return id<7?"<font color='#AAAAff'><b>"+sa_nam[id]+"</b></font>":"<font color='#ffAAAA'><b>"+sa_nam[id]+"</b></font>";
    }
    /**
     * Marks one cell after clearing every mark below 10, so only the latest non-persistent mark
     * remains. Only marks 1 and 2 are painted here; the others wait for setChg.
     */
    private void setEndMst(int id,int i_mst){
        clrMap();
        ia_mst[id]=i_mst;
        switch (i_mst){
            case 1:
                imva_map[id].setBackgroundColor(Color.parseColor("#88888888"));
                break;
            case 2:
                imva_map[id].setBackgroundColor(Color.parseColor("#88FF8888"));
                break;
        }
    }
    /**
     * Moves a piece view to cell i_lct after 168 ms. The target location is computed now, so later
     * changes to ia_rdm do not affect this move.
     */
    private void setAmAct(int id,int i_lct) {
        final int[] ia_lct=FunSet.getBmXY(i_lct, i_mw, i_mh);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FunSet.setLayout(imva_mbr[id], ia_lct);
            }
        }, 168);
    }
    /**
     * Shows a disguise face: (status - 70) modulo 6 picks one of six faces, so 71, 77, 83, 89 and
     * 95 all show ia_mbr[3].
     */
    private void chgFac(int id,int i_rst){
        if(i_rst==70 || i_rst==76 || i_rst==82 || i_rst==88 || i_rst==94)
            imva_mbr[id].setBackgroundResource(ia_mbr[1]);
        else if(i_rst==71 || i_rst==77 || i_rst==83 || i_rst==89 || i_rst==95)
            imva_mbr[id].setBackgroundResource(ia_mbr[3]);
        else if(i_rst==72 || i_rst==78 || i_rst==84 || i_rst==90 || i_rst==96)
            imva_mbr[id].setBackgroundResource(ia_mbr[12]);
        else if(i_rst==73 || i_rst==79 || i_rst==85 || i_rst==91 || i_rst==97)
            imva_mbr[id].setBackgroundResource(ia_mbr[17]);
        else if(i_rst==74 || i_rst==80 || i_rst==86 || i_rst==92 || i_rst==98)
            imva_mbr[id].setBackgroundResource(ia_mbr[20]);
        else if(i_rst==75 || i_rst==81 || i_rst==87 || i_rst==93 || i_rst==99)
            imva_mbr[id].setBackgroundResource(ia_mbr[30]);
    }
    /**
     * Returns the piece to the plain revealed state: status 1, visible, with the opb overlay and
     * its own face, which also undoes any disguise face.
     */
    private void doRst001(int id){
        ia_rst[id]=1;
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.opb);
        imva_mbr[id].setBackgroundResource(ia_mbr[id]);
    }
    /**
     * The hidden look depends on the side at call time. Own pieces stay visible behind a
     * translucent c2 overlay, while the other side's pieces vanish and their cell colour is
     * cleared.
     */
    private void doRst002(int id){
        if(FunSet.isMyAmy(id,i_amy)){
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
     * A countdown in array ia for piece id that only advances when FunSet.isMyCmd allows. A value
     * below 0 is started at I_cnt; otherwise it is lowered by one, and the call that finds 0
     * returns true and leaves -1. With I_cnt 3 the calls see -1, 3, 2, 1 and 0, so the fifth
     * counted call returns true.
     */
    private boolean isOneEnd(int id,int I_cnt,int[] ia){ //每局中技能结束后复位
        boolean b_end=false;
        if(FunSet.isMyCmd(i_player,b_pl1)) {
            if (ia[id] < 0)
                ia[id] = I_cnt;
            else{
                if(ia[id]==0)
                    b_end=true;
                ia[id]--;
            }
        }
        return b_end;
    }
    /**
     * The status 50 look: visible with a translucent c3 overlay.
     */
    private void doRst050(int id){
        imva_mbr[id].setVisibility(View.VISIBLE);
        imva_mbr[id].setImageResource(R.drawable.c3);
        imva_mbr[id].setAlpha(168);
    }
    /**
     * Kills a piece in place and marks its cell 4.
     */
    private void doRst004(int id){
        ia_rst[id]=4;
        ia_mst[ia_rdm[id]]=4;
        imva_mbr[id].setVisibility(View.GONE);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#88FF88FF"));
    }
    /**
     * Kills the piece on every cell in al_mj, found through ia_mpr, and marks those cells 4, then
     * marks i_pst 2 on top. Callers pass the target and attacker cells, so both pieces die.
     */
    private void doAllDie(int i_pst,ArrayList<Integer> al_mj){
        clrMap();
        for(int i=0;i<al_mj.size();i++){
            ia_rst[ia_mpr[al_mj.get(i)]]=4;
            imva_mbr[ia_mpr[al_mj.get(i)]].setVisibility(View.GONE);
            ia_mst[al_mj.get(i)]=4;
            imva_map[al_mj.get(i)].setBackgroundColor(Color.parseColor("#88FF88FF"));
        }
        ia_mst[i_pst]=2;
        imva_map[i_pst].setBackgroundColor(Color.parseColor("#88FF8888"));
    }
    /**
     * Resolves an action of piece i_act on piece id. The target's status is checked first (20,
     * 21), then the actor's status (22, 33), then the pending ability code, then trap marks. Only
     * when none of these applies is it a normal attack through doAtkWin.
     */
    private void setActFin(int id,boolean b_win){
        // A target in status 20 takes the attacker down with it.
        if(ia_rst[id]==20){//圣女
            ArrayList<Integer> la_atk=new ArrayList<>();
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],la_atk);
        }else if(ia_rst[id]==21){//灵魂圣女
            ArrayList<Integer> la_atk=new ArrayList<>();
            la_atk=FunSet.get4Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],FunSet.isNoM12(la_atk,ia_mst));
        }else if(ia_rst[i_act]==22){//美人计
            ArrayList<Integer> la_atk=new ArrayList<>();
            la_atk=FunSet.get8Gra(ia_rdm[id]);
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],FunSet.isNoM12(la_atk,ia_mst));
            ia_rst[i_act]=22;
            ia_mst[ia_rdm[i_act]]=3;
        }else if(ia_rst[i_act]==33){//亚
            if(i_oneDo==30)
                ia_hst[id]=5;
            else if(i_oneDo==4)
                ia_hst[id]=3;
            else
                doAtkWin(i_act,id,b_win);
        }else if(i_oneDo==8) {//卫
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act=id;
            doOneWay(true,i_act);
            for(int j=0;j<la_mov.size();j++) {
                imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                imva_map[la_mov.get(j)].setEnabled(true);
            }
        }else if(i_oneDo==54){ //鬼果
            imva_mbr[i_act].setEnabled(false);
            imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
            i_act=id;
            la_mov=FunSet.get3Ste(ia_rdm[i_act]);
            for(int j=0;j<la_mov.size();j++) {
                if(ia_rst[ia_mpr[la_mov.get(j)]]==4) {
                    imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                    imva_map[la_mov.get(j)].setEnabled(true);
                }
            }
        }else if(i_oneDo==86){
            doOneD7Atk(id,b_win);
        }else if(i_oneDo==14 || i_oneDo==66){//临
            ia_rst[id]=50;
            if(i_oneDo==66){
                la_tem=FunSet.get4Gra(ia_rdm[id]);
                for(int i=0;i<la_tem.size();i++){
                    if(FunSet.isCanAtk(i_act,ia_mpr[la_tem.get(i)],true,true,sa_mbr,ia_rst,ia_rdm,ia_mst))
                        if(ia_rst[ia_mpr[la_tem.get(i)]]!=0)
                            ia_rst[ia_mpr[la_tem.get(i)]]=50;
                }
            }
            setEndMst(ia_rdm[i_act],3);
        }else if(i_oneDo==88){
            ia_rst[id]=0;
            imva_mbr[id].setVisibility(View.VISIBLE);
            imva_mbr[id].setImageResource(R.drawable.c0);
            b_one[id]=false;
        }else if(i_oneDo==98){
            imva_mbr[id].setVisibility(View.GONE);
            ia_rst[id]=4;
            setEndMst(ia_rdm[id],4);
            imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
        }else if(ia_mst[ia_rdm[id]]!=11 && (ia_mst[ia_rdm[id]]!=13 || ia_rst[i_act]==65)){
            // Codes 42 and 72 push along a line through doOneD3k, using the cell difference as the
            // direction.
            if(i_oneDo==42)
                doOneD3k(ia_rdm[id]-ia_rdm[i_act]);
            else if(i_oneDo==72){
                doOneD3k(ia_rdm[id]-ia_rdm[i_act]);
            }else
                if(ia_rst[i_act]==64){
                    if(id==0 || id==16){
                        ArrayList<Integer> la_atk=new ArrayList<>();
                        la_atk.add(ia_rdm[id]);
                        la_atk.add(ia_rdm[i_act]);
                        doAllDie(ia_rdm[id],la_atk);
                    }else
                        doAtkWin(i_act,id,b_win);
                }else{
                    // Codes 26 and 62 leave the actor in status 46 or 47 for the rest of the turn.
                    if(i_oneDo==26)
                        ia_rst[i_act] = 46;
                    else if(i_oneDo==62)
                        ia_rst[i_act] = 47;
                    doAtkWin(i_act,id,b_win);
                }
        }else{
            ArrayList<Integer> la_atk=new ArrayList<>();
            la_atk.add(ia_rdm[id]);
            la_atk.add(ia_rdm[i_act]);
            doAllDie(ia_rdm[id],la_atk);
        }
    }
    /**
     * Settles an attack of i_ac on id and moves the winner into the loser's cell. If either piece
     * is disguised (status above 69), the real rank letters re-decide the outcome and the target
     * is revealed.
     */
    private void doAtkWin(int i_ac,int id,boolean b_win){
        if(ia_rst[id]>69 || ia_rst[i_ac]>69){
            b_win=false;
            doRst001(id);
            String[] sa=FunSet.getSaWin(sa_mbr[i_ac]);
            for(int i=0;i<sa.length;i++){
                if(sa[i].equals(sa_mbr[id]))
                    b_win=true;
            }
        }
        // Attacking ends statuses 2, 10, 13, 55, 56 and 60 on the attacker.
        if(ia_rst[i_ac]==2 || ia_rst[i_ac]==10 || ia_rst[i_ac]==13 || ia_rst[i_ac]==60 || ia_rst[i_ac]==55 || ia_rst[i_ac]==56)
            doRst001(i_ac);
        if(b_win){
            // Statuses 31 and 32 may attack again in the same turn, so their view is placed at
            // once instead of after the 168 ms delay.
            FunSet.doChgRdm(i_ac,id,ia_rdm);
            if(ia_rst[i_ac]!=31 && ia_rst[i_ac]!=32)
                setAmAct(i_ac,ia_rdm[i_ac]);
            else
                FunSet.setLayout(imva_mbr[i_ac],FunSet.getBmXY(ia_rdm[i_ac], i_mw, i_mh));
            ia_rst[id]=4;
            imva_mbr[id].setVisibility(View.GONE);
            // la_kim collects the winner's cell; its last entry is marked 2 below, and setPsb
            // turns the list into a trail.
            la_kim.add(ia_rdm[i_ac]);
        }else{
            ia_rst[i_ac]=4;
            imva_mbr[i_ac].setVisibility(View.GONE);
            la_kim.add(ia_rdm[id]);
        }
        setEndMst(la_kim.get(la_kim.size()-1),2);
    }
    /**
     * Resets marks 1-4 and leaves marks of 10 and above, the traps and rings that last several
     * turns.
     */
    private void clrMap(){
        for(int i=0;i<ia_mst.length;i++)
            if(ia_mst[i]<10){
                ia_mst[i]=0;
                imva_map[i].setBackgroundColor(Color.parseColor("#00000000"));
            }
    }
    /**
     * Statuses in the local list, which shadows the field ia_one, last one turn and become 1.
     * Status 22 becomes 4, so that piece dies at the end of the turn.
     */
    private void setReRst(){
        int[] ia_one={17,18,19,23,27,28,30,31,32,40,41,42,46,47,48,49,51,52,53,54,57,61,62,68,69,100};
        for(int i=0;i<ia_rst.length;i++) {
            for (int j = 0; j < ia_one.length; j++)
                if (ia_rst[i] == ia_one[j])
                    ia_rst[i] = 1;
            if (ia_rst[i] == 22)
                ia_rst[i] = 4;
        }
    }
    /**
     * Maps a tool id to an ability code for swhOne. Tools that call setTolBg with a use of 1 spend
     * one count immediately; the others store their slot in i_tolDo.
     */
    private void swhTol(int i_tol,int i_ac,int id){
        switch (i_tol){
            case 0:
                swhOne(1,i_ac);
                setTolBg(btna_tol[id+4],id,ac.getTool(),1);
                break;
            case 1:
                swhOne(2,i_ac);
                setTolBg(btna_tol[id+4],id,ac.getTool(),1);
                break;
            case 2:
                swhOne(10,i_ac);
                setTolBg(btna_tol[id+4],id,ac.getTool(),1);
                // Overrides the status 11 that doOneG2 set, so this tool leaves status 18, which
                // lasts one turn.
                ia_rst[i_ac]=18;
                break;
            case 3:
                swhOne(12,i_ac);
                i_tolDo=id;
                break;
            case 4:
                swhOne(8,i_ac);
                i_tolDo=id;
                break;
            case 5:
                swhOne(6,i_ac);
                i_tolDo=id;
                break;
            case 6:
                swhOne(16,i_ac);
                setTolBg(btna_tol[id+4],id,ac.getTool(),1);
                break;
            case 7:
                swhOne(14,i_ac);
                i_tolDo=id;
                break;
            case 8:
                swhOne(32,i_ac);
                setTolBg(btna_tol[id+4],id,ac.getTool(),1);
                break;
            case 9:
                swhOne(33,i_ac);
                setTolBg(btna_tol[id+4],id,ac.getTool(),1);
                break;
            case 10:
                swhOne(52,i_ac);
                i_tolDo=id;
                break;
            case 11:
                swhOne(68,i_ac);
                setTolBg(btna_tol[id+4],id,ac.getTool(),1);
                break;
            case 12:
                swhOne(64,i_ac);
                i_tolDo=id;
                break;
            case 13:
                swhOne(66,i_ac);
                i_tolDo=id;
                break;
            case 14:
                swhOne(74,i_ac);
                setTolBg(btna_tol[id+4],id,ac.getTool(),1);
                break;
            case 15:
                swhOne(56,i_ac);
                setTolBg(btna_tol[id+4],id,ac.getTool(),1);
                break;
            case 16:
                swhOne(92,i_ac);
                i_tolDo=id;
                break;
            case 17:
                swhOne(88,i_ac);
                i_tolDo=id;
                break;
            case 18:
                swhOne(98,i_ac);
                i_tolDo=id;
                break;
            case 19:
                swhOne(94,i_ac);
                i_tolDo=id;
                break;
            case 20:
                swhOne(101,i_ac);
                i_tolDo=id;
                break;
        }
    }

    /**
     * Stores the code in i_oneDo before dispatching, since the called method and later taps read
     * it. Methods that finish at once reset it, directly or through setPsb.
     */
    private void swhOne(int i_one,int i_ac) {
        i_oneDo=i_one;
        switch (i_one) {
            case 1://不使用道具
                doOneTol0();
                break;
            case 2://G1瓜剑
                doOneG1();
                break;
            case 4://E1羽扇
                doOneE1();
                break;
            case 6://F1臭袜
                doOneF1(i_ac);
                break;
            case 8://D1右手
                doOneD1();
                break;
            case 10://G2兵
                doOneG2(i_ac);
                break;
            case 12://E2猴耳
                doOneE2();
                break;
            case 14://C1皇帝
                doOneC1();
                break;
            case 16://B1风化雪月
                doOneB1(i_ac);
                break;
            case 18://G3哭丧棒
                doOneG3();
                break;
            case 20://E3燕
                doOneE3();
                break;
            case 22://A1王
                doOneA1();
                break;
            case 24://F2丐帮
                doOneF2();
                break;
            case 26://D2左手
                doOneD2();
                break;
            case 28://G4当铺
                doOneG4();
                break;
            case 30://E4山神
                doOneE4();
                break;
            case 32://C2九头
                doOneC2();
                break;
            case 33:
                doOneTol9();
                break;
            case 34://B2爱情
                doOneB2();
                break;
            case 36://G5灯笼
                doOneG5(i_ac);
                break;
            case 38://E5送神
                doOneE5();
                break;
            case 40://F3厨房
                doOneF3();
                break;
            case 42://D3关鸡
                doOneD3();
                break;
            case 44://G6逃生
                doOneG6();
                break;
            case 46://E6飞风
                doOneE6();
                break;
            case 48://C3追命
                doOneC3();
                break;
            case 50://B3邪术
                doOneB3();
                break;
            case 52://F4截羽
                doOneF4(i_ac);
                break;
            case 54://D4夺命
                doOneD4();
                break;
            case 56://G7红灯
                doOneG7();
                break;
            case 58://E7华荡
                doOneE7();
                break;
            case 60://F5追魂
                doOneF5();
                break;
            case 62://D5邪火
                doOneD5();
                break;
            case 64://A2闪击
                doOneA2();
                break;
            case 66://C4五毒
                doOneC4();
                break;
            case 68://B4赠竹
                doOneB4();
                break;
            case 70://F6玲珑
                doOneF6();
                break;
            case 72://D6狮吼
                doOneD6();
                break;
            case 74://C5刺杀
                doOneC5();
                break;
            case 76://B5香雾
                doOneB5();
                break;
            case 78://A3窃尸
                doOneA3(i_ac);
                break;
            case 80://C6崩缠
                doOneC6();
                break;
            case 82://B6波浪
                doOneB6();
                break;
            case 84://A4清扫
                doOneA4();
                break;
            case 86://D7飓风
                doOneD7();
                break;
            case 88://C7敌眼
                doOneC7();
                break;
            case 90://B7华弹
                doOneB7(i_act);
                break;
            case 92://A5再煞
                doOneA5();
                break;
            case 94://移尸
                doOneF7(i_ac);
                break;
            case 96://A6史书
                doOneA6(i_ac);
                break;
            case 98://A7天眼
                doOneA7();
                break;
            case 101:
                doOne101();
                break;
        }
    }
    /**
     * Selection view: every piece and cell is disabled except the selected piece. Its move cells
     * are highlighted and enabled, and attack targets are enabled only when their piece view is
     * visible.
     */
    private void doActViw(int id){
        for(int o= 0;o<32;o++){
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        imva_mbr[id].setEnabled(true);
        imva_map[ia_rdm[id]].setBackgroundColor(Color.parseColor("#8888FF88"));
        la_mov=ac.getMov();
        for(int j=0;j<la_mov.size();j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
        la_atk=ac.getAtk();
        for(int k=0;k<la_atk.size();k++){
            if(imva_mbr[ia_mpr[la_atk.get(k)]].getVisibility()==View.VISIBLE){
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }
        }
    }
    /**
     * Undoes the selection highlights: everything is re-enabled, all cell colours are cleared, the
     * lists are emptied and i_act becomes -1. Marks in ia_mst and the value of i_oneDo are left
     * for the caller.
     */
    private void doActCnl(){
        for(int o= 0;o<32;o++){
            imva_mbr[o].setEnabled(true);
            imva_map[o].setEnabled(true);
            imva_map[o].setBackgroundColor(Color.parseColor("#00000000"));
        }
        la_atk.clear();
        la_mov.clear();
        la_tem.clear();
        la_kim.clear();
        i_act=-1;
        for(int t=0;t<btna_tol.length;t++){
            btna_tol[t].setText("");
            btna_tol[t].setBackgroundResource(R.drawable.one_na);
        }
    }
    /**
     * Shows the current status text, titled with the first four characters of tool entry 0, and
     * resets i_oneDo so nothing stays pending.
     */
    private void doOneTol0(){
        rl_bas_msg.setVisibility(View.VISIBLE);
        txv_bas_msg.setText(Html.fromHtml("<h3>"+sa_tol[0].substring(0,4)+"</h3>"+s_msg));
        i_oneDo=-1;
        sound.playSound(R.raw.m0);
    }
    /**
     * Status 17 gives every current move cell mark 1.
     */
    private void doOneTol9(){
        ia_rst[i_act]=17;
        for(int i=0;i<la_mov.size();i++) {
            ia_mst[la_mov.get(i)] = 1;
            imva_map[la_mov.get(i)].setBackgroundColor(Color.parseColor("#88CCFF88"));
        }
    }
    /**
     * Opens the replay panel and disables the board until play or cancel is tapped.
     */
    private void doOne101(){
        clrMap();
        for(int o= 0;o<32;o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        rl_gam_100.setVisibility(View.VISIBLE);
        i_stp=(al_mp.size()+1)/2;
        txv_100_tim.setText(Integer.toString(i_stp));
    }
    /**
     * Hides the piece. Normally it gets status 60 with an ia_hid countdown preset to 5. A piece in
     * the first disguise band moves to the matching second-band status instead, so its face is
     * kept (72 becomes 78).
     */
    private void doOneA1(){
        if(ia_rst[i_act]>69 && ia_rst[i_act]<76)
            ia_rst[i_act]=ia_rst[i_act]+6;
        else
            ia_rst[i_act]=60;
        imva_mbr[i_act].setAlpha(168);
        ia_hid[i_act]=5;
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    /**
     * Code 64: highlights own pieces whose ia_omg countdown is running, which are pieces frozen in
     * status 50, for doOneA25.
     */
    private void doOneA2(){
        ia_rst[i_act]=68;
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<ia_omg.length;i++)
            if(ia_omg[i]>-1 && FunSet.isMyAmy(i,i_amy)) {
                imva_mbr[i].setEnabled(true);
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
            }
    }
    /**
     * Tapping the actor again cancels. Otherwise every living frozen piece in the area, plus the
     * tapped cell, is released to status 1 with its cell marked 3, and the turn ends.
     */
    private void doOneA25(ArrayList<Integer> al,int id){
        if(id==i_act){
            doActCnl();
            i_oneDo=-1;
        }else{
            al.add(ia_rdm[id]);
            for(int i=0;i<al.size();i++)
                if(ia_omg[ia_mpr[al.get(i)]]>-1 && ia_rst[ia_mpr[al.get(i)]]!=4) {
                    ia_omg[ia_mpr[al.get(i)]]=-1;
                    ia_rst[ia_mpr[al.get(i)]]=1;
                    imva_mbr[ia_mpr[al.get(i)]].setImageResource(R.drawable.opb);
                    imva_map[al.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
                    ia_mst[al.get(i)]=3;

                }
            setPsb(true);
        }
    }
    /**
     * Ends a disguise: the second band returns to 60, the third to 2, and anything else to 1. The
     * countdown is reset and the own face restored.
     */
    private void doOneA3e(int i_ac){
        if(ia_rst[i_ac]>=76 && ia_rst[i_ac]<82)
            ia_rst[i_ac]=60;
        else if(ia_rst[i_ac]>=82 && ia_rst[i_ac]<88)
            ia_rst[i_ac]=2;
        else
            ia_rst[i_ac]=1;
        ia_chg[i_ac]=-1;
        imva_mbr[i_ac].setBackgroundResource(ia_mbr[i_ac]);
    }
    /**
     * Starts a disguise in the band matching the current status (60 becomes 76, 2 becomes 82,
     * anything else 70) and opens the face panel. For piece 16, the panel shows the side-two
     * choices.
     */
    private void doOneA3(int i_ac){
        if(ia_rst[i_ac]==60)
            ia_rst[i_ac]=76;
        else if(ia_rst[i_ac]==2)
            ia_rst[i_ac]=82;
        else
            ia_rst[i_ac]=70;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
        rl_bas_chg.setVisibility(View.VISIBLE);
        if(i_ac==16){
            imv_bas_a2.setImageResource(ia_cf[1][0]);
            imv_bas_a3.setImageResource(ia_cf[1][1]);
            imv_bas_a7.setImageResource(ia_cf[1][2]);
        }
    }
    /**
     * Adds the face offset: side 1 uses 0, 1 and 2 for choices 2, 3 and 7, and side 2 uses 3, 4
     * and 5. Side 2 at status 82 choosing 7 becomes 87, which chgFac shows as ia_mbr[30].
     */
    private void doOneA36(int id){
        if(i_amy==1)
            if(id==2) {
                imva_mbr[i_act].setBackgroundResource(R.drawable.a2);
            }else if(id==3) {
                ia_rst[i_act] = ia_rst[i_act] + 1;
                imva_mbr[i_act].setBackgroundResource(R.drawable.a3);
            }else {
                ia_rst[i_act] = ia_rst[i_act] + 2;
                imva_mbr[i_act].setBackgroundResource(R.drawable.a7);
            }
        else if(id==2) {
            ia_rst[i_act] = ia_rst[i_act] + 3;
            imva_mbr[i_act].setBackgroundResource(R.drawable.b2);
        }else if(id==3) {
            ia_rst[i_act] = ia_rst[i_act] + 4;
            imva_mbr[i_act].setBackgroundResource(R.drawable.b3);
        }else {
            ia_rst[i_act] = ia_rst[i_act] + 5;
            imva_mbr[i_act].setBackgroundResource(R.drawable.b7);
        }
        rl_bas_chg.setVisibility(View.GONE);
        setPsb(true);
    }
    /**
     * Hides the piece. A first-band disguise moves to the third band (71 to 83) and a fourth-band
     * one to the fifth (89 to 95), keeping the face; anything else becomes status 2.
     */
    private void doOneA4(){
        if(ia_rst[i_act]>=70 && ia_rst[i_act]<76)
            ia_rst[i_act]=ia_rst[i_act]+12;
        else if(ia_rst[i_act]>=88 && ia_rst[i_act]<94)
            ia_rst[i_act]=ia_rst[i_act]+6;
        else
            ia_rst[i_act]=2;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    /**
     * Like doOneA2, but with status 69 and code 92, whose release area is two steps instead of the
     * four neighbours.
     */
    private void doOneA5(){
        ia_rst[i_act]=69;
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<ia_omg.length;i++)
            if(ia_omg[i]>-1 && FunSet.isMyAmy(i,i_amy)) {
                imva_mbr[i].setEnabled(true);
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
            }
    }
    /**
     * Starts a disguise without hiding from most statuses (88) or with hiding from status 2 (94).
     * ia_chg is set to 5 directly.
     */
    private void doOneA6(int i_ac){
        if(ia_rst[i_ac]==2)
            ia_rst[i_ac]=94;
        else
            ia_rst[i_ac]=88;
        ia_chg[i_ac]=5;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
        rl_bas_chg.setVisibility(View.VISIBLE);
        if(i_ac==16){
            imv_bas_a2.setImageResource(ia_cf[1][0]);
            imv_bas_a3.setImageResource(ia_cf[1][1]);
            imv_bas_a7.setImageResource(ia_cf[1][2]);
        }
    }
    /**
     * Highlights every visible, revealed, unhidden piece the actor can attack anywhere, except
     * pieces 0 and 16. Code 98 then removes the chosen one.
     */
    private void doOneA7(){
        ia_rst[i_act]=100;
        setOneMap("#8888FF88",i_act);
        for(int i= 0;i<32;i++) {
            if (isDoAtk(i_act, i, true, true) && ia_rst[i] != 0 && !FunSet.isHid(ia_rst[i])) {
                if (i != 0 && i != 16) {
                    imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                    imva_mbr[i].setEnabled(true);
                }
            }
        }
    }
    /**
     * Combines FunSet.isCanAtk with visibility, so this check does not offer hidden pieces of the
     * other side.
     */
    private boolean isDoAtk(int i_ac,int i_tr,boolean b_all,boolean b_eat) {
        return FunSet.isCanAtk(i_ac,i_tr,b_all,b_eat,sa_mbr,ia_rst,ia_rdm,ia_mst) && imva_mbr[i_tr].getVisibility()==View.VISIBLE;
    }
    /**
     * Hides the piece in status 60 behind the c2 overlay, with an ia_hid countdown of 5.
     */
    private void doOneB1(int i_ac){
        ia_rst[i_ac]=60;
        imva_mbr[i_ac].setImageResource(R.drawable.c2);
        imva_mbr[i_ac].setAlpha(168);
        ia_hid[i_ac]=5;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    /**
     * Offers as moves the cells around the side's own piece 0 or 16 whose piece is dead, provided
     * that piece is revealed and alive.
     */
    private void doOneB2(){
        ia_rst[i_act]=61;
        setOneMap("#8888FF88",i_act);
        la_tem=new ArrayList<>();
        if(i_amy==1) {
            if(ia_rst[0]!=0 && ia_rst[0]!=4)
                la_tem = FunSet.get4Gra(ia_rdm[0]);
        }else{
            if(ia_rst[16]!=0 && ia_rst[16]!=4)
                la_tem = FunSet.get4Gra(ia_rdm[16]);
        }
        for(int i=0;i<la_tem.size();i++) {
            if(ia_rst[ia_mpr[la_tem.get(i)]]==4) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                imva_map[la_tem.get(i)].setEnabled(true);
            }
        }
    }
    /**
     * Hides the actor in status 63 with a countdown of 5 and keeps its selection-time attack
     * targets.
     */
    private void doOneB3(){
        ia_rst[i_act]=63;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        ia_hid[i_act]=5;
        setOneMap("#888888FF",i_act);
        for(int k=0;k<la_atk.size();k++){
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }
    private void doOneB4(){
        ia_rst[i_act]=2;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    /**
     * Highlights empty cells next to a living, revealed own piece other than the actor. The bounds
     * test rejects neighbours off the grid and one-cell steps that wrap rows: from cell 7 to cell
     * 8 the column difference is 7, so that step is skipped.
     */
    private void doOneB5() {
        ia_rst[i_act]=62;
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<32;i++) {
            if(ia_rst[ia_mpr[i]]==4)
                for(int j=0;j<FunSet.ia_4G.length;j++) {
                    int i_mgr= i + FunSet.ia_4G[j];
                    if(i_mgr>-1 && i_mgr<32)
                        if((Math.abs(i%8-i_mgr%8)==1)||(Math.abs(i-i_mgr)==8)){
                            int i_tgr=ia_mpr[i_mgr];
                            if (FunSet.isMyAmy(i_tgr, i_amy)) {
                                if (ia_rst[i_tgr] != 4 && ia_rst[i_tgr] != 0) {
                                    if (i_tgr == i_act)
                                        continue;
                                    imva_map[i].setBackgroundColor(Color.parseColor("#88FFFF88"));
                                    imva_map[i].setEnabled(true);
                                }
                            }
                        }
                }
        }
    }
    /**
     * Targets are the four neighbours of the piece's cell (FunSet.get4Gra).
     */
    private void doOneB6(){
        // Status 64 hides the actor behind c2 before the neighbours are offered; setActFin then
        // treats an attack on piece 0 or 16 as mutual.
        ia_rst[i_act]=64;
        imva_mbr[i_act].setImageResource(R.drawable.c2);
        imva_mbr[i_act].setAlpha(168);
        setOneMap("#888888FF",i_act);
        for(int i_trm : FunSet.get4Gra(ia_rdm[i_act])){
            if(isDoAtk(i_act,ia_mpr[i_trm],true,true)) {
                imva_map[i_trm].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[i_trm]].setEnabled(true);
            }
        }
    }
    /**
     * The status 65 look: a translucent c5 overlay.
     */
    private void doOneB7Shw(int i_ac){
        ia_rst[i_ac]=65;
        imva_mbr[i_ac].setImageResource(R.drawable.c5);
        imva_mbr[i_ac].setAlpha(168);
    }
    /**
     * Selects i_ac and offers the cells within two steps: attackable pieces as red targets and
     * dead-piece cells as yellow moves.
     */
    private void doOneB7(int i_ac){
        i_act=i_ac;
        doOneB7Shw(i_ac);
        setOneMap("#888888FF",i_ac);
        la_tem = FunSet.get2Ste(ia_rdm[i_ac]);
        for(int j=0;j<la_tem.size();j++)
            if(isDoAtk(i_ac,ia_mpr[la_tem.get(j)],true,true)) {
                imva_map[la_tem.get(j)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(j)]].setEnabled(true);
            }else if(ia_rst[ia_mpr[la_tem.get(j)]]==4){
                imva_map[la_tem.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
                imva_map[la_tem.get(j)].setEnabled(true);
            }
    }
    private void doOneC1(){
        ia_rst[i_act]=51;
        dotOneC_1_4();
    }
    /**
     * Shared by codes 14 and 66: highlights every visible, revealed, unhidden piece the actor can
     * attack.
     */
    private void dotOneC_1_4() {
        setOneMap("#8888FF88",i_act);
        for (int i = 0; i < 32; i++) {
            if (isDoAtk(i_act, i, true, true) && ia_rst[i] != 0 && !FunSet.isHid(ia_rst[i])) {
                imva_map[ia_rdm[i]].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_mbr[i].setEnabled(true);
            }
        }
    }
    /**
     * Lays a trap on the actor's own cell, mark 11 for side 1 and 13 for side 2, and ends the
     * turn.
     */
    private void doOneC2(){
        ia_rst[i_act]=53;
        if(i_amy==1)
            ia_mst[ia_rdm[i_act]]=11;
        else
            ia_mst[ia_rdm[i_act]]=13;
        setOneMap("#AAFFAA44",i_act);
        setPsb(true);
    }
    /**
     * Rings the piece's four or eight neighbours with mark 12 and clears its own cell mark. setChg
     * repaints the ring every turn while status 55 or 56 lasts.
     */
    private void doOneCGd(boolean b_8g,int i_ac){
        if(b_8g)
            la_tem=FunSet.get8Gra(ia_rdm[i_ac]);
        else
            la_tem=FunSet.get4Gra(ia_rdm[i_ac]);
        for(int i=0;i<la_tem.size();i++){
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            ia_mst[la_tem.get(i)]=12;
        }
        la_tem.clear();
        ia_mst[ia_rdm[i_ac]]=0;
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#00000000"));
    }
    private void doOneC3(){
        ia_rst[i_act]=55;
        setOneMap("#888888FF",i_act);
        doOneCGd(false,i_act);
        setPsb(true);
    }
    private void doOneC4(){
        ia_rst[i_act]=52;
        dotOneC_1_4();
    }
    /**
     * Traps the actor's cell plus neighbouring empty cells that do not already carry mark 11, 12
     * or 13, and ends the turn.
     */
    private void doOneC5(){
        ia_rst[i_act]=54;
        setOneMap("#AAFFAA44",i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        la_tem.add(ia_rdm[i_act]);
        for(int i=0;i<la_tem.size();i++) {
            if ((ia_rst[ia_mpr[la_tem.get(i)]] == 4 && ia_mst[la_tem.get(i)] != 11 && ia_mst[la_tem.get(i)] != 13 && ia_mst[la_tem.get(i)] != 12) || la_tem.get(i) == ia_rdm[i_act]) {
                if(i_amy==1)
                    ia_mst[la_tem.get(i)]=11;
                else
                    ia_mst[la_tem.get(i)]=13;
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
            }
        }
        setPsb(true);
    }
    private void doOneC6(){
        ia_rst[i_act]=56;
        setOneMap("#888888FF",i_act);
        doOneCGd(true,i_act);
        setPsb(true);
    }
    /**
     * Shows own dead pieces as translucent and tappable, for code 88 to revive. Pieces 0 and 16
     * and pieces on trap cells are left out.
     */
    private void doOneC7(){
        ia_rst[i_act]=57;
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<32;i++) {
            if(FunSet.isMyAmy(i,i_amy))
                if (ia_rst[i] == 4 && i != 0 && i != 16) {
                    if(ia_mst[ia_rdm[i]] != 11 && ia_mst[ia_rdm[i]] != 13) {
                        imva_mbr[i].setVisibility(View.VISIBLE);
                        imva_mbr[i].setImageResource(R.drawable.c4);
                        imva_mbr[i].setAlpha(144);
                        imva_mbr[i].setEnabled(true);
                    }
                }

        }
    }
    private void doOneD1(){
        doOneDSen();
        ia_rst[i_act]=48;
    }
    /**
     * Offers own revealed living neighbours as targets; code 8 or 54 then hands control to the
     * chosen one.
     */
    private void doOneDSen() {
        setOneMap("#8888FF88",i_act);
        la_tem = FunSet.get4Gra(ia_rdm[i_act]);
        for(int i=0;i<la_tem.size();i++) {
            if(FunSet.isMyAmy(ia_mpr[la_tem.get(i)],i_amy))
                if(ia_rst[ia_mpr[la_tem.get(i)]]!=0 && ia_rst[ia_mpr[la_tem.get(i)]]!=4) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
        }
    }
    /**
     * Offers the cells from Dd.getD5p whose piece the actor's rank beats or which are face down.
     */
    private void doOneD2(){
        Dd d=new Dd();
        la_tem=d.getD5p(ia_rdm[i_act],ia_rst,ia_mpr);
        setOneMap("#8888FF88",i_act);
        String[] sa=FunSet.getSaWin(sa_mbr[i_act]);
        for(int i=0;i<la_tem.size();i++){
            for(int j=0; j<sa.length;j++)
                if(sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa[j]) || (ia_rst[ia_mpr[la_tem.get(i)]]==0)) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
                }
        }
    }
    /**
     * Highlights the push line from Dd.getD3p and offers attackable neighbours. la_kim starts with
     * the actor's cell so the trail begins there, and la_tem must still hold the line when
     * doOneD3k runs.
     */
    private void doOneD3(){
        ia_rst[i_act]=40;
        la_kim.add(ia_rdm[i_act]);
        Dd d=new Dd();
        la_tem=d.getD3p(ia_rdm[i_act]);
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<la_tem.size();i++)
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
        la_atk=FunSet.get4Gra(ia_rdm[i_act]);
        for(int k=0;k<la_atk.size();k++){
            if(isDoAtk(i_act,ia_mpr[la_atk.get(k)],false,false)){
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }}
    }
    /**
     * Pushes from the actor along i_cap, the cell difference to the tapped target, for up to three
     * steps. Each win moves the actor into that cell, so the next pass finds the cell one step
     * further: an actor at 10 hitting 11 then looks at 12. A dead piece stops the search in that
     * pass. An own piece or a mark 12 cell is revealed and ends the push, and a loss ends it too;
     * setting i to 5 leaves the outer loop.
     */
    private void doOneD3k(int i_cap){
        for(int i=0;i<3;i++)
            for(int j=0;j<la_tem.size();j++)
                if(la_tem.get(j)==ia_rdm[i_act]+i_cap){
                    if(ia_rst[ia_mpr[la_tem.get(j)]]==4)
                        break;
                    if(FunSet.isMyAmy(ia_mpr[la_tem.get(j)],i_amy) || ia_mst[la_tem.get(j)]==12) {
                        doRst001(ia_mpr[la_tem.get(j)]);
                        i=5;
                        break;
                    }
                    if(FunSet.isCanWin(sa_mbr[i_act],sa_mbr[ia_mpr[la_tem.get(j)]])){
                        doAtkWin(i_act,ia_mpr[la_tem.get(j)],true);
                        break;
                    }else {
                        doAtkWin(i_act, ia_mpr[la_tem.get(j)], false);
                        doRst001(ia_mpr[la_tem.get(j)]);
                        i=5;
                    }
                }
    }
    private void doOneD4(){
        doOneDSen();
        ia_rst[i_act]=49;
    }
    /**
     * Like doOneD2, but with the cells from Dd.getD5h.
     */
    private void doOneD5() {
        Dd d = new Dd();
        la_tem = d.getD5h(ia_rdm[i_act],ia_rst,ia_mpr);
        setOneMap("#8888FF88",i_act);
        String[] sa=FunSet.getSaWin(sa_mbr[i_act]);
        for(int i=0;i<la_tem.size();i++){
            for(int j=0; j<sa.length;j++)
                if(sa_mbr[ia_mpr[la_tem.get(i)]].equals(sa[j]) || (ia_rst[ia_mpr[la_tem.get(i)]]==0)) {
                    imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                    imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
        }
        }
    }
    /**
     * Like doOneD3, but with Dd.getD3h and the eight neighbours as attack candidates.
     */
    private void doOneD6() {
        ia_rst[i_act] = 41;
        la_kim.add(ia_rdm[i_act]);
        Dd d = new Dd();
        la_tem = d.getD3h(ia_rdm[i_act]);
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<la_tem.size();i++)
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
        la_atk = FunSet.get8Gra(ia_rdm[i_act]);
        for(int k=0;k<la_atk.size();k++){
            if(isDoAtk(i_act,ia_mpr[la_atk.get(k)],false,true)) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }
        }
    }
    /**
     * Shows every cell from Dd.getDAll and offers the attackable pieces among them for code 86.
     */
    private void doOneD7(){
        ia_rst[i_act]=42;
        la_kim.add(ia_rdm[i_act]);
        Dd d=new Dd();
        la_tem=d.getDAll(ia_rdm[i_act]);
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<la_tem.size();i++){
            imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#888888FF"));
            if(isDoAtk(i_act,ia_mpr[la_tem.get(i)],false,false)) {
                imva_map[la_tem.get(i)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_tem.get(i)]].setEnabled(true);
            }
        }
    }
    /**
     * Before the main attack, each living piece on the cells from Dd.getD7Atk is removed and added
     * to the trail if the actor's rank beats it; otherwise it is revealed.
     */
    private void doOneD7Atk(int id,boolean b_win){
        Dd d=new Dd();
        la_atk=d.getD7Atk(ia_rdm[id],ia_rdm[i_act]);
        for(int j = 0; j< la_atk.size(); j++){
            if(ia_rst[ia_mpr[la_atk.get(j)]]!=4){
                if(FunSet.isCanWin(sa_mbr[i_act],sa_mbr[ia_mpr[la_atk.get(j)]])) {
                    imva_map[la_atk.get(j)].setBackgroundColor(Color.parseColor("#88FF88FF"));
                    ia_rst[ia_mpr[la_atk.get(j)]] = 4;
                    imva_mbr[ia_mpr[la_atk.get(j)]].setVisibility(View.GONE);
                    la_kim.add(la_atk.get(j));
                }else
                    doRst001(ia_mpr[la_atk.get(j)]);
            }
        }
        doAtkWin(i_act,id,b_win);
    }
    /**
     * Status 33 with a two-step scan for code 4; setActFin gives the tapped piece an ia_hst
     * counter of 3.
     */
    private void doOneE1(){
        ia_rst[i_act]=33;
        la_tem.clear();
        la_tem=FunSet.get2Ste(ia_rdm[i_act]);
        doOneEeye();
    }
    private void doOneE2(){
        ia_rst[i_act]=30;
        setOneMap("#8888FF88",i_act);
        doOneWay(false,i_act);
        for(int j=0;j<la_mov.size();j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }
    /**
     * Splits the two- or three-step area into passable cells (dead pieces) and blocked ones. It
     * stores the cells Ee finds reachable in la_mov and returns the blocked cells.
     */
    private ArrayList<Integer> doOneWay(boolean b_st3,int i_ac){
        ArrayList<Integer> la_arn=new ArrayList<>(),la_pst=new ArrayList<>(),la_bld=new ArrayList<>();
        if(b_st3)
            la_arn=FunSet.get3Ste(ia_rdm[i_ac]);
        else
            la_arn=FunSet.get2Ste(ia_rdm[i_ac]);
        Ee e = new Ee();
        for(int i=0;i<la_arn.size();i++) {
            if(ia_rst[ia_mpr[la_arn.get(i)]]==4)
                la_pst.add(la_arn.get(i));
            else
                la_bld.add(la_arn.get(i));
        }
        if(b_st3)
            la_mov=e.sch3Way(ia_rdm[i_ac],la_pst ,la_bld);
        else
            la_mov=e.schWay(ia_rdm[i_ac],la_pst,la_bld);
        return la_bld;
    }
    /**
     * Rebuilds the Action from the actor's new cell with a fixed level of 20 and offers its
     * attacks for the next hit.
     */
    private void setAtk(){
        setOneMap("#8888FF88",i_act);
        ac=new Action(i_act,20,sa_mbr,ia_rst,ia_rdm,ia_mst,ia_mpr);
        la_mov=ac.getMov();
        la_atk=ac.getAtk();
        for(int k=0;k<la_atk.size();k++){
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }
    /**
     * Status 31 with one extra attack.
     */
    private void doOneE3(){
        ia_rst[i_act]=31;
        i_atk=1;
        la_kim.add(ia_rdm[i_act]);
        setAtk();
    }
    /**
     * Offers the pieces in la_tem that the actor could attack and that are revealed and visible.
     */
    private void doOneEeye() {
        setOneMap("#8888FF88",i_act);
        for(int k=0;k<la_tem.size();k++) {
            if(FunSet.isCanAtk(i_act,ia_mpr[la_tem.get(k)],true,false,sa_mbr,ia_rst,ia_rdm,ia_mst))
                if (ia_rst[ia_mpr[la_tem.get(k)]] != 0 && imva_mbr[ia_mpr[la_tem.get(k)]].getVisibility() == View.VISIBLE) {
                    imva_map[la_tem.get(k)].setBackgroundColor(Color.parseColor("#888888FF"));
                    imva_mbr[ia_mpr[la_tem.get(k)]].setEnabled(true);
                }
        }
    }
    /**
     * Three-step version of doOneE1; the target gets an ia_hst counter of 5.
     */
    private void doOneE4(){
        ia_rst[i_act]=33;
        la_tem.clear();
        la_tem=FunSet.get3Ste(ia_rdm[i_act]);
        doOneEeye();
    }
    private void doOneE5(){
        ia_rst[i_act]=30;
        setOneMap("#8888FF88",i_act);
        doOneWay(true,i_act);
        for(int j=0;j<la_mov.size();j++) {
            imva_map[la_mov.get(j)].setBackgroundColor(Color.parseColor("#88FFFF88"));
            imva_map[la_mov.get(j)].setEnabled(true);
        }
    }
    private void doOneE6(){
        ia_rst[i_act]=31;
        i_atk=2;
        la_kim.add(ia_rdm[i_act]);
        setAtk();
    }
    /**
     * Clears marks below 10, colours the actor's cell and disables every piece and cell except the
     * actor; callers then enable their targets.
     */
    private void setOneMap(String s_color,int i_ac){
        clrMap();
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor(s_color));
        for(int o= 0;o<32;o++) {
            imva_mbr[o].setEnabled(false);
            imva_map[o].setEnabled(false);
        }
        imva_mbr[i_ac].setEnabled(true);
    }
    /**
     * Attacks from a path: a blocked cell becomes a target when it lies at a difference of 1 or 8
     * from a reachable cell or from the actor. Reachable cells at an Ee.ia_8et offset from the
     * actor are skipped as launch points by zeroing their difference. With the actor at 10, a
     * reachable 12 and a blocker at 13, the difference of 1 qualifies.
     */
    private void setEOne(){
        ArrayList<Integer> la_bld=doOneWay(true,i_act);
        la_mov.add(ia_rdm[i_act]);
        la_atk.clear();
        for(int i=0;i<la_bld.size();i++) {
            for (int j = 0; j < la_mov.size(); j++) {
                int i_cap=Math.abs(la_bld.get(i)-la_mov.get(j));
                for(int e=0;e<Ee.ia_8et.length;e++)
                    if(la_mov.get(j)==ia_rdm[i_act] + Ee.ia_8et[e])
                        i_cap=0;
                int i_nbr=Math.abs(la_bld.get(i)-ia_rdm[i_act]);
                if(i_cap==1||i_cap==8||i_nbr==1||i_nbr==8)
                    if(FunSet.isCanAtk(i_act,ia_mpr[la_bld.get(i)],false,false,sa_mbr,ia_rst,ia_rdm,ia_mst))
                        la_atk.add(la_bld.get(i));
            }
        }
        setOneMap("#8888FF88",i_act);
        for(int k=0;k<la_atk.size();k++){
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }
    /**
     * Status 32 with two extra attacks through the path scan; brClick calls setEOne again between
     * hits.
     */
    private void doOneE7(){
        ia_rst[i_act]=32;
        imva_mbr[i_act].setImageResource(R.drawable.c1);
        imva_mbr[i_act].setAlpha(168);
        i_atk=2;
        la_kim.add(ia_rdm[i_act]);
        setEOne();
    }
    private void doOneF1(int i_ac){
        doOneFL(i_ac);
    }
    /**
     * Offers the whole row (cell / 8) and column (cell % 8) of the actor's cell; from cell 10 that
     * is cells 8-15 plus 2, 18 and 26.
     */
    private void doOneFL(int i_ac) {
        setOneMap("#8888FF88",i_act);
        for(int i=0;i<imva_map.length;i++){
            if(ia_rdm[i_ac]/8 == i/8 ||ia_rdm[i_ac]%8 == i%8) {
                imva_map[i].setBackgroundColor(Color.parseColor("#888888FF"));
                imva_map[i].setEnabled(true);
                imva_mbr[ia_mpr[i]].setEnabled(true);
            }
        }
    }
    /**
     * Marks the chosen cell 3 and ends the turn first, then shows the pieces in the area
     * translucently. Because setPsb's redraw has already run, this view stays until the next
     * redraw. Area 5 is the cell and its four neighbours; area 9 is the cell and its eight.
     */
    private void doOneF1a(int i_pst,int i_gra){
        ia_rst[i_act]=23;
        setEndMst(i_pst,3);
        setPsb(true);
        ArrayList<Integer> la_OneG=new ArrayList<>();
        if (i_gra==5) //逃生弓
            la_OneG=FunSet.get4Gra(i_pst);
        else if(i_gra==9) //蚀心弓
            la_OneG=FunSet.get8Gra(i_pst);
        la_OneG.add(i_pst);
        for(int i=0;i<la_OneG.size();i++){
            if(ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if (ia_mst[la_OneG.get(i)] == 11 || ia_mst[la_OneG.get(i)] == 13)
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
        }
    }
    private void doOneF2() {
        doOneFAtk();
        ia_rst[i_act] = 27;
    }
    /**
     * Relies on swhOne having already put the ability code in i_oneDo, because Action.FcanAtk
     * takes it as an argument.
     */
    private void doOneFAtk() {
        setOneMap("#8888FF88",i_act);
        la_atk=ac.FcanAtk(i_oneDo,ia_rdm[i_act]);
            for (int k = 0; k < la_atk.size(); k++) {
                imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
                imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
            }
    }
    /**
     * Status 20 makes any attacker on this piece die too (see setActFin); the turn ends.
     */
    private void doOneF3(){
        ia_rst[i_act]=20;
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    private void doOneF4(int i_ac){
        doOneFL(i_ac);
    }
    private void doOneF5() {
        doOneFAtk();
        ia_rst[i_act]=28;
    }
    /**
     * Status 21 is the area version of 20, catching the four neighbours as well; the turn ends.
     */
    private void doOneF6(){
        ia_rst[i_act]=21;
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    /**
     * Sets status 22 and keeps the selection-time attack targets. An attack then clears an
     * eight-cell area, and the actor dies at the end of the turn.
     */
    private void doOneF7(int i_ac){
        ia_rst[i_ac]=22;
        setOneMap("#8888FF88",i_act);
        for(int k=0;k<la_atk.size();k++){
            imva_map[la_atk.get(k)].setBackgroundColor(Color.parseColor("#88FF8888"));
            imva_mbr[ia_mpr[la_atk.get(k)]].setEnabled(true);
        }
    }
    /**
     * Status 10 lasts until the piece moves or attacks.
     */
    private void doOneG1(){
        ia_rst[i_act]=10;
        imva_mbr[i_act].setAlpha(168);
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    /**
     * Reveals the piece and makes its four neighbours visible translucently, painting trap cells
     * among them. setChg calls it every turn for own status 11 pieces, and when a piece is
     * selected the move view is rebuilt.
     */
    private void doOneG2(int i_ac){
        ia_rst[i_ac]=11;
        imva_mbr[i_ac].setVisibility(View.VISIBLE);
        imva_mbr[i_ac].setImageResource(R.drawable.opb);
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG=FunSet.get4Gra(ia_rdm[i_ac]);
        for(int i=0;i<la_OneG.size();i++){
            if(ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if(ia_mst[la_OneG.get(i)]==11 || ia_mst[la_OneG.get(i)]==13)
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
        }
        if(i_act>-1)
            doActViw(i_ac);
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    /**
     * Status 19: own neighbours turn translucent, and other-side neighbours are revealed with
     * their real face; the turn ends.
     */
    private void doOneG3(){
        doRst001(i_act);
        ia_rst[i_act]=19;
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG=FunSet.get4Gra(ia_rdm[i_act]);
        for(int i=0;i<la_OneG.size();i++){
                if(ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                    if(FunSet.isMyAmy(ia_mpr[la_OneG.get(i)],i_amy))
                        imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
                    else{
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setBackgroundResource(ia_mbr[ia_mpr[la_OneG.get(i)]]);
                        doRst001(ia_mpr[la_OneG.get(i)]);
                    }
                }
        }
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    /**
     * Moves status 12, 13 or 14 to 13, and anything else to 2.
     */
    private void doOneG4(){
        if(ia_rst[i_act]==12 || ia_rst[i_act]==13 || ia_rst[i_act]==14)
            ia_rst[i_act]=13;
        else
            ia_rst[i_act]=2;
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    /**
     * Combines with hiding: 2, 13 or 14 become 13, anything else 12; then it reveals the
     * neighbours like doOneG2.
     */
    private void doOneG5(int i_ac){
        if(ia_rst[i_ac]==2 || ia_rst[i_ac]==13 || ia_rst[i_ac]==14)
            ia_rst[i_ac]=13;
        else
            ia_rst[i_ac]=12;
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG=FunSet.get4Gra(ia_rdm[i_ac]);
        for(int i=0;i<la_OneG.size();i++){
            if(ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                imva_mbr[ia_mpr[la_OneG.get(i)]].setVisibility(View.VISIBLE);
                imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
            }
            if(ia_mst[la_OneG.get(i)]==11 || ia_mst[la_OneG.get(i)]==13)
                imva_map[la_OneG.get(i)].setBackgroundColor(Color.parseColor("#AAFFAA44"));
        }
        imva_map[ia_rdm[i_ac]].setBackgroundColor(Color.parseColor("#888888FF"));
    }
    /**
     * Eight-neighbour version of doOneG3.
     */
    private void doOneG6(){
        doRst001(i_act);
        ia_rst[i_act]=19;
        ArrayList<Integer> la_OneG=new ArrayList<>();
        la_OneG=FunSet.get8Gra(ia_rdm[i_act]);
        for(int i=0;i<la_OneG.size();i++){
            if(ia_rst[ia_mpr[la_OneG.get(i)]]!=4) {
                if(FunSet.isMyAmy(ia_mpr[la_OneG.get(i)],i_amy))
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setAlpha(168);
                else{
                    imva_mbr[ia_mpr[la_OneG.get(i)]].setBackgroundResource(ia_mbr[ia_mpr[la_OneG.get(i)]]);
                    doRst001(ia_mpr[la_OneG.get(i)]);
                }
            }
        }
        setEndMst(ia_rdm[i_act],3);
        setPsb(true);
    }
    /**
     * Status 14 makes a later doOneG4 or doOneG5 give 13.
     */
    private void doOneG7(){
        ia_rst[i_act] = 14;
        imva_mbr[i_act].setAlpha(168);
        imva_map[ia_rdm[i_act]].setBackgroundColor(Color.parseColor("#888888FF"));
    }

    /**
     * Shows a short turn message when FunSet.isMyCmd allows, and the full instructions otherwise.
     */
    private void shwBasInf(){
        if(FunSet.isMyCmd(i_player,b_pl1))
            txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.tis) + " " +
                    Integer.toString((al_mp.size()+1)/2)+" "+getResources().getString(R.string.ove)+"</h3>"+getResources().getString(R.string.uod)+"！"));
        else
            txv_bas_msg.setText(Html.fromHtml("<h3>" + getResources().getString(R.string.tis) +
                    Integer.toString((al_mp.size()+1)/2)+getResources().getString(R.string.ove)+"</h3>"+
                    getResources().getString(R.string.od1)+"<br/><br/><big>"+getResources().getString(R.string.od2)+"</big><br/><b>"+getResources().getString(R.string.od3)+"</b><br/><br/><big>"+getResources().getString(R.string.od4)+"</big><br/>1. "+getResources().getString(R.string.od5)+"<br/>2. "+getResources().getString(R.string.od6)+"<br/><br/><big>"+getResources().getString(R.string.od7)+"</big><br/>1. "+getResources().getString(R.string.od8)+"<br/>2. "+
                    getResources().getString(R.string.od9)+"<br/>3. "+getResources().getString(R.string.od10)+"<br/>"));
        rl_bas_msg.setVisibility(View.VISIBLE);
    }
    /**
     * Releases the sounds and returns to MaiSta, closing this activity.
     */
    private void doFinish(){
        sound.recyle();
        Intent intent=new Intent(this,MaiSta.class);
        startActivity(intent);
        finish();
    }

    /**
     * Before the game is saved, Back asks for confirmation. Yes leaves for MaiSta without saving,
     * and no does nothing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.glf));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(MaiGam2.this,MaiSta.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return  builder.create();
    }

    /**
     * After the result is saved, Back leaves at once; before that it opens dialog 0.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(i_winner==-1)
                doFinish();
            else
                showDialog(0);
            // Returning true consumes Back, so the default finish does not run.
            return true;
        }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
