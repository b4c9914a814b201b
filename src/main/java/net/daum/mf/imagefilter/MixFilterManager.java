/*
 * Process-wide registry and entry point for image filtering. initData creates the lookup maps and
 * clears the cancel flag, and registerFilters fills the id-to-FilterInfo map. The sync and async
 * filter calls look a filter up there before handing the job to the GL renderer or the shared
 * MixFilterExecutor. Shader classes are registered by name and instantiated by reflection on
 * demand. clearData drops every map and sets the cancel flag, so initData must run again before
 * registering or filtering.
 */
package net.daum.mf.imagefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.mf.imagefilter.delegate.MTImageFilterDelegate;
import net.daum.mf.imagefilter.delegate.MTRegisterFiltersCompletionDelegate;
import net.daum.mf.imagefilter.filter.shader.BasicShader;
import net.daum.mf.imagefilter.loader.FilterInfo;
import net.daum.mf.imagefilter.loader.MTFilter;
import net.daum.mf.imagefilter.renderer.MixFilterExecutor;
import net.daum.mf.imagefilter.renderer.MixFilterProcess;
import net.daum.mf.imagefilter.renderer.RendererParam;
import net.daum.mf.imagefilter.renderer.gl.GLRenderer;

public final class MixFilterManager {
    private List<MTFilter> validFilterList = null; // 등록된 필터 리스트에서 유효한 것만 보관
    private Context context;

    /**
     * Created by initData. Because it is a Hashtable, looking up a null filterId throws
     * NullPointerException rather than the IllegalArgumentException the filter methods use.
     */
    private Map<String, FilterInfo> filterInfoMap;
    /**
     * Keys carry the "p:" prefix, for example "p:lookup512", and values are fully qualified class
     * names.
     */
    private Map<String, String> shaderNameAndClassPackageMap; // shader 이름과 패키지정보 매핑

    private Bitmap vignettingImage;//vignetting에서 사용되는 이미지

    private static MixFilterManager instance = new MixFilterManager();
    /**
     * Set by clearData and reset only by initData. registerFilters checks it before calling back.
     */
    private AtomicBoolean isCanceled = new AtomicBoolean(false);

    public static MixFilterManager getInstance() {
        return instance;
    }

    private MixFilterManager() {

    }

    public void initData(Context context) {
        this.context = context;

        filterInfoMap = new Hashtable<String, FilterInfo>();
        shaderNameAndClassPackageMap = new Hashtable<String, String>();

        isCanceled.set(false);
    }

    public int getRawResId(String resName) {
        // Lowercases the name first, so "CL06" resolves to the raw resource cl06. Android returns
        // 0 when no resource matches.
        return context.getResources().getIdentifier(resName.toLowerCase(), "raw", context.getPackageName());
    }


    public void clearData() {
        context = null;
        cancelImageFilter();

        if (validFilterList != null) {
            validFilterList.clear();
            shaderNameAndClassPackageMap.clear();
        }

        if (filterInfoMap != null) {
            filterInfoMap.clear();
        }

        validFilterList = null;
        filterInfoMap = null;
        shaderNameAndClassPackageMap = null;
    }

    public Context getMobileImageFilterContext() {
        return context;
    }


    private boolean hasFilterList() {
        return !(validFilterList == null || validFilterList.isEmpty());
    }


    /**
     * Filter List를 받았을 경우 mf 라이브러리에서 필터 정보를 로드하게 함
     *
     * @param filterList
     * @param delegate   - nullable
     */
    public void registerFilters(List<MTFilter> filterList, MTRegisterFiltersCompletionDelegate delegate) {
        // With a null delegate nothing is registered and the previous lists stay as they were.
        if (delegate != null) {
            List<MTFilter> unableFilterList = null;
            validFilterList = new ArrayList<MTFilter>();
            for (MTFilter filterInfo : filterList) {

                FilterInfo mixFilterFilterInfo = FilterInfo.getFilterInfoWithFilterId(filterInfo.getId());

                if (mixFilterFilterInfo != null) { // filter 목록 저장
                    // The first FilterInfo stored for an id is kept, but duplicate ids in the list
                    // each still go into validFilterList.
                    if (!filterInfoMap.containsKey(filterInfo.getId())) {
                        filterInfoMap.put(filterInfo.getId(), mixFilterFilterInfo);
                    }
                    validFilterList.add(filterInfo);
                } else {
                    // Created lazily, so the delegate receives null when every filter is
                    // recognised. For example, ids A (known) and X (unknown) give valid [A] and
                    // unable [X].
                    if (unableFilterList == null) {
                        unableFilterList = new ArrayList<MTFilter>();
                    }

                    unableFilterList.add(filterInfo);
                }
            }

            // If clearData ran during the loop, the callback is skipped.
            if (isImageFilterCanceled()) {
                return;
            }

            delegate.onSuccessLoadFilterList(validFilterList, unableFilterList);
        }
    }

