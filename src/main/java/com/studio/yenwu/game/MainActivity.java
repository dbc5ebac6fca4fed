/*
 * Runs as the launch screen. It measures the display to pick a large or small layout, checks the
 * network, and resumes or creates the stored user record. It logs a start entry to Firebase and
 * hands off to MaiSta. b_isbas and b_isLin are public static flags set once in onCreate for other
 * screens. Without a network, dialog 0 is shown and its button ends the process. The "SET_CO"
 * preferences are shared with MaiSet, which rewrites the record under S_uid.
 */
package com.studio.yenwu.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.firebase.client.Firebase;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    public static boolean b_isbas = false;            //螢幕像素 > 圖 , 就大張(true) , 不然小張(false)
    public static boolean b_isLin = false;              //是否可連網

    /**
     * Read from the "firebase.url" system property, falling back to the default. Path segments are
     * appended directly, so the value must end with a slash.
     */
    public static final String S_FIREBASE = System.getProperty("firebase.url", "https://demo-game.firebaseio.example/");        //firebase裡面

    /**
     * Preference key for the user record, whose value is a list of fields joined by "‡".
     */
    public static final String S_uid = "RXgwcDljbmU1RFkcHRYa1ZGVkdjMUUQzlUWTR5T1pXR0U";         //Set User[0]:使用者資料
    /**
     * Preference key for the draw counts, stored as "‡"-separated comma pairs (default written
     * below).
     */
    public static final String S_tol = "aFQwZ3I3YUVVMGMTDVZT0l3NmhQQWcYUdKQWNBbTdnOVE";         //抽抽週抽子的次數

    SharedPreferences sp_co;                            //cache資料

    private ImageView imv_logo_bg;

    private Firebase fb_mai_use;                        //firebase : state

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //deviceID
        SimpleDateFormat sdf = new SimpleDateFormat ("yyMMddHHmmss");
        // The 12-character timestamp is split in two. Characters 0–5 (yyMMdd) name the Firebase
        // node, and characters 6–11 (HHmmss) go into the logged entry.
        final String s_tm = sdf.format(Calendar.getInstance().getTime());

        // The Android context must be set before any Firebase reference is built.
        Firebase.setAndroidContext(this);
        // One child node per day under CO_User.
        fb_mai_use = new Firebase(S_FIREBASE+"CO_User/"+s_tm.substring(0, 6));     //firebase;

        imv_logo_bg = (ImageView)findViewById(R.id.imv_logo_bg);
        // Both flags are computed first because the orientation and network branch below depend on
        // them.
        b_isbas = isBas();
        b_isLin = checkNetworkConnected();

        //決定螢幕design with
        if (b_isbas) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Layout widths are in pixels, so the logo is 480 px or 320 px wide whatever the
            // density.
            imv_logo_bg.getLayoutParams().width = 480;
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            imv_logo_bg.getLayoutParams().width = 320;
        }

        if(b_isLin) {         //是否可連網
            sp_co = getSharedPreferences("SET_CO", Context.MODE_PRIVATE);

            // A returning user is handed off after 1688 ms, leaving the logo visible. A new user
            // gets a default record and goes on at once.
            if(!sp_co.getString(S_uid, "").equals("")){
                Handler mHandler = new Handler();
                mHandler .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Field 1 of the stored record is passed on as the id for the log entry.
                        String[] sa_user = sp_co.getString(S_uid, "").split("‡");      //stmID;stunam;type;friend;gift;soul;pet    type:0騎票1騎士
                        goSta(sa_user[1], s_tm);
                    }
                }, 1688);
            }else{
                //無資料
                String s_id = getResources().getConfiguration().locale.toString().substring(0, 2) + s_tm;       //stmID;stunam;type;friend;gift;soul;pet[]
                // The id fills both field 0 and field 1, followed by six more fields, eight in
                // all. MaiSet blanks its name box while those two match.
                sp_co.edit().putString(S_uid, s_id + "‡" + s_id +
                        "‡1‡100‡0‡0‡0‡0").commit();

                sp_co.edit().putString(S_tol, "0,10‡0,0‡0,0‡0,0‡0,0").commit();        //預設10抽
                goSta(s_id, s_tm);
            }

        }else{
            // Shows the dialog built by onCreateDialog, which ignores the id.
            showDialog(0);
        }
    }

    //下一頁MaiSta
    private void goSta(String s_id, String s_tm){
        //FB新增起點記錄檔
        fb_mai_use.push().child("base").setValue(s_tm.substring(6, 12)+","+s_id);

        // After the Firebase push is queued, MaiSta is started and this screen finished, so back
        // does not return here.
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, MaiSta.class);
        startActivity(intent);
        MainActivity.this.finish();
    }

    //螢幕像素是否大張or小張
    private boolean isBas(){
        // Large means both width and height exceed 450 dp in pixels. At density 2.0 the threshold
        // is 900 px: 1080×1920 is large, and 720×1280 is small because 720 < 900.
        boolean bis = false;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        float f_scale = getResources().getDisplayMetrics().density;
        if(!(dm.widthPixels > 450*f_scale && dm.heightPixels > 450*f_scale))
            bis = false;
        else
            bis = true;
        return bis;
    }

    //判斷是否可連上網路
    private boolean checkNetworkConnected() {
        boolean bIs = false;
        // False when the service is missing, there is no active network, or it is not connected
        // and available.
        ConnectivityManager CM = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if(CM != null){
            NetworkInfo info = CM.getActiveNetworkInfo();
            if (info != null && info.isConnected() && info.isAvailable())
                bIs = true;     //網路已連接
            else
                bIs = false;    //沒有網路
        }
        return bIs;
    }

    //斷網了alert結束
    protected Dialog onCreateDialog(int id){
        // Pressing the button finishes the activity and exits the process.
        AlertDialog.Builder builder= new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.nweb));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
                System.exit(0);
            }
        });
        return builder.create();
    }
}
