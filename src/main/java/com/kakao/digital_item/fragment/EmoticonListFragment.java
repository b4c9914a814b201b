/*
 * Shows a paged list of emoticon items from the item store and a bulk download button for the
 * shown items that are not downloaded yet. loadPage requests items starting at a given offset. Its
 * callback appends them to the adapter, updates allLoaded, loadingInProgress and the adapter's
 * load state, and falls back to the empty view when nothing is listed. Between onResume and
 * onPause both the fragment and its adapter listen for download events on the item cache, and
 * completions and failures refresh the button. pageState records whether a bulk download has
 * started, which keeps the button hidden until the state is reset.
 */
package com.kakao.digital_item.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.activity.DetailCategoryItemActivity;
import com.kakao.digital_item.adapter.EmoticonListAdapter;
import com.kakao.digital_item.adapter.ItemListAdapter;
import com.kakao.digital_item.download.DownloadListener;
import com.kakao.digital_item.download.DownloadManager;
import com.kakao.digital_item.util.ItemNavigator;
import com.kakao.digital_item.util.ToastUtil;
import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.widget.EmptyView;
import com.kakao.digital_item.widget.TotalDownloadButton;
import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.itemstore.ApiResponse;
import com.kakao.itemstore.ItemStoreApi;
import com.kakao.itemstore.ResultCallback;
import com.kakao.itemstore.data.CategoryItem;
import com.kakao.itemstore.data.ItemPage;
import com.kakao.itemstore.data.ItemResource;
import com.kakao.itemstore.data.ItemStoreHelper;

import java.util.ArrayList;
import java.util.List;

public class EmoticonListFragment extends LoadingListFragment implements DownloadListener {

    protected ItemListAdapter adapter;

    /**
     * Read from the "did" argument in onCreateView; when it is non-empty, every successful page
     * load also looks up its resource and opens the detail screen for it.
     */
    private String categoryId;

    /**
     * 모든 아이템을 내려 받았는지
     */
    boolean allLoaded;

    /**
     * 서버로 리스트 얻는 요청 진행 중 인지, 동시 리스트 요청 방지를 위함
     */
    boolean loadingInProgress;

    private TotalDownloadButton downloadButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the store the current access token before onResume issues the first list request.
        GlobalApplication.getInstance().configureStore(AccountManager.getInstance().getAccessToken());
        // The button belongs to the hosting activity's layout, so it is found through
        // getActivity() rather than this fragment's view.
        downloadButton = (TotalDownloadButton) getActivity().findViewById(R.id.total_download_button);

