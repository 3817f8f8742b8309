package com.talvavan.elrevan.lib.system.repository.network.jsoncallback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 把响应体按子类声明的泛型类型用 Gson 解析
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return new Gson().fromJson(response.body().string(), type);
        } catch (JsonParseException e) {
            throw new ConverterException(ConverterException.CLIENT_ERROR_MSG_FROM_GSON, ConverterException.CLIENT_ERROR_CODE_FROM_GSON);
        }
    }
}
