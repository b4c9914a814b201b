/*
 * Lets the user pick one music item from a paged list and returns it to the caller as a parcel
 * under the music extra. The first page loads on create and on refresh. The list view requests
 * later pages through loadPage, and each page is appended. The Done menu item stays disabled until
 * onItemClick finds a selected item. Results and failures are routed by task type, so a failed
 * first page and a failed later page are handled differently.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.api.InfoApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.MusicModel;
import com.kakao.group.model.MusicPlaylistModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.adapter.MusicListAdapter;
import com.kakao.group.util.IntentUtils;

import org.parceler.Parcels;

public class KakaoMusicMusicListActivity extends BaseActivity2 implements MusicListView.Listener {

    private MusicListView musicLayout;
    /**
     * Created disabled and updated on every item click.
     */
    private MenuItem doneMenuItem;

    public static Intent newIntent(Context context) {
        return new Intent(context, KakaoMusicMusicListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicLayout = new MusicListView(this, this);
        setContentView(musicLayout.rootView);

        loadMusicList();
    }

    private void loadMusicList() {
        // Fetches page 1. Later pages use GET_MORE_MUSIC_LIST so that their results and failures
        // are handled separately.
        new AbstractTask(this, TaskType.GET_MUSIC_LIST) {
            @Override
            public Object execute() throws Throwable {
                return InfoApi.fetchSummary(1);
            }

            @Override
            protected void onPreExecute() throws Exception {
                musicLayout.showLoading();
            }
        }.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        doneMenuItem = menu.add(Menu.NONE, 1, 0, R.string.label_menu_done);
        doneMenuItem.setEnabled(false);
        MenuItemCompat.setShowAsAction(doneMenuItem,
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1: {
                // Done is enabled only while the adapter has a selected item, so this is the
                // chosen entry.
                MusicModel model = musicLayout.adapter.selectedItem;
                Intent result = new Intent();
                result.putExtra("music", Parcels.wrap(model));
                setResult(RESULT_OK, result);
                finish();
                break;
            }
        }
        // Falls through to the base class even after Done is handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.GET_MUSIC_LIST: {
                MusicPlaylistModel page = (MusicPlaylistModel) event.result;
                musicLayout.appendPage(page);
                // Only the first page animates the content in; later pages are just appended.
                musicLayout.setContentVisibleAnimated(true);
                break;
            }
            case TaskType.GET_MORE_MUSIC_LIST: {
                MusicPlaylistModel page = (MusicPlaylistModel) event.result;
                musicLayout.appendPage(page);
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        // A StatusError with this code closes the screen for either task type; every other failure
        // goes to the per-task handling.
        if (event.throwable instanceof StatusError
                && ((StatusError) event.throwable).getIntExtra() == -40314) {
            finish();
        } else {
            switch (event.taskName) {
                case TaskType.GET_MUSIC_LIST:
                    musicLayout.showError();
                    break;
                case TaskType.GET_MORE_MUSIC_LIST: {
                    MusicListAdapter adapter = musicLayout.adapter;
                    // Marks the failure on the adapter and redraws only its last row, and only
                    // while more pages remain.
                    adapter.isLoadFailed = true;
                    if (adapter.hasMore) {
                        adapter.notifyLastItemChanged();
                    }
                    break;
                }
            }
        }
        return true;
    }

    // MusicListView.Listener

    @Override
    public void loadPage(final int page) {
        // Called by the list view with the page number to fetch; the result is appended in
        // onTaskSuccess.
        new AbstractTask(this, TaskType.GET_MORE_MUSIC_LIST) {
            @Override
            public Object execute() throws Throwable {
                return InfoApi.fetchSummary(page);
            }
        }.start();
    }

    @Override
    public void onRefresh() {
        loadMusicList();
    }

    @Override
    public void onStartClick() {
        IntentUtils.launchKakaoMusic(this);
    }

    @Override
    public void onItemClick() {
        // Re-evaluated on each click, so clearing the selection disables Done again.
        doneMenuItem.setEnabled(musicLayout.adapter.selectedItem != null);
    }
}
