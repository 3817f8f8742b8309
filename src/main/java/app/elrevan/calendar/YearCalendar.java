/*
 * Keeps one lazily created YearCalendar and one Calendar; getInstance must run before the year
 * getters, which read that Calendar.
 */
package app.elrevan.calendar;

import java.util.Calendar;

public class YearCalendar {
	public static YearCalendar instance;
	public static Calendar calendar;

	public static YearCalendar getInstance() {
		if (instance == null) {
			instance = new YearCalendar();
		}
		if(calendar == null){
			calendar = Calendar.getInstance();
		}
		return instance;
	}


	public int getCurrentYear(){
		// The Calendar is taken once and never reset, so this year stays fixed from the first
		// getInstance call.
		return calendar.get(Calendar.YEAR);
	}

	public int getNextYear(){
		return calendar.get(Calendar.YEAR) + 1;
	}
}
