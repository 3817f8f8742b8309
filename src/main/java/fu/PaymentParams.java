/*
 * Serializable bundle for one payment: price, product name, description and ID, the target LingFu,
 * and the stage paid for. The stage is held both as the int payType and as the PayType type;
 * nothing here keeps the two in step.
 */
package fu;

import java.io.Serializable;

public class PaymentParams implements Serializable {

	public static final long serialVersionUID = -7123553447670880977L;

	// 支付价格
	public float price;
	
	// 商品名称
	public String shopName;
	
	// 商品描述
	public String shopContent;
	
	// 商品ID
	public String id;
	
	public int payType;
	
	public enum PayType {
		INVALID(0),
		QING(1),
		KAIGUANG(2),
		JIACHI(3);
		
		public int value;
		private PayType(int value) {
			this.value = value; 
		}
		public int getValue() {
			return this.value;
		}
		
		/**
		 * Looks up a constant by its numeric value, falling back to INVALID for unknown values
		 * such as 5.
		 */
		public static PayType valueOf(int value) {
			for (PayType p : PayType.values()) {
				if (value == p.getValue()) {
					return p;
				}
			}
			return INVALID;
		}
	}
	
	public PayType type;

	public LingFu fu;
}
