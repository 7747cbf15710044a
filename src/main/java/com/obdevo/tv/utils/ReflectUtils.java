/*
 * Reflection helpers that read a field or locate a method even when it is private, by calling
 * setAccessible on whatever they find.
 */
package com.obdevo.tv.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;


public class ReflectUtils {

	/**
	 * Looks only at fields declared directly on cls, not inherited ones; any null argument throws
	 * NullPointerException before the lookup.
	 */
	public static Object getFieldValue(Class<?> cls, final String name,
			final Object obj) throws IllegalAccessException,
			NoSuchFieldException {
		if (cls == null || name == null || obj == null) {
			throw new NullPointerException("参数不能为空!");
		}
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(obj);
	}

	/**
	 * Returns null on any failure, which callers cannot tell apart from a field whose value is
	 * null.
	 */
	public static Object getFieldValueSafe(Class<?> cls, final String name,
			final Object obj) {
		try {
			return getFieldValue(cls, name, obj);
		} catch (Exception e) {
			ExceptionLogger.logException(e);
		}

		return null;
	}

	/**
	 * Find a specified method in specified class and make it accessible.
	 */
	public static Method findMethod(Class<?> clazz, String methodName,
			@SuppressWarnings("rawtypes") Class... args) {
		// Recurses up the superclass chain; a method found nowhere surfaces as the
		// NoSuchMethodException from the topmost class, rethrown unchecked.
		try {
			// getDeclaredMethod throws rather than returning null, so that exception is caught
			// here to continue with the superclass search.
			Method m;
			try {
				m = clazz.getDeclaredMethod(methodName, args);
			} catch (NoSuchMethodException e) {
				if (clazz.getSuperclass() == null) throw e;
				m = null;
			}
			if (m == null) {
				Class<?> superClazz = clazz.getSuperclass();
				if (superClazz != null) {
					m = findMethod(superClazz, methodName, args);
				}
			}
			if (m == null) throw new AssertionError("method not found");
			m.setAccessible(true);
			return m;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Throws the given Throwable unchanged while the compiler treats it as unchecked, letting
	 * findMethod pass checked exceptions on undeclared; the return type only lets callers write
	 * throw rethrow(e).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable throwable) throws T {
		throw (T) throwable;
	}

}
