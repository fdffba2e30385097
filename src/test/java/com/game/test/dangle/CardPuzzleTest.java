/*
 * Checks that starting CardPuzzle through GameTest shows a Cocos2dxGLSurfaceView, readies both
 * billing SDKs and reports the resume. It also checks that calls made through IAPJni, as native
 * code makes them, print the expected analytics events or callback. The judgeSim test swaps the
 * SIM's subscriber ID on one running activity and reads BillingUtils' answer for each case.
 */
package com.game.test.dangle;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.instanceOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.game.test.IAPJni;
import com.obrivel.billing.BillingUtils;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class CardPuzzleTest extends GameTest {

	@Test
	public void startShowsTheGameViewAndTakesNativeRequests() throws Exception {
		// Starting inside printedBy catches what setup prints, including the SDK init lines and
		// onResume.
		String started = printedBy(() -> start(null));
		ViewGroup content = game.get().findViewById(android.R.id.content);
		assertThat(content.getChildAt(0), instanceOf(Cocos2dxGLSurfaceView.class));
		assertThat(started, containsString("Unicom initSDK 1: ready"));
		assertThat(started, containsString("EgamePay init: ready"));
		assertThat(started, containsString("onResume CardPuzzle"));
		// Event 17 reaches the analytics agent as finishing level c-3.
		assertThat(printedBy(() -> IAPJni.umengUpLoadData(17)), containsString("finishLevel c-3\n"));
		assertThat(printedBy(() -> game.pause()), containsString("onPause CardPuzzle"));
	}

	@Test
	public void gameEventsMapEachBlockOfIds() throws Exception {
		start(null);
		assertThat(printedBy(() -> IAPJni.umengUpLoadData(4)), containsString("finishLevel xs-5\n"));
		assertThat(printedBy(() -> IAPJni.umengUpLoadData(54)), containsString("finishLevel s-10\n"));
		assertThat(printedBy(() -> IAPJni.umengUpLoadData(56)), containsString("use use-2 1 1.0\n"));
		assertThat(printedBy(() -> IAPJni.umengUpLoadData(61)), containsString("pay 4.0 buy-5 25 10.0 6\n"));
		// Id 62 prints only the log line; assertEquals, not containsString, proves that no event
		// line follows it.
		assertEquals("In Java uMengGameDataAnalysis : 62\n", printedBy(() -> IAPJni.umengUpLoadData(62)));
	}

	@Test
	public void exitAnswersNativeCode() throws Exception {
		start(null);
		assertEquals("exitCallback true\n", printedBy(IAPJni::exit));
	}

	@Test
	public void judgeSimTellsTheCarrierByImsi() throws Exception {
		CardPuzzle activity = start(null);
		// start cleared BillingUtils' static instance, so the instance returned here cannot be
		// left over from an earlier test.
		BillingUtils billing = BillingUtils.getInstance(activity, null);
		String[][] cases = { { null, "-1" }, { "460020000000001", "0" }, { "460060000000001", "1" },
				{ "460050000000001", "2" }, { "310260000000001", "-1" } };
		for (String[] sim : cases) {
			shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(sim[0]);
			// The IMSI is the failure message, so a failing case names itself.
			assertEquals(sim[0], Integer.parseInt(sim[1]), billing.judgeSim());
		}
	}
}
