/*
 * Holds the data for one in-house promotion plus its click listener. toJson exports every field
 * except the listener, writing downloadUrl as download_link and packageName as url_scheme. Errors
 * while filling the JSON are printed, and the partly filled object is still returned.
 */
package com.daldelia.sdk.base;

import org.json.JSONObject;

public class GameShowData {

    public interface OnGameShowAdEvt {
        public void onClick(int position);
    }

    public int id;

    public String title;

    public String downloadUrl;

    public int type;

    public String img;

    public String description;

    public String packageName;

    public OnGameShowAdEvt clickEvt;

    public GameShowData() { }

    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("title", title);
            json.put("download_link", downloadUrl);
            json.put("type", type);
            json.put("img", img);
            json.put("description", description);
            json.put("url_scheme", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
