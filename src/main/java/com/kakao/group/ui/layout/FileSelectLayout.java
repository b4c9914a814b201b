/*
 * Hosts a list backed by a FileExplorerAdapter that starts at the adapter's rootDir. Taps go to
 * the adapter's toggleSelection, and when that returns true the list jumps back to its first row.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kakao.group.R;
import com.kakao.group.ui.adapter.FileExplorerAdapter;

public class FileSelectLayout extends BaseLayout {

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (adapter != null && adapter.toggleSelection(position, view)) {
                listView.setSelection(0);
            }
        }
    };

    /**
     * Field initializers run after the BaseLayout constructor returns, so findView and rootView
     * already refer to the inflated layout here.
     */
    ListView listView = (ListView)findView(R.id.listview);
    public FileExplorerAdapter adapter = new FileExplorerAdapter(rootView.getContext());

    public FileSelectLayout(Context context) {

        super(context, R.layout.layout_file_select);

        listView.setAdapter(adapter);
        adapter.loadDirectory(adapter.rootDir);
        listView.setOnItemClickListener(itemClickListener);

    }
}
