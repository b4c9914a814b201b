/*
 * Unsharp-mask sharpening. The fragment shader compares each pixel with a 5x5 blurred copy of the
 * image and pushes it away from the blur, but only where a Sobel edge test on gray values finds a
 * strong enough gradient. initialize stores the size and an optional sharp ratio, and
 * getFragmentShader writes both into the GLSL as literals. For that reason it has to be called
 * after initialize.
 */
package net.daum.mf.imagefilter.filter.shader.mask;

import java.util.Map;

import net.daum.mf.imagefilter.filter.shader.BasicShader;

public class UnsharpShader extends BasicShader {
	
	/**
	 * Share of the sharpened colour mixed with the original on edge pixels; it is 0.25 unless the
	 * "sharp" argument overrides it.
	 */
	private float sharp = 0.25f;
	/**
	 * Sobel magnitude threshold on a 0 to 255 scale; pixels at or below it get a mild blur mix
	 * instead of sharpening.
	 */
	private static final float BOLVL = 20.0f;

	@Override
	public void initialize(Map<String, String> args, int textureCount, int width, int height) {
		// Sets width and height, which become the one-texel offset in the shader text.
		super.initialize(args, textureCount, width, height);
		
		String sharpStr = args.get("sharp");
		if(sharpStr != null) {
			sharp = Float.parseFloat(sharpStr);
		}
	}
	
