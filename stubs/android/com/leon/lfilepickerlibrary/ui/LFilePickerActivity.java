// Stand-in for LFilePicker's picker screen (library not served): lists folders and size-filtered files; a tapped file is returned in "paths".
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LFilePickerActivity extends Activity {
    public static final String START_PATH = "startPath";
    public static final String IS_GREATER = "isGreater";
    public static final String FILE_SIZE = "fileSize";
    private final List<File> files = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        setContentView(list);
        // Folders only open downward here; the library's screen also offers a way back up to the
        // parent folder.
        list.setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            if (file.isDirectory()) {
                open(file);
            } else {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths",
                        new ArrayList<>(Arrays.asList(file.getAbsolutePath()))));
                finish();
            }
        });
        // A missing start path throws a NullPointerException here, where the library opens
        // external storage instead.
        open(new File(getIntent().getStringExtra(START_PATH)));
    }

    private void open(File dir) {
        setTitle(dir.getAbsolutePath());
        boolean isGreater = getIntent().getBooleanExtra(IS_GREATER, false);
        long size = getIntent().getLongExtra(FILE_SIZE, 0);
        File[] children = dir.listFiles();
        files.clear();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory() || (isGreater ? child.length() > size : child.length() < size)) files.add(child);
        }
        files.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        List<String> names = new ArrayList<>();
        for (File file : files) names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
