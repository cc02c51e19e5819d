/*
 * Carries an update-check reply: the version, the download url and whether the update is forced,
 * along with the usual code and state. Every field has a getter except message, which is set but
 * never returned and is left out of toString.
 */
package com.obvolio.radar.tv.service.anchor.response;

public class CheckUpdateData {

    private int code;
    private boolean state;
    private String message;
    private String version;
    private String url;
    private boolean force;

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    /**
     * Leaves message out, so log output of this object never shows the server text.
     */
    @Override
    public String toString() {
        return "CheckUpdateData{" +
                "code=" + code +
                ", state=" + state +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", force=" + force +
                '}';
    }
}
