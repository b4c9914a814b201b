/*
 * Describes one attached file by id, download URL, name, type, byte size, repository and
 * extension, and exposes it through the FileItem interface. The getters map onto these fields. It
 * has no local path or upload URL, so getPath gives "" and makeUrlForKageUpload gives null.
 */
package com.kakao.group.model;

import com.kakao.group.util.FileSizeFormatter;

import org.parceler.Parcel;

@Parcel
public class FileAttachModel implements FileItem, ModelMarker {
    public String id;
    public String downloadUrl;
    public String filename;
    public String type;
    public long filesize;

    public FileItem.FileRepo filerepo;
    public String fileExt;

    @Override
    public String toString() {
        // Lists id, download URL, name, size and repo; type and fileExt are left out.
        StringBuilder sb = new StringBuilder("FileAttachModel [")
                .append("id=").append(id).append(",")
                .append("downloadUrl=").append(downloadUrl).append(",")
                .append("filename=").append(filename).append(",")
                .append("filesize=").append(filesize).append(",")
                .append("filerepo=").append(filerepo.name()).append(",")
                .append("]");

        return sb.toString();
    }

    @Override
    public FileRepo getFileRepo() {
        return filerepo;
    }

    @Override
    public long getSize() {
        return filesize;
    }

    @Override
    public String makeUrlForKageUpload() {
        return null;
    }

    @Override
    public String getName() {
        return filename;
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getHumanReadableLangth() {
        // The output depends wholly on FileSizeFormatter, and the raw byte count stays available
        // through getSize.
        return FileSizeFormatter.format(filesize);
    }
}
