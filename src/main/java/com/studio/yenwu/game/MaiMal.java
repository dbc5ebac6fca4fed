/*
 * Shows a list of messages passed in the intent extra "mal", lets the user select entries and
 * choose whether each one's name and time are shown, and sends the selection as HTML text through
 * the share chooser. Each entry is split on "‡" into name, text and time, and ba_chk holds one
 * selected flag per entry, shared by the row views and the send handler. The select-all and
 * display boxes rebuild the rows by setting the adapter again, and the display boxes also decide
 * which parts go into the sent text.
 */
package com.studio.yenwu.game;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.studio.yenwu.co.R;
import com.studio.yenwu.co.MaiSta;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MaiMal extends AppCompatActivity {
    private RelativeLayout rl_mal;
    private ListView lsv_mal;
    private String[] sa_mal;
    private boolean[] ba_chk;
    private CheckBox cb_ma_all, cb_ma_na, cb_ma_tm;
    private Button btn_sd;
    private ImageView imv_mal_cnl;
    private MalAdapter malAdapter = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape takes the b background and portrait the s one; any other orientation leaves it
        // unchanged.
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            rl_mal.setBackgroundResource(R.drawable.mabgb);
        } else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            rl_mal.setBackgroundResource(R.drawable.mabgs);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mai_mal);

        rl_mal = (RelativeLayout) findViewById(R.id.rl_mal);
        // MaiSta.b_isbas picks the starting background, used until a configuration change arrives.
        if (MaiSta.b_isbas) {
            rl_mal.setBackgroundResource(R.drawable.mabgb);
        } else {
            rl_mal.setBackgroundResource(R.drawable.mabgs);
        }
        // Every entry must split on "‡" into at least three parts, since getView and the send
        // handler read indices 0 to 2; an empty array gives an empty list.
        sa_mal = getIntent().getExtras().getStringArray("mal");
        // One flag per entry, all cleared, so nothing is selected at start.
        ba_chk = new boolean[sa_mal.length];
        for (int i= 0; i < ba_chk.length; i++) {
            ba_chk[i] = false;
        }
        cb_ma_all = (CheckBox) findViewById(R.id.cb_ma_all);
        cb_ma_na = (CheckBox) findViewById(R.id.cb_ma_na);
        cb_ma_tm = (CheckBox) findViewById(R.id.cb_ma_tm);
        imv_mal_cnl = (ImageView) findViewById(R.id.imv_mal_cnl);
        btn_sd = (Button) findViewById(R.id.btn_sd);
        lsv_mal = (ListView) findViewById(R.id.lsv_mal);

        malAdapter = new MalAdapter(this);
        lsv_mal.setAdapter(malAdapter);

        cb_ma_all.setOnClickListener(malClick);
        cb_ma_na.setOnClickListener(malClick);
        cb_ma_tm.setOnClickListener(malClick);
        imv_mal_cnl.setOnClickListener(malClick);
        btn_sd.setOnClickListener(malClick);
    }

    private View.OnClickListener malClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_ma_all:
                    // Select-all overwrites every flag; setting the adapter again rebuilds the
                    // rows so each row's box shows the new flags.
                    if (cb_ma_all.isChecked()) {
                        for (int i = 0; i < ba_chk.length; i++) {
                            ba_chk[i] = true;
                        }
                    } else {
                        for (int i = 0; i < ba_chk.length; i++) {
                            ba_chk[i] = false;
                        }
                    }
                    lsv_mal.setAdapter(malAdapter);
                    break;
                case R.id.cb_ma_na:
                    // The name and time boxes keep no state here; getView reads them, so
                    // rebuilding the rows applies the new visibility.
                    lsv_mal.setAdapter(malAdapter);
                    break;
                case R.id.cb_ma_tm:
                    lsv_mal.setAdapter(malAdapter);
                    break;
                case R.id.imv_mal_cnl:
                    finish();
                    break;
                case R.id.btn_sd:
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
                    Calendar now = Calendar.getInstance();
                    String s_ms = "";
                    // Selected entries go out in list order. Example: entry "N‡T‡M" with both
                    // boxes checked adds "NM：<br>T<br><br>", the name running straight into the
                    // time.
                    for (int i = 0; i < ba_chk.length; i++) {
                        if (ba_chk[i] == true) {
                            String[] sa = sa_mal[i].split("‡");
                            String  s_na = "",
                                    s_tm = "";
                            if (cb_ma_na.isChecked()) {
                                s_na = sa[0];
                            }
                            if (cb_ma_tm.isChecked()) {
                                s_tm = sa[2] + "：<br>";
                            }
                            s_ms = s_ms + s_na + s_tm + sa[1] + "<br><br>";
                        }
                    }
                    // The app name and its store page address are appended after the entries, even
                    // when none is selected.
                    s_ms = s_ms + "<p>" +
                            "<p style=\"text-align: left;\">" +
                            "<font face=\"'Segoe UI'\">" +
                            "<b>《" + getResources().getString(R.string.app_name)+ "》</b><br>" +
                            "</font>" +
                            "<span style=\"font-family: 'Segoe UI'; text-align: left; \">" +
                            "https://play.google.com/store/apps/details?id=com.studio.yenwu.co" +
                            "</span>" +
                            "</p>" +
                            "</p>" +
                            "</p>";
                    Intent itt_mail = new Intent(Intent.ACTION_SEND);
                    itt_mail.setType("text/plain");
                    // No recipients and an empty subject are set, leaving both to the chosen app;
                    // Html.fromHtml turns the markup into styled text for EXTRA_TEXT.
                    String[] mailto = new String[]{};
                    itt_mail.putExtra(Intent.EXTRA_EMAIL, mailto);

                    itt_mail.putExtra(Intent.EXTRA_SUBJECT, "");
                    itt_mail.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(s_ms));
                    // 啟動寄送郵件選單
                    startActivity(Intent.createChooser(itt_mail, "..."));
                    break;
            }
        }
    };

    /**
     * Reads sa_mal and ba_chk from the activity directly, so flag changes show once the rows are
     * rebuilt.
     */
    public class MalAdapter extends BaseAdapter {
        private LayoutInflater myInflater;

        public MalAdapter(Context c) {
            myInflater = LayoutInflater.from(c);
        }
        @Override
        public int getCount() {
            return sa_mal.length;
        }

        @Override
        public Object getItem(int position) {
            return sa_mal[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so the odd-row
            // shading set below never carries over to an even row.
            View view = myInflater.inflate(R.layout.mal_item, null);
            String[] sa = sa_mal[position].split("‡");
            RelativeLayout rl_mal_item = (RelativeLayout) view.findViewById(R.id.rl_mal_item);
            final CheckBox cb_mal_item = (CheckBox) view.findViewById(R.id.cb_mal_item);
            TextView  txv_mal_na = (TextView) view.findViewById(R.id.txv_mal_na),
                    txv_mal_tm = (TextView) view.findViewById(R.id.txv_mal_tm),
                    txv_mal_tx = (TextView) view.findViewById(R.id.txv_mal_tx);
            txv_mal_na.setText(sa[0]);
            txv_mal_tx.setText(sa[1]);
            txv_mal_tm.setText(sa[2]);
            if (position % 2 == 1) {
                rl_mal_item.setBackgroundResource(R.color.c_lbg);
            }

            if (ba_chk[position] == true) {
                cb_mal_item.setChecked(true);
            } else {
                cb_mal_item.setChecked(false);
            }
            if (cb_ma_na.isChecked()) {
                txv_mal_na.setVisibility(View.VISIBLE);
            } else {
                txv_mal_na.setVisibility(View.GONE);
            }
            if (cb_ma_tm.isChecked()) {
                txv_mal_tm.setVisibility(View.VISIBLE);
            } else {
                txv_mal_tm.setVisibility(View.GONE);
            }
            rl_mal_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the row flips the flag and sets the box to match.
                    if (ba_chk[position] == true) {
                        cb_mal_item.setChecked(false);
                        ba_chk[position] = false;
                    } else {
                        cb_mal_item.setChecked(true);
                        ba_chk[position] = true;
                    }
                }
            });
            cb_mal_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check box has already toggled itself when this listener runs, so it is
                    // set again from the flipped flag to keep box and ba_chk in agreement.
                    if (ba_chk[position] == true) {
                        cb_mal_item.setChecked(false);
                        ba_chk[position] = false;
                    } else {
                        cb_mal_item.setChecked(true);
                        ba_chk[position] = true;
                    }
                }
            });
            return view;
        }
    }
}
