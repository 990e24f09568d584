/*
 * Converts between objects and JSON with Gson, using a new Gson instance on each call.
 * jsonToArrayList first parses the text as a list of generic JSON objects and then converts each
 * element to the given class, because the element type T is not available at runtime.
 */
package com.normevik.httplib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonHelper {

    public static String toJsonString(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    public static <T> T transToObject(String jsonString, Class<T> clazz) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, clazz);
    }

    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjs = new Gson().fromJson(json, type);

        ArrayList<T> arrayList = new ArrayList<>();
        for (JsonObject jsonObj : jsonObjs) {
            arrayList.add(new Gson().fromJson(jsonObj, clazz));
        }
        return arrayList;
    }
}
