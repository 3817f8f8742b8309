/*
 * Opens the chart screens for a contact saved as the current one and checks three things. Each
 * screen must draw that contact's life palace, a palace tapped on the natal chart must be the one
 * analysed, and the year and day screens must step and refuse as expected. setUp stores 张三 in
 * ContactRepository and ContactManager. open() builds an activity through setup with optional
 * extras. draw() measures, lays out and draws a chart at 1080×1080 so the renderer has picked its
 * cell before anything is read.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Calendar;

import app.elrevan.base.draw.MingPanView2;
import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPanLiuNianComponent;
import oms.mmc.fortunetelling.independent.ziwei.view.MingPanView;

@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest {

    /**
     * The contact setUp saves, used to work out the expected life palace.
     */
    private ElrevanContact contact;

    @Before
    public void saveACurrentContact() {
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        // ContactManager is rebuilt, so the setContact call below sets the current contact of a
        // new instance.
        ContactManager.instance = null;
        // 命宫 in 酉 (9); the example contact a screen falls back to has it in 戌
        contact = ElrevanContact.newElrevanContact("张三", 1, "19850820220000",
                ElrevanContact.CALENDAR_TYPE_SOLAR, ElrevanContact.DEFAULT_HOUR_YES, 0, new ArrayList<>());
        // A fixed digest gives the saved row a known key.
        contact.setContact_digest("digest-zs");
        ContactRepository.getInstance().saveContact(contact);
        ContactManager.getInstance().setContact(contact);
    }

    private <T extends Activity> T open(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Draws the chart view and returns the renderer, which selects the life palace it draws. */
    private MingPanView2 draw(Activity activity, int viewId) {
        // The fixed 1080-pixel square is what the touch coordinates in the tap test are worked out
        // from.
        MingPanView view = activity.findViewById(viewId);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1080);
        view.draw(new Canvas(Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888)));
        return (MingPanView2) view.getMingAdapter();
    }

    @Test
    public void eachChartScreenShowsTheSavedContactsLifePalace() {
        Context context = RuntimeEnvironment.getApplication();
        // The expected palace is computed straight from MingGongFactory with the contact's lunar
        // date and gender, independent of any screen.
        int lifePalace = MingGongFactory.getInstance(context).createMingPan(context, contact.getLunar(), contact.getGender()).getYearBranch();

        // Opened with no extras, so the screen has to take the contact from ContactManager.
        ElrevanMingPanActivity natal = open(ElrevanMingPanActivity.class, null);
        assertEquals(lifePalace, draw(natal, R.id.mingpan_view).selectedIndex);
        // the selected cell stands for the 命宫 analysis (menu position 0)
        assertEquals(0, natal.selectedPosition);

        ElrevanMingPanMenuActivity menu = open(ElrevanMingPanMenuActivity.class, null);
        // The title shows the current contact's name, not the example contact's.
        assertEquals("张三", menu.getSupportActionBar().getTitle().toString());

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // false, unlike the locked-year test that passes true.
        ElrevanPanYearActivity yearScreen = open(ElrevanPanYearActivity.class, ElrevanPanYearActivity.createYearBundle(year, false));
        assertEquals(lifePalace, draw(yearScreen, R.id.liunian_view).mingPanComponent.getYearBranch());

        // The month screen draws into liuri_view, the same id the day screen uses.
        ElrevanPanMonthPanActivity month = open(ElrevanPanMonthPanActivity.class, null);
        assertEquals(lifePalace, draw(month, R.id.liuri_view).mingPanComponent.getYearBranch());

        ElrevanPanDailyActivity day = open(ElrevanPanDailyActivity.class, ElrevanPanDailyActivity.createCalendarBundle(Calendar.getInstance()));
        assertEquals(lifePalace, draw(day, R.id.liuri_view).mingPanComponent.getYearBranch());
    }

    @Test
    public void aPalaceTappedOnTheNatalChartIsTheOneAnalysed() {
        ElrevanMingPanActivity natal = open(ElrevanMingPanActivity.class, null);
        MingPanView view = natal.findViewById(R.id.mingpan_view);
        // The view has to be drawn first, so its cells have bounds for the touch to land in.
        draw(natal, R.id.mingpan_view);

        // 夫妻宫 is two palaces back from the 命宫 in 酉: 未, the third cell of the top row
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 675, 135, 0));
        // The up at the same point completes the tap. On the 1080-pixel square, 675 = 2×270 + 135
        // and 135 = 0×270 + 135, the centre of the third 270-pixel column in the top row.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 675, 135, 0));
        // Choosing the analysis menu item starts the analysis for the tapped palace.
        natal.onOptionsItemSelected(new RoboMenuItem(R.id.elrevan_plug_top_mingpan_fenxi));

        Intent analysis = shadowOf(natal).getNextStartedActivity();
        assertEquals(ElrevanMingPanAnalysisActivity.class.getName(), analysis.getComponent().getClassName());
        // The started intent's "position" indexes the analysis menu array. A missing extra gives
        // −1, which would throw here.
        assertEquals("婚姻感情", natal.getResources().getStringArray(R.array.elrevan_plug_mingpan_menu_analysis)[analysis.getIntExtra("position", -1)]);
    }

    @Test
    public void theYearScreenMovesToTheNextYear() {
        // Four years ahead, so the starting year is never the current one.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 4;
        ElrevanPanYearActivity activity = open(ElrevanPanYearActivity.class, ElrevanPanYearActivity.createYearBundle(year, false));

        activity.findViewById(R.id.next_year_btn).performClick();

        // One click moves three things together: the year field, the component's liunian bureau
        // and the button label.
        assertEquals(year + 1, activity.year);
        assertEquals(year + 1, ((MingPanLiuNianComponent) activity.mingAdapter.mingPanComponent).getLiuNianBureau());
        assertEquals((year + 1) + "年运程详批", ((Button) activity.findViewById(R.id.yuncheng_year_btn)).getText().toString());
    }

    @Test
    public void aLockedPastYearAskedForItsDetailOnlyShowsThatYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR) - 2;
        ElrevanPanYearActivity activity = open(ElrevanPanYearActivity.class, ElrevanPanYearActivity.createYearBundle(year, true));

        // Two years back and locked, the button reads "<year>年流年" instead of the detail label, no
        // dialog shows and nothing is left pending.
        assertEquals(year + "年流年", activity.yunchengYearBtn.getText().toString());
        assertFalse(activity.liunianDialog.isShowing());
        assertFalse(activity.yunchengPending);
    }

    @Test
    public void theDayScreenRefusesADayBeforeTheBirthDate() {
        // Opened on the contact's birth date. The previous-day button is hidden because the day
        // before may not be shown.
        ElrevanPanDailyActivity birthDay = open(ElrevanPanDailyActivity.class, ElrevanPanDailyActivity.createDateBundle(1985, 8, 20));
        assertNotNull(birthDay.mingAdapter.mingPanComponent);
        assertEquals(View.GONE, birthDay.findViewById(R.id.pre_day_btn).getVisibility());

        // One day earlier no chart component is built, and the button stays hidden.
        ElrevanPanDailyActivity dayBefore = open(ElrevanPanDailyActivity.class, ElrevanPanDailyActivity.createDateBundle(1985, 8, 19));
        assertNull(dayBefore.mingAdapter.mingPanComponent);
        assertEquals(View.GONE, dayBefore.findViewById(R.id.pre_day_btn).getVisibility());
    }
}
