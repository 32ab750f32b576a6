package com.norrovan.good.collecting.silver.threelib.retrofit.rsa;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.norrovan.good.collecting.silver.common.bean.CommonData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the {@code data} of a {@link CommonData} reply (or a JSON text) into beans.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static <T> T gsonToObject(CommonData commonData, Class<T> cls) {
        return commonData == null ? null : GSON.fromJson(commonData.getData(), cls);
    }

    public static <T> T gsonToObject(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static <T> List<T> gsonToObjectList(CommonData commonData, Class<T> cls) {
        List<T> list = new ArrayList<>();
        JsonElement data = commonData == null ? null : commonData.getData();
        if (data != null && data.isJsonArray()) {
            for (JsonElement item : data.getAsJsonArray()) {
                list.add(GSON.fromJson(item, cls));
            }
        }
        return list;
    }
}
