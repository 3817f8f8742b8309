/*
 * Holds the payment catalogue constants (item keys, product codes and prices) and a serializable
 * record of whether an item is paid, with one subclass per payment channel that adds an amount and
 * a code. The price and service-id tables are parallel arrays matched by index. LIUNIAN_BUY_CODE
 * keys the three static lookups, and each lookup rebuilds a HashMap on every call and returns a
 * fixed value for an unknown code. PAY_KEY_MASK, PAY_KEY_CODE and PAY_KEY_ITEMS each have 11
 * entries. At each index the code sets the low bit of the 4-bit field that the mask covers, which
 * gives each item key its own nibble of a long. Most tables are non-final statics, so a runtime
 * change affects every later lookup.
 */
package oms.mmc.fortunetelling.independent.elrevan.provider;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries only a paid flag. It is serializable so that the PayData values in PayKey's item map can
 * be stored together with the key.
 */
public class PayData implements Serializable {
	/**
	 * The stream UID is fixed: changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	public static final long serialVersionUID = 1516030525201895829L;
	/*************************
	 * 九大项业务数据
	 *************************/
	/** 事业发展 >> 大十二宫值 **/
	public static final String SHIYE_FAZHAN_ITEM = "shiye_fazhan";
	/** 财运状况 >> 大十二宫值 **/
	public static final String CAIYUN_ZHUANGKUANG_ITEM = "caiyun_zhuangkuang";
	/** 健康状态 >> 大十二宫值 **/
	public static final String JIANKANG_ZHUYI_ITEM = "jiankang_zhuyi";
	/** 十二大限值 >> 大十二宫值 **/
	public static final String DASHI_ZENGYAN_ITEM = "dashi_zengyan";
	/** 婚姻感情 >> 大十二宫值 **/
	public static final String HUNYIN_GANQING_ITEM = "hunyin_ganqing";
	
	/** 流年详情 **/
	public static final String LIUNIAN_DETAIL_ITEM = "liunian_detail";
	/**
	 * Of these year-specific detail keys, only 2015 to 2017 appear in PAY_KEY_ITEMS, so only those
	 * three have a bit field in the pay key masks.
	 */
	public static final String LIUNIAN_DETAIL_ITEM_2014 = "liunian_detail_2014";
	public static final String LIUNIAN_DETAIL_ITEM_2015 = "liunian_detail_2015";
	public static final String LIUNIAN_DETAIL_ITEM_2016 = "liunian_detail_2016";
	public static final String LIUNIAN_DETAIL_ITEM_2017 = "liunian_detail_2017";
	public static final String LIUNIAN_DETAIL_ITEM_2018 = "liunian_detail_2018";
	public static final String LIUNIAN_DETAIL_ITEM_2019 = "liunian_detail_2019";
	public static final String LIUNIAN_SPLIT = ",";

	// 流年月订阅
	public static final String gmSubCode = "liuyuedingyue";
	/**
	 * The LIUYUE_DETAIL_SKU strings below are entries 8 to 10 of PAY_KEY_ITEMS, which places them
	 * in the nibbles shifted by 32, 36 and 40.
	 */
	public static final String gmSubCodeOneMonth = "liuyuedingyueonemonth";
	public static final String gmSubCodeThreeMonth = "liuyuedingyuethreemonth";
	public static final String gmSubCodeSixMonth = "liuyuedingyuesixmonth";
	public static final String LIUYUE_DETAIL_SKU_ONE = "liuyue_detail_one_month";
	public static final String LIUYUE_DETAIL_SKU_THREE = "liuyue_detail_three_month";
	public static final String LIUYUE_DETAIL_SKU_SIX = "liuyue_detail_six_month";
	
	/**
	 * None of the eight palace item keys from here down appears in PAY_KEY_ITEMS, so none of them
	 * has a bit field in the masks.
	 */
	public final static String ZISHEN_ZHUANGKUANG_ITEM = "zishen_zhuangkuang";
	
	public final static String TIANZHAI_JIAJING_ITEM = "tianzhai_jiajing";
	
