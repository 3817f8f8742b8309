/*
 * Models one talisman record whose int flags packs an id, a type and five nibble-wide markers
 * (free, new, qingfu, kaiguang, jiachi). A marker counts as set only when all four of its bits are
 * set. The setters OR bits into flags, and only reset clears any of them, dropping the three
 * paid-stage markers. Purchase, kaiguang, jiachi and last-use timestamps are in milliseconds. The
 * static time methods pick the highest set stage (jiachi, then kaiguang, then qingfu) to derive a
 * bonus duration, the remaining days and expiry. clone copies the record with its own, partly
 * cleared UserLabel.
 */
package fu;

import java.io.Serializable;
import java.util.List;

/**
 * 灵符信息
 * <p>
 * 
 * <pre>
 * 0 - 7: id
 * 8 - 11: type
 * 12 - 15: 是否免费
 * 	16 - 19: 是否是新护符
 * 	20 - 23: 是否在清福期
 * 	24 - 27：是否是开光期
 * 	28 - 31：是否是加持期
 * </pre>
 * 
 * */
public class LingFu implements Serializable, Cloneable {

	// ////////////////////////////////////////////////标志///////////////////////////////////////////////
	public static final int MASK_TYPE = 0xf00;
	public static final int MASK_ID = 0xff;

	public static final int MASK_NEW = 0xf0000;
	// /////////////////////////////免费/////////////////////////////////////////
	public static final int MASK_FREE = 0xf000;

	public static final long serialVersionUID = -6039715060918348910L;

	public int flags;

	/**
	 * An instance field despite its constant-style name; it is read and written only through
	 * getMaskHot and setMaskHot, and it is not part of flags or toString.
	 */
	public boolean MASK_HOT = false;

	public String fuName;

	public long firstBuyTime; // 购买的第一个灵符时间

	public int fiveFuIndex;
	
	/**
	 * In the jiachi case, each count adds 60 days to the duration from
	 * getMostHighManaTimeWithLingFu.
	 */
	public int jiachiNumber;
	
	public long firstJiachiTime;
	
	public String orderid;

	public String fuId;

	// //////////////////////////////////////清福///////////////////////////////////////
	public static final int MASK_PAY_QINGFU = 0xf00000;
	/**
	 * isExpired measures from this value, and the kaiguang case of getMostHighManaTimeWithLingFu
	 * uses it in place of firstKaiGuangTime.
	 */
	public long lastTime = 0; // 灵符使用时间
	// //////////////////////////////////////开光
	public long firstKaiGuangTime;
	// 标志位
	public static final int MASK_PAY_KAIGUANG = 0xf000000;
	// //////////////////////////////////////加持//////////////////////////////////////
	public static final int MASK_PAY_JIACHI = 0xf0000000;
	
	public UserLabel userLabel;

	public LingFu() {
		flags = 0;
		fuName = null;
		fuId = null;
		lastTime = 0;
		firstBuyTime = 0;
		firstKaiGuangTime = 0;
		fiveFuIndex = 0;
		jiachiNumber = 0;
		firstJiachiTime = 0;
		// orderid starts as an empty string rather than null.
		orderid = "";
	}

	/**
	 * Returns the days from now until the stage start plus the bonus duration, negative once that
	 * point has passed; with no stage marker set, endTime stays 0.
	 */
	public static float getInvalidDateFromToday(LingFu ling) {
		long currentTime = System.currentTimeMillis();
		long firstBuyTime = ling.firstBuyTime;
		long firstKaiGuangTime = ling.firstKaiGuangTime;
		long firstJiaChiTime = ling.firstJiachiTime;
		long highMana = getMostHighManaTimeWithLingFu(ling);
		long endTime = 0;
		if (ling.isJiachi()) {
			endTime = firstJiaChiTime + highMana;
		} else if (ling.isKaiguang()) {
			endTime = firstKaiGuangTime + highMana;
		} else if (ling.isQingfu()) {
			endTime = firstBuyTime + highMana;
		}

		// The first three divisions are on longs, so the value is truncated to whole multiples of
		// 86,400 ms (0.001 day) before the float division; for example, 129,600,000 ms gives 1.5.
		return (endTime - currentTime) / 24 / 60 / 60 / 1000.f;
	}

	public static float getInvalidDayFromToday(LingFu ling) {
		// Adds the same 365 days that isExpired allows, though here it is counted from the stage
		// start rather than from lastTime.
		return getInvalidDateFromToday(ling) + 365;
	}

