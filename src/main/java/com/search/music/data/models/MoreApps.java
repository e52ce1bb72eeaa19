/*
 * Gson model holding one string read from the JSON key "moreapp".
 */
package com.search.music.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoreApps implements Serializable {

    @SerializedName("moreapp")
    public String moreApps = "";

}
