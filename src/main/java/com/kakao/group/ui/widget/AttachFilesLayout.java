package com.kakao.group.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The files attached to a post, one row each (name, size, delete button). A file is attached once:
 * the same repository and path count as the same file.
 */
public class AttachFilesLayout extends LinearLayout {
    public interface LayoutListener {
        void onSizeChanged();

        void onLayoutChanged();
    }

    public interface ChangeListener {
        void onAttachedFilesChanged();
    }

    public final ArrayList<FileItem> files = new ArrayList<FileItem>();
    public ChangeListener changeListener;
    private LayoutListener layoutListener;
    private boolean scrollPending;

    public AttachFilesLayout(Context context) {
        this(context, null);
    }

    public AttachFilesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutListener(LayoutListener listener) {
        layoutListener = listener;
    }

    public static boolean contains(FileItem file, List<? extends FileItem> list) {
        for (FileItem each : list) {
            if (each.getFileRepo() == file.getFileRepo() && TextUtils.equals(each.getPath(), file.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param refresh whether the rows are brought up to date at once
     * @return false when the file is attached already
     */
    public boolean addFile(LayoutInflater inflater, FileItem file, boolean refresh) {
        if (contains(file, files)) {
            return false;
        }
        files.add(file);
        View row = inflater.inflate(R.layout.view_attached_file_item, this, false);
        row.findViewById(R.id.ib_delete).setOnClickListener(new DeleteClickListener(this, file));
        addView(row);
        scrollPending = true;
        if (refresh) {
            refresh();
        }
        return true;
    }

    /**
     * Adds the files not attached yet; the caller refreshes the rows.
     */
    public boolean addFiles(LayoutInflater inflater, List<? extends FileItem> list) {
        boolean added = false;
        for (FileItem file : list) {
            added = addFile(inflater, file, false) | added;
        }
        return added;
    }

    public void removeFile(FileItem file) {
        final int index = files.indexOf(file);
        if (index >= 0) {
            files.remove(index);
            removeViewAt(index);
        }
    }

    /**
     * Shows each file's name and size in its row and tells the listener that the rows changed.
     */
    public void refresh() {
        for (int i = 0; i < files.size(); i++) {
            final View row = getChildAt(i);
            ((TextView) row.findViewById(R.id.tv_filename)).setText(files.get(i).getName());
            ((TextView) row.findViewById(R.id.tv_file_description)).setText(files.get(i).getHumanReadableLangth());
        }
        if (layoutListener != null) {
            layoutListener.onSizeChanged();
            layoutListener.onLayoutChanged();
        }
    }

    /**
     * Whether a file was added since the last call, so the screen scrolls to the list once.
     */
    public boolean shouldScrollTo() {
        final boolean pending = scrollPending;
        scrollPending = false;
        return pending;
    }

    private static final class DeleteClickListener implements OnClickListener {
        private final AttachFilesLayout layout;
        private final FileItem file;

        DeleteClickListener(AttachFilesLayout layout, FileItem file) {
            this.layout = layout;
            this.file = file;
        }

        @Override
        public void onClick(View v) {
            layout.removeFile(file);
            layout.refresh();
            if (layout.changeListener != null) {
                layout.changeListener.onAttachedFilesChanged();
            }
        }
    }
}
