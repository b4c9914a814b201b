/*
 * An immutable summary of a set of attached files: the list, the sum of their sizes and a boolean
 * flag. Jackson builds it from a JSON array through valueOf, Parceler rebuilds it through the
 * public constructor, and empty() hands out one shared empty instance. getSummary turns the total
 * into display text, with an optional label taken from the app's string resources.
 */
package com.kakao.group.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.util.FileSizeFormatter;

import java.util.Collections;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class FileAttachments implements ModelMarker {
    public final List<FileAttachModel> files;
    public final long totalFileSize;
    public final boolean hasNonExpiredFile;

    /**
     * Shared by every empty() call; its list is Collections.emptyList, which rejects modification.
     */
    private static final transient FileAttachments EMPTY = new FileAttachments();

    private FileAttachments() {
        this(Collections.<FileAttachModel>emptyList(), 0, false);
    }

    public FileAttachments(List<FileAttachModel> files, long totalFileSize, boolean hasNonExpiredFile) {
        this.files = files;
        this.totalFileSize = totalFileSize;
        this.hasNonExpiredFile = hasNonExpiredFile;
    }

    public static FileAttachments empty() {
        return EMPTY;
    }

    @JsonCreator
    public static FileAttachments valueOf(List<FileAttachModel> files) {
        long totalSize = 0;
        boolean hasDropboxFile = false;

        // Sets the flag when any file's repo is DROPBOX and sums getSize, so files of 100 and 250
        // bytes give totalFileSize 350.
        for (FileAttachModel model : files) {
            if (model.filerepo == FileItem.FileRepo.DROPBOX) {
                hasDropboxFile = true;
            }

            totalSize += model.getSize();
        }

        return new FileAttachments(files, totalSize, hasDropboxFile);
    }

    public String getSummary(boolean includeExpiredLabel) {
        String totalFileSizeText = FileSizeFormatter.format(totalFileSize);
        // The label is appended only when it is requested and the flag is false, giving "<size> /
        // <expired text>".
        if (includeExpiredLabel && !hasNonExpiredFile) {
            totalFileSizeText += " / " + GlobalApplication.getAppContext().getString(R.string.expired_item);
        }

        return totalFileSizeText;
    }

    public int size() {
        return files.size();
    }

    public FileAttachModel get(int position) {
        return files.get(position);
    }

    public String getFirstFileName() {
        // Needs at least one file; on an empty list, List.get(0) throws IndexOutOfBoundsException.
        return files.get(0).filename;
    }

    public FileItem[] toArray() {
        if (files == null || files.isEmpty()) {
            return new FileItem[0];
        }

        return files.toArray(new FileItem[files.size()]);
    }

}