	// 失效的具体时间点（毫秒）
	public static long getInvalidDayTime(LingFu ling) {
		// The conversion back to milliseconds is done in float, so the offset is rounded to float
		// precision before the cast to long.
		long invalidTime = (long) (getInvalidDayFromToday(ling) * 24 * 60 * 60 * 1000.f);
		return System.currentTimeMillis() + invalidTime;
	}

	// 获取最高蓝的失效具体时时间
	public static long getMostHighManaTimeWithLingFu(LingFu ling) {
		// Produces a duration, not a point in time: 0 with no stage marker, 15 days for qingfu
		// alone, and otherwise the unused part of fixed 15-day and 45-day windows plus extras.
		long highMana = 0;
		long firstBuyTime = ling.firstBuyTime;
		long lastTime = ling.lastTime;
		long firstKaiguangTime = ling.firstKaiGuangTime;
		long firstJiachiTime = ling.firstJiachiTime;
		if (ling.isJiachi()) {
			// If jiachi began at least 60 days after purchase, the window shortfalls are skipped.
			// Example: bought on day 0, kaiguang on day 5, jiachi on day 20 and jiachiNumber 1
			// give 10 (15−5) + 30 (45−15) + 60 = 100 days.
			boolean oneFree = (firstJiachiTime - firstBuyTime) >= (60 * 24 * 60 * 60 * 1000L);
			if (!oneFree) {
				boolean threeFree = (firstKaiguangTime - firstBuyTime) >= (15 * 24 * 60 * 60 * 1000L);
				long kaiGuangOut = threeFree ? 0 : 15 * 24 * 60 * 60 * 1000L - (firstKaiguangTime - firstBuyTime);
				boolean sixFree = (firstJiachiTime - firstKaiguangTime) >= (45 * 24 * 60 * 60 * 1000L);
				long jiachiOut = sixFree ? 0 : 45 * 24 * 60 * 60 * 1000L
						- (firstJiachiTime - firstKaiguangTime);
				highMana = kaiGuangOut + jiachiOut;
			}
			highMana += ling.jiachiNumber * (60 * 24 * 60 * 60 * 1000L);
		} else if (ling.isKaiguang()) {
			// The kaiguang case takes its shortfall from lastTime and always adds the full 45
			// days.
			boolean threeFree = (lastTime - firstBuyTime) >= (15 * 24 * 60 * 60 * 1000L);
			long kaiGuangOut = threeFree ? 0
					: 15 * 24 * 60 * 60 * 1000L - (lastTime - firstBuyTime);
			highMana = kaiGuangOut + 45 * 24 * 60 * 60 * 1000L;
		} else if (ling.isQingfu()) {
			highMana = 15 * 24 * 60 * 60 * 1000L;
		}
		return highMana;
	}

	/**
	 * 判断是否已经过期
	 * <p>
	 * 
	 * @param ling
	 * @return
	 */
	public static boolean isExpired(LingFu ling) {
		long currentTime = System.currentTimeMillis();
		long lastTime = ling.lastTime;
		long highMana = getMostHighManaTimeWithLingFu(ling);
		if (ling.isKaiguang() || ling.isQingfu() || ling.isJiachi()) {
			// Counts from lastTime, and a record without any stage marker never expires.
			return (currentTime - lastTime) >= (highMana + 365 * 24 * 60 * 60 * 1000L);
		}

		return false;
	}

	/**
	 * 根据7-0位的id，10-8位的type，生成对应的灵符标记
	 * <p>
	 * 
	 * @param type
	 *            灵符类型
	 * @param id
	 *            灵符ID
	 * @return
	 * @see LingFu#getType(int)
	 * @see LingFu#getId(int)
	 */
	public static int getFlags(int type, int id) {
		// Neither argument is masked, so id must stay within 0–255 and type within 0–15 or they
		// spill into neighbouring fields; type 2 with id 5 gives 0x205 = 517.
		return (0 << 11) | (type << 8) | id;
	}

	/**
	 * 根据灵符flags获得灵符的类型
	 * <p>
	 * 
	 * @param flags
	 *            灵符标记
	 * @return 灵符的类型
	 * @see LingFu#getId(int)
	 */
	public static int getType(int flags) {
		return (flags & MASK_TYPE) >> 8;
	}

	/**
	 * 根据灵符flags获得灵符的ID
	 * <p>
	 * 
	 * @param flags
	 *            灵符标记
	 * @return 灵符的ID
	 * @see LingFu#getType(int)
	 */
	public static int getId(int flags) {
		return (flags & MASK_ID);
	}

