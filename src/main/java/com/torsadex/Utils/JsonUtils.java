package com.torsadex.Utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

    private static final Gson gson = new Gson();

    /**
     * This function will convert the passed object to its serialized form.
     * It will handle the serialization on its own and return the json string.
     *
     * @param object object to be serialized
     * @return the serialized object in string format.
     */

    public static String toJson(Object object) {
        // Null becomes an empty string rather than the JSON literal "null", so fromJson cannot
        // round-trip it.
        return object == null ? "" : gson.toJson(object);
    }

    /**
     * Convert the given json to given object type.
     *
     * @param json   string the json needs to be converted to object.
     * @param tClass the class needs to be used to deserialize the json string in to that type.
     * @param <T>    generic type of the class to be deserialize to.
     * @return returns the deserialized class type.
     */
    public static <T> T fromJson(@NonNull String json, Class<T> tClass) {
        return gson.fromJson(json, tClass);
    }

    /**
     * This Function deserialize the json string to a list.
     *
     * @param json   json string to be deserialized
     * @param tClass the class needs to be used to deserialize the json string in to that type.
     * @param <T>    generic type of the class to be deserialize to.
     * @return deserialized object of the given parameters.
     */

    public static <T> List<T> listFromJson(String json, Class<T> tClass) {
        // An empty or null input returns null, not an empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Builds the runtime type List<T>, because List<T>.class cannot express the element type
        // and Gson would otherwise produce maps.
        return fromJson(json, $Gson$Types.newParameterizedTypeWithOwner(null, List.class, tClass));
    }

    /**
     * Private overload taking a Type; it is chosen over the public Class overload only when the
     * argument is a Type, as in listFromJson.
     */
    private static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, type);
    }
}
