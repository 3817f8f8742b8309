/*
 * Builds the database behind MmcRoomDatabase. Method h wraps callbacks that create, drop and check
 * four MMC_ tables, then hands them through a SupportSQLiteOpenHelper configuration to
 * config.c.create. The check in g compares each table's expected columns with the result of
 * y0.d_2.a for that table and stops at the first mismatch, so the CREATE statements in a and the
 * column maps in g must change together. getContactDao and getHehunDao build their DAO
 * implementations on first call and return the cached instance afterwards, locking on this
 * instance. The remaining overrides return fixed data: the table names, converter lists for four
 * DAO types, and empty sets or lists.
 */
package com.velviria.talvavan.plugin.talvavan_database.dao;

import androidx.room.h_2;
import androidx.room.p_2;
import androidx.room.x_2;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pb.ContactDao;
import pb.ContactDaoImpl;
import pb.HehunDao;
import pb.HehunDaoImpl;
import pb.HehunOrderDao;
import pb.HehunOrderDaoImpl;
import pb.OrderDao;
import pb.OrderDaoImpl;

public final class MmcRoomDatabase_Impl extends MmcRoomDatabase {
  /**
   * Null until the first getContactDao call; volatile so a thread reading it outside the lock sees
   * a fully constructed ContactDaoImpl.
   */
  public volatile ContactDao contactDao;

  /**
   * Cached HehunDaoImpl, filled by getHehunDao under the same rules as contactDao.
   */
  public volatile HehunDao hehunDao;

