package oms.mmc.push.lock.gen;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import oms.mmc.push.lock.entity.ScreenLockPushInfoEntity;

/**
 * Part of the push screen-lock SDK stand-in: the greenDAO DAO of ScreenLockPushInfoEntity (table
 * SCREEN_LOCK_PUSH_INFO_ENTITY), in greenDAO's generated form.
 */
public class ScreenLockPushInfoEntityDao extends AbstractDao<ScreenLockPushInfoEntity, Long> {

    public static final String TABLENAME = "SCREEN_LOCK_PUSH_INFO_ENTITY";

    public static class Properties {
        public final static Property RowId = new Property(0, Long.class, "rowId", true, "_id");
        public final static Property PushInfoId = new Property(1, String.class, "pushInfoId", false, "PUSH_INFO_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Action = new Property(4, String.class, "action", false, "ACTION");
        public final static Property ActionContent = new Property(5, String.class, "actionContent", false, "ACTION_CONTENT");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property DownloadImageFileParentDirPath = new Property(7, String.class, "downloadImageFileParentDirPath", false, "DOWNLOAD_IMAGE_FILE_PARENT_DIR_PATH");
        public final static Property DownloadImageFileName = new Property(8, String.class, "downloadImageFileName", false, "DOWNLOAD_IMAGE_FILE_NAME");
        public final static Property DownloadStatus = new Property(9, String.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property DisplayStatus = new Property(10, String.class, "displayStatus", false, "DISPLAY_STATUS");
        public final static Property StartTime = new Property(11, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(12, String.class, "endTime", false, "END_TIME");
        public final static Property StartTimeForMillis = new Property(13, Long.class, "startTimeForMillis", false, "START_TIME_FOR_MILLIS");
        public final static Property EndTimeForMillis = new Property(14, Long.class, "endTimeForMillis", false, "END_TIME_FOR_MILLIS");
        public final static Property ImportType = new Property(15, String.class, "importType", false, "IMPORT_TYPE");
        public final static Property IsOpen = new Property(16, boolean.class, "isOpen", false, "IS_OPEN");
    }

    public ScreenLockPushInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCREEN_LOCK_PUSH_INFO_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PUSH_INFO_ID\" TEXT," +
                "\"TYPE\" TEXT," +
                "\"CREATE_TIME\" INTEGER," +
                "\"ACTION\" TEXT," +
                "\"ACTION_CONTENT\" TEXT," +
                "\"IMAGE_URL\" TEXT," +
                "\"DOWNLOAD_IMAGE_FILE_PARENT_DIR_PATH\" TEXT," +
                "\"DOWNLOAD_IMAGE_FILE_NAME\" TEXT," +
                "\"DOWNLOAD_STATUS\" TEXT," +
                "\"DISPLAY_STATUS\" TEXT," +
                "\"START_TIME\" TEXT," +
                "\"END_TIME\" TEXT," +
                "\"START_TIME_FOR_MILLIS\" INTEGER," +
                "\"END_TIME_FOR_MILLIS\" INTEGER," +
                "\"IMPORT_TYPE\" TEXT," +
                "\"IS_OPEN\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCREEN_LOCK_PUSH_INFO_ENTITY\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScreenLockPushInfoEntity entity) {
        stmt.clearBindings();
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        String pushInfoId = entity.getPushInfoId();
        if (pushInfoId != null) {
            stmt.bindString(2, pushInfoId);
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }
        String actionContent = entity.getActionContent();
        if (actionContent != null) {
            stmt.bindString(6, actionContent);
        }
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
        String downloadImageFileParentDirPath = entity.getDownloadImageFileParentDirPath();
        if (downloadImageFileParentDirPath != null) {
            stmt.bindString(8, downloadImageFileParentDirPath);
        }
        String downloadImageFileName = entity.getDownloadImageFileName();
        if (downloadImageFileName != null) {
            stmt.bindString(9, downloadImageFileName);
        }
        String downloadStatus = entity.getDownloadStatus();
        if (downloadStatus != null) {
            stmt.bindString(10, downloadStatus);
        }
        String displayStatus = entity.getDisplayStatus();
        if (displayStatus != null) {
            stmt.bindString(11, displayStatus);
        }
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(12, startTime);
        }
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(13, endTime);
        }
        Long startTimeForMillis = entity.getStartTimeForMillis();
        if (startTimeForMillis != null) {
            stmt.bindLong(14, startTimeForMillis);
        }
        Long endTimeForMillis = entity.getEndTimeForMillis();
        if (endTimeForMillis != null) {
            stmt.bindLong(15, endTimeForMillis);
        }
        String importType = entity.getImportType();
        if (importType != null) {
            stmt.bindString(16, importType);
        }
        stmt.bindLong(17, entity.getIsOpen() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(android.database.sqlite.SQLiteStatement stmt, ScreenLockPushInfoEntity entity) {
        bindValues(new org.greenrobot.greendao.database.StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScreenLockPushInfoEntity readEntity(Cursor cursor, int offset) {
        return new ScreenLockPushInfoEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13),
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14),
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
            cursor.getShort(offset + 16) != 0
        );
    }

    @Override
    public void readEntity(Cursor cursor, ScreenLockPushInfoEntity entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPushInfoId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setAction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActionContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownloadImageFileParentDirPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDownloadImageFileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownloadStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDisplayStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStartTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEndTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStartTimeForMillis(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setEndTimeForMillis(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setImportType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsOpen(cursor.getShort(offset + 16) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ScreenLockPushInfoEntity entity, long rowId) {
        entity.setRowId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ScreenLockPushInfoEntity entity) {
        return entity != null ? entity.getRowId() : null;
    }

    @Override
    public boolean hasKey(ScreenLockPushInfoEntity entity) {
        return entity.getRowId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
