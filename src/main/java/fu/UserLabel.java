/*
 * Holds name, address, time and wish strings, a jiaRen string and matching label captions, chained
 * through next into a singly linked list. toUserLabel and toJson convert the whole chain to and
 * from nested JSONObjects under the key next, recursing once per node. clone copies every node of
 * the chain.
 */
package fu;

import java.io.Serializable;

import star.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户标签，可与JSONObject互相转换
 */
public class UserLabel implements Serializable, Cloneable{
	public static final long serialVersionUID = 4411523831148373743L;
	
	public String name;
	// 地址
	public String addr;
	// 时间
	public String time;
	// 心愿
	public String wish;

	public String jiaRen;

	public String labelName;
	// 地址
	public String labelAddr;
	// 时间
	public String labelTime;
	// 心愿
	public String labelWish;
	
	/**
	 * Null ends the chain, and clone, toJson and toUserLabel all recurse along it, so the chain
	 * must not loop back on itself.
	 */
	public UserLabel next;

	@Override
	public String toString() {
		return "UserLabel [name=" + name + ", addr=" + addr + ", time=" + time + ", wish=" + wish
				+ ", jiaRen=" + jiaRen + ", labelName=" + labelName + ", labelAddr=" + labelAddr
				+ ", labelTime=" + labelTime + ", labelWish=" + labelWish + ", next=" + next + "]";
	}

	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone shares the immutable String fields; only next needs its own copy, and the
		// recursive call copies the rest of the chain.
		UserLabel label = (UserLabel)super.clone();
		if(next!=null){
			label.next = (UserLabel)next.clone();
		}
		return label;
	}

	/**
	 * 转换JSONObject为UserLabel
	 * @param jsonObject
	 * @return
	 */
	public static UserLabel toUserLabel(JSONObject jsonObject){
		UserLabel userLabel = new UserLabel();
		
		// optString returns an empty string for a missing key, so absent fields come back as ""
		// rather than null.
		userLabel.name = jsonObject.optString("name");
		userLabel.addr = jsonObject.optString("addr");
		userLabel.time = jsonObject.optString("time");
		userLabel.wish = jsonObject.optString("wish");
		
		userLabel.jiaRen = jsonObject.optString("jiaRen");
		
		userLabel.labelName = jsonObject.optString("labelName");
		userLabel.labelAddr = jsonObject.optString("labelAddr");
		userLabel.labelTime = jsonObject.optString("labelTime");
		userLabel.labelWish = jsonObject.optString("labelWish");

		// optJSONObject yields null when next is absent or is not an object, which stops the
		// recursion.
		JSONObject next = jsonObject.optJSONObject("next");
		if(next!=null){
			userLabel.next = toUserLabel(next);
		}

		return userLabel;
	}

	/**
	 * 转换UserLabel为JSONObject
	 * @return
	 */
	public JSONObject toJson(){
		JSONObject jsonObject = new JSONObject();
		try {
			// A null value stores nothing under its key, so a null field comes back from
			// toUserLabel as an empty string.
			jsonObject.put("name", name);
			jsonObject.put("addr", addr);
			jsonObject.put("time", time);
			jsonObject.put("wish", wish);
			
			jsonObject.put("jiaRen", jiaRen);
			
			jsonObject.put("labelName", labelName);
			jsonObject.put("labelAddr", labelAddr);
			jsonObject.put("labelTime", labelTime);
			jsonObject.put("labelWish", labelWish);
			
			if(next!=null){
				jsonObject.put("next",next.toJson());
			}
		} catch (JSONException e) {
			// On a JSONException the error is logged and the partly filled object is still
			// returned.
			Logger.error("UserLabel to Json err!");
		}
		return jsonObject;
	}
	
}
