/*
 * Converts between objects and JSON text with Gson. Each call builds a new Gson with pretty
 * printing, the chosen field naming policy, exclusion of static and transient fields, and
 * StringAdapterFactory registered. Overloads without a policy use IDENTITY, so Java field names
 * are used unchanged as keys. The shared excludeFieldsWithoutExposeAnnotation flag starts false
 * and is never changed in this class, so fields need no @Expose annotation.
 */
package com.synero.module.framework.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.synero.module.framework.bean.adapter.StringAdapterFactory;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;

public class JSONUtils {

    private static boolean excludeFieldsWithoutExposeAnnotation = false;

    /**
     * Passing STATIC and TRANSIENT replaces Gson's default modifier exclusions with exactly these
     * two.
     */
    private static Gson createGson(FieldNamingPolicy fieldNamingPolicy, boolean excludeFieldsWithoutExposeAnnotation) {
        GsonBuilder gsonBuilder = new GsonBuilder()
                .setPrettyPrinting()
                .setFieldNamingPolicy(fieldNamingPolicy)
                .excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT);
        gsonBuilder.registerTypeAdapterFactory(new StringAdapterFactory());
        if (excludeFieldsWithoutExposeAnnotation) {
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        }
        return gsonBuilder.create();
    }


    /**
     * The policy must match the JSON keys, e.g. LOWER_CASE_WITH_UNDERSCORES maps the key user_name
     * to the field userName.
     */
    public static <T> T fromJson(String json, Class<T> classOfT, FieldNamingPolicy fieldNamingPolicy) {

        Gson gson = createGson(fieldNamingPolicy, excludeFieldsWithoutExposeAnnotation);

        return gson.fromJson(json, classOfT);

    }

    /**
     * This overload is for generic targets such as a TypeToken's type, where a plain Class would
     * lose the element type.
     */
    public static <T> T fromJson(String json, Type typeOfT, FieldNamingPolicy fieldNamingPolicy) {

        Gson gson = createGson(fieldNamingPolicy, excludeFieldsWithoutExposeAnnotation);

        return gson.fromJson(json, typeOfT);

    }

    public static <T> T fromJson(String json, Class<T> classOfT) {

        return fromJson(json, classOfT, FieldNamingPolicy.IDENTITY);

    }

    public static <T> T fromJson(String json, Type typeOfT) {

        return fromJson(json, typeOfT, FieldNamingPolicy.IDENTITY);

    }

    /**

     * <p>Creates a Json text from an object whose class is *not* genericized.

     *

     * @param src the object to create Json text from

     * @return a string containing Json text representing the object

     */
    public static String toJson(Object src) {

        // Because of setPrettyPrinting, the output is indented over several lines rather than
        // compact.
        Gson gson = createGson(FieldNamingPolicy.IDENTITY, excludeFieldsWithoutExposeAnnotation);

        return gson.toJson(src);

    }



    public static String toJson(Object src, FieldNamingPolicy fieldNamingPolicy) {

        Gson gson = createGson(fieldNamingPolicy, excludeFieldsWithoutExposeAnnotation);

        return gson.toJson(src);

    }

}
