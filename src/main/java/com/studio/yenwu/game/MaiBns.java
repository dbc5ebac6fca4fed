/*
 * Runs a shop screen where the user spends the balance kept as text in MaiSta.sa_user[3] to buy
 * tools into five slots, sells a whole slot for a quarter of its price, and buys sold stacks back
 * from a list of sales. Slots live in ia_mtol as rows of tool type and count, and each change to
 * them or to the balance is committed to SharedPreferences at once. The field i_fcs holds the tool
 * type in focus; getMinNb sets it, and the slot lookups, quantity buttons and buy button read it.
 * The b_buy flag decides whether taps on slots and sale records buy or sell.
 */
package com.studio.yenwu.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.studio.yenwu.co.R;
import com.studio.yenwu.co.MaiMun;
import com.studio.yenwu.co.MaiSta;

import java.util.ArrayList;

public class MaiBns extends AppCompatActivity {
    private RelativeLayout rl_bns_out, rl_bns_in, rl_grs;
    private ImageView imv_bns_pdt;
    private TextView txv_bns_tna, txv_bns_tif, txv_bns_has, txv_bns_rus, txv_bns_bn, txv_grs;
    private Button btn_bns_buy;
    private ListView lsv_bns_lis, lsv_bns_out;
    private Button btn_bns_in, btn_bns_out, btn_bns_min, btn_bns_dd, btn_bns_aa, btn_bns_max, btn_bns_tem;
    private LinearLayout ll_up;
    private Sound sound;
    private BnsAdapter bnsAdapter;
    private BnoAdapter bnoAdapter;
    /**
     * Sale records, one per sold slot, each a comma-joined string of tool type, tool name, count,
     * unit resale price and total paid; BnoAdapter splits them back by position, and this class
     * never writes them to preferences.
     */
    private ArrayList<String> al_out = new ArrayList<String>();

    private ListView lsv_bns_vsl;

    private String[][] sa_tols;
    private Button btn_bns_t1, btn_bns_t2, btn_bns_t3, btn_bns_t4, btn_bns_t5;
    /**
     * Built while the button fields are still null, so its entries stay null until onCreate fills
     * them by id; index i is slot i throughout.
     */
    private Button btna_tol[] = {btn_bns_t1, btn_bns_t2, btn_bns_t3, btn_bns_t4, btn_bns_t5};
    /**
     * Button ids in slot order, matching btna_tol and the rows of ia_mtol.
     */
    int ia_tid[] = {R.id.btn_bns_t1, R.id.btn_bns_t2, R.id.btn_bns_t3, R.id.btn_bns_t4, R.id.btn_bns_t5};

    // Horizontal drop ranges of the tool slots, relative to the screen centre
    private int ia_tx[][] = {{95, 145}, {35, 85}, {-25, 25}, {-85, -35}, {-145, -95}};

    private SharedPreferences sp_co;
    /**
     * One row per slot: [0] is the tool type, an index into ia_par, sa_tols and FunSet.ia_tid, and
     * [1] is how many of it the slot holds; a count of 0 marks the slot empty whatever its type.
     */
    private int[][] ia_mtol;

    /**
     * Unit price per tool type; the buy button charges it per item and doSal pays back a quarter
     * of it.
     */
    public int ia_par[] = {10, 20, 20, 30, 30, 50, 50, 100, 100, 100, 100, 100, 100, 200, 200, 200, 200, 300, 400, 500, 1000};

    /**
     * i_to is the slot a drag is over, -1 for none; i_fcs is the tool type in focus; i_fm is the
     * slot being dragged; i_cw is the width given to the buy tab button.
     */
    private int i_to = -1, i_fcs = 0, i_fm, i_cw;
    /**
     * True in buy mode, false in sell mode.
     */
    private boolean b_buy = true;

