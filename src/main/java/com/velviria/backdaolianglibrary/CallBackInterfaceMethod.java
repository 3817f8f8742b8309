/*
 * Holds only a single-method callback interface taking one untyped Object result.
 */
package com.velviria.backdaolianglibrary;

/**
 * 下载回调
 */
public class CallBackInterfaceMethod {

    public interface ICallbackResult {
        void OnBackResult(Object paramObject);
    }
}
