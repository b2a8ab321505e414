package com.yd.yunapp.media.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A type 5 signer is APaaS when it is a JSON object with a "serverToken"; the gamebox SDK's plain
 * device token is not.
 */
public class ApaasSignerParserTest {

    @Test
    public void jsonWithServerTokenIsApaas() {
        String signer = "{\"serverToken\":\"tk-123\",\"other\":1}";
        assertTrue(ApaasSignerParser.isApaas(signer));
        assertEquals("tk-123", ApaasSignerParser.extractToken(signer));
    }

    @Test
    public void emptyTokenIsApaasWithoutToken() {
        assertTrue(ApaasSignerParser.isApaas("{\"serverToken\":\"\"}"));
        assertEquals("", ApaasSignerParser.extractToken("{\"serverToken\":\"\"}"));
        assertTrue(ApaasSignerParser.isApaas("{\"serverToken\":null}"));
        assertNull(ApaasSignerParser.extractToken("{\"serverToken\":null}"));
    }

    @Test
    public void otherSignersAreNotApaas() {
        assertFalse(ApaasSignerParser.isApaas(null));
        assertFalse(ApaasSignerParser.isApaas(""));
        assertFalse(ApaasSignerParser.isApaas("a1b2c3d4e5"));
        assertFalse(ApaasSignerParser.isApaas("{\"token\":\"x\"}"));
        assertFalse(ApaasSignerParser.isApaas("{not json"));
        assertFalse(ApaasSignerParser.isApaas("[\"serverToken\"]"));
        assertNull(ApaasSignerParser.extractToken("a1b2c3d4e5"));
    }
}
