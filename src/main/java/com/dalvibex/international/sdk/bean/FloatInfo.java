package com.dalvibex.international.sdk.bean;

import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's float answer: whether to show the logo, its image URLs, and the page (a path with a
 * query, relative to Api.BASE_URL) that the logo opens. Bad JSON gives a float that is not shown.
 */
public class FloatInfo {
    private boolean showFloat;
    private List<String> imgList = new ArrayList<>();
    private String floatUrl;

    public FloatInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            showFloat = object.optBoolean("show_float");
            floatUrl = object.optString("float_url");
            JSONArray array = object.optJSONArray("img_list");
            for (int i = 0; array != null && i < array.length(); i++) {
                imgList.add(array.getString(i));
            }
        } catch (JSONException e) {
            LogUtil.e("float info error: " + e.getMessage());
        }
    }

    public boolean isShowFloat() {
        return showFloat;
    }

    public List<String> getAllImgList() {
        return imgList;
    }

    public String getFloatUrl() {
        return floatUrl;
    }
}