  @Override
  public SupportSQLiteOpenHelper h(final h_2 config) {
    // The anonymous callback holds all schema work for the four tables; the first of the two
    // strings passed after it is the same literal that a writes into room_master_table.
    final x_2 _openCallback = new x_2(config, new x_2.b_2(3) {
      @Override
      public void a(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS turns each CREATE into a no-op for a table already present, so running a
        // on an existing file does not fail; MMC_CONTACTID is the only column declared NOT NULL,
        // here and in the three tables below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MMC_CONTACT_TABLE` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `MMC_CONTACTID` TEXT NOT NULL, `MMC_CONTACT_DIGEST` TEXT, `MMC_NAME` TEXT, `MMC_GENDER` INTEGER, `MMC_CALENDAR_TYPE` TEXT, `MMC_BIRTHDAY` TEXT, `MMC_UNIX_TIME` INTEGER, `MMC_DEFAULT_HOUR` TEXT, `MMC_TIME_ZONE` INTEGER, `MMC_EXAMPLE` INTEGER, `MMC_APPID` TEXT, `MMC_EXTRA` TEXT)");
        // Same column list as MMC_HEHUN_ORDER_TABLE below; a column added here also needs a
        // matching entry in the map g builds for this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MMC_ORDER_TABLE` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `MMC_ORDERID` TEXT, `MMC_CONTACTID` TEXT NOT NULL, `MMC_TITLE` TEXT, `MMC_CONTENT` TEXT, `MMC_SERVICE` TEXT, `MMC_EXTEND_INFO` TEXT, `MMC_CREATE_DATE` INTEGER, `MMC_PURCHASE_DATE` INTEGER, `MMC_APPID` TEXT, `MMC_EXTRA` TEXT)");
        // Each row holds two people, male and female, each with the same six fields: name,
        // calendar type, birthday, unix time, default hour and time zone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MMC_HEHUN_TABLE` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `MMC_CONTACTID` TEXT NOT NULL, `MMC_MALE_NAME` TEXT, `MMC_MALE_CALENDAR_TYPE` TEXT, `MMC_MALE_BIRTHDAY` TEXT, `MMC_MALE_UNIX_TIME` INTEGER, `MMC_MALE_DEFAULT_HOUR` TEXT, `MMC_MALE_TIME_ZONE` INTEGER, `MMC_FEMALE_NAME` TEXT, `MMC_FEMALE_CALENDAR_TYPE` TEXT, `MMC_FEMALE_BIRTHDAY` TEXT, `MMC_FEMALE_UNIX_TIME` INTEGER, `MMC_FEMALE_DEFAULT_HOUR` TEXT, `MMC_FEMALE_TIME_ZONE` INTEGER, `MMC_EXAMPLE` INTEGER, `MMC_APPID` TEXT, `MMC_EXTRA` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MMC_HEHUN_ORDER_TABLE` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `MMC_ORDERID` TEXT, `MMC_CONTACTID` TEXT NOT NULL, `MMC_TITLE` TEXT, `MMC_CONTENT` TEXT, `MMC_SERVICE` TEXT, `MMC_EXTEND_INFO` TEXT, `MMC_CREATE_DATE` INTEGER, `MMC_PURCHASE_DATE` INTEGER, `MMC_APPID` TEXT, `MMC_EXTRA` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites any row already holding id 42 instead of failing on the
        // primary key, so repeated runs leave a single row with that id.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ebff589cfedf40cc7ad89eaf7509b7e6')");
      }

      @Override
      public void b(SupportSQLiteDatabase _db) {
        // IF EXISTS keeps the drop from failing when a table was never created; room_master_table
        // is not dropped here and stays in place.
        _db.execSQL("DROP TABLE IF EXISTS `MMC_CONTACT_TABLE`");
        _db.execSQL("DROP TABLE IF EXISTS `MMC_ORDER_TABLE`");
        _db.execSQL("DROP TABLE IF EXISTS `MMC_HEHUN_TABLE`");
        _db.execSQL("DROP TABLE IF EXISTS `MMC_HEHUN_ORDER_TABLE`");
        // h may be null, in which case the loop is skipped; the size is read once, so elements
        // appended during the loop are not visited.
        if (MmcRoomDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = MmcRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
            // Runs only after all four drops, so each element of h receives _db with the MMC
            // tables already gone.
            MmcRoomDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(SupportSQLiteDatabase _db) {
        // Same null guard and fixed size as in b; here each element of h has its a method called,
        // where b called b.
        if (MmcRoomDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = MmcRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
            MmcRoomDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase _db) {
        // Assigned first, so field a already refers to _db by the time u and the elements of h are
        // called.
        MmcRoomDatabase_Impl.this.a = _db;
        MmcRoomDatabase_Impl.this.u(_db);
        if (MmcRoomDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = MmcRoomDatabase_Impl.this.h.size(); _i < _size; _i++) {
            MmcRoomDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase _db) {
      }

      @Override
      public void f(SupportSQLiteDatabase _db) {
        y0.b_2.a(_db);
      }

      @Override
      public x_2.c_2 g(SupportSQLiteDatabase _db) {
        // Capacity 13 matches the 13 columns put below, one for each column in the CREATE
        // statement in a.
        final HashMap<String, y0.d_2.a_2> _columnsMMCCONTACTTABLE = new HashMap<String, y0.d_2.a_2>(13);
        // Arguments mirror the CREATE statement: _id, the PRIMARY KEY, is the only column given 1
        // in the fourth slot, and MMC_CONTACTID, declared NOT NULL, is the only one given true in
        // the third.
        _columnsMMCCONTACTTABLE.put("_id", new y0.d_2.a_2("_id", "INTEGER", false, 1, null, 1));
        _columnsMMCCONTACTTABLE.put("MMC_CONTACTID", new y0.d_2.a_2("MMC_CONTACTID", "TEXT", true, 0, null, 1));
        _columnsMMCCONTACTTABLE.put("MMC_CONTACT_DIGEST", new y0.d_2.a_2("MMC_CONTACT_DIGEST", "TEXT", false, 0, null, 1));
        _columnsMMCCONTACTTABLE.put("MMC_NAME", new y0.d_2.a_2("MMC_NAME", "TEXT", false, 0, null, 1));
        _columnsMMCCONTACTTABLE.put("MMC_GENDER", new y0.d_2.a_2("MMC_GENDER", "INTEGER", false, 0, null, 1));
        _columnsMMCCONTACTTABLE.put("MMC_CALENDAR_TYPE", new y0.d_2.a_2("MMC_CALENDAR_TYPE", "TEXT", false, 0, null, 1));
        _columnsMMCCONTACTTABLE.put("MMC_BIRTHDAY", new y0.d_2.a_2("MMC_BIRTHDAY", "TEXT", false, 0, null, 1));
        _columnsMMCCONTACTTABLE.put("MMC_UNIX_TIME", new y0.d_2.a_2("MMC_UNIX_TIME", "INTEGER", false, 0, null, 1));
        _columnsMMCCONTACTTABLE.put("MMC_DEFAULT_HOUR", new y0.d_2.a_2("MMC_DEFAULT_HOUR", "TEXT", false, 0, null, 1));
        _columnsMMCCONTACTTABLE.put("MMC_TIME_ZONE", new y0.d_2.a_2("MMC_TIME_ZONE", "INTEGER", false, 0, null, 1));
        _columnsMMCCONTACTTABLE.put("MMC_EXAMPLE", new y0.d_2.a_2("MMC_EXAMPLE", "INTEGER", false, 0, null, 1));
        _columnsMMCCONTACTTABLE.put("MMC_APPID", new y0.d_2.a_2("MMC_APPID", "TEXT", false, 0, null, 1));
        _columnsMMCCONTACTTABLE.put("MMC_EXTRA", new y0.d_2.a_2("MMC_EXTRA", "TEXT", false, 0, null, 1));
        // Both sets are empty because the CREATE statement declares no foreign keys and no
        // indices.
        final HashSet<y0.d_2.c_2> _foreignKeysMMCCONTACTTABLE = new HashSet<y0.d_2.c_2>(0);
        final HashSet<y0.d_2.e_2> _indicesMMCCONTACTTABLE = new HashSet<y0.d_2.e_2>(0);
        final y0.d_2 _infoMMCCONTACTTABLE = new y0.d_2("MMC_CONTACT_TABLE", _columnsMMCCONTACTTABLE, _foreignKeysMMCCONTACTTABLE, _indicesMMCCONTACTTABLE);
        // The result of y0.d_2.a for the same table name is what the expected description is
        // compared with.
        final y0.d_2 _existingMMCCONTACTTABLE = y0.d_2.a(_db, "MMC_CONTACT_TABLE");
        // At the first table that differs the method returns at once with false and an
        // Expected/Found message, so tables later in the order contact, order, hehun, hehun order
        // are not checked.
        if (! _infoMMCCONTACTTABLE.equals(_existingMMCCONTACTTABLE)) {
          return new x_2.c_2(false, "MMC_CONTACT_TABLE(com.velviria.talvavan.plugin.talvavan_database.entity.ContactEntity).\n"
                  + " Expected:\n" + _infoMMCCONTACTTABLE + "\n"
                  + " Found:\n" + _existingMMCCONTACTTABLE);
        }
        // 11 columns, the same list and flags as MMC_ORDER_TABLE's CREATE statement in a.
        final HashMap<String, y0.d_2.a_2> _columnsMMCORDERTABLE = new HashMap<String, y0.d_2.a_2>(11);
        _columnsMMCORDERTABLE.put("_id", new y0.d_2.a_2("_id", "INTEGER", false, 1, null, 1));
        _columnsMMCORDERTABLE.put("MMC_ORDERID", new y0.d_2.a_2("MMC_ORDERID", "TEXT", false, 0, null, 1));
        _columnsMMCORDERTABLE.put("MMC_CONTACTID", new y0.d_2.a_2("MMC_CONTACTID", "TEXT", true, 0, null, 1));
        _columnsMMCORDERTABLE.put("MMC_TITLE", new y0.d_2.a_2("MMC_TITLE", "TEXT", false, 0, null, 1));
        _columnsMMCORDERTABLE.put("MMC_CONTENT", new y0.d_2.a_2("MMC_CONTENT", "TEXT", false, 0, null, 1));
        _columnsMMCORDERTABLE.put("MMC_SERVICE", new y0.d_2.a_2("MMC_SERVICE", "TEXT", false, 0, null, 1));
        _columnsMMCORDERTABLE.put("MMC_EXTEND_INFO", new y0.d_2.a_2("MMC_EXTEND_INFO", "TEXT", false, 0, null, 1));
        _columnsMMCORDERTABLE.put("MMC_CREATE_DATE", new y0.d_2.a_2("MMC_CREATE_DATE", "INTEGER", false, 0, null, 1));
        _columnsMMCORDERTABLE.put("MMC_PURCHASE_DATE", new y0.d_2.a_2("MMC_PURCHASE_DATE", "INTEGER", false, 0, null, 1));
        _columnsMMCORDERTABLE.put("MMC_APPID", new y0.d_2.a_2("MMC_APPID", "TEXT", false, 0, null, 1));
        _columnsMMCORDERTABLE.put("MMC_EXTRA", new y0.d_2.a_2("MMC_EXTRA", "TEXT", false, 0, null, 1));
        final HashSet<y0.d_2.c_2> _foreignKeysMMCORDERTABLE = new HashSet<y0.d_2.c_2>(0);
        final HashSet<y0.d_2.e_2> _indicesMMCORDERTABLE = new HashSet<y0.d_2.e_2>(0);
        final y0.d_2 _infoMMCORDERTABLE = new y0.d_2("MMC_ORDER_TABLE", _columnsMMCORDERTABLE, _foreignKeysMMCORDERTABLE, _indicesMMCORDERTABLE);
        final y0.d_2 _existingMMCORDERTABLE = y0.d_2.a(_db, "MMC_ORDER_TABLE");
        if (! _infoMMCORDERTABLE.equals(_existingMMCORDERTABLE)) {
          return new x_2.c_2(false, "MMC_ORDER_TABLE(com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity).\n"
                  + " Expected:\n" + _infoMMCORDERTABLE + "\n"
                  + " Found:\n" + _existingMMCORDERTABLE);
        }
        // 17 columns: _id, MMC_CONTACTID, six MALE_ and six FEMALE_ fields, then EXAMPLE, APPID
        // and EXTRA, so 1 + 1 + 6 + 6 + 3 = 17.
        final HashMap<String, y0.d_2.a_2> _columnsMMCHEHUNTABLE = new HashMap<String, y0.d_2.a_2>(17);
        _columnsMMCHEHUNTABLE.put("_id", new y0.d_2.a_2("_id", "INTEGER", false, 1, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_CONTACTID", new y0.d_2.a_2("MMC_CONTACTID", "TEXT", true, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_MALE_NAME", new y0.d_2.a_2("MMC_MALE_NAME", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_MALE_CALENDAR_TYPE", new y0.d_2.a_2("MMC_MALE_CALENDAR_TYPE", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_MALE_BIRTHDAY", new y0.d_2.a_2("MMC_MALE_BIRTHDAY", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_MALE_UNIX_TIME", new y0.d_2.a_2("MMC_MALE_UNIX_TIME", "INTEGER", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_MALE_DEFAULT_HOUR", new y0.d_2.a_2("MMC_MALE_DEFAULT_HOUR", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_MALE_TIME_ZONE", new y0.d_2.a_2("MMC_MALE_TIME_ZONE", "INTEGER", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_FEMALE_NAME", new y0.d_2.a_2("MMC_FEMALE_NAME", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_FEMALE_CALENDAR_TYPE", new y0.d_2.a_2("MMC_FEMALE_CALENDAR_TYPE", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_FEMALE_BIRTHDAY", new y0.d_2.a_2("MMC_FEMALE_BIRTHDAY", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_FEMALE_UNIX_TIME", new y0.d_2.a_2("MMC_FEMALE_UNIX_TIME", "INTEGER", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_FEMALE_DEFAULT_HOUR", new y0.d_2.a_2("MMC_FEMALE_DEFAULT_HOUR", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_FEMALE_TIME_ZONE", new y0.d_2.a_2("MMC_FEMALE_TIME_ZONE", "INTEGER", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_EXAMPLE", new y0.d_2.a_2("MMC_EXAMPLE", "INTEGER", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_APPID", new y0.d_2.a_2("MMC_APPID", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNTABLE.put("MMC_EXTRA", new y0.d_2.a_2("MMC_EXTRA", "TEXT", false, 0, null, 1));
        final HashSet<y0.d_2.c_2> _foreignKeysMMCHEHUNTABLE = new HashSet<y0.d_2.c_2>(0);
        final HashSet<y0.d_2.e_2> _indicesMMCHEHUNTABLE = new HashSet<y0.d_2.e_2>(0);
        final y0.d_2 _infoMMCHEHUNTABLE = new y0.d_2("MMC_HEHUN_TABLE", _columnsMMCHEHUNTABLE, _foreignKeysMMCHEHUNTABLE, _indicesMMCHEHUNTABLE);
        final y0.d_2 _existingMMCHEHUNTABLE = y0.d_2.a(_db, "MMC_HEHUN_TABLE");
        if (! _infoMMCHEHUNTABLE.equals(_existingMMCHEHUNTABLE)) {
          return new x_2.c_2(false, "MMC_HEHUN_TABLE(com.velviria.talvavan.plugin.talvavan_database.entity.HehunEntity).\n"
                  + " Expected:\n" + _infoMMCHEHUNTABLE + "\n"
                  + " Found:\n" + _existingMMCHEHUNTABLE);
        }
        // Identical column map to MMC_ORDER_TABLE's; only the table name and the entity named in
        // the error message differ.
        final HashMap<String, y0.d_2.a_2> _columnsMMCHEHUNORDERTABLE = new HashMap<String, y0.d_2.a_2>(11);
        _columnsMMCHEHUNORDERTABLE.put("_id", new y0.d_2.a_2("_id", "INTEGER", false, 1, null, 1));
        _columnsMMCHEHUNORDERTABLE.put("MMC_ORDERID", new y0.d_2.a_2("MMC_ORDERID", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNORDERTABLE.put("MMC_CONTACTID", new y0.d_2.a_2("MMC_CONTACTID", "TEXT", true, 0, null, 1));
        _columnsMMCHEHUNORDERTABLE.put("MMC_TITLE", new y0.d_2.a_2("MMC_TITLE", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNORDERTABLE.put("MMC_CONTENT", new y0.d_2.a_2("MMC_CONTENT", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNORDERTABLE.put("MMC_SERVICE", new y0.d_2.a_2("MMC_SERVICE", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNORDERTABLE.put("MMC_EXTEND_INFO", new y0.d_2.a_2("MMC_EXTEND_INFO", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNORDERTABLE.put("MMC_CREATE_DATE", new y0.d_2.a_2("MMC_CREATE_DATE", "INTEGER", false, 0, null, 1));
        _columnsMMCHEHUNORDERTABLE.put("MMC_PURCHASE_DATE", new y0.d_2.a_2("MMC_PURCHASE_DATE", "INTEGER", false, 0, null, 1));
        _columnsMMCHEHUNORDERTABLE.put("MMC_APPID", new y0.d_2.a_2("MMC_APPID", "TEXT", false, 0, null, 1));
        _columnsMMCHEHUNORDERTABLE.put("MMC_EXTRA", new y0.d_2.a_2("MMC_EXTRA", "TEXT", false, 0, null, 1));
        final HashSet<y0.d_2.c_2> _foreignKeysMMCHEHUNORDERTABLE = new HashSet<y0.d_2.c_2>(0);
        final HashSet<y0.d_2.e_2> _indicesMMCHEHUNORDERTABLE = new HashSet<y0.d_2.e_2>(0);
        final y0.d_2 _infoMMCHEHUNORDERTABLE = new y0.d_2("MMC_HEHUN_ORDER_TABLE", _columnsMMCHEHUNORDERTABLE, _foreignKeysMMCHEHUNORDERTABLE, _indicesMMCHEHUNORDERTABLE);
        final y0.d_2 _existingMMCHEHUNORDERTABLE = y0.d_2.a(_db, "MMC_HEHUN_ORDER_TABLE");
        if (! _infoMMCHEHUNORDERTABLE.equals(_existingMMCHEHUNORDERTABLE)) {
          return new x_2.c_2(false, "MMC_HEHUN_ORDER_TABLE(com.velviria.talvavan.plugin.talvavan_database.entity.HehunOrderEntity).\n"
                  + " Expected:\n" + _infoMMCHEHUNORDERTABLE + "\n"
                  + " Found:\n" + _existingMMCHEHUNORDERTABLE);
        }
        // Reached only when all four tables compared equal, and the message is null only in this
        // case.
        return new x_2.c_2(true, null);
      }
    }, "ebff589cfedf40cc7ad89eaf7509b7e6", "a6c1617855b80678764fe87fed624e8f");
    // config.a and config.b go into the configuration together with _openCallback, which is the
    // only place the callback is passed on.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.a(config.a)
        .c(config.b)
        .b(_openCallback)
        .a();
    // h returns whatever config.c.create produces from this configuration, unchanged.
    final SupportSQLiteOpenHelper _helper = config.c.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public p_2 g() {
    // Both maps are empty because a creates no views or shadow tables; the four names that follow
    // match the tables created in a.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new p_2(this, _shadowTablesMap, _viewTables, "MMC_CONTACT_TABLE","MMC_ORDER_TABLE","MMC_HEHUN_TABLE","MMC_HEHUN_ORDER_TABLE");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> p() {
    // Each of the four DAO interfaces maps to the list its Impl class returns from
    // getRequiredConverters, and a new map is built on every call.
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    _result.put(ContactDao.class, ContactDaoImpl.getRequiredConverters());
    _result.put(HehunDao.class, HehunDaoImpl.getRequiredConverters());
    _result.put(OrderDao.class, OrderDaoImpl.getRequiredConverters());
    _result.put(HehunOrderDao.class, HehunOrderDaoImpl.getRequiredConverters());
    return _result;
  }

  @Override
  public Set<Class<Object>> o() {
    // A new, empty set is returned on every call.
    final HashSet<Class<Object>> _hashSet = new HashSet<Class<Object>>();
    return _hashSet;
  }

  @Override
  public List<x0.a_2> j(
      Map<Class<Object>, Object> autoMigrationSpecs) {
    // autoMigrationSpecs is ignored, and each call returns a new empty list.
    return new ArrayList<x0.a_2>();
  }

  @Override
  public ContactDao getContactDao() {
    // Once the field is set, the DAO is returned without taking the lock.
    if (contactDao != null) {
      return contactDao;
    } else {
      // Locks on this, the same monitor getHehunDao uses, so creating either DAO blocks creation
      // of the other.
      synchronized(this) {
        // Second check inside the lock: if two threads both saw null, the first to enter creates
        // the ContactDaoImpl and the second finds it set and returns that same object.
        if(contactDao == null) {
          contactDao = new ContactDaoImpl(this);
        }
        return contactDao;
      }
    }
  }

  @Override
  public HehunDao getHehunDao() {
    // Same double-checked pattern as getContactDao, caching a HehunDaoImpl built with this
    // database.
    if (hehunDao != null) {
      return hehunDao;
    } else {
      synchronized(this) {
        if(hehunDao == null) {
          hehunDao = new HehunDaoImpl(this);
        }
        return hehunDao;
      }
    }
  }
}
