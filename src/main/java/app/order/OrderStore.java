/*
 * Turns locally stored purchase orders into LingFu entries and keeps a user label for each entry.
 * Orders are read from and written to OrderMapStore, filtered by the app id string resource.
 * mergeOrders rebuilds a LingFu from each order's stored keys and keeps only those matching a
 * reference entry's type and id. It then folds orders that share a fuId into one FuGroup, so each
 * fuId yields a single LingFu. User labels are kept as Base64-encoded JSON in a SharedPreferences
 * file keyed by fuId and are applied when a group is first created. buildServiceContent produces
 * the JSON payload that OrderSyncer uploads.
 */
package app.order;

import android.content.Context;
import android.content.SharedPreferences;

import app.order.db.OrderMapStore;

import fu.LingFu;
import fu.UserLabel;

import java.util.ArrayList;
import java.util.List;

import app.codec.Base64Util;
import app.util.StringUtils;

import oms.mmc.fu.core.R;
import oms.mmc.order.OrderMap;
import oms.mmc.pay.MMCPayController;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStore {
	public static void saveOrders(Context context, List<OrderMap> mapOrders) {
		OrderMapStore.insertOrders(context, mapOrders);
	}

	/**
	 * Rewrites the one row whose order_id matches. Its values are rebuilt from the order with the
	 * order's own create time and the current time.
	 */
	public static void updateOrder(Context context, OrderMap order) {
		System.out.println(order.getOrderId());
		OrderMapStore.getInstance(context).update(OrderMapStore.ORDER_URI,
				OrderMapStore.buildContentValues(order.getOrderId(), order, order.getFingerPrint(), order.getAppId(),
				order.getCreateTime(), System.currentTimeMillis()), "order_id = ?", new String[] { order.getOrderId() });
	}

	public static List<OrderMap> loadOrders(Context context) {
		return OrderMapStore.queryByAppId(context, context.getString(R.string.app_id));
	}

	/**
	 * Orders whose type or id differ from referenceFu are dropped. Groups keep first-seen order:
	 * the first order for a fuId becomes the group's LingFu, and later ones only set flags and
	 * fill first-times still at zero. Example: order A (qingfu, lastTime 100) then order B
	 * (kaiguang, firstKaiGuang 0, lastTime 250) for the same fuId give one entry with both flags,
	 * firstKaiGuangTime 250 and lastTime 250.
	 */
	public static List<LingFu> mergeOrders(Context context, LingFu referenceFu, List<OrderMap> mapOrders) {
		List<FuGroup> groups = new ArrayList<FuGroup>();
		for (OrderMap order : mapOrders) {
			int flags = order.getInt("OrderMap_key_order_flags");
			String fuId = order.getString("OrderMap_key_order_fuid");
			String label = order.getString("OrderMap_key_order_label");
			int jiachiNumber = order.getInt("jiachiNumber");
			long firstJiachiTime = order.getLong("firstJiachiTime");
			long firstQingFu = order.getLong("firstQingFu");
			long firstKaiGuang = order.getLong("firstKaiGuang");
			long lastTime = order.getLong("lastTime");
			final LingFu fu = new LingFu();
			fu.setFlags(flags);
			fu.setFuId(fuId);
			fu.userLabel = referenceFu.userLabel;
			fu.jiachiNumber = jiachiNumber;
			fu.firstJiachiTime = firstJiachiTime;
			fu.firstBuyTime = firstQingFu;
			fu.firstKaiGuangTime = firstKaiGuang;
			fu.lastTime = lastTime;
			fu.orderid = context.getString(R.string.fy_order_fill) + order.getString("OrderMap_key_order_orderid");

			if (referenceFu.getType() == fu.getType() && referenceFu.getId() == fu.getId()) {
				boolean isMerged = false;
				for (FuGroup group : groups) {
					if (fuId.equals(group.fuId)) {
						if (fu.isQingfu()) {
							group.fu.setQingfu();
						}
						if (fu.isKaiguang()) {
							group.fu.setKaiguang();
						}
						if (fu.isJiachi()) {
							group.fu.setJiachi();
						}
						// Only one timestamp branch runs per order, tried in the order jiachi,
						// kaiguang, qingfu. A zero first-time falls back to that order's lastTime.
						if (fu.isJiachi()) {
							if (group.fu.jiachiNumber == 0) {
								group.fu.jiachiNumber = 1;
							} else {
								group.fu.jiachiNumber = fu.jiachiNumber;
							}
							if (group.fu.firstJiachiTime == 0) {
								group.fu.firstJiachiTime = fu.firstJiachiTime != 0 ? fu.firstJiachiTime : fu.lastTime;
							}
						} else if (fu.isKaiguang()) {
							if (group.fu.firstKaiGuangTime == 0) {
								group.fu.firstKaiGuangTime = fu.firstKaiGuangTime != 0 ? fu.firstKaiGuangTime : fu.lastTime;
							}
						} else if (fu.isQingfu()) {
							if (group.fu.firstBuyTime == 0) {
								group.fu.firstBuyTime = fu.firstBuyTime != 0 ? fu.firstBuyTime : fu.lastTime;
							}
						}
						// The group keeps the largest lastTime seen among its orders.
						if (fu.lastTime > group.fu.lastTime) {
							group.fu.lastTime = (fu.lastTime != 0 ? fu.lastTime : order.getCreateTime());
						}
						isMerged = true;
						break;
					}
				}

				if (!isMerged) {
					FuGroup group = new FuGroup();
					fu.fuName = "大德符运";
					// A zero lastTime becomes the order's create time before it is used below as
					// the fallback for the first-times.
					fu.lastTime = (fu.lastTime != 0 ? fu.lastTime : order.getCreateTime());
					group.fu = fu;
					group.fuId = fuId;


					// 如果有保存的用户标签就使用它
					UserLabel userLabel = loadUserLabel(context, fu.getFuId());
					if (userLabel != null) {
						group.fu.userLabel = userLabel;
					}

					if (group.fu.isJiachi()) {
						// For a new group, a zero jiachi count becomes 1; any other count stays as
						// stored.
						if (group.fu.jiachiNumber == 0) {
							group.fu.jiachiNumber = 1;
						} else {
							group.fu.jiachiNumber = fu.jiachiNumber;
						}
						if (group.fu.firstJiachiTime == 0) {
							group.fu.firstJiachiTime = fu.firstJiachiTime != 0 ? fu.firstJiachiTime : fu.lastTime;
						}
					} else if (group.fu.isKaiguang()) {
						if (group.fu.firstKaiGuangTime == 0) {
							group.fu.firstKaiGuangTime = fu.firstKaiGuangTime != 0 ? fu.firstKaiGuangTime : fu.lastTime;
						}
					} else if (group.fu.isQingfu()) {
						if (group.fu.firstBuyTime == 0) {
							group.fu.firstBuyTime = fu.firstBuyTime != 0 ? fu.firstBuyTime : fu.lastTime;
						}
					}

					groups.add(group);
				}
			}
		}

		return toLingFuList(groups);
	}

	/*把分组转换成 LingFu 列表*/
	public static List<LingFu> toLingFuList(List<FuGroup> groups) {
		List<LingFu> list = new ArrayList<LingFu>();

		for (FuGroup group : groups) {
			list.add(group.fu);
		}

		return list;
	}

	/**
	 * Sends one delete per order, matched by order_id.
	 */
	public static void deleteOrders(Context context, List<OrderMap> deletedOrders) {
		for (int i = 0; i < deletedOrders.size(); i++) {
			OrderMapStore.getInstance(context).delete(OrderMapStore.ORDER_URI, "order_id = ?", new String[] { deletedOrders.get(i).getOrderId() });
		}
	}

	public static void deleteOrdersFor(Context context, LingFu fu, String fuId) {
		String msg = "[deleteOrder] fuId= " + fuId + ", fu=>>\n" + fu;
		// 根据符的类型、id 和 fuId 删除订单
		List<OrderMap> orderMaps = loadOrders(context);

		// Matches are collected first and deleted afterwards through deleteOrders.
		List<OrderMap> deletedOrders = new ArrayList<OrderMap>();
		for (OrderMap order : orderMaps) {
			LingFu curr = toLingFu(context, fu, order);
			if (curr.getType() == fu.getType() && curr.getId() == fu.getId() && curr.getFuId().equals(fuId)) {
				deletedOrders.add(order);
			}
		}
		deleteOrders(context, deletedOrders);
	}

	/**
	 * Uses the same field mapping as the per-order step in mergeOrders, without filtering or
	 * grouping. The order id gets the fy_order_fill string as a prefix.
	 */
	public static LingFu toLingFu(Context context, LingFu referenceFu, OrderMap order) {
		int flags = order.getInt("OrderMap_key_order_flags");
		String fuId = order.getString("OrderMap_key_order_fuid");
		String label = order.getString("OrderMap_key_order_label");
		int jiachiNumber = order.getInt("jiachiNumber");
		long firstJiachiTime = order.getLong("firstJiachiTime");
		long firstQingFu = order.getLong("firstQingFu");
		long firstKaiGuang = order.getLong("firstKaiGuang");
		long lastTime = order.getLong("lastTime");
		final LingFu fu = new LingFu();
		fu.setFlags(flags);
		fu.setFuId(fuId);
		fu.userLabel = referenceFu.userLabel;
		fu.jiachiNumber = jiachiNumber;
		fu.firstJiachiTime = firstJiachiTime;
		fu.firstBuyTime = firstQingFu;
		fu.firstKaiGuangTime = firstKaiGuang;
		fu.lastTime = lastTime;
		fu.orderid = context.getString(R.string.fy_order_fill) + order.getString("OrderMap_key_order_orderid");
		return fu;
	}

	/**
	 * The payload is JSON with "id" set to the fuId and "fu" set to the flags. It is wrapped in a
	 * ServiceContent with the constant 1 as the first argument.
	 */
	public static MMCPayController.ServiceContent buildServiceContent(String fuId, int flags) {
		JSONObject json = new JSONObject();
		try {
			json.put("id", fuId);
			json.put("fu", flags);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new MMCPayController.ServiceContent(1, json.toString());
	}

	/**
	 * Pairs a fuId with the LingFu that gathers all of its orders during mergeOrders.
	 */
	public static class FuGroup {
		public String fuId;
		public LingFu fu;

		public FuGroup() {
		}
	}

	public static SharedPreferences labelPrefs = null;

	/**
	 * Opens the "dade_user_label" preferences in private mode (0) on first use and reuses that
	 * instance afterwards.
	 */
	public static SharedPreferences getLabelPrefs(Context context) {
		if (labelPrefs != null) {
			return labelPrefs;
		} else {
			labelPrefs = context.getSharedPreferences("dade_user_label", 0);
			return labelPrefs;
		}
	}

	/**
	 * Stores the label's JSON as Base64 under the fuId key. apply writes to disk asynchronously.
	 */
	public static void saveUserLabel(Context context, UserLabel label, String fuId) {
		SharedPreferences preferences = getLabelPrefs(context);
		String json = Base64Util.encode(label.toJson().toString());
		preferences.edit().putString(fuId, json).apply();
	}

	/**
	 * Returns null when there is no entry, the entry is empty, or Base64 decoding or JSON parsing
	 * fails.
	 */
	public static UserLabel loadUserLabel(Context context, String fuId) {
		SharedPreferences preferences = getLabelPrefs(context);
		String data = preferences.getString(fuId, null);

		if (StringUtils.isEmpty(data)) {
			return null;
		}
		try {
			String json = new String(Base64Util.decode(data));
			return UserLabel.toUserLabel(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
