package net.daum.mf.imagefilter.renderer.gl.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * One GL texture of a given size. Must be used on the GL thread.
 */
public class TextureInfo {

	private int name;
	private int width;
	private int height;

	public TextureInfo(int width, int height) {
		this.width = width;
		this.height = height;

		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		name = textures[0];

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, name);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
	}

	public int getName() {
		return name;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void fillTexture(Bitmap bitmap) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, name);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
	}

	public void deleteTexture() {
		if (name != 0) {
			GLES20.glDeleteTextures(1, new int[]{name}, 0);
			name = 0;
		}
	}
}
