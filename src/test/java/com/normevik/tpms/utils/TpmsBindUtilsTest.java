/*
 * Checks the two binding checks in TpmsBindUtils: a sensor ID must be exactly six hex digits in
 * any case, with no spaces and no null, and only packet status 2 counts as a pairing packet.
 */
package com.normevik.tpms.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TpmsBindUtilsTest {

    /**
     * A sensor ID is six hex digits in either case; only pairing packets (status 2) bind.
     */
    @Test
    public void sensor_id_format_and_pairing_packet() {
        assertTrue(TpmsBindUtils.isRegularOk("A1b2C3"));
        assertFalse(TpmsBindUtils.isRegularOk("A1B2C"));
        assertFalse(TpmsBindUtils.isRegularOk("A1B2C3D"));
        assertFalse(TpmsBindUtils.isRegularOk("A1B2CG"));
        assertFalse(TpmsBindUtils.isRegularOk("A1 B2C"));
        // A null ID yields false rather than an exception.
        assertFalse(TpmsBindUtils.isRegularOk(null));
        assertTrue(TpmsBindUtils.isAddBind(2));
        assertFalse(TpmsBindUtils.isAddBind(0));
        assertFalse(TpmsBindUtils.isAddBind(1));
    }
}
