// Stand-in for China Mobile's MM billing SDK (carrier billing, not rebuilt): init reports ready
// and every order answers not paid, carrying back its pay code under "Paycode".
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {

	static final int INIT_READY = 100;
	static final int ORDER_PAID = 102;
	static final int ORDER_NOT_PAID = 401;

	/** Only tests set this; otherwise no order is ever paid. */
	public static boolean paid;

	private static final Purchase instance = new Purchase();

	public static Purchase getInstance() {
		return instance;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_READY:
			return "初始化成功";
		case ORDER_PAID:
			return "订购成功";
		case ORDER_NOT_PAID:
			return "未付款";
		default:
			return "未知状态" + code;
		}
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_READY);
	}

	public void order(Context context, String payCode, int count, String userData, boolean thirdParty,
			OnPurchaseListener listener) {
		System.out.println("MM order " + payCode + " x" + count);
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("Paycode", payCode);
		listener.onBillingFinish(paid ? ORDER_PAID : ORDER_NOT_PAID, result);
	}
}
