package util;

import org.json.JSONObject;

public final class JsonUtils {

    /** 값의 문자열 형태(숫자도 글자로). 없거나 JSON null 이면 "". */
    public static String optText(JSONObject object, String key) {
        Object value = object.opt(key);
        return (value == null || value == JSONObject.NULL) ? "" : value.toString();
    }
}
