/*
 * Serializable profile for one user: identity, counters, privacy and verification switches, birth
 * data, contact details, avatar and access token. These are public fields with matching getters
 * and setters. The USER_* and TOKEN constants hold key strings that pair with the fields by name,
 * some spelled differently, such as USER_SOCRE with "score" for socre; nothing in this class reads
 * them. checkUserInfo is the one method with logic, and it decides whether the profile counts as
 * complete.
 */
package fu;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import app.util.StringUtils;

/**
 * 用户信息
 * <p>
 * 
 */
public class UserInfo implements Serializable {

	public static final long serialVersionUID = 1L;

	public final static String USER_INFO = "UserInfo";
	public final static String USER_USERID = "userId";
	public final static String USER_ID = "id";
	public final static String USER_NAME = "name";
	public final static String USER_HEARTS = "hearts";
	public final static String USER_SOCRE = "score";
	public final static String USER_SHOWBIRHTDAY = "isshowBirthday";
	public final static String USER_WORK = "work";
	public final static String USER_SEX = "sex";
	public final static String USER_SHOWPHONE = "isshowPhone";
	public final static String USER_LOVE = "love";
	public final static String USER_CONSTELLATION = "constellation";
	public final static String USER_CITY = "city";
	public final static String USER_COUNTRY = "country";
	public final static String USER_PROVINCE = "province";
	public final static String USER_BIRHTDATE = "birthday";
	public final static String USER_MOBILEPHONE = "mobilephone";
	public final static String USER_IMAGEURL = "imgUrl";
	public final static String USER_QQ = "qq";
	public final static String USER_EMAIL = "email";
	public final static String USER_CURRENCY = "currency";
	public final static String USER_YEAR = "year";
	public final static String USER_MONTH = "month";
	public final static String USER_DAY = "day";
	public final static String USER_HOURS = "hour";
	public final static String USER_SHOWQQ = "isshowQQ";
	public final static String TOKEN = "access_token";
	public final static String USER_EMAIL_VERIF = "verifyemail";
	public final static String USER_PHONE_VERIF = "verifymobile";
	public final static String USER_UNBINDEMAIL = "unBindEmail";
	public final static String USER_UNBINDMOBILEPHONE = "unBindMobilephone";
	public final static String USER_ISWEIBO_SINA = "isWeibo";
	public final static String USER_ISWEIBO_QQ = "isqq";
	
	// 用户ID
	public long id;
	
	/**
	 * A plain flag read through isSetupDate; checkUserInfo ignores it and toString leaves it out.
	 */
	public boolean setupDate;
	// 登录ID
	public String username;
	// 名称
	public String name;
	// 爱心
	public int hearts;
	// 积分
	public int socre;
	// 是否显示生日
	public int showBirhtday;
	// 工作
	public int work;
	// 性别
	public int sex;
	// 是否显示电话号码
	public int showPhone;
	// 爱情状况
	public int love;
	// qq
	public String qq;
	// 是否显示qq
	public int showQQ;
	// 邮件验证
	public int verifyemail;
	// 手机验证
	public int verifyPhone;
	// 星座
	public int constellation;
	// 出生地
	public String city;
	// 出生国家
	public String country;
	// 省市
	public String province;
	// 出生(年月日时)
	public int month, year, day, hour;
	// 生日
	public long birthdayDate;
	// 用户手机号
	public String mobilePhone;
	// 账户币值
	public int currency;
	// 头像
	public String imagUrl;
	// 邮箱
	public String email;
	// 是否解绑邮箱
	public int unBindEmail;
	// 是否解绑手机
	public int unBindMobilephone;
	
	/**
	 * Both weibo markers are Strings rather than booleans, and no code here checks their contents.
	 */
	public String isWeiboSina;
	
	public String isWeiboQq;
	// 头像
	public Drawable head;
	// access_token
	public String access_token = "";

	public boolean isSetupDate() {
		return setupDate;
	}

	public void setSetupDate(boolean setupDate) {
		this.setupDate = setupDate;
	}

	/**
	 * 检查用户信息是否完整
	 * @return
	 */
	public boolean checkUserInfo() {
		// 昵称,头像,出生日期,性别,工作,爱情状况
		if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(imagUrl)
				&& (birthdayDate != 0) && sex != 2 && work != 0 && love != 3) {
			// All six checks must pass: name and imagUrl non-empty, birthdayDate non-zero, and
			// sex, work and love different from 2, 0 and 3, which are treated as unset. Example:
			// sex 2 alone makes the result false. The separate year, month, day and hour fields
			// are not consulted.
			return true;
		}
		return false;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getIsWeiboSina() {
		return isWeiboSina;
	}

