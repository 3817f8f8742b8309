/*
 * A dialog fragment whose layout is only a container. The list itself comes from a child
 * DigestListFragment, which is placed into that container once the view exists.
 */
package mobile.ziwei.lib.system.base.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import ui.list.DigestListFragment;

/**
 * 购买记录：the current contact's bought items (DigestListFragment), each opening its analysis.
 */
public class PayRecordDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the dialog window's title from a string resource, then inflates the layout without
        // attaching it, as onCreateView requires.
        getDialog().setTitle(R.string.elrevan_pay_record_title);
        return inflater.inflate(R.layout.elrevan_dialog_pay_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only on first creation: after a restore the child fragment manager has already
        // re-added the child, so another replace would build the list twice.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.pay_record_container, new DigestListFragment())
                    .commit();
        }
    }
}
