/*
 * Runs a two-step abuse report as two stacked instances of this activity, driven by intent extras.
 * The first instance (step 1) lets the user pick a report kind and starts a second instance (step
 * 2) for result, copying its source and key and adding the chosen type. Step 2 shows a form layout
 * that enables the Done menu item through ReportCallbacks and exposes its input through
 * ReportInputProvider, and Done posts the report on a background task. On success step 2 returns
 * RESULT_OK with the last part of the key, and step 1 forwards that result to its own caller and
 * closes.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.BaseLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.ViewUtils;

public class AbuseReportActivity extends BaseActivity2 {
    /**
     * Created only in step 2 by onCreateOptionsMenu, so it stays null in step 1 and until the menu
     * is built.
     */
    private MenuItem doneItem;
    /**
     * Layout chosen in onCreate from the step and report type; in step 2 it is also the
     * ReportInputProvider read on submit.
     */
    private BaseLayout contentView;

    /**
     * Source 0: the key is the id itself, with no separators added.
     */
    public static Intent buildReportIntent(Context context, String id) {
        return new Intent(context, AbuseReportActivity.class).putExtra("report_step", 1).putExtra("report_source", 0).putExtra("report_key", id);
    }

    /**
     * Source 1: the key joins the three values with colons, e.g. type 4, id "abc" and typeId 17
     * give "4:abc:17", which getReportKeyParts later splits back apart.
     */
    public static Intent buildTypedReportIntent(Context context, int type, String id, long typeId) {
        return new Intent(context, AbuseReportActivity.class).putExtra("report_step", 1).putExtra("report_source", 1).putExtra("report_key", TextUtils.join(":", new Object[]{type, id, typeId}));
    }

    /**
     * Carries the step 1 source and key through unchanged and adds the type picked in step 1 ("si"
     * or "ri").
     */
    public static Intent buildStepTwoIntent(Context context, int reportSource, String id, String reportType) {
        return new Intent(context, AbuseReportActivity.class).putExtra("report_step", 2).putExtra("report_source", reportSource).putExtra("report_key", id).putExtra("report_type", reportType);
    }

    /**
     * Source 3: the key is "textCid:textId:mediaKey", e.g. 2, "p1" and "m9" give "2:p1:m9".
     */
    public static Intent buildMediaReportIntent(Context context, int textCid, String textId, String mediaKey) {
        return new Intent(context, AbuseReportActivity.class).putExtra("report_step", 1).putExtra("report_source", 3).putExtra("report_key", TextUtils.join(":", new Object[]{textCid, textId, mediaKey}));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The post title is the fallback for step 1 with sources 0 and 1.
        int titleResId = R.string.title_for_report_abuse_post;
        super.onCreate(savedInstanceState);
        // A missing step extra counts as step 1.
        int step = getIntent().getIntExtra("report_step", 1);
        // Lets the layouts drive navigation, the Done item and the keyboard without depending on
        // the activity class.
        ReportCallbacks callbacks = new ReportCallbacks() {
            @Override
            public final void onTypeSelected(String selectedType) {
                // Request code 100 is what onActivityResult waits for before passing the step 2
                // result up.
                AbuseReportActivity.this.startActivityForResult(AbuseReportActivity.buildStepTwoIntent(AbuseReportActivity.this, AbuseReportActivity.this.getIntent().getIntExtra("report_source", 0), AbuseReportActivity.this.getIntent().getStringExtra("report_key"), selectedType), 100);
            }

            @Override
            public final void submit() {
                // Routes the keyboard's done action through the menu handler, so its enabled check
                // also applies and nothing is sent while Done is disabled.
                AbuseReportActivity.this.onOptionsItemSelected(AbuseReportActivity.this.doneItem);
            }

            @Override
            public final void showKeyboard(View view) {
                AbuseReportActivity.this.showSoftInput(view);
            }

            @Override
            public final void setSubmitEnabled(boolean enabled) {
                // Layout listeners can fire before onCreateOptionsMenu has created the item, and
                // in step 1 it is never created.
                if (AbuseReportActivity.this.doneItem != null) {
                    AbuseReportActivity.this.doneItem.setEnabled(enabled);
                }
            }

            @Override
            public final void hideKeyboard(View view) {
                AbuseReportActivity.this.hideSoftInput(view);
            }
        };
        switch (step) {
            case 1:
                this.contentView = new ReportStepOneLayout(this, callbacks);
                // Source 2 gets the member title and source 3 the media title; sources 0 and 1
                // keep the post title.
                switch (getIntent().getIntExtra("report_source", 0)) {
                    case 2:
                        titleResId = R.string.title_for_report_abuse_member;
                        break;
                    case 3:
                        titleResId = R.string.title_for_report_abuse_album_media;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                String type = getIntent().getStringExtra("report_type");
                // Only "si" opens the harmful form; any other value, including a missing type,
                // opens the violation form.
                if (!"si".equals(type)) {
                    this.contentView = new ViolateReportLayout(this, callbacks);
                    titleResId = R.string.label_for_report_violate_head;
                    break;
                }
                this.contentView = new HarmfulReportLayout(this, callbacks);
                titleResId = R.string.label_for_report_harmful_head;
                break;
            default:
                setContentView(this.contentView.rootView);
                return;
        }
        setTitle(titleResId);

        setContentView(this.contentView.rootView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the form step gets a Done item; step 1 advances by tapping a choice instead.
        if (getIntent().getIntExtra("report_step", 1) == 2) {
            this.doneItem = menu.add(0, 100, 1, R.string.label_menu_done);
            MenuItemCompat.setShowAsAction(this.doneItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            // Starts disabled; the form layouts enable it once a valid answer exists.
            this.doneItem.setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == 100) {
            // Disabled items are ignored here, which matters for calls coming from
            // ReportCallbacks.submit.
            if (item.isEnabled()) {
                // Reached only in step 2, where contentView is one of the two form layouts that
                // implement ReportInputProvider.
                ReportInputProvider reportHelper = (ReportInputProvider) this.contentView;
                final String reportSubtype = reportHelper.getSubtype();
                final String reportDetail = reportHelper.getDetail();
                final int reportSource = getIntent().getIntExtra("report_source", 0);
                // Subtype and detail are read on the UI thread before the task starts; for source
                // 2 no request is made, but the click still counts as handled.
                if (reportSource == 0 || reportSource == 1 || reportSource == 3) {
                    new AbstractTask(this, TaskType.REPORT_ABUSE) {
                        @Override
                        public final Object execute() throws Throwable {
                            String reportKey = AbuseReportActivity.this.getIntent().getStringExtra("report_key");
                            String reportType = AbuseReportActivity.this.getIntent().getStringExtra("report_type");
                            switch (reportSource) {
                                case 0: {
                                    // Post report: id, type and subtype are added every time,
                                    // while detail is added only when it is non-empty.
                                    String path = UrlBuilder.joinPath(EncodedConstants.PATH_REPORT_BASE, EncodedConstants.PATH_REPORT_POST);
                                    CollectionUtils.ListBuilder listBuilder = CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_ID, reportKey)).add(new HttpRequests.RequestParam(EncodedConstants.PARAM_REPORT_TYPE, reportType)).add(new HttpRequests.RequestParam(EncodedConstants.PARAM_SUBTYPE, reportSubtype));
                                    if (!TextUtils.isEmpty(reportDetail)) {
                                        listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_DETAIL, reportDetail));
                                    }
                                    HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST, UrlBuilder.buildApiUrl(path), listBuilder.items, Void.class));
                                    break;
                                }
                                case 3: {
                                    // report key: "<int>:<parent id>:<media key>"
                                    String[] idParts = AbuseReportActivity.this.getReportKeyParts();
                                    // The parsed number is not sent; a non-numeric first part
                                    // throws here, before any request is made.
                                    Integer.parseInt(idParts[0]);
                                    String parentId = idParts[1];
                                    String mediaKey = idParts[2];
                                    String path = UrlBuilder.joinPath(EncodedConstants.PATH_REPORT_BASE, EncodedConstants.PATH_REPORT_MEDIA);
                                    CollectionUtils.ListBuilder listBuilder = CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_MEDIA_PARENT_ID, parentId)).add(new HttpRequests.RequestParam(EncodedConstants.PARAM_MEDIA_KEY, mediaKey)).add(new HttpRequests.RequestParam(EncodedConstants.PARAM_REPORT_TYPE, reportType));
                                    if (!TextUtils.isEmpty(reportSubtype)) {
                                        listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_SUBTYPE, reportSubtype));
                                    }
                                    if (!TextUtils.isEmpty(reportDetail)) {
                                        listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_DETAIL, reportDetail));
                                    }
                                    HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST, UrlBuilder.buildApiUrl(path), listBuilder.items, Void.class));
                                    break;
                                }
                                // Covers source 1, whose key comes from buildTypedReportIntent.
                                default: {
                                    // report key: "<type>:<id>:<typed id>"
                                    String[] idParts = AbuseReportActivity.this.getReportKeyParts();
                                    String type = idParts[0];
                                    String id = idParts[1];
                                    String typedId = idParts[2];
                                    String path = UrlBuilder.joinPath(EncodedConstants.PATH_REPORT_BASE, EncodedConstants.PATH_REPORT_TYPED);
                                    CollectionUtils.ListBuilder listBuilder = CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_TYPE, type)).add(new HttpRequests.RequestParam(EncodedConstants.PARAM_ID, id)).add(new HttpRequests.RequestParam(EncodedConstants.PARAM_TYPED_ID, typedId)).add(new HttpRequests.RequestParam(EncodedConstants.PARAM_REPORT_TYPE, reportType));
                                    if (!TextUtils.isEmpty(reportDetail)) {
                                        listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_DETAIL, reportDetail));
                                    }
                                    if (!TextUtils.isEmpty(reportSubtype)) {
                                        listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_SUBTYPE, reportSubtype));
                                    }
                                    HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.POST, UrlBuilder.buildApiUrl(path), listBuilder.items, Void.class));
                                    break;
                                }
                            }
                            // The response body is ignored (Void.class); success is signalled
                            // through onTaskSuccess.
                            return null;
                        }

                        @Override
                        protected final void onPreExecute() throws Exception {
                            // Progress is shown before the request runs; onTaskSuccess and
                            // onTaskFailed both call refreshScreen afterwards.
                            AbuseReportActivity.this.showProgress();
                        }
                    }.start();
                }
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Splits on every colon, so a source 0 key with no colon gives a single part, and "4:abc:17"
     * gives ["4", "abc", "17"].
     */
    final String[] getReportKeyParts() {
        return getIntent().getStringExtra("report_key").split(":");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code or result is left to the base class.
        if (requestCode != 100 || resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // Passes step 2's result data, which holds the reported key part, to whoever started
            // step 1.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent taskSuccessEvent) {
        if (taskSuccessEvent.taskName == TaskType.REPORT_ABUSE) {
            // Handles only the report task; other task events reach the same return value
            // untouched.
            refreshScreen();
            DialogHelper.showToast(R.string.toast_abuse_report_success);
            Intent intent = new Intent();
            String[] reportKeyParts = getReportKeyParts();
            // Returns the last key part: "17" for "4:abc:17", "m9" for "2:p1:m9", and the whole id
            // for a source 0 key without colons.
            intent.putExtra("report_key", reportKeyParts[reportKeyParts.length - 1]);
            setResult(RESULT_OK, intent);
            finish();
        }
        return true;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent taskFailEvent) {
        if (taskFailEvent.taskName == TaskType.REPORT_ABUSE) {
            // On failure the form stays open, so the user can press Done again.
            refreshScreen();
        }
        return true;
    }

    /**
     * Step 1 screen: two tappable groups that each pick a report type and hand it to
     * onTypeSelected.
     */
    public static class ReportStepOneLayout extends BaseLayout {
        public ReportStepOneLayout(Context context, final ReportCallbacks callbacks) {
            super(context, R.layout.layout_abuse_report_step_1);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.vg_harmful) {
                        callbacks.onTypeSelected("si");
                    } else if (view.getId() == R.id.vg_violate) {
                        callbacks.onTypeSelected("ri");
                    }
                }
            };
            findView(R.id.vg_harmful).setOnClickListener(onClickListener);
            findView(R.id.vg_violate).setOnClickListener(onClickListener);
        }
    }

    /**
     * Harmful form: one radio choice per subtype, plus an "other" choice whose free text becomes
     * the detail.
     */
    public static class HarmfulReportLayout extends BaseLayout implements RadioGroup.OnCheckedChangeListener, ReportInputProvider {
        private final ReportCallbacks callbacks;
        private RadioGroup subtypeGroup;
        private EditText otherInput;
        private RadioButton otherRadio;

        public HarmfulReportLayout(Context context, ReportCallbacks callbacks) {
            super(context, R.layout.layout_abuse_report_harmful);
            this.callbacks = callbacks;
            this.subtypeGroup = (RadioGroup) findView(R.id.rg_subtype);
            this.otherInput = (EditText) findView(R.id.et_ot);
            this.subtypeGroup.setOnCheckedChangeListener(this);
            // Each radio button's tag is the subtype value that getSubtype returns.
            findView(R.id.rb_ad).setTag("ad");
            this.otherRadio = (RadioButton) findView(R.id.rb_ot);
            this.otherRadio.setTag("ot");
            findView(R.id.rb_ha).setTag("ha");
            findView(R.id.rb_li).setTag("li");
            findView(R.id.rb_ga).setTag("ga");
            this.otherInput.addTextChangedListener(new ViewUtils.SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence chars, int start, int before, int count) {
                    // Typing only affects Done while "other" is checked; with any other choice
                    // Done stays enabled whatever is typed.
                    if (HarmfulReportLayout.this.subtypeGroup.getCheckedRadioButtonId() == R.id.rb_ot) {
                        HarmfulReportLayout.this.callbacks.setSubmitEnabled(!TextUtils.isEmpty(chars.toString().trim()));
                    }
                }
            });
            this.otherInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the text box selects "other", which in turn triggers
                    // onCheckedChanged.
                    HarmfulReportLayout.this.otherRadio.setChecked(true);
                }
            });
        }

        @Override
        public final String getSubtype() {
            // Looks up the checked button in the root view and returns its tag; Done is first
            // enabled by onCheckedChanged, so a button is checked by the time submit reads this.
            return (String) this.rootView.findViewById(this.subtypeGroup.getCheckedRadioButtonId()).getTag();
        }

        @Override
        public final String getDetail() {
            // Returns the trimmed text only while "other" is checked, else null, so text left in
            // the box after switching choices is not sent.
            if (this.otherRadio.isChecked()) {
                return this.otherInput.getText().toString().trim();
            }
            return null;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Picking "other" focuses the box, opens the keyboard and enables Done only if the
            // trimmed text is non-empty; any other choice enables Done and closes the keyboard.
            boolean enabled = true;
            if (checkedId == R.id.rb_ot) {
                this.otherInput.requestFocus();
                this.callbacks.showKeyboard(this.otherInput);
                if (TextUtils.isEmpty(getDetail())) {
                    enabled = false;
                }
                this.callbacks.setSubmitEnabled(enabled);
                return;
            }
            this.callbacks.setSubmitEnabled(true);
            this.callbacks.hideKeyboard(this.otherInput);
        }
    }

    /**
     * Violation form: a single free-text field whose trimmed text is the detail; it has no
     * subtype.
     */
    public static class ViolateReportLayout extends BaseLayout implements ReportInputProvider {
        private EditText violateInput;

        public ViolateReportLayout(Context context, final ReportCallbacks callbacks) {
            super(context, R.layout.layout_abuse_report_violate);
            // Web URLs, emails, phone numbers and map addresses.
            Linkify.addLinks((TextView) findView(R.id.tv_header), Linkify.ALL);
            this.violateInput = (EditText) findView(R.id.et_violate);
            // The keyboard's done action submits through the activity's menu handler.
            this.violateInput.setOnEditorActionListener(new ViewUtils.OnDoneActionListener() {
                @Override
                public final boolean onDoneAction() {
                    callbacks.submit();
                    return true;
                }
            });
            this.violateInput.addTextChangedListener(new ViewUtils.SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence chars, int start, int before, int count) {
                    // Done is enabled exactly while the trimmed text is non-empty, so whitespace
                    // alone keeps it off.
                    callbacks.setSubmitEnabled(!TextUtils.isEmpty(ViolateReportLayout.this.getDetail()));
                }
            });
            // Opens the keyboard as the form is built.
            callbacks.showKeyboard(this.violateInput);
        }

        @Override
        public final String getSubtype() {
            // With no subtype, sources 1 and 3 skip the subtype parameter, while source 0 adds it
            // regardless.
            return null;
        }

        @Override
        public final String getDetail() {
            return this.violateInput.getText().toString().trim();
        }
    }

    /**
     * Implemented by the activity in onCreate; the layouts call it to move between steps, toggle
     * Done and show or hide the keyboard.
     */
    public interface ReportCallbacks {
        void hideKeyboard(View view);

        void onTypeSelected(String type);

        void setSubmitEnabled(boolean enabled);

        void showKeyboard(View view);

        void submit();
    }

    /**
     * Read by onOptionsItemSelected to build the request; getDetail may return null or an empty
     * string, and the isEmpty checks skip both.
     */
    public interface ReportInputProvider {
        String getDetail();

        String getSubtype();
    }
}
