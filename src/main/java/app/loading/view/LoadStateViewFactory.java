package app.loading.view;

import app.loading.contract.LoadContract;

/**
 * Each call returns a new DefaultLoadStateView, so presenters are never shared.
 */
public class LoadStateViewFactory implements LoadContract {

    @Override
    public LoadContract.Presenter createPresenter() {
	return new DefaultLoadStateView();
    }
}
