/*
 * Drives a sticker picker panel. A horizontal RecyclerView of sticker sets sits at the bottom.
 * Above it is either the sticker content or an edit area offering delete, update or download for
 * the chosen set. A StickerPresenter supplies the sets, the layout type and the saved tab, and
 * loads sticker packs. The StickerSetAdapter holds the list and the current selectedSet.
 * bindSticker alone decides which area shows, and every selection, refresh, deletion and finished
 * download goes back through it.
 */
package com.kakao.group.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.download.DownloadListener;
import com.kakao.digital_item.download.DownloadManager;
import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.ItemInfo;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.digital_item.widget.DetailDownloadProgressBar;
import com.kakao.group.R;
import com.kakao.group.ui.adapter.StickerSetAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi")
public class StickerLayout extends BaseLayout {

    Context context;
    StickerListener listener;

    /* Sticker Area Views */
    private View contentView;
    private View editView;
    private ImageView editIcon;
    private TextView titleView;
    private TextView periodView;
    Button downloadButton;
    DetailDownloadProgressBar progressBar;

    public StickerPresenter presenter;
    public StickerSetAdapter adapter;
    private RecyclerView bottomList;
    /**
     * Tab index read from the presenter once. It is used for the first bind and for refresh, while
     * selections and download results bind with mode 0.
     */
    int mode;
    /**
     * Last item passed to setSticker. The presenter is told of the same item.
     */
    public ItemResource sticker;

    public StickerLayout(final Context context, View view, StickerPresenter presenter) {
        super(view);
        this.context = context;

        /* Sticker Area Views */
        contentView = findView(R.id.vg_sticker_content);
        editView = findView(R.id.vg_sticker_edit);
        editIcon = (ImageView) findView(R.id.iv_sticker_edit_icon);
        titleView = (TextView) findView(R.id.tv_sticker_title);
        periodView = (TextView) findView(R.id.tv_sticker_period);
        downloadButton = (Button) findView(R.id.bt_sticker_down);
        progressBar = (DetailDownloadProgressBar) findView(R.id.progress_bar);

        this.presenter = presenter;
        // The saved tab id is handed to the adapter, and the first bind below uses the adapter's
        // selectedSet.
        final String tabId = this.presenter.getSelectedTab();
        mode = this.presenter.getSelectedTabIndex();
        // The adapter gets its own copy of the presenter's packs, so removals from
        // adapter.stickerSets do not touch the presenter's collection.
        adapter = new StickerSetAdapter(context, new ArrayList<>(presenter.getPacks()), presenter.getLayoutType(), tabId,
                new StickerSetAdapter.OnStickerSetSelectedListener() {
            @Override
            public final void onSelected(OwnedItem set) {
                // A real set is bound, marked selected and saved as the tab. A null set is
                // reported as no selection, but only when a listener has been set.
                if (set != null) {
                    bindSticker(context, set, 0);
                    adapter.setSelected(set);
                    StickerLayout.this.presenter.saveSelectedTab(set.itemId);
                } else {
                    if (StickerLayout.this.listener != null) {
                        StickerLayout.this.listener.onNoneSelected();
                    }
                }
            }
        });
        // Bottom StickerSet List
        bottomList = (RecyclerView) findView(R.id.bottom_layout);
        // Lays the sets out horizontally, not reversed.
        bottomList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        bottomList.setAdapter(adapter);
        bottomList.setSelected(true);

        bindSticker(context, adapter.selectedSet, mode);
    }

    /**
     * Until this is called, listener is null and null selections are ignored.
     */
    public final void setListener(StickerListener listener) {
        this.listener = listener;
        presenter.setListener(listener);
    }

    public final void setSticker(ItemResource item) {
        sticker = item;
        presenter.selectSticker(item);
    }

    public interface StickerListener {
        void onStickerSelected(ItemResource item);
        void onNoneSelected();
    }

