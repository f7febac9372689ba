/*
 * ARGB color constants for the payment screens, all fully opaque (alpha FF); toolbar is white, and
 * both blues are 1E7FD8.
 */
package com.evrera.pay.values;

/**
 * 界面颜色
 */
public final class ColorValues {

	public static final int toolbar = 0xFFFFFFFF;
	public static final int cell_press_background = 0xFFE0E0E0;
	public static final int default_theme_color = 0xFF1E7FD8;
	public static final int more_ways_text = 0xFF1E7FD8;
	public static final int div_line = 0xFFDDDDDD;
	public static final int Enabled_Color = 0xFFB0B0B0;
	public static final int bg = 0xFFF2F2F2;

	private ColorValues() {
	}
}
