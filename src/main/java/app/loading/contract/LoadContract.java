/*
 * Contract for presenters that swap a bound view for loading, error or empty states, and for their
 * factory.
 */
package app.loading.contract;

import android.view.View;

public interface LoadContract {

    interface Presenter {

        void showLoading();

        void showError();

        void showNetError();

        void showEmpty();

        void bind(View view, final View.OnClickListener retryListener);

        void restore();
    }

    public Presenter createPresenter();
}
