/*
 * Drives the group create and edit screen: a name field with a clear button, a cover preview, and
 * a two-page pager whose cover and decorator lists come from GroupCoverPagerAdapter. Data arrives
 * through setCoverOptions, or through showError when loading fails. Picks come back through the
 * GroupCoverListener callbacks, and other user actions are forwarded to GroupEditListener.
 * buildGroupModel reads the name, the selected cover and the selected decorator into a GroupModel,
 * so a cover must have been set first. saveState and restoreState carry the cover and decorator
 * across recreation as Parceler-wrapped bundle entries.
 */
package com.kakao.group.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupCoverModel;
import com.kakao.group.model.GroupDecoratorModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.adapter.GroupCoverPagerAdapter;
import com.kakao.group.ui.view.GroupCoverEditView;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ViewUtils;

import org.parceler.Parcels;

import java.util.List;

public class GroupEditLayout extends BaseLayout implements View.OnClickListener, GroupCoverPagerAdapter.GroupCoverListener {
    public ArrayAdapter<String> gradeAdapter = null;
    /**
     * Receives every action the layout does not handle itself; it is set once in the constructor.
     */
    GroupEditListener listener;
    //----------------------------------------------------------
    // fields
    //----------------------------------------------------------

    GroupCoverEditView coverEditView;
    public EditText nameEdit;
    private View clearButton;
    /**
     * Cover last passed to setCover or restored from state. It stays null until then, which is
     * what hasCover reports.
     */
    public GroupCoverModel selectedCover = null;
    /**
     * Only its selected position is saved, under the key school_grade.
     */
    public Spinner gradeSpinner;
    public View coverLoadingView;
    public View coverRetryButton;
    //---------------------------------------------------------
    // views
    //---------------------------------------------------------
    public ViewPager viewPager;
    private TextView coverTab;
    private TextView decoratorTab;
    /**
     * Owns the cover and decorator adapters. Page 0 pairs with the cover tab and page 1 with the
     * decorator tab.
     */
    private GroupCoverPagerAdapter pagerAdapter;
    //----------------------------------------------------------
    // constructor
    //----------------------------------------------------------

