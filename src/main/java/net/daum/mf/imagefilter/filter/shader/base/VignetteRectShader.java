/*
 * Vignette filter that blends each pixel with a colour sampled from an image stored as a raw
 * resource, using a blend formula chosen by a mode argument. initialize reads the source name,
 * mode and alpha. getFragmentShader then embeds the chosen blend body and alpha in the GLSL text,
 * and getLookupData decodes the named image into pixel ints for the lookup1 sampler. initialize
 * must run first, because both later steps read the values it stores.
 */
package net.daum.mf.imagefilter.filter.shader.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import net.daum.mf.imagefilter.MixFilterManager;
import net.daum.mf.imagefilter.filter.shader.BasicShader;
import org.apache.commons.io.IOUtils;

public class VignetteRectShader extends BasicShader{
	
	private String lookupStr = null;
	/**
	 * Scales the lookup image's own alpha in the final mix; it stays 1 unless an "alpha" argument
	 * is given.
	 */
	private float alpha = 1f;
	
	private String mode = null;

		@Override
	public void initialize(Map<String, String> args, int textureCount, int width, int height) {
		this.width = width;
		this.height = height;
		
		lookupStr = args.get("source");
		mode = args.get("mode");
		String alphaStr = args.get("alpha");
		if(alphaStr != null) {
			alpha = Float.parseFloat(alphaStr);
		}
	}

/**
 * Returns the body of the GLSL blend(base, blend) function; any mode other than softlight, overlay
 * or multiply falls back to returning base, which leaves the colour unchanged.
 */
private String createBlendStringByMode() {
		
		String softlight = 
						"    if (blend < 0.5) {\n" +
						"        return 2.0 * base * blend + base * base * (1.0 - 2.0 * blend);\n" +
						"    } else {\n" +
						"        return sqrt(base) * (2.0 * blend - 1.0) + (2.0 * base) * (1.0 - blend);\n" +
						"    }\n";

		String multiply = "return base * blend;\n";
		String overlay = 
				"    if (base < 0.5) {\n" +
				"        return (2.0 * base) * blend;\n" +
				"    } else {\n" +
				"        return 1.0 - 2.0 * (1.0 - base) * (1.0 - blend);\n" +
				"    }\n";
		String normal = "return base;\n";
		
		
		if(mode.equals("softlight")) {
			return softlight;
		} else if(mode.equals("overlay")) {
			return overlay;
		} else if(mode.equals("multiply")) {
			return multiply;
		}
		
		return normal;
	}
	
	

	/**
	 * The vignette coordinate mirrors the texture around its centre, so the centre maps to 1 and
	 * every edge to 0: (0.25, 0.9) samples the lookup at (0.5, 0.2), and one image corner of the
	 * lookup shades all four image corners.
	 */
	@Override
	public String getFragmentShader() {
		// Locale.US keeps a decimal point in the %f alpha so the GLSL literal parses; an alpha of
		// 0.5 is written as 0.500000.
		return  
					String.format(Locale.US,
				
						"\n" +
						"precision mediump float;\n" +
						"uniform sampler2D texOrigin;\n" +
						"uniform sampler2D lookup1;\n" +
						"varying vec2 v_texCoord;\n" +
						"\n" +
						"float blend(float base, float blend)\n" +
						"{\n" +
						createBlendStringByMode() +
						"}\n" +
						"\n" +
						"void main()\n" +
						"{\n" +
						"    vec4 texColor = texture2D(texOrigin, v_texCoord);\n" +
						"\n" +
						"    vec2 vignetteCoord = vec2(1.0) - 2.0 * abs(vec2(0.5) - v_texCoord);\n" +
						"//    vignetteCoord.y = 1.0 - vignetteCoord.y;\n" +
						"    vec4 vignetteColor = texture2D(lookup1, vignetteCoord);\n" +
						"\n" +
						"    vec3 blendedColor = vec3(blend(texColor.r, vignetteColor.r),\n" +
						"                             blend(texColor.g, vignetteColor.g),\n" +
						"                             blend(texColor.b, vignetteColor.b));\n" +
						"\n" +
						"    vec4 fragColor = vec4(mix(texColor.rgb, blendedColor, vignetteColor.a * %f), 1.0);\n" +
						"//    fragColor.rgb = vignetteColor.rgb;\n" +
						"\n" +
						"    gl_FragColor = fragColor;\n" +
						"}\n"
						, alpha);
	}
	
	
	@Override
	public int[] getLookupData() {
		Bitmap bmp = null;
		
			// The "source" name is resolved through MixFilterManager to a raw resource id; the
			// stream is closed even if decoding throws.
			int resId = MixFilterManager.getInstance().getRawResId(lookupStr);
			InputStream is = MixFilterManager.getInstance().getMobileImageFilterContext().getResources().openRawResource(resId);
			try {
				bmp = BitmapFactory.decodeStream(is);
			} finally {
				IOUtils.closeQuietly(is);
			}
				
		// Copies every pixel as one ARGB int in row order, with the bitmap width as the row
		// stride.
		int[] lookup = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(lookup, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		
		// swap red and blue channels
		for(int k=0; k<lookup.length; ++k) {
			int argb = lookup[k];
			int rgba = (argb & 0xFF000000) | ((argb & 0x00FF0000) >> 16) | ((argb & 0x0000FF00)) | ((argb & 0x000000FF) << 16);
			lookup[k] = rgba;
		}
		
		return lookup;
	}
	
	/**
	 * Reports 375 by 375 whatever the size of the decoded bitmap.
	 */
	@Override
	public int getLookupDataWidth() {
		return 375;
	}
	
	@Override
	public int getLookupDataHeight() {
		return 375;
	}
	
}
