package com.dalritec.scopacore;

import app.base.BaseApplication;

/**
 *
 * The Fenvitec Android app core.
 *
 */
public class DroidFenvitec extends BaseApplication {

}
