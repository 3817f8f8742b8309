/*
 * Keeps one current contact per process and remembers its digest in the app's default
 * SharedPreferences under cacheContactId. When no contact is set, ensureContact takes the example
 * contact from ContactRepository, inserting it into the database first if it is absent. If the
 * insert does not report exactly one row, it falls back to a contact built in code.
 * loadCachedContact reads the saved id back and looks it up together with its services, and it
 * falls back to ensureContact when that lookup finds nothing.
 */
package app.elrevan.pay;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.login.profile.CommonUtils;
import app.elrevan.data.ContactRepository;

import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.commpent.ElreVanBaseApplication;

public class ContactManager {
	public static ContactManager instance;
	public ElrevanContact contact;
	public SharedPreferences prefs;

	/**
	 * 单例
	 */
	public static ContactManager getInstance() {
		if (instance == null) {
			instance = new ContactManager();
		}
		return instance;
	}

	/**
	 * 构造方法
	 */
	public ContactManager() {
		this.prefs = PreferenceManager.getDefaultSharedPreferences(ElreVanBaseApplication.getInstance());
	}

	/**
	 * 设置当前联系人并缓存其Id
	 */
	public void setContact(ElrevanContact contact) {
		this.contact = contact;
		// Runs before the save, so passing null still leaves a default contact in place, and that
		// contact's digest is the one stored.
		ensureContact();
		if (this.contact != null) {
			saveContactId(this.contact.getContact_digest());
		}
	}

	public final void ensureContact() {
		if (contact == null) {
			if (loadDefaultContact() == null) {
				long insertCount = ContactRepository.getInstance().insertExampleContact();
				// 第一次加载本地数据库，读库
				if (insertCount == 1) {
					contact = loadDefaultContact();
				} else {
					// 插入失败，使用代码默认联系人
					contact = createExampleContact();
				}
			} else {
				// 正常加载
				contact = loadDefaultContact();
			}

		}
	}


	/**
	 * 用代码创建示例联系人
	 */
	public final ElrevanContact createExampleContact() {
		ElrevanContact contact = new ElrevanContact();
		// This is the same id that getCachedContactId returns when nothing has been saved yet.
		contact.setContact_digest("ELREVAN_EXAMPLE_CONATCT_ID");
		contact.setName("李四");
		contact.setBirthday("19920619164700");
		contact.setCalendar_type("solar");
		contact.setDefault_hour("yes");
		contact.setGender(1);
		contact.setTime_zone_diff(CommonUtils.getTimeZoneOffsetHours());
		return contact;
	}


	/**
	 * 加载默认联系人
	 */
	public ElrevanContact loadDefaultContact() {
		ElrevanContact exampleContact = ContactRepository.getInstance().getExampleContact();
		if (exampleContact == null) {
			// 第一次加载本地数据库，读库
			long insertCount = ContactRepository.getInstance().insertExampleContact();
			if (insertCount == 1) {
				ContactRepository.getInstance().getExampleContact();
			} else {
				// 插入失败，使用代码默认联系人
				createExampleContact();
			}
		}
		// The result comes from a fresh repository read after any insert attempt, so it is null if
		// the example contact still is not stored.
		return ContactRepository.getInstance().getExampleContact();
	}


	/**
	 * 返回缓存联系人Id
	 */
	public final String getCachedContactId() {
		return prefs.getString("cacheContactId", "ELREVAN_EXAMPLE_CONATCT_ID");
	}

	/**
	 * 从缓存中取的联系人
	 */
	public ElrevanContact loadCachedContact() {
		ElrevanContact contactWithServices = ContactRepository.getInstance().findContactWithServices(getCachedContactId());
		if (contactWithServices == null) {
			ensureContact();
		} else {
			this.contact = contactWithServices;
		}
		return this.contact;
	}

	public final boolean saveContactId(String id) {
		// commit writes synchronously and returns whether the value was stored.
		return prefs.edit().putString("cacheContactId", id).commit();
	}

}
