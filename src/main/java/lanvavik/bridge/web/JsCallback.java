package lanvavik.bridge.web;

import e.k.a.d.e_2;

import e.k.a.i.a_2;

public class JsCallback extends e_2 {

    @Override
    public void onSuccess(a_2 t) {
    }

    @Override
    public void onError(a_2 response) {
        super.onError(response);
    }
}
