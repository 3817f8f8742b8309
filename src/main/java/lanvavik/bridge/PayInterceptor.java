/*
 * JsBridge.MMCOnlinePay returns without paying whenever shouldBlockPay reports true.
 */
package lanvavik.bridge;

/**
 * 支付行为拦截器
 *
 */
public interface PayInterceptor {
    boolean shouldBlockPay();
}
