// Stand-in for Umeng's game analytics SDK (an outside service not reached here): each event it
// records is printed, one a line. The online parameters come from a local properties file that
// stands for Umeng's server: stubs/umeng-online.properties, or the file that the system property
// umeng.online.config names.
package com.umeng.analytics.game;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UMGameAgent {

	private static final Properties onlineParams = new Properties();

	public static void updateOnlineConfig(Context context) {
		String file = System.getProperty("umeng.online.config", "stubs/umeng-online.properties");
		onlineParams.clear();
		try (InputStream in = new FileInputStream(file)) {
			onlineParams.load(in);
		} catch (IOException e) {
			System.out.println("updateOnlineConfig failed: " + e);
		}
	}

	public static String getConfigParams(Context context, String key) {
		return onlineParams.getProperty(key, "");
	}

	public static void onResume(Context context) {
		System.out.println("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		System.out.println("onPause " + context.getClass().getSimpleName());
	}

	public static void finishLevel(String level) {
		System.out.println("finishLevel " + level);
	}

	public static void use(String item, int number, double price) {
		System.out.println("use " + item + " " + number + " " + price);
	}

	public static void pay(double money, String item, int number, double price, int source) {
		System.out.println("pay " + money + " " + item + " " + number + " " + price + " " + source);
	}
}
