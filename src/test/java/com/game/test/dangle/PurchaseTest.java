/*
 * Sends IAPJni.recharge on SIMs that lead to each billing SDK and checks the rechargeCallback line
 * and any toasts that follow. Each SDK's outcome comes from a public static field (Purchase.paid,
 * EgamePay.paid, Utils.payResultCode). A test flips that field between two recharges, so the first
 * recharge fails and the second is paid. These fields outlive a test in the same JVM, so the
 * @After method restores their defaults.
 */
package com.game.test.dangle;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import cn.egame.terminal.paysdk.EgamePay;

import com.game.test.IAPJni;
import com.unicom.dcLoader.Utils;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends GameTest {

	/** The line that native code printed for the purchase's result, or null. */
	private static String result(String printed) {
		// The first rechargeCallback line wins; if there is none, the caller's assertion fails on
		// null.
		for (String line : printed.split("\n")) {
			if (line.startsWith("rechargeCallback ")) {
				return line;
			}
		}
		return null;
	}

	@After
	public void leaveTheCarriersUnpaid() {
		// These are the values the SDK classes start with, plus the default online config file, so
		// no test sees another test's payment.
		Purchase.paid = false;
		EgamePay.paid = false;
		Utils.payResultCode = 2;
		System.clearProperty("umeng.online.config");
	}

	@Test
	public void chinaMobileReportsTheItemBought() throws Exception {
		start("460070000000001");
		// While unpaid, MM answers 401 and the game calls back false.
		assertThat(result(printedBy(() -> IAPJni.recharge(4105))), containsString(" false"));
		Purchase.paid = true;
		assertEquals("rechargeCallback 4105 true", result(printedBy(() -> IAPJni.recharge(4105))));
		// The toast holds the reason text for code 102 and the pay code that came back under
		// Paycode.
		assertEquals("订购结果：订购成功,Paycode:30000882324105", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chinaUnicomReportsTheItemBought() throws Exception {
		start("460010000000001");
		assertEquals("rechargeCallback 4102 false", result(printedBy(() -> IAPJni.recharge(4102))));
		Utils.payResultCode = 9;
		assertEquals("rechargeCallback 4102 true", result(printedBy(() -> IAPJni.recharge(4102))));
	}

	@Test
	public void chinaTelecomReportsTheItemBought() throws Exception {
		start("460030000000001");
		assertEquals("rechargeCallback 4103 false", result(printedBy(() -> IAPJni.recharge(4103))));
		EgamePay.paid = true;
		assertEquals("rechargeCallback 4103 true", result(printedBy(() -> IAPJni.recharge(4103))));
	}

	@Test
	public void aSwitchedOffCarrierOrACancelReportsFailure() throws Exception {
		// This file has no online parameters. The asserts below show the game then refuses the MM
		// purchase with a toast and places no MM order, even though Purchase.paid is set.
		System.setProperty("umeng.online.config", "no-online-parameters.properties");
		start("460000000000001");
		Purchase.paid = true;
		String switchedOff = printedBy(() -> IAPJni.recharge(4104));
		assertTrue(ShadowToast.showedToast("暂不支持移动计费"));
		assertThat(switchedOff, not(containsString("MM order")));
		assertThat(result(switchedOff), containsString(" false"));

		System.clearProperty("umeng.online.config");
		start("460010000000001");
		// 3 is the code that Utils treats as a cancel.
		Utils.payResultCode = 3;
		assertEquals("rechargeCallback 4104 false", result(printedBy(() -> IAPJni.recharge(4104))));
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noSimOrAnUnknownTypeStartsNothing() throws Exception {
		start(null);
		assertEquals("-*-*-*-*-*-*-*In Java buy item type : 4101\n", printedBy(() -> IAPJni.recharge(4101)));
		start("460030000000001");
		assertEquals("-*-*-*-*-*-*-*In Java buy item type : 4106\n", printedBy(() -> IAPJni.recharge(4106)));
		// Neither case showed a toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
