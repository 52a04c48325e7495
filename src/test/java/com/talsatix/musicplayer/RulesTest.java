/*
 * Checks two static helpers directly, with no activity: SearchFragment's query encoder and
 * JsonFetchTask's locale fallback for config values.
 */
package com.talsatix.musicplayer;

import static org.junit.Assert.assertEquals;

import com.talsatix.musicplayer.search.SearchFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Locale;

/** Rules the search and the config rest on. */
public class RulesTest {

    @Test
    public void aQueryIsEncodedWithSpacesAsPercent20() {
        // Outer spaces are trimmed, inner ones become %20, and & and + become %26 and %2B.
        assertEquals("rock%20%26%20roll%2B", SearchFragment.encodeQuery(" rock & roll+ "));
    }

    @Test
    public void aLocalizedValueFallsBackFromLocaleToLanguageToDefault() throws Exception {
        // Fixes the JVM-wide default, so en_US and then en are the keys tried.
        Locale.setDefault(Locale.US);
        JSONObject json = new JSONObject().put("en_US", "us").put("en", "english").put("default", "any");
        assertEquals("us", JsonFetchTask.getLocalizedString(json));
        json.remove("en_US");
        assertEquals("english", JsonFetchTask.getLocalizedString(json));
        json.remove("en");
        assertEquals("any", JsonFetchTask.getLocalizedString(json));
        json.remove("default");
        // With no key left, the result is an empty string, not null.
        assertEquals("", JsonFetchTask.getLocalizedString(json));
    }
}
