// Stand-in for Matisse, the device's gallery picker (only an old support-library fork is served): see README.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The gallery: the files of the chosen types in the device's pictures folder (the app's external
 * Pictures directory). A tap chooses or unchooses a file, within the limit and the filters; the
 * confirm button returns the chosen paths.
 */
public class MatisseActivity extends Activity {
    private final List<File> files = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (SelectionSpec.themeId != 0) {
            setTheme(SelectionSpec.themeId);
        }
        super.onCreate(savedInstanceState);
        File[] all = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File file : all) {
                MimeType type = MimeType.of(file.getName());
                if (type != null && SelectionSpec.mimeTypes.contains(type)) {
                    files.add(file);
                }
            }
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, chosen));
            finish();
        });
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                File file = files.get(position);
                LinearLayout row = new LinearLayout(MatisseActivity.this);
                ImageView thumbnail = new ImageView(MatisseActivity.this);
                row.addView(thumbnail, new LinearLayout.LayoutParams(160, 160));
                TextView name = new TextView(MatisseActivity.this);
                name.setText(file.getName());
                row.addView(name);
                row.setBackgroundColor(chosen.contains(file.getAbsolutePath()) ? Color.rgb(0xC5, 0xDC, 0xFE) : Color.WHITE);
                if (SelectionSpec.imageEngine != null) {
                    // The placeholder goes in as null, while Matisse passes one from its theme, so
                    // a row's thumbnail stays empty until the engine has loaded it.
                    SelectionSpec.imageEngine.loadThumbnail(MatisseActivity.this, 160, null, thumbnail, Uri.fromFile(file));
                }
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            toggle(files.get(position));
            confirm.setText(chosen.isEmpty() ? "确定" : "确定(" + chosen.size() + ")");
            adapter.notifyDataSetChanged();
        });
        layout.addView(confirm);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    private void toggle(File file) {
        String path = file.getAbsolutePath();
        if (chosen.remove(path)) {
            return;
        }
        if (chosen.size() >= SelectionSpec.maxSelectable) {
            Toast.makeText(this, "最多只能选择" + SelectionSpec.maxSelectable + "个文件", Toast.LENGTH_SHORT).show();
            return;
        }
        Item item = new Item(Uri.fromFile(file), MimeType.of(file.getName()), file.length());
        for (Filter filter : SelectionSpec.filters) {
            IncapableCause cause = filter.filter(this, item);
            if (cause != null) {
                Toast.makeText(this, cause.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        chosen.add(path);
    }
}
