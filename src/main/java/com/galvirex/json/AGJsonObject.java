/*
 * Wraps an org.json JSONObject with typed getters that return null instead of throwing for missing
 * keys, and that accept dotted paths such as "a.b.c" to reach nested objects. Every lookup goes
 * through get(), which chooses between a direct key and a path walk. A key that exists literally,
 * dots included, always wins over the path reading. Parse and put failures become the unchecked
 * AGJsonObjectException, and toMap turns the object tree into plain HashMaps.
 */
package com.galvirex.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AGJsonObject {

    private JSONObject mJSONObject;

    public AGJsonObject(final String jsonString){
        try{
            mJSONObject = new JSONObject(jsonString);
        }catch(JSONException e) {
            throw new AGJsonObjectException(e);
        }
    }

    public AGJsonObject(){
        mJSONObject = new JSONObject();
    }

    public AGJsonObject(JSONObject jsonObject){
        mJSONObject = jsonObject;
    }

    /**
     * Any number is read as an Integer (1.0 gives 1); a value stored under another type, such as a
     * String, raises ClassCastException. A missing name gives null.
     */
    public Integer getInteger(String name) {
        Object value = get(name);
        return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : (Integer) value;
    }

    public Double getDouble(String name){
        return getDouble(name, null);
    }

    /**
     * defaultValue is used only when nothing, or a JSON null, is found under the name or path. Any
     * number is read as a Double, so a whole number such as 1 gives 1.0.
     */
    public Double getDouble(String name, Double defaultValue){
        Object value  = get(name);
        if(value != null && value != JSONObject.NULL){
            value = value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : (Double) value;
        } else {
            value = defaultValue;
        }
        return (Double) value;
    }

    public Boolean getBoolean(String name){
        return (Boolean) get(name);
    }

    /**
     * Uses isNull rather than get, so both a missing key and an explicit JSON null yield the
     * default. A null default falls through to a plain lookup.
     */
    public Boolean getBoolean(String name, Boolean defaultValue){
        if(isNull(name) && defaultValue != null){
            return defaultValue;
        } else {
            return (Boolean) get(name);
        }
    }

    public AGJsonObject getObject(String name) {
        return asAGJsonObject(get(name));
    }

    /**
     * Returns null for null and for any value that is neither a JSONObject nor an AGJsonObject,
     * for example a number stored under the key.
     */
    public static AGJsonObject asAGJsonObject(Object object) {
        AGJsonObject jsonObject = null;
        if (object != null && object instanceof JSONObject) {
            jsonObject = asAGJsonObject((JSONObject) object);
        } else if (object != null && object instanceof AGJsonObject) {
            jsonObject = (AGJsonObject) object;
        }
        return jsonObject;
    }

    public static AGJsonObject asAGJsonObject(JSONObject object) {
        AGJsonObject jsonObject = null;
        if (object != null) {
            jsonObject = new AGJsonObject(object);
        }
        return jsonObject;
    }

    public AGJsonArray getArray(String name) {
        return AGJsonArray.asArray(get(name));
    }

    public String getString(String name){
        return getString(name, null);
    }

    /**
     * Non-string values are rendered with toString(), so 42 becomes "42".
     */
    public String getString(String name, String defaultValue){
        Object value = get(name);
        return value != null ? value.toString() : defaultValue;
    }

    /**
     * Splits at the first dot only: for "a.b.c", "a" is looked up here and "b.c" is handed to the
     * child's get(), which recurses on the rest.
     */
    private Object getPathProperty(String name) {
        String firstPart = name.substring(0, name.indexOf('.'));
        String remaining = name.substring(name.indexOf('.') + 1);
        Object simpleProperty = getSimpleProperty(firstPart);
        if(simpleProperty instanceof AGJsonObject){
            simpleProperty = ((AGJsonObject) simpleProperty).get(remaining);
        } else if(simpleProperty instanceof JSONObject){
            simpleProperty = new AGJsonObject((JSONObject) simpleProperty).get(remaining);
        } else {
            simpleProperty = null;
        }
        return simpleProperty;
    }

    /**
     * Starts from true so that a JSON null or a missing first segment counts as null. When the
     * first segment is an object, the rest of the path is delegated to the child's isNull.
     */
    private boolean isNullPathProperty(String name) {
        boolean result = true;
        String firstPart = name.substring(0, name.indexOf('.'));
        String remaining = name.substring(name.indexOf('.') + 1);
        if(!mJSONObject.isNull(firstPart)){
            Object firstPartObj = getSimpleProperty(firstPart);
            if(firstPartObj instanceof AGJsonObject){
                result = ((AGJsonObject) firstPartObj).isNull(remaining);
            } else if(firstPartObj instanceof JSONObject){
                result =  new AGJsonObject((JSONObject) firstPartObj).isNull(remaining);
            } else if(firstPartObj == null){
                result = false;
            }
        }
        return result;
    }

    /**
     * Serves as the central lookup for all typed getters and never throws for a missing name,
     * giving null instead.
     */
    private Object get(String name){
        return isCompoundProperty(name) ? getPathProperty(name) : getSimpleProperty(name);
    }

    public boolean isNull(String name){
        return isCompoundProperty(name) ? isNullPathProperty(name) :  mJSONObject.isNull(name);
    }

    /**
     * Checks for a literal key first, so {"a.b":1} returns 1 for "a.b" rather than looking inside
     * "a".
     */
    private boolean isCompoundProperty(final String name) {
        return mJSONObject.has(name) ? false : name.contains(".");
    }

    /**
     * The JSONException for a missing key is swallowed so that absence reads as null. A stored
     * JSON null comes back as JSONObject.NULL, not as null.
     */
    private Object getSimpleProperty(String name) {
        Object value = null;
        try{
            value = mJSONObject.get(name);
        } catch (JSONException e) {
        }
        return value;
    }
    /**
     * Unwraps wrappers to their underlying JSONObject or JSONArray so the tree holds only org.json
     * types, which getObject, getArray and toMap recognise.
     */
    public void put(String name, Object object) {
        try {
            if(object instanceof AGJsonObject){
                AGJsonObject agJsonObject = (AGJsonObject) object;
                mJSONObject.put(name, agJsonObject.mJSONObject);
            } else if(object instanceof AGJsonArray){
                AGJsonArray agJsonArray = (AGJsonArray) object;
                mJSONObject.put(name, agJsonArray.getJSONArray());
            } else {
                mJSONObject.put(name, object);
            }

        } catch (JSONException e) {
            throw new AGJsonObjectException(e);
        }
    }

    public JSONObject getJSONObject(){
        return mJSONObject;
    }

    public String toString(){
        return mJSONObject.toString();
    }

    /**
     * Converts nested objects recursively and turns JSON null into a Java null, so
     * {"a":{"b":null}} yields {a={b=null}}. Array values are left as JSONArray.
     */
    public Map toMap() {
        Map map = new HashMap();
        Iterator<String> iterator = mJSONObject.keys();
        while(iterator.hasNext()){
            String property = iterator.next();
            Object value;
            try {
                value = mJSONObject.get(property);
            } catch (JSONException e) {
                throw new AGJsonObjectException(e);
            }
            if(value instanceof AGJsonObject){
                value = ((AGJsonObject) value).toMap();
            } else if(value instanceof JSONObject){
                value = new AGJsonObject((JSONObject) value).toMap();
            } else if(value.equals(JSONObject.NULL)){
                value = null;
            }
            map.put(property, value);
        }
        return map;
    }
}
