/*
 * Robolectric test that opens the yearly analysis screen for a given year and checks the first
 * line of its content text, which names the stars of that year's life palace. Setup resets the
 * static instances and makes one saved contact current, so both years are charted for the same
 * person.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

@RunWith(RobolectricTestRunner.class)
public class ElrevanAnalysisYearActivityTest {

    /**
     * The contact saved and made current here is the person whose yearly chart the screen is
     * expected to describe.
     */
    @Before
    public void saveContact() {
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        ContactManager.instance = null;

        ElrevanContact contact = ElrevanContact.newElrevanContact("张三", 1, "19491001150000", "solar", "yes", 8,
                new ArrayList<Contacts.ContactsBean.ServicesBean>());
        contact.setContact_digest("digest-fortunes");
        ContactRepository.getInstance().saveContact(contact);
        ContactManager.getInstance().setContact(contact);
    }

    /** The first page names the stars of that year's life palace and their section from the yearly data (its title, then its text). */
    @Test
    public void theYearDetailListsThatYearsStars() {
        // Consecutive years must give different stars, which shows the line follows the year
        // passed in rather than being a fixed text.
        assertEquals("七杀在流年命宫", firstSection(2024));
        assertEquals("天机在流年命宫", firstSection(2025));
    }

    private String firstSection(int year) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElrevanAnalysisYearActivity.class)
                .putExtras(ElrevanAnalysisYearActivity.createYearArgs(year));
        ActivityController<ElrevanAnalysisYearActivity> controller = Robolectric.buildActivity(ElrevanAnalysisYearActivity.class, intent).setup();
        // Splitting on newlines keeps only the title line; if the text has no newline, the whole
        // text is returned.
        String text = ((TextView) controller.get().findViewById(R.id.liunian_content_text)).getText().toString().split("\n")[0];
        // closing the screen stops its delayed float prompt
        controller.pause().stop().destroy();
        return text;
    }
}