	public final static String FUMU_GUANXI_ITEM = "fumu_guanxi";
	
	public final static String XIONGDI_GUANXI_ITEM = "xiongdi_guanxi";
	
	public final static String ZINU_ZHUANGKUANG_ITEM = "zinu_zhuangkuang";
	
	public final static String QIANYI_FAZHAN_ITEM = "qianyi_fazhan";
	
	public final static String RENJI_GUANXI_ITEM = "renji_guanxi";
	
	public final static String JINGSHEN_PINWEI_ITEM = "jingshen_pinwei";
	

	public PayData(boolean paid) {
		this.paid = paid;
	}

	/**
	 * The flag is public and mutable, so it can change after construction through the field or
	 * through setPaid.
	 */
	public boolean paid;
	public boolean isPaid() {
		return paid;
	}
	public void setPaid(boolean p) {
		paid = p;
	}
	
	/**
	 * Adds an integer code and an amount to the paid flag. It declares its own UID of 1, separate
	 * from the base class UID.
	 */
	public static final class GMPayData extends PayData {
		public static final long serialVersionUID = 1L;
		public GMPayData(int code, float money, boolean paid) {
			super(paid);
			this.code = code;
			this.money = money;
		}
		public int code;
		public float money;
		
		public int getCode() {
			return code;
		}
		public float getMoney() {
			return money;
		}
	}
	
	/**
	 * 支付宝的类型
	 *
	 */
	public static final class AliPayData extends PayData {
		public static final long serialVersionUID = 1L;
		public AliPayData(float money, boolean paid) {
			super(paid);
			this.money = money;
		}
		
		public float money;
		public float getMoney() {
			return money;
		}
	}

	//移动支付数据
	public static final class MMPayData extends PayData {
		public static final long serialVersionUID = 1L;
		/**
		 * Unlike GMPayData, the code here is a String and is stored exactly as passed.
		 */
		public MMPayData(String paycode, float money, boolean paid) {
			super(paid);
			this.paycode = paycode;
			this.money = money;
		}
		public float money;
		public float getMoney() {
			return money;
		}

		public String paycode;
		public String getPayCode() {
			return paycode;
		}
	}

	// 流年的详情id列表
	public static final String[] LIUNIAN_SERVICED_ID = { //
			"liunian_yuncheng_single_year", //
			"liunian_yuncheng_double_year", //
			"liunianyuncheng_2016", //
			"liunianyuncheng_2017",    
			"liunianyuncheng2016_2017" 
		};
	/**
	 * This array is parallel by index to LIUNIAN_SERVICED_ID, LIUNIAN_PRICE_CN and
	 * LIUNIAN_PRICE_GM. For example, code 6 is at index 1, so it maps to 248 CN, 300 GM and
	 * "liunian_yuncheng_double_year". Every paired array must be at least as long as this one, or
	 * the lookup loops index past its end.
	 */
	public static  int[] LIUNIAN_BUY_CODE = {4, 6, 1, 2, 3};
	public static  float[] LIUNIAN_PRICE_CN = {288, 248, 80, 138, 196}; // 人民币价格
	public static  float[] LIUNIAN_PRICE_GM = {168, 300, 98, 168, 238};
	public static  float[] LIUYUE_PRICE_CN = {30,70,138};
	public static  float[] LIUYUE_PRICE_GM = {28,68,138};
	
	public static final int[] DIALOG_PAY_ITEM_POSTION =  {4,0,1,2,3}; //项目和position的对应

	public static  float[] MINGPAN_PRICE_CN = {40, 40, 40, 68, 60, 223};
	public static  float[] MINGPAN_PRICE_GM = {64, 50, 50, 50, 86, 270};

