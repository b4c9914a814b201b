/*
 * Edits a payment posting for a group: a subject, a total, an expire date and a per-member amount
 * list. onCreate takes the group id and posting from saved state when present, else from the
 * launching intent, then builds a WritePaymentLayout and fills it; onSaveInstanceState writes the
 * layout's current posting back under the same keys. The layout posts UIEvents whose Bundle
 * carries an event id, and onEventMainThread sends each one to the member picker, the date picker,
 * an alert, the done-button state or an amount dialog. Done compares the member amounts with the
 * total and finishes with the posting as its result, asking for confirmation first when they
 * differ.
 */
package com.kakao.group.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.application.DeviceInfo;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.PaymentPostingModel;
import com.kakao.group.model.PaymentPostingUserAmountModel;
import com.kakao.group.model.WritePaymentMemberAmountModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.adapter.WritePaymentMemberAdapter;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.fragment.dialog.DatePickerDialog;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.WritePaymentLayout;
import com.kakao.group.util.LogHelper;
import com.kakao.group.util.NumericTextWatcher;
import com.kakao.group.util.StringUtils;

import org.parceler.Parcels;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WritePaymentActivity extends BaseActivity2 {
    /**
     * Read from "group_id" in saved state or in the intent; the intent default is 0.
     */
    private int groupId;
    /**
     * Null until onCreateOptionsMenu runs; updateMenuState checks for that.
     */
    private MenuItem doneMenuItem = null;

    WritePaymentLayout layout;

    /**
     * These extras use the same keys that onCreate reads and that finishWithResult writes back.
     */
    public static Intent newIntent(Context context, int groupId, PaymentPostingModel paymentPostingModel) {
        return new Intent(context, WritePaymentActivity.class)
                .putExtra("group_id", groupId)
                .putExtra("payment_posting_model", Parcels.wrap(paymentPostingModel));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogHelper.Logger.log("calculation test: onCreate() called, savedInstanceState is " + savedInstanceState);

        PaymentPostingModel paymentPostingModel = null;

        // Saved state wins over the intent, so input typed before the activity was recreated is
        // kept; a missing saved posting leaves the model null for populate.
        if (savedInstanceState != null) {
            this.groupId = savedInstanceState.getInt("group_id");

            Parcelable parcelable = savedInstanceState.getParcelable("payment_posting_model");
            if (parcelable != null) {
                paymentPostingModel = (PaymentPostingModel) Parcels.unwrap(parcelable);
            }
        } else {
            this.groupId = getIntent().getIntExtra("group_id", 0);
            paymentPostingModel = Parcels.unwrap(getIntent().getParcelableExtra("payment_posting_model"));
        }

        // create layout
        this.layout = new WritePaymentLayout(this, this.groupId);

        // set content view
        setContentView(layout.rootView);

        // populate or set given posting
        layout.populate(paymentPostingModel);
    }

    /**
     * Saves a posting built from the current input, not the one first passed in.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("group_id", this.groupId);

        if (this.layout != null) {
            outState.putParcelable("payment_posting_model", Parcels.wrap(this.layout.createPostingModel()));
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onEventMainThread(final UIEvent event) {
        // Only LAYOUT_CALCULATION_WRITE is handled here; every event, handled or not, is still
        // passed to super at the end.
        switch (event.uiEventName) {
            case LAYOUT_CALCULATION_WRITE:
                if (event.result != null && event.result instanceof Bundle) {
                    final Bundle bundle = (Bundle) event.result;
                    // A missing id reads as 0, which matches no case, so nothing happens.
                    int eventId = bundle.getInt("event_id");

                    switch (eventId) {
                        case 1: // add members
                            int groupId = this.groupId;

                            // selected member model 들을 넘겨 주기 위한 준비
                            List<WritePaymentMemberAmountModel> models = this.layout.memberAdapter.items;
                            // Collects the user ids already in the list. The picker starts with them
                            // chosen, and its result replaces the list.
                            ArrayList<Integer> excludedMembers = new ArrayList<>();
                            for (WritePaymentMemberAmountModel model : models) {
                                excludedMembers.add(model.userId);
                            }

                            // Request code 100 is the one onActivityResult handles to rebuild the
                            // member list.
                            startActivityForResult(PaymentSelectMemberActivity.makeSelectedIntent(this, groupId, excludedMembers), 100);
                            break;
                        case 2: // pick expire date
                            // Without a date, the picker is not shown. The date is formatted as
                            // four-digit year, month and day with no separators, and the picked
                            // value comes back through onDialogResult as DATE_PICKER.
                            if (this.layout.date != null) {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                                String date = simpleDateFormat.format(this.layout.date);

                                DatePickerDialog.newInstance(getTaskContainerId(), date, 0, false,
                                        getString(R.string.label_calculation_expire_day))
                                        .show(getSupportFragmentManager(), "dialog");
                            }
                            break;
                        case 3: // expire date before now
                            DialogHelper.showAlert(R.string.alert_dont_set_expire_before_now);
                            break;
                        case 4: // member count changed
                            // A change in member count can turn the done button on or off.
                            updateMenuState();
                            break;
                        case 5: // edit a member's amount
                            // The position, read with default 0, picks the adapter item that
                            // receives the new amount; the unwrapped model only supplies the name
                            // and the starting amount shown.
                            int position = bundle.getInt("position", 0);
                            WritePaymentMemberAmountModel writePaymentMemberAmountModel =
                                    (WritePaymentMemberAmountModel) Parcels.unwrap(bundle.getParcelable("write_payment_member_amount_model"));

                            if (writePaymentMemberAmountModel != null) {
                                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                // The popup is inflated with popup_root, looked up in this
                                // activity's view, as its root.
                                ViewGroup root = (ViewGroup) findViewById(R.id.popup_root);

                                View popup = inflater.inflate(R.layout.layout_input_amount_dialog, root);

                                final TextView tvEdit = (TextView) popup.findViewById(R.id.tv_edit_english);
                                TextView tvName = (TextView) popup.findViewById(R.id.tv_member_name);
                                final EditText etAmount = (EditText) popup.findViewById(R.id.et_amount_input);

                                View btClear = popup.findViewById(R.id.ib_amount_edit_clear);

                                // The English edit label is shown only when the device language is
                                // not Korean; the comparison ignores case.
                                boolean isKo = DeviceInfo.getInstance().getLanguage().equalsIgnoreCase("ko");

                                if (isKo) {
                                    tvEdit.setVisibility(View.GONE);
                                } else {
                                    tvEdit.setVisibility(View.VISIBLE);
                                }

                                tvName.setText(writePaymentMemberAmountModel.userName);

                                // Its onValueChanged does nothing; the watcher is added before
                                // setText, so the initial amount text passes through it too.
                                NumericTextWatcher textWatcher = new NumericTextWatcher(etAmount) {
                                    @Override
                                    public void onValueChanged(int value) {

                                    }
                                };
                                etAmount.addTextChangedListener(textWatcher);

                                etAmount.setText(writePaymentMemberAmountModel.amount + "");
                                // The hint text is wrapped in two small tags to shrink it.
                                etAmount.setHint(Html.fromHtml("<small><small>" + getString(R.string.hint_payment_input_amount) + "</small></small>"));

                                btClear.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (etAmount != null) {
                                            etAmount.setText("");
                                        }
                                    }
                                });

                                AlertDialog dialog = new AlertDialog.Builder(WritePaymentActivity.this)
                                        .setPositiveButton(R.string.label_for_confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (etAmount != null) {
                                                    String text = etAmount.getText().toString();
                                                    // On confirm, the field text is parsed back to an
                                                    // int with parseFormattedCount.
                                                    int amount = StringUtils.parseFormattedCount(text);

                                                    if (layout != null) {
                                                        // Only an amount above the total is refused: with a
                                                        // total of 10000, entering 12000 shows an alert and
                                                        // leaves the member unchanged, while 10000 is
                                                        // stored. The members' sum is not checked here; that
                                                        // happens on done.
                                                        if (layout.totalAmount < amount) {
                                                            DialogHelper.showAlert(R.string.alert_dont_excced_total_amount);
                                                        } else {
                                                            if (layout.memberAdapter != null) {
                                                                WritePaymentMemberAmountModel item = (WritePaymentMemberAmountModel) layout.memberAdapter.getItem(position);

                                                                if (item != null) {
                                                                    item.amount = amount;

                                                                    // The menu state is not recomputed here; only member
                                                                    // count events do that.
                                                                    layout.memberAdapter.notifyDataSetChanged();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        })
                                        .setNeutralButton(R.string.label_for_cancel, new DialogInterface.OnClickListener() {
                                            // Cancel does nothing beyond the dialog closing.
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        }).create();

                                Window window = dialog.getWindow();
                                // Keeps the soft keyboard open while the dialog is shown, so the
                                // amount can be typed at once.
                                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                                // The popup becomes the dialog's view after create and before
                                // show.
                                dialog.setView(popup);

                                dialog.show();
                            }
                            break;
                    }
                }
                break;
        }

        super.onEventMainThread(event);
    }

    /**
     * Two results are handled: a picked date string goes to the layout, and confirming the
     * amount-mismatch dialog saves anyway through finishWithResult.
     */
    @Override
    public final void onDialogResult(final DialogResult tag) {
        switch (tag.code) { // 구분자
            case DialogHelper.DialogType.DATE_PICKER:
                String dateText = (String) tag.payload;
                this.layout.setDateFromText(dateText);
                break;
            case DialogHelper.DialogType.CONFIRM_AMOUNT_MISMATCH:
                finishWithResult();
                break;

        }
    }

    /**
     * Adds the single done item, then sets its enabled state at once from the current layout.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        doneMenuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, R.string.label_menu_done);
        MenuItemCompat.setShowAsAction(doneMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        updateMenuState();

        return true;
    }

    /**
     * Called when the menu is built and on member count events (event 4); if the menu item does
     * not exist yet, nothing changes. For example, subject "Dinner", a total of 30000 and no
     * members leave the button disabled.
     */
    private void updateMenuState() {
        // 제목, 분배액 총합, 회원 중 하나라도 없는 경우, 완료 버튼 비활성화
        boolean enableMenu = doneMenuItem != null && this.layout != null;

        if (enableMenu) {
            boolean notEmpty = !TextUtils.isEmpty(this.layout.subjectEdit.getText().toString());

            notEmpty &= this.layout.totalAmount != 0;

            notEmpty &= this.layout.memberAdapter.getCount() != 0;

            enableMenu = notEmpty;
        }

        if (enableMenu) {
            doneMenuItem.setEnabled(true);
        } else if (doneMenuItem != null) {
            doneMenuItem.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Assumes the menu has been built, since doneMenuItem is dereferenced.
        if (item.getItemId() == doneMenuItem.getItemId()) {
            // The keyboard is dismissed before any dialog can appear.
            lifecycleHelper.dismissSoftInput(this.layout.rootView);
            // 설정한 총액과 분배액의 합이 일치하는지 확인
            int totalAmount = this.layout.totalAmount;


            // Sums every member's amount from getUserAmounts to compare with the total.
            int calcSum = 0;
            for (PaymentPostingUserAmountModel userAmount : this.layout.memberAdapter.getUserAmounts()) {
                calcSum += userAmount.amount;
            }

            if (totalAmount == calcSum) {
                finishWithResult();
            } else {
                // over is the sum minus the total, and the sign is added by hand because
                // formatCount receives the absolute value. A total of 30000 with members at 10000,
                // 10000 and 5000 gives over = -5000, shown as "-" followed by the formatted 5000.
                int over = calcSum - totalAmount;
                String message = getString(R.string.confirm_payment_go_ahead_not_match_total_amount, (over < 0 ? "-" : "") + StringUtils.formatCount(Math.abs(over)));
                String positive = getString(R.string.label_for_confirm);
                String negative = getString(R.string.label_for_cancel);

                // Confirming this dialog arrives in onDialogResult as CONFIRM_AMOUNT_MISMATCH,
                // which finishes with the posting as it is.
                DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_AMOUNT_MISMATCH,
                        message, positive, negative, null);
            }
            // The done item counts as handled in both branches.
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Returns the posting built from the current input, under the same key newIntent uses.
     */
    private void finishWithResult() {
        setResult(RESULT_OK, new Intent()
                .putExtra("payment_posting_model", Parcels.wrap(this.layout.createPostingModel())));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or any other request code, leaves the member list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // selected model
                    List selectedModels = data.getParcelableArrayListExtra("write_payment_selected_member_model");

                    // bind: split the total evenly among the selected members
                    WritePaymentLayout layout = this.layout;
                    WritePaymentMemberAdapter adapter = layout.memberAdapter;
                    // The total is split by integer division, so the remainder is lost: 10000
                    // among 3 members gives 3333 each, 9999 in all, and done later reports a
                    // mismatch of -1. A zero total or an empty selection sets 0.
                    adapter.amountPerMember = adapter.totalAmount != 0 && selectedModels.size() != 0
                            ? adapter.totalAmount / selectedModels.size() : 0;
                    // The adapter is cleared, so the selected members replace the old list and any
                    // earlier per-member amounts are dropped.
                    adapter.clear();
                    for (GroupMemberModel model : (List<GroupMemberModel>) selectedModels) {
                        adapter.insert(-1, new WritePaymentMemberAmountModel(model, adapter.amountPerMember));
                    }
                    adapter.notifyDataSetChanged();
                    // After the list changes, the member count is refreshed and
                    // WritePaymentLayout.sendCalculationEvent is called.
                    layout.updateMemberCount();
                    WritePaymentLayout.sendCalculationEvent();
                    break;
            }
        }
    }
}
