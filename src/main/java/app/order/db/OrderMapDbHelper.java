/*
 * Creates the SQLite database file with a single table, ordermap, at schema version 1. Each row
 * holds a serialized order blob with its digest, an order fingerprint, an app id and two
 * timestamps, and the table constraint keeps order_id unique.
 */
package app.order.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class OrderMapDbHelper extends SQLiteOpenHelper {

    public OrderMapDbHelper(Context context) {
        super(context, "oms_mmc_ordermap.dat", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("ordermap"));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds the schema for whatever table name is passed. The name is concatenated into the SQL
     * unquoted, so it must be a plain identifier. mapdata and data_fp are NOT NULL, so an insert
     * missing either column fails.
     */
    public static String buildCreateTableSql(String tableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        sb.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append("order_id VARCHAR(50),");
        sb.append("mapdata BLOB NOT NULL,");
        sb.append("order_fp TEXT,");
        sb.append("data_fp TEXT NOT NULL,");
        sb.append("version INTEGER,");
        sb.append("appid TEXT,");
        sb.append("ct BIGINT,");
        sb.append("ut BIGINT,");

        // With this constraint a second row with the same order_id is rejected, and
        // SQLiteDatabase.insert then returns -1 instead of throwing. SQLite still allows several
        // rows whose order_id is NULL.
        sb.append("CONSTRAINT \"UNIQUES_ORDER_ID\" UNIQUE (\"order_id\"));");
        return sb.toString();
    }
}
