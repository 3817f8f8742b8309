/*
 * Pass-through activity opened from a reminder notification. It reads a contact key and an action
 * type from the launching intent and makes that contact current. It then starts either the chart
 * analysis screen or the year screen, and finishes at once so it leaves no screen of its own
 * behind.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;

import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

/**
 * 提醒通知的跳转页：把通知里的联系人设为当前联系人，再打开通知指定的页面
 */
public class PushActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String digest = intent.getStringExtra("yuncheng_notify_person_id_new");
        // A missing key or an unknown contact leaves the current contact as it was, yet the target
        // screen still opens.
        if (digest != null) {
            ElrevanContact contact = ContactRepository.getInstance().findContactWithServices(digest);
            if (contact != null) {
                ContactManager.getInstance().setContact(contact);
            }
        }
        Intent target;
        // Any other action type, including none, falls back to the year screen for the device's
        // current calendar year; the position extra defaults to 0 when absent.
        if ("push_action_tianpan".equals(intent.getStringExtra("push_action_type"))) {
            target = new Intent(this, ElrevanMingPanAnalysisActivity.class);
            target.putExtras(ElrevanMingPanAnalysisActivity.buildArgs(intent.getIntExtra("push_action_postion", 0), false));
        } else {
            target = new Intent(this, ElrevanPanYearActivity.class);
            target.putExtras(ElrevanPanYearActivity.createYearBundle(Calendar.getInstance().get(Calendar.YEAR), false));
        }
        startActivity(target);
        finish();
    }
}
