/*
 * Adds two preference keys for the ad-consent choice to the shared core game properties.
 */
package com.dalritec.fenvitec;

public interface GameProps extends com.dalritec.scopacore.GameProps{
    String PREF_GDRP_EVALUATED = "com.dalritec.fenvitec.GDPR_EVALUATED";
    String PREF_GDRP_NPA = "com.dalritec.fenvitec.GDPR_NPA";
}
