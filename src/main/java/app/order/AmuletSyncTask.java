/*
 * Background job that reconciles amulet user labels with the server, in one of two modes chosen at
 * construction. Mode 1 queues every available local amulet that has a label through
 * AmuletSyncManager and uploads them. Mode 2 receives a server array and a LingFuManager through
 * setData, writes each downloaded label into the matching cached amulet and saves it, then does
 * the same upload. Most downloaded entries it cannot apply reset the stored label version to "0".
 * A false result marks a full upload as still pending.
 */
package app.order;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import fu.LingFu;
import fu.UserLabel;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AmuletSyncTask extends AsyncTask<Void, Void, Boolean> {
    public LingFuManager callback;
    public JSONArray amulets;
    public Dialog mDiag;
    /**
     * Held weakly so the task does not keep the context alive; doInBackground returns false once
     * it has been collected.
     */
    public WeakReference<Context> contextRef;
    // 1: upload the local labels, 2: apply the downloaded labels, then upload
    public int mode;

    public AmuletSyncTask(Context context, int mode) {
        this.contextRef = new WeakReference<>(context);
        this.mode = mode;
    }

    /**
     * Requires a non-empty app_id, a non-zero amulet_id known to the catalog, a cached amulet with
     * a non-empty instance list, and a non-empty pay_id. Failing any of these, or any exception,
     * resets the data version. A pay_id that matches no cached instance returns without a reset.
     */
    public final void applyUserLabel(final Context context, LingFuManager lingFuManager, JSONObject jSONObject) {
        String optString = jSONObject.optString("app_id", "");
        if (optString.isEmpty()) {
            resetDataVersion(context);
            return;
        }
        int optInt = jSONObject.optInt("amulet_id");
        if (optInt == 0) {
            resetDataVersion(context);
            return;
        }
        LingFu createTalisman = TalismanCatalog.createTalisman(optInt);
        if (createTalisman == null) {
            resetDataVersion(context);
            return;
        }
        try {
            // The lookup is given the type minus one, so a talisman of type 3 is looked up with 2.
            LingFu findTalisman = TalismanCatalog.findTalisman(lingFuManager.getCachedData(), createTalisman.getType() - 1, createTalisman.getId());
            if (findTalisman != null && findTalisman.list != null && findTalisman.list.size() > 0) {
                int size = findTalisman.list.size();
                String optString2 = jSONObject.optString("pay_id");
                if (optString2.isEmpty()) {
                    resetDataVersion(context);
                    return;
                }
                for (int i = 0; i < size; i++) {
                    LingFu lingFu = findTalisman.list.get(i);
                    // Only the first instance with the same fuId is updated and saved. The second
                    // person's fields are written only if that label already has a next entry.
                    if (lingFu.getFuId().equals(optString2)) {
                        lingFu.userLabel.name = jSONObject.optString("name");
                        lingFu.userLabel.addr = jSONObject.optString("address");
                        lingFu.userLabel.time = jSONObject.optString("birthday");
                        lingFu.userLabel.wish = jSONObject.optString("wish");
                        lingFu.userLabel.jiaRen = jSONObject.optString("family_name");
                        if (lingFu.userLabel.next != null) {
                            lingFu.userLabel.next.name = jSONObject.optString("extend_name");
                            lingFu.userLabel.next.addr = jSONObject.optString("extend_address");
                            lingFu.userLabel.next.time = jSONObject.optString("extend_birthday");
                        }
                        OrderStore.saveUserLabel(context, lingFu.userLabel, lingFu.getFuId());
                        return;
                    }
                }
                return;
            }
            resetDataVersion(context);
        } catch (Exception e) {
            resetDataVersion(context);
        }
    }

    public final void processAmulets(final Context context) {
        // An absent or empty array resets the version and also skips the upload.
        if (this.amulets == null || this.amulets.length() <= 0) {
            resetDataVersion(context);
            return;
        }
        int length = this.amulets.length();
        for (int i = 0; i < length; i++) {
            final JSONObject optJSONObject = this.amulets.optJSONObject(i);
            // A non-object entry resets the version, but the loop goes on with the remaining
            // entries.
            if (optJSONObject == null) {
                resetDataVersion(context);
            } else {
                applyUserLabel(context, this.callback, optJSONObject);
            }
        }
        uploadLocalAmulets(context);
    }

    /**
     * Returns false when there are no available amulets or none has a user label. Otherwise it
     * queues each labelled amulet, starts the upload and returns true.
     */
    public final boolean uploadLocalAmulets(Context context) {
        List<LingFu> loadAvailable = TalismanCatalog.loadAvailable(context);
        int size = loadAvailable.size();
        if (size == 0) {
            return false;
        }
        SparseArray sparseArray = new SparseArray();
        for (LingFu lingFu : loadAvailable) {
            if (lingFu != null) {
                UserLabel userLabel = lingFu.userLabel;
                if (userLabel != null) {
                    String name = userLabel.name;
                    String addr = userLabel.addr;
                    String wish = userLabel.wish;
                    String time = userLabel.time;
                    // Using size() as the key keeps the keys contiguous, so the loop below can
                    // read entries by index.
                    sparseArray.put(sparseArray.size(), lingFu);
                }
            }
        }
        int size2 = sparseArray.size();
        if (size2 <= 0) {
            return false;
        }
        for (int i = 0; i < size2; i++) {
            AmuletSyncManager.getInstance().cacheAmulet(context, (LingFu) sparseArray.get(i));
        }
        AmuletSyncManager.getInstance().uploadAllTags(context);
        return true;
    }

    @Override
    public Boolean doInBackground(Void... voidArr) {
        Context context = this.contextRef.get();
        if (context == null) {
            return false;
        }
        Context applicationContext = context.getApplicationContext();
        // Mode 1 reports whether anything was uploaded, while mode 2 and any other mode always
        // report true.
        if (this.mode == 1) {
            return Boolean.valueOf(uploadLocalAmulets(applicationContext));
        }
        if (this.mode != 2) {
            return true;
        }
        processAmulets(applicationContext);
        return true;
    }

    @Override
    public void onPostExecute(Boolean bool) {
        // A false result sets the upload-all flag so a full upload is attempted again later.
        if (!bool.booleanValue()) {
            PrefsStore.setUploadAllUserLabel(this.contextRef.get(), true);
        }
        if (this.mDiag != null) {
            this.mDiag.dismiss();
        }
    }

    public void setData(JSONArray jSONArray, LingFuManager lingFuManager) {
        this.amulets = jSONArray;
        this.callback = lingFuManager;
    }

    public final void resetDataVersion(Context context) {
        PrefsStore.setUserLabelVersion(context, "0");
    }
}
