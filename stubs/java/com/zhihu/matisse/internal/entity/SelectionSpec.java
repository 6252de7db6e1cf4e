/*
 * Stand-in for Matisse's SelectionSpec (see Matisse.java): the settings of the picker being opened.
 */
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec sInstance = new SelectionSpec();

    public Set<MimeType> mimeTypes;
    /**
     * Defaults to 0 (no theme), not Matisse's Zhihu theme.
     */
    public int themeId;
    public int maxSelectable = 1;
    public List<Filter> filters;

    public static SelectionSpec getInstance() {
        return sInstance;
    }

    public static SelectionSpec getCleanInstance() {
        sInstance = new SelectionSpec();
        return sInstance;
    }
}
