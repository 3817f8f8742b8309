/*
 * Answers unlock questions about a contact by wrapping it in ElrevanContactDecorator and reading
 * its unlock keys. Example contacts count as unlocked in every check except getValidUnlockKeys,
 * which returns an empty list for them.
 */
package app.elrevan.pay2;

import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import java.util.ArrayList;
import java.util.List;

import app.elrevan.pay.PayItemFactory;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

/**
 * Unlock status checker.
 */
public class UnlockChecker {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static UnlockChecker instance;

    /**
     * Base keys tested by hasAnyBaseKey, in this order.
     */
    public static final String[] unlockKeys = {
            "cause",
            "fortune",
            "health",
            "master",
            "marriage",
    };

    public static UnlockChecker getInstance() {
        if (instance == null)
            instance = new UnlockChecker();
        return instance;
    }

    /**
     * Get valid unlock keys (month format).
     */
    public List<String> getValidUnlockKeys(ElrevanContact elrevanContact) {
        ElrevanContactDecorator z = new ElrevanContactDecorator(elrevanContact);
        List<String> keys = new ArrayList<>();
        if (z.isExample()) return keys;
        // Keeps only month-format keys and drops repeats, keeping the order in which keys are
        // first seen.
        for (String key : z.getUnlockKey()) {
            if (PayItemFactory.isMonthFormat(key) && !keys.contains(key))
                keys.add(key);
        }
        return keys;
    }

    /**
     * Check if contact has unlocked a specific key.
     */
    public boolean hasUnlockKey(ElrevanContact elrevanContact, String keyOrMonth) {
        ElrevanContactDecorator z = new ElrevanContactDecorator(elrevanContact);
        if (z.isExample()) return true;
        return z.getUnlockKey().contains(keyOrMonth);
    }

    /**
     * Check if at least seven unlock keys are present.
     */
    public boolean isFullyUnlocked(ElrevanContact elrevanContact) {
        ElrevanContactDecorator z = new ElrevanContactDecorator(elrevanContact);
        if (z.isExample()) return true;
        // Counts every entry of the key list, month-format or not.
        return z.getUnlockKey().size() >= 7;
    }

    /**
     * Check if contact has any base unlock key.
     */
    public boolean hasAnyBaseKey(ElrevanContact elrevanContact) {
        // Each test goes through hasUnlockKey, so an example contact returns true at the first
        // key.
        for (String key : unlockKeys)
            if (hasUnlockKey(elrevanContact, key))
                return true;
        return false;
    }

    /**
     * Check if contact has any valid key.
     */
    public boolean hasAnyValidKey(ElrevanContact elrevanContact) {
        ElrevanContactDecorator z = new ElrevanContactDecorator(elrevanContact);
        // Unlike getValidUnlockKeys, this treats an example contact as having a valid key.
        if (z.isExample()) return true;
        for (String key : z.getUnlockKey())
            if (PayItemFactory.isMonthFormat(key))
                return true;
        return false;
    }

    /**
     * Check if contact has any unlock applied.
     */
    public boolean hasAnyUnlock(ElrevanContact elrevanContact) {
        // The only check here that accepts a null contact; it returns false.
        if (elrevanContact == null) return false;
        ElrevanContactDecorator z = new ElrevanContactDecorator(elrevanContact);
        if (z.isExample()) return true;
        return z.getUnlockKey().size() > 0;
    }
}
