/*
 * Main hub screen that loads the player's record from preferences, shows it, and promotes the
 * level when the stored counters meet the next level's thresholds. onCreate parses the '‡'-joined
 * user record into the static sa_user array. It then picks a layout by screen size, wires every
 * clickable view to the shared staClick listener, and subscribes to the CO_Msg board so that each
 * message appears in lsv_sta_msg. Changes to sa_user are always written back through
 * FunSet.getUidStr before the screen moves on. Leaving for another screen posts one random board
 * message first through setMsg.
 */
package com.studio.yenwu.co;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.Query;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.studio.yenwu.game.FunSet;
import com.studio.yenwu.game.MaiAsk;
import com.studio.yenwu.game.MaiBns;
import com.studio.yenwu.game.MaiMsg;
import com.studio.yenwu.game.MaiSet;
import com.studio.yenwu.game.MainActivity;
import com.studio.yenwu.game.Sound;

import java.util.ArrayList;
import java.util.Random;

/**
 * 主訊息畫面
 * Main Info Screen
 */
public class MaiSta extends AppCompatActivity {
    //螢幕參數
    public static int i_width=320;
    /**
     * Screen size in pixels and density, public and static so other code can read them; they hold
     * 320, 480 and 1 until onCreate measures the display.
     */
    public static int i_height=480;

    //手機螢幕倍率
    public static float f_scale =1;

    private RelativeLayout rl_sta_top=null;
    private RelativeLayout rl_sta_no=null;
    private ImageView imv_sta_top=null;

    private RelativeLayout rl_sta_up=null;
    private RelativeLayout rl_sta_ask=null;
    private RelativeLayout rl_sta_shw=null;
    private RelativeLayout rl_sta_inf=null;
    private RelativeLayout rl_grs=null;
    private TextView txv_sta_no=null;
    private TextView txv_sta_ask=null;
    private TextView txv_lv=null;
    private TextView txv_gd=null;
    private TextView txv_sta_upl=null;
    private TextView txv_sta_psn=null;
    private TextView txv_sta_psn0=null;
    private TextView txv_sta_wis=null;
    private TextView txv_sta_wis0=null;
    private TextView txv_sta_exp=null;
    private TextView txv_sta_exp0=null;
    /**
     * Player record split on '‡': index 0 goes on the name button, 2 is the level, 3 is an integer
     * balance, 4 and 5 feed the win rate and 6 the experience. Every edit here is saved again as
     * one joined string under MainActivity.S_uid.
     */
    public static String[] sa_user;

    private TextView txv_grs=null;
    private Button btn_ask=null;
    private Button btn_bns=null;
    private Button btn_sta_nam=null;
    private Button btn_sta_ye=null;
    private Button btn_sta_no=null;
    private Button btn_sta_del=null;

    private ImageView imv_sta_msg=null;
    private Firebase fb_sta_msg=null;
    private ChildEventListener cel_sta_msg;
    private ImageView imv_set=null;
    private ListView lsv_sta_mwr=null;
    private ListView lsv_sta_msg=null;
    private MwrAdapter mwrAdapter;
    /**
     * Saved entries from the "Mwr" preference, one string per row of lsv_sta_mwr, each holding
     * '‡'-separated fields.
     */
    private ArrayList<String> al_mwr=new ArrayList<String>();

    private MsgAdapter msgAdapter;
    /**
     * Text of each board message in arrival order, so index 0 is the oldest one received.
     */
    private ArrayList<String> al_msg=new ArrayList<String>();

    private LinearLayout ll_up=null;

    private String S_no="UXg4dFRzbUpveG8VUJJd0lNQ3BQMDAbzVyU3JSaDVicVU";

    private Sound sound=null;
    private SharedPreferences sp_co;
    /**
     * l_time holds the moment an ad opened; i_time adds up the seconds spent in ads until the
     * reward is paid.
     */
    private long l_time=0;
    private int i_time=0;
    /**
     * Set only after the startup delay, so a back press right after launch cannot open the exit
     * prompt.
     */
    private boolean b_load=false;
    /**
     * Level cap: no promotion happens at or above 20.
     */
    private final int I_ulv=20;
    private boolean b_top=false;

