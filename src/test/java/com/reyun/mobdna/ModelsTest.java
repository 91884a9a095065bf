package com.reyun.mobdna;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void eventsReachMobMainWithTheirJson() throws Exception {
        // Each call logs "event N: json" under the MobMain tag, in call order. Register has an
        // empty body, and an ad click is event 3 with event code 3.
        Models.dna_event_register();
        Models.dna_event_login("u1");
        Models.dna_event_adevent("u1", "ad9", Models.DNAAdEventType.CLICK);
        Models.MobDNAWithdrawModel withdraw = new Models.MobDNAWithdrawModel();
        withdraw.setUid("u1");
        withdraw.setMoney(500);
        withdraw.setEvent(Models.DNADrawEvent.SUCCESS);
        Models.dna_event_withdraw(withdraw);
        Models.dna_event_univ(new JSONObject().put("k", "v"));

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobMain")) {
            events.add(item.msg);
        }
        assertEquals(5, events.size());
        assertEquals("event 1: ", events.get(0));
        assertEquals("event 2: {\"uid\":\"u1\"}", events.get(1));
        assertEquals("event 3: {\"uid\":\"u1\",\"adid\":\"ad9\",\"event\":3}", events.get(2));
        // The withdraw body is parsed rather than compared as text, so its key order does not
        // matter; SUCCESS is sent as event 2.
        JSONObject drawn = new JSONObject(events.get(3).substring("event 4: ".length()));
        assertEquals("u1", drawn.getString("uid"));
        assertEquals(500, drawn.getInt("money"));
        assertEquals(2, drawn.getInt("event"));
        assertEquals("event 5: {\"k\":\"v\"}", events.get(4));
    }
}
