/*
 * Declares two static hooks, initPlugin and initSplashTexts, whose bodies are empty.
 */
package com.solrevex;

public class InitOptimizationExtension {

	public static void initPlugin() {
	}

	public static void initSplashTexts() {
	}

}
