/*
 * Stand-in for ActiveAndroid's Model (see ActiveAndroid.java): a row of the subclass's @Table,
 * saved by its Id.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {
    private Long mId;

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.getColumnFields(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null)
                    values.putNull(name);
                else if (value instanceof Boolean)
                    values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Double || value instanceof Float)
                    values.put(name, ((Number) value).doubleValue());
                else if (value instanceof Number)
                    values.put(name, ((Number) value).longValue());
                else
                    values.put(name, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.getTableName(getClass());
        if (mId == null)
            mId = ActiveAndroid.getDatabase().insert(table, null, values);
        else
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{mId.toString()});
        return mId;
    }

    public final void loadFromCursor(Cursor cursor) throws IllegalAccessException {
        mId = cursor.getLong(cursor.getColumnIndex("Id"));
        for (Field field : ActiveAndroid.getColumnFields(getClass())) {
            int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
            if (index < 0 || cursor.isNull(index))
                continue;
            // Only these field types are read back here, and a field of any other type keeps its
            // value, whereas ActiveAndroid also restores enums and fields that refer to other
            // models.
            Class<?> t = field.getType();
            if (t == String.class)
                field.set(this, cursor.getString(index));
            else if (t == int.class || t == Integer.class)
                field.set(this, cursor.getInt(index));
            else if (t == long.class || t == Long.class)
                field.set(this, cursor.getLong(index));
            else if (t == double.class || t == Double.class)
                field.set(this, cursor.getDouble(index));
            else if (t == float.class || t == Float.class)
                field.set(this, cursor.getFloat(index));
            else if (t == boolean.class || t == Boolean.class)
                field.set(this, cursor.getInt(index) != 0);
        }
    }
}