    /**
     * l_time is when the ad was opened, in milliseconds; i_time collects the seconds it stayed
     * open.
     */
    private long l_time = 0;
    private int i_time = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MaiSta.b_isbas picks a landscape layout with an extra sales list, lsv_bns_vsl, or a
        // portrait one; i_cw becomes 225 scaled pixels or half the screen width.
        if(MaiSta.b_isbas){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_bas_bns);
            i_cw = (int) (225 * MaiSta.f_scale);
            lsv_bns_vsl = (ListView)findViewById(R.id.lsv_bns_vsl);
            // lsv_bns_vsl keeps this first instance until a sale or buy-back sets the current
            // bnoAdapter, which is replaced further down; both read al_out.
            bnoAdapter = new BnoAdapter(this);
            lsv_bns_vsl.setAdapter(bnoAdapter);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_mai_bns);
            i_cw = MaiSta.i_width / 2;
        }
        // The slots are read from the S_tol preference, with a built-in default when none is saved
        // yet; every later slot change is committed under the same key.
        sp_co = getSharedPreferences("SET_CO", MODE_PRIVATE);
        ia_mtol = FunSet.getTolIa(sp_co.getString(MainActivity.S_tol, "0,10\u20210,0\u20210,0\u20210,0\u20210,0"));
        // Each tool resource entry is split on ';'; field 0 is shown as the tool name and field 1
        // fills txv_bns_idc in each shop row.
        String[] sa = getResources().getStringArray(R.array.tool);
        sa_tols = new String[sa.length][];
        for(int i = 0; i < sa.length; i ++){
            sa_tols[i] = sa[i].split(";");
        }



        rl_bns_out = (RelativeLayout) findViewById(R.id.rl_bns_out);
        rl_bns_in = (RelativeLayout) findViewById(R.id.rl_bns_in);
        rl_grs = (RelativeLayout) findViewById(R.id.rl_grs);

        ll_up = (LinearLayout) findViewById(R.id.ll_up);

        txv_bns_tif = (TextView) findViewById(R.id.txv_bns_tif);
        txv_bns_tna = (TextView) findViewById(R.id.txv_bns_tna);
        txv_bns_has = (TextView) findViewById(R.id.txv_bns_has);
        btn_bns_tem = (Button) findViewById(R.id.btn_bns_tem);
        imv_bns_pdt = (ImageView) findViewById(R.id.imv_bns_pdt);
        txv_bns_rus = (TextView) findViewById(R.id.txv_bns_rus);
        txv_bns_bn = (TextView) findViewById(R.id.txv_bns_bn);
        txv_grs = (TextView) findViewById(R.id.txv_grs);

        btn_bns_min = (Button) findViewById(R.id.btn_bns_min);
        btn_bns_dd = (Button) findViewById(R.id.btn_bns_dd);
        btn_bns_aa = (Button) findViewById(R.id.btn_bns_aa);
        btn_bns_max = (Button) findViewById(R.id.btn_bns_max);
        btn_bns_buy = (Button) findViewById(R.id.btn_bns_buy);
        btn_bns_in = (Button) findViewById(R.id.btn_bns_in);
        btn_bns_out = (Button) findViewById(R.id.btn_bns_out);

        sound = new Sound(getApplicationContext());
        btn_bns_min.setOnClickListener(btcClick);
        btn_bns_dd.setOnClickListener(btcClick);
        btn_bns_aa.setOnClickListener(btcClick);
        btn_bns_max.setOnClickListener(btcClick);
        btn_bns_buy.setOnClickListener(btcClick);
        imv_bns_pdt.setOnClickListener(btcClick);
        btn_bns_in.setOnClickListener(btcClick);
        btn_bns_out.setOnClickListener(btcClick);
        rl_bns_out.setOnClickListener(btcClick);
        btn_bns_in.getLayoutParams().width = i_cw;

        // Turns each centre-relative range into absolute screen pixels; with a width of 1080 and a
        // scale of 2, {95, 145} becomes {730, 830}, the raw-x band the drag handler compares
        // against.
        for(int i = 0; i < ia_tx.length; i ++) {
            for (int j = 0; j < ia_tx[i].length; j++) {
                ia_tx[i][j] = (int)(MaiSta.i_width / 2 + ia_tx[i][j] * MaiSta.f_scale);
            }
        }

        // Binds each slot button and paints it from its row; both click and touch listeners are
        // set, and the touch handler returns false so a tap still reaches btcClick.
        for(int i = 0; i < btna_tol.length; i ++){
            btna_tol[i] = (Button)findViewById(ia_tid[i]);
            setTolBg(btna_tol[i], i);
            btna_tol[i].setText(Integer.toString(ia_mtol[i][1]));
            btna_tol[i].setOnClickListener(btcClick);
            btna_tol[i].setOnTouchListener(bttClick);
        }
        lsv_bns_lis = (ListView)findViewById(R.id.lsv_bns_lis);

        lsv_bns_out = (ListView)findViewById(R.id.lsv_bns_out);

        bnsAdapter = new BnsAdapter(this);
        bnoAdapter = new BnoAdapter(this);

        // The shop list shows every tool type; the sales list shows al_out.
        lsv_bns_lis.setAdapter(bnsAdapter);
        lsv_bns_out.setAdapter(bnoAdapter);

        // Shows the balance with digit grouping; the other balance updates in this class write the
        // plain number.
        txv_bns_rus.setText(String.format("%,d%n", Integer.parseInt(MaiSta.sa_user[3])));
        // i_fcs starts at 0, so this looks for a slot holding tool type 0; without one, tool 0 is
        // shown with a held count of 0.
        int id = getMtolIdx();

        if(id > -1){
            doTolInf(id);
        }else{
            imv_bns_pdt.setImageResource(FunSet.ia_tid[0]);
            txv_bns_tna.setText(sa_tols[0][0]);
            txv_bns_tif.setText(Integer.toString(ia_par[0]));
            txv_bns_has.setText("0");
            getMinNb(Integer.parseInt(MaiSta.sa_user[3]), 0);
        }

        // Tapping the reward panel hides it; the back key does the same.
        rl_grs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rl_grs.setVisibility(View.GONE);
            }
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Rewards the user for the time spent on an opened ad
        AdListener listener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Adds the seconds since onAdOpened; closing 42.9 seconds after opening adds 42,
                // since the long division truncates.
                i_time += (int) ((System.currentTimeMillis() - l_time) / 1000);
                // Collapses ll_up by setting its height to 0.
                ll_up.getLayoutParams().height = 0;
                sound.playSound(R.raw.grs);
                // The reward comes from FunSet.getTimRus on the collected seconds, and the old
                // balance is kept in s_or for the message.
                int i_rus = FunSet.getTimRus(i_time);
                String s_or = MaiSta.sa_user[3];
                MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + i_rus);
                // The new balance is committed under S_uid, as every balance change in this class
                // is.
                sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(MaiSta.sa_user)).commit();
                txv_bns_rus.setText(MaiSta.sa_user[3]);
                rl_grs.setVisibility(View.VISIBLE);
                // Builds HTML with the reward in bold orange, then the old and the new balance on
                // separate lines.
                String s = "<big>" + getResources().getString(R.string.get) + "<font color='#FFAA00'><big><b> "
                        + Integer.toString(i_rus) + " </b></big></font>" + getResources().getString(R.string.unr)
                        + "</big><br/><br/><big>" + getResources().getString(R.string.muh) + s_or + "<br/>"
                        + getResources().getString(R.string.nuh) + MaiSta.sa_user[3] + "</big>";
                txv_grs.setText(Html.fromHtml(s));
                // Reset so the next open and close of the ad counts from zero.
                i_time = 0;
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Marks the start time that onAdClosed subtracts.
                l_time = System.currentTimeMillis();
            }
        };
        mAdView.setAdListener(listener);
        mAdView.loadAd(adRequest);
    }


    /**
     * Finds the slot holding the focused type i_fcs with a count above 0, or -1. The loop does not
     * stop at a match, so the last one wins: with types {3, 0, 3, 0, 0}, counts {5, 0, 2, 0, 0}
     * and i_fcs 3 it returns 2.
     */
    private int getMtolIdx() {
        int id = -1;
        for(int i = 0; i < ia_mtol.length; i ++){
            if(ia_mtol[i][0] == i_fcs && ia_mtol[i][1] > 0){
                id = i;
            }
        }
        return id;
    }
    /**
     * Picks the slot a purchase of type i_fcs goes into: the slot already holding that type, else
     * the first slot with a count of 0, else -1 when every slot holds another tool.
     */
    private int getTolSpc(){
        int id = getMtolIdx(), i_emp = -1;
        for(int i = 0; i < ia_mtol.length; i ++){
            if(ia_mtol[i][1] == 0){
                i_emp = i;
                break;
            }
        }
        if(id == -1) id = i_emp;
        return id;
    }


    /**
     * Shows the tool in slot id with its price and held count, then calls getMinNb, which moves
     * the focus i_fcs to that slot's tool type.
     */
    private void doTolInf(int id) {
        imv_bns_pdt.setImageResource(FunSet.ia_tid[ia_mtol[id][0]]);
        txv_bns_tna.setText(sa_tols[ia_mtol[id][0]][0]);
        txv_bns_tif.setText(Integer.toString(ia_par[ia_mtol[id][0]]));
        txv_bns_has.setText(Integer.toString(ia_mtol[id][1]));
        getMinNb(Integer.parseInt(MaiSta.sa_user[3]), ia_mtol[id][0]);
    }

    /**
     * Sets the focus i_fcs to tool type id and resets the quantity: 1 in green when the balance
     * covers one item and the held count is at most 98, else 0 in red. With a price of 20, a
     * balance of 25 gives 1 and a balance of 15 gives 0.
     */
    private void getMinNb(int i_rus, int id) {
        i_fcs = id;
        // i_fcs must be set first, since getMtolIdx reads it to find the held count.
        int i_mid = getMtolIdx(), i_nb = 0;
        if(i_mid > -1)i_nb = ia_mtol[i_mid][1];
        if(i_rus >= ia_par[id] && i_nb <= 98){
            txv_bns_bn.setTextColor(0xFF00FF00);
            txv_bns_bn.setText("1");
        }else{
            txv_bns_bn.setTextColor(0xFFFF0000);
            txv_bns_bn.setText("0");
        }
    }

    // Sells the whole slot at a quarter of the price
    private void doSal(int i_sd) {
        // Integer division rounds the payout down: 3 items at 30 pay 90 / 4 = 22, while the record
        // shows the unit price as 7.5.
        int i_mh = ia_par[ia_mtol[i_sd][0]] * ia_mtol[i_sd][1] / 4;
        // The record is built before the count is cleared below, since it reads that count.
        al_out.add(Integer.toString(ia_mtol[i_sd][0]) + "," + sa_tols[ia_mtol[i_sd][0]][0] + "," + Integer.toString(ia_mtol[i_sd][1]) + "," + Float.toString(ia_par[ia_mtol[i_sd][0]] / 4f) + "," + Integer.toString(i_mh));
        // Reassigning the adapter redraws the lists with the new entry.
        lsv_bns_out.setAdapter(bnoAdapter);
        if(MaiSta.b_isbas) lsv_bns_vsl.setAdapter(bnoAdapter);

        // Only the count is cleared; the type stays, so doTolInf still shows that tool, now with 0
        // held.
        ia_mtol[i_sd][1] = 0;
        sp_co.edit().putString(MainActivity.S_tol, FunSet.getTolStr(ia_mtol)).commit();
        setTolBg(btna_tol[i_sd], i_sd);
        doTolInf(i_sd);
        // The payout is added after the slot is saved, and the two writes are committed
        // separately.
        MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) + i_mh);
        sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(MaiSta.sa_user)).commit();
        txv_bns_rus.setText(MaiSta.sa_user[3]);
    }

    /**
     * A slot tap shows the slot's tool in buy mode and sells the whole slot in sell mode; taps on
     * empty slots do nothing.
     */
    private void setBnsTol(int id) {
        if(ia_mtol[id][1] > 0 && b_buy == true){
            doTolInf(id);
        }else if(b_buy == false  && ia_mtol[id][1] > 0){
            doSal(id);
        }
    }

    /**
     * Paints btn from row i_to of ia_mtol (the parameter, not the field), not from the button's
     * own slot, so the drag handler can paint swapped contents; empty rows get the blank
     * background. Returns btn.
     */
    private Button setTolBg(Button btn, int i_to){
        if(ia_mtol[i_to][1] == 0){
            btn.setBackgroundResource(R.drawable.one_t000);
        }else{
            btn.setBackgroundResource(FunSet.ia_tid[ia_mtol[i_to][0]]);
        }
        btn.setText(Integer.toString(ia_mtol[i_to][1]));
        return btn;
    }

    private View.OnClickListener btcClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_bns_t1:
                    setBnsTol(0);
                    break;
                case R.id.btn_bns_t2:
                    setBnsTol(1);
                    break;
                case R.id.btn_bns_t3:
                    setBnsTol(2);
                    break;
                case R.id.btn_bns_t4:
                    setBnsTol(3);
                    break;
                case R.id.btn_bns_t5:
                    setBnsTol(4);
                    break;

                // Resets the quantity to 1 or 0 for the focused tool.
                case R.id.btn_bns_min:
                    getMinNb(Integer.parseInt(MaiSta.sa_user[3]), i_fcs);
                    break;
                // Lowers the quantity by one only while it is above 1.
                case R.id.btn_bns_dd:
                    int i_nb = Integer.parseInt(txv_bns_bn.getText().toString());
                    if(i_nb > 1) txv_bns_bn.setText(Integer.toString(i_nb - 1));
                    break;
                // Raises the quantity by one while held count plus quantity stays within 99 and
                // the total cost stays within the balance; with 95 held the quantity stops at 4.
                case R.id.btn_bns_aa:
                    int i_nb1 = Integer.parseInt(txv_bns_bn.getText().toString());
                    if(i_nb1 < 99 - Integer.parseInt(txv_bns_has.getText().toString()) && (i_nb1 + 1) * ia_par[i_fcs] <= Integer.parseInt(MaiSta.sa_user[3])) txv_bns_bn.setText(Integer.toString(i_nb1 + 1));
                    break;
                // Sets the largest affordable quantity, capped so the slot holds at most 99; a
                // balance of 250 at a price of 30 gives 8, or 4 if 95 are held. It can be 0.
                case R.id.btn_bns_max:
                    int i_nb2 = Integer.parseInt(MaiSta.sa_user[3]) / ia_par[i_fcs];
                    if(i_nb2 > 99 - Integer.parseInt(txv_bns_has.getText().toString()))i_nb2 = 99 - Integer.parseInt(txv_bns_has.getText().toString());
                    txv_bns_bn.setText(Integer.toString(i_nb2));
                    break;
                case R.id.btn_bns_buy:
                    // The cost is the shown unit price times the shown quantity.
                    int id = getTolSpc();
                    int i_mh = Integer.parseInt(txv_bns_tif.getText().toString()) * Integer.parseInt(txv_bns_bn.getText().toString());
                    if(i_mh <= Integer.parseInt(MaiSta.sa_user[3]) && id > -1){
                        // Tool types above 5 also need MaiSta.sa_user[2] to be at least 20; this
                        // check runs before anything is charged.
                        if(i_fcs > 5 && Integer.parseInt(MaiSta.sa_user[2]) < 20){
                            Toast.makeText(getApplication(), getResources().getString(R.string.cnb),
                                    Toast.LENGTH_LONG).show();
                            break;
                        }
                        // Charges the balance, then sets the chosen slot's type to the focused
                        // tool and adds the quantity, committing both; getMinNb then resets the
                        // quantity against what is left.
                        MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) - i_mh);
                        sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(MaiSta.sa_user)).commit();
                        txv_bns_rus.setText(MaiSta.sa_user[3]);
                        ia_mtol[id][0] = i_fcs;
                        ia_mtol[id][1] += Integer.parseInt(txv_bns_bn.getText().toString());
                        sp_co.edit().putString(MainActivity.S_tol, FunSet.getTolStr(ia_mtol)).commit();
                        txv_bns_has.setText(Integer.toString(ia_mtol[id][1]));
                        setTolBg(btna_tol[id], id);
                        getMinNb(Integer.parseInt(MaiSta.sa_user[3]), i_fcs);
                    }else if(ia_par[i_fcs] > Integer.parseInt(MaiSta.sa_user[3])){
                        Toast.makeText(getApplication(), getResources().getString(R.string.rse),
                                Toast.LENGTH_LONG).show();
                    }
                    else if(i_mh <= Integer.parseInt(MaiSta.sa_user[3])){
                        Toast.makeText(getApplication(), getResources().getString(R.string.svf),
                                Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.imv_bns_pdt:
                    // Map codes indexed by tool type, one for each of the 21 prices in ia_par; the
                    // code for the focused tool is passed to MaiMun as the Maps extra.
                    String[] sa_map = {"m0", "g1", "m1", "e2", "d1", "f1", "a1", "c1", "c2",
                            "m2", "f4", "a4", "a2", "c4", "c5", "g7", "a5", "c7", "a7", "f7", "m3"};
                    Intent intent = new Intent();
                    intent.setClass(MaiBns.this, MaiMun.class);
                    intent.putExtra("Maps", sa_map[i_fcs]);
                    startActivity(intent);
                    break;
                // Switches to buy mode: the buy tab gets colour c_tt1, the sell panel hides and
                // the shop panel shows; the shop list is toggled only in portrait.
                case R.id.btn_bns_in:
                    b_buy = true;
                    btn_bns_in.setBackgroundColor(getResources().getColor(R.color.c_tt1));
                    btn_bns_out.setBackgroundColor(getResources().getColor(R.color.c_tt0));
                    rl_bns_out.setVisibility(View.GONE);
                    rl_bns_in.setVisibility(View.VISIBLE);
                    if(!MaiSta.b_isbas) lsv_bns_lis.setVisibility(View.VISIBLE);
                    break;
                // The reverse switch, into sell mode, in which slot taps sell.
                case R.id.btn_bns_out:
                    b_buy = false;
                    btn_bns_in.setBackgroundColor(getResources().getColor(R.color.c_tt0));
                    btn_bns_out.setBackgroundColor(getResources().getColor(R.color.c_tt1));
                    rl_bns_out.setVisibility(View.VISIBLE);
                    rl_bns_in.setVisibility(View.GONE);
                    if(!MaiSta.b_isbas) lsv_bns_lis.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Touch offsets set on ACTION_DOWN: [0] is the x of the touch inside the button, [1] the raw y
     * minus the button's top.
     */
    int[] temp = { 0, 0 };

    // Drags a tool slot and swaps it with the slot it is dropped on
    private Button.OnTouchListener bttClick = new Button.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {

            // Finds which slot button was touched by identity; i_fm keeps its old value if none
            // matches.
            for(int i = 0; i < btna_tol.length; i ++){
                if(btna_tol[i] == v)i_fm = i;
            }

            int eventaction = event.getAction();
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            switch (eventaction) {
                // Starts a drag: clears the target and shows btn_bns_tem painted from the touched
                // slot.
                case MotionEvent.ACTION_DOWN:
                    i_to = -1;
                    temp[0] = (int) event.getX();
                    temp[1] = y - v.getTop();
                    setTolBg(btn_bns_tem, i_fm);
                    btn_bns_tem.setVisibility(View.VISIBLE);
                    break;
                // Ends a drag: hides the floating button and restores the slot's opacity; a swap
                // happens only if the finger passed over a slot band.
                case MotionEvent.ACTION_UP:
                    btn_bns_tem.setVisibility(View.GONE);
                    v.getBackground().setAlpha(255);
                    if (i_to > -1) {
                        // The buttons are painted with crossed indices while ia_mtol is still
                        // unswapped, so each shows the other slot's old contents; the row
                        // references are then exchanged and the whole table committed. Dropping on
                        // the same slot leaves it unchanged.
                        setTolBg(btna_tol[i_fm], i_to);
                        setTolBg(btna_tol[i_to], i_fm);
                        int[] ia_tem = ia_mtol[i_fm];
                        ia_mtol[i_fm] = ia_mtol[i_to];
                        ia_mtol[i_to] = ia_tem;
                        sp_co.edit().putString(MainActivity.S_tol, FunSet.getTolStr(ia_mtol)).commit();
                    }
                    break;
                // i_to becomes the slot whose absolute band contains the raw x and keeps that
                // value when x leaves all bands.
                case MotionEvent.ACTION_MOVE:
                    for(int i = 0; i < ia_tx.length; i ++){
                        if(x > ia_tx[i][0] && x < ia_tx[i][1]) i_to = i;
                    }
                    // Clamps y so the floating button's top stays between -12 and 25 pixels in its
                    // parent, letting it rise or sink only a little.
                    if (y < temp[1] - 12) {
                        y = temp[1] - 12;
                    }else if (y > temp[1] + 25) {
                        y = temp[1] + 25;
                    }
                    // Keeps the grab point under the finger horizontally while the dragged slot is
                    // dimmed to alpha 100.
                    btn_bns_tem.layout(x - temp[0], y - temp[1], btn_bns_tem.getWidth() + x - temp[0], y - temp[1] + btn_bns_tem.getHeight());
                    v.getBackground().setAlpha(100);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so a tap also reaches btcClick.
            return false;
        }
    };

    /**
     * Lists every tool type from sa_tols with its name, the matching sa_tmbr text, price,
     * description field and image.
     */
    public class BnsAdapter extends BaseAdapter {
        private LayoutInflater myInflater;
        /**
         * One text per tool type, 21 entries, several reusing sm0; getView reads it by position,
         * so it needs an entry for each row of sa_tols.
         */
        public String[] sa_tmbr = {getResources().getString(R.string.sm0), getResources().getString(R.string.sm0), getResources().getString(R.string.sm0), getResources().getString(R.string.sm3),
                getResources().getString(R.string.sm4), getResources().getString(R.string.sm0), getResources().getString(R.string.sm6), getResources().getString(R.string.sm7),
                getResources().getString(R.string.sm8), getResources().getString(R.string.sm0), getResources().getString(R.string.sm0), getResources().getString(R.string.sm11),
                getResources().getString(R.string.sm12), getResources().getString(R.string.sm13), getResources().getString(R.string.sm14), getResources().getString(R.string.sm15),
                getResources().getString(R.string.sm16), getResources().getString(R.string.sm0), getResources().getString(R.string.sm18), getResources().getString(R.string.sm19),
        getResources().getString(R.string.sm20)};
        public BnsAdapter(Context c){
            myInflater = LayoutInflater.from(c);
        }

        public int getCount() {
            return sa_tols.length;
        }

        public Object getItem(int position) {
            return sa_tols[position][0];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call rather than reusing convertView.
            convertView = myInflater.inflate(R.layout.bns_item, null);
            RelativeLayout rl_stu_ite = (RelativeLayout)convertView.findViewById(R.id.rl_stu_ite);
            TextView txv_stu_ion = (TextView)convertView.findViewById(R.id.txv_stu_ion);
            TextView txv_stu_iun = (TextView)convertView.findViewById(R.id.txv_stu_iun);
            TextView txv_bns_par = (TextView)convertView.findViewById(R.id.txv_bns_par);
            TextView txv_bns_idc = (TextView)convertView.findViewById(R.id.txv_bns_idc);
            ImageView imv_stu_item = (ImageView)convertView.findViewById(R.id.imv_stu_item);

            txv_stu_ion.setText(sa_tols[position][0]);
            txv_stu_iun.setText(sa_tmbr[position]);
            txv_bns_par.setText(Integer.toString(ia_par[position]));
            txv_bns_idc.setText(sa_tols[position][1]);
            imv_stu_item.setImageResource(FunSet.ia_tid[position]);

            // Tapping a row focuses that tool: getMinNb sets i_fcs before getMtolIdx reads it, so
            // the held count shown is for the tapped tool, or 0.
            rl_stu_ite.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    imv_bns_pdt.setImageResource(FunSet.ia_tid[position]);
                    txv_bns_tna.setText(sa_tols[position][0]);
                    txv_bns_tif.setText(Integer.toString(ia_par[position]));
                    getMinNb(Integer.parseInt(MaiSta.sa_user[3]), position);
                    int id = getMtolIdx();
                    if(id > -1){
                        txv_bns_has.setText(Integer.toString(ia_mtol[id][1]));
                    }else{
                        txv_bns_has.setText("0");
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Lists the sale records in al_out.
     */
    public class BnoAdapter extends BaseAdapter {
        private LayoutInflater myInflater;

        public BnoAdapter(Context c){
            myInflater = LayoutInflater.from(c);
        }

        public int getCount() {
            return al_out.size();
        }

        public Object getItem(int position) {
            return al_out.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = myInflater.inflate(R.layout.sal_item, null);
            // Record fields by position: 0 type, 1 name, 2 count, 3 unit resale price, 4 total
            // paid. sa is a separate array, so it stays usable after the record is removed below.
            final String[] sa = al_out.get(position).split(",");
            RelativeLayout rl_bns_iout = (RelativeLayout)convertView.findViewById(R.id.rl_bns_iout);
            TextView txv_bns_iona = (TextView)convertView.findViewById(R.id.txv_bns_iona);
            TextView txv_bns_ion = (TextView)convertView.findViewById(R.id.txv_bns_ion);
            TextView txv_bns_iop = (TextView)convertView.findViewById(R.id.txv_bns_iop);
            TextView txv_bns_iom = (TextView)convertView.findViewById(R.id.txv_bns_iom);
            Button btn_bns_iout = (Button)convertView.findViewById(R.id.btn_bns_iout);

            btn_bns_iout.setBackgroundResource(FunSet.ia_tid[Integer.parseInt(sa[0])]);
            btn_bns_iout.setText(sa[2]);
            txv_bns_iona.setText(sa[1]);
            txv_bns_ion.setText(sa[2]);
            txv_bns_iop.setText(sa[3]);
            txv_bns_iom.setText(sa[4]);

            // Odd rows get the c_itls background so rows alternate.
            if(position % 2 == 1)
                rl_bns_iout.setBackgroundColor(getResources().getColor(R.color.c_itls));

            // In sell mode, buys a sold entry back at the price it was sold for
            btn_bns_iout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // In buy mode a tap only switches to sell mode, the same as the sell tab; a
                    // second tap buys back.
                    if(b_buy){
                        b_buy = false;
                        btn_bns_in.setBackgroundColor(getResources().getColor(R.color.c_tt0));
                        btn_bns_out.setBackgroundColor(getResources().getColor(R.color.c_tt1));
                        rl_bns_out.setVisibility(View.VISIBLE);
                        rl_bns_in.setVisibility(View.GONE);
                        if(!MaiSta.b_isbas) lsv_bns_lis.setVisibility(View.GONE);
                    }else {
                        // Focusing the record's type lets getTolSpc return a slot holding that
                        // type or the first empty one.
                        i_fcs = Integer.parseInt(sa[0]);
                        int id = getTolSpc();
                        // The buy-back costs exactly the amount paid out on sale, so selling 3 at
                        // 30 and buying them back costs 22 and restores 3 items.
                        if(Integer.parseInt(sa[4]) <= Integer.parseInt(MaiSta.sa_user[3]) && id > -1){
                            // The record is removed first and both lists re-bound, then the count
                            // is added to the slot and committed, and the balance charged.
                            al_out.remove(position);
                            lsv_bns_out.setAdapter(bnoAdapter);
                            if(MaiSta.b_isbas) lsv_bns_vsl.setAdapter(bnoAdapter);
                            ia_mtol[id][0] = Integer.parseInt(sa[0]);
                            ia_mtol[id][1] += Integer.parseInt(sa[2]);
                            sp_co.edit().putString(MainActivity.S_tol, FunSet.getTolStr(ia_mtol)).commit();
                            setTolBg(btna_tol[id], id);
                            doTolInf(id);

                            MaiSta.sa_user[3] = Integer.toString(Integer.parseInt(MaiSta.sa_user[3]) - Integer.parseInt(sa[4]));
                            sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(MaiSta.sa_user)).commit();
                            txv_bns_rus.setText(MaiSta.sa_user[3]);
                        }else if(Integer.parseInt(sa[4]) > Integer.parseInt(MaiSta.sa_user[3])){
                            Toast.makeText(getApplication(), getResources().getString(R.string.rse),
                                    Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(getApplication(), getResources().getString(R.string.buf),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            return convertView;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the reward panel, else returns to MaiSta and finishes this screen.
        // Every key returns true, so none reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(rl_grs.getVisibility() == View.VISIBLE){
                rl_grs.setVisibility(View.GONE);
            }else {
                Intent intent = new Intent(MaiBns.this, MaiSta.class);
                startActivity(intent);
                finish();
            }
        }
        return true;
    }
}
