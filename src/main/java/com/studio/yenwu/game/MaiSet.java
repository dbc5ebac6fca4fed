/*
 * Shows the settings screen, where the user edits a display name and can open two fixed web pages
 * in an external viewer. The orientation and background follow MaiSta.b_isbas. The name field is
 * filled from MaiSta.sa_user. On the back key an accepted name is written into MaiSta.sa_user[0].
 * The whole array is then joined by FunSet.getUidStr and saved under MainActivity.S_uid, and
 * control returns to a new MaiSta.
 */
package com.studio.yenwu.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;

import java.text.SimpleDateFormat;

//設定
public class MaiSet extends AppCompatActivity {

    private RelativeLayout rl_set;
    private EditText edt_nam;                           //名稱
    private Button btn_set_inf, btn_set_idt;            //設定的按鈕：下載資訊, 聯絡我們

    /**
     * Opened with the same "SET_CO" file name MainActivity reads at launch, so a name saved here
     * is what the next start loads.
     */
    private SharedPreferences sp_co;                    //cache資料

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mai_set);

        rl_set = (RelativeLayout)findViewById(R.id.rl_set);
        //決定螢幕design with
        if (MaiSta.b_isbas) {
            // Large layouts get landscape with the big background; otherwise portrait with the
            // small one.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rl_set.setBackgroundResource(R.drawable.mabgb);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            rl_set.setBackgroundResource(R.drawable.mabgs);
        }

        SimpleDateFormat sdf = new SimpleDateFormat ("yyMMddHHmmss");

        edt_nam = (EditText)findViewById(R.id.edt_set_nam);
        btn_set_inf = (Button)findViewById(R.id.btn_set_inf);
        btn_set_idt = (Button)findViewById(R.id.btn_set_idt);


        //cahch裡面的資料
        sp_co = getSharedPreferences("SET_CO", Context.MODE_PRIVATE);

        //取得cach裡的資料裡 使用者資料
        if(MaiSta.sa_user[0].equals(MaiSta.sa_user[1]))
            edt_nam.setText("");
        else
            edt_nam.setText(MaiSta.sa_user[0]);

        // Both buttons share one listener, which tells them apart by view id.
        btn_set_idt.setOnClickListener(setClick);
        btn_set_inf.setOnClickListener(setClick);

    }

    /**
     * Each case wraps a fixed web address in an ACTION_VIEW intent, so the system chooses the app.
     * Clicks from other view ids fall through the switch and do nothing.
     */
    private Button.OnClickListener setClick = new Button.OnClickListener(){
        public void onClick(View v) {
            Intent it_idt, it_inf;
            //設定裡的按鍵
            switch (v.getId()){
                //下載更多資訊
                case R.id.btn_set_inf :
                    Uri myBlogUri = Uri.parse("https://play.google.com/store/apps/details?id=com.studio.yenwu.co");
                    it_inf = new Intent(Intent.ACTION_VIEW, myBlogUri);
                    startActivity(it_inf);
                    break;
                //聯絡我們
                case R.id.btn_set_idt :
                    Uri myWeb_Uri = Uri.parse("http://blog.example/2016/06/online.html");
                    it_idt = new Intent(Intent.ACTION_VIEW, myWeb_Uri);
                    startActivity(it_idt);
                    break;
            }
        }
    };

    //判斷名稱字串是否可用
    private boolean isCanNam(){
        // A name is accepted only if the trimmed text is non-empty and the raw text contains none
        // of these substrings. MainActivity splits the stored record on the first entry, so a name
        // holding it would shift every later field. For example "   " trims to length 0 and is
        // rejected, and "測試王" contains "測試" and is rejected.
        String[] sa = {"‡", "20級世界BOSS", "系統管理員", "測試"};
        if(edt_nam.getText().toString().trim().length() >= 1) {
            for (int i = 0; i < sa.length; i++)
                if (edt_nam.getText().toString().indexOf(sa[i]) > -1)
                    return false;
            return true;
        }
        else
            return false;
    }

    //離開到MaiSta
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The method returns true for every key code, so no key reaches the default handling; only
        // back does anything.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A rejected name is dropped silently, and the earlier sa_user[0] and stored record
            // stay as they were.
            if(isCanNam()) {
                MaiSta.sa_user[0] = edt_nam.getText().toString().trim();
                // commit() writes synchronously before this activity finishes.
                sp_co.edit().putString(MainActivity.S_uid, FunSet.getUidStr(MaiSta.sa_user)).commit();
            }
            Intent i = new Intent(MaiSet.this, MaiSta.class);
            startActivity(i);
            this.finish();
        }

        return true;
    }
}
