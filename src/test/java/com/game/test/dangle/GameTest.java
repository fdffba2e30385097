package com.game.test.dangle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;

import com.obrivel.billing.BillingUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts CardPuzzle as Android does and plays native code's part, reading what the game prints. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	interface Request {
		void run() throws Exception;
	}

	ActivityController<CardPuzzle> game;

	/** Creates, starts and resumes CardPuzzle on a device whose SIM has this IMSI (null: no SIM). */
	CardPuzzle start(String imsi) throws Exception {
		// Each start stands for a new process: BillingUtils would keep an earlier test's activity.
		Field utils = BillingUtils.class.getDeclaredField("utils");
		utils.setAccessible(true);
		utils.set(null, null);
		game = Robolectric.buildActivity(CardPuzzle.class);
		shadowOf(game.get().getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
		return game.setup().get();
	}

	/** What is printed, through System.out, while the request and all that it posts run. */
	static String printedBy(Request request) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			request.run();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(console);
		}
		return printed.toString("UTF-8");
	}
}
