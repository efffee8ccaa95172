/*
 * Gson factory that supplies a lenient adapter for fields of type String and declines every other
 * type, so those keep Gson's normal handling. Writing passes the value through unchanged. Reading
 * first peeks at the next token, then consumes exactly one whole JSON value, so the reader always
 * ends just past the field whatever shape the server sent.
 */
package com.synero.module.framework.bean.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 宽松的String解析：服务端在String字段里给出数字、布尔值、对象或数组时，
 * 按其文本保存（1 -> "1"，true -> "true"，{"a":1} -> "{\"a\":1}"），不再抛出解析异常
 */
public class StringAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null tells Gson this factory does not handle the type, so only exact String
        // targets are affected.
        if (type.getRawType() != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new StringAdapter();
    }

    private static class StringAdapter extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case NULL:
                    // nextNull consumes the null token; without it the reader would stay on the
                    // token and the next read would fail.
                    in.nextNull();
                    return null;
                case BOOLEAN:
                    return Boolean.toString(in.nextBoolean());
                case BEGIN_OBJECT:
                case BEGIN_ARRAY:
                    // parseReader consumes the entire nested value including its closing bracket,
                    // and toString yields compact JSON with no added spaces.
                    return JsonParser.parseReader(in).toString();
                default:
                    // STRING、NUMBER（按原样的文本）
                    return in.nextString();
            }
        }
    }
}
