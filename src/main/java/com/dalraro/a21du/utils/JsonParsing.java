/*
 * Converts a JSON object string into nested HashMaps and then fills a bean's public fields from
 * such a map by reflection. createHashMapFromJsonString stores primitives as strings, objects as
 * maps, arrays of objects as lists of maps and other arrays as Gson JsonArrays. getT reads those
 * shapes back: maps become nested beans, lists become beans, and strings are parsed into each
 * field's type. The map is therefore built first and then passed to getT with an instance of the
 * target class.
 */
package com.dalraro.a21du.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class JsonParsing<T> {

    private final String TAG = "JsonParsing";

    private JsonParser parser = new JsonParser();

    public HashMap<String, Object> createHashMapFromJsonString(String json) {

        Log.d(TAG, "createHashMapFromJsonString->json:" + json);

        // A null or empty string parses as "{}" and yields an empty map; any other text must be a
        // JSON object, since the parse result is cast to JsonObject.
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }

        Set<Entry<String, JsonElement>> entrySet = ((JsonObject) parser.parse(json)).entrySet();
        Iterator<Entry<String, JsonElement>> iterator = entrySet.iterator();

        HashMap<String, Object> dataMap = new HashMap<>();

        while (iterator.hasNext()) {
            Entry<String, JsonElement> entry = iterator.next();
            String key = entry.getKey();
            JsonElement value = entry.getValue();

            Log.d(TAG, "createHashMapFromJsonString->key:" + key + ",value:" + value);

            // A JSON null arrives as a JsonNull element, not a Java null, and matches none of the
            // branches below, so its key is left out of the map.
            if (value != null) {
                if (!value.isJsonPrimitive()) {
                    // Nested objects are serialized back to text and parsed again by a recursive
                    // call.
                    if (value.isJsonObject()) {
                        String valueEntity = value.toString();
                        HashMap<String, Object> createHashMapFromJsonString = createHashMapFromJsonString(valueEntity);
                        dataMap.put(key, createHashMapFromJsonString);
                    } else if (value.isJsonArray() && value.toString().contains(":") && value.getAsJsonArray().get(0).isJsonObject()) {    //处理数组类型
                        List<Object> dataList = new ArrayList<>();

                        JsonArray ja = value.getAsJsonArray();
                        if (ja != null) {
                            for (JsonElement je : ja) {
                                dataList.add(createHashMapFromJsonString(je.toString()));
                            }
                            dataMap.put(key, dataList);
                        }

                    } else if (value.isJsonArray()) {
                        // An empty array becomes an empty ArrayList, which getT treats as a list
                        // with nothing to assign; other arrays are stored as the JsonArray itself.
                        if (((JsonArray) value).size() == 0) {
                            dataMap.put(key, new ArrayList<>());
                        } else {
                            dataMap.put(key, value.getAsJsonArray());
                        }
                    }
                } else {
                    // Numbers and booleans are stored as their text, so 12 becomes "12" and true
                    // becomes "true"; getT parses them back.
                    dataMap.put(key, value.getAsString());
                }
            }
        }
        return dataMap;
    }

    /**
     * t only supplies the class: a fresh object is built with its no-arg constructor, and t's own
     * values are not copied. Instantiation and access failures propagate to the caller, while a
     * value that cannot be parsed makes this call return null.
     */
    public T getT(HashMap s, T t) throws InstantiationException, IllegalAccessException {
        if (t == null) {
            Log.d(TAG, "getT->t:" + t);
            return null;
        }

        Class<?> clazz = t.getClass();
        Object targetObject = clazz.newInstance();
        // getFields lists only public fields, inherited ones included, so private fields are never
        // filled.
        Field[] fields = clazz.getFields();

        Log.d(TAG, "getT->fields:" + Arrays.toString(fields));

        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            Log.d(TAG, "getT->modifiers " + i + ":" + f.getModifiers());

            if (f.getModifiers() != (Modifier.PRIVATE | Modifier.STATIC | Modifier.FINAL)) {
                f.setAccessible(true);
                String fieldName = f.getName();
                Log.d(TAG, "getT->fieldName:" + fieldName);
                Class<?> fieldType = f.getType();

                // A field with no matching key keeps the value the no-arg constructor gave it.
                if (s.containsKey(fieldName)) {
                    if (s.get(fieldName) instanceof HashMap<?, ?>) {
                        // The nested map becomes a new instance of the field's declared type,
                        // which therefore needs a no-arg constructor; if the nested conversion
                        // returns null, the field is set to null.
                        f.set(targetObject, new JsonParsing<Object>().getT((HashMap<?, ?>) s.get(fieldName), fieldType.newInstance()));
                    } else if (s.get(fieldName) instanceof List<?>) {
                        // Each list element is cast to a map, converted and assigned to the same
                        // field in turn, so the field ends with the object built from the last
                        // element; an empty list assigns nothing.
                        for (int j = 0; j < ((List<?>) s.get(fieldName)).size(); j++) {
                            f.set(targetObject, new JsonParsing<Object>().getT((HashMap<?, ?>) (((List<?>) s.get(fieldName)).get(j)), fieldType.newInstance()));
                        }
                    } else {
                        // Any value that is neither a map, a list nor a JsonArray is cast to String;
                        // a JsonArray leaves the field at its default value.
                        String value = s.get(fieldName) instanceof JsonArray ? null : (String) s.get(fieldName);

                        Log.d(TAG, "getT->fieldValue:" + value);

                        if (value != null) {
                            // For example "12" into an int field gives 12, while "1.5" throws
                            // NumberFormatException, which is an IllegalArgumentException, so the
                            // whole call returns null. Boolean parsing gives false for any text
                            // other than "true" in any case, and field types not listed are left
                            // unset.
                            try {
                                // 基本类型
                                if (String.class.equals(fieldType)) {
                                    f.set(targetObject, value);
                                } else if (byte.class.equals(fieldType)) {
                                    f.setByte(targetObject, Byte.parseByte(value));
                                } else if (Byte.class.equals(fieldType)) {
                                    f.set(targetObject, Byte.valueOf(value));
                                } else if (boolean.class.equals(fieldType)) {
                                    f.setBoolean(targetObject, Boolean.parseBoolean(value));
                                } else if (Boolean.class.equals(fieldType)) {
                                    f.set(targetObject, Boolean.valueOf(value));
                                } else if (short.class.equals(fieldType)) {
                                    f.setShort(targetObject, Short.parseShort(value));
                                } else if (Short.class.equals(fieldType)) {
                                    f.set(targetObject, Short.valueOf(value));
                                } else if (int.class.equals(fieldType)) {
                                    f.setInt(targetObject, Integer.parseInt(value));
                                } else if (Integer.class.equals(fieldType)) {
                                    f.set(targetObject, Integer.valueOf(value));
                                } else if (long.class.equals(fieldType)) {
                                    f.setLong(targetObject, Long.parseLong(value));
                                } else if (Long.class.equals(fieldType)) {
                                    f.set(targetObject, Long.valueOf(value));
                                } else if (float.class.equals(fieldType)) {
                                    f.setFloat(targetObject, Float.parseFloat(value));
                                } else if (Float.class.equals(fieldType)) {
                                    f.set(targetObject, Float.valueOf(value));
                                } else if (double.class.equals(fieldType)) {
                                    f.setDouble(targetObject, Double.parseDouble(value));
                                } else if (Double.class.equals(fieldType)) {
                                    f.set(targetObject, Double.valueOf(value));
                                } else if (Date.class.equals(fieldType)) {
                                    // The text must match yyyy-MM-dd HH:mm:ss.SSS including
                                    // milliseconds; text without them throws ParseException and
                                    // the call returns null.
                                    f.set(targetObject, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(value));
                                }
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                return null;
                            } catch (ParseException e) {
                                e.printStackTrace();
                                return null;
                            }
                        }
                    }
                } else {
                    continue;
                }
            }
        }
        // The unchecked cast holds because targetObject was created from t's own class.
        return (T) targetObject;
    }
}
