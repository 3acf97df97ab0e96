/*
 * Shows one of two rule texts. The game flag read from the launching intent picks both the title
 * and the body, and the back button closes the screen.
 */
package com.dalritec.scopafree.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.rating.DialogHelper;
import com.dalritec.scopafree.R;

/**
 * Rules of the game chosen in the menu: extra "com.example.fenvitec.GAME_SELECTED", 0 = fenvitec, 1 = briscola.
 */
public class InfoScreen extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_screen);
        // A missing extra reads as 0, and any value other than 1 shows the fenvitec rules.
        boolean briscola = getIntent().getShortExtra("com.example.fenvitec.GAME_SELECTED", (short) 0) == 1;
        ((TextView) findViewById(R.id.info_title)).setText(briscola ? R.string.briscola_name : R.string.app_name);
        ((TextView) findViewById(R.id.info_text)).setText(briscola ? R.string.info_briscola : R.string.info_fenvitec);
        findViewById(R.id.info_back).setOnClickListener(v -> finish());
        DialogHelper.applyTypeface(this, findViewById(R.id.info_layout), "font/DK Crayon Crumble.ttf");
    }
}
