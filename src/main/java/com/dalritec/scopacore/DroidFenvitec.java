package com.dalritec.scopacore;

import com.dalritec.apputils.application.Application;

/**
 *
 * The Fenvitec Android app core.
 *
 */
public class DroidFenvitec extends Application {

}
