/*
 * Response callback that does nothing on success and leaves errors to StringCallback's own
 * handling.
 */
package lanvavik.bridge.web;


import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class JsCallback extends StringCallback {

    @Override
    public void onSuccess(Response t) {
    }

    @Override
    public void onError(Response response) {
        super.onError(response);
    }
}
