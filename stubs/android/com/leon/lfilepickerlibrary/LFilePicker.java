// Stand-in for LFilePicker (library not served): starts LFilePickerActivity for a result carrying the extra "paths".
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private String startPath;
    private boolean isGreater;
    private long fileSize;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withStartPath(String startPath) {
        this.startPath = startPath;
        return this;
    }

    public LFilePicker withIsGreater(boolean isGreater) {
        this.isGreater = isGreater;
        return this;
    }

    // Single pick only: the stand-in's list returns the first file tapped.
    public LFilePicker withMutilyMode(boolean mutilyMode) {
        return this;
    }

    public LFilePicker withFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    /**
     * Without withActivity this fails with a NullPointerException, where the library throws a
     * RuntimeException asking for an Activity or Fragment.
     */
    public void start() {
        Intent intent = new Intent(activity, LFilePickerActivity.class)
                .putExtra(LFilePickerActivity.START_PATH, startPath)
                .putExtra(LFilePickerActivity.IS_GREATER, isGreater)
                .putExtra(LFilePickerActivity.FILE_SIZE, fileSize);
        activity.startActivityForResult(intent, requestCode);
    }
}
