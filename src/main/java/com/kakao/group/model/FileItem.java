package com.kakao.group.model;

public interface FileItem {
    public enum FileRepo {
        LOCAL, DROPBOX, KAGE, UNDEFINED
    }

    long getSize();

    String getName();

    /**
     * Keeps this exact spelling; implementations must override this name.
     */
    String getHumanReadableLangth();

    String getPath();

    FileRepo getFileRepo();

    /**
     * KageUploader 에서 파일을 업로드하기 위해 사용되는 Url 만들어주기
     *
     * @return url for Kageuploader
     */
    String makeUrlForKageUpload();
}
