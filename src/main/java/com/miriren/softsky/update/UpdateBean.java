/*
 * Plain holder for the update-check reply: four strings, each set and read through its own
 * accessor pair with no checks or conversion, so any field that is never set stays null.
 */
package com.miriren.softsky.update;

/**
 * What the update check returns. force "0" makes the update compulsory (no close button).
 */
public class UpdateBean {
    private String versionName;
    private String updateInfo;
    /**
     * Kept as text rather than a boolean, so any test of it is a string comparison; left unset it
     * is null, so a comparison written as a literal's equals(force) cannot throw.
     */
    private String force;
    /** The APK. */
    private String url;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
