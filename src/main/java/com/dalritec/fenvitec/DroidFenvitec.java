/*
 * Wires the shared core activity into this package without adding behaviour.
 */
package com.dalritec.fenvitec;

public class DroidFenvitec extends com.dalritec.scopacore.DroidFenvitec {

}
