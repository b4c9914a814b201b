/*
 * A dialog fragment that shows a WaitingDialog whose type is stored by enum name in the arguments.
 * The factory makes it not cancelable and animated. The fragment instance is retained across
 * recreation, and the dialog's dismiss message is cleared before its view is torn down.
 */
package com.kakao.group.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.kakao.group.ui.dialog.WaitingDialog;

public class TypedDialogFragment extends DialogFragment {
    /**
     * Holds the WaitingDialog built in onCreateDialog.
     */
    WaitingDialog dialog;

    public static TypedDialogFragment newInstance(WaitingDialog.WaitingType type){
        TypedDialogFragment f = new TypedDialogFragment();

        Bundle args = new Bundle();
        args.putBoolean("cancelable", false);
        args.putBoolean("dialog_animated", true);
        args.putString("dialog_type", type.name());
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment instance is kept across activity recreation rather than rebuilt.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // valueOf needs the exact enum name; the factory stores type.name(), so the round trip
        // matches.
        dialog = new WaitingDialog(getActivity(),
                WaitingDialog.WaitingType.valueOf(getArguments().getString("dialog_type")),
                getArguments().getBoolean("cancelable"),
                getArguments().getBoolean("dialog_animated", true));

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the dialog's teardown from
        // being reported to the fragment as a dismissal.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
