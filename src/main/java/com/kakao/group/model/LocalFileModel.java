/*
 * Describes a file or folder on local storage as a FileItem: its canonical path, name, byte size,
 * a formatted size text and a formatted modification time. Instances come from three static
 * factories that read the file system once and store the results. Later getters return those
 * stored values even if the file changes. Equality and hashing both use only the stored path, so
 * two models built from the same canonical path count as equal. The @Parcel annotation marks the
 * package-private fields for copying by its Parcel wrapper.
 */
package com.kakao.group.model;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.kakao.group.util.FileSizeFormatter;

import org.parceler.Parcel;

@Parcel
public class LocalFileModel implements FileItem, ModelMarker {

    String path = "";
    File file;
    String humanReadableLangth = "";
    String name = "";
    long length = 0;
    boolean isDirectory;

    long lastModDate;
    String strLastModDate = "";

    /**
     * Returns null when the path names nothing that exists or its canonical form cannot be
     * resolved.
     */
    public static LocalFileModel getLocalFileModel(String filePath) {
        return getLocalFileModel(new File(filePath));
    }

    public static LocalFileModel getLocalFileModel(File file) {
        if (file.exists()) {
            LocalFileModel localFileModel = new LocalFileModel();
            localFileModel.file = file;
            localFileModel.isDirectory = file.isDirectory();
            try {
                // The canonical form removes redundant segments, so /sdcard/./x.txt and
                // /sdcard/x.txt end up with the same path and compare equal.
                localFileModel.path = file.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            localFileModel.name = file.getName();
            // Directories keep length 0 and empty size and date texts, and lastModDate stays 0.
            if (localFileModel.isFile()) {
                localFileModel.length = file.length();
                localFileModel.humanReadableLangth = FileSizeFormatter.format(localFileModel.length);

                localFileModel.lastModDate = file.lastModified();
                // The pattern gives year.month.day. followed by a 24-hour hour:minute, using the
                // default locale and time zone.
                localFileModel.strLastModDate = new SimpleDateFormat("yyyy.MM.dd. HH:mm").format(new Date(localFileModel.lastModDate)).toString();
            }
            return localFileModel;
        }
        return null;
    }

    /**
     * Unlike the File overload, this one never returns null and does not check that the file
     * exists. Size comes from the FileItem, while isDirectory and the modification time come from
     * whatever is at that path now. A missing file gives false and 0, and the date text is filled
     * even for a directory.
     */
    public static LocalFileModel getLocalFileModel(FileItem fileItem) {

        LocalFileModel fileModel = new LocalFileModel();
        fileModel.path = fileItem.getPath();
        fileModel.name = fileItem.getName();
        fileModel.file = new File(fileModel.path);
        fileModel.isDirectory = fileModel.file.isDirectory();

        fileModel.length = fileItem.getSize();
        fileModel.humanReadableLangth = FileSizeFormatter.format(fileModel.length);

        fileModel.lastModDate = fileModel.file.lastModified();
        fileModel.strLastModDate = new SimpleDateFormat("yyyy.MM.dd. HH:mm").format(new Date(fileModel.lastModDate)).toString();

        return fileModel;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public FileRepo getFileRepo() {
        return FileRepo.LOCAL;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public long getSize() {
        return this.length;
    }

    public boolean isFile() {
        return !isDirectory;
    }

    public boolean isDirectory() {
        return isDirectory;
    }

    @Override
    public String getHumanReadableLangth() {
        return this.humanReadableLangth;
    }

    /**
     * For a directory built by the File overload, both parts are empty, giving just " / ".
     */
    public String getFileDescription() {

        return this.strLastModDate + " / " + this.humanReadableLangth;

    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, which also compares path alone.
        return this.path.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof LocalFileModel && this.path.equals(((LocalFileModel) object).path);
    }

    @Override
    public String makeUrlForKageUpload() {
        return "";
    }
}