	public static boolean isJiachi(int flags) {
		// The jiachi mask includes the sign bit, but the equality test behaves the same for
		// negative flags.
		return (flags & MASK_PAY_JIACHI) == MASK_PAY_JIACHI;
	}

	public static boolean isKaiguang(int flags) {
		return (flags & MASK_PAY_KAIGUANG) == MASK_PAY_KAIGUANG;
	}

	public boolean isQingfu() {
		return (flags & MASK_PAY_QINGFU) == MASK_PAY_QINGFU;
	}

	public boolean isJiachi() {
		return (flags & MASK_PAY_JIACHI) == MASK_PAY_JIACHI;
	}

	public boolean isKaiguang() {
		return (flags & MASK_PAY_KAIGUANG) == MASK_PAY_KAIGUANG;
	}

	/**
	 * 是否是免费
	 * <p>
	 * 
	 * @return 如果当前灵符是免费赠送的灵符，则返回true，否则返回false
	 */
	public boolean isFree() {
		return (flags & MASK_FREE) == MASK_FREE;
	}

	public boolean isNew() {
		return (flags & MASK_NEW) == MASK_NEW;
	}

	public boolean getMaskHot() {
		return MASK_HOT;
	}

	/**
	 * 设置flags
	 * <p>
	 * 
	 * @param flags
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	public void setId(int id) {
		// ORs without clearing, so the old id must be 0; setId(1) followed by setId(2) leaves id
		// 3.
		flags |= id;
	}

	public int getId() {
		return flags & MASK_ID;
	}

	/**
	 * 将灵符标记为免费
	 * <p>
	 * 
	 */
	public void setFree() {
		flags |= MASK_FREE;
	}

	public void setNew() {
		flags |= MASK_NEW;
	}

	public void setQingfu() {
		flags |= MASK_PAY_QINGFU;
	}

	public void setKaiguang() {
		flags |= MASK_PAY_KAIGUANG;
	}

	public void setKaiGuangFree() {
		// Sets exactly the bits setKaiguang sets, and setJiaChiFree likewise matches setJiachi, so
		// free variants are not told apart.
		flags |= MASK_PAY_KAIGUANG;
	}

	public void setJiachi() {
		flags |= MASK_PAY_JIACHI;
	}

	public void setJiaChiFree() {
		flags |= MASK_PAY_JIACHI;
	}
	
	public void reset() {
		// Clears only the three paid-stage markers; id, type, free and new are kept.
		flags &= (~MASK_PAY_JIACHI);
		flags &= (~MASK_PAY_KAIGUANG);
		flags &= (~MASK_PAY_QINGFU);
	}

	/**
	 * 设置灵符类型
	 * <p>
	 * 
	 * @param type
	 */
	public void setType(int type) {
		// Like setId, this ORs without clearing, so the type bits must be zero beforehand.
		flags |= (type << 8);
	}

	/**
	 * 灵符类型
	 * <p>
	 * 
	 * @return
	 */
	public int getType() {
		return (flags & MASK_TYPE) >> 8;
	}

	public String getFuId() {
		return fuId;
	}
	
	public String getOrderid() {
		return orderid;
	}

	public void setMaskHot(boolean value) {
		MASK_HOT = value;
	}

	public void setFuId(String fuID) {
		this.fuId = fuID;
	}
	
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	@Override
	public String toString() {
		return "LingFu [flags=" + flags + ", fuName=" + fuName + ", type=" + getType() + ", id="
				+ getId() + ", isNew=" + isNew() + ", isFree=" + isFree() + ", isQingfu="
				+ isQingfu() + ", isKaiguang=" + isKaiguang() + ", isJiachi=" + isJiachi() +
				", fuId=" + fuId + ", userLabel=" + userLabel+ "]";
	}
	
	@Override
	public LingFu clone() {
		LingFu mFu = null;
		try {
			// super.clone is shallow, so list is shared with the copy. userLabel is replaced by
			// its own clone, whose whole next chain is copied, and then name, addr and time are
			// cleared on it and on its first next node only.
			mFu = (LingFu)super.clone();
			if(userLabel!=null){
				mFu.userLabel = (UserLabel)userLabel.clone();
				mFu.userLabel.name = null;
				mFu.userLabel.addr = null;
				mFu.userLabel.time = null;
				if(mFu.userLabel.next!=null){
					mFu.userLabel.next.name = null;
					mFu.userLabel.next.time = null;
					mFu.userLabel.next.addr = null;
				}
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		
		// Returns null if cloning fails, because mFu stays unset.
		return mFu;
	}

	/**
	 * Not set by the constructor, and clone shares it with the copy instead of copying it.
	 */
	public List<LingFu> list;
}