    /**
     * Rebinds the current selection with the tab index kept from construction, then redraws the
     * set list.
     */
    public final void refresh() {
        bindSticker(context, adapter.selectedSet, mode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Chooses what to show for set. It is treated as empty when set is null and the adapter holds
     * no more than extraCount entries. For example, with extraCount 1 a list of one entry counts
     * as empty.
     */
    public final void bindSticker(final Context context, final OwnedItem set, int mode) {
        // 선택된 스티커가 없고 스티커 목록도 비어 있을 때
        final boolean isEmptyStickers = set == null && (adapter.stickerSets == null || adapter.stickerSets.size() <= adapter.extraCount);
        if (isEmptyStickers) {
            if (presenter.getLayoutType() == 0) { // 레이아웃 타입이 0이면 하단 스티커 목록을 숨긴다.
                bottomList.setVisibility(View.GONE);
            }
            // In the empty case the pack is still loaded, with a null set, and the content area is
            // shown.
            presenter.loadPack(context, set, mode);
            this.contentView.setVisibility(View.VISIBLE);
            this.editView.setVisibility(View.GONE);
            return;
        }
        // Shown again here because an earlier empty bind may have hidden it.
        bottomList.setVisibility(View.VISIBLE);
        final int stickerState;
        // Expiry is checked first, so an expired set is offered for deletion even if it is
        // downloaded or has an update. Only unexpired sets reach the downloaded and updated
        // checks.
        if (set.getInfo().isExpired()) {
            // 스티커가 expire 되었을 경우 DELETABLE 상태로 처리한다.
            stickerState = StickerState.DELETABLE;
        } else if (set.downloaded) {
            if (set.getInfo().isUpdated()) {
                stickerState = StickerState.UPDATABLE;
            } else {
                stickerState = StickerState.READY;
            }
        } else {
            stickerState = StickerState.DOWNLOAD;
        }
        // Only READY loads stickers. Every other state shows the edit area instead.
        if (stickerState == StickerState.READY) {
            this.contentView.setVisibility(View.VISIBLE);
            this.editView.setVisibility(View.GONE);
            presenter.loadPack(context, set, mode);
        } else {
            // 삭제, 업데이트, 다운로드가 필요한 스티커의 edit view 영역
            this.contentView.setVisibility(View.GONE);
            this.editView.setVisibility(View.VISIBLE);
            final ItemInfo info = set.getInfo();
            ImageLoaderImpl.InstanceHolder.getInstance().loadWithPlaceholder(this.editIcon, info.getImageUrl());
            this.titleView.setText(info.getTitle());
            // The button's text and click handler are replaced on every bind, so only the handler
            // for the current state stays attached.
            if (stickerState == StickerState.DELETABLE) {
                this.downloadButton.setText(R.string.label_for_sticker_delete);
                this.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /*
                         * 스티커 제거 및 후처리 부분
                         */
                        // 선택된 스티커 제거
                        final OwnedItem key = adapter.selectedSet;
                        DigitalItemManager.getInstance();
                        DigitalItemManager.getTabRepository().remove(key);
                        // 스티커 목록 정보 처리
                        final StickerSetAdapter adapter = StickerLayout.this.adapter;
                        // The set was removed from the tab repository above. Here it also leaves
                        // the adapter's own list, so the bottom row stops showing it.
                        if (adapter.stickerSets.size() > 0) {
                            adapter.stickerSets.remove(key);
                        }
                        // 스티커 선택 후처리
                        final OwnedItem head = StickerLayout.this.adapter.getSetAt(0);
                        StickerLayout.this.adapter.setSelected(head); // 첫번째 스티커로 selected 된 상태로 변경
                        // 스티커 리스트 recycler view 갱신 처리
                        StickerLayout.this.adapter.notifyDataSetChanged();
                        // presenter 갱신
                        StickerLayout.this.presenter.reload();
                        // 선택된 스티커에 따른 화면 처리
                        bindSticker(StickerLayout.this.context, StickerLayout.this.adapter.getSetAt(0), 0);
                    }
                });
            } else if (stickerState == StickerState.UPDATABLE) {
                this.downloadButton.setText(R.string.label_for_sticker_update);
                this.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The set is read from the adapter at click time, so it is whichever set
                        // is selected then.
                        final OwnedItem item = StickerLayout.this.adapter.selectedSet;
                        DigitalItemManager.getInstance();
                        final DownloadManager downloader = DigitalItemManager.getItemCache();
                        // The listener is keyed to this item id and removes itself on completion,
                        // failure or cancel. So each click adds one listener that lasts for one
                        // download.
                        downloader.addListener(new DownloadListener() {
                            @Override
                            public final void onProgress(String itemId, long curLen, long totalLen) {
                                // The first progress event swaps the button for the progress bar.
                                // Later events only update the bar.
                                if (downloadButton.getVisibility() == View.VISIBLE) {
                                    downloadButton.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                                progressBar.updateProgress(curLen, totalLen);
                            }
                            @Override
                            public final void onCompleted(String itemId) {
                                downloadButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                // Rebinding recomputes the selected set's state from its expired,
                                // downloaded and updated flags.
                                bindSticker(StickerLayout.this.context, adapter.selectedSet, 0);
                                downloader.removeListener(this);
                            }
                            @Override
                            public final void onFailed(String itemId) {
                                downloader.removeListener(this);
                                // Failure handling is posted to the button's thread, so the view
                                // changes and the toast run on the UI thread.
                                downloadButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadButton.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        DialogHelper.showToast(R.string.error_for_download);
                                    }
                                });
                            }
                            @Override
                            public final void onCanceled(String itemId) {
                                downloadButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                downloader.removeListener(this);
                            }
                        }, item.itemId);
                        // Tapping cancel on the progress bar cancels this item's download by its
                        // id.
                        progressBar.setOnCancelClickListener(new DetailDownloadProgressBar.CancelListener() {
                            @Override
                            public final void onCancel() {
                                downloader.cancel(item.itemId);
                            }
                        });
                        // The download is enqueued only after the listener and cancel handler are
                        // set, so both are in place when it starts.
                        downloader.enqueue(item.itemId, item.getInfo().getTitle(), item.getInfo().getName(), item.getInfo().getImageUrl());
                    }
                });
            } else {
                this.downloadButton.setText(R.string.label_for_sticker_download);
                this.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the update button. The download covers whichever set is
                        // selected when the button is tapped.
                        final OwnedItem item = StickerLayout.this.adapter.selectedSet;
                        DigitalItemManager.getInstance();
                        final DownloadManager downloader = DigitalItemManager.getItemCache();
                        downloader.addListener(new DownloadListener() {
                            @Override
                            public final void onProgress(String itemId, long curLen, long totalLen) {
                                if (downloadButton.getVisibility() == View.VISIBLE) {
                                    downloadButton.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                                progressBar.updateProgress(curLen, totalLen);
                            }
                            @Override
                            public final void onCompleted(String itemId) {
                                downloadButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                bindSticker(StickerLayout.this.context, adapter.selectedSet, 0);
                                downloader.removeListener(this);
                            }
                            @Override
                            public final void onFailed(String itemId) {
                                downloader.removeListener(this);
                                downloadButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        downloadButton.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                        DialogHelper.showToast(R.string.error_for_download);
                                    }
                                });
                            }
                            @Override
                            public final void onCanceled(String itemId) {
                                downloadButton.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                downloader.removeListener(this);
                            }
                        }, item.itemId);
                        progressBar.setOnCancelClickListener(new DetailDownloadProgressBar.CancelListener() {
                            @Override
                            public final void onCancel() {
                                downloader.cancel(item.itemId);
                            }
                        });
                        downloader.enqueue(item.itemId, item.getInfo().getTitle(), item.getInfo().getName(), item.getInfo().getImageUrl());
                    }
                });
                // Only the download state shows a period. The label starts as unlimited and is
                // overwritten below.
                this.periodView.setText(R.string.label_for_unlimited);
                final TextView peroid = this.periodView;
                final long dateSecs = set.getInfo().getExpiredAt();
                String period = "";
                // Values above this threshold show the unlimited label. Smaller values are read as
                // seconds and multiplied by 1000 for Date, so 1,500,000,000 becomes
                // 1,500,000,000,000 ms. That is then formatted as "~ yyyy.MM.dd" in the default
                // locale and time zone.
                if (dateSecs > 250000000000L) {
                    period = getResources().getString(R.string.label_for_unlimited);
                } else {
                    final String format = "~ yyyy.MM.dd";
                    final SimpleDateFormat sdf = new SimpleDateFormat(format);
                    final Date date = new Date(dateSecs * 1000L);
                    period = sdf.format(date);
                }
                peroid.setText(period);
            }
        }
    }

    /**
     * Int codes that bindSticker picks from the set's expired, downloaded and updated flags.
     */
    static final class StickerState {
        public static final int DOWNLOAD = 1, READY = 2, DELETABLE = 3, UPDATABLE = 4;
    }

}
