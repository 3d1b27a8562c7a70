package com.belsaro.app;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Language {

	private static final String BUNDLE_NAME = "com.belsaro.app.Language";

	private static ResourceBundle bundle = null;

	private Language() {
	}

	private static synchronized ResourceBundle getBundle() {
		if (bundle == null) {
			try {
				bundle = ResourceBundle.getBundle(BUNDLE_NAME);
			} catch (MissingResourceException e) {
				return null;
			}
		}
		return bundle;
	}

	/** The text of key, or the key itself when it is missing */
	public static String getString(String key) {
		ResourceBundle b = getBundle();
		if (b == null || key == null)
			return key;
		try {
			return b.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/** The text of key with {0}, {1}... replaced by args */
	public static String getString(String key, Object[] args) {
		return MessageFormat.format(getString(key), args);
	}
}
