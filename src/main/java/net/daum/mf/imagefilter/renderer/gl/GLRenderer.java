/*
 * Runs image filters off-screen with OpenGL ES 2.0. loadFilter compiles and links a shader program
 * from the filter's BasicShader and uploads up to four lookup textures. A setTextures overload
 * then picks the source and an optional blend texture, each from a Bitmap or from an earlier
 * result named by a string id. render draws a full-viewport quad into a pooled texture attached to
 * the framebuffer and stores it under its target id, so later passes can chain on it, while input
 * textures go back to the TextureInfoPool. Every GL call here needs the GL thread with a current
 * context, and failures record a single MTError in the params.
 */
package net.daum.mf.imagefilter.renderer.gl;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.daum.mf.imagefilter.MixFilterManager;
import net.daum.mf.imagefilter.MobileImageFilterLibrary;
import net.daum.mf.imagefilter.common.MTError;
import net.daum.mf.imagefilter.filter.shader.BasicShader;
import net.daum.mf.imagefilter.renderer.BaseRenderer;
import net.daum.mf.imagefilter.renderer.gl.util.Rotation;
import net.daum.mf.imagefilter.renderer.gl.util.TextureInfo;
import net.daum.mf.imagefilter.renderer.gl.util.TextureInfoPool;
import net.daum.mf.imagefilter.util.ShaderUtils;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class GLRenderer extends BaseRenderer implements GLSurfaceView.Renderer {

	private int mProgram;
	/**
	 * Public lock that onSurfaceChanged notifies after setting the viewport, so another thread can
	 * wait on it until the surface size is known.
	 */
	public final Object mSurfaceChangedWaiter = new Object();

	/**
	 * Surface size from onSurfaceChanged; adjustImageScaling is the only code here that reads it.
	 */
	private int mOutputWidth;
	private int mOutputHeight;

	/**
	 * Size of the current source bitmap: it sets the viewport and output texture size in render
	 * and the readback size in getBitmap. Only overloads that take a Bitmap source update it, so a
	 * pass from a stored result keeps the size of the last bitmap source.
	 */
	private int mImageWidth;
	private int mImageHeight;

	private TextureInfoPool textureInfoPool;
	/**
	 * Rendered outputs keyed by target or chain id; returnInputTextureInfosToPool leaves any
	 * TextureInfo found in this map out of the pool.
	 */
	private HashMap<String, TextureInfo> renderedTextureInfosByTextureID;

	private TextureInfo targetTextureInfo;
	private TextureInfo blendTextureInfo;

	/**
	 * Set only by a successful two-input setTextures and reset at the end of render, so a blend
	 * texture is bound for the next render only.
	 */
	private boolean needblending = false;

	private int targetTextureLoc;
	private int blendTextureLoc;
	
	/**
	 * Four lookup slots: slot i is bound to texture unit 2+i and to the sampler uniform
	 * "lookup"+(i+1), and an id of 0 marks an empty slot.
	 */
	private int[] lookupTextureID;
	private int[] lookupTextureLoc;

	/**
	 * A single framebuffer name, made in onSurfaceCreated and reused by every render; 0 means none
	 * is held.
	 */
	private int[] frameBuffer;
	private int[] renderBuffer;

	private Rotation mRotation;

	// Vertex Shader Handles
	private int maPositionHandle; // Position
	private int maTextureHandle; // Texture

	/**
	 * Stays 0 until onSurfaceCreated queries GL_MAX_TEXTURE_SIZE, so until then
	 * getTextureInfoFromBitmap rejects every bitmap as too large.
	 */
	private int _maxTextureSize;

	public GLRenderer() {
		this.setRotation(Rotation.NORMAL);

		frameBuffer = new int[1];
		frameBuffer[0] = 0;
		renderBuffer = new int[1];
		renderBuffer[0] = 0;

		mProgram = 0;
		textureInfoPool = new TextureInfoPool();
		renderedTextureInfosByTextureID = new HashMap<String, TextureInfo>();
		lookupTextureID = new int[4];
		lookupTextureLoc = new int[4];

		_maxTextureSize = 0;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		// Alignment 1 for both upload and readback means pixel rows are taken as tightly packed,
		// with no padding between rows.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 1);

		int[] maxTextureSize = new int[1];
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		GLES20.glDisable(GLES20.GL_DITHER);

		_maxTextureSize = maxTextureSize[0];

		// Generates a name only when none is held; once clearBuffer has reset it to 0, the next
		// surface creation makes a new one.
		if (frameBuffer[0] == 0)
			GLES20.glGenFramebuffers(1, frameBuffer, 0);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mOutputWidth = width;
		mOutputHeight = height;
		GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
		synchronized (mSurfaceChangedWaiter) {
			mSurfaceChangedWaiter.notifyAll();
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
	}

	@Override
	public void drawToTarget() {
	}

	@Override
	public boolean loadFilter(String filter, int width, int height,Map<String, String> extra) {
		return loadShader(filter, width, height, extra);
	}

	@Override
	public int render(String targetId) {
		// The viewport matches the image rather than the surface, because drawing goes into the
		// off-screen texture.
		GLES20.glViewport(0, 0, mImageWidth, mImageHeight);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);

		// A pooled texture of image size becomes the output; its name is returned and it is stored
		// under targetId.
		TextureInfo textureInfo = textureInfoPool.getTextureInfo(mImageWidth,
				mImageHeight);
		int textureID = textureInfo.getName();

		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
				GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureID, 0);

		// 4 vertices × 3 floats × 4 bytes = 48 bytes, in native order for glVertexAttribPointer.
		// The corners (1,1), (-1,1), (1,-1), (-1,-1) form a triangle strip covering the whole clip
		// square.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(12 * 4);
		byteBuffer.order(ByteOrder.nativeOrder());

		FloatBuffer positionBuffer = byteBuffer.asFloatBuffer();
		final float positionBufferTemp[] = { 1.0f, 1.0f, 0.0f, -1.0f, 1.0f,
				0.0f, 1.0f, -1.0f, 0.0f, -1.0f, -1.0f, 0.0f };
		positionBuffer.put(positionBufferTemp);
		positionBuffer.position(0);

		// 4 × 2 floats × 4 bytes = 32 bytes; coordinates (1,1), (0,1), (1,0), (0,0) pair with the
		// corners in the same order, so the texture fills the quad without flipping.
		ByteBuffer byteBuffer2 = ByteBuffer.allocateDirect(8 * 4);
		byteBuffer2.order(ByteOrder.nativeOrder());
		FloatBuffer textureBuffer = byteBuffer2.asFloatBuffer();
		final float textureBufferTemp[] = { 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f,
				0.0f, 0.0f };
		textureBuffer.put(textureBufferTemp);
		textureBuffer.position(0);

		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		GLES20.glUseProgram(mProgram);

		// Fixed unit layout: source on unit 0, blend on unit 1, lookups on units 2 to 5.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, targetTextureInfo.getName());
		GLES20.glUniform1i(targetTextureLoc, 0);

		if (needblending) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
					blendTextureInfo.getName());
			GLES20.glUniform1i(blendTextureLoc, 1);
		}
		
		for (int i=0, size=lookupTextureID.length ; i< size; ++i){
			if (lookupTextureID[i] != 0) {
				GLES20.glActiveTexture(GLES20.GL_TEXTURE2+i);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
						lookupTextureID[i]);
				GLES20.glUniform1i(lookupTextureLoc[i], 2+i);
			}
		}
		
		// Strides are in bytes: 12 for three floats per position, 8 for two floats per texture
		// coordinate.
		GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT,
				false, 12, positionBuffer);
		GLES20.glEnableVertexAttribArray(maPositionHandle);

		GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT,
				false, 8, textureBuffer);
		GLES20.glEnableVertexAttribArray(maTextureHandle);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		// Blocks until drawing has finished, so the texture whose name is returned is complete.
		GLES20.glFinish();

		// An older result under the same id goes back to the pool before the new one replaces it;
		// rendering to "a" twice frees the first "a" texture for reuse.
		TextureInfo oldTextureInfo = renderedTextureInfosByTextureID
				.get(targetId);
		if (oldTextureInfo != null) {
			textureInfoPool.saveTextureInfo(oldTextureInfo);
			renderedTextureInfosByTextureID.remove(targetId);
		}
		renderedTextureInfosByTextureID.put(targetId, textureInfo);

		// Runs after the map update: inputs that are stored results stay, and bitmap uploads go
		// back to the pool. clearTextures then deletes the lookup textures, so lookups are only
		// there again after the next loadFilter.
		returnInputTextureInfosToPool();

		clearTextures();

		this.needblending = false;
		return textureID;
	}

	@Override
	public void clearAll() {
		clearPrograms();
		clearBuffer();
		clearTextures();
		returnInputTextureInfosToPool();
		clearTextureInfoPool();
		clearRenderedTextures();
	}

	private void clearBuffer() {
		if (frameBuffer[0] != 0) {
			GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
			frameBuffer[0] = 0;
		}

		if (renderBuffer[0] != 0) {
			GLES20.glDeleteRenderbuffers(1, renderBuffer, 0);
			renderBuffer[0] = 0;
		}
	}

	private void clearPrograms() {
		// A program name is only deleted when one is held, and it is reset to 0 afterwards.
		if (mProgram > 0) {
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
		}
	}

	public void clearTextureInfoPool() {
		textureInfoPool.deleteTextures();
	}

	/**
	 * This must be called in the GL thread.
	 */
	@Override
	public boolean setTextures(Bitmap source) {
		// The previous source texture is deleted before the new bitmap is uploaded through
		// getTextureInfoFromBitmap, which yields null for a recycled or oversized bitmap.
		if (null == source){
			errorOccured();
			return false;
		}

		this.mImageWidth = source.getWidth();
		this.mImageHeight = source.getHeight();

		if (null != targetTextureInfo) {
			targetTextureInfo.deleteTexture();
		}

		this.targetTextureInfo = getTextureInfoFromBitmap(source);

		return (targetTextureInfo != null);
	}

	@Override
	public boolean setTextures(String source) {
		if (null == source) {
			errorOccured();
			return false;
		}

		// Uses a stored result as it is; the image size is left unchanged.
		this.targetTextureInfo = renderedTextureInfosByTextureID.get(source);

		return (targetTextureInfo != null);
	}

	@Override
	public boolean setTextures(Bitmap source, Bitmap blend) {
		if (null == source || null == blend){
			errorOccured();
			return false;
		}

		this.mImageWidth = source.getWidth();
		this.mImageHeight = source.getHeight();

		// Both bitmaps are uploaded at their own sizes, but only the source sets the image size
		// used for output.
		this.targetTextureInfo = getTextureInfoFromBitmap(source);
		this.blendTextureInfo = getTextureInfoFromBitmap(blend);

		if ((null != targetTextureInfo) && (null != blendTextureInfo)) {
			needblending = true;
		}else{
			errorOccured();
			return false;
		}

		return true;
	}

	@Override
	public boolean setTextures(String source, String blend) {
		if (null == source || null == blend){
			errorOccured();
			return false;
		}

		this.targetTextureInfo = renderedTextureInfosByTextureID.get(source);
		this.blendTextureInfo = renderedTextureInfosByTextureID.get(blend);

		if ((null != targetTextureInfo) && (null != blendTextureInfo)) {
			needblending = true;
		}else{
			errorOccured();
			return false;
		}
		return true;
	}

	@Override
	public boolean setTextures(String source, Bitmap blend) {
		if (null == source || null == blend){
			errorOccured();
			return false;
		}

		this.targetTextureInfo = renderedTextureInfosByTextureID.get(source);
		this.blendTextureInfo = getTextureInfoFromBitmap(blend);

		if ((null != targetTextureInfo) && (null != blendTextureInfo)) {
			needblending = true;
		}else{
			errorOccured();
			return false;
		}

		return true;
	}

	@Override
	public boolean setTextures(Bitmap source, String blend) {
		if (null == source || null == blend){
			errorOccured();
			return false;
		}

		this.mImageWidth = source.getWidth();
		this.mImageHeight = source.getHeight();

		this.targetTextureInfo = getTextureInfoFromBitmap(source);
		this.blendTextureInfo = renderedTextureInfosByTextureID
				.get(blend);

		if ((null != targetTextureInfo) && (null != blendTextureInfo)) {
			needblending = true;
		}else{
			errorOccured();
			return false;
		}

		return true;
	}

	public boolean loadShader(String filter, int width, int height,
			Map<String, String> extra) {
		
		// The filter string names the module; a null shader means no module by that name, which is
		// recorded as an error.
		MixFilterManager mixFilterManager = MixFilterManager.getInstance();
		BasicShader basicShader = mixFilterManager.getShaderByModule(filter);
		
		if(basicShader == null){
			errorOccured();
			return false;
		}
		// Intensity from the params is applied only when the shader supports it, before
		// initialize.
		if (basicShader.isSupportIntensity())
			basicShader.setIntensity(this.getParams().getIntensity());
		

		// A held program is deleted before a new one is created, so only one program exists at a
		// time.
		if (mProgram > 0)
			GLES20.glDeleteProgram(mProgram);
		mProgram = GLES20.glCreateProgram();
		if (mProgram <= 0){
			errorOccured();
			return false;
		}
		basicShader.initialize(extra, mProgram, width, height);
		
		int vertexShader = getVertexShader(basicShader);
		int fragShader = getFragShader(basicShader);

		// The compile helpers return -1 when a shader has no source; whichever shader did compile
		// is deleted before returning.
		if ((vertexShader < 0) || (fragShader < 0)) {
			if (vertexShader > 0)
				GLES20.glDeleteShader(vertexShader);
			if (fragShader > 0)
				GLES20.glDeleteShader(fragShader);
			return false;
		}
		
		GLES20.glAttachShader(mProgram, fragShader);
		GLES20.glAttachShader(mProgram, vertexShader);

		// On link failure ShaderUtils.destroyShaders receives both shaders and the program.
		if (!ShaderUtils.linkProgram(mProgram)) {
			ShaderUtils.destroyShaders(vertexShader, fragShader, mProgram);
			errorOccured();
			return false;
		}
		
		if (!prepareProgram(filter)){
			GLES20.glDeleteShader(vertexShader);
			GLES20.glDeleteShader(fragShader);
			errorOccured();
			return false;
		}
		
		// Filter LookUpData 설치
		clearTextures();
		// For each slot with data, a height of 0 is derived from the data: 256 ints at width 16
		// gives height 16. The ints are uploaded as RGBA unsigned bytes, one int per pixel.
		for(int i=0,size=lookupTextureID.length; i<size; ++i){
			int[] lookupData = basicShader.getLookupData(i);
			if (lookupData != null){
				GLES20.glUseProgram(mProgram);
				int width_lookup = basicShader.getLookupDataWidth(i);
				int height_lookup = basicShader.getLookupDataHeight(i);
				if(height_lookup == 0)
					height_lookup = lookupData.length/width_lookup;
				lookupTextureLoc[i] = GLES20.glGetUniformLocation(mProgram, "lookup"+(i+1));
				lookupTextureID[i] = createTexture(width_lookup, height_lookup, GLES20.GL_RGBA, IntBuffer.wrap(lookupData));
			}
		}

		// Deleting shaders after linking is allowed, because GL keeps attached shaders alive for
		// as long as the linked program holds them.
		if(vertexShader > 0)
			GLES20.glDeleteShader(vertexShader);
		if(fragShader > 0)
			GLES20.glDeleteShader(fragShader);
		return true;
	}

	public void clearRenderedTextures() {

		// Locks the library singleton while deleting, so this runs one at a time with any other
		// code that locks the same instance.
		synchronized (MobileImageFilterLibrary.getInstance()) {
			for (TextureInfo textureInfo : renderedTextureInfosByTextureID
					.values()) {
				textureInfo.deleteTexture();
			}

			renderedTextureInfosByTextureID.clear();
		}
	}

	@Override
	public void moveTextureTargetIdToChainId(String targetID, String chainID) {
		// Moves a result from targetID to chainID, sending a different texture that was under
		// chainID back to the pool; if targetID has nothing stored, nothing changes.
		TextureInfo textureInfo = renderedTextureInfosByTextureID.get(targetID);

		if (null != textureInfo) {
			TextureInfo oldTextureInfo = renderedTextureInfosByTextureID.put(chainID, textureInfo);
			if (oldTextureInfo != null && oldTextureInfo != textureInfo)
				textureInfoPool.saveTextureInfo(oldTextureInfo);
			renderedTextureInfosByTextureID.remove(targetID);
			return;
		}
	}

	private TextureInfo getTextureInfoFromBitmap(Bitmap picture) {
		TextureInfo textureInfo = null;

		// The size test uses the limit queried in onSurfaceCreated; otherwise a pooled texture of
		// the same size is filled from the bitmap.
		if (picture.isRecycled() || (picture.getWidth() > _maxTextureSize) || (picture.getHeight() > _maxTextureSize)) {
			errorOccured();
		} else {
			textureInfo = textureInfoPool.getTextureInfo(picture.getWidth(),
					picture.getHeight());
			textureInfo.fillTexture(picture);
		}
		return textureInfo;
	}

	private int getVertexShader(BasicShader basicShader) {
		// -1 marks missing source code, and loadShader tests for it with < 0.
		int shaderID = -1;
		
		String vertexShaderCode = basicShader.getVertexShader();
		if (vertexShaderCode == null) {
			errorOccured();
			return shaderID;
		}

		shaderID = ShaderUtils.compileShader(mProgram, GLES20.GL_VERTEX_SHADER,
				vertexShaderCode);

		return shaderID;
	}

	private int getFragShader(BasicShader basicShader) {
		int shaderID = -1;

		String fragShaderCode = basicShader.getFragmentShader();
		if(fragShaderCode == null){
			errorOccured();
			return shaderID;
		}
		
		shaderID = ShaderUtils.compileShader(mProgram,
				GLES20.GL_FRAGMENT_SHADER, fragShaderCode);

		return shaderID;
	}

	private boolean prepareProgram(String filter) {
		boolean result = false;
		// Linking must produce the uniform texOrigin and the attributes a_position and a_texCoord,
		// or preparation fails.
		targetTextureLoc = GLES20.glGetUniformLocation(mProgram, "texOrigin");
		if (targetTextureLoc == -1) {
			errorOccured();
			return result;
		}

		maPositionHandle = GLES20.glGetAttribLocation(mProgram, "a_position");
		if (maPositionHandle == -1) {
			errorOccured();
			return result;
		}

		maTextureHandle = GLES20.glGetAttribLocation(mProgram, "a_texCoord");
		if (maTextureHandle == -1) {
			errorOccured();
			return result;
		}

		// check blend texture name, falling back to texHist
		blendTextureLoc = GLES20.glGetUniformLocation(mProgram, "texBlend");
		if (blendTextureLoc == -1)
			blendTextureLoc = GLES20.glGetUniformLocation(mProgram, "texHist");

		return true;
	}

	/**
	 * Creates a texture bound on unit 0 with linear filtering and edge clamping, which ES 2.0
	 * needs for textures whose sides are not powers of two. Internal format is always RGBA; format
	 * describes the layout of buf.
	 */
	public int createTexture(int width, int height, int format, Buffer buf) {
		int [] texture = new int [1];
	    int textureID = -1;

	    GLES20.glGenTextures ( 1, texture, 0 );
	    textureID = texture[0];

	    // Bind the texture
	    GLES20.glActiveTexture (GLES20.GL_TEXTURE0);
	    GLES20.glBindTexture ( GLES20.GL_TEXTURE_2D, textureID );

	    // Load the texture
	    GLES20.glTexParameterf ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
	    GLES20.glTexParameterf ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
	    GLES20.glTexParameterf ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
	    GLES20.glTexParameterf ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
	    GLES20.glTexImage2D (GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height,
	                     0, format, GLES20.GL_UNSIGNED_BYTE, buf);

	    return textureID;
	}

	private void returnInputTextureInfosToPool() {
		if (targetTextureInfo != null) {

			// A texture that is also a stored result belongs to the map and must not go to the
			// pool, or a later getTextureInfo could overwrite it.
			if (!renderedTextureInfosByTextureID
					.containsValue(targetTextureInfo)) {
				textureInfoPool.saveTextureInfo(targetTextureInfo);
			}
			targetTextureInfo = null;
		}

		if (blendTextureInfo != null) {

			if (!renderedTextureInfosByTextureID
					.containsValue(blendTextureInfo)) {
				textureInfoPool.saveTextureInfo(blendTextureInfo);
			}
			blendTextureInfo = null;
		}
	}

	private void returnRenderedTextureInfosToPool() {
		for (TextureInfo textureInfo : renderedTextureInfosByTextureID.values()) {
			if (textureInfo != targetTextureInfo
					&& textureInfo != blendTextureInfo) {
				textureInfoPool.saveTextureInfo(textureInfo);
			}
		}
		renderedTextureInfosByTextureID.clear();
	}

	private void clearTextures() {
		// Deletes each lookup texture and clears its slot and location; slots holding 0 are
		// skipped.
		for (int i=0; i<this.lookupTextureID.length; ++i){
			if (this.lookupTextureID[i] > 0) {
				GLES20.glDeleteTextures(1, this.lookupTextureID, i);
				this.lookupTextureID[i] = 0;
				this.lookupTextureLoc[i] = 0;
			}
		}

	}

	/**
	 * Fits the image inside the surface at the smaller of the two scale ratios, swapping the
	 * surface sides for 90 or 270 degrees. A 2000×1000 image on a 1080×1920 surface gives ratios
	 * 0.54 and 1.92, so it becomes 1080×540.
	 */
	private void adjustImageScaling() {
		float outputWidth = mOutputWidth;
		float outputHeight = mOutputHeight;

		if (mRotation == Rotation.ROTATION_270
				|| mRotation == Rotation.ROTATION_90) {
			outputWidth = mOutputHeight;
			outputHeight = mOutputWidth;
		}

		float ratio1 = outputWidth / mImageWidth;
		float ratio2 = outputHeight / mImageHeight;
		float ratioMax = Math.min(ratio1, ratio2);

		int imageWidthNew = Math.round(mImageWidth * ratioMax);
		int imageHeightNew = Math.round(mImageHeight * ratioMax);

		mImageWidth = imageWidthNew;
		mImageHeight = imageHeightNew;
	}

	public void setRotation(final Rotation rotation) {
		this.mRotation = rotation;
		adjustImageScaling();
	}

	public Bitmap getBitmap() {
		// Reads from the framebuffer currently bound, at image size, and copies the RGBA bytes
		// into the ARGB_8888 bitmap with their order unchanged.
		IntBuffer intBuffer = IntBuffer.allocate(mImageWidth * mImageHeight);
		GLES20.glReadPixels(0, 0, mImageWidth, mImageHeight,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);

		Bitmap result = Bitmap.createBitmap(mImageWidth, mImageHeight,
				Bitmap.Config.ARGB_8888);
		result.copyPixelsFromBuffer(intBuffer);
		return result;
	}
	
	private void errorOccured(){
		// Only the first error is kept; later calls leave it as it is.
		if (this.getParams().getError() == null){
			MobileImageFilterLibrary libInstance = MobileImageFilterLibrary.getInstance();
			String version = libInstance.getVersion();
			// The size is -1 by -1 when the params hold no original image.
			int inputWidth = -1, inputHeight = -1;
			Bitmap inputImage = this.getParams().getOriginalImage();
			if(inputImage != null){
				inputWidth = inputImage.getWidth();
				inputHeight = inputImage.getHeight();
			}
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			// Index 3 of the current thread's stack trace supplies the frame that is recorded in
			// the user info.
			String stackTraceElementDescription = stackTraceElements[3].toString();
			
			MTError error = new MTError();
			error.setCode(0);
			error.setDomain("com.daumkakao.photofilter");
			// The user info joins the library version, the input size and that frame, as
			// version_(w, h)_frame.
			error.setUserInfo(version +"_(" + inputWidth + ", " + inputHeight + ")_" + stackTraceElementDescription);
			this.getParams().setError(error);
		}
	}
}
