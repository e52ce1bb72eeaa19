/*
 * Gson type token for a HashMap with String keys and String values.
 */
package com.search.music.data.local.preference;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class StringMapTypeToken extends TypeToken<HashMap<String, String>> {

}
