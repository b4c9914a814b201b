package net.daum.mf.imagefilter.renderer.gl.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps textures that are no longer in use so that a later request of the same size reuses them.
 */
public class TextureInfoPool {

	private ArrayList<TextureInfo> pool = new ArrayList<TextureInfo>();

	public TextureInfo getTextureInfo(int width, int height) {
		Iterator<TextureInfo> it = pool.iterator();
		while (it.hasNext()) {
			TextureInfo info = it.next();
			if (info.getWidth() == width && info.getHeight() == height) {
				it.remove();
				return info;
			}
		}
		return new TextureInfo(width, height);
	}

	public void saveTextureInfo(TextureInfo textureInfo) {
		if (textureInfo != null && !pool.contains(textureInfo)) {
			pool.add(textureInfo);
		}
	}

	public void deleteTextures() {
		for (TextureInfo info : pool) {
			info.deleteTexture();
		}
		pool.clear();
	}
}
