/*
 * Holds two encryption-mode ints and a device id, defaulting to 0, 0 and empty, and prints itself
 * as JSON.
 */
package com.lorreno.lcsdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class LCSDK_StreamParam {
    
    public int encryptMode_1 = 0;
    public int encryptMode_2 = 0;
    public String devicePid = "";
    /**
     * A single Gson shared by all instances. Gson skips static fields by default, so a fresh
     * object prints {"encryptMode_1":0,"encryptMode_2":0,"devicePid":""}.
     */
    public static Gson gson = new GsonBuilder().create();

    @Override
    public String toString() {
        return gson.toJson(this);
    }
}
