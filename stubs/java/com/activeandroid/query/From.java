/*
 * Stand-in for ActiveAndroid's From (see com/activeandroid/ActiveAndroid.java): the where part of a
 * select or delete, run on SQLite.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final List<String> mArgs = new ArrayList<>();
    private String mWhere;
    private String mLimit;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
        for (Object arg : args)
            mArgs.add(String.valueOf(arg));
        return this;
    }

    /**
     * The matching rows for a select; deletes them and returns null for a delete.
     */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String[] args = mArgs.toArray(new String[0]);
        String table = ActiveAndroid.getTableName(mType);
        if (mDelete) {
            ActiveAndroid.getDatabase().delete(table, mWhere, args);
            return null;
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().query(table, null, mWhere, args, null, null, null, mLimit)) {
            while (cursor.moveToNext()) {
                // This stub builds a fresh object for each row on every query, whereas
                // ActiveAndroid reuses the instance it has cached for a row already loaded.
                Model row = mType.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor);
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public <T extends Model> T executeSingle() {
        mLimit = "1";
        List<T> rows = execute();
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }
}
