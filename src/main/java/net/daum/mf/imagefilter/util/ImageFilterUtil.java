package net.daum.mf.imagefilter.util;

import android.graphics.Color;

public class ImageFilterUtil {

	/**
	 * A colour param ("#RRGGBB", "#AARRGGBB" or a colour name) as an int; 0 when it cannot be read.
	 */
	public static int getIntValue(String value) {
		try {
			return Color.parseColor(value);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}
}
