/*
 * Holds one order record as Gson reads it from JSON, with nested beans for two persons' birth
 * data, a list of person entries and a set of payment links. Each field is public and is filled
 * straight from its JSON key, with @SerializedName naming the key where present and the field name
 * standing as the key elsewhere under Gson's default naming. Every class except PayUrlBean is
 * Serializable, so a parsed order with its extra, birth and info parts can be put into an Intent
 * or Bundle as a whole. The toString methods chain into one another, so a single log call prints
 * the full tree.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class V3OrderData implements Serializable {

	/**
	 * Java serialization compares this value when reading a stored or passed instance back, so
	 * changing it makes previously serialized objects fail to load with InvalidClassException.
	 */
	public static final long serialVersionUID = -2725674524711034880L;

	/**
	 * The order id stays a String, so ids with leading zeros or letters pass through unchanged.
	 */
	@SerializedName("order_id")
	public String order_id;
	/**
	 * An int, so a JSON order that lacks is_paid leaves it at 0, the same as an explicit 0.
	 */
	@SerializedName("is_paid")
	public int is_paid;
	/**
	 * Amounts and points are kept as the strings the JSON gives, and nothing in this class parses
	 * or checks them as numbers.
	 */
	@SerializedName("price")
	public String price;
	@SerializedName("pay_price")
	public String pay_price;
	@SerializedName("pay_point")
	public String pay_point;
	@SerializedName("create_at")
	public String create_at;
	@SerializedName("channel")
	public String channel;
	@SerializedName("extra")
	public ExtraBean extra;
	@SerializedName("url")
	public String url;
	@SerializedName("result_url")
	public String result_url;
	@SerializedName("create_time")
	public String create_time;
	@SerializedName("forecast_name")
	public String forecast_name;
	@SerializedName("forecast")
	public String forecast;
	@SerializedName("birthday")
	public String birthday;
	@SerializedName("gender")
	public String gender;
	@SerializedName("name")
	public String name;
	/**
	 * Like is_paid, a missing status key leaves this at 0.
	 */
	@SerializedName("status")
	public int status;
	@SerializedName("username")
	public String username;
	@SerializedName("email")
	public String email;
	/**
	 * Stays null when the JSON has no info key, so callers must check for null before iterating.
	 */
	@SerializedName("info")
	public List<InfoBean> info;

	/**
	 * Every accessor here returns the stored reference as is, so the list from getInfo and the
	 * objects from getExtra are live, and changing them changes this order.
	 */
	public String getBirthday() {
		return birthday;
	}

	public String getChannel() {
		return channel;
	}

	public String getCreate_at() {
		return create_at;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getEmail() {
		return email;
	}

	public ExtraBean getExtra() {
		return extra;
	}

	public String getForecast() {
		return forecast;
	}

	public String getForecast_name() {
		return forecast_name;
	}

	public String getGender() {
		return gender;
	}

	public List<InfoBean> getInfo() {
		return info;
	}

	public int getIs_paid() {
		return is_paid;
	}

	public String getName() {
		return name;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getPay_point() {
		return pay_point;
	}

	public String getPay_price() {
		return pay_price;
	}

	public String getPrice() {
		return price;
	}

	public String getResult_url() {
		return result_url;
	}

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExtra(ExtraBean extra) {
		this.extra = extra;
	}

	public void setForecast(String forecast) {
		this.forecast = forecast;
	}

	public void setForecast_name(String forecast_name) {
		this.forecast_name = forecast_name;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setInfo(List<InfoBean> info) {
		this.info = info;
	}

	public void setIs_paid(int is_paid) {
		this.is_paid = is_paid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setPay_point(String pay_point) {
		this.pay_point = pay_point;
	}

	public void setPay_price(String pay_price) {
		this.pay_price = pay_price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setResult_url(String result_url) {
		this.result_url = result_url;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String toString() {
		// The output starts with the label ListBean, not the class name, so search logs for that
		// label. Extra and info print through their own toString methods, and null parts print as
		// null.
		return "ListBean{" +
				"order_id='" + order_id + '\'' +
				", is_paid=" + is_paid +
				", price='" + price + '\'' +
				", pay_price='" + pay_price + '\'' +
				", pay_point='" + pay_point + '\'' +
				", create_at='" + create_at + '\'' +
				", channel='" + channel + '\'' +
				", extra=" + extra +
				", url='" + url + '\'' +
				", result_url='" + result_url + '\'' +
				", create_time='" + create_time + '\'' +
				", forecast_name='" + forecast_name + '\'' +
				", forecast='" + forecast + '\'' +
				", birthday='" + birthday + '\'' +
				", gender='" + gender + '\'' +
				", name='" + name + '\'' +
				", status=" + status +
				", username='" + username + '\'' +
				", email='" + email + '\'' +
				", info=" + info +
				'}';
	}

	/**
	 * Both persons' names, birth parts, hour marks and lunar flags sit here as strings. The flags
	 * are kept as text, not booleans, so their values arrive exactly as the JSON writes them.
	 */
	public static class ExtraBean implements Serializable {

		public String order_id;
		public String man_name;
		public ManBirBean man_bir;
		public String woman_name;
		public WomanBirBean woman_bir;
		public String man_hour_mark;
		public String woman_hour_mark;
		public String man_is_lunar;
		public String woman_is_lunar;

		public ManBirBean getMan_bir() {
			return man_bir;
		}

		public String getMan_hour_mark() {
			return man_hour_mark;
		}

		public String getMan_is_lunar() {
			return man_is_lunar;
		}

		public String getMan_name() {
			return man_name;
		}

		public String getOrder_id() {
			return order_id;
		}

		public WomanBirBean getWoman_bir() {
			return woman_bir;
		}

		public String getWoman_hour_mark() {
			return woman_hour_mark;
		}

		public String getWoman_is_lunar() {
			return woman_is_lunar;
		}

		public String getWoman_name() {
			return woman_name;
		}

		public void setMan_bir(ManBirBean man_bir) {
			this.man_bir = man_bir;
		}

		public void setMan_hour_mark(String man_hour_mark) {
			this.man_hour_mark = man_hour_mark;
		}

		public void setMan_is_lunar(String man_is_lunar) {
			this.man_is_lunar = man_is_lunar;
		}

		public void setMan_name(String man_name) {
			this.man_name = man_name;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public void setWoman_bir(WomanBirBean woman_bir) {
			this.woman_bir = woman_bir;
		}

		public void setWoman_hour_mark(String woman_hour_mark) {
			this.woman_hour_mark = woman_hour_mark;
		}

		public void setWoman_is_lunar(String woman_is_lunar) {
			this.woman_is_lunar = woman_is_lunar;
		}

		public void setWoman_name(String woman_name) {
			this.woman_name = woman_name;
		}

		@Override
		public String toString() {
			return "ExtraBean{" +
					"order_id='" + order_id + '\'' +
					", man_name='" + man_name + '\'' +
					", man_bir=" + man_bir +
					", woman_name='" + woman_name + '\'' +
					", woman_bir=" + woman_bir +
					", man_hour_mark='" + man_hour_mark + '\'' +
					", woman_hour_mark='" + woman_hour_mark + '\'' +
					", man_is_lunar='" + man_is_lunar + '\'' +
					", woman_is_lunar='" + woman_is_lunar + '\'' +
					'}';
		}

		/**
		 * Year, month, day and hour are each kept as a separate string, with no parsing or range
		 * check, so a value such as 13 for the month is stored as given.
		 */
		public static class ManBirBean implements Serializable {

			public String y;
			public String m;
			public String d;
			public String h;

			public String getD() {
				return d;
			}

			public String getH() {
				return h;
			}

			public String getM() {
				return m;
			}

			public String getY() {
				return y;
			}

			public void setD(String d) {
				this.d = d;
			}

			public void setH(String h) {
				this.h = h;
			}

			public void setM(String m) {
				this.m = m;
			}

			public void setY(String y) {
				this.y = y;
			}

			@Override
			public String toString() {
				return "ManBirBean{" +
						"y='" + y + '\'' +
						", m='" + m + '\'' +
						", d='" + d + '\'' +
						", h='" + h + '\'' +
						'}';
			}
		}

		/**
		 * Same four string parts as ManBirBean but a distinct type, so an instance of one cannot
		 * be assigned where the other is expected.
		 */
		public static class WomanBirBean implements Serializable {

			public String y;
			public String m;
			public String d;
			public String h;

			public String getD() {
				return d;
			}

			public String getH() {
				return h;
			}

			public String getM() {
				return m;
			}

			public String getY() {
				return y;
			}

			public void setD(String d) {
				this.d = d;
			}

			public void setH(String h) {
				this.h = h;
			}

			public void setM(String m) {
				this.m = m;
			}

			public void setY(String y) {
				this.y = y;
			}

			@Override
			public String toString() {
				return "WomanBirBean{" +
						"y='" + y + '\'' +
						", m='" + m + '\'' +
						", d='" + d + '\'' +
						", h='" + h + '\'' +
						'}';
			}
		}
	}

	/**
	 * One person entry in the info list. birthday_ts is a String, so a numeric timestamp in the
	 * JSON must be converted by the caller before any date maths.
	 */
	public static class InfoBean implements Serializable {

		@SerializedName("birthday")
		public String birthday;
		@SerializedName("birthday_ts")
		public String birthday_ts;
		@SerializedName("username")
		public String username;
		@SerializedName("gender")
		public String gender;
		@SerializedName("is_lunar")
		public String is_lunar;
		@SerializedName("hour_mark")
		public String hour_mark;

		public String getBirthday() {
			return birthday;
		}

		public String getBirthday_ts() {
			return birthday_ts;
		}

		public String getGender() {
			return gender;
		}

		public String getHour_mark() {
			return hour_mark;
		}

		public String getIs_lunar() {
			return is_lunar;
		}

		public String getUsername() {
			return username;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public void setBirthday_ts(String birthday_ts) {
			this.birthday_ts = birthday_ts;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public void setHour_mark(String hour_mark) {
			this.hour_mark = hour_mark;
		}

		public void setIs_lunar(String is_lunar) {
			this.is_lunar = is_lunar;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		@Override
		public String toString() {
			return "InfoBean{" +
					"birthday='" + birthday + '\'' +
					", birthday_ts='" + birthday_ts + '\'' +
					", username='" + username + '\'' +
					", gender='" + gender + '\'' +
					", is_lunar='" + is_lunar + '\'' +
					", hour_mark='" + hour_mark + '\'' +
					'}';
		}
	}

	public static class PayUrlBean {

		public String alipay;
		public String paypal;
		public String union;
		public String wechat_mds;
		public String wx;

		public String getAlipay() {
			return alipay;
		}

		public String getPaypal() {
			return paypal;
		}

		public String getUnion() {
			return union;
		}

		public String getWechat_mds() {
			return wechat_mds;
		}

		public String getWx() {
			return wx;
		}

		public void setAlipay(String alipay) {
			this.alipay = alipay;
		}

		public void setPaypal(String paypal) {
			this.paypal = paypal;
		}

		public void setUnion(String union) {
			this.union = union;
		}

		public void setWechat_mds(String wechat_mds) {
			this.wechat_mds = wechat_mds;
		}

		public void setWx(String wx) {
			this.wx = wx;
		}

		@Override
		public String toString() {
			return "PayUrlBean{" +
					"alipay='" + alipay + '\'' +
					", paypal='" + paypal + '\'' +
					", union='" + union + '\'' +
					", wechat_mds='" + wechat_mds + '\'' +
					", wx='" + wx + '\'' +
					'}';
		}
	}
}
