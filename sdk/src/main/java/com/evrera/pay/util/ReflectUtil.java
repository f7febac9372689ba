/*
 * Creates an object by class name through reflection, using the public constructor whose parameter
 * types match parameterTypes and calling it with initargs. Lookup and construction failures are
 * logged and give null.
 */
package com.evrera.pay.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 反射创建实例 <br>
 */
public class ReflectUtil {
	private final static String logTag = ReflectUtil.class.getSimpleName();

	private ReflectUtil() {
	}

	/** newInstance */
	public static Object newInstance(String classPath, Object[] initargs, Class... parameterTypes) {
		Object instance = null;
		try {
			Class<?> targetClass = Class.forName(classPath);
			Constructor<?> constructor = targetClass.getConstructor(parameterTypes);
			// initargs must match parameterTypes in count and type; a mismatch raises
			// IllegalArgumentException, which is not caught here.
			instance = constructor.newInstance(initargs);
		} catch (ClassNotFoundException e) {
			UmfLog.e(logTag, e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			UmfLog.e(logTag, e.getMessage(), e);
		} catch (InstantiationException e) {
			UmfLog.e(logTag, e.getMessage(), e);
		} catch (IllegalAccessException e) {
			UmfLog.e(logTag, e.getMessage(), e);
		} catch (InvocationTargetException e) {
			UmfLog.e(logTag, e.getMessage(), e);
		}
		return instance;
	}
}