    public Bitmap filterSyncWithImage(Bitmap bitmap, String filterId, float intensity) {

        //basic
        if (bitmap == null)
            throw new IllegalArgumentException("bitmap is null");

        if (bitmap.isRecycled())
            throw new IllegalArgumentException("bitmap is recycled");

        //Invalid filter name check
        FilterInfo filterInfo = filterInfoMap.get(filterId);
        if (filterInfo == null)
            throw new IllegalArgumentException("Invalid filter name");

        // Intensity is passed through unchanged here; only the async path in
        // MobileImageFilterLibrary clamps it to [0,1].
        RendererParam param = new RendererParam();
        param.setOriginalImage(bitmap);
        param.setFilterInfo(filterInfo);
        param.setIntensity(intensity);

        GLRenderer renderer = new GLRenderer();

        // image filter process
        MixFilterProcess process = new MixFilterProcess();
        process.setRenderWithParam(renderer, param);
        return process.imageFiltered();
    }

    public void filterAsyncWithImage(Bitmap bitmap, String filterId, float intensity, ImageView imageView, MTImageFilterDelegate delegate) {

        //Invalid filter name check
        FilterInfo filterInfo = filterInfoMap.get(filterId);
        if (filterInfo == null)
            throw new IllegalArgumentException("Invalid filter name");

        //submit filter job to executor
        MixFilterExecutor mixFilterExecutor = MixFilterExecutor.getInstance();
        // Only the filter id is checked here; MobileImageFilterLibrary checks the bitmap and
        // clamps the intensity before calling.
        mixFilterExecutor.submit(bitmap, filterInfo, intensity, imageView, delegate);
    }

    public boolean cancelFiltering(View forView) {
        MixFilterExecutor mixFilterExecutor = MixFilterExecutor.getInstance();
        // The executor decides whether the job tied to forView can still be cancelled.
        return mixFilterExecutor.cancel(forView);
    }

    // shader utils
    public BasicShader getShaderByModule(String name) {
        if(shaderNameAndClassPackageMap == null) {
            return null;
        }

        // The prefix matches how MobileImageFilterLibrary.addShaders registers names, so "unsharp"
        // finds UnsharpShader.
        String key = "p:" + name;
        String className = shaderNameAndClassPackageMap.get(key);

        if (className == null) {
            return null;
        }

        BasicShader shader = null;
        try {
            // Builds a fresh instance on each call through the no-argument constructor. On any
            // reflection failure the stack trace is printed and null is returned.
            shader = (BasicShader) Class.forName(className).newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        } catch (InstantiationException e) {
            e.printStackTrace();

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return shader;
    }

    // clean
    private void cancelImageFilter() {
        isCanceled.set(true);
    }

    public boolean isImageFilterCanceled() {
        return isCanceled.get();
    }

    public void addShader(String name, String className) {
        // The name is stored as given, so callers must supply the "p:" prefix. A null name or
        // class name throws, because Hashtable rejects nulls, and so does a call before initData
        // or after clearData.
        shaderNameAndClassPackageMap.put(name, className);
    }


    public void clearImage() {
        // Setting the field to null after recycling makes repeated calls harmless.
        if (vignettingImage != null) {
            vignettingImage.recycle();
            vignettingImage = null;
        }
    }

    public MTFilter findFilterById(String id) {
        if(validFilterList == null) {
            return null;
        }

        // Scans the list in order and returns the first filter whose id matches, or null if none
        // is registered.
        for(int i = 0; i < validFilterList.size(); i++) {
            MTFilter filter = validFilterList.get(i);
            if(filter.getId().equals(id)) {
                return filter;
            }
        }

        return null;
    }
}
