/*
 * Describes a Volley HTTP request. Builder collects the URL, headers, params, content type,
 * method, priority and retry policy. build() wraps that same builder in an HttpRequest whose
 * getters read from it directly. Because the request keeps a reference rather than a copy, later
 * changes to the builder show in requests already built, and clone() gives a separate builder that
 * can serve as a template.
 */
package com.velviria.base.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    public Builder builder;

    /** 初始化 */
    public HttpRequest(Builder builder) {
        // The builder is stored as it is, so the request and the builder share all of their state.
        this.builder = builder;
    }

    /** 获取Url */
    public String getUrl() {
        return builder.url;
    }

    /** 请求的Headers */
    public Map<String, String> getHeaders() {
        return builder.headers;
    }

    /** 请求的参数 */
    public Map<String, String> getParams() {
        return builder.params;
    }

    /** 请求方式 */
    public int getMethod() {
        return builder.method;
    }

    /** 请求的优先级 */
    public Builder.Priority getPriority() {
        return builder.priority;
    }

    /** 请求的重试策略 */
    public RetryPolicy getRetryPolicy() {
        return builder.retryPolicy;
    }

    public String getContentType(){
        return builder.contentType;
    }


    /** HttpRequest的构建器 */
    public static final class Builder implements Cloneable {
        /** 请求Url */
        public String url;
        /** 请求的Headers */
        public Map<String, String> headers = new HashMap<>();
        /** 请求的参数 */
        public Map<String, String> params = new HashMap<>();
        /** 请求的ContentType */
        public String contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        /** 请求方式 */
        public int method = 0;
        /** 请求的优先级 */
        public Priority priority = Priority.NORMAL;
        /** 失败时的重试策略 */
        public RetryPolicy retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);

        /** 构造方法让其赋值 */
        public Builder(String url) {
            // The URL is stored without any check.
            this.url = url;
        }

        /**
         * 添加请求携带的参数
         *
         * @param name Key
         * @param value Value
         * @return 返回当前对象(Builder)
         */
        public Builder addParam(String name, Object value) {
            // Values become strings, so addParam("page", 2) stores "2". Adding a name that already
            // exists replaces its earlier value.
            params.put(name, String.valueOf(value));
            return this;
        }

        /**
         * 设置请求方式
         *
         * @param method Http Method
         * @return 返回当前对象(Builder)
         */
        public Builder setMethod(int method) {
            // The default of 0 is Volley's Request.Method.GET.
            this.method = method;
            return this;
        }

        /**
         * 设置请求重试策略
         *
         * @param timeout 访问超时时间ms
         * @param maxRetries 最大重试次数
         * @param backoffMultiplier 退避乘数
         * @return 返回当前对象(Builder)
         */
        public Builder setRetryPolicy(int timeout, int maxRetries, float backoffMultiplier) {
            // Replaces the policy object instead of changing it; the default is 20000 ms, 1 retry
            // and a multiplier of 1.0.
            retryPolicy = new DefaultRetryPolicy(timeout, maxRetries, backoffMultiplier);
            return this;
        }

        /**
         * 请求的优先级
         */
        public enum Priority {
            LOW,
            NORMAL,
            HIGH,
            IMMEDIATE
        }

        @Override public Object clone() {
            Builder b = null;
            try {
                // super.clone() copies fields shallowly, so the two maps are copied next to let
                // the clone change its headers and params without touching this builder;
                // retryPolicy is still the same shared object.
                b = (Builder) super.clone();
                b.headers = (Map<String, String>) ((HashMap) headers).clone();
                b.params = (Map<String, String>) ((HashMap) params).clone();
            } catch (CloneNotSupportedException e) {
                // Builder implements Cloneable, so this branch is not expected; if it did run, the
                // method would return null.
                e.printStackTrace();
            }
            return b;
        }

        /**
         * 进行构建 HttpRequest 对象
         */
        public HttpRequest build() {
            // Each call makes a new HttpRequest around the same builder.
            return new HttpRequest(this);
        }

    }
}
