/*
 * Supplies load-state views whose empty state carries a button driven by a ButtonAction. The
 * button's label is the action's text, and tapping it runs performAction. The host's click
 * listener is not used for the empty view, so a tap on the button never reaches it. Error and
 * loading views come unchanged from DefaultLoadStateView.
 */
package app.ui.placeholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.loading.contract.LoadContract;
import app.loading.view.DefaultLoadStateView;
import app.loading.view.LoadHost;
import app.loading.view.LoadStateViewFactory;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

public class ActionViewProvider extends LoadStateViewFactory{

    private ButtonAction action;


    public ActionViewProvider(ButtonAction action){

        this.action = action;

    }

    @Override
    public LoadContract.Presenter createPresenter() {
        return new DefaultLoadStateView() {

            @Override
            public View createEmptyView(LoadHost host, View.OnClickListener listener) {
                View empty = host.inflate(R.layout.elrevan_plug_rclyview_empty_layout);
                Button btn = (Button) empty.findViewById(R.id.btn_next);
                // An empty or null label hides the button entirely, although it still receives a
                // click listener.
                if(TextUtils.isEmpty(action.getText())){
                    btn.setVisibility(View.GONE);
                }
                if(action != null){
                    btn.setText(action.getText());
                }

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(action != null){
                            action.performAction();
                        }
                    }
                });
                return empty;
            }

            @Override
            public View createErrorView(LoadHost host, View.OnClickListener listener) {
                return super.createErrorView(host, listener);
            }

            @Override
            public View createLoadingView(LoadHost host, View.OnClickListener listener) {
                return super.createLoadingView(host, listener);
            }
        };
    }

    /**
     * Supplies both the button label and what a tap does. getText is read when the empty view is
     * built.
     */
    public interface ButtonAction{
        public String getText();
        public void performAction();
    }
}
