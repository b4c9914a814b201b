// Stand-in for the Sprinkles ORM (se.emilsjolander.sprinkles, not served by a registry): the table
// and columns of a Model class, read from its annotations.
package se.emilsjolander.sprinkles;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.ConflictClause;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

public class ModelInfo {

    public static class ColumnField {
        public String name;
        public String type;
        public Field field;
        public boolean isKey;
        public boolean isAutoIncrement;
        public boolean isCascadeDelete;
        public boolean isNotNull;
        public String foreignKey;
        public boolean isUnique;
        public ConflictClause uniqueConflictClause = ConflictClause.DEFAULT;
        public boolean hasCheck;
        public String checkClause;
    }

    public String tableName;
    public final List<ColumnField> columns = new ArrayList<ColumnField>();
    public final List<ColumnField> foreignKeys = new ArrayList<ColumnField>();
    public final List<ColumnField> primaryKeys = new ArrayList<ColumnField>();
    public ColumnField autoIncrementColumn;

    public static ModelInfo from(Class<?> cls) {
        ModelInfo info = new ModelInfo();
        info.tableName = cls.getAnnotation(Table.class).value();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                field.setAccessible(true);
                ColumnField columnField = new ColumnField();
                columnField.name = column.value();
                columnField.field = field;
                columnField.type = sqlType(field.getType());
                columnField.isKey = field.isAnnotationPresent(Key.class);
                info.columns.add(columnField);
                if (columnField.isKey) {
                    info.primaryKeys.add(columnField);
                }
            }
        }
        return info;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }
}
