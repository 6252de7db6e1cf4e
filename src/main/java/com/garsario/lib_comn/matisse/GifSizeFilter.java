/*
 * A Matisse picker filter. constraintTypes limits it to GIFs, and filter reads only the GIF's
 * dimensions and the item's byte size. It returns an IncapableCause with a localised message to
 * reject the GIF, or null to accept it.
 */
package com.garsario.lib_comn.matisse;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.garsario.lib_comn.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Set;

/**
 * Refuses GIFs smaller than minWidth x minHeight pixels or larger than maxSize bytes.
 */
public class GifSizeFilter extends Filter {
    private int mMinWidth;
    private int mMinHeight;
    private int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // needFiltering compares the item's type with constraintTypes, so anything that is not a
        // GIF passes unchecked.
        if (!needFiltering(context, item)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header into outWidth and outHeight; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(item.getContentUri())) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // An unreadable file counts as 0 x 0, so any positive minimum rejects it.
            options.outWidth = 0;
            options.outHeight = 0;
        }
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || item.size > mMaxSize) {
            // The size limit is shown in MB as maxSize / K / K, where Filter.K is 1024, with
            // integer division, e.g. 5242880 bytes shows as 5.
            return new IncapableCause(context.getString(R.string.comn_error_gif,
                    mMinWidth, mMinHeight, mMaxSize / Filter.K / Filter.K));
        }
        return null;
    }
}
