/*
 * Holds one process-wide UserIdProvider in a static field for other code to look up; setProvider
 * replaces it, and getProvider returns it, or null until it is set.
 */
package app.elrevan.pay;

import android.content.Context;

public class UserIdProviderHolder {

	public static UserIdProvider provider;
	public interface UserIdProvider {
		String resolveUserId(Context context, String feedbackPrefix, String loginTokenPrefix);

		String getOnlineValue(Context context, String key, String def);
	}

	public static void setProvider(UserIdProvider provider) {
		UserIdProviderHolder.provider = provider;
	}

    public static UserIdProvider getProvider() {

		return provider!=null?provider:null;

    }
}
