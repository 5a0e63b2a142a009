package com.melrilin.punch.app.model.rest.obj;

import com.google.gson.annotations.SerializedName;

/**
 * The user this install registered with the backend.
 */
public class StoredUser {
    /**
     * Sent as user_id with every reward request.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("device_id")
    public String deviceId;
}
