/*
 * Constants shared across the game: player types, camera and card sizes, preference and intent
 * keys, deck and difficulty values, store page URIs, special cards, scoring labels and suit
 * numbers. Interface fields are implicitly public static final, so any class can read them
 * directly.
 */
package com.dalritec.scopacore;

import android.net.Uri;

import com.dalritec.scopacore.model.Card;

/**
 * Useful constants for the game.
 *
 */
public interface GameProps {
    /**
     * Player types are short codes from 0 to 2.
     */
    short TYPE_HUMAN = 0;
    short TYPE_CPU = 1;
    short TYPE_HOST = 2;

    /**
     * The 640 × 1024 camera fits four CARD_W columns (4 × 160 = 640), matching how the game
     * screens lay out the table slots.
     */
    int CAMERA_WIDTH = 640;
    int CAMERA_HEIGHT = 1024;

    int CARD_W = 160;
    int CARD_H = 250;

    String NEWS = "com.dalritec.fenvitec.NEWS";

    //PREFERENCES.
    String PREF_SOUND = "com.dalritec.fenvitec.SOUND";
    /**
     * The preference keys share the com.dalritec.fenvitec prefix, as does the GDPR_NPA key that
     * the game screens read.
     */
    String PREF_DEBUG = "com.dalritec.fenvitec.DEBUG";
    String PREF_MODE = "com.dalritec.fenvitec.MODE";
    String PREF_LEVEL = "com.dalritec.fenvitec.LEVEL";
    String PREF_VIBRATION = "com.dalritec.fenvitec.VIBRATION";
    String PREF_MAZZO = "com.dalritec.fenvitec.MAZZO";
    String PREF_ASSOPIGLIATUTTO = "com.dalritec.fenvitec.ASSOPIGLIATUTTO";
    String PREF_REBELLO = "com.dalritec.fenvitec.REBELLO";

    String BERGAMASCHE = "com.dalritec.fenvitec.bergamasche";
    String FRANCESI = "com.dalritec.fenvitec.francesi";
    String SICILIANE = "com.dalritec.fenvitec.siciliane";
    String TREVIGIANE = "com.dalritec.fenvitec.trevigiane";
    String NAPOLETANE = "com.dalritec.fenvitec.napoletane";
    String PIACENTINE = "com.dalritec.fenvitec.piacentine";
    String EASY = "com.dalritec.fenvitec.EASY";
    String MEDIUM = "com.dalritec.fenvitec.MEDIUM";
    String HARD = "com.dalritec.fenvitec.HARD";

    //FONT NAME
    String APP_FONT = "font/DK Crayon Crumble.ttf";

    //TAG DI DEBUG.
    String TAG = "com.dalritec.fenvitec";

    /**
     * The store page URIs are parsed once, when the interface is initialized.
     */
    Uri BRISCOLAFREE_URI = Uri
            .parse("https://play.google.com/store/apps/details?id=com.dalritec.droidbriscolafree");
    Uri BRISCOLAHD_URI = Uri
            .parse("https://play.google.com/store/apps/details?id=com.dalritec.droidbriscola");
    Uri SCOPAHD_URI = Uri
            .parse("https://play.google.com/store/apps/details?id=com.dalritec.fenvitec");
    Uri HANGMAN_URI = Uri
            .parse("https://play.google.com/store/apps/details?id=com.dalritec.hangmanhd");

    String INVITATION_ID = "com.dalritec.fenvitec.INVITATION_ID";
    String TURNO = "com.dalritec.fenvitec.TURNO";
    String INVITE_FRIENDS = "com.dalritec.fenvitec.INVITE_FRIENDS";
    String RAPID_GAME = "com.dalritec.fenvitec.RAPID_GAME";
    String INVITATION_PENDING = "com.dalritec.fenvitec.invitation_pendig";

    String NUM_AVVII = "com.dalritec.fenvitec.NUM_AVVII";
    String FIRST_BOOT = "com.dalritec.fenvitec.FIRSTBOOT";
    String ISUPDADE = "com.dalritec.fenvitec.IS_UPDATE";
    String LASTVERSION="com.dalritec.fenvitec.LASTVERSION";

    /**
     * SETTEBELLO and REBELLO share a first argument of 1, the value of SEME_DENARA. RETRO uses 5,
     * outside the suit numbers 1 to 4, and NO_CARD uses the no-argument constructor.
     */
    Card SETTEBELLO=new Card(1,7);
    Card REBELLO=new Card(1,10);
    Card NO_CARD=new Card();
    Card RETRO=new Card(5,5);

    String LABEL_DENARA="denara";
    String LABEL_SETTEBELLO="settebello";
    String LABEL_PRIMIERA="primiera";
    String LABEL_CARTE="carte";
    String LABEL_FENVITEC="fenvitec";
    String LABEL_PUNTI="punti";
    String LABEL_REBELLO="rebello";
    /**
     * The suit numbers run from 1 to 4 in the order denara, spade, coppe, bastoni.
     */
    int SEME_DENARA=1;
    int SEME_BASTONI=4;
    int SEME_COPPE=3;
    int SEME_SPADE=2;

}
