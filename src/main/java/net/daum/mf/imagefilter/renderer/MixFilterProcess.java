/*
 * Applies one FilterInfo to a bitmap. imageFiltered sets up an offscreen buffer, then walks the
 * filter's chains in order, sending adjustment chains to getFilteredImageByChain and blend chains
 * to getFilteredImageByBlendChain. Each step loads an adjustment's module and parameters into the
 * renderer, binds input textures (the source bitmap or an earlier chain's texture, looked up by
 * chain id), and renders into the texture named by the current chain id. setRenderWithParam must
 * be called first, because imageFiltered reads the image and the filter from the renderer's
 * parameters.
 */
package net.daum.mf.imagefilter.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.daum.mf.imagefilter.loader.Adjustment;
import net.daum.mf.imagefilter.loader.AdjustmentChain;
import net.daum.mf.imagefilter.loader.AdjustmentParam;
import net.daum.mf.imagefilter.loader.AdjustmentRef;
import net.daum.mf.imagefilter.loader.BaseChain;
import net.daum.mf.imagefilter.loader.Blend;
import net.daum.mf.imagefilter.loader.BlendChain;
import net.daum.mf.imagefilter.loader.FilterInfo;
import net.daum.mf.imagefilter.renderer.gl.GLRenderer;
import net.daum.mf.imagefilter.renderer.gl.OffscreenBuffer;
import net.daum.mf.imagefilter.util.ImageFilterUtil;

/**
 * mix filter 가공 처리를 담당 하는 클래스.
 */
public class MixFilterProcess {
	/**
	 * The renderer and the image size are set before any chain runs and are shared by every step.
	 */
	private BaseRenderer renderer;
	private int imageWidth;
	private int imageHeight;

	private enum BlendType {
		OriginalWithOrignal, OriginalWithTexture, TextureWithOriginal, TextureWithTexture,

	}

	/**
	 * filter(마스터 필터) parameter 를 얻어냄.
	 */
	private Map<String, String> getFilterParams(ArrayList<AdjustmentParam> params) {
		Map<String, String> dict = null;
		if (params != null) {
			dict = new Hashtable<String, String>();
			for (AdjustmentParam itor : params) {
				if (itor.getText() != null) {
					dict.put(itor.getName(), itor.getText());
				} else {
					dict.put(itor.getName(), "");
				}
			}
		}
		return dict;
	}

	/**
	 * 지정된 filter chain의 기능을 수행함. - getFilterParams 사용된 internal master
	 * filter 의 parameter를 읽어들임. - setTextures 얻은 texture를 set 함. - render
	 */
	private Boolean getFilteredImageByChain(AdjustmentChain chain, Bitmap img,
			FilterInfo filterInfo, int i) {
		boolean result = true;
		Map<String, String> filterParams;
		Adjustment adjustment;
		int filter_count = chain.getFilterRef().size();

		String depend;
		for (int count = 0; count < filter_count; count++) {
			AdjustmentRef ref = chain.getFilterRef().get(count);
			adjustment = filterInfo.getFilterInfoFilterById(ref
					.getAdjustmentId());
			filterParams = getFilterParams(adjustment.getParams());

			if (renderer.loadFilter(adjustment.getModule(), imageWidth,
					imageHeight, filterParams) == false) {
				result = false;
				break;
			}
			// The source bitmap is bound only when the reference's source is exactly original; any
			// other value reads the chain texture.
			if (ref.getSource().equals("original")) {
				result = renderer.setTextures(img);
			} else {
				// With a dependency, the other chain's output is moved under this chain's id
				// before it is read, and this happens on every non-original step. Without a
				// dependency, the chain reads its own id.
				depend = (chain.getChainDepends() != null) ? chain
						.getChainDepends() : chain.getChainId();
				if (chain.getChainDepends() != null) {
					renderer.moveTextureTargetIdToChainId(depend,
							chain.getChainId());
				}

				result = renderer.setTextures(chain.getChainId());
			}
			if (result == false) {
				result = false;
				break;
			}
			renderer.render(chain.getChainId());
		}

		return result;
	}

	/**
	 * Only the exact strings original and filteredResult are matched. Any other combination,
	 * including unknown strings, falls through to TextureWithTexture.
	 */
	private BlendType getBlendType(Blend blend1, Blend blend2) {
		BlendType blendType = BlendType.TextureWithTexture;
		if (blend1.getSource().equals("original")
				&& blend2.getSource().equals("original")) {
			blendType = BlendType.OriginalWithOrignal;
		} else if (blend1.getSource().equals("original")
				&& blend2.getSource().equals("filteredResult")) {
			blendType = BlendType.OriginalWithTexture;
		} else if (blend1.getSource().equals("filteredResult")
				&& blend2.getSource().equals("original")) {
			blendType = BlendType.TextureWithOriginal;
		}
		return blendType;
	}

