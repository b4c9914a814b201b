/*
 * Shows a plain list of labelled actions and runs whichever one is tapped. ArrayAdapter uses each
 * item's toString as the row text, and the item's run forwards to its action.
 */
package com.kakao.group.hiddenmenu;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kakao.group.util.log.Logger;

import java.util.ArrayList;

public class HiddenMenuActivity extends ListActivity {
    ArrayList<HiddenMenuItem> items = new ArrayList<HiddenMenuItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayAdapter<HiddenMenuItem> adapter = new ArrayAdapter<HiddenMenuItem>(
                this,
                android.R.layout.simple_list_item_1,
                items
        );

        setListAdapter(adapter);

        Logger.log("Start Hidden Menu");
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The adapter returns the entry of items at the tapped position, and that entry is run
        // directly on the click.
        HiddenMenuItem item = (HiddenMenuItem) getListAdapter().getItem(position);
        item.run();
    }

    class HiddenMenuItem implements Runnable {

        String label;
        /**
         * The work done when the row is tapped; run only delegates to it.
         */
        Runnable action;

        @Override
        public String toString() {
            return label;
        }

        @Override
        public void run() {
            action.run();
        }
    }


}
