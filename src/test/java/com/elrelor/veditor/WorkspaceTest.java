/*
 * Drives the workspace channel end to end: appearance and language preferences, the tutorial flag,
 * folder creation, checkout secrets, support intents, and backup and restore of those secrets
 * through the checkout backup agent. Every test starts the driver first. call() routes a method to
 * the channel, and assertRejected checks the single error shape that any bad argument or storage
 * failure gets. Secrets are kept in the "checkout" shared preferences. Only the device token and
 * an orders key shaped like ORDER request a backup, and restore brings them back only onto a store
 * that has no token and the same Android ID.
 */
package com.elrelor.veditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.provider.Settings;

import host.Driver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.BackupDataOutputFactory;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Driver.Retriever.class, Driver.Extractor.class})
public class WorkspaceTest {
    static final String WORKSPACE = "vn.it36.veditor/workspace";
    // 64 hex characters, the token shape backup accepts; a token of "not hex" produces no backup
    // entity.
    static final String TOKEN = "0123456789abcdef".repeat(4);
    // The orders prefix followed by 64 hex characters; a short key such as "orders:ABC" does not
    // request backup.
    static final String ORDER = "orders:" + "ab".repeat(32);
    final Driver driver = new Driver();

    Driver.Reply call(String method, Object args) throws Exception {
        return driver.call(WORKSPACE, method, args);
    }

