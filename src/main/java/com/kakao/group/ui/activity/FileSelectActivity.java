/*
 * Lets the user pick local files and hands them back to the caller. Items the caller already
 * attached arrive under "localfile_posting_model". FILE entries go into the adapter's selection,
 * while FILE_URL entries are only counted in selectedCount. The complete menu item returns a copy
 * of the selected files under the same extra key with RESULT_OK.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.model.AttachmentType;
import com.kakao.group.model.LocalAttachMediaModel;
import com.kakao.group.model.LocalFileModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.adapter.FileExplorerAdapter;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.FileSelectLayout;

import org.parceler.Parcels;

import java.util.ArrayList;

// 파일 선택 액티비티

public class FileSelectActivity extends BaseActivity2 implements FileExplorerAdapter.PathSelectListener {

    private FileSelectLayout layout;

    public static Intent createIntent(Context context) {
        return new Intent(context, FileSelectActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = new FileSelectLayout(this);
        if (layout.adapter != null) {
            // The listener is wired only when the layout built an adapter; a selected path is then
            // just shown as a toast.
            layout.adapter.listener = this;
        }
        setContentView(layout.rootView);

        // 기 선택된 파일이 있다면 표시
        Intent intent = getIntent();
        if (intent.hasExtra("localfile_posting_model")) {
            ArrayList<LocalAttachMediaModel> localfiles = Parcels.unwrap(intent.getParcelableExtra("localfile_posting_model"));

            if (layout.adapter != null) {
                FileExplorerAdapter adapter = layout.adapter;
                // The count is reset, then only FILE_URL entries raise it: two local files and one
                // file URL add two selected files and leave the count at 1.
                adapter.selectedCount = 0;
                boolean changed = false;
                for (LocalAttachMediaModel localfile : localfiles) {
                    if (localfile.getType() == AttachmentType.FILE) {
                        adapter.selectedFiles.add(LocalFileModel
                                .getLocalFileModel(localfile.mediaPath));
                        changed = true;
                    } else if (localfile.getType() == AttachmentType.FILE_URL) {
                        adapter.selectedCount += 1;
                    }
                }
                // The list is redrawn only when at least one FILE entry was added.
                if (changed) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 100 is the one onOptionsItemSelected treats as completion.
        MenuItemCompat.setShowAsAction(menu.add(0, 100, 0, R.string.label_for_complete),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 100) {
            Intent intent = new Intent();

            // Stays null when there is no adapter or selection, and the null is wrapped and
            // returned as the result.
            ArrayList<LocalFileModel> selectedfiles = null;
            if (layout.adapter != null) {
                FileExplorerAdapter adapter = layout.adapter;
                if (adapter.selectedFiles != null) {
                    // Copied into an ArrayList so the returned list is detached from the adapter's
                    // selection.
                    selectedfiles = new ArrayList<LocalFileModel>(adapter.selectedFiles);
                }
            }
            setResult(RESULT_OK, intent.putExtra("localfile_posting_model",
                    Parcels.wrap(selectedfiles)));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPathSelected(String path) {
        DialogHelper.showToast(path);
    }
}
