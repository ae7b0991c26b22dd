/*
 * Holds the eight settings of one enable call as final fields and gives them value semantics.
 * equals and hashCode cover the same eight fields in declaration order, and toString lists each
 * one by name.
 */
package garridor;

import app.camera.StringFormatter;

import f6.i_2;

/** Конфиг, сохранённый при enable. */
public final class Config2 {
    /**
     * hashCode calls baseUrl.hashCode() directly, so baseUrl must not be null; devAt is the only
     * field the code treats as possibly null.
     */
    public final String baseUrl;
    public final String hashcode;
    public final String kidToken;
    public final String deviceId;
    public final String lang;
    public final String channelName;
    public final String channelDescription;

    /** Необязательное значение devAt или null. */
    public final String devAt;

    public Config2(String baseUrl, String hashcode, String kidToken, String deviceId,
            String lang, String channelName, String channelDescription, String devAt) {
        this.baseUrl = baseUrl;
        this.hashcode = hashcode;
        this.kidToken = kidToken;
        this.deviceId = deviceId;
        this.lang = lang;
        this.channelName = channelName;
        this.channelDescription = channelDescription;
        this.devAt = devAt;
    }

    @Override
    public boolean equals(Object o) {
        // Fields are compared in declaration order with i_2.a, stopping at the first difference; a
        // new field must be added here and in hashCode alike to keep the two consistent.
        if (this == o) {
            return true;
        }
        if (!(o instanceof Config2)) {
            return false;
        }
        Config2 config = (Config2) o;
        if (!i_2.a(this.baseUrl, config.baseUrl)) {
            return false;
        }
        if (!i_2.a(this.hashcode, config.hashcode)) {
            return false;
        }
        if (!i_2.a(this.kidToken, config.kidToken)) {
            return false;
        }
        if (!i_2.a(this.deviceId, config.deviceId)) {
            return false;
        }
        if (!i_2.a(this.lang, config.lang)) {
            return false;
        }
        if (!i_2.a(this.channelName, config.channelName)) {
            return false;
        }
        if (!i_2.a(this.channelDescription, config.channelDescription)) {
            return false;
        }
        return i_2.a(this.devAt, config.devAt);
    }

    @Override
    public int hashCode() {
        // Starts from the baseUrl hash times 31, then passes the running value, 31 and each next
        // field, from hashcode to channelDescription, through StringFormatter.c.
        int hash = StringFormatter.c(StringFormatter.c(StringFormatter.c(StringFormatter.c(StringFormatter.c(StringFormatter.c(this.baseUrl.hashCode() * 31, 31, this.hashcode), 31, this.kidToken), 31, this.deviceId), 31, this.lang), 31, this.channelName), 31, this.channelDescription);
        String value = this.devAt;
        // devAt is added last with no multiplier, and a null devAt adds 0.
        return hash + (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The label printed is Config, not the class name Config2, followed by every field
        // including kidToken.
        sb.append("Config(baseUrl=").append((Object) this.baseUrl)
          .append(", hashcode=").append((Object) this.hashcode)
          .append(", kidToken=").append((Object) this.kidToken)
          .append(", deviceId=").append((Object) this.deviceId)
          .append(", lang=").append((Object) this.lang)
          .append(", channelName=").append((Object) this.channelName)
          .append(", channelDescription=").append((Object) this.channelDescription)
          .append(", devAt=").append((Object) this.devAt)
          .append(')');
        return sb.toString();
    }
}