	//获取流年的价格
	public static float getNetLiuNianCNPrice(int reportCode) {
		// The code-to-price map is rebuilt on every call, so edits to the arrays show up at once.
		// If a code appeared twice in LIUNIAN_BUY_CODE, the price at its later position would win.
		Map<Integer, Float> existenceItemsMap = new HashMap<Integer, Float>();
		for (int i = 0; i < LIUNIAN_BUY_CODE.length; i++) {
			existenceItemsMap.put(LIUNIAN_BUY_CODE[i], LIUNIAN_PRICE_CN[i]);
		}
		if (existenceItemsMap.containsKey(reportCode)) {
			return existenceItemsMap.get(reportCode);
		} else {
			// An unknown code falls back to 288, the same price as code 4 at index 0. For example,
			// reportCode 5 returns 288.
			return 288.0F;
		}
	}
	
	public static float getNetLiuNianGMPrice(int reportCode) {
		Map<Integer, Float> existenceItemsMap = new HashMap<Integer, Float>();
		for (int i = 0; i < LIUNIAN_BUY_CODE.length; i++) {
			existenceItemsMap.put(LIUNIAN_BUY_CODE[i], LIUNIAN_PRICE_GM[i]);
		}
		if (existenceItemsMap.containsKey(reportCode)) {
			return existenceItemsMap.get(reportCode);
		} else {
			// An unknown code falls back to 168, which equals the GM price for both code 4 and
			// code 2.
			return 168.0F;
		}
	}

	// 根据购买类型获取流年的服务id
	public static String getNewLiuNianServiceid(int reportCode) {
		// Uses the same index pairing as the price lookups: 1 gives "liunianyuncheng_2016", and 3
		// gives "liunianyuncheng2016_2017".
		Map<Integer, String> serviceIdMap = new HashMap<Integer, String>();
		for (int i = 0; i < LIUNIAN_BUY_CODE.length; i++) {
			String debugInfo = "Marlow LIUNIAN_BUY_CODE[i]" + LIUNIAN_BUY_CODE[i] + ",LIUNIAN_SERVICED_ID[i]:"
					+ LIUNIAN_SERVICED_ID[i];
			serviceIdMap.put(LIUNIAN_BUY_CODE[i], LIUNIAN_SERVICED_ID[i]);
		}
		if (serviceIdMap.containsKey(reportCode)) {
			return serviceIdMap.get(reportCode);
		} else {
			// The fallback reads a non-final static at call time, so reassigning
			// LIUNIAN_YUNCHENG_CODE_2017 changes what every unknown code returns.
			return LIUNIAN_YUNCHENG_CODE_2017;
		}
	}
	
	/**
	 * These three strings equal entries 2 to 4 of LIUNIAN_SERVICED_ID, which are the service ids
	 * for buy codes 1, 2 and 3.
	 */
	public static String LIUNIAN_YUNCHENG_CODE_2016 = "liunianyuncheng_2016";
	public static String LIUNIAN_YUNCHENG_CODE_2017 = "liunianyuncheng_2017";
	public static String LIUNIAN_YUNCHENG_2016_2017 = "liunianyuncheng2016_2017";
;

	// 一年流年
	public static final String LIUNIAN_YUNCHENG_SINGLE_YEAR = "liunian_yuncheng_single_year";
	// 两年流年
	public static final String LIUNIAN_YUNCHENG_DOUBLE_YEAR = "liunian_yuncheng_double_year";
	/**
	 * These three codes are the same strings as the first row and the first entry of the second
	 * row of TEMP_LIUNIAN_PAYCODE.
	 */
	public static String LIUNIAN_YUNCHENG_GM_CODE = "liunianyuncheng";
	public static String LIUNIAN_YUNCHENG_GM_CODE_2014 = "liunianyuncheng_2014";;
	public static String LIUNIAN_YUNCHENG_GM_CODE_2015 = "liunianyuncheng_2015";

	/** 流年运程 **/
	public static final String LIUNIAN_YUNCHENG_ITEM = "liunian_yunshi";

	/** 流年运程 **/
	public static final String LIUNIAN_YUNCHENG_BUY_YEAR = "liunian_yuncheng_buy_year";
	//流年紫微
	public static final String ELREVAN_LIUNIAN_BUY_YEAR = "elrevan_liunian_buy_year";

	public final static String WHOLE_LIFE_AND_2016 = "whole_life_and_2016";
	;

