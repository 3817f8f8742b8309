/*
 * Declares an empty ModuleBaseFragment subclass that adds no members.
 */
package e.l.e.a.ui;

import app.base.activity.fragment.ModuleBaseFragment;

public class LoginFragment extends ModuleBaseFragment {


}
