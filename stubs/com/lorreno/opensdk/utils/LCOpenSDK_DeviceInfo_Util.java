package com.lorreno.opensdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorreno.opensdk.media.Device;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the open-platform SDK's play-token decoder (not available here).
 * Play token = Base64 (standard alphabet) of AES/CBC/PKCS5Padding over a UTF-8 JSON object, with
 * key = MD5 digest (16 bytes) of the UTF-8 key text and an IV of 16 zero bytes. The JSON holds
 * "did" (the device it is for) and the Device fields: ability, devLoginName, devLoginPassword,
 * salt, isEncrypt, platForm, encryptMode, deviceCatalog, tlsEnable, easy4ip and streamInfo
 * {streamAddr, ...}. platform.PlatformServer.playToken makes such tokens.
 */
public class LCOpenSDK_DeviceInfo_Util {

    /** The device, or null when the token doesn't decrypt with this key or is for another device. */
    public static Device PlayTokenToObject(String playToken, String did, String key) {
        if (playToken == null || key == null || key.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"),
                    new IvParameterSpec(new byte[16]));
            String json = new String(cipher.doFinal(Base64.getDecoder().decode(playToken)), StandardCharsets.UTF_8);
            JsonObject token = JsonParser.parseString(json).getAsJsonObject();
            JsonElement tokenDid = token.get("did");
            if (tokenDid == null || !tokenDid.getAsString().equals(did)) {
                return null;
            }
            return new Gson().fromJson(token, Device.class);
        } catch (Exception e) {
            return null;
        }
    }
}