	/**
	 * This is the full five-item combination from PRODUCT_CODE with "discount" appended, and it is
	 * also listed there itself. The first 31 PRODUCT_CODE entries cover every non-empty
	 * combination of the five item codes (5 singles, 10 pairs, 10 triples, 5 quads, 1 full set),
	 * and each one joins its item names in a fixed order.
	 */
	public static final String GM_MINGPAN_DISCOUNT = "hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyandiscount";

	// 商品 code 列表
	public static final String[] PRODUCT_CODE = new String[] { //
		"hunyinganqingqing", //1
			"shiyefazhan", //2
			"caiyunzhuangkuang", //3
			"jiankangzhuyi", //4
			"dadaishizengyan", //5
			"hunyinganqingqingshiyefazhan", //6
			"hunyinganqingqingcaiyunzhuangkuang", //7
			"hunyinganqingqingjiankangzhuyi", //8
			"hunyinganqingqingdadaishizengyan", //9
			"shiyefazhancaiyunzhuangkuang", //a
			"shiyefazhanjiankangzhuyi", //b
			"shiyefazhandadaishizengyan", //c
			"caiyunzhuangkuangjiankangzhuyi", //d
			"caiyunzhuangkuangdadaishizengyan", //e
			"jiankangzhuyidadaishizengyan", //f
			"hunyinganqingqingshiyefazhancaiyunzhuangkuang", //0x10
			"hunyinganqingqingshiyefazhanjiankangzhuyi", //0x11
			"hunyinganqingqingshiyefazhandadaishizengyan", //0x12
			"hunyinganqingqingcaiyunzhuangkuangjiankangzhuyi", //0x13
			"hunyinganqingqingcaiyunzhuangkuangdadaishizengyan", //0x14
			"hunyinganqingqingjiankangzhuyidadaishizengyan", //0x15
			"shiyefazhancaiyunzhuangkuangjiankangzhuyi", //0x16
			"shiyefazhancaiyunzhuangkuangdadaishizengyan", //0x17
			"shiyefazhanjiankangzhuyidadaishizengyan", //0x18
			"caiyunzhuangkuangjiankangzhuyidadaishizengyan", //0x19
			"hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyi", //0x1a
			"hunyinganqingqingshiyefazhancaiyunzhuangkuangdadaishizengyan", //0x1b
			"hunyinganqingqingshiyefazhanjiankangzhuyidadaishizengyan", //0x1c
			"hunyinganqingqingcaiyunzhuangkuangjiankangzhuyidadaishizengyan", //0x1d
			"shiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan", //0x1e
			"hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyan", //0x1f
			"liunianyuncheng_2015", //0x20
			"liunianyuncheng_2016", 
			"liunianyuncheng2015_2016",
			"liuyue_detail_one_month",
			"liuyue_detail_three_month",
			"liuyue_detail_six_month",
			"whole_life_and_2016",
			"liunianyuncheng_2017",
			"liunianyuncheng2016_2017",
			"liunian_yuncheng_single_year",
			"liunian_yuncheng_double_year",
			"liunian_end_of_year",
			"liunian_this_year",
			"liunian_next_year",
			"liunian_package_type0",
			"liunian_package_type1",
			"liunian_future_year",
			"liunian_detail_2018",
			"liunian_detail_2019",
			"liunian_package_type2",
			"hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyandiscount",
			"liunian_detail_2020",
			"liunian_package_type3"
	};

