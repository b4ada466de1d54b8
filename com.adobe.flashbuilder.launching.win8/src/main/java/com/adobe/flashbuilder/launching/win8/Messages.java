/*
 * Serves the Windows 8 launching texts by key from this package's message bundle; the two-argument
 * getString also fills that one argument into the text.
 */
package com.adobe.flashbuilder.launching.win8;

import com.adobe.flexbuilder.util.MessageBundle;

/**
 * Texts of the Windows 8 launching.
 */
public class Messages {

	private static final MessageBundle MESSAGES = new MessageBundle("com.adobe.flashbuilder.launching.win8.messages", Messages.class.getClassLoader()); //$NON-NLS-1$

	private Messages() {
	}

	public static String getString(String key) {
		return MESSAGES.getString(key);
	}

	public static String getString(String key, Object arg) {
		return MESSAGES.format(key, arg);
	}
}
