package com.game.test.dangle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import com.game.test.IAPJni;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, not a test: CardPuzzle on a device with the SIM -Dimsi (absent: none), sent -Dplay's
 * requests in order as native code would, then paused. Each toast is printed as "toast: text".
 */
public class Launch extends GameTest {

	@Test
	public void play() throws Exception {
		start(System.getProperty("imsi"));
		int toasts = 0;
		for (String request : System.getProperty("play", "").split(",")) {
			String[] words = request.trim().split(":");
			switch (words[0]) {
			case "recharge":
				IAPJni.recharge(Integer.parseInt(words[1]));
				break;
			case "data":
				IAPJni.umengUpLoadData(Integer.parseInt(words[1]));
				break;
			case "score":
				IAPJni.upLoadScore(Integer.parseInt(words[1]));
				break;
			case "exit":
				IAPJni.exit();
				break;
			case "":
				break;
			default:
				throw new IllegalArgumentException("unknown request: " + request);
			}
			shadowOf(Looper.getMainLooper()).idle();
			List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			for (; toasts < shown.size(); toasts++) {
				System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
			}
		}
		game.pause();
	}
}