	/**
	 * Within the first 31 entries, each of the five items owns one hex digit (0x01, 0x10, 0x100,
	 * 0x1000, 0x10000), and a combination sets the digits of all its items. For example, the sixth
	 * code "hunyinganqingqingshiyefazhan" has 0x11 = 0x01 | 0x10. These single-item values equal
	 * the PAY_KEY_CODE entries (marriage at shift 0, the others at 4 to 16), and 0x100000 and
	 * 0x1000000 equal the 2015 and 2016 detail codes at shifts 20 and 24.
	 */
	public static long[] PRODUCT_ID = new long[] { //sku
		0x01, //1
			0x10, //2
			0x100, //3
			0x1000, //4
			0x10000, //5
			0x11, //6
			0x101, //7
			0x1001, //8
			0x10001, //9
			0x110, //a
			0x1010, //b
			0x10010, //c
			0x1100, //d
			0x10100, //e
			0x11000, //f
			0x111, //0x10
			0x1011, 
			0x10011, //0x12
			0x1101, //0x13
			0x10101, //0x14
			0x11001,
			0x1110,
			0x10110, //0x17
			0x11010, //0x18
			0x11100, //0x19
			0x1111, //0x1a
			0x10111, //0x1b
			0x11011, //0x1c
			0x11101, //0x1d
			0x11110,
			0x11111,
			0x100000, // 0x20 2015
			0x1000000, // 0x21 2016
			0x1100000,
			0x2,
			0x3,
			0x4,
			0x1011111,
			0x10000000,
			0x11000000,
			0x100000000L,
			0x1000000000L,
			0x5,
			0x6,
			0x7,
			0x8,
			0x9,
			0xA,
			0x14,
			0x15,
			0x29
	};

	/*************************
	 * 各 sku 的 mask
	 *************************/
	public final static long[] PAY_KEY_MASK = new long[] { //
		0x000FL << 4, //事业发展(15) mask = 0x000FL << 4
			0x000FL << 8, //财运状况() mask = 0x000FL << 8
			0x000FL << 12, //健康状态() mask = 0x000FL << 12
			0x000FL << 16, //大十二宫值() mask = 0x000FL << 16
			0x000FL << 0, //婚姻感情() mask = 0x000FL << 0

			0x000FL << 20, // 2015年流年详情mask = 0x000FL << 20
			0x000FL << 24, // 2016年流年详情mask = 0x000FL << 24
			0x000FL << 28, // 2017年流年详情mask = 0x000FL << 28
			0x000FL << 32, // 一个月
			0x000FL << 36, // 三个月
			0x000FL << 40, // 六个月
	};

	// 跟 code 一一对应
	public static final long[] PAY_KEY_CODE = { //
		0x01L << 4, //事业发展(15) mask = 0x000FL << 4
			0x01L << 8, //财运状况() mask = 0x000FL << 8
			0x01L << 12, //健康状态() mask = 0x000FL << 12
			0x01L << 16, //大十二宫值() mask = 0x000FL << 16
			0x01L << 0, //婚姻感情() mask = 0x000FL << 0

			 0x01L << 20, // 2015年流年详情mask = 0x000FL << 20
			 0x01L << 24, // 2016年流年详情mask = 0x000FL << 24
			 0x01L << 28, // 2017年流年详情mask = 0x000FL << 28
			 0x01L << 32, // 一个月
			 0x01L << 36, // 三个月
			 0x01L << 40, // 六个月
	};

	/*************************
	 * 各 sku 的产品id列表
	 *************************/
	public final static String[] PAY_KEY_ITEMS = new String[] { //
		SHIYE_FAZHAN_ITEM, //
			CAIYUN_ZHUANGKUANG_ITEM, //
			JIANKANG_ZHUYI_ITEM, //
			DASHI_ZENGYAN_ITEM, //
			HUNYIN_GANQING_ITEM, //

			LIUNIAN_DETAIL_ITEM_2015, //
			LIUNIAN_DETAIL_ITEM_2016, //
			LIUNIAN_DETAIL_ITEM_2017, //
			LIUYUE_DETAIL_SKU_ONE, //
			LIUYUE_DETAIL_SKU_THREE, //
			LIUYUE_DETAIL_SKU_SIX,  //

	};
	
	//流年2014和2015 订阅code
	public final static String[] TEMP_LIUNIAN_PAYCODE_GROUP = new String[] {
		"liunianyuncheng2013_2014", //
		"liunianyuncheng2015_2016"
		}; //
	//流年2014和2015 订阅id
	public final static String[][] TEMP_LIUNIAN_PAYCODE = new String[][] {
		{"liunianyuncheng", "liunianyuncheng_2014"}, //
		{"liunianyuncheng_2015", "liunianyuncheng_2016"}
	}; //;

	

	
}
