/*
 * Implements Apache HttpClient's CookieStore and defines SerializableCookie, which lets a Cookie
 * pass through Java serialization. The Cookie interface is not Serializable, so writeObject stores
 * its fields one by one and readObject rebuilds them, in the same order, as a BasicClientCookie.
 */
package oms.mmc.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class PreferencesCookieStore implements CookieStore {

	public class SerializableCookie implements Serializable {
		public static final long serialVersionUID = 6374381828722046732L;

		/**
		 * Both fields are transient so default serialization skips them; after deserialization
		 * cookie stays null and only clientCookie is set.
		 */
		public final transient Cookie cookie;
		public transient BasicClientCookie clientCookie;

		public SerializableCookie(Cookie cookie) {
			this.cookie = cookie;
		}

		public Cookie getCookie() {
			// Prefers the rebuilt clientCookie, so a deserialized instance returns it while a
			// freshly wrapped one returns the original cookie.
			Cookie bestCookie = cookie;
			if (clientCookie != null) {
				bestCookie = clientCookie;
			}

			return bestCookie;
		}

		private void writeObject(ObjectOutputStream out) throws IOException {
			// Name through path go as objects so nulls survive; version and secure go as
			// primitives, and readObject must read them in exactly this order.
			out.writeObject(cookie.getName());
			out.writeObject(cookie.getValue());
			out.writeObject(cookie.getComment());
			out.writeObject(cookie.getDomain());
			out.writeObject(cookie.getExpiryDate());
			out.writeObject(cookie.getPath());
			out.writeInt(cookie.getVersion());
			out.writeBoolean(cookie.isSecure());
		}

		private void readObject(ObjectInputStream in) throws IOException,
				ClassNotFoundException {
			String name = (String) in.readObject();
			String value = (String) in.readObject();
			clientCookie = new BasicClientCookie(name, value);
			clientCookie.setComment((String) in.readObject());
			clientCookie.setDomain((String) in.readObject());
			clientCookie.setExpiryDate((Date) in.readObject());
			clientCookie.setPath((String) in.readObject());
			clientCookie.setVersion(in.readInt());
			clientCookie.setSecure(in.readBoolean());
		}
	}

	@Override
	public void addCookie(Cookie cookie) {
		
	}

	@Override
	public void clear() {
		
	}

	@Override
	public boolean clearExpired(Date date) {
		return false;
	}

	@Override
	public List<Cookie> getCookies() {
		return null;
	}

}
