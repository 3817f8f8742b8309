/*
 * Parses an HTTP response body into T with GsonUtils. The target type comes from the type field,
 * then clazz, then the subclass's generic argument; a null body yields null.
 */
package lanvavik.bridge.web;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.talvavan.pay.http.GsonUtils;

import okhttp3.Response;
import okhttp3.ResponseBody;
import com.lzy.okgo.callback.AbsCallback;

/**
 * 网络请求使用的数据解析转换器
 */

public abstract class JsonResponseConverter<T> extends AbsCallback<T> {
    public Type type;
    public Class<T> clazz;

    @Override
    public T convertResponse(Response response) throws Throwable {

        //拿到响应
        ResponseBody body = response.body();
        if (body == null) return null;
        // 解析响应结果
        String responseData = body.string();
        T resultData = null;
        // type takes priority over clazz.
        if (type != null) {
            resultData = GsonUtils.fromJsonType(responseData, type);
        } else if (clazz != null) {
            resultData = GsonUtils.fromJson(responseData, clazz);
        } else {
            // With neither set, the direct superclass must carry a concrete argument, as in new
            // JsonResponseConverter<Foo>(){}, or the ParameterizedType cast fails.
            Type genType = getClass().getGenericSuperclass();
            resultData = GsonUtils.fromJsonType(responseData, ((ParameterizedType) genType).getActualTypeArguments()[0]);
        }
        return resultData;
    }
}
