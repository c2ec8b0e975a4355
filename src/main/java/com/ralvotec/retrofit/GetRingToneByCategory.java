/*
 * Gson model for the getRingToneByCategory response: a status flag, a message and a list of Datum
 * entries. Each Datum describes one ringtone by id, category id, name, image URL, file URL and two
 * timestamps, all kept as strings. SerializedName maps each JSON key to its field.
 */
package com.ralvotec.retrofit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRingToneByCategory {

    @SerializedName("status")
    @Expose
    public Boolean status;
    @SerializedName("message")
    @Expose
    public String message;
    @SerializedName("data")
    @Expose
    public List<Datum> data = null;


    public class Datum {

        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("category_id")
        @Expose
        public String category_id;
        @SerializedName("ringtone_name")
        @Expose
        public String ringtone_name;
        @SerializedName("ringtone_image_url")
        @Expose
        public String ringtone_image_url;
        @SerializedName("ringtone_url")
        @Expose
        public String ringtone_url;
        @SerializedName("created_at")
        @Expose
        public String created_at;
        @SerializedName("updated_at")
        @Expose
        public String updated_at;

    }
}
