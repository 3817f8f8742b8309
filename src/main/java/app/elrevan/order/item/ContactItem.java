/*
 * Binds one saved contact into a list row and handles clicks on it. setCallback looks up the row's
 * views from the PageHost, and bindData then fills them from the ElrevanContact in the wrapper's
 * first data slot, marking either the example contact or a contact with any unlock. A click makes
 * the contact current through selectContact. A long click on a non-example contact asks for
 * confirmation and sends the contact's digest to ElrevanApi. If the reply reports a deletion, the
 * row is removed, the local copy is deleted, and the first row is selected when the deleted
 * contact was the current one; failures go through onDeleteFailed.
 */
package app.elrevan.order.item;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.HttpParams;

import java.util.ArrayList;

import app.list.core.PageHost;
import app.rx.LifecycleBinder;
import app.ui.template.base.BaseTemplateView;
import app.tracking.event.ClickEvent;
import app.tracking.util.HeadPicCache;
import app.tracking.util.StarScoreUtils;
import app.datalog.DataTracker;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay2.UnlockChecker;
import elrevan.api.ElrevanApi;
import app.elrevan.data.ContactRepository;
import ui.dialog.DialogHelper;
import ui.dialog.TipsDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import oms.mmc.android.fast.framwork.widget.rv.base.ItemDataWrapper;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.commpent.ElreVanBaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row for one saved contact. The first data element must be a ElrevanContact. A click selects the
 * contact and a long click offers deletion.
 */
public class ContactItem extends BaseTemplateView<ItemDataWrapper> {

