package com.melvilia.dyhelper.sdk.download;

import org.json.JSONObject;

/**
 * 下载信息
 */
public class DownloadInfo {

    private String downloadUrl;
    private String intro;
    private String name;
    private String size;
    private String iconUrl;
    private String packageName;

    /** 由 JSON 生成，格式不对时返回 null */
    public static DownloadInfo builder(String json) {
        // Unlike DyAdRoleInfo.builder, bad JSON gives null here, so callers must check the result.
        try {
            JSONObject obj = new JSONObject(json);
            DownloadInfo info = new DownloadInfo();
            // The JSON keys differ from the field names: url, introduction and icon. A missing key
            // becomes "".
            info.downloadUrl = obj.optString("url");
            info.intro = obj.optString("introduction");
            info.name = obj.optString("name");
            // size is kept as the server's text, not as a byte count.
            info.size = obj.optString("size");
            info.iconUrl = obj.optString("icon");
            info.packageName = obj.optString("package_name");
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
