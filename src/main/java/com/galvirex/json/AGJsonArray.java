/*
 * Wraps an org.json JSONArray so that callers get the unchecked AGJsonObjectException instead of
 * the checked JSONException. Elements can come back as AGJsonObject wrappers, as plain maps or as
 * strings. The array is held by reference, so add() and getJSONArray() share state with whoever
 * supplied it.
 */
package com.galvirex.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AGJsonArray {
    private JSONArray mJSONArray;

    public AGJsonArray(JSONArray jsonArray){
        mJSONArray = jsonArray;
    }

    /**
     * Parses JSON array text; malformed input surfaces as AGJsonObjectException, never as a null
     * or empty array.
     */
    public AGJsonArray(String str){
        try{
            mJSONArray = new JSONArray(str);
        }catch (JSONException e) {
            throw new AGJsonObjectException(e);
        }
    }

    public AGJsonArray(){
        this(new JSONArray());
    }

    public boolean isNull(int index){
        return mJSONArray.isNull(index);
    }

    public Object get(int index){
        try {
            return mJSONArray.get(index);
        } catch (JSONException e) {
            throw new AGJsonObjectException(e);
        }
    }

    /**
     * Throws AGJsonObjectException if the index is out of range or the element is not a JSON
     * object, so a successful call does not return null.
     */
    public AGJsonObject getObject(int index){
        try {
            return AGJsonObject.asAGJsonObject(mJSONArray.getJSONObject(index));
        } catch (JSONException e) {
            throw new AGJsonObjectException(e);
        }
    }

    public int length(){
        return mJSONArray.length();
    }

    public String toString(){
        return mJSONArray.toString();
    }

    /**
     * Returns null for null and for any other type; for example, a String yields null. An
     * AGJsonArray is returned as the same instance.
     */
    public static AGJsonArray asArray(Object object) {
        AGJsonArray array = null;
        if (object != null && object instanceof JSONArray) {
            array = new AGJsonArray((JSONArray) object);
        } else if (object != null && object instanceof AGJsonArray) {
            array = (AGJsonArray) object;
        }
        return array;
    }

    /**
     * Every element must be an object, because the first non-object element aborts the whole
     * conversion with AGJsonObjectException thrown from getObject.
     */
    public List<Map> toListOfMaps() {
        List <Map> target = new ArrayList<Map>();
        for(int i =0; i < length(); ++i){
            target.add(getObject(i).toMap());
        }
        return target;
    }

    /**
     * Each element's toString() is used, so the number 3 becomes "3" and a JSON null becomes
     * "null".
     */
    public List<String> toListOfString() {
        List <String> target = new ArrayList<String>();
        for(int i =0; i < length(); ++i){
            target.add(get(i).toString());
        }
        return target;
    }

    /**
     * Stores the wrapped JSONObject itself, so later changes made through that AGJsonObject show
     * up in this array.
     */
    public void add(AGJsonObject jsonObject) {
        mJSONArray.put(jsonObject.getJSONObject());
    }

    public JSONArray getJSONArray() {
        return mJSONArray;
    }
}
