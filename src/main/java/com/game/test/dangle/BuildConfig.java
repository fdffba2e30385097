package com.game.test.dangle;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
