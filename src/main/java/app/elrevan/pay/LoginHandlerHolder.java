/*
 * Holds one process-wide LoginHandler in a static field; setHandler replaces it, and getHandler
 * returns it, or null until it is set.
 */
package app.elrevan.pay;

import android.content.Context;

public class LoginHandlerHolder {

	public static LoginHandler handler;

	public interface LoginHandler {
		void onLoginChanged(Context context);
	}

	public static void setHandler(LoginHandler loginHandler) {
		handler = loginHandler;
	}

	public static LoginHandler getHandler(){
		return handler != null ? handler : null;
	}
}