    // Uses a HashMap because Map.of rejects null values, and a null value is how an entry is
    // deleted.
    void write(String key, String value) throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("key", key);
        args.put("value", value);
        assertTrue(call("writeCheckoutSecret", args).done);
    }

    // Every rejection carries this same code and message, whatever the cause, so the cause can't
    // be read from the reply.
    void assertRejected(Driver.Reply reply) {
        assertEquals("workspace", reply.code);
        assertEquals("Workspace storage is unavailable.", reply.message);
    }

    @Test
    public void appearanceAndLanguageKeepOnlyTheirValues() throws Exception {
        driver.start();
        // A null code means the set succeeded; "blue" and null are refused, and the stored
        // "system" stays.
        assertNull(call("getAppearance", null).value);
        assertNull(call("setAppearance", "system").code);
        assertRejected(call("setAppearance", "blue"));
        assertRejected(call("setAppearance", null));
        assertEquals("system", call("getAppearance", null).value);
        assertNull(call("getLanguage", null).value);
        // "vi" is accepted and "fr" is refused without replacing it.
        assertNull(call("setLanguage", "vi").code);
        assertRejected(call("setLanguage", "fr"));
        assertEquals("vi", call("getLanguage", null).value);
    }

    @Test
    public void tutorialFlagAndFolders() throws Exception {
        driver.start();
        assertEquals(false, call("hasSeenEditorTutorial", null).value);
        call("markEditorTutorialSeen", null);
        assertEquals(true, call("hasSeenEditorTutorial", null).value);
        // journalFolder returns the absolute path of Journal under the files dir and creates the
        // directory, while proxies live under the cache dir.
        assertEquals(new File(driver.activity.getFilesDir(), "Journal").getAbsolutePath(), call("journalFolder", null).value);
        assertTrue(new File(driver.activity.getFilesDir(), "Journal").isDirectory());
        assertTrue(new File((String) call("renderFolder", null).value).isDirectory());
        String proxies = (String) call("proxyFolder", null).value;
        assertEquals(new File(driver.activity.getCacheDir(), "Proxies").getAbsolutePath(), proxies);
        assertTrue(new File(proxies).isDirectory());
        // With a plain file where the Journal directory should be, journalFolder answers with the
        // workspace rejection instead of a path.
        new File(driver.activity.getFilesDir(), "Journal").delete();
        assertTrue(new File(driver.activity.getFilesDir(), "Journal").createNewFile());
        assertRejected(call("journalFolder", null));
        assertTrue(call("noSuchMethod", null).notImplemented);
    }

    @Test
    public void checkoutSecretsAskForBackupOnlyForTokenAndOrders() throws Exception {
        driver.start();
        // The Robolectric shadow of this manager counts dataChanged requests made by the app.
        BackupManager backup = new BackupManager(driver.activity);
        // An ordinary key is stored and can be read back, but it requests no backup.
        write("note", "x");
        assertFalse(shadowOf(backup).isDataChanged());
        assertEquals("x", call("readCheckoutSecret", "note").value);
        write("device-token", TOKEN);
        // The token and ORDER each add one dataChanged request; "orders:ABC" adds none, so the
        // count stays at 2.
        assertEquals(1, shadowOf(backup).getDataChangedCount());
        write(ORDER, "paid");
        assertEquals(2, shadowOf(backup).getDataChangedCount());
        write("orders:ABC", "paid");
        assertEquals(2, shadowOf(backup).getDataChangedCount());
        assertEquals("paid", call("readCheckoutSecret", ORDER).value);
        // A null value removes the entry, so the read returns null.
        write(ORDER, null);
        assertNull(call("readCheckoutSecret", ORDER).value);
        // The token can be read directly from the "checkout" shared preferences under its own key.
        assertEquals(TOKEN, driver.activity.getSharedPreferences("checkout", 0).getString("device-token", null));
        // A read with a null key and a write without a "key" entry are both rejected.
        assertRejected(call("readCheckoutSecret", null));
        assertRejected(call("writeCheckoutSecret", Map.of("value", "v")));
    }

    // send posts the call without waiting, and settle collects the outgoing messages in order. The
    // first is the reply and the second is a JSON record of the started activity, whose "activity"
    // object is returned.
    JSONObject support(String method, String text) throws Exception {
        List<String> out = new ArrayList<>();
        driver.send(WORKSPACE, method, text);
        driver.settle(out);
        assertEquals("{\"method\":\"" + method + "\",\"reply\":true}", out.get(0));
        return new JSONObject(out.get(1)).getJSONObject("activity");
    }

    @Test
    public void supportStartsDialOrZaloWithTheDigits() throws Exception {
        driver.start();
        // Only the digits are kept: "+84 (90) 123-45" becomes tel:849012345.
        JSONObject dial = support("callSupport", "+84 (90) 123-45");
        assertEquals(Intent.ACTION_DIAL, dial.getString("action"));
        assertEquals("tel:849012345", dial.getString("data"));
        // "09 01" becomes 0901 at the end of the view link.
        JSONObject zalo = support("openSupportZalo", "09 01");
        assertEquals(Intent.ACTION_VIEW, zalo.getString("action"));
        assertEquals("zalo://qr/link/0901", zalo.getString("data"));
        // Text without digits, and a non-string argument such as 5, both answer false without
        // starting anything.
        assertEquals(false, call("callSupport", "none").value);
        assertEquals(false, call("openSupportZalo", 5).value);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // and the call then answers false.
        shadowOf(driver.activity.getApplication()).checkActivities(true);
        assertEquals(false, call("openSupportZalo", "0901").value);
    }

    @Test
    public void backupThenRestoreOntoAFreshStore() throws Exception {
        driver.start();
        write("device-token", TOKEN);
        write(ORDER, "{\"paid\":true}");
        write("note", "kept out");
        // Only the entity veditor-checkout-v1 is written, with a value above 64. The plain "note"
        // stays out of it, as the null read after restore shows.
        JSONObject keys = driver.backup();
        assertEquals(1, keys.length());
        assertTrue(keys.getInt("veditor-checkout-v1") > 64);
        // Clearing the store stands for a fresh install; restore then brings back the token and
        // the order.
        driver.activity.getSharedPreferences("checkout", 0).edit().clear().commit();
        driver.restore();
        assertEquals(TOKEN, call("readCheckoutSecret", "device-token").value);
        assertEquals("{\"paid\":true}", call("readCheckoutSecret", ORDER).value);
        assertNull(call("readCheckoutSecret", "note").value);
    }

    @Test
    public void restoreNeedsTheSameBindingAndNoToken() throws Exception {
        driver.start();
        write("device-token", TOKEN);
        write(ORDER, "paid");
        driver.backup();
        // The restore below finds a different token present, so it leaves that token and brings
        // back neither the old one nor the deleted order.
        write(ORDER, null);
        write("device-token", "ff".repeat(32));
        driver.restore();
        assertEquals("ff".repeat(32), call("readCheckoutSecret", "device-token").value);
        assertNull(call("readCheckoutSecret", ORDER).value);
        // Even with no token, a changed Android ID restores nothing, so the backup is tied to the
        // ID it was made under.
        write("device-token", null);
        Settings.Secure.putString(driver.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "another");
        driver.restore();
        assertNull(call("readCheckoutSecret", "device-token").value);
        assertNull(call("readCheckoutSecret", ORDER).value);
    }

    @Test
    public void backupWritesOnlyAValidBoundedPayloadUnderEncryption() throws Exception {
        driver.start();
        write("device-token", "not hex");
        assertTrue(driver.backup().isNull("veditor-checkout-v1"));
        write("device-token", TOKEN);
        write(ORDER, "paid");
        // This valid backup is the one the restore below brings back.
        driver.backup();
        // An order value of 32768 characters exceeds the payload bound, so nothing is written, and
        // the earlier "paid" backup is what the restore still returns.
        write(ORDER, "x".repeat(32768));
        assertEquals(0, driver.backup().length());
        driver.activity.getSharedPreferences("checkout", 0).edit().clear().commit();
        driver.restore();
        assertEquals("paid", call("readCheckoutSecret", ORDER).value);
        write(ORDER, "paid");
        // An output made with a transport flag value of 0 receives no entities, so onBackup writes
        // only when the transport flags report encryption.
        CheckoutBackupAgent agent = Robolectric.setupBackupAgent(CheckoutBackupAgent.class);
        BackupDataOutput plain = BackupDataOutputFactory.newInstance(Long.MAX_VALUE, 0);
        agent.onBackup(null, plain, null);
        assertTrue(shadowOf(plain).getEntities().isEmpty());
        // A blank Android ID also stops the backup from writing anything.
        Settings.Secure.putString(driver.activity.getContentResolver(), Settings.Secure.ANDROID_ID, " ");
        assertEquals(0, driver.backup().length());
    }
}
