package e.l.e.a.ui;

import platform.common.base.fragment.ModuleFragment;

/**
 * Empty subclass of ModuleFragment; it adds no behavior of its own.
 */
public class LoginFragment extends ModuleFragment {


}
