/*
 * Runs each screen under a 900x600 dp landscape configuration and asserts that views it looks up
 * exist there. MaiSta and MaiAsk are built directly, not reached through MainActivity. Each
 * started screen is built from the intent its opener started, idled 2 s, and checked for ll_up.
 */
package com.studio.yenwu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.studio.yenwu.co.MaiGam;
import com.studio.yenwu.co.MaiMun;
import com.studio.yenwu.co.MaiSta;
import com.studio.yenwu.co.R;
import com.studio.yenwu.game.MaiAsk;
import com.studio.yenwu.game.MaiBns;
import com.studio.yenwu.game.MaiGam2;
import com.studio.yenwu.game.MaiGame;
import com.studio.yenwu.game.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** On a large screen every screen takes its landscape layout and finds each view it looks up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h600dp-land")
public class LandscapeTest {

    @Before
    public void user() {
        Host.media();
        // Every test starts with a stored user record, which the screens read from these
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("SET_CO", Context.MODE_PRIVATE).edit()
                .putString(MainActivity.S_uid, "Ann‡en261216101010‡20‡5000‡30‡10‡90000‡0").commit();
    }

    @Test
    public void everyScreenOpensInLandscapeFromTheHub() {
        MaiSta sta = Robolectric.setupActivity(MaiSta.class);
        assertNotNull(sta.findViewById(R.id.lsv_sta_mwr));

        sta.findViewById(R.id.btn_bns).performClick();
        MaiBns bns = (MaiBns) follow(sta, MaiBns.class);
        assertNotNull(bns.findViewById(R.id.lsv_bns_vsl));
        bns.findViewById(R.id.imv_bns_pdt).performClick();
        follow(bns, MaiMun.class);

        MaiAsk ask = (MaiAsk) Robolectric.setupActivity(MaiAsk.class);
        ask.findViewById(R.id.btn_war_2ply).performClick();
        // Kept so that the same two-player intent, extras and all, can also open MaiGam.
        Intent twoPlayers = shadowOf(ask).getNextStartedActivity();
        follow(twoPlayers, MaiGam2.class);
        // setClass retargets that intent in place after MaiGam2 was built from it.
        follow(twoPlayers.setClass(ask, MaiGam.class), MaiGam.class);

        // A new lobby for the single-player button.
        ask = (MaiAsk) Robolectric.setupActivity(MaiAsk.class);
        ask.findViewById(R.id.btn_war_sdy).performClick();
        follow(ask, MaiGame.class);
    }

    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        return follow(shadowOf(from).getNextStartedActivity(), expected);
    }

    private static Activity follow(Intent intent, Class<? extends Activity> expected) {
        Activity next = Host.start(intent, expected);
        // Two seconds of looper time for the new screen's posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Asserts ll_up exists on every screen this test reaches.
        assertNotNull(next.findViewById(R.id.ll_up));
        return next;
    }
}