    /**
     * View references filled by setCallback; bindData dereferences them, so setCallback must have
     * run before any binding.
     */
    public ImageView avatarView;
    public TextView paidView;
    public TextView exampleView;
    public TextView nicknameView;
    public TextView genderView;
    public TextView birthdayView;

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void bindData(ItemDataWrapper bean) {
        ArrayList<Object> datas = bean.getDatas();
        final ElrevanContact contact = (ElrevanContact) datas.get(0);
        // Only the fixed example digest gets the example label, and that row never shows the paid
        // badge, whatever its unlocks.
        if ("ELREVAN_EXAMPLE_CONATCT_ID".equals(contact.getContact_digest())) {
            exampleView.setVisibility(View.VISIBLE);
            paidView.setVisibility(View.GONE);
        } else {
            exampleView.setVisibility(View.GONE);
            // For every other contact the paid badge follows UnlockChecker.hasAnyUnlock, and
            // StarScoreUtils.setHeideAd is called only when it returns true.
            final boolean paid = UnlockChecker.getInstance().hasAnyUnlock(contact);
            if (paid) {
                paidView.setVisibility(View.VISIBLE);
                StarScoreUtils.setHeideAd(getHostActivity());
            } else {
                paidView.setVisibility(View.GONE);
            }
        }

        nicknameView.setText(contact.getName());

        // Gender 1 picks the male string and icon; every other value, e.g. 0 or 2, picks the
        // female ones.
        int ginderStrId = contact.getGender() == 1 ? R.string.elrevan_plug_male : R.string.elrevan_plug_famale;
        genderView.setText(ginderStrId);

        int ginderDrawable = contact.getGender() == 1 ? R.drawable.elrevan_plug_male_person_list : R.drawable.elrevan_plug_famale_person_list;
        avatarView.setImageResource(ginderDrawable);

        // The gender icon set above is only the fallback: when HeadPicCache returns a bitmap for
        // this digest it replaces the icon, and on null the icon stays.
        Bitmap headPicBitmap = HeadPicCache.loadBitmap(getHostActivity(), contact.getContact_digest());
        if (headPicBitmap != null) {
            avatarView.setImageBitmap(headPicBitmap);
        }

        birthdayView.setText(contact.getBirthdayString(getHostActivity()));
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.elrevan_layout_item_contact, parent, false);
    }

    @Override
    public void setCallback(PageHost host) {
        super.setCallback(host);
        avatarView = host.get(R.id.iv_avator);
        paidView = host.get(R.id.iv_paid);
        exampleView = host.get(R.id.tv_example);
        nicknameView = host.get(R.id.tv_nickname);
        genderView = host.get(R.id.tv_gender);
        birthdayView = host.get(R.id.tv_birthday);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        super.onItemClick(itemView, position);
        // The contact is read again from the adapter's items at the clicked position, not from the
        // bound data.
        ItemDataWrapper dataWrapper = (ItemDataWrapper) getItems().get(position);
        ArrayList<Object> datas = dataWrapper.getDatas();
        final ElrevanContact contact = (ElrevanContact) datas.get(0);
        // 保存当前选中的联系人
        selectContact(contact);
        // 数据打点: 用户列表抽屉->选择用户
        ClickEvent.Builder event = DataTracker.getInstance().newPropertyBuilder();

        event.setTitle("用户列表抽屉");
        event.setModule("选择用户");

        event.build().send();
    }

    @Override
    public void onItemLongClick(View view, int position) {
        super.onItemLongClick(view, position);

        ItemDataWrapper dataWrapper = (ItemDataWrapper) getItems().get(position);
        ArrayList<Object> datas = dataWrapper.getDatas();
        final ElrevanContact contact = (ElrevanContact) datas.get(0);

        // Long clicks on the example contact do nothing; this test uses isExample(), while
        // bindData compares the digest string.
        if (contact.isExample()) {
            return;
        }
        DialogHelper.showDeleteDialog(getHostActivity(), new TipsDialog.DualButtonListener() {
            @Override
            public void onConfirm() {
                // The request carries only the contact's digest, and the reply is read as JSON
                // holding a "deleted" count.
                HttpParams params = new HttpParams();
                params.put("contact_digest", contact.getContact_digest());
                // The network call runs on the io scheduler and results return on the main thread,
                // where the list and adapter may be changed; the stream is composed with
                // LifecycleBinder for the host activity.
                ElrevanApi.getInstance().fetchContacts(ContactItem.this, params)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(@NonNull Disposable disposable) throws Exception {
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(LifecycleBinder.with(getHostActivity()).bindUntilEvent(8))
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                logEvent(getHostActivity().getString(R.string.elrevan_plug_watting));
                            }

                            @Override
                            public void onNext(String s) {
                                JSONObject obj;
                                try {
                                    obj = new JSONObject(s);
                                    // Only a count above zero is success; zero or a negative count
                                    // calls onDeleteFailed, and a missing key or bad JSON makes
                                    // getInt or the constructor throw JSONException, which also
                                    // ends in onDeleteFailed.
                                    if (obj.getInt("deleted") > 0) {
                                        // Removes the row at this item's getPosition(), redraws
                                        // the whole list, then drops the contact from
                                        // ContactRepository.
                                        getItems().remove(getPosition());
                                        getAdapter().notifyDataSetChanged();
                                        ContactRepository.getInstance().deleteContact(contact);

                                        // If the deleted contact was the current one, the contact
                                        // now in row 0 becomes current through selectContact,
                                        // which stores it and broadcasts the change.
                                        ElrevanContact currentContact = ContactManager.getInstance().loadCachedContact();
                                        if (currentContact.getContact_digest().equals(contact.getContact_digest())) {
                                            int newPosition = 0;
                                            ItemDataWrapper body = (ItemDataWrapper) getItems().get(newPosition);
                                            ArrayList<Object> datas = body.getDatas();
                                            ElrevanContact newContact = (ElrevanContact) datas.get(0);
                                            selectContact(newContact);
                                        }
                                    } else {
                                        onDeleteFailed();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onDeleteFailed();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Stream errors call release() and then the shared failure path.
                                release();
                                onDeleteFailed();
                            }

                            @Override
                            public void onComplete() {
                                // onComplete also calls release(), so release() runs after a
                                // normal reply as well as after an error.
                                release();
                            }
                        });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onRecycle(View itemView) {
        super.onRecycle(itemView);
    }

    /**
     * Selection is recorded in three places: preferences under "main_yuncheng_person_ids",
     * ContactManager, and a broadcast carrying talvavan_elrevan_load_subs=true so receivers reload.
     * apply() writes the preference to disk asynchronously.
     */
    public final void selectContact(ElrevanContact contact) {
        SharedPreferences mshaer = PreferenceManager.getDefaultSharedPreferences(ElreVanBaseApplication.getInstance());
        mshaer.edit().putString("main_yuncheng_person_ids", contact.getContact_digest()).apply();
        ContactManager.getInstance().setContact(contact);
        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.elrevan.action.click");
        intent.putExtra("talvavan_elrevan_load_subs", true);
        getHostActivity().sendBroadcast(intent);
    }

    /**
     * Shared failure path for a rejected reply, unparseable JSON and stream errors. It shows a
     * toast and broadcasts a person refresh. It also sends the click action without the
     * talvavan_elrevan_load_subs extra that selectContact sets, then redraws every row.
     */
    public final void onDeleteFailed() {
        Toast.makeText(getHostActivity(), R.string.elrevan_delete_contact_error, Toast.LENGTH_SHORT).show();

        Intent reIntent = new Intent();
        reIntent.setAction("talvavan_elrevan_refresh_person");
        getHostActivity().sendBroadcast(reIntent);

        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.elrevan.action.click");
        getHostActivity().sendBroadcast(intent);
        getAdapter().notifyDataSetChanged();
    }
}
