/*
 * Serves the Android launching texts by key from this package's own message bundle, loaded with
 * this class's class loader; format also fills in the given arguments.
 */
package com.adobe.flashbuilder.multiplatform.android.ui.launching;

import com.adobe.flexbuilder.util.MessageBundle;

/**
 * Texts of the Android platform UI.
 */
public class Messages {

	private static final MessageBundle MESSAGES = new MessageBundle("com.adobe.flashbuilder.multiplatform.android.ui.launching.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

	private Messages() {
	}

	public static String getString(String key) {
		return MESSAGES.getString(key);
	}

	public static String format(String key, Object... args) {
		return MESSAGES.format(key, args);
	}
}
