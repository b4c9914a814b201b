/*
 * Shows which group members have completed a payment. loadPaymentModel runs a background task that
 * GETs the payment by its id. The result arrives in onTaskSuccess or onTaskFailed, keyed by
 * LOAD_PAYMENT_STATUS. On success the users are sorted and added to the adapter under count
 * sections; on failure the list shows its error. onReload from the list view runs the load again.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.PaymentModel;
import com.kakao.group.model.PaymentUserModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.adapter.PaymentMemberAdapter;
import com.kakao.group.ui.layout.BasicMemberListView;

import java.util.ArrayList;
import java.util.Collections;

public class PaymentMemberStatusActivity extends BaseActivity2 implements BasicMemberListView.ReloadListener {
    private BasicMemberListView listView;
    private int groupId;

    /**
     * Only group_id is read in onCreate; payment_id is read inside the task when the request URL
     * is built.
     */
    public static Intent newIntent(final Context context, final int groupId, final String paymentId) {
        return new Intent(context, PaymentMemberStatusActivity.class)
                .putExtra("group_id", groupId)
                .putExtra("payment_id", paymentId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing group id becomes 0.
        groupId = getIntent().getIntExtra("group_id", 0);
        listView = new BasicMemberListView(this, groupId, this);
        setContentView(listView.rootView);
        loadPaymentModel();
    }

    private void loadPaymentModel() {
        listView.toggleLoadingView(false);
        new AbstractTask(this, TaskType.LOAD_PAYMENT_STATUS) {
            @Override
            public final Object execute() throws Throwable {
                final String paymentId = getIntent().getStringExtra("payment_id");
                // The path joins the payment path, the sub path and the payment id, then
                // buildApiUrl makes it a full API URL.
                String uri = UrlBuilder.joinPath(EncodedConstants.PAYMENT_PATH, EncodedConstants.PAYMENT_SUB_PATH, paymentId);
                uri = UrlBuilder.buildApiUrl(uri);
                HttpRequest2 request = HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET, uri, null, PaymentModel.class);
                return (PaymentModel) HttpRequests.execute(request).body;
            }
        }.start();
    }

    @Override
    public final boolean onTaskFailed(final TaskFailEvent taskEvent) {
        final int taskType = taskEvent.taskName;
        switch (taskType) {
            case TaskType.LOAD_PAYMENT_STATUS:
                listView.showError();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final boolean onTaskSuccess(final TaskSuccessEvent taskEvent) {
        final int taskType = taskEvent.taskName;
        switch (taskType) {
            case TaskType.LOAD_PAYMENT_STATUS: {
                final PaymentMemberAdapter adapter = listView.adapter;
                final PaymentModel result = (PaymentModel) taskEvent.result;
                final ArrayList<PaymentUserModel> users = result.users;
                // Each load rebuilds the list from scratch. completedCount stays Integer.MAX_VALUE
                // unless completed users follow at least one other row.
                adapter.clear();
                adapter.completedCount = Integer.MAX_VALUE;
                // A section header is inserted the first time a completed or a pending user
                // appears, so this comparator's order decides where each header sits.
                Collections.sort(users, adapter.new PaymentUserComparator());
                for (PaymentUserModel model : users) {
                    if (model.completed) {
                        if (adapter.completedFilter == null) {
                            adapter.completedFilter = adapter.new CountSection(true);
                            adapter.insert(-1, adapter.completedFilter);
                            // Example: one pending header and three pending rows make 4 items, and
                            // the completed header makes 5, so completedCount becomes 3. If
                            // completed users come first, the count is 1 and the value stays
                            // MAX_VALUE.
                            if (adapter.getCount() > 1) {
                                // last position before the completed section
                                adapter.completedCount = adapter.getCount() - 2;
                            }
                        }
                        // Each section counts the users inserted under it.
                        adapter.completedFilter.increment();
                    } else {
                        if (adapter.memberFilter == null) {
                            adapter.memberFilter = adapter.new CountSection(false);
                            adapter.insert(-1, adapter.memberFilter);
                        }
                        adapter.memberFilter.increment();
                    }
                    adapter.insert(-1, adapter.new UserRow(model));
                }
                listView.toggleLoadingView(true);
                break;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public final void onReload() {
        loadPaymentModel();
    }
}
