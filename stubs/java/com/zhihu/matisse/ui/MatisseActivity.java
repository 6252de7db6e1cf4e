/*
 * Stand-in for Matisse's picker screen (see Matisse.java): it opens the device's gallery, keeps the
 * images that pass the filters (telling why others were left out), up to maxSelectable, and
 * returns them to the caller.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    private static final int REQUEST_GALLERY = 1;

    private SelectionSpec mSpec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSpec = SelectionSpec.getInstance();
        if (mSpec.themeId != 0) {
            setTheme(mSpec.themeId);
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            if (mSpec.mimeTypes != null) {
                List<String> names = new ArrayList<>();
                for (MimeType type : mSpec.mimeTypes) {
                    names.add(type.toString());
                }
                intent.putExtra(Intent.EXTRA_MIME_TYPES, names.toArray(new String[0]));
            }
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSpec.maxSelectable > 1);
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        ArrayList<Uri> selected = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> picked = new ArrayList<>();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    picked.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
            for (Uri uri : picked) {
                // Images past maxSelectable are dropped after the gallery has already returned
                // them. Matisse's own picker stops further selection on screen instead.
                if (selected.size() >= mSpec.maxSelectable) {
                    Toast.makeText(this, "最多只能选择" + mSpec.maxSelectable + "张图片", Toast.LENGTH_SHORT).show();
                    break;
                }
                IncapableCause cause = check(new Item(uri, getContentResolver().getType(uri), sizeOf(uri)));
                if (cause != null) {
                    Toast.makeText(this, cause.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(uri);
                }
            }
        }
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            // Only the chosen Uris go into the result. Matisse's own picker also returns their
            // file paths and the original-image flag, so a reader of those extras gets nothing
            // from this stub.
            result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, selected);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private IncapableCause check(Item item) {
        if (mSpec.filters != null) {
            for (Filter filter : mSpec.filters) {
                IncapableCause cause = filter.filter(this, item);
                if (cause != null) {
                    return cause;
                }
            }
        }
        return null;
    }

    private long sizeOf(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
