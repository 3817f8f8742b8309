/*
 * Settings screen for the daily fortune reminder: an on/off checkbox, the reminder time, and the
 * list of contacts from which the reminded one is picked. State is kept in default
 * SharedPreferences and through NotifyPrefs. Enabling the switch or picking a time commits the
 * change and then broadcasts to ElreVanRemindReceiver so it re-evaluates its schedule.
 * LoadContactsTask reads contacts off the main thread on resume and whenever the list is shown.
 * ContactAdapter draws them with the selected contact's checkbox ticked, and row taps come back
 * through onClick with the digest in the view tag.
 */
package oms.mmc.fortunetelling.independent.elrevan;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanContactAddActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.elrevan.base.BaseToolbarActivity;
import app.elrevan.base.NotifyPrefs;
import app.elrevan.data.ContactRepository;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

public class YunChengSettingActivity extends BaseToolbarActivity implements CompoundButton.OnCheckedChangeListener,
        TimePickerDialog.OnTimeSetListener, View.OnClickListener {
    public CheckBox enableCheckBox;
    public TextView timeText;
    public ListView listView;
    public TimePickerDialog timePickerDialog;

    public ContactAdapter adapter;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    /**
     * 选择联系人
     *
     * @param contactDigest 联系人digest
     */
    public final void selectContact(String contactDigest) {
        // Selecting the already selected digest sets the adapter's selection to null, but the
        // stored person id is written in either case; getView then refills a null selection from
        // NotifyPrefs.
        String currentDigest = adapter.getSelectedDigest();
        String lastFigest = null;
        if (currentDigest == contactDigest) {
            // 如果当前选中的联系人，和最后选择的联系人一样
            lastFigest = null;
        } else {
            lastFigest = contactDigest;
        }

        NotifyPrefs.setNotifyPersonId(this, contactDigest);
        adapter.setSelectedDigest(lastFigest);
    }

    public final class LoadContactsTask extends AsyncTask<Void, Void, List<ElrevanContact>> {
        /**
         * A weak reference lets the task run without keeping the activity alive; a collected
         * activity yields null, and onPostExecute then does nothing.
         */
        public final WeakReference<Activity> activityRef;

        public LoadContactsTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public List<ElrevanContact> doInBackground(Void... voids) {
            Activity activity = activityRef.get();
            if (activity == null || isFinishing()) {
                return null;
            }
            ContactRepository repository = ContactRepository.getInstance();
            repository.getAllContacts();
            return ContactRepository.getInstance().getAllContacts();

        }

        @Override
        public void onPostExecute(List<ElrevanContact> contacts) {
            if (contacts != null) {
                // onPostExecute runs on the main thread, so showContacts can touch the adapter and
                // list.
                setContacts(YunChengSettingActivity.this, contacts);
            }

        }
    }

    public static void setContacts(YunChengSettingActivity activity, List<ElrevanContact> contacts) {
        activity.showContacts(contacts);

    }

    public void initViews() {
        enableCheckBox = (CheckBox) findViewById(R.id.yuncheng_item_checkbox);
        timeText = (TextView) findViewById(R.id.yuncheng_time_text);
        listView = (ListView) findViewById(R.id.yuncheng_listview);
        timeText.setOnClickListener(this);

        // Default true matches the default ElreVanRemindReceiverUser uses for the same key.
        boolean enable = preferences.getBoolean("yuncheng_notify_enable_key", true);
        enableCheckBox.setChecked(enable);
        setListVisible(enable);

        // The time defaults to 08:00 when nothing has been stored.
        int hour = preferences.getInt("yuncheng_notify_hour_key", 8);
        int minute = preferences.getInt("yuncheng_notify_minute_key", 0);

        updateTimeText(hour, minute);
        // The listener is attached after setChecked so restoring the saved state neither writes it
        // back nor sends a broadcast.
        enableCheckBox.setOnCheckedChangeListener(this);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elrevan_plug_yuncheng_setting_fragment);
        setTitleText(R.string.elrevan_plug_yuncheng_setting_notify_title);
        // Preferences and editor must exist before initViews, which reads them.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferencesEditor = preferences.edit();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume shows contacts added from the add-contact screen opened through the
        // menu.
        loadContacts();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == enableCheckBox) {
            preferencesEditor.putBoolean("yuncheng_notify_enable_key", isChecked);
            setListVisible(isChecked);
            // commit writes synchronously before the broadcast is sent. Unchecking only hides the
            // list and sends nothing.
            preferencesEditor.commit();
            if (isChecked) {
                sendYunChengAction();
            }
        }
    }

    public final void sendYunChengAction() {
        ElreVanRemindReceiver.sendRemindBroadcast(getActivity());
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // last_notify_time is set to -1, the same sentinel onReceive checks for no notification
        // recorded; the broadcast then re-evaluates the schedule against the new time.
        preferencesEditor.putInt("yuncheng_notify_hour_key", hourOfDay).putInt("yuncheng_notify_minute_key", minute).putLong("last_notify_time", -1).commit();
        updateTimeText(hourOfDay, minute);
        sendYunChengAction();
    }

    public final void showContacts(List<ElrevanContact> contacts) {
        if (isFinishing()) {
            return;
        }
        if (adapter == null) {
            adapter = new ContactAdapter();
            listView.setAdapter(adapter);
        }
        // The selection comes from yuncheng_notify_person_id_new; when it is absent, getView falls
        // back to NotifyPrefs.getNotifyPersonId.
        String figest = preferences.getString("yuncheng_notify_person_id_new", null);
        adapter.setSelectedDigest(figest);

        adapter.setContacts(contacts);
    }

    public final void setListVisible(boolean b) {
        if (b) {
            listView.setVisibility(View.VISIBLE);
            // Showing the list also reloads it; during onCreate this runs once, and onResume loads
            // again.
            loadContacts();
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    public final void updateTimeText(int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        // Pads to two digits, e.g. 8 and 5 give 08 : 05.
        if (hour < 10) sb.append("0");
        sb.append(hour).append(" : ");
        if (minute < 10) sb.append("0");
        sb.append(minute);
        timeText.setText(sb.toString());
    }

    public final void showTimePicker(int hour, int minute) {
        if (timePickerDialog == null) {
            // One dialog is reused, and later opens only move it to the stored time; the last
            // argument selects 24-hour mode.
            timePickerDialog = new TimePickerDialog(getActivity(), this, hour, minute, true);
        } else {
            timePickerDialog.updateTime(hour, minute);
        }
        timePickerDialog.show();
    }

    public final void loadContacts() {
        // Nothing is loaded while reminders are off.
        if (!enableCheckBox.isChecked()) {
            return;
        }
        Activity activity = getActivity();
        LoadContactsTask contactsTask = new LoadContactsTask(activity);
        contactsTask.execute();

    }


    @Override
    public void onClick(View v) {
        if (v == timeText) {
            int hour = preferences.getInt("yuncheng_notify_hour_key", 8);
            int minute = preferences.getInt("yuncheng_notify_minute_key", 0);
            showTimePicker(hour, minute);
        } else {
            // Every other clickable view is a row's checkbox or layout, whose tag getView set to
            // the contact's digest.
            String digest = (String) v.getTag();
            selectContact(digest);
        }
    }

    //ActionBar Menu

    //创建ActionBar Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.yuncheng_setting, menu);
        return true;
    }

    //ActionBar Menu  选中动作
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.elrevan_plug_add_pseron) {
            //添加的时候
            Intent addIntent = new Intent(YunChengSettingActivity.this, ElrevanContactAddActivity.class);
            startActivity(addIntent);
            return true;
        }
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class ContactAdapter extends BaseAdapter {
        public List<ElrevanContact> contacts;
        public LayoutInflater inflater;
        public String selectedDigest = null;

        public ContactAdapter() {
            this.contacts = new ArrayList<>();

            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public ElrevanContact getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactViewHolder holder;
            // Each row view is inflated once and reused through the holder kept in its tag.
            if (convertView == null) {
                holder = new ContactViewHolder();
                convertView = inflater.inflate(R.layout.elrevan_plug_yuncheng_item_layout, null);

                holder.itemLayout = convertView.findViewById(R.id.item_top_layout);
                holder.genderImage = (ImageView) convertView.findViewById(R.id.item_gender_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_name_text);
                holder.dayText = (TextView) convertView.findViewById(R.id.item_day_text);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);

                holder.checkBox.setOnClickListener(YunChengSettingActivity.this);
                holder.itemLayout.setOnClickListener(YunChengSettingActivity.this);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }

            ElrevanContact contact = getItem(position);
            // Gender 1 shows the male avatar; any other value shows the female one.
            holder.genderImage.setImageResource(contact.getGender() == 1 ? R.drawable.elrevan_plug_male_avatar : R.drawable.elrevan_plug_female_avatar);
            holder.nameText.setText(contact.getName());
            holder.dayText.setText(contact.getBirthdayString(getActivity()));

            // A null selection is filled from NotifyPrefs the first time a row is drawn, so rows
            // match the stored person id.
            String digest = contact.getContact_digest();
            // 判断 digest
            if (selectedDigest == null) {
                selectedDigest = NotifyPrefs.getNotifyPersonId(getActivity());
            }
            // The checkbox is redrawn from the selection on every bind, so a tap's own toggle is
            // replaced once selectContact refreshes the list.
            holder.checkBox.setChecked(digest.equals(selectedDigest));
            holder.checkBox.setTag(digest);
            holder.itemLayout.setTag(digest);
            return convertView;
        }

        public void setContacts(List<ElrevanContact> contacts) {
            // The passed list is copied into the adapter's own list, so later changes to it are
            // not seen until setContacts is called again.
            this.contacts.clear();
            this.contacts.addAll(contacts);
            notifyDataSetChanged();
        }

        public void setSelectedDigest(String selectedDigest) {
            this.selectedDigest = selectedDigest;
            notifyDataSetChanged();
        }

        public String getSelectedDigest() {
            return this.selectedDigest;
        }

    }

    public class ContactViewHolder {
        public View itemLayout;
        public ImageView genderImage;
        public TextView nameText;
        public TextView dayText;
        public CheckBox checkBox;
    }
}
