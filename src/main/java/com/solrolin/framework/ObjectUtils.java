package com.solrolin.framework;

public class ObjectUtils {
	/**
	 * Instance made by the no-arg constructor of clazz, or null if it cannot be made.
	 */
	public static Object createInstance(Class<?> clazz) {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
