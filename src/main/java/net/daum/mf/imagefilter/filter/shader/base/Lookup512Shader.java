package net.daum.mf.imagefilter.filter.shader.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import net.daum.mf.imagefilter.MixFilterManager;
import net.daum.mf.imagefilter.filter.shader.BasicShader;
import org.apache.commons.io.IOUtils;

/**
 * Colour grading through a 512x512 look-up image (an 8x8 grid of 64x64 tiles holding a 64^3 RGB
 * cube), named by the "lookup" param as a raw resource.
 */
public class Lookup512Shader extends BasicShader {

	private String lookupStr = null;

	@Override
	public void initialize(Map<String, String> args, int textureCount, int width, int height) {
		super.initialize(args, textureCount, width, height);
		lookupStr = args.get("lookup");
	}

	@Override
	public String getFragmentShader() {
		return String.format(Locale.US,
				"precision mediump float;\n" +
				"uniform sampler2D texOrigin;\n" +
				"uniform sampler2D lookup1;\n" +
				"varying vec2 v_texCoord;\n" +
				"\n" +
				"void main()\n" +
				"{\n" +
				"    vec4 texColor = texture2D(texOrigin, v_texCoord);\n" +
				"    float blueColor = texColor.b * 63.0;\n" +
				"\n" +
				"    vec2 quad1;\n" +
				"    quad1.y = floor(floor(blueColor) / 8.0);\n" +
				"    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n" +
				"    vec2 quad2;\n" +
				"    quad2.y = floor(ceil(blueColor) / 8.0);\n" +
				"    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n" +
				"\n" +
				"    vec2 texPos1;\n" +
				"    texPos1.x = (quad1.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * texColor.r);\n" +
				"    texPos1.y = (quad1.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * texColor.g);\n" +
				"    vec2 texPos2;\n" +
				"    texPos2.x = (quad2.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * texColor.r);\n" +
				"    texPos2.y = (quad2.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * texColor.g);\n" +
				"\n" +
				"    vec4 newColor1 = texture2D(lookup1, texPos1);\n" +
				"    vec4 newColor2 = texture2D(lookup1, texPos2);\n" +
				"    vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
				"\n" +
				"    gl_FragColor = vec4(mix(texColor.rgb, newColor.rgb, %f), texColor.a);\n" +
				"}\n"
				, intensity);
	}

	@Override
	public int[] getLookupData() {
		int resId = MixFilterManager.getInstance().getRawResId(lookupStr);
		InputStream is = MixFilterManager.getInstance().getMobileImageFilterContext().getResources().openRawResource(resId);
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(is);
		} finally {
			IOUtils.closeQuietly(is);
		}

		int[] lookup = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(lookup, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		bmp.recycle();

		// swap red and blue channels for the GL_RGBA upload
		for (int k = 0; k < lookup.length; ++k) {
			int argb = lookup[k];
			lookup[k] = (argb & 0xFF00FF00) | ((argb & 0x00FF0000) >> 16) | ((argb & 0x000000FF) << 16);
		}

		return lookup;
	}

	@Override
	public int getLookupDataWidth() {
		return 512;
	}

	@Override
	public int getLookupDataHeight() {
		return 512;
	}

	@Override
	public boolean isSupportIntensity() {
		return true;
	}
}
