/*
 * Abstract RoomDatabase subclass whose two abstract getters hand out the ContactDao and HehunDao
 * instances.
 */
package com.velviria.talvavan.plugin.talvavan_database.dao;

import androidx.room.RoomDatabase;

import pb.ContactDao;
import pb.HehunDao;

/**
 * 数据库
 */
public abstract class MmcRoomDatabase extends RoomDatabase {

	public abstract ContactDao getContactDao();

	public abstract HehunDao getHehunDao();

}
