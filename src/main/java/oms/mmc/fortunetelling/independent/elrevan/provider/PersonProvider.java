/*
 * Builds PersonRecord views of the people stored through PersonSyncer, each carrying the pay keys
 * its orders unlock. For every person it queries orders by the record's region name and expands
 * each order's paycode through PayProducts.getPayKeysFor, adding each resulting key to the record.
 * A fixed example person heads the list and is the fallback whenever a single lookup fails. The
 * ContentProvider overrides return null or zero and serve no data.
 */
package oms.mmc.fortunetelling.independent.elrevan.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.elrevan.pay4.PayProducts;
import app.elrevan.pay4.PersonRecord;
import app.order.db.OrderMapStore;
import app.person.PersonSyncer;

import oms.mmc.order.OrderMap;
import oms.mmc.user.PersonMap;

public class PersonProvider extends ContentProvider {
	@Override
	public boolean onCreate() {
		return false;
	}
	
	public static List<PersonRecord> getPersonList(Context context) {
		List<PersonMap> lp = PersonSyncer.loadPersons(context);
		List<PersonRecord> lpr = new ArrayList<PersonRecord>();
		// The example person is always at index 0, ahead of the stored persons, so the returned
		// list is never empty.
		lpr.add(createExamplePerson());
		
		for (int i = 0; i < lp.size(); i++) {
			PersonMap pp = lp.get(i);
			String personInfo = "用户：" + pp.getName() + " 指纹：" + pp.getFingerPrint2();
			PersonRecord pr = new PersonRecord(pp.getID(), pp.getFingerPrint2(), false, pp.getName(), pp.getGender(), pp.getType(), pp.getDateTime(), pp.getBoolean("isUnknownTime"));
			// Orders are matched by the record's region name, not by person id. One order's
			// paycode may expand to several keys, and all of them are added.
			List<OrderMap> orders = OrderMapStore.queryByOrderFp(context, pr.getRegionName());
			String orderInfo = "用户：" + pp.getName() + " 指纹：" + pp.getFingerPrint2() + " 订单数据：" + orders.size();
			for (OrderMap order : orders) {
				String paycode = order.getString("paycode");
				String[] newpaycodes = PayProducts.getPayKeysFor(paycode);
				for (int index = 0; index < newpaycodes.length; index++) {
					pr.addPaidKey(newpaycodes[index]);
				}
			}
			lpr.add(pr);
		}
		return lpr;
	}
	
	public static PersonRecord createExamplePerson() {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, so 6 is July. Clearing the milliseconds on the next line
		// makes every call produce the same timestamp.
		calendar.set(1989, 6, 25, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		PersonMap mmcp = PersonMap.newInstance("李四", 1, calendar.getTimeInMillis(), 0, "APPID_ELREVAN");
		mmcp.putBoolean("example_person_id", true);
		// The id is the fixed string that getPersonById checks first. The third argument is true
		// here, whereas records built from stored persons pass false.
		return new PersonRecord("example_person_id", mmcp.getFingerPrint2(), true, mmcp.getName(), mmcp.getGender(), mmcp.getType(), mmcp.getDateTime(), false);
	}
	
	public static PersonRecord getPersonById(Context context, String personID) {
		try {
			// This check runs before any store access, so the example never reaches PersonSyncer.
			if ("example_person_id".equals(personID)) {
				return createExamplePerson();
			}
			PersonMap person = PersonSyncer.getPerson(context, personID);
			
			// A missing person or a null or empty id returns the example instead of null. The
			// personID null check runs only after getPerson has already received that id.
			if (person != null && personID != null && !personID.equals("")) {
				PersonRecord pr = new PersonRecord(person.getID(), person.getFingerPrint2(), false, person.getName(), person.getGender(), person.getType(), person.getDateTime(), person.getBoolean("isUnknownTime"));

				String personInfo = "用户名：" + pr.getPersonName();

				List<OrderMap> orders = OrderMapStore.queryByOrderFp(context, pr.getRegionName());
				for (OrderMap order : orders) {
					String paycode = order.getString("paycode");
					String[] newpaycodes = PayProducts.getPayKeysFor(paycode);
					for (int index = 0; index < newpaycodes.length; index++) {
						pr.addPaidKey(newpaycodes[index]);
					}
				}
				return pr;
			}else{
				return createExamplePerson();
			}
			
		} catch (Exception e) {
			// Any exception during the lookup or order expansion also yields the example person,
			// so callers always receive a record.
			e.printStackTrace();
			return createExamplePerson();
		}
	}

	/**
	 * Stores isUnknownTime under the same key that both load paths read back. The returned id is
	 * what getPersonById expects later.
	 */
	public static String addPerson(Context context, String name, int gender, long timeInMillis, int type, boolean isUnknownTime) {
		PersonMap mmcp = PersonMap.newInstance(name, gender, timeInMillis, type, "APPID_ELREVAN");
		mmcp.putBoolean("isUnknownTime", isUnknownTime);
		PersonSyncer.addPerson(context, mmcp);
		return mmcp.getID();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
