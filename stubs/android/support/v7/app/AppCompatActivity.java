/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7), which is served only as an AAR
 * that Maven cannot put on a class path. The app calls nothing of its own, so a plain Activity does.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
