package com.kakao.group.ui.view.image_editor;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.model.ImageStickerInfo;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class ImageSticker {
	Bitmap bitmap;
	/**
	 * 최초 등장시점 여부와 bitmap 컨텐츠에 따라, 편집 뷰 사이즈에 따라 달라짐
	 * <p>
	 * 편집 뷰 좌표계 기준의 실제 위치/크기/회전 등의 변환 정보를 담고있다.
	 */
	public ImageStickerInfo info;
	/** 이미지 스티커 bitmap width */
	int width;
	/** 이미지 스티커 bitmap height */
	int height;
	/** edit_view 좌표계 기준 */
	float left, right, top, bottom;
	public boolean selected = false;
	/** bitmap 로드 작업 */
	private roboguice.util.SafeAsyncTask<Bitmap> bitmapLoader;
	/**
	 * 초기 위치잡기 활성화 여부
	 */
	boolean initialPlacement;
	/** 편집 뷰 screen size */
	static int screenWidth, screenHeight;
	/** 삭제 버튼과 크기 조절 버튼의 터치 영역 */
	RectF deleteRect, resizeRect;

	/**
	 * bitmap load 리스너
	 */
	public LoadListener listener;

	/**
	 * 편집 뷰에 막 추가된 case
	 * @param context 시스템 방출/수신 컨텍스트
	 * @param imagePath load 할 이미지 스티커 path
	 */
	public ImageSticker(Context context, String imagePath) {
		// A new sticker is centred and sized on its first load.
		info = new ImageStickerInfo(imagePath);
		this.initialPlacement = true;
		loadScreenSize(context.getResources());
	}
	
	/**
	 * 편집된 스티커 정보가 이미 있는 case
	 * @param context 시스템 방출/수신 컨텍스트
	 * @param info 내부로직없이 사용할 스티커 정보
	 */
	private ImageSticker(Context context, ImageStickerInfo info) {
		this.info = info;
		loadScreenSize(context.getResources());
		loadBitmap(context);
	}

	/**
	 * 편집 뷰 screen size 를 로드한다.
	 */
	private static void loadScreenSize(Resources res) {
		// Computed once per process. The landscape width takes the longer display side, portrait
		// the shorter.
		if (screenHeight == 0) {
			DisplayMetrics dm = res.getDisplayMetrics();
			ImageSticker.screenWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels, dm.heightPixels);
			ImageSticker.screenHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
		}
	}
	
	/**
	 * 지정한 path 에서, image sticker 를 로드한다.
	 * 로드시 발생하는 InterruptedException, ExecutionException 은 로그만 남기고 무시한다.
	 *
	 * @param context screen size 를 구하기 위한 컨텍스트
	 */
	public final void loadBitmap(Context context) {
		loadScreenSize(context.getResources());

		// Does nothing once a bitmap is set.
		if (bitmap == null) {
			bitmapLoader = new roboguice.util.SafeAsyncTask<Bitmap>() {
				@Override
				public Bitmap call() throws Exception {
					Bitmap bitmap = null;
					try {
						RequestManager request = Glide.with(GlobalApplication.getInstance());
						ImageLoaderImpl.InstanceHolder.getInstance();
						bitmap = request.load(ImageLoaderImpl.buildUrl(info.path)).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
					} catch (InterruptedException | ExecutionException e) {
						e.printStackTrace();
                        LogHelper.Logger.error(e);
					}
					return bitmap;
				}

				@Override
				protected void onSuccess(Bitmap bitmap) throws Exception {
					super.onSuccess(bitmap);
					if (bitmap == null) {
						return;
					}
					ImageSticker.this.bitmap = bitmap;
					width = ImageSticker.this.bitmap.getWidth();
					height = ImageSticker.this.bitmap.getHeight();
					// 스티커를 처음 생성할 때만 스크린의 중앙에 위치시킵니다. 시작 위치 잡기(placement)
					if (initialPlacement) {
						float cx = ImageSticker.screenWidth / 2;
						float cy = ImageSticker.screenHeight / 2;
						// Sized so the longer bitmap side is 15% of the longer screen side.
						// Example: screen 1080x1920 and bitmap 400x300 give 1920/400 * 0.15 =
						// 0.72, so 400 becomes 288 px.
						float scaleFactor = Math.max(ImageSticker.screenWidth, ImageSticker.screenHeight) / (float) Math.max(width, height);
						scaleFactor *= 0.15;

						// Cleared so that later loads restore the saved transform instead of
						// re-centring.
						initialPlacement = false;
						applyTransform(cx, cy, scaleFactor, scaleFactor, info.angle);
					} else {
						// 편집된 스티커 정보가 있는 경우, 화면 밖으로 벗어난 중심을 화면 경계로 옮김
						float cx = info.centerX;
						float cy = info.centerY;
						// The centre snaps to an edge only when the stored box lies wholly
						// beyond that side.
						float w = info.scaleX * (width / 2);
						float h = info.scaleY * (height / 2);
						if (cx + w < 0 + 0) cx = 0 + 0;
						else if (cx - w > screenWidth - 0) cx = screenWidth - 0;
						if (cy + h < 0 + 0) cy = 0 + 0;
						else if (cy - h > screenHeight - 0) cy = screenHeight - 0;
						applyTransform(cx, cy, info.scaleX, info.scaleY, info.angle);
					}
					if (listener != null) {
						listener.onLoaded();
					}
				}
			};
			bitmapLoader.start();
		}
	}

	/**
	 * 스티커의 영역과 image sticker info 의 값을 갱신한다.
	 * 스티커가 화면 밖으로 완전히 벗어나면 갱신하지 않는다.
	 *
	 * @param cx    : screen 기준 중심 x 좌표
	 * @param cy    : screen 기준 중심 y 좌표
	 * @param sx    : x 배율
	 * @param sy    : y 배율
	 * @param angle : 회전 각도
	 * @return 갱신 여부
	 */
	final boolean applyTransform(float cx, float cy, float sx, float sy, float angle) {
		// width / 2 is integer division, so an odd width loses half a pixel before scaling.
		float w = sx * (width / 2);
		float h = sy * (height / 2);
		float left = cx - w;
		float top = cy - h;
		float right = cx + w;
		float bottom = cy + h;

		// A box lying wholly off screen is rejected, and the bounds and info stay unchanged. A box
		// touching an edge is still accepted.
		if (left > screenWidth - 0 || right < 0 || top > screenHeight - 0 || bottom < 0) {
			return false;
		} else {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			info.update(cx, cy, sx, sy, angle);
			return true;
		}
	}

	/**
	 * pivot 이라는 거점 좌표를 기준으로 현재 좌표를 angle 만큼 회전한 좌표값을 구한다.
	 * 이를 이용해 누른 위치가 회전된 스티커 내부인지 판별할때 사용할 좌표를 계산한다.
	 *
	 * @param currentX : 현재 x 좌표
	 * @param currentY : 현재 y 좌표
	 * @param pivotX   : 스티커 중심 x 좌표
	 * @param pivotY   : 스티커 중심 y 좌표
	 * @param angle    : 스티커 각도(radian 단위)
	 * @return 회전된 좌표값
	 */
	public static PointF rotatePoint(float currentX, float currentY, float pivotX, float pivotY, float angle) {
		// Standard 2D rotation about the pivot. With y pointing down, a positive angle turns
		// clockwise on screen. Example: (1, 0) about (0, 0) by π/2 gives (0, 1).
		float x = (float) ((currentX - pivotX) * Math.cos(angle) - (currentY - pivotY) * Math.sin(angle) + pivotX);
		float y = (float) ((currentX - pivotX) * Math.sin(angle) + (currentY - pivotY) * Math.cos(angle) + pivotY);
		return new PointF(x, y);
	}

	static boolean hitTest(RectF hitRect, float x, float y, float centerX, float centerY, float angle) {
		boolean hitTest = false;

		if (hitRect != null) {

			ArrayList<PointF> listHitRect = new ArrayList<PointF>();
			if (hitRect != null) {
				// isInsidePolygon depends on this corner order: top-left, bottom-left,
				// bottom-right, top-right.
				listHitRect.add(rotatePoint(hitRect.left, hitRect.top, centerX, centerY, angle));
				listHitRect.add(rotatePoint(hitRect.left, hitRect.bottom, centerX, centerY, angle));
				listHitRect.add(rotatePoint(hitRect.right, hitRect.bottom, centerX, centerY, angle));
				listHitRect.add(rotatePoint(hitRect.right, hitRect.top, centerX, centerY, angle));

				hitTest = isInsidePolygon(listHitRect, new PointF(x, y));
			}
		}

		return hitTest;
	}

	/**
	 * 받은 점이 polygon 내부에 있는지 확인한다.
	 *
	 * @param polygon 폴리곤 좌표 리스트
	 */
	private static boolean isInsidePolygon(List<PointF> polygon, PointF point) {
		boolean isInside = true;
		for (int i = 0; i < polygon.size(); i++) {
			PointF point1 = polygon.get(i);
			PointF point2 = polygon.get((i < polygon.size() - 1) ? i + 1 : 0);
			// A positive cross product means the point is outside this edge. Points on an edge
			// count as inside. This only holds for convex polygons.
			if ((point2.x - point1.x) * (point.y - point1.y) - (point2.y - point1.y) * (point.x - point1.x) > 0) {
				isInside = false;
				break;
			}
		}
		return isInside;
	}
	
	public static List<ImageSticker> createStickers(Context context, List<ImageStickerInfo> infos, LoadListener listener) {
		List<ImageSticker> list;
		if (CollectionUtils.isEmpty(infos)) {
			list = new ArrayList<ImageSticker>();
		} else {
			list = new ArrayList<ImageSticker>(infos.size());
			for (ImageStickerInfo info : infos) {
				// Saved stickers are placed from their stored info, not re-centred.
				ImageSticker imageSticker = new ImageSticker(context, info);
				imageSticker.listener = listener;
				list.add(imageSticker);
			}
		}
		return list;
	}
	
	public interface LoadListener {
		public void onLoaded();
	}
}
