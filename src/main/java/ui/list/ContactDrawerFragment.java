/*
 * Shows the cached contact in a drawer header (name with gender label, avatar, birthday text and a
 * pay indicator) and opens the add-contact screen from two controls. A receiver is registered on
 * the application context in onCreate and unregistered in onDestroy. It re-runs bindContact
 * whenever the "mmc.talvavan.elrevan.action.click" broadcast arrives. onViewCreated looks up the
 * views that bindContact writes to, so binding only works after it. When the repository mode is 1,
 * onViewCreated binds at once and sends that same broadcast, which this fragment's own receiver
 * also picks up and binds again.
 */
package ui.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanContactAddActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMainActivity;

import app.datalog.DataTracker;
import app.tracking.event.ClickEvent;
import app.elrevan.pay.ContactManager;
import app.elrevan.data.ContactRepository;
import app.elrevan.pay2.UnlockChecker;
import app.base.activity.fragment.ModuleBaseFragment;
import app.tracking.util.HeadPicCache;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.commpent.ElreVanBaseApplication;
import oms.mmc.fortunetelling.independent.ziwei.view.CircleImageView;

public class ContactDrawerFragment extends ModuleBaseFragment implements View.OnClickListener {


    /**
     * These four views are set in onViewCreated and stay null before it, so bindContact must not
     * run earlier.
     */
    public CircleImageView avatarView;
    public TextView nameView;
    public TextView payView;
    public TextView infoView;

    /**
     * The arguments bundle is empty, and nothing in this fragment reads it.
     */
    public static ContactDrawerFragment newInstance() {

        Bundle args = new Bundle();
        ContactDrawerFragment fragment = new ContactDrawerFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public void onClick(View v) {
        // Both add controls lead to the same screen. The drawer is closed and the add-person
        // action set only when hosted by ElrevanMainActivity.
        if(v.getId() == R.id.elrevan_plug_person_add || v.getId() == R.id.elrevan_plug_person_add_btn) {
            // The click is logged before navigating, with a fixed drawer title and the add-user
            // module name.
            ClickEvent.Builder newPropertyBuilder = DataTracker.getInstance().newPropertyBuilder();
            newPropertyBuilder.setTitle("用户列表抽屉");
            newPropertyBuilder.setModule("新增用户");
            newPropertyBuilder.build().send();

            Intent it = new Intent(getActivity(), ElrevanContactAddActivity.class);
            if(getActivity() instanceof ElrevanMainActivity) {
                ((ElrevanMainActivity) getActivity()).closeDrawer();
                it.setAction("oms.mmc.elrevan.ACTION_ADD_PERSON");
            }
            startActivity(it);
        }
    }
    /**
     * Any non-null intent on the registered action triggers a rebind. Extras are not inspected, so
     * the load_subs broadcast from requestSubscriptionLoad also rebinds.
     */
    public BroadcastReceiver contactChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            bindContact();
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered on the application context, so onDestroy must unregister it
        // through the same context. The action matched is the one requestSubscriptionLoad sends.
        if (contactChangeReceiver != null) {
            ElreVanBaseApplication.getInstance().registerReceiver(contactChangeReceiver,new IntentFilter("mmc.talvavan.elrevan.action.click"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.elrevan_fragment_contact_drawer,container,false);
    }

    @Override
    public void onDestroy() {
        if (contactChangeReceiver != null) {
            ElreVanBaseApplication.getInstance().unregisterReceiver(contactChangeReceiver);
        }
        super.onDestroy();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView comes from the base class. All four lookups must finish before any bindContact
        // call, since bindContact writes to each of these views.
        avatarView = (CircleImageView) findView(R.id.current_person_head_img);
        nameView = (TextView) findView(R.id.current_person_name);
        payView = (TextView) findView(R.id.current_person_head_pay);
        infoView = (TextView) findView(R.id.current_person_Info);
        view.findViewById(R.id.elrevan_plug_person_add).setOnClickListener(this);
        view.findViewById(R.id.elrevan_plug_person_add_btn).setOnClickListener(this);
        // Only mode 1 triggers the first bind and broadcast. Otherwise the header stays unfilled
        // until a matching broadcast arrives.
        if (ContactRepository.getInstance().getMode() == 1) {
            requestSubscriptionLoad();
        }
    }

    /**
     * Binds at once, then broadcasts with talvavan_elrevan_load_subs. Nothing is sent when the
     * fragment is detached.
     */
    public final void requestSubscriptionLoad(){
        bindContact();
        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.elrevan.action.click");
        intent.putExtra("talvavan_elrevan_load_subs", true);
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }
    }
    /**
     * Returns early when no contact is cached, which leaves the earlier text in place. The pay
     * view is hidden for example contacts; otherwise it is shown when either key check passes.
     * Gender 1 picks the male string and drawable, and any other value picks the female ones. The
     * drawable is set first as a fallback and is replaced only when the head-picture cache returns
     * a bitmap for the contact digest.
     */
    public final void bindContact(){
        ElrevanContact contact = ContactManager.getInstance().loadCachedContact();
        if (contact == null) {
            return;
        }
        if(contact.isExample()) {
            payView.setVisibility(View.GONE);
        } else {
            if( UnlockChecker.getInstance().hasAnyBaseKey(contact)) {
                payView.setVisibility(View.VISIBLE);
            }else if (UnlockChecker.getInstance().hasAnyValidKey(contact)){
                payView.setVisibility(View.VISIBLE);
            } else {
                payView.setVisibility(View.GONE);
            }
        }

        int nameResId = contact.getGender() == 1 ? R.string.elrevan_plug_male : R.string.elrevan_plug_famale;
        nameView.setText(contact.getName() + " " + getString(nameResId));
        int headPicID = contact.getGender() == 1 ? R.drawable.elrevan_plug_male_person_list : R.drawable.elrevan_plug_famale_person_list;
        avatarView.setImageResource(headPicID);
        Bitmap bitmap = HeadPicCache.loadBitmap(getActivity(), contact.getContact_digest());
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap);
        }

        infoView.setText(contact.getBirthdayString(getActivity()));
    }

}