    /**
     * 建立畫面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp_co=getSharedPreferences("SET_CO",MODE_PRIVATE);
        // The preference file SET_CO holds the user record, the saved "Mwr" list, the SET_Good
        // flag and one key per saved entry.
        sa_user=sp_co.getString(MainActivity.S_uid,"").split("‡");

        String s_mwr = sp_co.getString("Mwr","");
        // Values of five characters or fewer count as empty; otherwise '@' separates the entries,
        // and with no '@' the whole string is one entry.
        if(s_mwr.length()>5){
            if(s_mwr.indexOf("@")>-1){
                String[] sa_mwr=s_mwr.split("@");
                for(int i = 0; i <sa_mwr.length; i++) { al_mwr.add(sa_mwr[i]); }
            }else{
                al_mwr.add(s_mwr);
            }

        }

        Firebase.setAndroidContext(this);
        // Checked before setContentView because it decides the layout, and it is stored statically
        // for the adapters, which inflate a different row for each layout.
        b_isbas=isBas();
        if(b_isbas) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_bas_sta);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_mai_sta);
            // These views exist only in the portrait layout, so they stay null in landscape and
            // their click case can never fire there.
            imv_sta_top=(ImageView)findViewById(R.id.imv_sta_top);
            imv_sta_top.setOnClickListener(staClick);
            rl_sta_no=(RelativeLayout)findViewById(R.id.rl_sta_no);
            rl_sta_top=(RelativeLayout)findViewById(R.id.rl_sta_top);
        }

        imv_sta_msg=(ImageView)findViewById(R.id.imv_sta_msg);
        imv_set=(ImageView)findViewById(R.id.imv_set);
        lsv_sta_mwr=(ListView)findViewById(R.id.lsv_sta_mwr);
        lsv_sta_msg=(ListView)findViewById(R.id.lsv_sta_msg);
        mwrAdapter=new MwrAdapter(this);
        msgAdapter=new MsgAdapter(this);

        fb_sta_msg=new Firebase(MainActivity.S_FIREBASE + "CO_Msg");
        // The listener is kept so onDestroy can detach it. Firebase first calls onChildAdded once
        // for every child already stored and then for each new push, so the list fills with
        // history before it shows live messages.
        cel_sta_msg=fb_sta_msg.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                al_msg.add(dataSnapshot.child("msg").getValue().toString());
                // Resetting the adapter redraws the whole list; selecting the size scrolls to the
                // newest row.
                lsv_sta_msg.setAdapter(msgAdapter);
                lsv_sta_msg.setSelected(true);
                lsv_sta_msg.setSelection(al_msg.size());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) { }
        });

        sound=new Sound(getApplicationContext());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        f_scale =this.getResources().getDisplayMetrics().density;
        i_width=dm.widthPixels;
        i_height=dm.heightPixels;

        rl_sta_up=(RelativeLayout)findViewById(R.id.rl_sta_up);
        rl_sta_ask=(RelativeLayout)findViewById(R.id.rl_sta_ask);
        rl_sta_shw=(RelativeLayout)findViewById(R.id.rl_sta_shw);
        rl_sta_inf=(RelativeLayout)findViewById(R.id.rl_sta_inf);
        rl_grs=(RelativeLayout)findViewById(R.id.rl_grs);
        txv_sta_no=(TextView)findViewById(R.id.txv_sta_no);
        txv_sta_ask=(TextView)findViewById(R.id.txv_sta_ask);
        txv_lv=(TextView)findViewById(R.id.txv_lv);
        txv_gd=(TextView)findViewById(R.id.txv_gd);
        txv_sta_upl=(TextView)findViewById(R.id.txv_sta_upl);
        txv_sta_psn=(TextView)findViewById(R.id.txv_sta_psn);
        txv_sta_psn0=(TextView)findViewById(R.id.txv_sta_psn0);
        txv_sta_wis=(TextView)findViewById(R.id.txv_sta_wis);
        txv_sta_wis0=(TextView)findViewById(R.id.txv_sta_wis0);
        txv_sta_exp=(TextView)findViewById(R.id.txv_sta_exp);
        txv_sta_exp0=(TextView)findViewById(R.id.txv_sta_exp0);
        txv_grs=(TextView)findViewById(R.id.txv_grs);
        btn_ask=(Button)findViewById(R.id.btn_ask);
        btn_bns=(Button)findViewById(R.id.btn_bns);
        btn_sta_nam=(Button)findViewById(R.id.btn_sta_nam);
        btn_sta_ye=(Button)findViewById(R.id.btn_sta_ye);
        btn_sta_no=(Button)findViewById(R.id.btn_sta_no);
        btn_sta_del=(Button)findViewById(R.id.btn_sta_del);
        ll_up=(LinearLayout)findViewById(R.id.ll_up);

        // The two buttons share whatever width is left after 499dp, split in half; at 1080 px wide
        // and density 1.5 that is (1080 - 748.5) / 2, truncated to 165 px.
        int i_cw=(int)((i_width-(f_scale *499))/2);
        btn_ask.getLayoutParams().width=i_cw;
        btn_bns.getLayoutParams().width=i_cw;

        rl_sta_up.setOnClickListener(staClick);
        btn_ask.setOnClickListener(staClick);
        btn_bns.setOnClickListener(staClick);
        rl_sta_ask.setOnClickListener(staClick);
        rl_sta_shw.setOnClickListener(staClick);
        btn_sta_ye.setOnClickListener(staClick);
        btn_sta_no.setOnClickListener(staClick);
        btn_sta_del.setOnClickListener(staClick);
        rl_grs.setOnClickListener(staClick);
        rl_sta_inf.setOnClickListener(staClick);
        btn_sta_nam.setOnClickListener(staClick);
        imv_sta_msg.setOnClickListener(staClick);
        imv_set.setOnClickListener(staClick);

        btn_sta_nam.setText(sa_user[0]);
        txv_sta_no.setText(sa_user[1]);
        txv_lv.setText(sa_user[2]);
        txv_gd.setText(String.format("%,d%n",Integer.parseInt(sa_user[3])));

        // The target is the next level, capped at I_ulv; at level 5 it is 6, which needs a 0% win
        // rate, 25 wins and 625 experience.
        int i_ulv=I_ulv;
        if(Integer.parseInt(sa_user[2])<I_ulv) i_ulv=Integer.parseInt(sa_user[2])+1;
        int i_upn=getUpPsn(i_ulv);
        long l_uws=getUpWis(i_ulv);
        long l_uex=getUpExp(i_ulv);
        // All three thresholds must be met and the level must be below the cap. At most one level
        // is gained per onCreate, even if the counters already meet several levels.
        if(getPsn(sa_user[4],sa_user[5])>=i_upn && Long.parseLong(sa_user[4])>=l_uws && Long.parseLong(sa_user[6])>=l_uex && Integer.parseInt(sa_user[2])<I_ulv){
            sa_user[2]=Integer.toString(Integer.parseInt(sa_user[2])+1);
            sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(sa_user)).commit();
            // After a promotion the targets are computed again, so the text below shows the
            // requirements for the level after the new one.
            i_ulv=I_ulv;
            if (Integer.parseInt(sa_user[2]) < I_ulv) i_ulv = Integer.parseInt(sa_user[2]) + 1;
            i_upn=getUpPsn(i_ulv);
            l_uws=getUpWis(i_ulv);
            l_uex=getUpExp(i_ulv);
            shwUP(false);
        }
        if(Integer.parseInt(sa_user[2])<I_ulv) {
            txv_sta_upl.setText(getResources().getString(R.string.upl) + " ( " + getResources().getString(R.string.lvl) + " " + Integer.toString(i_ulv) + " )");
        }else{
            txv_sta_upl.setText(getResources().getString(R.string.top));
            txv_sta_psn0.getLayoutParams().width=0;
            txv_sta_wis0.getLayoutParams().width=0;
            txv_sta_exp0.getLayoutParams().width=0;
        }
        txv_sta_psn.setText(Integer.toString(getPsn(sa_user[4],sa_user[5]))+" %");
        txv_sta_psn0.setText(Integer.toString(i_upn)+" %");
        // "%n" adds a line separator after each grouped number.
        txv_sta_wis.setText(String.format("%,d%n",Long.parseLong(sa_user[4])));
        txv_sta_wis0.setText(String.format("%,d%n",l_uws));
        txv_sta_exp.setText(String.format("%,d%n",Long.parseLong(sa_user[6])));
        txv_sta_exp0.setText(String.format("%,d%n",l_uex));

        lsv_sta_mwr.setAdapter(mwrAdapter);

        final AdView mAdView= (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The reward depends on the total seconds between onAdOpened and onAdClosed, passed to
        // FunSet.getTimRus. The result is added to sa_user[3], saved, and shown with the balance
        // before and after.
        AdListener listener = new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                i_time=i_time+(int)((System.currentTimeMillis()-l_time)/1000);
                ll_up.getLayoutParams().height=0;
                sound.playSound(R.raw.grs);
                int i_rus=FunSet.getTimRus(i_time);
                String s_or=sa_user[3];
                sa_user[3]=Integer.toString(Integer.parseInt(sa_user[3])+i_rus);
                sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(sa_user)).commit();
                txv_gd.setText(sa_user[3]);
                rl_grs.setVisibility(View.VISIBLE);
                String s=getResources().getString(R.string.get)+"<font color='#FFAA00'><big><b> "+Integer.toString(i_rus)+" </b></big></font>"+getResources().getString(R.string.unr)+"<br/><br/>"+getResources().getString(R.string.muh)+s_or+"<br/>"+getResources().getString(R.string.nuh)+sa_user[3];
                if(b_isbas){
                    txv_grs.setText(Html.fromHtml("<big>"+s+"</big>"));
                }else {
                    txv_grs.setText(Html.fromHtml(s));
                }
                // Reset so the next ad's time is counted from zero.
                i_time=0;
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                l_time=System.currentTimeMillis();
            }
        };
        mAdView.setAdListener(listener);
        mAdView.loadAd(adRequest);

        // After 1688 ms b_load turns on, and from then on back presses can open the exit prompt.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                b_load = true;
            }
        }, 1688);
    }

    /**
     * 出現升級畫面
     * @param b_nxt 顯示下一等級
     */
    private void shwUP(boolean b_nxt){
        // With b_nxt false this shows the level just reached; with true it previews the next level
        // without changing anything, as the info panel does.
        txv_lv.setText(sa_user[2]);
        String s_lv=sa_user[2];
        if(b_nxt){
            s_lv=Integer.toString(Integer.parseInt(s_lv)+1);
        }

        rl_sta_up.setVisibility(View.VISIBLE);
        final TextView txv_sta_umg=(TextView)findViewById(R.id.txv_sta_umg);
        txv_sta_umg.setText(getResources().getString(R.string.lup)+"至 "+s_lv+" "+getResources().getString(R.string.lv));
        // Only even levels carry a reward. Entry (level / 2) - 1 of R.array.ones is split on ';'
        // into a key, a name and a description, so level 4 reads entry 1.
        if(Integer.parseInt(s_lv)%2==0){
            RelativeLayout rl_sta_udc=(RelativeLayout)findViewById(R.id.rl_sta_udc);
            rl_sta_udc.setVisibility(View.VISIBLE);
            ImageView imv_sta_uone=(ImageView)findViewById(R.id.imv_sta_uone);

            imv_sta_uone.setImageResource(getOneRes(Integer.parseInt(s_lv)));

            TextView txv_sta_una=(TextView)findViewById(R.id.txv_sta_una);
            TextView txv_sta_udc=(TextView)findViewById(R.id.txv_sta_udc);

            String[] sa_ones=getResources().getStringArray(R.array.ones);
            final String[] sa_one=sa_ones[(Integer.parseInt(s_lv) / 2) - 1].split(";");

            txv_sta_una.setText(sa_one[1]);
            txv_sta_udc.setText(sa_one[2]);
            // Tapping the reward image opens MaiMun with the entry's first field as "Maps",
            // bringing an existing instance to the front instead of stacking another one.
            imv_sta_uone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MaiSta.this, MaiMun.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("Maps", sa_one[0]);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 取得升級獎勵圖片
     * @param i_lv 等級
     * @return 回傳圖片資源ID
     */
    private int getOneRes(int i_lv){
        // Scans the seven pairs of FunSet tables in parallel: a level found in a row of ia gives
        // the id at the same spot in ida. The last match wins, and 0 is returned when the level
        // appears nowhere.
        int i_id=0;
        int[][] ida=new int[][]{FunSet.ia_aoid,FunSet.ia_boid,FunSet.ia_coid,FunSet.ia_doid,FunSet.ia_eoid,FunSet.ia_foid,FunSet.ia_goid};
        int[][] ia=new int[][]{FunSet.ia_aone,FunSet.ia_bone,FunSet.ia_cone,FunSet.ia_done,FunSet.ia_eone,FunSet.ia_fone,FunSet.ia_gone};

        for(int i = 0; i <ia.length; i++) {
            for(int j = 0;j <ia[i].length; j++) {
                if (i_lv == ia[i][j]) {
                    i_id=ida[i][j];
                }
            }
        }

        return i_id;
    }

    /**
     * 是否是大手機
     * @return 螢幕是否 > 450dp
     */
    public static boolean b_isbas;
    /**
     * True only when both width and height exceed 450dp; at density 2 a 1080x1920 display beats
     * the 900 px limit on both sides and gets the landscape layout.
     */
    private boolean isBas(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final float f_scale = getResources().getDisplayMetrics().density;

        return dm.widthPixels>(450*f_scale)&&dm.heightPixels>(450*f_scale);
    }

    /**
     * 進入則傳隨機聯機訊息，且最多存50筆
     */
    private void setMsg(){
        // The message joins the part before '‡' of a random uid20 entry and of a random uid19
        // entry around R.string.gwin.
        final Firebase fb_msg=new Firebase(MainActivity.S_FIREBASE + "CO_Msg");
        String[] sa_na1=getResources().getStringArray(R.array.uid19);
        String[] sa_na2=getResources().getStringArray(R.array.uid20);
        String s_na1=sa_na1[new Random().nextInt(sa_na1.length)];
        String s_na2=sa_na2[new Random().nextInt(sa_na2.length)];
        fb_msg.push().child("msg").setValue("【"+s_na2.substring(0,s_na2.indexOf("‡"))+"】"+getResources().getString(R.string.gwin)+"【"+s_na1.substring(0,s_na1.indexOf("‡"))+"】！");

        // Once 50 or more messages are held locally, one board child whose msg equals the oldest
        // local text is deleted. This keeps the board near fifty, while the local list itself is
        // never trimmed.
        if(al_msg.size()>49) {
            Query query = fb_sta_msg.orderByChild("msg").equalTo(al_msg.get(0));
            query.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Several children can share the same text, so only the first one returned is
                    // removed.
                    if(dataSnapshot.hasChildren())
                    {
                        DataSnapshot firstChild = dataSnapshot.getChildren().iterator().next();
                        firstChild.getRef().removeValue();
                    }
                }
                @Override
                public void onCancelled(FirebaseError firebaseError) {
                }
            });
      }
    }

    /**
     * 取得目前勝率
     * @param s_win 贏次數
     * @param s_los 輸次數
     * @return 回傳勝率
     */
    private int getPsn(String s_win,String s_los){
        // Integer percent that rounds down: 7 wins and 3 losses give 700 / 10 = 70. Zero wins
        // return 0 at once, which also skips dividing by zero when both counts are zero.
        int i_win=Integer.parseInt(s_win);
        int i_los=Integer.parseInt(s_los);
        return (i_win==0)? 0 : (i_win*100)/(i_win+i_los);
    }

    /**
     * 依等級回傳升級所需勝率
     * @param i_lv 等級
     * @return 回傳升級所需勝率
     */
    private int getUpPsn(int i_lv){
        // Steps up by 10 for every 10 levels: levels up to 10 need 0, levels 11 to 20 need 10, and
        // so on up to 90 above level 90.
        int i_psn=50;

        if(i_lv>90){
            i_psn=90;
        }else if(i_lv>80){
            i_psn=80;
        }else if(i_lv>70){
            i_psn=70;
        }else if(i_lv>60){
            i_psn=60;
        }else if(i_lv>50){
            i_psn=50;
        }else if(i_lv>40){
            i_psn=40;
        }else if(i_lv>30){
            i_psn=30;
        }else if(i_lv>20){
            i_psn=20;
        }else if(i_lv>10){
            i_psn=10;
        }else{
            i_psn=0;
        }

        return i_psn;
    }

    //升級所需勝利場次 2~100 = Index0~98
    private int getUpWis(int i_lv){
        // The level is used as an index minus 2, so level 2 needs 5 wins and level 11 needs 50;
        // the table covers levels 2 through 100.
        int[] ia={5,10,15,20,25,30,35,40,45,50,60,70,80,90,100,110,120,130,140,150,170,190,210,230,250,270,290,310,330,350,380,410,440,470,500,530,560,590,620,650,690,730,770,810,850,890,930,970,1010,1050,1100,1150,1200,1250,1300,1350,1400,1450,1500,1550,1610,1670,1730,1790,1850,1910,1970,2030,2090,2150,2220,2290,2360,2430,2500,2570,2640,2710,2780,2850,2930,3010,3090,3170,3250,3330,3410,3490,3570,3650,3740,3830,3920,4010,5000,6000,7000,8000,10000};
        return ia[i_lv-2];
    }

    //升級所需經驗值
    private long getUpExp(int i_lv){
        // Indexed the same way as getUpWis. The first ten entries equal 25 × (level − 1)², for
        // example 625 at level 6 and 2500 at level 11.
        long[] la={25,100,225,400,625,900,1225,1600,2025,2500,3300,4200,5200,6300,7500,8800,10200,11700,13300,15000,17850,20900,24150,27600,31250,35100,39150,43400,47850,52500,58900,65600,72600,79900,87500,95400,103600,112100,120900,130000,141450,153300,165550,178200,191250,204700,218550,232800,247450,262500,280500,299000,318000,337500,357500,378000,399000,420500,442500,465000,491050,517700,544950,572800,601250,630300,659950,690200,721050,752500,788100,824400,861400,899100,937500,976600,1016400,1056900,1098100,1140000,1186650,1234100,1282350,1331400,1381250,1431900,1483350,1535600,1588650,1642500,1701700,1761800,1822800,1884700,2375000,2880000,3395000,3920000,5000000};
        return la[i_lv-2];
    }

    /**
     * 設定遊戲選項
     */
    private View.OnClickListener staClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single listener serves every clickable view and branches on the view id.
            switch (v.getId()) {
                case R.id.imv_sta_top:
                    // Swaps which of the two panels is visible and changes the image to match.
                    if(rl_sta_no.getVisibility()==View.VISIBLE){
                        imv_sta_top.setImageResource(R.drawable.clg5);
                        rl_sta_no.setVisibility(View.GONE);
                        rl_sta_top.setVisibility(View.VISIBLE);
                    }else{
                        imv_sta_top.setImageResource(R.drawable.clg0);
                        rl_sta_no.setVisibility(View.VISIBLE);
                        rl_sta_top.setVisibility(View.GONE);
                    }
                    break;
                case R.id.imv_set:
                    // Posts a board message, opens the settings screen and closes this one; ask
                    // and bonus below follow the same pattern.
                    setMsg();
                    Intent it_set = new Intent();
                    it_set.setClass(MaiSta.this, MaiSet.class);
                    startActivity(it_set);
                    finish();
                    break;
                case R.id.imv_sta_msg:
                    Intent it_ms = new Intent();
                    it_ms.setClass(MaiSta.this, MaiMsg.class);
                    it_ms.putExtra("Nam", "");
                    startActivity(it_ms);
                    break;
                case R.id.btn_sta_nam:
                    Intent it_msg = new Intent();
                    it_msg.setClass(MaiSta.this, MaiMsg.class);
                    it_msg.putExtra("Nam", "");
                    startActivity(it_msg);
                    break;
                case R.id.rl_sta_inf:
                    shwUP(true);
                    break;
                case R.id.btn_ask:
                    setMsg();
                    Intent it_Ask = new Intent();
                    it_Ask.setClass(MaiSta.this, MaiAsk.class);
                    startActivity(it_Ask);
                    finish();
                    break;
                case R.id.btn_bns:
                    setMsg();
                    Intent it_Bns = new Intent();
                    it_Bns.setClass(MaiSta.this, MaiBns.class);
                    startActivity(it_Bns);
                    finish();
                    break;
                case R.id.rl_sta_up:
                    rl_sta_up.setVisibility(View.GONE);
                    break;
                case R.id.rl_sta_ask:
                    rl_sta_ask.setVisibility(View.GONE);
                    break;
                case R.id.btn_sta_del:
                    // Each entry's first field is also a preference key of its own, so those keys
                    // are removed before the list and the "Mwr" string are cleared.
                    for(int i = 0; i < al_mwr.size(); i++){
                        String[] sa=al_mwr.get(i).split("‡");
                        sp_co.edit().remove(sa[0]).commit();
                    }

                    al_mwr.clear();
                    lsv_sta_mwr.setAdapter(mwrAdapter);
                    sp_co.edit().putString("Mwr", "").commit();
                    break;
                case R.id.btn_sta_ye:
                    // The thank-you reward of 100 is paid once, guarded by SET_Good; later presses
                    // only close the prompt.
                    if (!sp_co.getBoolean("SET_Good", false)){
                        sp_co.edit().putBoolean("SET_Good", true).commit();
                        rl_grs.setVisibility(View.VISIBLE);
                        txv_grs.setText(getResources().getString(R.string.thx));
                        sound.playSound(R.raw.grs);
                        sa_user[3]=Integer.toString(Integer.parseInt(sa_user[3])+100);
                        sp_co.edit().putString(MainActivity.S_uid,FunSet.getUidStr(sa_user)).commit();
                        txv_gd.setText(sa_user[3]);

                        //開啟Google play
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.studio.yenwu.co");
                        // Opens the store listing through a plain view intent after the reward has
                        // been saved.
                        Intent it_go = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it_go);
                    }
                    rl_sta_ask.setVisibility(View.GONE);
                    break;
                case R.id.btn_sta_no:
                    // Posts a message, then finishes and ends the process, so nothing after this
                    // line runs.
                    setMsg();
                    finish();
                    System.exit(0);
                    break;
                case R.id.rl_grs:
                    rl_grs.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed hub stops listening to the message board.
        fb_sta_msg.removeEventListener(cel_sta_msg);
    }

    /**
     * 離開遊戲檢視
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With every overlay hidden and loading done, back opens the exit prompt, worded by
            // whether SET_Good is set; otherwise back just closes every overlay.
            if (rl_sta_ask.getVisibility() == View.GONE && rl_grs.getVisibility() == View.GONE && rl_sta_up.getVisibility() == View.GONE&&b_load) {
                rl_sta_ask.setVisibility(View.VISIBLE);

                if (sp_co.getBoolean("SET_Good", false)) {
                    txv_sta_ask.setText(getResources().getString(R.string.asl));
                    btn_sta_ye.setText(getResources().getString(R.string.sny));
                    btn_sta_no.setText(getResources().getString(R.string.sby));
                } else {
                    txv_sta_ask.setText(getResources().getString(R.string.asg));
                    btn_sta_ye.setText(getResources().getString(R.string.sgo));
                    btn_sta_no.setText(getResources().getString(R.string.snx));
                }
            }else{
                rl_sta_ask.setVisibility(View.GONE);
                rl_grs.setVisibility(View.GONE);
                rl_sta_up.setVisibility(View.GONE);
            }
        }

        // Returns true for every key, so the system never handles back itself and the activity is
        // never closed by it.
        return true;
    }

    /**
     * 開啟特定資料頁面
     */
    public class MwrAdapter extends BaseAdapter {
        /**
         * Lists the saved entries. Each row shows fields 0 to 4 of one '‡'-split entry, tints odd
         * rows, deletes the entry from its icon and opens MaiMun from the row.
         */
        private LayoutInflater myInflater ;

        public MwrAdapter(Context c) {
            myInflater = LayoutInflater.from(c);
        }
        @Override
        public int getCount() {
            return al_mwr.size();
        }
        @Override
        public Object getItem(int position) {
            return 	al_mwr.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View view = b_isbas ?myInflater.inflate(R.layout.mwrb_item, null):myInflater.inflate(R.layout.mwrs_item, null);
            final String[] sa=al_mwr.get(position).split("‡");
            RelativeLayout rl_mwr=(RelativeLayout)view.findViewById(R.id.rl_mwr);
            TextView txv_mwr_ida=(TextView) view.findViewById(R.id.txv_mwr_ida);
            TextView txv_mwr_ina=(TextView) view.findViewById(R.id.txv_mwr_ina);
            TextView txv_mwr_iwn=(TextView) view.findViewById(R.id.txv_mwr_iwn);
            TextView txv_mwr_iex=(TextView) view.findViewById(R.id.txv_mwr_iex);
            TextView txv_mwr_igt=(TextView) view.findViewById(R.id.txv_mwr_igt);
            ImageView imv_mwr_ide=(ImageView)view.findViewById(R.id.imv_mwr_ide);
            txv_mwr_ida.setText(sa[0]);
            txv_mwr_ina.setText(sa[1]);
            txv_mwr_iwn.setText(sa[2]);
            txv_mwr_iex.setText(sa[3]);
            txv_mwr_igt.setText(sa[4]);
            if(position%2==1) rl_mwr.setBackgroundColor(getResources().getColor(R.color.c_itls));

            imv_mwr_ide.setOnClickListener(new ListView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the row, resets the adapter to redraw, drops the entry's own key and
                    // saves the rest. For entries A and B the loop builds "@A@B" and the leading
                    // '@' is cut, giving "A@B".
                    al_mwr.remove(position);
                    lsv_sta_mwr.setAdapter(mwrAdapter);
                    sp_co.edit().remove(sa[0]).commit();
                    String s_mwr="";
                    for(int i = 0; i < al_mwr.size(); i++){
                        s_mwr=s_mwr+"@"+al_mwr.get(i);
                    }
                    // Guards the substring, so an empty list stores "" as it is.
                    if(s_mwr.length()>0) s_mwr=s_mwr.substring(1);
                    sp_co.edit().putString("Mwr", s_mwr).commit();
                }
            });

            rl_mwr.setOnClickListener(new ListView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MaiSta.this, MaiMun.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("Maps", sa[0]);
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * 顯示聯機訊息列表
     */
    public class MsgAdapter extends BaseAdapter {
        /**
         * Shows al_msg one text per row with odd rows tinted; tapping a row shows its full text in
         * a long toast.
         */
        private LayoutInflater myInflater ;

        public MsgAdapter(Context c) {
            myInflater = LayoutInflater.from(c);
        }
        @Override
        public int getCount() {
            return al_msg.size();
        }
        @Override
        public Object getItem(int position) {
            return 	al_msg.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row each time, in the same layout for both screen sizes.
            View view = myInflater.inflate(R.layout.msg_item, null);
            RelativeLayout ll_item=(RelativeLayout)view.findViewById(R.id.ll_item);
            TextView txv_msg_ite=(TextView) view.findViewById(R.id.txv_msg_ite);
            txv_msg_ite.setText(al_msg.get(position));

            if(position%2==1) ll_item.setBackgroundColor(getResources().getColor(R.color.c_itls));

            ll_item.setOnClickListener(new ListView.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getApplication(),al_msg.get(position), Toast.LENGTH_LONG).show();
                }
            });

            return view;
        }
    }
}
