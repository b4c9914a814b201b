package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.api.ActivityApi;
import com.kakao.group.io.dto.MessageReadersResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.util.ImageLoader;

/**
 * Members who have read one post. The first page loads when the screen opens; the next page loads
 * when the list is scrolled to its end and the server reported more.
 */
public class ActivityReadMemberListActivity extends BaseActivity2 {
    private ArrayAdapter<GroupMemberModel> adapter;
    private TextView countText;
    private String lastSeq;
    private boolean hasMore;
    private boolean loading;

    public static Intent newIntent(Context context, String activityId, boolean isSendTMS, int groupId) {
        return new Intent(context, ActivityReadMemberListActivity.class)
                .putExtra("activity_id", activityId)
                .putExtra("is_send_tms", isSendTMS)
                .putExtra("group_id", groupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_read_member_list);
        countText = (TextView) findViewById(R.id.tv_title);
        adapter = new ArrayAdapter<GroupMemberModel>(this, R.layout.view_poll_user_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.view_poll_user_item, parent, false);
                GroupMemberModel member = getItem(position);
                ((TextView) row.findViewById(R.id.tv_name)).setText(member.getName());
                ImageLoader.loadProfile(member.getAppropriateThumbnailUrl(), (ImageView) row.findViewById(R.id.iv_profile));
                return row;
            }
        };
        ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadReaders(lastSeq);
                }
            }
        });
        loadReaders(null);
    }

    private void loadReaders(final String readersId) {
        loading = true;
        new AbstractTask(this, readersId == null ? TaskType.LOAD_MEMBERS : TaskType.LOAD_MORE_MEMBERS) {
            @Override
            public Object execute() throws Throwable {
                return ActivityApi.getPostContent(getIntent().getStringExtra("activity_id"), readersId);
            }
        }.start();
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.LOAD_MEMBERS:
            case TaskType.LOAD_MORE_MEMBERS: {
                MessageReadersResponse response = (MessageReadersResponse) event.result;
                loading = false;
                hasMore = response.hasMore;
                lastSeq = response.lastSeq;
                countText.setText(getString(R.string.label_for_activity_read_count, response.readCount));
                if (response.readers != null) {
                    adapter.addAll(response.readers);
                }
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        // A failed page can be asked for again by the next scroll to the end.
        loading = false;
        return true;
    }
}
