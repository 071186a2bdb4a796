package me.rosuh.filepicker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import me.rosuh.filepicker.a.c;
import me.rosuh.filepicker.config.g;

/**
 * Stand-in for the file picker's screen (me.rosuh filepicker, not served): lists the entries of
 * external storage that the configured filter keeps; a tap chooses that path and returns RESULT_OK.
 */
public class FilePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<c> items = new ArrayList<>();
        File[] files = Environment.getExternalStorageDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                items.add(new c(file.getAbsolutePath(), file.isDirectory()));
            }
        }
        final ArrayList<c> shown = g.c != null && g.c.g != null ? g.c.g.a(items) : items;
        ArrayList<String> names = new ArrayList<>();
        for (c item : shown) {
            names.add(new File(item.path).getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                g.d().clear();
                g.d().add(shown.get(position).path);
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(list);
    }
}