	public void setIsWeiboSina(String isWeiboSina) {
		this.isWeiboSina = isWeiboSina;
	}

	public String getIsWeiboQq() {
		return isWeiboQq;
	}

	public void setIsWeiboQq(String isWeiboQq) {
		this.isWeiboQq = isWeiboQq;
	}

	public int getUnBindEmail() {
		return unBindEmail;
	}

	public void setUnBindEmail(int unBindEmail) {
		this.unBindEmail = unBindEmail;
	}

	public int getUnBindMobilephone() {
		return unBindMobilephone;
	}

	public void setUnBindMobilephone(int unBindMobilephone) {
		this.unBindMobilephone = unBindMobilephone;
	}

	public int getVerifyPhone() {
		return verifyPhone;
	}

	public void setVerifyPhone(int verifyPhone) {
		this.verifyPhone = verifyPhone;
	}

	public int getVerifyemail() {
		return verifyemail;
	}

	public void setVerifyemail(int verifyemail) {
		this.verifyemail = verifyemail;
	}

	public int getConstellation() {
		return constellation;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getShowQQ() {
		return showQQ;
	}

	public void setShowQQ(int showQQ) {
		this.showQQ = showQQ;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getCurrency() {
		return currency;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getName() {
		return name;
	}

	/**
	 * checkUserInfo requires this value to be non-empty, and getNickname returns the same field.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getHearts() {
		return hearts;
	}

	public void setHearts(int hearts) {
		this.hearts = hearts;
	}

	public int getSocre() {
		return socre;
	}

	public void setSocre(int socre) {
		this.socre = socre;
	}

	public int getShowBirhtday() {
		return showBirhtday;
	}

	public void setShowBirhtday(int showBirhtday) {
		this.showBirhtday = showBirhtday;
	}

	public int getWork() {
		return work;
	}

	/**
	 * A work value of 0 makes checkUserInfo report the profile as incomplete.
	 */
	public void setWork(int work) {
		this.work = work;
	}

	public int getSex() {
		return sex;
	}

	/**
	 * A sex value of 2 makes checkUserInfo report the profile as incomplete.
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getBirthdayDate() {
		return birthdayDate;
	}

	/**
	 * 0 is the value checkUserInfo treats as no birthday; year, month, day and hour are set
	 * separately and are not derived from this.
	 */
	public void setBirthdayDate(long birthdayDate) {
		this.birthdayDate = birthdayDate;
	}

	public int getShowPhone() {
		return showPhone;
	}

	public void setShowPhone(int showPhone) {
		this.showPhone = showPhone;
	}

	public int getLove() {
		return love;
	}

	/**
	 * A love value of 3 makes checkUserInfo report the profile as incomplete.
	 */
	public void setLove(int love) {
		this.love = love;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	// 账号id
	public String getUserName() {
		// Returns username; the display name is name, which getName and getNickname both return.
		return username;
	}

	public void setUserName(String userName) {
		this.username = userName;
	}

	// 昵称
	public String getNickname() {
		// Returns the same field as getName.
		return name;
	}

	// 头像
	public String getAvatar() {
		// Returns the same field as getImagUrl.
		return imagUrl;
	}

	@Override
	public String toString() {
		// Omits access_token, hearts, currency, setupDate, verifyPhone, the unbind fields and the
		// weibo markers; head is printed through the Drawable's own toString.
		return "UserInfo [id=" + id + ", username=" + username + ", name="
				+ name + ", socre=" + socre + ", showBirhtday=" + showBirhtday
				+ ", work=" + work + ", sex=" + sex + ", showPhone="
				+ showPhone + ", love=" + love + ", showQQ=" + showQQ
				+ ", verifyemail=" + verifyemail + ", constellation="
				+ constellation + ", city=" + city + ", country=" + country
				+ ", province=" + province + ", month=" + month + ", year="
				+ year + ", day=" + day + ", hour=" + hour + ", birthdayDate="
				+ birthdayDate + ", mobilePhone=" + mobilePhone + ", imagUrl="
				+ imagUrl + ", qq=" + qq + ", head=" + head + ", email="
				+ email + "]";
	}

	/**
	 * Passing null replaces the empty-string default, after which getAccess_token returns null.
	 */
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public Drawable getHead() {
		return head;
	}

	/**
	 * Drawable does not implement Serializable, so head must be null when a UserInfo is
	 * serialized; otherwise a NotSerializableException is thrown.
	 */
	public void setHead(Drawable head) {
		this.head = head;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getImagUrl() {
		return imagUrl;
	}

	/**
	 * getAvatar returns this value, and checkUserInfo requires it to be non-empty.
	 */
	public void setImagUrl(String imagUrl) {
		this.imagUrl = imagUrl;
	}
}
