package app.elrevan.base;

import app.base.activity.fragment.ModuleBaseFragment;

/**
 * fragment基类
 */
public abstract class AppBaseFragment extends ModuleBaseFragment {
}
