/*
 * Backs up and restores the device token and order entries kept in CheckoutStore as one key/value
 * entity of JSON, tied to a SHA-256 binding derived from android_id. Backup runs only over
 * transports with client-side encryption, and restore runs only when the stored binding matches
 * and no device token exists locally. Without a usable android_id, computeBinding returns null and
 * neither direction does anything.
 */
package com.elrelor.veditor;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FullBackupDataOutput;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ByteArrays;
import unnamed.ByteHexFormatter;
import unnamed.CheckoutStore;
import unnamed.Failure;
import unnamed.KeyPattern;
import unnamed.MapUtils;
import unnamed.MathUtils;
import unnamed.StringUtils;
import unnamed.TextCharsets;

public final class CheckoutBackupAgent extends BackupAgent {
    /**
     * Order keys are the prefix plus 64 lowercase hex characters; tokenPattern is the same pattern
     * without the prefix and checks the device token.
     */
    public static final KeyPattern orderKeyPattern = new KeyPattern("orders:[0-9a-f]{64}");
    public static final KeyPattern tokenPattern = new KeyPattern("[0-9a-f]{64}");

    @Override
    public final void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        try {
            String binding;
            // Only back up when the transport encrypts on the client side.
            if ((data.getTransportFlags() & FLAG_CLIENT_SIDE_ENCRYPTION_ENABLED) == 0 || (binding = computeBinding()) == null) {
                return;
            }
            CheckoutStore store = new CheckoutStore(this);
            String deviceToken = store.read("device-token");
            // With no valid token, a header of size -1 deletes any previously backed-up entity
            // under this key.
            if (deviceToken == null || !tokenPattern.matches(deviceToken)) {
                data.writeEntityHeader("veditor-checkout-v1", -1);
                return;
            }
            JSONObject orders = new JSONObject();
            ArrayList<String> orderKeys = new ArrayList<>();
            // Matching keys are collected first and read afterwards; keys whose value reads as
            // null are left out.
            for (String key : store.preferences.getAll().keySet()) {
                if (orderKeyPattern.matches(key)) {
                    orderKeys.add(key);
                }
            }
            for (String key : orderKeys) {
                String value = store.read(key);
                if (value != null) {
                    orders.put(key, value);
                }
            }
            byte[] bytes = new JSONObject().put("binding", binding).put("device", deviceToken).put("orders", orders).toString().getBytes(TextCharsets.UTF_8);
            // Payloads over 32768 bytes write nothing, so the earlier backup entity stays as it
            // was.
            if (bytes.length > 32768) {
                return;
            }
            data.writeEntityHeader("veditor-checkout-v1", bytes.length);
            data.writeEntityData(bytes, bytes.length);
        } catch (JSONException | NoSuchAlgorithmException e) {
            // Checked JSON and digest exceptions are rethrown unchanged through sneakyThrow,
            // outside the declared IOException.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        try {
            JSONObject orders;
            Object parsed;
            String binding = computeBinding();
            if (binding == null) {
                return;
            }
            CheckoutStore store = new CheckoutStore(this);
            // Restore never overwrites an existing device token or the orders stored beside it.
            if (store.read("device-token") != null) {
                return;
            }
            // Entities with another key or a size outside 1 to 32768 are skipped; the loop stops
            // at the first acceptable one or returns when none remain.
            while (true) {
                if (!data.readNextHeader()) {
                    return;
                }
                if (MathUtils.areEqual(data.getKey(), "veditor-checkout-v1")) {
                    int dataSize = data.getDataSize();
                    if (1 <= dataSize && dataSize < 32769) {
                        break;
                    }
                }
                data.skipEntityData();
            }
            byte[] payload = new byte[data.getDataSize()];
            // A short read abandons the restore instead of parsing partial JSON.
            if (data.readEntityData(payload, 0, payload.length) != payload.length) {
                return;
            }
            // Malformed JSON becomes null and the restore returns quietly.
            try {
                parsed = new JSONObject(new String(payload, TextCharsets.UTF_8));
            } catch (Throwable th) {
                parsed = new Failure(th);
            }
            if (parsed instanceof Failure) {
                parsed = null;
            }
            JSONObject backup = (JSONObject) parsed;
            if (backup == null) {
                return;
            }
            String device = backup.optString("device");
            // A backup whose binding came from a different android_id is not applied, nor one with
            // a malformed device token or no orders object.
            if (!MathUtils.areEqual(backup.optString("binding"), binding) || !tokenPattern.matches(device) || (orders = backup.optJSONObject("orders")) == null) {
                return;
            }
            // The device token and each order key matching the pattern are written together
            // through writeAll; other keys in the backup are dropped.
            LinkedHashMap secrets = new LinkedHashMap(MapUtils.mapCapacity(1));
            secrets.put("device-token", device);
            Iterator<String> keys = orders.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (orderKeyPattern.matches(key)) {
                    secrets.put(key, orders.getString(key));
                }
            }
            store.writeAll(secrets);
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw sneakyThrow(e);
        }
    }

    // Full backups are left empty.
    @Override
    public final void onFullBackup(FullBackupDataOutput data) {
    }

    public final String computeBinding() throws IOException, NoSuchAlgorithmException {
        String androidId = Settings.Secure.getString(getContentResolver(), "android_id");
        if (androidId == null || StringUtils.isBlank(androidId)) {
            return null;
        }
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        // The digest covers the fixed prefix plus android_id, and its bytes are joined with
        // ByteHexFormatter.
        byte[] bytes = ("VEditor Android checkout backup v1:" + androidId).getBytes(TextCharsets.UTF_8);
        byte[] digest = messageDigest.digest(bytes);
        return ByteArrays.joinToString(digest, new ByteHexFormatter(0));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
