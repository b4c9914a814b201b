/*
 * Base supplier of GLSL shader source for the image filter, plus an optional lookup texture.
 * initialize stores the target size, the two getters return vertex and fragment source, and the
 * lookup getters describe the lookup texture. Subclasses override the no-argument lookup methods,
 * and the indexed variants route to them. On its own, the pair draws the source texture unchanged
 * and provides no lookup data.
 */
package net.daum.mf.imagefilter.filter.shader;

import java.util.Map;

public class BasicShader {
	
	public float width;
	public float height;
	public float intensity = 1;

	/**
	 * Only the size is kept, as floats that subclasses can splice into shader text; args and
	 * textureCount are ignored here.
	 */
	public void initialize(Map<String, String> args, int textureCount, int width, int height) {
		this.width = width;
		this.height = height;
	}
	

	public String getVertexShader() {
		return
			  "attribute vec4 a_position;                 \n"
	    + "attribute vec2 a_texCoord;                 \n"
	    + "varying vec2 v_texCoord;                   \n"
			+	"void main()                                \n"    
			+	"{                                          \n"
			+ "   gl_Position = a_position;\t\t  \t   \n"
			+	"   v_texCoord = a_texCoord;                \n"
			+	"}                                          \n";
	}
	
	public String getFragmentShader() {
		return
			  "precision mediump float;                                         \n"
			+	"uniform sampler2D texOrigin;                                     \n"
		  + "varying vec2 v_texCoord;                                         \n"
			+	"void main() {                                                    \n"
			+ "   vec4 colorRgba = texture2D(texOrigin, v_texCoord);            \n"
			+	"   gl_FragColor = colorRgba;                                     \n"
			+ "}                                                                \n";
	}
	
	
	/**
	 * Only index 0 reaches getLookupData(); every other index yields null.
	 */
	public int[] getLookupData(int index) {
		if(index == 0) {
			return getLookupData();
		}
		
		return null;
	}
	
	
	public int getLookupDataWidth(int index) {
		return getLookupDataWidth();
	}
	
	public int getLookupDataHeight(int index) {
		return getLookupDataHeight();
	}
	
	
	
	public int[] getLookupData() {
		return null;
	}
	
	public int getLookupDataWidth() {
		return 256;
	}
	
	public int getLookupDataHeight() {
		return 0;
	}
	
	/**
	 * Copies the highest set bit into every lower bit, then adds one, giving the smallest power of
	 * two at or above x: 5 becomes 4, then 7, then 8, while 8 stays 8.
	 */
	protected int nextPOT(int x) {
	  x = x - 1;
	  x = x | (x >> 1);
	  x = x | (x >> 2);
	  x = x | (x >> 4);
	  x = x | (x >> 8);
	  x = x | (x >>16);
	  return x + 1;
	}
	
	/**
	 * For NPOT problem. Shader 에서 repeat 를 지원해주지 않아서, 직접 pot사이즈만큼 채워줌.
	 * 
	 * @param lookupData
	 */
	protected int[] convertColorToRGBA8888(int[] lookupData) {
		// Rows are 256 entries wide, so 3 rows pad to 4, with row 3 copying row 2.
		int lookupDataHeight = lookupData.length/256;
		int newHeight = nextPOT(lookupDataHeight);
		int[] newLookupData = new int[256 * newHeight];
		for(int y = 0; y < newHeight; ++y) {
			for(int x = 0; x < 256; ++x) {
				int value;
				if(y < lookupDataHeight) {
					value = lookupData[256 * y + x];
				} else {
					value = lookupData[256 * (lookupDataHeight - 1) + x];
				}
				
				// Keeps the low byte and repeats it in R, G and B with full alpha: 0x12345678
				// becomes 0xFF787878.
				value &= 0x000000FF;
				newLookupData[256 * y + x] = 0xFF000000 | (value << 16) | (value << 8) | (value << 0);
			}
		}
		
		return newLookupData;
	}
	
	
	public boolean isSupportIntensity() {
		return false;
	}
	
	
	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

}
