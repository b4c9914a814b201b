package net.daum.mf.imagefilter;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.daum.mf.imagefilter.common.MTError;
import net.daum.mf.imagefilter.delegate.MTImageFilterDelegate;
import net.daum.mf.imagefilter.delegate.MTRegisterFiltersCompletionDelegate;
import net.daum.mf.imagefilter.filter.shader.BasicShader;
import net.daum.mf.imagefilter.filter.shader.base.Lookup512Shader;
import net.daum.mf.imagefilter.filter.shader.base.VignetteRectShader;
import net.daum.mf.imagefilter.filter.shader.mask.UnsharpShader;
import net.daum.mf.imagefilter.loader.MTFilter;
import net.daum.mf.imagefilter.renderer.MixFilterExecutor;

public final class MobileImageFilterLibrary {

	private MixFilterManager mixFilterManager;

	// empty delegate for image filter method
	private MTImageFilterDelegate mEmptyDelegate = new MTImageFilterDelegate() {

		public void onFinishAsyncFiltering(MTFilter filter, Bitmap filterdImage,
				MTError mtError) {
		}
	};

	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully built instance.
	 */
	private static volatile MobileImageFilterLibrary _instance = null;
	
	// singleton instance
	public static MobileImageFilterLibrary getInstance() {
		if (_instance == null) {
			synchronized (MobileImageFilterLibrary.class) {
				if (_instance == null) {
					_instance = new MobileImageFilterLibrary();
				}
			}
		}

		return _instance;
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static boolean canUseImageFilter(Context context) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();

		// reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
		// so 0x20000 means OpenGL ES 2.0 or newer.
		if (configurationInfo.reqGlEsVersion >= 0x20000) {
			return true;
		}

		return false;
	}

	/**
	 * constructor
	 */
	private MobileImageFilterLibrary() {
		mixFilterManager = MixFilterManager.getInstance();
	}

	/**
	 ImageFilter library를 초기화 합니다.*
	 @param context - Context 입니다. <br/>*
	 This method must be called before calling any other api in ImageFilter.
	 */
	public void initializeLibrary(Context context) {
		mixFilterManager.initData(context);
		// Shader keys get the "p:" prefix that getShaderByModule expects.
		addShaders();
	}

	/**
	 ImageFilter library를 해제 합니다.*
	 Library Finalize시 데이터 해제 및 메모리 clean up 시도 합니다. *
	 Finalize 후 새로운 Library 동작을 위해 Library Initialize를 해야 합니다. *
	 related method : initializeLibrary.
	 */
	public void finalizeLibrary() {
		// clearData sets the cancel flag and drops the filter maps. Calling initializeLibrary
		// resets both, so it must run again before any further use.
		mixFilterManager.clearData();
		mixFilterManager.clearImage();
		MixFilterExecutor.getInstance().shutdown();
	}

	/**
	 * 라이브러리 버전 조회
	 @return Version String(X.X.X -Major.Minor.Patch-)입니다.
	 */
	public String getVersion() {
		return MobileImageFilterLibraryVersion.BUILD;
	}

	/**
	 리소스 이름으로 raw 리소스 id를 가져옵니다.
	 * @param resName - raw 리소스 이름
	 @return : Raw Resource Id in Mobile library. <br>
	 Invalid resource name : 0 <br>
	 */
	public int getRawResId(String resName) {

		int id = this.mixFilterManager.getRawResId(resName);

		return id;
	}

	/**
	 받은 필터 리스트를 이 라이브러리에서 쓸수 있게 등록 <br>
	 성공적으로 load가 된 필터들은 이 라이브러리에서 filter로써 filtering할 수 있다
	 * @param stickers
	 * @param delegate - null이면 아무 것도 등록하지 않는다
	 */
	public void registerFilters (List<MTFilter> stickers, MTRegisterFiltersCompletionDelegate delegate) {
		this.mixFilterManager.registerFilters(stickers, delegate);
	}

	/** 원본 이미지에서 필터를 적용 <br>
	 * @param originalImage: 필터를 적용할 이미지 
     * @param filterId : apply할 필터 id
     * @param intensity : 필터 세기 [0,1]
     @return 필터가 적용된 이미지
     */
    public Bitmap filterSyncWithImage(Bitmap originalImage, String filterId, float intensity) {

        Bitmap filteredImage = this.mixFilterManager.filterSyncWithImage(originalImage, filterId, intensity);

        return filteredImage;
    }
    
	/** 원본 이미지에서 필터를 적용 <br>
	 * @param originalImage: 필터를 적용할 이미지 
     * @param filterId : apply할 필터 id
     * @param intensity : 필터 세기 [0,1]
     * @param targetImageView : apply된 필터 이미지를 적용할 ImageView
     * @param delegate : 완료했을 시 적용할 필터, 결과 
     */
    public void filterAsyncWithImage(Bitmap originalImage, String filterId, float intensity, ImageView targetImageView, MTImageFilterDelegate delegate) {

        if (originalImage == null)
            throw new IllegalArgumentException("bitmap is null");
        if (originalImage.isRecycled())
            throw new IllegalArgumentException("bitmap is recycled");

        // intensity
        if(intensity > 1.0f)
        	intensity = 1.0f;
        else if(intensity < 0.0f)
        	intensity = 0.0f;
        
        this.mixFilterManager.filterAsyncWithImage(originalImage, filterId, intensity, targetImageView, delegate);
    }
    
	/** 원본 이미지에서 필터를 적용 <br>
	 * @param originalImage: 필터를 적용할 이미지 
     * @param filterId : apply할 필터 id
     * @param intensity : 필터 세기 [0,1]
     * @param targetImageView : apply된 필터 이미지를 적용할 ImageView
     */
    public void filterAsyncWithImage(Bitmap originalImage, String filterId, float intensity, ImageView targetImageView) {
    	filterAsyncWithImage(originalImage, filterId, intensity, targetImageView, mEmptyDelegate);
    }
    
	/** 원본 이미지에서 필터를 적용 <br>
	 * @param originalImage: 필터를 적용할 이미지 
     * @param filterId : apply할 필터 id
     * @param intensity : 필터 세기 [0,1]
     * @param delegate : 완료했을 시 적용할 필터, 결과 
     */
    public void filterAsyncWithImage(Bitmap originalImage, String filterId, float intensity, MTImageFilterDelegate delegate) {    	
    	// No ImageView is given; the result reaches only the delegate.
    	filterAsyncWithImage(originalImage, filterId, intensity, null, delegate);
    }
    
    /**
	 * 비동기로 동작하는 Filter 작업을 취소시킨다.<br>
	 * @param forView - filterAsyncWithImage 호출 시 넘긴 뷰.
	 * forView 로 호출한 진행중이던 필터 작업 취소한다.
	 * It may not be cancelable.
	 * 
	 * @return 취소 성공 true, 실패 false
	 */
	public boolean cancelFiltering(View forView) {
		// A null view is rejected here, before the executor is asked to cancel.
		if(forView == null) {
			throw new IllegalArgumentException("view is null");
		}

        return this.mixFilterManager.cancelFiltering(forView);
	}
	
	
	/**
	 * 내부 함수
	 */
	private void addShaders() {
		this.mixFilterManager.addShader("p:" + "basic", BasicShader.class.getName());
		this.mixFilterManager.addShader("p:" + "lookup512", Lookup512Shader.class.getName());
		this.mixFilterManager.addShader("p:" + "unsharp", UnsharpShader.class.getName());
		this.mixFilterManager.addShader("p:" + "vignetteRect", VignetteRectShader.class.getName());
	}
}
