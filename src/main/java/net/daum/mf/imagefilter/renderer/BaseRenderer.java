/*
 * Default renderer contract used by MixFilterProcess, in which every operation is a no-op. render
 * returns 0, and loadFilter and every setTextures overload return false, so with this class alone
 * the process stops at its first filter step. It implements GLSurfaceView.Renderer with empty
 * callbacks.
 */
package net.daum.mf.imagefilter.renderer;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;

import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class BaseRenderer implements GLSurfaceView.Renderer {

	/**
	 * Set through setRenderWithParam; imageFiltered then reads the source image and the filter
	 * from it.
	 */
	private RendererParam params;

	public int render(final String chainId) {
		return 0;
	}

	public void setParams(RendererParam params) {
		this.params = params;
	}

	public RendererParam getParams() {
		return params;
	}

	/**
	 * Returning false here makes the calling chain step fail.
	 */
	public boolean loadFilter(String name, int w, int h, Map<String, String> dict) {
		return false;
	}

	public boolean setTextures(Bitmap bitmap) {
		return false;
	}

	public boolean setTextures(String textureId) {
		return false;
	}

	public boolean setTextures(Bitmap bitmap1, Bitmap bitmap2) {
		return false;
	}

	public boolean setTextures(String textureId1, String textureId2) {
		return false;
	}

	public boolean setTextures(String depend, Bitmap bitmap) {
		return false;
	}

	public boolean setTextures(Bitmap bitmap, String depend) {
		return false;
	}

	public void moveTextureTargetIdToChainId(String depend, String chainId) {

	}

	public void clearAll() {
	}

	public void drawToTarget() {
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	public void onDrawFrame(GL10 gl) {	
	}
}
