/*
 * Closes a Closeable without throwing: null is skipped, and any exception from close is logged
 * through UmfLog; closeQuietly does the same.
 */
package com.evrera.pay.util;

import java.io.Closeable;

/**
 * 关闭流, 忽略 null, 失败只记录日志
 */
public final class StreamCloser {
	private final static String logTag = StreamCloser.class.getSimpleName();

	private StreamCloser() {
	}

	public static void close(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			UmfLog.e(logTag, e.getMessage(), e);
		}
	}

	public static void closeQuietly(Closeable closeable) {
		close(closeable);
	}
}
