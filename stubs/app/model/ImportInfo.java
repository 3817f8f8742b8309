package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Part of the push screen-lock SDK stand-in: the import type ("1" push, "2" local) of a payload. */
public class ImportInfo {
    public String importType;

    public static ImportInfo parse(String json) throws JSONException {
        ImportInfo info = new ImportInfo();
        info.importType = new JSONObject(json).optString("importType");
        return info;
    }
}
