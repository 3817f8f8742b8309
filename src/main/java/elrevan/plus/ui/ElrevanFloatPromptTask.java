/*
 * Shows a delayed floating prompt on an activity that is displaying an example contact, and sends
 * a tap on it on to ElrevanMainActivity. On the background thread, resolvePayState scans the
 * stored contacts and records a state and a chosen contact, then the task waits delayMillis.
 * onPostExecute then inflates the prompt, picks its text from that state and wires the click. The
 * activity is held only through a WeakReference, so each step fetches it again, and the string
 * passed to execute becomes the tip type put in the launch bundle.
 */
package elrevan.plus.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMainActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import app.elrevan.pay.ContactManager;
import app.elrevan.pay2.UnlockChecker;
import app.elrevan.data.ContactRepository;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

public class ElrevanFloatPromptTask extends AsyncTask<String, Integer, String> {

    public int delayMillis = 5000;
    public ElrevanContact contact;
    /**
     * 0 when no contact was picked, 1 when a non-example contact without any unlock was found, 2
     * when every non-example contact seen has an unlock; written by resolvePayState and read later
     * on the main thread.
     */
    public int payState = 0;
    public final WeakReference<Activity> activityRef;
    public ElrevanContact pickedContact;

    public ElrevanFloatPromptTask(ElrevanContact contact, Activity activity) {
        this.contact = contact;
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public String doInBackground(String... strings) {
        // A null result makes onPostExecute do nothing, so a cancelled task or a collected
        // activity shows no prompt.
        if (isCancelled()) return null;
        if (activityRef.get() == null) return null;
        resolvePayState();
        try {
            // The wait comes after the scan; if interrupted, the stack trace is printed and the
            // string is still returned, so the prompt just shows early.
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return strings[0];
    }

    public final void resolvePayState() {
        Activity activity = activityRef.get();
        if (activity == null) return;
        ContactRepository contactRepository = ContactRepository.getInstance();
        List<ElrevanContact> contacts = contactRepository.getAllContacts();

        // With exactly one stored contact the scan is skipped, leaving payState 0 and
        // pickedContact null, which selects the add-person text.
        if (contacts.size() == 1) {
            return;
        }
        // Example contacts are skipped. Unlocked ones keep the loop going and each overwrites
        // pickedContact, so with A and B both unlocked B is picked; the first contact without an
        // unlock ends the scan at state 1.
        for (ElrevanContact contact : contacts) {
            if (!contact.isExample()) { //查找是否是已解锁人
                if (UnlockChecker.getInstance().hasAnyUnlock(contact)) {
                    payState = 2;
                    pickedContact = contact;
                } else {
                    payState = 1;
                    pickedContact = contact;
                    return;
                }
            }
        }
        // When the list is empty or every contact is an example, pickedContact stays unset and
        // payState stays 0.
        if (pickedContact != null) payState = 2;
    }

    @Override
    public void onPostExecute(String tipType) {
        if (isCancelled()) return;

        if (activityRef.get() != null && tipType != null) {
            // The prompt appears only when the task's own contact is an example one.
            if (contact.isExample()) {
                final ViewStub stub = activityRef.get().findViewById(R.id.mmc_viewstub); //悬浮按钮
                // A ViewStub inflates once; inflating the same stub again throws
                // IllegalStateException.
                stub.inflate();
                TextView floatText = activityRef.get().findViewById(R.id.mmc_float_tv);
                switch (payState) {
                    case 0:
                        floatText.setText(R.string.elrevan_plus_float_btn_text_add_person);
                        // State 0 replaces the passed tip type, so a tap logs the analytics event
                        // and opens the add-person rule.
                        tipType = "add_person";
                        break;
                    case 1:
                        floatText.setText(R.string.elrevan_plus_float_btn_text_pay_true);
                        break;
                    case 2:
                        floatText.setText(R.string.elrevan_plus_float_btn_text_pay_false);
                        break;
                }

                final String finalTipType = tipType;
                floatText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty tip type makes the tap do nothing.
                        if (!finalTipType.equals("")) {
                            if (finalTipType.equals("add_person")) {
                                //友盟统计，添加悬浮统计
                                MobclickAgent.onEvent(activityRef.get().getApplication(), "tianjiadangan_xuanfu", "添加档案统计_悬浮入口");
                            }
                            // The chosen contact is handed over before the main activity starts,
                            // and result code 1 is set on the activity being closed.
                            ContactManager.getInstance().setContact(pickedContact);
                            activityRef.get().setResult(1);
                            Intent intent = new Intent(activityRef.get(), ElrevanMainActivity.class);
                            intent.putExtras(ElrevanMainActivity.createOpenRuleBundle(finalTipType));

                            // The digest is saved only when a state was set, since in state 0
                            // pickedContact is null.
                            if (payState != 0) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
                                sharedPreferences.edit().putString("main_yuncheng_person_ids", pickedContact.getContact_digest()).apply();
                            }

                            if (activityRef.get() instanceof ElrevanMingPanAnalysisActivity) {
                                ((ElrevanMingPanAnalysisActivity) activityRef.get()).clearCache();
                            }
                            activityRef.get().startActivity(intent);
                            activityRef.get().finish();
                        }
                    }
                });

                if (payState == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After inflation, setVisibility on the stub is applied to the
                            // inflated view, so in state 1 the prompt hides 5000 ms after it
                            // appears.
                            stub.setVisibility(View.GONE);
                        }
                    }, 5000);
                }
            }
        }

    }
}
