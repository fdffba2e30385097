// Stand-in for China Telecom's Egame billing SDK (carrier billing, not rebuilt): init reports
// ready and every payment fails as not paid, carrying back the params it was given.
package cn.egame.terminal.paysdk;

import android.content.Context;

import java.util.Map;

public class EgamePay {

	static final int NOT_PAID = -1;

	/** Only tests set this; otherwise no payment is ever made. */
	public static boolean paid;

	public static void init(Context context) {
		System.out.println("EgamePay init: ready");
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
		System.out.println("EgamePay pay " + params.get("toolsAlias"));
		if (paid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, NOT_PAID);
		}
	}
}