	/**
	 * Fails early when the adjustment has no parameters, and an empty blend list makes get(0)
	 * throw. Two-input blends need a blendImage parameter; otherwise the second texture is made
	 * here.
	 */
	private Boolean getFilteredImageByBlendChain(BlendChain chain,
			Bitmap currentBmp, FilterInfo filterInfo) {
		Boolean result = false;
		Adjustment adjustment = filterInfo.getFilterInfoFilterById(chain
				.getAdjustmentId());
		Map<String, String> filterParams = getFilterParams(adjustment
				.getParams());

		if (null == filterParams || filterParams.isEmpty()) {
			return false;
		}

		Blend blend1 = chain.getBlend().get(0);

		if (null == blend1) {
			filterParams.clear();
			return false;
		}

		if (renderer.loadFilter(adjustment.getModule(), imageWidth,
				imageHeight, filterParams) == false) {
			return false;
		}

		// blendImage means two inputs, so a second Blend is required. The four cases choose either
		// the bitmap or a chain texture for each side.
		if (filterParams.containsKey("blendImage")) {
			if (chain.getBlend().size() < 2) {
				return false;
			}

			Blend blend2 = chain.getBlend().get(1);
			if (null == blend2) {
				return false;
			}

			BlendType blendType = getBlendType(blend1, blend2);

			if (BlendType.OriginalWithOrignal == blendType) {
				result = renderer.setTextures(currentBmp, currentBmp);
			} else if (BlendType.OriginalWithTexture == blendType) {
				result = renderer.setTextures(currentBmp,
						blend2.getChainDepends());
			} else if (BlendType.TextureWithOriginal == blendType) {
				result = renderer.setTextures(blend1.getChainDepends(),
						currentBmp);
			} else {
				result = renderer.setTextures(blend1.getChainDepends(),
						blend2.getChainDepends());
			}
		} else {
			Bitmap blendBitmap = null;
			// Fills a bitmap of the image size with one colour parsed from the parameter. With
			// localImage or neither key, blendBitmap is still null when it is bound.
			if (filterParams.containsKey("blendImagePattern")) {
				blendBitmap = Bitmap.createBitmap(imageWidth, imageHeight,
						Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(blendBitmap);
				canvas.drawColor(ImageFilterUtil.getIntValue(filterParams
						.get("blendImagePattern")));
			} else if (filterParams.containsKey("localImage")) {
				
			}

			if (blend1.getSource().equals("original")) {
				result = renderer.setTextures(currentBmp, blendBitmap);
			} else {
				result = renderer.setTextures(blend1.getChainDepends(),
						blendBitmap);
			}
		}

		// Renders even when binding failed; the failure is still returned and stops imageFiltered.
		renderer.render(chain.getChainId());

		return result;
	}

	/**
	 * Progress is the share of chains reached: with three chains it is 33, 66 and 100. With no
	 * chains the loop is skipped and drawToTarget runs right after the initial setTextures.
	 */
	public Bitmap imageFiltered() {

		Bitmap currentBmp = renderer.getParams().getOriginalImage();
		FilterInfo filterInfo = renderer.getParams().getFilterInfo();
		
		OffscreenBuffer offscreenBuffer =
				new OffscreenBuffer(currentBmp.getWidth(), currentBmp.getHeight());
		// The cast requires the renderer to be a GLRenderer.
		offscreenBuffer.setRenderer((GLRenderer) renderer);
		renderer.setTextures(currentBmp);
		imageWidth = currentBmp.getWidth();
		imageHeight = currentBmp.getHeight();

		BaseChain chain;
		int chain_count = filterInfo.getChains().size();

		Boolean result = false;
		try {
		for (int i = 0; i < chain_count; i++) {
			chain = filterInfo.getChains().get(i);
			int progress = ((i+1) * 100) / chain_count;

			if (chain instanceof AdjustmentChain) {
				result = getFilteredImageByChain((AdjustmentChain) chain,
						currentBmp, filterInfo, progress);
			} else {
				result = getFilteredImageByBlendChain((BlendChain) chain,
						currentBmp, filterInfo);
			}
			// A failing chain returns null, and the finally block still clears the renderer and
			// destroys the buffer.
			if (result == false) {
				return null;
			}
		}
		
		renderer.drawToTarget();
		// The result is read back from the offscreen buffer after the final draw.
		currentBmp = offscreenBuffer.getBitmap();
		} finally {
			renderer.clearAll();
			offscreenBuffer.destroy();
		}

		return currentBmp;
	}

	/**
	 * render 를 지정함.
	 */
	public void setRenderWithParam(BaseRenderer render, RendererParam param) {
		render.setParams(param);
		renderer = render;
	}
}
