/*
 * Browses external storage as a list of folders and document or image files, and lets the user
 * check files. loadDirectory lists a folder through MediaFileFilter, sorts it with
 * FileSortComparator and replaces the files list. Below the storage root an extra "up folder" row
 * sits at position 0 and every other row shifts down by one. toggleSelection either opens a tapped
 * folder or toggles a file in selectedFiles, enforcing a size limit and a count limit and
 * reporting any breach through PathSelectListener. Rows use two view types, each with its own
 * holder kept in the view's tag.
 */
package com.kakao.group.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.error.FileError;
import com.kakao.group.model.LocalFileModel;
import com.kakao.group.util.FileExtensionUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class FileExplorerAdapter extends BaseAdapter {
    /**
     * Size cap in megabytes; toggleSelection multiplies it out to bytes.
     */
    private static final int FILE_SIZE_LIMIT = 100; // 100MB
    private final static int TYPE_FOLDER = 0;
    private final static int TYPE_FILE = 1;
    private List<LocalFileModel> files = new ArrayList<LocalFileModel>();
    private File parentDir;
    private Context context;
    private LocalFileModel upFolderModel;
    /**
     * Canonical path of external storage. It stays empty if resolving the path fails, in which
     * case no directory compares equal and the up row is always shown.
     */
    private String rootPath = "";
    /**
     * True at the storage root, where no up-folder row is added; it decides the row count and the
     * position mapping below.
     */
    private boolean atRoot = true;
    /**
     * Guards the directory listing and the rebuild of files in loadDirectory.
     */
    private Object lock = new Object();

    public PathSelectListener listener;
    /**
     * Files the user has checked, matched through LocalFileModel's equals and hashCode. The set is
     * not cleared when the directory changes, so checks survive navigation.
     */
    public HashSet<LocalFileModel> selectedFiles;
    /**
     * A count set by the caller that is added to selectedFiles.size() when the 10-file limit is
     * checked.
     */
    public int selectedCount = 0;
    private File currentDir;
    public File rootDir;

    public FileExplorerAdapter(final Context context) {
        super();
        this.context = context;
        atRoot = true;

        selectedFiles = new HashSet<LocalFileModel>();
        rootDir = Environment.getExternalStorageDirectory();

        try {
            rootPath = rootDir.getCanonicalPath();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        // Below the root one extra row is counted for the up folder; for example, 5 entries give 6
        // rows.
        return atRoot ? files.size() : files.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Below the root, position 0 is the parent folder and position n maps to files[n - 1]; for
        // example, row 3 shows files[2].
        return atRoot ? files.get(position) : position == 0 ? upFolderModel : files.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        boolean isUpFolder = !atRoot && position == 0;

        if (convertView == null) {
            // The layout is chosen by view type. Because getViewTypeCount reports 2, the list
            // recycles only views of the same type, so a folder layout never receives a file
            // holder.
            convertView = LayoutInflater.from(context).inflate(type == TYPE_FOLDER ? R.layout.file_explorer_list_folder_item : R.layout.file_explorer_list_file_item, parent, false);
        }

        FileItemHolder holder = (FileItemHolder) convertView.getTag();

        if (holder == null) {
            holder = type == TYPE_FILE ? new FileViewHolder(convertView) : new FolderViewHolder(convertView);
            convertView.setTag(holder);
        }

        // upFolderModel is the same object getItem returns at position 0; isUpFolder also tells
        // the folder holder to show the up icon and label.
        LocalFileModel model = isUpFolder ? upFolderModel : (LocalFileModel) getItem(position);
        holder.bindItem(model, isUpFolder);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The up-folder row goes through this same check, using the parent directory's model.
        return ((LocalFileModel) getItem(position)).isFile() ? TYPE_FILE : TYPE_FOLDER;
    }

    /**
     * 현재 디렉토리의 파일 및 폴더를 불러온 후, 정렬하여 내부 변수 files 에 저장한다.
     * @param dirPath 현재 디렉토리 경로
     */
    @SuppressLint("DefaultLocale")
    public final void loadDirectory(File dirPath) {
        // 최상위 디렉토리 여부 판단
        try {
            // If the canonical path cannot be resolved, atRoot keeps its previous value.
            atRoot = dirPath.getCanonicalPath().equals(rootPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        currentDir = dirPath;
        // The parent is computed even at the root, where the up row is hidden.
        parentDir = currentDir.getParentFile();
        upFolderModel = LocalFileModel.getLocalFileModel(parentDir);

        synchronized (lock) {
            // listFiles returns null when the path is not a directory or an I/O error occurs; that
            // case leaves an empty list.
            File[] files = dirPath.listFiles(new MediaFileFilter());

            if (files != null) {
                Arrays.sort(files, FileSortComparator.getInstance());
                this.files.clear();
                for (File file : files) {
                    LocalFileModel fileModel = LocalFileModel.getLocalFileModel(file);
                    this.files.add(fileModel);
                }
            } else {
                this.files.clear();
            }
        }

        // Makes the list re-query the row count and rows for the new directory and up-row state.
        notifyDataSetChanged();
    }

    /**
     * 해당 파일 선택 토글
     * @param position 파일 Index
     * @param view 아이템 View
     * @return 폴더/파일 여부 (폴더 : true, 파일 : false)
     */
    public final boolean toggleSelection(int position, View view) {
        boolean updateList = true;
        // The position goes through the adapter's mapping, so tapping the up row resolves to a
        // directory and moves to the parent.
        LocalFileModel file = (LocalFileModel) getItem(position);

        if (file.isDirectory()) {
            loadDirectory(file.getFile());
        } else {
            try {
                boolean check;

                // Checked before any toggling, so an oversized file never enters selectedFiles.
                // The limit is 100 × 1024 × 1024 = 104,857,600 bytes, which still fits in an int.
                if (file.getSize() > FILE_SIZE_LIMIT * 1024 * 1024) {
                    throw new FileError(FileError.FileErrorCode.SIZE_EXCEEDED);
                }

                if (selectedFiles.contains(file)) {
                    selectedFiles.remove(file);
                    check = false;
                } else {
                    // Adding is refused once the combined total reaches ten. For example, with
                    // selectedCount 7 and 3 files already selected the sum is 10, so a fourth file
                    // is refused.
                    if (selectedFiles.size() + selectedCount >= 10) {
                       throw new FileError(FileError.FileErrorCode.COUNT_EXCEEDED);
                    }

                    selectedFiles.add(file);
                    check = true;
                }

                // Updates the check box on the tapped row directly instead of rebinding the list,
                // which is why a file tap returns false.
                Object o = view.getTag();

                if (o instanceof FileViewHolder) {
                    ((FileViewHolder) o).checkBox.setChecked(check);
                }

            } catch (FileError e) {
                // A size or count error becomes a message handed to the listener, and the
                // selection is left unchanged.
                listener.onPathSelected(e.describe(context));
            }

            // A file tap needs no list refresh. A folder tap returns true because loadDirectory
            // has already replaced the contents.
            updateList = false;
        }

        return updateList;
    }

    interface FileItemHolder {
        void bindItem(LocalFileModel file, boolean isUpFolder);
    }

    private class FileViewHolder implements FileItemHolder {
        TextView nameView;
        TextView descriptionView;
        CheckBox checkBox;

        FileViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.cb_check);
            nameView = (TextView) view.findViewById(R.id.tv_filename);
            descriptionView = (TextView) view.findViewById(R.id.tv_file_description);
        }

        @Override
        public final void bindItem(LocalFileModel file, boolean isUpFolder) {
            nameView.setText(file.getName());
            descriptionView.setText(file.getFileDescription());
            // Rebinding restores the check state from selectedFiles, so recycled rows show the
            // correct box.
            checkBox.setChecked(selectedFiles.contains(file));
        }
    }

    private class FolderViewHolder implements FileItemHolder {
        ImageView icon;
        TextView nameView;

        public FolderViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            nameView = (TextView) view.findViewById(R.id.tv_foldername);
        }

        @Override
        public final void bindItem(LocalFileModel model, boolean isUpFolder) {
            icon.setImageResource(isUpFolder ? R.drawable.icon_upper : R.drawable.icon_folder);
            // The up row ignores the model's name and shows a fixed label instead.
            nameView.setText(isUpFolder ? GlobalApplication.getInstance().getString(R.string.goto_up_folder) : model.getName());
        }
    }

    /**
     * 내부 File List 에 담을 File 필터.
     * 문서와 연관된 확장자를 가진 파일들만 담는다.
     */
    private static class MediaFileFilter implements FileFilter {
        static String[] DOC_EXTENSIONS = new String[] {
                "doc", "docx",
                "xls", "xlsx",
                "ppt", "pptx",
                "pdf", "hwp",
                "txt", "rtf", "zip",
                "key", "numbers", "pages",
                "jpg", "png", "bmp", "gif",
                "psd", "ai",
                "tif", "tiff",
                "pic", "pict", "pct", "pntg"
        };

        @Override
        public boolean accept(File pathname) {
            String fileName = pathname.getName();
            // Names starting with a dot are skipped, folders included.
            if (fileName.charAt(0) == '.') {
                return false;
            }
            // Any other folder is kept regardless of what it contains, so the user can open it.
            if (pathname.isDirectory()) {
                return true;
            }

            String ext = FileExtensionUtils.getExtension(fileName);

            if (ext != null) {
                for (String docExt : DOC_EXTENSIONS) {
                    // The extension match ignores case, so "PDF" and "pdf" both pass; a null
                    // extension is rejected.
                    if (docExt.equals(ext.toLowerCase())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public interface PathSelectListener {
        void onPathSelected(String error);
    }
}