        adapter = new EmoticonListAdapter(getActivity(), ImageLoaderImpl.InstanceHolder.getInstance());
        // The adapter calls this when it wants more rows; the two flags stop a second request
        // while one is running and stop requests once the last page has arrived.
        adapter.reloadListener = new ItemListAdapter.OnReloadListener() {
            @Override
            public void onReload() {
                if (!loadingInProgress && !allLoaded) {
                    // The current row count is the offset of the next page: with 20 rows loaded
                    // the request starts at position 20. A count of zero is skipped because the
                    // first page is always fetched through loadPage(0).
                    final int lastItemPosition = adapter.getCount();
                    if (lastItemPosition != 0) {
                        loadPage(lastItemPosition);
                    }
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.listView = getListView();
            // Paired with removeListener in onPause, so the adapter gets download progress only
            // while the fragment is resumed.
            DigitalItemManager.getInstance().getItemCache().addListener(adapter);

            // An empty adapter means no rows are held, so the whole list is fetched from position
            // 0. Otherwise the kept rows are redrawn, and pageState is reset so the button can
            // show a fresh count of items still to download.
            if (adapter.getCount() == 0) {
                // 전체 아이템 목록 새로 얻기
                loadPage(0);
            } else {
                pageState = PageState.FIRST_PAGE;
                showDownloadButton(adapter.getNotDownloadedItems());
                adapter.notifyDataSetChanged();
            }
        }

        // Lets onCompleted and onFailed below react to downloads; removed again in onPause.
        DigitalItemManager.getInstance().getItemCache().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assumes arguments were supplied; getArguments() returning null would throw here.
        categoryId = getArguments().getString("did");
        return inflater.inflate(R.layout.emoticon_list_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A finishing activity gets no adapter attached to the list.
        if (getActivity().isFinishing()) {
            return;
        }

        setListAdapter(adapter);
    }

    /**
     * 초기 count -> 전체다운로드 버튼, 아래 리스트 뷰의 아이템수 함께 표시
     * 다운로드 완료 및 다운로드 되지 않은 아이템 체크 -> 전체다운로드 버튼만 표시
     * 전채 다운로드 버튼 클릭 -> 모두 다운로드 이후 버튼 안보이기
     */
    private void showDownloadButton(final List<CategoryItem> items) {
        // Once a bulk download has started (NEXT_PAGE), later completions do not bring the button
        // back. A detached fragment is skipped as well.
        if (getActivity() == null || pageState == PageState.NEXT_PAGE) {
            return;
        }

        // For example, 3 items not downloaded gives a visible button labelled 3, and 0 items hides
        // it.
        int count = items.size();
        if (count > 0) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setDownloadCount(count);
            downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final DownloadManager downloadManager = DigitalItemManager.getInstance().getItemCache();
                    // The listener keeps the list passed when the button was shown. Each item in
                    // it gets a free-item request, and only a successful response enqueues its
                    // download.
                    for (final CategoryItem item : items) {
                        DigitalItemManager.getInstance().getStore().getFreeItem(item.itemId, null, new ResultCallback<ItemStoreHelper>() {
                            @Override
                            public void onResult(ApiResponse<ItemStoreHelper> response) {
                                if (response.getErrorCode() == 0) {
                                    downloadManager.enqueue(item.itemId, item.title, item.name, item.titleImagePath);
                                    // Reports zero progress for the newly enqueued item to the
                                    // adapter.
                                    adapter.onProgress(item.itemId, 0L, 0L);
                                } else {
                                    // A refused request goes through the same path as a failed
                                    // download.
                                    onFailed(item.itemId);
                                }
                            }
                        });
                    }
                    // Hidden as soon as the requests are sent, without waiting for their results.
                    // NEXT_PAGE keeps it hidden until onFailed or onResume resets the state.
                    downloadButton.setVisibility(View.GONE);
                    pageState = PageState.NEXT_PAGE;
                }
            });
        } else {
            downloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adapter != null) {
            DigitalItemManager.getInstance().getItemCache().removeListener(adapter);
        }

        DigitalItemManager.getInstance().getItemCache().removeListener(this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        CategoryItem item = (CategoryItem) l.getItemAtPosition(position);
        if (item == null) {
            return;
        }
        ItemNavigator.openDetail(getActivity(), item, "");
    }

    public final void loadPage(final int itemPosition) {
        // Cleared only in the callback, and only when the response was not canceled.
        loadingInProgress = true;

        // Position 0 means a full reload: the spinner is shown, allLoaded is reset and the current
        // rows are dropped before the request.
        if (itemPosition == 0) {
            setLoading(true);
            allLoaded = false;
            adapter.clearItems();
        }

        adapter.setLoadState(ItemListAdapter.LoadState.LOADING);
        adapter.notifyDataSetChanged();

        ItemStoreApi store = DigitalItemManager.getInstance().getStore();
        ResultCallback<ItemPage> callback = new ResultCallback<ItemPage>() {
            @Override
            public void onResult(ApiResponse<ItemPage> response) {
                // A canceled response leaves loadingInProgress and the adapter's load state as
                // they were set at the start of loadPage.
                boolean cancel = response.canceled;
                int errorCode = response.getErrorCode();

                setLoading(false);

                if (errorCode == 0) {
                    ItemPage data = response.data;
                    if (data != null) {
                        // A non-canceled position-0 result clears the list again before appending,
                        // so the result replaces the list rather than extending it.
                        boolean isRedrawResult = itemPosition == 0;
                        if (isRedrawResult && !cancel) {
                            adapter.clearItems();
                        }

                        // The adapter's list is created here if it does not exist yet.
                        if (adapter.items == null) {
                            adapter.items = new ArrayList<>();
                        }
                        adapter.items.addAll(data.items);
                        // check download state after adapter update items.
                        showDownloadButton(adapter.getNotDownloadedItems());
                        // Once the store reports the end, onReload stops asking for more pages.
                        if (data.endOfFile) {
                            allLoaded = true;
                        }
                    }

                    // Notify UI
                    if (adapter.getCount() == 0) {
                        setEmptyView(getString(R.string.label_for_empty_view));
                    }

                    // Copied into a final local for the inner callback. The lookup runs after
                    // every successful page, not only the first.
                    final String itemId = categoryId;
                    if (itemId != null && !itemId.equals("")) {
                        DigitalItemManager.getInstance().getStore().getResource(itemId, new ResultCallback<ItemResource>() {
                            @Override
                            public void onResult(ApiResponse<ItemResource> response) {
                                if (response.getErrorCode() == 0 && response.data != null) {
                                    // The fragment may be detached when the resource arrives; with
                                    // no activity nothing is opened.
                                    Activity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    ItemStoreApi.ItemKind itemKind = ItemStoreApi.ItemKind.EMOTICON;
                                    Intent intent = new Intent(activity, DetailCategoryItemActivity.class);
                                    intent.putExtra("EXTRA_CATEGORY_ITEM_ID", itemId);
                                    intent.putExtra("EXTRA_CATEGORY_ITEM_TYPE", itemKind.label);
                                    intent.putExtra("EXTRA_CATEGORY_REFERRER", "");
                                    intent.putExtra("EXTRA_CATEGORY_ITEM_DOWNLOAD_DIRECTLY", false);
                                    activity.startActivity(intent);
                                }
                            }
                        });
                    }

                } else {
                    // On failure only a non-canceled full reload clears the rows; a failed later
                    // page keeps the rows already shown.
                    if (itemPosition == 0 && !cancel) {
                        adapter.clearItems();
                    }

                    // Notify UI
                    if (adapter.getCount() == 0) {
                        // The retry action on the empty view restarts from position 0.
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadPage(0);
                            }
                        };
                        setEmptyView(getString(R.string.error_message_for_load), response.getErrorMessage(), listener);
                    }
        }

                if (!cancel) {
                    loadingInProgress = false;
                    // The final state is IDLE on success and ERROR on any non-zero error code.
                    adapter.setLoadState(errorCode == 0 ? ItemListAdapter.LoadState.IDLE : ItemListAdapter.LoadState.ERROR);
                }

                // Runs in every case, including canceled responses, so the list reflects the
                // current load state.
                adapter.notifyDataSetChanged();
            }
        };

        store.getEmoticons(itemPosition, callback);
    }

    private void setEmptyView(String message) {
        setEmptyView(message, null, null);
    }

    /**
     * With a reload listener the main text is always the load-error string, whatever mainText
     * holds, and subText carries the server message. Without one, mainText is shown, retry is off
     * and subText is ignored.
     */
    private void setEmptyView(String mainText, String subText, View.OnClickListener reloadListener) {
        Activity parentActivity = getActivity();
        if (parentActivity == null) {
            return;
        }

        // The empty view is taken from the activity under android.R.id.empty.
        EmptyView emptyView = (EmptyView) parentActivity.findViewById(android.R.id.empty);

        emptyView.setImageResource(R.drawable.img_empty_01);
        if (reloadListener != null) {
            emptyView.setMainText(getString(R.string.error_message_for_load));
            emptyView.setSubText(subText);
            emptyView.setReload(true, reloadListener);
        } else {
            emptyView.setMainText(mainText);
            emptyView.setReload(false, null);
        }
    }

    @Override
    public final void onProgress(String itemId, long downloaded, long total) {
    }

    /**
     * Each finished download recounts the remaining items, but showDownloadButton changes nothing
     * while pageState is NEXT_PAGE.
     */
    @Override
    public final void onCompleted(String itemId) {
        showDownloadButton(adapter.getNotDownloadedItems());
    }

    @Override
    public final void onFailed(String itemId) {
        // Acts only after a bulk download has started. If the cache reports none of the
        // not-downloaded items as downloaded, the state goes back to FIRST_PAGE, the button
        // reappears with the remaining count and a network error toast is shown.
        if (pageState == PageState.NEXT_PAGE) {
            boolean exist = false;
            if (adapter != null) {
                for (CategoryItem item : adapter.getNotDownloadedItems()) {
                    if (DigitalItemManager.getInstance().getItemCache().isDownloaded(item.itemId)) {
                        exist = true;
                        break;
                    }
                }
            }
            if (!exist) {
                pageState = PageState.FIRST_PAGE;
                showDownloadButton(adapter.getNotDownloadedItems());
                ToastUtil.show(getString(R.string.msg_error_for_network_is_unavailable));
            }
        }
    }

    @Override
    public final void onCanceled(String itemId) {
    }

    /**
     * Starts as FIRST_PAGE; the bulk download click sets NEXT_PAGE, and onFailed or onResume set
     * it back.
     */
    PageState pageState = PageState.FIRST_PAGE;

    private enum PageState {
        FIRST_PAGE, NEXT_PAGE
    }
}
