/*
 * Holds an update check result: whether an update exists, whether it is forced, and the version
 * name, url and content text.
 */
package com.garrilix.wifi.bean;

public class AppUpdateBean {
    private boolean update;
    private String version_name;
    private String url;
    private String content;
    private boolean force;

    public boolean isUpdate() {
        return update;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public boolean isForce() {
        return force;
    }
}
