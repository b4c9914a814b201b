/*
 * Describes a file reached by URL as a FileItem: its path, display name, byte length and a
 * preformatted size string. Two static factories fill it, either from raw values or from a
 * ParcelableAttachedFileInfoImpl. Neither factory sets fileRepo, so it keeps its default. Equality
 * and hash code use path alone, so two instances with the same path count as the same file in sets
 * and maps.
 */
package com.kakao.group.model;

import android.net.Uri;

import com.kakao.group.util.FileExtensionUtils;
import com.kakao.group.util.FileSizeFormatter;

import org.parceler.Parcel;

@Parcel
public class UrlFileModel implements FileItem, ModelMarker {

    /**
     * The fields are package-private so the parcel wrapper in this package can read and write them
     * directly.
     */
    FileRepo fileRepo = FileItem.FileRepo.DROPBOX;
    String path = "";
    String name = "";
    String humanReadableLangth = "";
    long length = 0;

    public static UrlFileModel getUrlFileModel(String sharedFileUrl, String fileName, long length) {
        UrlFileModel m = new UrlFileModel();
        m.path = sharedFileUrl;
        m.name = fileName;
        m.length = length;
        // The size string is derived here from length, while the other factory copies it from
        // info.
        m.humanReadableLangth = FileSizeFormatter.format(length);
        return m;
    }

    public static FileItem getUrlFileModel(ParcelableAttachedFileInfoImpl info) {
        UrlFileModel m = new UrlFileModel();
        m.path = info.getPath();
        m.name = info.getName();
        m.length = info.getSize();
        m.humanReadableLangth = info.getHumanReadableLangth();
        return m;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public FileItem.FileRepo getFileRepo() {
        return this.fileRepo;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public long getSize() {
        return this.length;
    }

    @Override
    public String getHumanReadableLangth() {
        return this.humanReadableLangth;
    }

    @Override
    public String makeUrlForKageUpload() {
        // The query parameters are added to any query that path already has, and Uri.Builder
        // encodes their values. For example, name a.txt and length 10 add filename=a.txt and
        // filesize=10, plus file_ext from FileExtensionUtils.
        Uri.Builder urlBuilder = Uri.parse(this.path).buildUpon();

        urlBuilder.appendQueryParameter("filename", this.name)
                .appendQueryParameter("filesize", String.valueOf(this.length))
                .appendQueryParameter("file_ext", FileExtensionUtils.getExtension(this.name));

        return urlBuilder.build().toString();
    }

    @Override
    public int hashCode() {
        return this.path.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UrlFileModel) {
            return this.path.equals(((UrlFileModel) o).path);
        }
        return false;
    }
}
