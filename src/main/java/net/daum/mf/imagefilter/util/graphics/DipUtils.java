package net.daum.mf.imagefilter.util.graphics;

import android.content.Context;

public class DipUtils {
	
	public static final float LOW_DENSITY = 0.75f;
	public static final float MEDIUM_DENSITY = 1f;
	public static final float HIGH_DENSITY = 1.5f;
	
	/**
	 * DIP(Density-Independent Pixel) 단위의 값을 화면 밀도에 맞는 pixel 값으로 변환합니다.
	 * <p>
	 * 사용하기 전에 init(Context)를 호출해야 합니다.
	 */
	
	
	public static float scale = 0;
	public static int density = 0;
	
	private static boolean initialized = false;
	
	/** Context로부터 화면 밀도 값을 한 번만 초기화한다. */
	public static void init(Context context) {
		// Only the first Context counts; later calls change nothing.
		if(initialized == false) {
			scale = context.getResources().getDisplayMetrics().density;
			density = context.getResources().getDisplayMetrics().densityDpi;
			initialized = true;
		}
	}
	
	
	
	/** ### Density-"Independent" Pixel 값을 pixel 값으로 변환한다.
	 * @throws RuntimeException */
	private static double _convertDpiToPixel(double Dp) throws RuntimeException {
		// scale stays 0 until init runs, so 0 means not initialized.
		if(scale==0)
			throw new RuntimeException("DipUtils.init(Context) must be called at least 1");
		else
			return Dp * scale;
	}
	
	public static int fromMediumDensityPixel(int GdpiBasedPixel) throws RuntimeException {
		// Adding 0.5 before the cast rounds halves up for non-negative values: 11 at scale 1.5
		// gives 16.5 + 0.5, so 17; negatives truncate toward zero instead.
		return (int)(_convertDpiToPixel((GdpiBasedPixel / MEDIUM_DENSITY) ) + 0.5); 
	}
	
	public static int fromHighDensityPixel(int XdpiBasedPixel) throws RuntimeException {
		return (int)(_convertDpiToPixel((XdpiBasedPixel / HIGH_DENSITY) ) + 0.5); 
	}
	
	public static int fromLowDensityPixel(int XLdpiBasedPixel) throws RuntimeException {
		return (int)(_convertDpiToPixel((XLdpiBasedPixel  / LOW_DENSITY) ) + 0.5); 
	}
	
}
