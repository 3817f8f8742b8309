/*
 * OkGo callback base that converts the response body with the shared Gson instance into the type
 * argument of the subclass's generic superclass. The subclass must extend JsonCallback directly
 * with a concrete type, as in new JsonCallback<User>(){}, or the ParameterizedType cast fails.
 */
package com.talvavan.elrevan.lib.system.repository.network.jsoncallback;

import com.google.gson.JsonParseException;
import com.lzy.okgo.callback.AbsCallback;
import com.talvavan.pay.http.GsonUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把响应的 json 解析成 T（子类的泛型参数）
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        // A response with no body yields a null result instead of an error.
        if (body == null) {
            return null;
        }
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return GsonUtils.getGson().fromJson(body.string(), type);
        } catch (JsonParseException e) {
            throw new ConverterException(ConverterException.CLIENT_ERROR_MSG_FROM_GSON, ConverterException.CLIENT_ERROR_CODE_FROM_GSON);
        }
    }
}
