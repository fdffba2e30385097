// Stand-in for China Unicom's billing SDK (carrier billing, not rebuilt): init reports ready and
// every payment answers 2, failed, carrying back its vac code as the order info.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

	public interface UnipayPayResultListener {
		void PayResult(String orderInfo, int resultCode, String orderType);
	}

	/** 2 fails. Only tests set another code: 9 or 15 pays, 3 cancels. */
	public static int payResultCode = 2;

	private static final Utils instance = new Utils();

	public static Utils getInstances() {
		return instance;
	}

	public void initSDK(Context context, int mode) {
		System.out.println("Unicom initSDK " + mode + ": ready");
	}

	public void pay(Context context, String vacCode, UnipayPayResultListener listener) {
		System.out.println("Unicom pay " + vacCode);
		listener.PayResult(vacCode, payResultCode, "");
	}
}
