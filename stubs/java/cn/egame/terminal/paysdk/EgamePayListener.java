// Stand-in for China Telecom's Egame billing SDK (carrier billing, not rebuilt): the listener that
// a payment answers, with the params it was given.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {

	void paySuccess(Map<String, String> params);

	void payFailed(Map<String, String> params, int errorCode);

	void payCancel(Map<String, String> params);
}