    @SuppressLint("WrongViewCast")
    public GroupEditLayout(Context context, GroupEditListener listener) {
        super(context, R.layout.layout_edit_group);

        this.listener = listener;
        nameEdit = (EditText) findView(R.id.tv_group_name);
        // The clear button is visible only while the field is focused and non-empty. INVISIBLE,
        // not GONE, is used, so the row keeps its width.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (nameEdit.hasFocus()) {
                    if (nameEdit.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }

            }
            @Override public void afterTextChanged(Editable s) {}
        });
        // Reapplies the watcher's rule when focus moves. For example, focusing a field holding
        // "abc" shows the button, and leaving it hides the button.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (nameEdit.hasFocus()) {
                    if (nameEdit.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearButton = findView(R.id.ib_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers the watcher above, which hides the button because the
                // length is now 0.
                nameEdit.setText("");
            }
        });
        coverEditView = (GroupCoverEditView) findView(R.id.vg_cover_edit);
        gradeSpinner = (Spinner)findView(R.id.sp_school_grade);

        gradeSpinner.setPrompt(context.getString(R.string.title_school_grade_spinner));
        coverLoadingView = findView(R.id.vw_loading);
        coverRetryButton = findView(R.id.bt_retry);

        // The done key submits only a non-empty name, and returns true in both cases.
        nameEdit.setOnEditorActionListener(new ViewUtils.OnDoneActionListener() {
            @Override public final boolean onDoneAction() {
                if (!isNameEmpty()) {
                    GroupEditLayout.this.listener.onNameSubmitted();
                }
                return true;
            }
        });

        coverRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupEditLayout.this.listener.onRetry();
            }
        });
        findView(R.id.vg_touch_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupEditLayout.this.listener.onBackgroundTouched();
            }
        });


        coverTab = (TextView) findView(R.id.tv_tab_cover);
        decoratorTab = (TextView) findView(R.id.tv_tab_deco);
        viewPager = (ViewPager) findView(R.id.vp_cover);
        pagerAdapter = new GroupCoverPagerAdapter(rootView.getContext());

        // The listener is attached before setAdapter, so cover and decorator picks reach this
        // layout from the start.
        pagerAdapter.listener = this;
        // Keeps the tab highlight in step with swipes: page 0 selects the cover tab, and any other
        // page selects the decorator tab.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                coverTab.setSelected(position == 0);
                decoratorTab.setSelected(position != 0);
            }

            @Override
            public final void onPageScrollStateChanged(int i) {}
        });
        viewPager.setAdapter(pagerAdapter);

        // The pager starts on page 0, so the cover tab is marked selected here directly.
        coverTab.setSelected(true);

        decoratorTab.setOnClickListener(this);
        coverTab.setOnClickListener(this);

    }
    //----------------------------------------------------------
    // public apis
    //----------------------------------------------------------


    public final void setCover(GroupCoverModel cover) {
        // Stores the cover at once but draws it in a posted Runnable. The id custom_group_image is
        // loaded with ImageLoader.loadFile onto a transparent coverImage; any other id goes
        // through coverEditView.setCover.
        selectedCover = cover;
        // 커버 이미지를 세팅한다.
        final String iconUrl = cover.iconUrl;
        final String id = cover.id;
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if ("custom_group_image".equals(id)) {
                    GroupCoverEditView view = coverEditView;
                    view.coverImage.setBackgroundColor(Color.TRANSPARENT);
                    ImageLoader.loadFile(iconUrl, view.coverImage);
                } else {
                    coverEditView.setCover(iconUrl) ;
                }
            }
        });
    }

    public final boolean hasCover() {
        return selectedCover != null;
    }

    public final GroupModel buildGroupModel() {
        GroupModel model = new GroupModel();
        model.name = nameEdit.getText().toString();
        // selectedCover must be set, through setCover or restoreState, before this runs; hasCover
        // lets callers check.
        model.icon = selectedCover.id;
        GroupDecoratorModel decorator = pagerAdapter.getSelectedDecorator();
        // 0 stands for no decorator.
        model.iconDecorator = (decorator != null) ? decorator.id : 0;
        return model;
    }

    public final void setName(String name) {
        nameEdit.setText(name);
    }

    /**
     * Rebuilds both lists after setting notifyEnabled false on both adapters, then calls
     * notifyDataSetChanged on each adapter once at the end.
     */
    public final void setCoverOptions(List<GroupCoverModel> covers,
                                      List<GroupDecoratorModel> decorators) {
        String selectedOriginal = null;
        GroupCoverPagerAdapter adapter = this.pagerAdapter;
        adapter.coverAdapter.notifyEnabled = false;
        adapter.decoratorAdapter.notifyEnabled = false;
        adapter.coverAdapter.clear();
        // A "photo" preset always goes in first, ahead of the given covers. For example, three
        // covers give four entries.
        adapter.coverAdapter.insert(-1, GroupCoverModel.fromPreset("photo", null, null));
        for (GroupCoverModel cover : covers) {
            adapter.coverAdapter.insert(-1, cover);
        }
        adapter.decoratorAdapter.clear();
        for (GroupDecoratorModel decorator : decorators) {
            adapter.decoratorAdapter.insert(-1, new GroupCoverPagerAdapter.DecoratorItem(decorator));
        }
        // keep the previously checked decorator selected after reloading
        if (adapter.decoratorAdapter.selectedItem != null && adapter.decoratorAdapter.selectedItem.checked) {
            selectedOriginal = adapter.decoratorAdapter.selectedItem.decorator.original;
        }
        // The rebuilt DecoratorItems are new objects, so matching is done on decorator.original.
        // Every matching item is checked, and the last match becomes selectedItem.
        if (selectedOriginal != null) {
            for (GroupCoverPagerAdapter.DecoratorItem item : (List<GroupCoverPagerAdapter.DecoratorItem>) adapter.decoratorAdapter.items) {
                if (item.decorator.original.equals(selectedOriginal)) {
                    adapter.decoratorAdapter.selectedItem = item;
                    item.checked = true;
                }
            }
        }
        adapter.coverAdapter.notifyDataSetChanged();
        adapter.decoratorAdapter.notifyDataSetChanged();
        // Success path: hide the loading view and the retry button and show the pager. showError
        // does the reverse and leaves only retry visible.
        coverLoadingView.setVisibility(View.GONE);
        coverRetryButton.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    public final void showError() {
        coverLoadingView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        coverRetryButton.setVisibility(View.VISIBLE);
    }

    public final boolean isNameEmpty() {
        return TextUtils.isEmpty(nameEdit.getText());
    }

    //----------------------------------------------------------
    // event handlers
    //----------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Tab taps page the pager, and the page change listener then updates the tab highlight.
        if (v == coverTab) {
            viewPager.setCurrentItem(0);
        } else if (v == decoratorTab) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public final void onCoverSelected(GroupCoverModel model) {
        // Cover picks are only forwarded; the preview changes only when setCover is called.
        listener.onCoverSelected(model);
    }

    @Override
    public final void onDecoratorSelected(GroupDecoratorModel decorator) {
        // Updates the preview background first, then moves the check mark. The old selectedItem is
        // unchecked, and the first list item with the same original becomes checked and selected.
        coverEditView.setBackgroundCover(decorator == null ? null : decorator.large);
        GroupCoverPagerAdapter.DecoratorAdapter decoratorAdapter = pagerAdapter.decoratorAdapter;
        GroupCoverPagerAdapter.DecoratorItem selectedItem = decoratorAdapter.selectedItem;
        if (selectedItem != null) {
            selectedItem.checked = false;
            decoratorAdapter.selectedItem = null;
        }
        if (decorator != null) {
            for (GroupCoverPagerAdapter.DecoratorItem item : (List<GroupCoverPagerAdapter.DecoratorItem>) decoratorAdapter.items) {
                if (item.decorator.original.equals(decorator.original)) {
                    item.checked = true;
                    decoratorAdapter.selectedItem = item;
                    break;
                }
            }
            // If no item matches, for example before setCoverOptions has filled the list, a
            // detached checked DecoratorItem is kept. setCoverOptions can then match it by
            // original when the list loads.
            if (decoratorAdapter.selectedItem == null) {
                decoratorAdapter.selectedItem = new GroupCoverPagerAdapter.DecoratorItem(decorator);
                decoratorAdapter.selectedItem.checked = true;
            }
        } else {
            decoratorAdapter.selectedItem = null;
        }
        pagerAdapter.decoratorAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onPhotoSelected() {
        // A photo pick is reported to the listener as onDecoratorCleared; the layout itself
        // changes nothing here.
        listener.onDecoratorCleared();
    }
    //----------------------------------------------------------
    // states (save / restore)
    //----------------------------------------------------------
    public final void restoreState(Bundle savedInstanceState) {
        // Each key is optional. The decorator goes through onDecoratorSelected so that the check
        // mark and preview are rebuilt, and the cover is redrawn through setCover.
        if (savedInstanceState.containsKey("resource")) {
            selectedCover = Parcels.unwrap(savedInstanceState.getParcelable("resource"));
        }
        if (savedInstanceState.containsKey("cover_decorator")) {
            GroupDecoratorModel decorator = Parcels.unwrap(savedInstanceState.getParcelable("cover_decorator"));
            onDecoratorSelected(decorator);
        }
        if (selectedCover != null) {
            setCover(selectedCover);
        }
    }

    public final void saveState(Bundle outState) {
        // Either wrapped value may be null. The resource and cover_decorator keys are the ones
        // restoreState reads.
        outState.putParcelable("resource", Parcels.wrap(selectedCover));
        outState.putParcelable("cover_decorator", Parcels.wrap(pagerAdapter.getSelectedDecorator()));
        outState.putInt("school_grade", gradeSpinner.getSelectedItemPosition());
    }

    /**
     * Callbacks for actions the layout delegates: cover picks, done on a non-empty name, retry
     * after showError, a photo pick (onDecoratorCleared), and taps on vg_touch_area.
     */
    public static interface GroupEditListener {


        void onCoverSelected(GroupCoverModel cover);
        void onNameSubmitted();
        void onRetry();
        void onDecoratorCleared();
        void onBackgroundTouched();
    }

}