	/**
	 * The offset literal is written as 1.0 / width, and Java prints floats such as 640.0, so the
	 * text is valid GLSL. The gray weights, divided by 4, equal 0.114, 0.587 and 0.299 for blue,
	 * green and red. The Sobel kernels act on those gray samples: a gray step of 0.1 between the
	 * left and right columns on all three rows gives dx = 0.1 + 0.2 + 0.1 = 0.4, so sobel is 102
	 * and the pixel counts as an edge.
	 */
	@Override
	public String getFragmentShader() {
		
		// The 25 blur weights total 1.0 (four 0.01 corners, eight 0.02, eight 0.04, four 0.08 and
		// a 0.16 centre) and carry zero alpha, so resColor keeps brightness and alpha 1.0. On
		// edges the result is the blur plus twice the difference from it, with that difference
		// clamped to ±0.5, then mixed by sharp: origin 0.6 and blur 0.5 give 0.7, and sharp 0.25
		// turns that into 0.625. step(sobel, 20.0) is 1 when sobel is at most 20, which selects
		// the quarter-blur mix there.
		String fstr = 
			  "precision mediump float;\n"
			+ "uniform sampler2D texOrigin;\n"
			+ "varying vec2 v_texCoord;\n"
			+	"vec2 offset = vec2(1.0 / "+width+", 1.0 / "+height+");\n"
			+ "\n"
			+ "vec4 rgb2gray(vec4 color) {\n"
			+ "    float gray = clamp((color.b * 0.45703125 + color.g * 2.34765625 + color.r * 1.1953125) / 4.0, 0.0, 1.0);\n" 
			+ "    return vec4(gray);\n" 
			+ "}\n"
			+ "\n"
			+ "void main() {\n"
			+ "    vec4 origin = texture2D(texOrigin, v_texCoord);\n"
			+ "\n"
			+ "    vec4 sample[9];\n"
			+ "    sample[0] = rgb2gray(texture2D(texOrigin, v_texCoord + vec2(offset.x * -1.0, offset.y * -1.0)));\n"
			+ "    sample[1] = rgb2gray(texture2D(texOrigin, v_texCoord + vec2(offset.x *  0.0, offset.y * -1.0)));\n"
			+ "    sample[2] = rgb2gray(texture2D(texOrigin, v_texCoord + vec2(offset.x *  1.0, offset.y * -1.0)));\n"
			+ "    sample[3] = rgb2gray(texture2D(texOrigin, v_texCoord + vec2(offset.x * -1.0, offset.y *  0.0)));\n"
			+ "    sample[4] = rgb2gray(texture2D(texOrigin, v_texCoord + vec2(offset.x *  0.0, offset.y *  0.0)));\n"
			+ "    sample[5] = rgb2gray(texture2D(texOrigin, v_texCoord + vec2(offset.x *  1.0, offset.y *  0.0)));\n"
			+ "    sample[6] = rgb2gray(texture2D(texOrigin, v_texCoord + vec2(offset.x * -1.0, offset.y *  1.0)));\n"
			+ "    sample[7] = rgb2gray(texture2D(texOrigin, v_texCoord + vec2(offset.x *  0.0, offset.y *  1.0)));\n"
			+ "    sample[8] = rgb2gray(texture2D(texOrigin, v_texCoord + vec2(offset.x *  1.0, offset.y *  1.0)));\n"
			+ "    float dx = (sample[2] + (sample[5] * 2.0) + sample[8] - sample[0] - (sample[3] * 2.0) - sample[6]).x;\n"
			+ "    float dy = (-sample[0] - (sample[1] * 2.0) - sample[2] + sample[6] + (sample[7] * 2.0) + sample[8]).x;\n"
			+ "\n"
			+ "    float mag = abs(dx) + abs(dy);\n"
			+ "    float sobel = clamp(mag * 255.0, 0.0, 255.0);\n"
			+ "\n"
			+ "    float offX = offset.x;\n"
			+ "    float offY = offset.y;\n"
			+ "\n"
			+ "    vec4 resColor = vec4(0.0, 0.0, 0.0, 1.0);\n"
			+ "    vec4 w1 = vec4(0.01, 0.01, 0.01, 0.0);\n"
			+ "    vec4 w2 = vec4(0.02, 0.02, 0.02, 0.0);\n"
			+ "    vec4 w3 = vec4(0.04, 0.04, 0.04, 0.0);\n"
			+ "    vec4 w4 = vec4(0.08, 0.08, 0.08, 0.0);\n"
			+ "    vec4 w5 = vec4(0.16, 0.16, 0.16, 0.0);\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2(-2.0 * offX, -2.0 * offY)) * w1;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2(-1.0 * offX, -2.0 * offY)) * w2;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 0.0 * offX, -2.0 * offY)) * w3;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 1.0 * offX, -2.0 * offY)) * w2;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 2.0 * offX, -2.0 * offY)) * w1;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2(-2.0 * offX, -1.0 * offY)) * w2;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2(-1.0 * offX, -1.0 * offY)) * w3;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 0.0 * offX, -1.0 * offY)) * w4;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 1.0 * offX, -1.0 * offY)) * w3;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 2.0 * offX, -1.0 * offY)) * w2;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2(-2.0 * offX,  0.0 * offY)) * w3;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2(-1.0 * offX,  0.0 * offY)) * w4;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 0.0 * offX,  0.0 * offY)) * w5;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 1.0 * offX,  0.0 * offY)) * w4;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 2.0 * offX,  0.0 * offY)) * w3;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2(-2.0 * offX,  1.0 * offY)) * w2;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2(-1.0 * offX,  1.0 * offY)) * w3;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 0.0 * offX,  1.0 * offY)) * w4;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 1.0 * offX,  1.0 * offY)) * w3;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 2.0 * offX,  1.0 * offY)) * w2;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2(-2.0 * offX,  2.0 * offY)) * w1;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2(-1.0 * offX,  2.0 * offY)) * w2;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 0.0 * offX,  2.0 * offY)) * w3;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 1.0 * offX,  2.0 * offY)) * w2;\n"
			+ "    resColor += texture2D(texOrigin, v_texCoord + vec2( 2.0 * offX,  2.0 * offY)) * w1;\n"
			+ "    vec3 blur = resColor.rgb;\n"

			+ "\n"
			+ "    float sharpRatio = "+sharp+";\n"
			+ "    vec3 result = mix(clamp(clamp(blur + (clamp((origin.rgb - blur + 0.5), 0.0, 1.0) - 0.5) * 2.0, 0.0, 1.0) * sharpRatio + origin.rgb * (1.0 - sharpRatio), 0.0, 1.0), clamp(blur * 0.25 + origin.rgb * 0.75, 0.0, 1.0), step(sobel, "+BOLVL+"));\n"
			+ "\n"
			+ "    gl_FragColor = vec4(result, 1.0);\n"
			+ "}\n";
			
			
		// The string is built on each call from the current width, height and sharp fields, so it
		// reflects whatever initialize last stored.
		return fstr;
	}

}
