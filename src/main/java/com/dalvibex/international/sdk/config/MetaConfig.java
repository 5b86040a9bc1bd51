/*
 * Loads a JSON configuration packed inside the installed APK once per process and serves string
 * and integer lookups from it. On its first use, instance() runs the private constructor. It opens
 * the APK at the application's sourceDir as a zip and takes the first entry whose name starts with
 * META-INF/package_config. That entry may be plain JSON or Base64-encoded JSON. If no entry
 * matches or reading or parsing fails, json stays null; getJson and getString then return null and
 * getInt returns -1.
 */
package com.dalvibex.international.sdk.config;

import android.util.Base64;

import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaConfig {

    private static MetaConfig xdConfig = null;
    private JSONObject json=null;

    public static MetaConfig instance(){

        if (xdConfig == null){
            synchronized (MetaConfig.class){
                if (xdConfig == null){
                    xdConfig=new MetaConfig();
                }
            }
        }

        return xdConfig;
    }

    private MetaConfig() {
        // The APK path comes from the application context that AppUtils returns, so that context
        // must be available before the first instance() call.
        String appSrc = AppUtils.getContext().getApplicationInfo().sourceDir;

        ZipFile zf = null;
        try {
            zf = new ZipFile(appSrc);
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                String bean = "";
                ZipEntry entry = entries.nextElement();
                // This is a prefix match, so entries with suffixed names also qualify; the break
                // after parsing means the first match in zip order wins.
                if (!entry.getName().startsWith("META-INF/package_config")) {
                    continue;
                }
                InputStream in = zf.getInputStream(entry);
                byte[] buf = new byte[1024];
                ByteArrayOutputStream bufBean = new ByteArrayOutputStream();

                int len = -1;
                while ((len = in.read(buf)) != -1) {
                    bufBean.write(buf, 0, len);
                }
                in.close();
                bean = bufBean.toString("UTF-8");
                // 配置可能是Base64编码，解码后是JSON对象才使用解码结果
                String decryptString = null;
                try {
                    // Plain JSON either fails to decode, and the exception is swallowed, or
                    // decodes to text not wrapped in braces; either way the raw text is kept.
                    byte[] decryptByte = Base64.decode(bean.getBytes(), Base64.DEFAULT);
                    decryptString = new String(decryptByte, "UTF8");
                } catch (Exception e) {
                }
                if (decryptString != null && decryptString.startsWith("{") && decryptString.endsWith("}")) {
                    bean = decryptString;
                }
                // A JSONException here skips the break and lands in the catch below, leaving json
                // null.
                json = new JSONObject(bean);
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            LogUtil.e("MetaConfig:json Formatting error");
            e.printStackTrace();
        } finally {
            // Closes the zip on every path, including after a parse failure.
            if(zf!=null)
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * 获取配置 MetaConfig
     * @param key   key
     */
    public String getString(String key){
        if(json==null){
            LogUtil.e("getString , MetaConfig is not exist");
            return null;
        }
        String value=null;
        try {
            // A missing key throws, is caught and printed, and yields null.
            value = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }


    public int getInt(String key){
        if(json==null){
            LogUtil.e("getInt , MetaConfig is not exist");
            return -1;
        }
        int value=-1;
        try {
            // A missing or non-numeric value yields -1, so a stored -1 cannot be told apart from a
            // failed lookup.
            value = json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
