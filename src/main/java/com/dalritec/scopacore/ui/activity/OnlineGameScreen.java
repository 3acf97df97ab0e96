/*
 * Plays a two-player online card game on an AndEngine scene, using the Play Games real-time
 * multiplayer client for rooms, moves and chat. onCreate reads preferences and starts sign-in.
 * onActivityResult then creates or joins a room. After the waiting room, one device serializes a
 * new Deck, sends it as a 'D' message followed by an 'S' start byte, and calls createGame. Each
 * play travels as a three-byte 'M' message: cala animates and applies a local play, and calaHost
 * replays the peer's play on its own Game model. touchEnabled, game, both players and cardResolver
 * are the state these steps share.
 */
package com.dalritec.scopacore.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.dalritec.scopacore.GameProps;
import com.dalritec.scopacore.R;
import com.dalritec.scopacore.model.Card;
import com.dalritec.scopacore.model.Deck;
import com.dalritec.scopacore.model.Game;
import com.dalritec.scopacore.model.Player;
import com.dalritec.scopacore.model.Presa;
import com.dalritec.scopacore.model.Table;
import com.dalritec.scopacore.model.util.GameUtils;
import com.dalritec.scopacore.ui.CardSprite;
import com.dalritec.scopacore.ui.MsgDialog;
import com.dalritec.scopacore.ui.QuitDialog;
import com.dalritec.scopacore.util.AchieveUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Receives the peer's bytes through onRealTimeMessageReceived because makeBasicRoomConfigBuilder
 * registers this activity as the message listener of every room config it builds.
 */
public class OnlineGameScreen extends SimpleBaseGameActivity implements OnRealTimeMessageReceivedListener {

    /**
     * Screen positions (x, y) of the local player's three hand slots. The invisible touch
     * rectangles c1..c3 are built at the same points, so a touch on a dealt card lands on the
     * rectangle of its slot.
     */
    protected int[] p1c1 = { 80, 750 };
    protected int[] p1c2 = { 240, 750 };
    protected int[] p1c3 = { 400, 750 };

    /**
     * Card-back sprites that stand in for the opponent's three cards when debug is off. They are
     * static, so every instance of this activity shares them, and loadResources replaces them on
     * each load.
     */
    protected static CardSprite retro1;
    protected static CardSprite retro2;
    protected static CardSprite retro3;

    /**
     * The opponent's hand slots use a negative y, so those cards sit partly above the top edge of
     * the camera.
     */
    protected int[] p2c1 = { 80, -120 };
    protected int[] p2c2 = { 240, -120 };
    protected int[] p2c3 = { 400, -120 };

    /**
     * Indexed by hand position in calaHost, so p2c[msgCard] is the slot the opponent's played card
     * starts from.
     */
    protected int[][] p2c = { p2c1, p2c2, p2c3 };

    /**
     * Table slots in two rows of four, at y 200 and y 450, spaced 160 pixels apart horizontally.
     */
    protected int[] tc1 = { 0, 200 };
    protected int[] tc2 = { 160, 200 };
    protected int[] tc3 = { 320, 200 };
    protected int[] tc4 = { 480, 200 };
    protected int[] tc5 = { 0, 450 };
    protected int[] tc6 = { 160, 450 };
    protected int[] tc7 = { 320, 450 };
    protected int[] tc8 = { 480, 450 };

    /**
     * Indexed by table size when a card is laid without a capture, so the card goes to the first
     * free slot. With three cards on the table, a new card goes to tc[3] = (480, 200). There are
     * eight slots, so that index must stay below 8.
     */
    protected int[][] tc = { tc1, tc2, tc3, tc4, tc5, tc6, tc7, tc8 };

    /**
     * One static sprite per card. c00 wraps Card(0, 0) and also gives the size of the touch
     * rectangles. The others wrap suits 1 to 4 with values 1 to 10, and the digits of each name
     * follow that suit and value.
     */
    protected static CardSprite c00, c11, c12, c13, c14, c15, c16, c17, c18, c19,
            c110, c21, c22, c23, c24, c25, c26, c27, c28, c29, c210, c31, c32, c33,
            c34, c35, c36, c37, c38, c39, c310, c41, c42, c43, c44, c45, c46, c47,
            c48, c49, c410;
    /**
     * Invisible rectangles over the three local hand slots. They are registered as touch areas in
     * onCreateScene and call cala with their slot index.
     */
    protected Rectangle c1;
    protected Rectangle c2;
    protected Rectangle c3;
    /**
     * Only the last dot-separated segment of the preference is kept. It names the asset folder
     * gfx/cards/<theme>/ that the card faces and back load from.
     */
    private String cardTheme;
    /**
     * Score-screen texts. The names ending in T are labels and the others hold the two players'
     * values. endAnimation builds them and attaches them after a delay.
     */
    protected Text tot, carte, denara, settebello, primiera, scope, carteT, denaraT,
            settebelloT, primieraT, scopeT;
    /**
     * Final totals shown on the score screen. Each is this game's points plus the p1pp or p2pp
     * intent extra.
     */
    protected int puntiP1;
    protected int puntiP2;
    /**
     * Maps every Card to its sprite. The keys are new Card instances built in loadResources, while
     * lookups use cards from the game model or a deserialized Deck. Lookups therefore only succeed
     * if Card equality compares suit and value.
     */
    protected Map<Card, CardSprite> cardResolver;
    protected Sprite back;
    protected Sprite messageButton;
    protected int CAMERA_WIDTH;
    protected int CAMERA_HEIGHT;
    protected Font font;
    /**
     * Request codes that onActivityResult dispatches on: the invitation inbox, the player picker,
     * the waiting room and sign-in.
     */
    private static final int RC_INVITATION_INBOX = 10001;
    private static final int RC_SELECT_PLAYERS = 10000;
    private static final int RC_WAITING_ROOM = 10002;
    private static final int SIGNIN_INTENT = 991;
    protected IEaseFunction easeFunction;
    protected Scene scene;
    private Camera camera;
    protected String level;
    private Deck deck;
    protected Game game;
    protected SharedPreferences preferences;
    private Vibrator vibrator;
    /**
     * Gates the hand touch handlers. cala clears it before a local play, createGame sets it by who
     * moves first, and calaHost sets it again one second after the opponent's play has been
     * animated.
     */
    private boolean touchEnabled;
    protected AchieveUtil achieveUtil;
    private Player thisPlayer, opponentPlayer;
    protected Sprite background;
    protected boolean vibration;
    protected boolean debug;
    protected boolean sound;
    protected Sound slide, pop, ready;
    /**
     * Chat history as HTML paragraphs. insert(0, ...) puts the newest message first before the
     * whole text is reloaded into msgDialog.
     */
    private StringBuilder msgList = new StringBuilder();
    private MsgDialog msgDialog;
    /**
     * Static sprite at z-index 1000, hidden until fenvitec() shows it for one scale animation.
     */
    private static Sprite fenvitec = null;
    /**
     * Set by buildAlert. The disconnect callbacks check it, so the peer-left alert and its
     * achievement award happen at most once.
     */
    private boolean alertDisconnectedShow;
    protected Sprite next;
    /**
     * Taken from the launching intent. onActivityResult picks a quick game, the opponent picker,
     * or accepting an invitation from these flags.
     */
    private boolean rapidGame;
    private boolean inviteFriends;
    /**
     * True when the room was made with auto-match criteria. In that case chooseInitPlayer, not the
     * room creator, decides which device sends the deck and starts.
     */
    private boolean automach;
    private GoogleSignInClient googleSignInClient;
    private RealTimeMultiplayerClient realTimeMultiplayerClient;
    private PlayersClient playersClient;
    /**
     * Participant id of the local player in the current room. The room status callbacks fill it in
     * asynchronously through PlayersClient, so it can still be null right after a room appears.
     */
    private String myId;
    /**
     * Id of the joined room. onDisconnectedFromRoom resets it to null, and onDestroy and the
     * waiting-room cancel path leave the room only when it is set.
     */
    private String mRoomId;
    private ArrayList<Participant> participants;
    private Room mRoom;
    /**
     * Set at the end of createGame. It stops the room creator's send loop from starting the game
     * once per participant.
     */
    private boolean gameCreated;
    /** End-of-turn timer of a play that waits in the chooser; registered once the pick is committed. */
    private TimerHandler chooserTurn;
    /**
     * Allow-list of exact class names that the deck stream may contain, besides anything in the
     * model package.
     */
    private static final List<String> DECK_STREAM_CLASSES = Arrays.asList(
            "java.lang.Object", "java.lang.String", "java.lang.Number", "java.lang.Integer",
            "java.lang.Short", "java.lang.Byte", "java.lang.Long", "java.lang.Boolean",
            "java.lang.Character", "java.lang.Enum", "java.util.ArrayList", "java.util.LinkedList",
            "java.util.Vector", "java.util.Stack");

    /**
     * Decides whether a class named in the incoming deck stream may be loaded. Array names have
     * every leading '[' stripped. A single remaining character is a primitive element type, so
     * "[[I" passes. An object array must look like "Lname;" and its element name is checked
     * instead, so "[Ljava.lang.Integer;" is judged as java.lang.Integer and passes, while
     * "[Ljava.util.HashMap;" fails. Plain names pass on the model package prefix or an exact match
     * in DECK_STREAM_CLASSES.
     */
    private static boolean isDeckStreamClass(String name) {
        if (name.startsWith("[")) {
            // The regex removes all leading brackets at once, so nested arrays of any depth reduce
            // to their element type.
            String component = name.replaceFirst("^\\[+", "");
            if (component.length() == 1) {
                return true;
            }
            // Anything other than a primitive code or an Lname; element form is rejected outright.
            if (!component.startsWith("L") || !component.endsWith(";")) {
                return false;
            }
            name = component.substring(1, component.length() - 1);
        }
        // The prefix check admits every class under the model package, including nested and
        // anonymous ones.
        return name.startsWith("com.dalritec.scopacore.model.") || DECK_STREAM_CLASSES.contains(name);
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        // Routes the hardware volume keys to the music stream that the game sounds use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.easeFunction = EaseCubicOut.getInstance();

        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.sound = this.preferences.getBoolean("com.dalritec.fenvitec.SOUND", true);
        this.vibration = this.preferences.getBoolean("com.dalritec.fenvitec.VIBRATION", true);
        this.debug = this.preferences.getBoolean("com.dalritec.fenvitec.DEBUG", false);
        this.level = this.preferences.getString("com.dalritec.fenvitec.LEVEL", "com.dalritec.fenvitec.MEDIUM");
        this.cardTheme = this.preferences.getString("com.dalritec.fenvitec.MAZZO", "com.dalritec.fenvitec.napoletane");
        // Keeps the text after the last dot, so "x.y.z" becomes "z". With no dot, lastIndexOf
        // returns -1, and the +1 keeps the whole string.
        this.cardTheme = this.cardTheme.substring(this.cardTheme.lastIndexOf(".") + 1);
        this.vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // The initial capacity of 41 matches the 41 sprites put into the map: 40 cards plus c00.
        this.cardResolver = new HashMap<Card, CardSprite>(41);
        this.msgDialog = new MsgDialog(this);
        this.achieveUtil = AchieveUtil.getInstance(this.getApplicationContext());
        this.thisPlayer = new Player();
        this.opponentPlayer = new Player();
        this.game = new Game(false);
        // Intent extras select the matchmaking path taken after sign-in, and both default to
        // false.
        this.rapidGame = getIntent().getBooleanExtra("com.dalritec.fenvitec.RAPID_GAME", false);
        this.inviteFriends = getIntent().getBooleanExtra("com.dalritec.fenvitec.INVITE_FRIENDS", false);
        this.googleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // Sign-in is started on every creation, and room setup waits for its result.
        startActivityForResult(googleSignInClient.getSignInIntent(), SIGNIN_INTENT);
    }

    @Override
    public void onBackPressed() {
        // Back opens a confirmation dialog instead of finishing, so a running match is not left by
        // accident.
        new QuitDialog(this).show();
    }

    @Override
    protected void onDestroy() {
        // A room is left only when an id is known. leave needs a RoomConfig, so a fresh one is
        // built with the same callbacks.
        if (mRoomId != null) {
            realTimeMultiplayerClient.leave(makeBasicRoomConfigBuilder().build(), mRoomId);
        }
        super.onDestroy();
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        this.CAMERA_WIDTH = GameProps.CAMERA_WIDTH;
        this.CAMERA_HEIGHT = GameProps.CAMERA_HEIGHT;
        this.camera = new Camera(0, 0, this.CAMERA_WIDTH, this.CAMERA_HEIGHT);

        final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED,
                new FillResolutionPolicy(), this.camera);
        engineOptions.getAudioOptions().setNeedsSound(true);
        return engineOptions;
    }

    @Override
    protected void onCreateResources() {
        SoundFactory.setAssetBasePath("sound/");
        try {
            // When sound is off, none of the three sounds is created. Callers check pop and ready
            // for null, and slide is passed along as null.
            if (this.sound) {
                this.slide = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "slide.wav");
                this.pop = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "pop.wav");
                this.ready = SoundFactory.createSoundFromAsset(this.getSoundManager(), this, "ready.wav");
            } else {
                // Only slide is assigned here. pop and ready keep their default null.
                this.slide = null;
            }
        } catch (IOException e) {
            Debug.e(e);
        }

        this.loadResources();
        // Each rectangle reacts only to ACTION_DOWN. It plays its slot when the slot holds a real
        // card and touch is enabled. Returning false leaves the event unconsumed, so other touch
        // areas still see it.
        this.c1 = new Rectangle(this.p1c1[0], this.p1c1[1], c00.getWidth(),
                c00.getHeight(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX,
                                         float pTouchAreaLocalY) {
                if (pTouchEvent.isActionDown()) {
                    if (!OnlineGameScreen.this.thisPlayer.getMano().get(0).equals(GameProps.NO_CARD)
                            && OnlineGameScreen.this.isTouchEnabled()) {
                        cala(0);
                    }
                }
                return false;
            }
        };

        this.c2 = new Rectangle(this.p1c2[0], this.p1c2[1], c00.getWidth(),
                c00.getHeight(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX,
                                         float pTouchAreaLocalY) {
                if (pTouchEvent.isActionDown()) {
                    if (!OnlineGameScreen.this.thisPlayer.getMano().get(1).equals(GameProps.NO_CARD)
                            && OnlineGameScreen.this.isTouchEnabled()) {
                        cala(1);
                    }
                }
                return false;
            }
        };

        this.c3 = new Rectangle(this.p1c3[0], this.p1c3[1], c00.getWidth(),
                c00.getHeight(), this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX,
                                         float pTouchAreaLocalY) {
                if (pTouchEvent.isActionDown()) {
                    if (!OnlineGameScreen.this.thisPlayer.getMano().get(2).equals(GameProps.NO_CARD)
                            && OnlineGameScreen.this.isTouchEnabled()) {
                        cala(2);
                    }
                }
                return false;
            }
        };

        // Touch rectangles are invisible
        this.c1.setAlpha(0);
        this.c2.setAlpha(0);
        this.c3.setAlpha(0);
    }

    @Override
    protected Scene onCreateScene() {

        this.scene = new Scene();
        this.scene.attachChild(this.background);

        this.scene.attachChild(c00);
        this.scene.attachChild(c11);
        this.scene.attachChild(c12);
        this.scene.attachChild(c13);
        this.scene.attachChild(c14);
        this.scene.attachChild(c15);
        this.scene.attachChild(c16);
        this.scene.attachChild(c17);
        this.scene.attachChild(c18);
        this.scene.attachChild(c19);
        this.scene.attachChild(c110);
        this.scene.attachChild(c21);
        this.scene.attachChild(c22);
        this.scene.attachChild(c23);
        this.scene.attachChild(c24);
        this.scene.attachChild(c25);
        this.scene.attachChild(c26);
        this.scene.attachChild(c27);
        this.scene.attachChild(c28);
        this.scene.attachChild(c29);
        this.scene.attachChild(c210);
        this.scene.attachChild(c31);
        this.scene.attachChild(c32);
        this.scene.attachChild(c33);
        this.scene.attachChild(c34);
        this.scene.attachChild(c35);
        this.scene.attachChild(c36);
        this.scene.attachChild(c37);
        this.scene.attachChild(c38);
        this.scene.attachChild(c39);
        this.scene.attachChild(c310);
        this.scene.attachChild(c41);
        this.scene.attachChild(c42);
        this.scene.attachChild(c43);
        this.scene.attachChild(c44);
        this.scene.attachChild(c45);
        this.scene.attachChild(c46);
        this.scene.attachChild(c47);
        this.scene.attachChild(c48);
        this.scene.attachChild(c49);
        this.scene.attachChild(c410);

        this.scene.attachChild(OnlineGameScreen.fenvitec);

        this.scene.attachChild(retro1);
        this.scene.attachChild(retro2);
        this.scene.attachChild(retro3);

        this.scene.attachChild(this.c1);
        this.scene.attachChild(this.c2);
        this.scene.attachChild(this.c3);
        // Attaching alone does not deliver touches. Each rectangle must also be registered as a
        // touch area.
        this.scene.registerTouchArea(this.c1);
        this.scene.registerTouchArea(this.c2);
        this.scene.registerTouchArea(this.c3);
        return this.scene;
    }

    /**
     * Read by the hand rectangles, by initAnimation to name who begins, and set around every play.
     */
    protected boolean isTouchEnabled() {
        return touchEnabled;
    }

    protected void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Deals the new hands on screen. When the deck is empty it shows the last-hand toast. It
     * raises both hands above the table cards, animates the current player's hand, and animates
     * the other hand one second later. With the inner delays of 0.5, 0.8 and 1.1 seconds, the
     * second hand's cards land at 1.5, 1.8 and 2.1 seconds.
     */
    protected void animateCardPx() {
        if (game.getTable().sizeDeck() == 0) {
            // Toasts need the UI thread, while this runs on the engine's update thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OnlineGameScreen.this.getApplicationContext(), getString(R.string.ultimamano), Toast.LENGTH_SHORT).show();
                }
            });
        }

        for (int i = 0; i < 3; i++) {
            // Z-index 100 keeps the incoming hand cards above the table cards, which are set to 0
            // just below.
            cardResolver.get(thisPlayer.getMano().get(i)).setZIndex(100);
            cardResolver.get(opponentPlayer.getMano().get(i)).setZIndex(100);
        }
        for (int i = 0; i < game.getTable().sizeTable(); i++) {
            cardResolver.get(game.getTable().getTableCards().get(i)).setZIndex(0);
        }
        // The z-index changes take effect only when the children are re-sorted.
        scene.sortChildren();
        if (game.getCurrentPlayer().equals(thisPlayer)) {
            animateCardP1();
            TimerHandler t = new TimerHandler(1, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    animateCardP2();
                }
            });
            scene.registerUpdateHandler(t);
        } else {
            animateCardP2();
            TimerHandler t = new TimerHandler(1, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    animateCardP1();
                }
            });
            scene.registerUpdateHandler(t);
        }
    }

    /**
     * Moves the local hand into slots p1c1..p1c3 one card at a time, 0.3 seconds apart, with the
     * slide sound. The cards are read from the hand when each timer fires, not when the timers are
     * created.
     */
    protected void animateCardP1() {
        TimerHandler t1 = new TimerHandler(0.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                cardResolver.get(thisPlayer.getMano().get(0)).move(1, p1c1[0], p1c1[1], slide);
            }
        });

        TimerHandler t2 = new TimerHandler(0.8f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                cardResolver.get(thisPlayer.getMano().get(1)).move(1, p1c2[0], p1c2[1], slide);
            }
        });

        TimerHandler t3 = new TimerHandler(1.1f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                cardResolver.get(thisPlayer.getMano().get(2)).move(1, p1c3[0], p1c3[1], slide);
            }
        });
        scene.registerUpdateHandler(t1);
        scene.registerUpdateHandler(t2);
        scene.registerUpdateHandler(t3);
    }

    /**
     * Brings the opponent's hand into the top slots. In debug mode the opponent's real card
     * sprites are moved. Otherwise retro1..3 are moved, so the faces stay hidden. The six-argument
     * move is given 640 and -200, the same values every card sprite is constructed at.
     */
    private void animateCardP2() {
        TimerHandler t1 = new TimerHandler(0.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (debug) {
                    cardResolver.get(opponentPlayer.getMano().get(0)).move(1, 640, p2c1[0], -200, p2c1[1], slide);
                } else {
                    retro1.move(1, 640, p2c1[0], -200, p2c1[1], slide);
                }
            }
        });

        TimerHandler t2 = new TimerHandler(0.8f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (debug) {
                    cardResolver.get(opponentPlayer.getMano().get(1)).move(1, 640, p2c2[0], -200, p2c2[1], slide);
                } else {
                    retro2.move(1, 640, p2c2[0], -200, p2c2[1], slide);
                }
            }
        });
        TimerHandler t3 = new TimerHandler(1.1f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (debug) {
                    cardResolver.get(opponentPlayer.getMano().get(2)).move(1, 640, p2c3[0], -200, p2c3[1], slide);
                } else {
                    retro3.move(1, 640, p2c3[0], -200, p2c3[1], slide);
                }
            }
        });
        scene.registerUpdateHandler(t1);
        scene.registerUpdateHandler(t2);
        scene.registerUpdateHandler(t3);
    }

    /**
     * Compacts the table after a capture. After 1.5 seconds, each remaining card moves to the slot
     * matching its index in the table list. The count s is read now, while each card is looked up
     * by index only when its timer fires, after the model has removed the captured cards.
     */
    protected void rearrangeTable() {
        int s = game.getTable().sizeTable();
        for (int i = 0; i < s; i++) {
            final int fi = i;
            final TimerHandler t1 = new TimerHandler(1.5f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {
                    cardResolver.get(game.getTable().getTableCards().get(fi)).move(0.7f,
                            tc[fi][0], tc[fi][1]);
                }
            });
            scene.registerUpdateHandler(t1);
        }
    }

    /**
     * Shows the fenvitec sprite, vibrates for 200 ms when enabled, and scales the sprite from 5.0
     * down to 1.0 over 1.5 seconds with a back-out ease. The sprite is hidden again when the
     * modifier finishes.
     */
    protected void fenvitec() {
        fenvitec.setVisible(true);
        if (vibration) {
            vibrator.vibrate(200);
        }
        ScaleModifier sm = new ScaleModifier(1.5f, 5.0f, 1.0f,
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        // Nothing to do
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        fenvitec.setVisible(false);
                    }
                }, EaseBackOut.getInstance());
        fenvitec.registerEntityModifier(sm);
    }

    /**
     * Resets every table and hand card to z-index 0 and lifts the card at hand index i of the
     * current player to 100. Callers invoke it before game.cala, so the current player is still
     * the one making the play.
     */
    protected void bringToFront(int i) {
        for (Card c : game.getTable().getTableCards()) {
            cardResolver.get(c).setZIndex(0);
        }
        for (Card c : thisPlayer.getMano()) {
            cardResolver.get(c).setZIndex(0);
        }

        for (Card c : opponentPlayer.getMano()) {
            cardResolver.get(c).setZIndex(0);
        }

        // BringToFront Sel
        if (game.getCurrentPlayer().equals(thisPlayer)) {
            cardResolver.get(thisPlayer.getMano().get(i)).setZIndex(100);
        } else {
            cardResolver.get(opponentPlayer.getMano().get(i)).setZIndex(100);
        }
        scene.sortChildren();
    }

    /**
     * Runs when the game ends. Leftover table cards are credited to the last capturer and slide
     * off toward that player's side. The background slides 600 pixels left, each player's captured
     * cards are laid out in rows, totals are computed, texts appear at 4.5 seconds and the result
     * toast at 5 seconds. The score upload and counters run immediately.
     */
    protected void endAnimation() {

        ArrayList<Card> currentTable = this.game.getTable().getTableCards();
        // The last capturer's side decides the exit edge: y 1024 for the local player and y -250
        // for the opponent. The cards are also added to that player's points before scoring.
        if (this.game.getUltimaPresa().equals(this.thisPlayer)) {
            for (Card c : currentTable) {
                this.thisPlayer.addPunto(c);
                cardResolver.get(c).move(0.7f, cardResolver.get(c).getX(), 1024);
            }
        } else if (this.game.getUltimaPresa().equals(this.opponentPlayer)) {
            for (Card c : currentTable) {
                this.opponentPlayer.addPunto(c);
                cardResolver.get(c).move(0.7f, cardResolver.get(c).getX(), -250);
            }
        }

        // MoveModifier over one second from x 0 to x -600 with y fixed at 0, so the table
        // background slides away to the left.
        this.background.registerEntityModifier(new MoveModifier(1, 0, -600, 0, 0,
                this.easeFunction));

        ArrayList<Card> puntiThis = this.thisPlayer.getPunti().getCards();
        // Each captured card shrinks from 1.0 to 0.7 and moves 1 + 0.2·i seconds after the start.
        // The x is number·480/14 − 20 in integer arithmetic, so card 0 sits at -20, card 1 at 14
        // (480/14 = 34) and card 14 at 460. Cards from 15 on start a second row, 60 pixels lower.
        for (int i = 0; i < puntiThis.size(); i++) {
            final Card c = puntiThis.get(i);
            final int number = i;

            TimerHandler t = new TimerHandler(1 + (i * 0.2f),
                    new ITimerCallback() {
                        @Override
                        public void onTimePassed(
                                TimerHandler pTimerHandler) {
                            cardResolver
                                    .get(c)
                                    .registerEntityModifier(
                                            new ScaleModifier(.2f,
                                                    1.0f, 0.7f));
                            if (number < 15) {
                                cardResolver.get(c).move(0.3f,
                                        number * 480 / 14 - 20,
                                        -30);
                            } else {
                                cardResolver.get(c).move(
                                        0.3f,
                                        (number - 15) * 480
                                                / 14 - 20,
                                        30);
                            }
                        }
                    });
            scene.registerUpdateHandler(t);
            // Rising z-indexes make each later card overlap the earlier one. The opponent's cards
            // start at 80, so they stay above all local cards up to 40 captures.
            cardResolver.get(c).setZIndex(i + 40);
        }

        ArrayList<Card> puntiOpponent = this.opponentPlayer.getPunti()
                .getCards();
        // The opponent's rows use the same spacing as the local player's, at y 210 and 270 instead
        // of -30 and 30.
        for (int j = 0; j < puntiOpponent.size(); j++) {
            final Card c = puntiOpponent.get(j);
            final int number = j;
            TimerHandler t = new TimerHandler(1 + (j * 0.2f),
                    new ITimerCallback() {
                        @Override
                        public void onTimePassed(
                                TimerHandler pTimerHandler) {
                            cardResolver
                                    .get(c)
                                    .registerEntityModifier(
                                            new ScaleModifier(.2f,
                                                    1.0f, 0.7f));
                            if (number < 15) {
                                cardResolver.get(c).move(0.3f,
                                        number * 480 / 14 - 20,
                                        210);
                            } else {
                                cardResolver.get(c).move(
                                        0.3f,
                                        (number - 15) * 480
                                                / 14 - 20,
                                        270);
                            }
                        }
                    });
            scene.registerUpdateHandler(t);
            cardResolver.get(c).setZIndex(j + 80);
        }

        // Applies the z-indexes set in both loops.
        this.scene.sortChildren(true);

        // GameUtils.getPunti supplies per-category values under the keys read below. The total is
        // under "punti", and the sweep count used for the first row is under "fenvitec".
        Map<String, Integer> puntiT = GameUtils.getPunti(thisPlayer, false);
        Map<String, Integer> puntiO = GameUtils.getPunti(opponentPlayer, false);

        // The intent extras p1pp and p2pp add points carried in from outside. They default to 0
        // when absent, and the result toast compares these sums.
        this.puntiP1 = puntiT.get("punti")
                + getIntent().getIntExtra("p1pp", 0);
        this.puntiP2 = puntiO.get("punti")
                + getIntent().getIntExtra("p2pp", 0);

        // Labels sit in a column at x 180 and values at x 400, on rows 50 pixels apart from y 640
        // to 840. The total is at y 900.
        this.scopeT = new Text(180, 640, this.font, "N°Scope",
                this.getVertexBufferObjectManager());

        this.carteT = new Text(180, 690, this.font, "Carte",
                this.getVertexBufferObjectManager());
        this.denaraT = new Text(180, 740, this.font, "Denara",
                this.getVertexBufferObjectManager());
        this.settebelloT = new Text(180, 790, this.font, "Settebello",
                this.getVertexBufferObjectManager());
        this.primieraT = new Text(180, 840, this.font, "Primiera",
                this.getVertexBufferObjectManager());

        // Each value text shows the local player's number first, then three spaces, then the
        // opponent's.
        this.scope = new Text(400, 640, this.font, puntiT.get("fenvitec") + "   "
                + puntiO.get("fenvitec"), this.getVertexBufferObjectManager());

        this.carte = new Text(400, 690, this.font, puntiT.get("carte") + "   "
                + puntiO.get("carte"), this.getVertexBufferObjectManager());
        this.denara = new Text(400, 740, this.font, puntiT.get("denara") + "   "
                + puntiO.get("denara"), this.getVertexBufferObjectManager());
        this.settebello = new Text(400, 790, this.font,
                puntiT.get("settebello") + "   " + puntiO.get("settebello"),
                this.getVertexBufferObjectManager());
        this.primiera = new Text(400, 840, this.font,
                puntiT.get("primiera") + "   " + puntiO.get("primiera"),
                this.getVertexBufferObjectManager());

        this.tot = new Text(400, 900, this.font, this.puntiP1 + "   " + this.puntiP2,
                this.getVertexBufferObjectManager());

        // The texts and the back button are attached only after 4.5 seconds, once most
        // captured-card moves have run. The back button becomes touchable at the same moment.
        TimerHandler tt = new TimerHandler(4.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                scene.attachChild(tot);
                scene.attachChild(carte);
                scene.attachChild(denara);
                scene.attachChild(settebello);
                scene.attachChild(primiera);
                scene.attachChild(scope);
                scene.attachChild(back);

                scene.attachChild(scopeT);
                scene.attachChild(carteT);
                scene.attachChild(denaraT);
                scene.attachChild(settebelloT);
                scene.attachChild(primieraT);

                scene.registerTouchArea(back);
            }
        });

        scene.registerUpdateHandler(tt);

        // Picks the victory, defeat or draw toast by comparing puntiP1 and puntiP2. Exactly one
        // branch matches because the three comparisons cover every case.
        TimerHandler result = new TimerHandler(5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (puntiP1 > puntiP2) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.toast_vittoria),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                        if (puntiP1 < puntiP2) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.toast_sconfitta),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                        if (puntiP1 == puntiP2) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.toast_patta),
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });
            }
        });

        scene.registerUpdateHandler(result);
        // invio i punti online
        this.achieveUtil.uploadScore(preferences, this.thisPlayer.getPunti());
        // A win increments the online-victory achievement and the WIN preference counter, and a
        // draw increments DRAW. A loss updates no counter here, and achiveAwards runs in every
        // case.
        if (puntiP1 > puntiP2) {
            achieveUtil.incrementAchieve(getString(R.string.achievement_vittorioso_online));
            achieveUtil.incrementa(preferences, "com.dalritec.fenvitec.WIN");
        }
        if (puntiP1 == puntiP2) {
            achieveUtil.incrementa(preferences, "com.dalritec.fenvitec.DRAW");
        }
        this.achieveUtil.achiveAwards(preferences);
    }

    /**
     * Loads the font, background, fenvitec sprite, back and message buttons from gfx/. It then
     * switches the asset base path to the chosen card theme and loads the card back and all 41
     * faces, each into its own 256×256 atlas, and finally fills cardResolver. The base path is
     * global, so each createFromAsset reads from whichever folder was set last.
     */
    protected void loadResources() {
        BitmapTextureAtlas fontAtlas = new BitmapTextureAtlas(
                this.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
        // A 60-pixel anti-aliased font in dark grey on a 256×256 atlas, used by every score text.
        this.font = FontFactory.createFromAsset(this.getFontManager(),
                fontAtlas, this.getAssets(), "font/DK Crayon Crumble.ttf", 60,
                true, Color.rgb(72, 72, 72));
        this.font.load();

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

        BitmapTextureAtlas backgroundsAtl = new BitmapTextureAtlas(
                this.getTextureManager(), 1280, 1280);
        backgroundsAtl.load();

        TextureRegion bg = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(backgroundsAtl, this.getAssets(),
                        "game_background.jpg", 0, 0);
        this.background = new Sprite(0, 0, bg,
                this.getVertexBufferObjectManager());
        this.background.setZIndex(0);

        BitmapTextureAtlas fenvitecAtlas = new BitmapTextureAtlas(
                this.getTextureManager(), 600, 200);
        fenvitecAtlas.load();
        TextureRegion ts = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(fenvitecAtlas, this.getAssets(), "fenvitec.png", 0,
                        0);
        // Centred on the camera: half the camera size minus half the texture size on each axis.
        fenvitec = new Sprite(this.CAMERA_WIDTH / 2 - ts.getWidth() / 2,
                this.CAMERA_HEIGHT / 2 - ts.getHeight() / 2, ts,
                this.getVertexBufferObjectManager());
        fenvitec.setZIndex(1000);
        fenvitec.setVisible(false);

        BitmapTextureAtlas backAtlas = new BitmapTextureAtlas(
                this.getTextureManager(), 100, 100);
        backAtlas.load();

        TextureRegion back_ = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(backAtlas, this.getAssets(), "back.png", 0, 0);
        // Back button shown on the score screen. On touch down it finishes the activity on the UI
        // thread.
        this.back = new Sprite(510, 860, back_,
                this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX,
                                         float pTouchAreaLocalY) {
                if (pTouchEvent.isActionDown()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OnlineGameScreen.this.finish();
                        }
                    });
                }
                return false;
            }
        };
        this.back.setZIndex(1000);

        BitmapTextureAtlas msgAtlas = new BitmapTextureAtlas(
                this.getTextureManager(), 100, 100);
        msgAtlas.load();

        TextureRegion msgR = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(msgAtlas, this.getAssets(), "msg.png", 0, 0);
        // Chat button at the top-left corner. Touching it clears and then shows msgDialog on the
        // UI thread. createGame attaches and registers it, so it only appears once a match is
        // running.
        this.messageButton = new Sprite(0, 0, msgR,
                this.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX,
                                         float pTouchAreaLocalY) {
                if (pTouchEvent.isActionDown()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            msgDialog.clear();
                            msgDialog.show();
                        }
                    });
                }
                return false;
            }
        };
        this.messageButton.setZIndex(1000);

        // Every asset from here on is read from the theme's folder, so the face and back images
        // must exist for each theme.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/cards/" + cardTheme + "/");
        BitmapTextureAtlas retroAtlas = new BitmapTextureAtlas(
                this.getTextureManager(), 256, 256);

        retroAtlas.load();
        TextureRegion retro = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(retroAtlas, this.getAssets(), "retro.png", 0,
                        0);

        // The three backs start at (840, 312), the sums written in the constructor calls. This
        // constructor form takes no Card.
        retro1 = new CardSprite(-200 + 1040, -200 + 512, retro, retro,
                this.getVertexBufferObjectManager());
        retro2 = new CardSprite(-200 + 1040, -200 + 512, retro, retro,
                this.getVertexBufferObjectManager());
        retro3 = new CardSprite(-200 + 1040, -200 + 512, retro, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c00_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c00_.load();
        TextureRegion c00t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c00_, this.getAssets(), "00.png", 0, 0);
        // Every face sprite is built with its own face region plus the shared back region,
        // starting at (640, -200). Each stays there until a deal moves it.
        c00 = new CardSprite(new Card(0, 0), 640, -200, c00t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c11_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c11_.load();
        TextureRegion c11t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c11_, this.getAssets(), "11.png", 0, 0);
        c11 = new CardSprite(new Card(1, 1), 640, -200, c11t, retro,
                this.getVertexBufferObjectManager());
        BitmapTextureAtlas c12_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c12_.load();
        TextureRegion c12t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c12_, this.getAssets(), "12.png", 0, 0);
        c12 = new CardSprite(new Card(1, 2), 640, -200, c12t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c13_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c13_.load();
        TextureRegion c13t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c13_, this.getAssets(), "13.png", 0, 0);
        c13 = new CardSprite(new Card(1, 3), 640, -200, c13t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c14_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c14_.load();
        TextureRegion c14t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c14_, this.getAssets(), "14.png", 0, 0);
        c14 = new CardSprite(new Card(1, 4), 640, -200, c14t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c15_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c15_.load();
        TextureRegion c15t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c15_, this.getAssets(), "15.png", 0, 0);
        c15 = new CardSprite(new Card(1, 5), 640, -200, c15t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c16_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c16_.load();
        TextureRegion c16t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c16_, this.getAssets(), "16.png", 0, 0);
        c16 = new CardSprite(new Card(1, 6), 640, -200, c16t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c17_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c17_.load();
        TextureRegion c17t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c17_, this.getAssets(), "17.png", 0, 0);
        c17 = new CardSprite(new Card(1, 7), 640, -200, c17t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c18_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c18_.load();
        TextureRegion c18t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c18_, this.getAssets(), "18.png", 0, 0);
        c18 = new CardSprite(new Card(1, 8), 640, -200, c18t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c19_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c19_.load();
        TextureRegion c19t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c19_, this.getAssets(), "19.png", 0, 0);
        c19 = new CardSprite(new Card(1, 9), 640, -200, c19t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c110_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c110_.load();
        TextureRegion c110t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c110_, this.getAssets(), "110.png", 0, 0);
        c110 = new CardSprite(new Card(1, 10), 640, -200, c110t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c21_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c21_.load();
        TextureRegion c21t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c21_, this.getAssets(), "21.png", 0, 0);
        c21 = new CardSprite(new Card(2, 1), 640, -200, c21t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c22_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c22_.load();
        TextureRegion c22t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c22_, this.getAssets(), "22.png", 0, 0);
        c22 = new CardSprite(new Card(2, 2), 640, -200, c22t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c23_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c23_.load();
        TextureRegion c23t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c23_, this.getAssets(), "23.png", 0, 0);
        c23 = new CardSprite(new Card(2, 3), 640, -200, c23t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c24_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c24_.load();
        TextureRegion c24t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c24_, this.getAssets(), "24.png", 0, 0);
        c24 = new CardSprite(new Card(2, 4), 640, -200, c24t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c25_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c25_.load();
        TextureRegion c25t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c25_, this.getAssets(), "25.png", 0, 0);
        c25 = new CardSprite(new Card(2, 5), 640, -200, c25t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c26_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c26_.load();
        TextureRegion c26t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c26_, this.getAssets(), "26.png", 0, 0);
        c26 = new CardSprite(new Card(2, 6), 640, -200, c26t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c27_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c27_.load();
        TextureRegion c27t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c27_, this.getAssets(), "27.png", 0, 0);
        c27 = new CardSprite(new Card(2, 7), 640, -200, c27t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c28_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c28_.load();
        TextureRegion c28t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c28_, this.getAssets(), "28.png", 0, 0);
        c28 = new CardSprite(new Card(2, 8), 640, -200, c28t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c29_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c29_.load();
        TextureRegion c29t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c29_, this.getAssets(), "29.png", 0, 0);
        c29 = new CardSprite(new Card(2, 9), 640, -200, c29t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c210_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c210_.load();
        TextureRegion c210t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c210_, this.getAssets(), "210.png", 0, 0);
        c210 = new CardSprite(new Card(2, 10), 640, -200, c210t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c31_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c31_.load();
        TextureRegion c31t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c31_, this.getAssets(), "31.png", 0, 0);
        c31 = new CardSprite(new Card(3, 1), 640, -200, c31t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c32_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c32_.load();
        TextureRegion c32t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c32_, this.getAssets(), "32.png", 0, 0);
        c32 = new CardSprite(new Card(3, 2), 640, -200, c32t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c33_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c33_.load();
        TextureRegion c33t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c33_, this.getAssets(), "33.png", 0, 0);
        c33 = new CardSprite(new Card(3, 3), 640, -200, c33t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c34_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c34_.load();
        TextureRegion c34t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c34_, this.getAssets(), "34.png", 0, 0);
        c34 = new CardSprite(new Card(3, 4), 640, -200, c34t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c35_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c35_.load();
        TextureRegion c35t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c35_, this.getAssets(), "35.png", 0, 0);
        c35 = new CardSprite(new Card(3, 5), 640, -200, c35t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c36_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c36_.load();
        TextureRegion c36t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c36_, this.getAssets(), "36.png", 0, 0);
        c36 = new CardSprite(new Card(3, 6), 640, -200, c36t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c37_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c37_.load();
        TextureRegion c37t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c37_, this.getAssets(), "37.png", 0, 0);
        c37 = new CardSprite(new Card(3, 7), 640, -200, c37t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c38_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c38_.load();
        TextureRegion c38t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c38_, this.getAssets(), "38.png", 0, 0);
        c38 = new CardSprite(new Card(3, 8), 640, -200, c38t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c39_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c39_.load();
        TextureRegion c39t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c39_, this.getAssets(), "39.png", 0, 0);
        c39 = new CardSprite(new Card(3, 9), 640, -200, c39t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c310_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c310_.load();
        TextureRegion c310t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c310_, this.getAssets(), "310.png", 0, 0);
        c310 = new CardSprite(new Card(3, 10), 640, -200, c310t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c41_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c41_.load();
        TextureRegion c41t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c41_, this.getAssets(), "41.png", 0, 0);
        c41 = new CardSprite(new Card(4, 1), 640, -200, c41t, retro,
                this.getVertexBufferObjectManager());
        BitmapTextureAtlas c42_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c42_.load();
        TextureRegion c42t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c42_, this.getAssets(), "42.png", 0, 0);
        c42 = new CardSprite(new Card(4, 2), 640, -200, c42t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c43_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c43_.load();
        TextureRegion c43t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c43_, this.getAssets(), "43.png", 0, 0);
        c43 = new CardSprite(new Card(4, 3), 640, -200, c43t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c44_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c44_.load();
        TextureRegion c44t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c44_, this.getAssets(), "44.png", 0, 0);
        c44 = new CardSprite(new Card(4, 4), 640, -200, c44t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c45_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c45_.load();
        TextureRegion c45t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c45_, this.getAssets(), "45.png", 0, 0);
        c45 = new CardSprite(new Card(4, 5), 640, -200, c45t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c46_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c46_.load();
        TextureRegion c46t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c46_, this.getAssets(), "46.png", 0, 0);
        c46 = new CardSprite(new Card(4, 6), 640, -200, c46t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c47_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c47_.load();
        TextureRegion c47t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c47_, this.getAssets(), "47.png", 0, 0);
        c47 = new CardSprite(new Card(4, 7), 640, -200, c47t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c48_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c48_.load();
        TextureRegion c48t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c48_, this.getAssets(), "48.png", 0, 0);
        c48 = new CardSprite(new Card(4, 8), 640, -200, c48t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c49_ = new BitmapTextureAtlas(this.getTextureManager(), 256,
                256);
        c49_.load();
        TextureRegion c49t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c49_, this.getAssets(), "49.png", 0, 0);
        c49 = new CardSprite(new Card(4, 9), 640, -200, c49t, retro,
                this.getVertexBufferObjectManager());

        BitmapTextureAtlas c410_ = new BitmapTextureAtlas(this.getTextureManager(),
                256, 256);
        c410_.load();
        TextureRegion c410t = BitmapTextureAtlasTextureRegionFactory
                .createFromAsset(c410_, this.getAssets(), "410.png", 0, 0);
        c410 = new CardSprite(new Card(4, 10), 640, -200, c410t, retro,
                this.getVertexBufferObjectManager());

        // The keys are new Card instances equal in suit and value to the cards wrapped by the
        // sprites.
        this.cardResolver.put(new Card(0, 0), c00);
        this.cardResolver.put(new Card(1, 1), c11);
        this.cardResolver.put(new Card(1, 2), c12);
        this.cardResolver.put(new Card(1, 3), c13);
        this.cardResolver.put(new Card(1, 4), c14);
        this.cardResolver.put(new Card(1, 5), c15);
        this.cardResolver.put(new Card(1, 6), c16);
        this.cardResolver.put(new Card(1, 7), c17);
        this.cardResolver.put(new Card(1, 8), c18);
        this.cardResolver.put(new Card(1, 9), c19);
        this.cardResolver.put(new Card(1, 10), c110);

        this.cardResolver.put(new Card(2, 1), c21);
        this.cardResolver.put(new Card(2, 2), c22);
        this.cardResolver.put(new Card(2, 3), c23);
        this.cardResolver.put(new Card(2, 4), c24);
        this.cardResolver.put(new Card(2, 5), c25);
        this.cardResolver.put(new Card(2, 6), c26);
        this.cardResolver.put(new Card(2, 7), c27);
        this.cardResolver.put(new Card(2, 8), c28);
        this.cardResolver.put(new Card(2, 9), c29);
        this.cardResolver.put(new Card(2, 10), c210);

        this.cardResolver.put(new Card(3, 1), c31);
        this.cardResolver.put(new Card(3, 2), c32);
        this.cardResolver.put(new Card(3, 3), c33);
        this.cardResolver.put(new Card(3, 4), c34);
        this.cardResolver.put(new Card(3, 5), c35);
        this.cardResolver.put(new Card(3, 6), c36);
        this.cardResolver.put(new Card(3, 7), c37);
        this.cardResolver.put(new Card(3, 8), c38);
        this.cardResolver.put(new Card(3, 9), c39);
        this.cardResolver.put(new Card(3, 10), c310);

        this.cardResolver.put(new Card(4, 1), c41);
        this.cardResolver.put(new Card(4, 2), c42);
        this.cardResolver.put(new Card(4, 3), c43);
        this.cardResolver.put(new Card(4, 4), c44);
        this.cardResolver.put(new Card(4, 5), c45);
        this.cardResolver.put(new Card(4, 6), c46);
        this.cardResolver.put(new Card(4, 7), c47);
        this.cardResolver.put(new Card(4, 8), c48);
        this.cardResolver.put(new Card(4, 9), c49);
        this.cardResolver.put(new Card(4, 10), c410);
    }


    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {

        Log.i("Startgame", "as opponent");
        byte[] buf = realTimeMessage.getMessageData();
        // The deck is stored, not used, here. createGame reads this.deck when the 'S' that follows
        // arrives, so the 'D' must be processed first.
        if (buf[0] == 'D') {
            byte[] receivedDeck = new byte[buf.length - 1];
            for (int i = 0; i < receivedDeck.length; i++) {
                receivedDeck[i] = buf[i + 1];
            }
            ByteArrayInputStream bis = new ByteArrayInputStream(receivedDeck);
            ObjectInput in = null;
            try {
                in = new ObjectInputStream(bis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        if (!isDeckStreamClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in deck data");
                        }
                        return super.resolveClass(desc);
                    }
                };
                try {
                    // On any caught failure the exception is printed and the earlier value of
                    // this.deck stays in place.
                    this.deck = (Deck) in.readObject();

                } catch (ClassNotFoundException e)

                {
                    e.printStackTrace();
                }

            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (buf[0] == 'M') {
            // buf[1] is the hand slot and buf[2] the chosen capture. Java bytes are signed, so the
            // -1 sent for "no capture" arrives as byte -1 and widens to int -1, not 255.
            calaHost(buf[1], buf[2]);
        } else if (buf[0] == '#') {
            // A chat message plays the pop sound when loaded and strips the '#' marker. It then
            // decodes the text with the platform default charset and prepends a red-labelled entry
            // to the history shown in msgDialog.
            if (this.pop != null) {
                this.pop.play();
            }
            byte[] msg = new byte[buf.length - 1];
            for (int i = 0; i < buf.length - 1; i++) {
                msg[i] = buf[i + 1];
            }
            msgList.insert(0, "<p><span style='color:red'>"
                    + opponentPlayer.getAlias() + "</span>: " + new String(msg) + "</p>");
            msgDialog.reload(msgList.toString());

            Toast.makeText(getApplicationContext(), opponentPlayer.getAlias() + ": " + new String(msg), Toast.LENGTH_LONG).show();

        } else if (buf[0] == 'S') {
            // Receiving 'S' means the peer already started as first player, so this side starts
            // with the opponent moving first.
            createGame(true);
        }
    }

    /**
     * Starts the match on this device. Participant ids and display names go to the two players,
     * and a Table is built around this.deck. Touch and the player types are set by who moves
     * first, then Game.start runs with the first mover as the first argument. Finally the chat
     * button appears and the opening animation begins.
     */
    private void createGame(boolean opponetFirst) {
        if (vibration) vibrator.vibrate(200);
        if (this.ready != null) {
            this.ready.play();
        }

        //set identifiers
        for (Participant p : participants) {
            // Every participant whose id differs from myId becomes the opponent, so with two
            // participants each player gets exactly one. myId must already be set by a room status
            // callback, or no participant matches it.
            if (p.getParticipantId().equals(myId)) {
                thisPlayer.setOnlineId(p.getParticipantId());
                thisPlayer.setAlias(p.getDisplayName());
            } else {
                opponentPlayer.setOnlineId(p.getParticipantId());
                opponentPlayer.setAlias(p.getDisplayName());
            }
        }

        Table table = new Table();
        // On the second player's device this.deck is the Deck received in the 'D' message. On the
        // starting device it is the Deck built and sent in onActivityResult.
        table.setDeck(deck);

        game.setTable(table);
        // The player who moves second starts with touch disabled, and the player types swap with
        // who moves first.
        if (opponetFirst) {
            setTouchEnabled(false);
            thisPlayer.setType(GameProps.TYPE_HOST);
            opponentPlayer.setType(GameProps.TYPE_HUMAN);
            game.start(opponentPlayer, thisPlayer);
        } else {
            setTouchEnabled(true);
            thisPlayer.setType(GameProps.TYPE_HUMAN);
            opponentPlayer.setType(GameProps.TYPE_HOST);
            game.start(thisPlayer, opponentPlayer);
        }

        Toast.makeText(getApplicationContext(),
                this.getString(R.string.start_m_game) + " " + opponentPlayer.getAlias(),
                Toast.LENGTH_LONG).show();

        this.scene.attachChild(this.messageButton);
        this.scene.registerTouchArea(this.messageButton);

        initAnimation();
        // Set only after the animation is scheduled. The room creator's send loop checks it so
        // createGame runs once.
        gameCreated = true;
    }

    /**
     * Sends the three-byte move 'M', hand index, capture index to the opponent. The capture index
     * is 0 for a single capture, the chosen row for a multiple one, and -1 for a card laid on the
     * table. The (byte) casts keep the low eight bits, which is enough for these small values.
     */
    private void sendGameMsg(int calato, int preso) {
        final byte[] messageData = {'M', (byte) calato, (byte) preso};
        // Reliable delivery keeps moves in order. The callback ignores the status code.
        realTimeMultiplayerClient.sendReliableMessage(messageData, mRoomId, opponentPlayer.getOnlineId(),
                new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                    @Override
                    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                    }
                });
    }

    /**
     * Expects msg to start with a one-byte marker followed by the text. Only the text goes into
     * the local history with a green label, while the whole array, marker included, is sent.
     */
    public void sendMsg(byte[] msg) {
        byte[] tmp = new byte[msg.length - 1];
        for (int i = 0; i < msg.length - 1; i++) {
            tmp[i] = msg[i + 1];
        }
        // A message with nothing after its marker is neither shown nor sent.
        if (tmp.length > 0) {
            msgList.insert(0, "<p><span style='color:green'>"
                    + thisPlayer.getAlias() + "</span>: " + new String(tmp) + "</p>");
            msgDialog.reload(msgList.toString());
            realTimeMultiplayerClient.sendReliableMessage(msg, mRoomId, opponentPlayer.getOnlineId(),
                    new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                        @Override
                        public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                        }
                    });
        }
    }

    /**
     * Plays the local card in hand slot i. Touch is disabled, and the possible captures are
     * computed from the table before the play. One capture is animated and sent at once, several
     * open the PresaMultipla chooser, and none lays the card in the next free slot. The model is
     * then updated, a cleared table earns a sweep, and a one-second timer deals the next hand or
     * ends the game.
     */
    private void cala(int i) {

        bringToFront(i);
        setTouchEnabled(false);

        final CardSprite c = cardResolver.get(thisPlayer.getMano().get(i));
        // Read before game.cala changes the table, so it is the free slot a non-capturing card
        // goes to. With five cards on the table the card moves to tc[5] = (160, 450).
        final int sizeTable = game.getTable().sizeTable();
        ArrayList<Presa> prese = game.getPrese(c.getCard(), game.getTable());
        if (prese.size() == 1) {
            // Capture animation: the played card moves to (240, 512) and the captured cards rise
            // 100 pixels. After one second everything slides down to y 1024, the local player's
            // side.
            c.move(0.7f, 240, 512, this.slide);
            final Presa p = prese.get(0);

            for (Card crd : p.getCards()) {
                cardResolver.get(crd).move(
                        0.7f,
                        cardResolver.get(crd).getX(),
                        cardResolver.get(crd).getY() - 100);
            }

            TimerHandler t = new TimerHandler(1.0f, new ITimerCallback() {
                @Override
                public void onTimePassed(TimerHandler pTimerHandler) {

                    for (Card cri : p.getCards()) {
                        cardResolver.get(cri).move(0.7f,
                                cardResolver.get(cri).getX(), 1024);
                    }
                    c.move(0.7f, c.getX(), 1024, OnlineGameScreen.this.slide);
                }
            });
            scene.registerUpdateHandler(t);

            // rearrangeTable waits 1.5 seconds, so it sees the table after the game.cala call
            // below has taken out the captured cards.
            rearrangeTable();
            sendGameMsg(i, 0);

        } else if (prese.size() > 1) {
            // With several captures, the choice and the move message are deferred to the chooser,
            // which sends both once a row is touched.
            PresaMultipla pm = new PresaMultipla(c, prese, i);
            this.scene.attachChild(pm);
            this.scene.registerTouchArea(pm);

        } else {
            c.move(0.7f, tc[sizeTable][0], tc[sizeTable][1], this.slide);
            sendGameMsg(i, -1);
        }
        // Runs on all three branches. calaHost treats a false return as needing an explicit
        // game.commit, and for multiple captures PresaMultipla calls game.commit with the chosen
        // Presa.
        game.cala(thisPlayer, c.getCard());

        // An empty table after the play, while the game goes on, counts as a sweep. The NUM_SCOPE
        // counter and award check run on the UI thread.
        if (game.getTable().sizeTable() == 0 && !game.end()) {
            this.thisPlayer.getPunti().addFenvitec();
            fenvitec();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    achieveUtil.incrementa(preferences, "com.dalritec.fenvitec.NUM_SCOPE");
                    achieveUtil.achiveAwards(preferences);
                }
            });
        }

        // One second after the play, checks whether the turn is over: deal and animate new hands
        // while the game continues, or run endAnimation once it has ended.
        TimerHandler t = new TimerHandler(1, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (game.endTurno() && !game.end()) {
                    game.giveCards();
                    animateCardPx();
                } else if (game.end()) {
                    endAnimation();
                }
            }
        });
        // The chooser registers this timer after its commit, so the end-of-turn check never runs
        // before the capture is applied.
        if (prese.size() > 1) {
            chooserTurn = t;
        } else {
            scene.registerUpdateHandler(t);
        }
    }

    /**
     * Full-screen overlay listing each possible capture as a 250-pixel row starting at y 100,
     * showing copies of the cards it would take. Its contains covers the whole camera, so while
     * registered it receives every touch, and a touch inside a row commits that capture.
     */
    private class PresaMultipla extends Entity implements ITouchArea {

        private Rectangle area;
        private CardSprite c;
        private ArrayList<Presa> prese;
        /**
         * Top of the first row. It is also the lower bound of the touchable range.
         */
        private int initY = 100;
        private int msgCard;
        private BitmapTextureAtlas presaAtlas, presaMAtlas; // unloaded with the overlay

        public PresaMultipla(CardSprite c, ArrayList<Presa> p, int msgCard) {
            this.prese = p;
            this.c = c;
            this.msgCard = msgCard;
            // Resets the global asset path to gfx/, because loadResources left it pointing at the
            // card theme folder.
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
            presaAtlas = new BitmapTextureAtlas(
                    getTextureManager(), 640, 250);

            presaAtlas.load();

            TextureRegion a = BitmapTextureAtlasTextureRegionFactory
                    .createFromAsset(presaAtlas, getAssets(),
                            "presamultipla.png", 0, 0);

            presaMAtlas = new BitmapTextureAtlas(
                    getTextureManager(), 640, 100);

            presaMAtlas.load();

            TextureRegion m = BitmapTextureAtlasTextureRegionFactory
                    .createFromAsset(presaMAtlas, getAssets(),
                            "presamultipla_m.png", 0, 0);
            // A black rectangle the size of the camera that sets the overlay's touch bounds
            // through contains.
            this.area = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
                    getVertexBufferObjectManager());
            this.area.setColor(org.andengine.util.color.Color.BLACK);
            this.area.setAlpha(100f);
            this.attachChild(area);
            Sprite intestazione = new Sprite(0, 0, m,
                    getVertexBufferObjectManager());
            this.attachChild(intestazione);
            // For capture i and card j, a row image is drawn at y 100 + 250·i and a card copy at x
            // 160·j. The third card of the second capture therefore sits at (320, 350). One row
            // image is created per card, all at the same row position.
            for (int i = 0; i < p.size(); i++) {
                for (int j = 0; j < p.get(i).getCards().size(); j++) {
                    Sprite presa = new Sprite(0, initY + i * 250, a,
                            getVertexBufferObjectManager());
                    this.attachChild(presa);
                    // The copies reuse the face region of the card's own sprite and retro1's back
                    // region, so the real sprites stay on the table.
                    CardSprite cs = new CardSprite(p.get(i).getCards().get(j),
                            j * 160, initY + i * 250, (TextureRegion) cardResolver.get(p.get(i)
                            .getCards().get(j)).getTextureRegion(),
                            (TextureRegion) retro1.getTextureRegion(),
                            getVertexBufferObjectManager());
                    this.attachChild(cs);
                }
            }

        }

        @Override
        public boolean contains(float pX, float pY) {
            if (pX >= this.area.getX()
                    && pX <= this.area.getX() + this.area.getWidth()
                    && pY >= this.area.getY()
                    && pY <= this.area.getY() + this.area.getHeight()) {
                return true;
            }
            return false;
        }

        @Override
        public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                     float pTouchAreaLocalX, float pTouchAreaLocalY) {
            // Only a touch down strictly between y 100 and 100 + 250·n selects. A touch on the
            // header or below the last row is ignored.
            if (pSceneTouchEvent.isActionDown() && pTouchAreaLocalY > initY
                    && pTouchAreaLocalY < initY + prese.size() * 250) {
                int sel = 0;
                // sel becomes the row whose open interval holds y. With two captures, y 400 lies
                // between 350 and 600, so sel is 1. A touch exactly on a row boundary such as 350
                // matches no row and keeps sel at 0.
                for (int i = 0; i < prese.size(); i++) {
                    if (pTouchAreaLocalY > initY + i * 250
                            && pTouchAreaLocalY < initY + (i + 1) * 250) {
                        sel = i;
                    }
                }
                // Same capture animation as the single-capture case in cala. Only the final slide
                // plays the sound.
                c.move(0.7f, 240, 512);
                final Presa p = prese.get(sel);

                for (Card cr : p.getCards()) {
                    cardResolver.get(cr).move(0.7f,
                            cardResolver.get(cr).getX(),
                            cardResolver.get(cr).getY() - 100);
                }

                TimerHandler t = new TimerHandler(1.0f, new ITimerCallback() {
                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {
                        for (Card cri : p.getCards()) {
                            cardResolver.get(cri).move(0.7f,
                                    cardResolver.get(cri).getX(), 1024);
                        }
                        c.move(0.7f, c.getX(), 1024, OnlineGameScreen.this.slide);
                    }
                });
                scene.registerUpdateHandler(t);

                // Applies the chosen capture to the model before the table is compacted and before
                // the deferred end-of-turn check runs.
                game.commit(thisPlayer, p);
                rearrangeTable();
                scene.registerUpdateHandler(chooserTurn);

                // Unregisters and detaches the overlay before unloading its two atlases, so
                // nothing draws from the released textures.
                scene.unregisterTouchArea(this);
                scene.detachChild(this);
                presaAtlas.unload();
                presaMAtlas.unload();

                // The peer rebuilds the capture list with game.getPrese on its own model, so sel
                // names the same capture only if both devices list the captures in the same order.
                sendGameMsg(this.msgCard, sel);
            }
            return false;
        }
    }

    /**
     * Replays the opponent's play. msgCard is the hand slot and selected the capture index, or -1
     * when no capture was made. It recomputes the captures on the local model and sends the
     * matching back sprite off-screen. After 0.7 seconds it animates the real card, applies the
     * play to the model, and re-enables touch one second later.
     */
    private void calaHost(int msgCard, int selected) {
        bringToFront(msgCard);
        final CardSprite c = cardResolver.get(opponentPlayer.getMano().get(
                msgCard));
        final ArrayList<Presa> prese = game.getPrese(c.getCard(), game
                .getTable());
        final Presa p;
        // p is the capture the opponent chose. It stays null when there are no captures or when -1
        // was received.
        if (prese.size() > 0 && selected != -1) {
            p = prese.get(selected);
        } else {
            p = null;
        }
        // Only the back sprite of the played slot leaves, moving up to y -400.
        if (msgCard == 0) {
            retro1.move(0.5f, retro1.getX(), -400);
        }
        if (msgCard == 1) {
            retro2.move(0.5f, retro2.getX(), -400);
        }
        if (msgCard == 2) {
            retro3.move(0.5f, retro3.getX(), -400);
        }

        TimerHandler opponentMove = new TimerHandler(0.7f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                // The capture branch moves the card toward the table centre at (240, 262) and
                // lowers the captured cards by 100. After one second everything slides to y -250,
                // the opponent's side.
                if (prese.size() > 0) {

                    c.move(0.7f, p2c[msgCard][0], 240, -200, 262, slide);
                    for (Card cr : p.getCards()) {
                        cardResolver.get(cr).move(
                                0.7f,
                                cardResolver.get(cr).getX(),
                                cardResolver.get(cr).getY() + 100);
                    }

                    TimerHandler t = new TimerHandler(1.0f,
                            new ITimerCallback() {
                                @Override
                                public void onTimePassed(
                                        TimerHandler pTimerHandler) {
                                    for (Card cri : p.getCards()) {
                                        cardResolver.get(cri).move(
                                                0.7f,
                                                cardResolver.get(cri).getX(),
                                                -250);
                                    }
                                    c.move(0.7f, c.getX(), -250, slide);
                                }
                            });
                    scene.registerUpdateHandler(t);
                    rearrangeTable();

                } else {
                    // Read before game.cala below, so s is the free slot the opponent's card is
                    // laid in.
                    int s = game.getTable().sizeTable();
                    c.move(0.7f, p2c[msgCard][0], tc[s][0], -200, tc[s][1],
                            slide);
                }
                // Touch returns to the local player only after this extra second. The same
                // callback then deals the next hands or ends the game.
                TimerHandler tempo = new TimerHandler(1.0f, new ITimerCallback() {

                    @Override
                    public void onTimePassed(TimerHandler pTimerHandler) {
                        setTouchEnabled(true);
                        if (game.endTurno() && !game.end()) {
                            game.giveCards();
                            animateCardPx();
                        } else if (game.end()) {
                            endAnimation();
                        }
                    }
                });

                // When game.cala returns false, the capture chosen by the opponent is applied with
                // game.commit.
                if (!game.cala(opponentPlayer, c.getCard())) {

                    game.commit(opponentPlayer, p);
                }

                // A table cleared by the opponent's play adds a sweep point to the opponent and
                // shows the animation. No preference counter changes here.
                if (game.getTable().sizeTable() == 0 && !game.end()) {
                    opponentPlayer.getPunti().addFenvitec();
                    fenvitec();
                }

                scene.registerUpdateHandler(tempo);
            }
        });
        scene.registerUpdateHandler(opponentMove);
    }

    /**
     * Opening animation after createGame. The dealt table cards move to their slots 1.5 + 0.2·i
     * seconds in. At 2.5 seconds a toast names who begins, then the hands are dealt through
     * animateCardPx. The achievement_assiduo_online achievement is incremented once per started
     * game.
     */
    protected void initAnimation() {

        TimerHandler t = new TimerHandler(2.5f, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String s;
                        // touchEnabled was set by createGame just before, so it is true only when
                        // the local player moves first.
                        if (isTouchEnabled()) {
                            s = thisPlayer.getAlias();
                        } else {
                            s = opponentPlayer.getAlias();
                        }
                        Toast.makeText(
                                getApplicationContext(),
                                getString(R.string.m_begin) + " " + s,
                                Toast.LENGTH_LONG).show();
                    }
                });

                animateCardPx();
            }
        });
        this.scene.registerUpdateHandler(t);

        int s = game.getTable().sizeTable();
        for (int i = 0; i < s; i++) {
            final int fi = i;
            final TimerHandler t1 = new TimerHandler(1.5f + 0.2f * i,
                    new ITimerCallback() {
                        @Override
                        public void onTimePassed(TimerHandler pTimerHandler) {
                            cardResolver.get(
                                    game.getTable().getTableCards().get(fi))
                                    .move(0.7f, tc[fi][0], tc[fi][1], slide);
                        }
                    });
            scene.registerUpdateHandler(t1);
        }
        achieveUtil.incrementAchieve(getString(R.string.achievement_assiduo_online));
    }

    /**
     * Every room config binds roomUpdateCallback, roomStatusUpdateCallback and this activity as
     * the message listener. create, join and leave all get one built here.
     */
    private RoomConfig.Builder makeBasicRoomConfigBuilder() {
        return RoomConfig.builder(roomUpdateCallback)
                .setOnMessageReceivedListener(this)
                .setRoomStatusUpdateCallback(roomStatusUpdateCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i("com.dalritec.fenvitec", "intent: " + requestCode);
        if (requestCode == SIGNIN_INTENT) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A successful sign-in creates the players and multiplayer clients for the last
            // signed-in account. A failed result creates neither and does nothing more.
            if (result.isSuccess()) {
                result.getSignInAccount();
                this.playersClient = Games.getPlayersClient(this, GoogleSignIn.getLastSignedInAccount(this));
                this.realTimeMultiplayerClient = Games.getRealTimeMultiplayerClient(this,
                        GoogleSignIn.getLastSignedInAccount(this));
                if (!game.end()) {
                    if (rapidGame) {
                        startQuickGame();
                    } else if (inviteFriends) {
                        // The picker is limited to exactly one opponent, minimum and maximum both
                        // 1.
                        realTimeMultiplayerClient.getSelectOpponentsIntent(1, 1)
                                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                    @Override
                                    public void onSuccess(Intent intent) {
                                        startActivityForResult(intent, RC_SELECT_PLAYERS);
                                    }
                                });
                    } else {
                        // Without the quick or invite flags, the intent must carry an invitation
                        // id to join. When it is missing, the peer-left alert is shown, and its
                        // button finishes the activity.
                        String invitationId = getIntent().getStringExtra("com.dalritec.fenvitec.INVITATION_ID");
                        if (invitationId != null) {
                            RoomConfig.Builder builder = makeBasicRoomConfigBuilder();
                            builder.setInvitationIdToAccept(invitationId);
                            realTimeMultiplayerClient.join(builder.build());
                        } else {
                            buildAlert(getString(R.string.peer_left));
                        }
                    }
                }
            }
        }
        if (requestCode == RC_INVITATION_INBOX) {
            // The inbox result only relaunches this activity with a bare intent.
            startActivity(new Intent(this, OnlineGameScreen.class));
        }
        if (requestCode == RC_SELECT_PLAYERS) {
            // A cancelled picker finishes the activity. Any other non-OK result just returns.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }

            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            final ArrayList<String> invitees = data.getStringArrayListExtra("players");
            final int minAutoMatchPlayer = data.getIntExtra("min_automatch_players", 1);
            final int maxAutoMatchPlayer = data.getIntExtra("max_automatch_players", 1);
            Bundle autoMatchCriteria = null;
            // Auto-match criteria are added only when the picker asked for exactly one
            // auto-matched player. automach then hands the choice of who starts to
            // chooseInitPlayer.
            if (minAutoMatchPlayer == 1 && maxAutoMatchPlayer == 1) {
                autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayer, maxAutoMatchPlayer, 0);
            }
            RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
            roomConfigBuilder.addPlayersToInvite(invitees);
            if (autoMatchCriteria != null) {
                automach = true;
                roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
            }
            RoomConfig roomConfig = roomConfigBuilder.build();
            realTimeMultiplayerClient.create(roomConfig);
        }
        if (requestCode == RC_WAITING_ROOM) {
            // The waiting room completed. Every device that gets here builds and serializes a new
            // Deck, but only the starting device sends it. The other device replaces this.deck
            // when the 'D' arrives.
            if (resultCode == Activity.RESULT_OK) {
                byte[] dem = {'S'};

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                this.deck = new Deck();
                ObjectOutput out = null;
                try {
                    out = new ObjectOutputStream(bos);
                    out.writeObject(this.deck);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                byte[] bytes = bos.toByteArray();

                // The message is the 'D' marker followed by the serialized bytes.
                // onRealTimeMessageReceived strips the first byte before deserializing.
                byte[] mess = new byte[bytes.length + 1];
                mess[0] = 'D';
                for (int i = 0; i < bytes.length; i++) {
                    mess[i + 1] = bytes[i];
                }

                // Invited rooms: only the room creator sends the deck and then the start byte.
                // Reliable messages keep 'D' ahead of 'S'. gameCreated keeps createGame to one
                // call even though the loop visits every participant.
                if (!automach) {
                    for (Participant p : participants) {
                        if (myId.equals(mRoom.getCreatorId())) {
                            Log.i("Startgame", "as initplayer");
                            realTimeMultiplayerClient.sendReliableMessage(mess, mRoomId, p.getParticipantId(),
                                    new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                                        @Override
                                        public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                                        }
                                    });
                            realTimeMultiplayerClient.sendReliableMessage(dem, mRoomId, p.getParticipantId(),
                                    new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                                        @Override
                                        public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {

                                        }
                                    });

                            if (!gameCreated) {
                                createGame(false);
                            }
                        }
                    }

                } else {
                    //Match automatico, scelgo chi comincia
                    final String id1 = participants.get(0).getParticipantId();
                    // The auto-match path reads two participants, the two-player room this flow
                    // sets up.
                    final String id2 = participants.get(1).getParticipantId();

                    // chooseInitPlayer gives the same answer on both devices whenever the two ids
                    // differ within their shared length. The chosen device sends and starts as
                    // first player, and the other waits for 'S'.
                    String initplayer = chooseInitPlayer(id1, id2);
                    final String peer = initplayer.equals(id1) ? id2 : id1;
                    if (initplayer.equals(myId)) {
                        Log.i("Startgame", "as initplayer");
                        realTimeMultiplayerClient.sendReliableMessage(mess, mRoomId, peer,
                                new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                                    @Override
                                    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                                        Log.i("MESSAGE", recipientParticipantId);
                                    }
                                });
                        realTimeMultiplayerClient.sendReliableMessage(dem, mRoomId, peer,
                                new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                                    @Override
                                    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
                                        Log.i("MESSAGE", recipientParticipantId);
                                    }
                                });
                        createGame(false);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel, the room is left and the activity finished only when a room id is
                // known.
                if (mRoomId != null) {
                    realTimeMultiplayerClient.leave(makeBasicRoomConfigBuilder().build(), mRoomId);
                    finish();
                }
            } else if (resultCode == 10005) {
                // For result code 10005, the room is left if one is known and the activity
                // finishes in either case.
                if (mRoomId != null) {
                    realTimeMultiplayerClient.leave(makeBasicRoomConfigBuilder().build(), mRoomId);
                }
                finish();
            }
        }
    }

    /**
     * Creates an auto-matched room for exactly one opponent with no invitees. Setting automach
     * routes the later start through chooseInitPlayer.
     */
    private void startQuickGame() {
        automach = true;
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);
        RoomConfig.Builder roomConfigBuilder = makeBasicRoomConfigBuilder();
        roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        RoomConfig roomConfig = roomConfigBuilder.build();
        realTimeMultiplayerClient.create(roomConfig);
    }

    private RoomUpdateCallback roomUpdateCallback = new RoomUpdateCallback() {
        @Override
        public void onRoomCreated(int i, @Nullable Room room) {
            mRoom = room;
            realTimeMultiplayerClient.getWaitingRoomIntent(room, 2).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    startActivityForResult(intent, RC_WAITING_ROOM);
                }
            });
        }

        @Override
        public void onJoinedRoom(int i, @Nullable Room room) {
            mRoom = room;
            realTimeMultiplayerClient.getWaitingRoomIntent(room, 2)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, RC_WAITING_ROOM);
                        }
                    });

        }

        @Override
        public void onLeftRoom(int i, @NonNull String s) {
            Log.i("com.dalritec.fenvitec", "Room Left");
            finish();
        }

        @Override
        public void onRoomConnected(int i, @Nullable Room room) {
            mRoom = room;
            participants = room.getParticipants();
            Log.i("PLAYERS:", participants.toString());
        }
    };

    private RoomStatusUpdateCallback roomStatusUpdateCallback = new RoomStatusUpdateCallback() {
        @Override
        public void onRoomConnecting(@Nullable Room room) {
            mRoom = room;
            mRoomId = room.getRoomId();
            participants = room.getParticipants();
            playersClient.getCurrentPlayerId()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            myId = room.getParticipantId(s);
                        }
                    });
        }

        @Override
        public void onRoomAutoMatching(@Nullable Room room) {
            mRoom = room;
            mRoomId = room.getRoomId();
            participants = room.getParticipants();
            playersClient.getCurrentPlayerId()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            myId = room.getParticipantId(s);
                        }
                    });
        }

        @Override
        public void onPeerInvitedToRoom(@Nullable Room room, @NonNull List<String> list) {
            mRoom = room;
            mRoomId = room.getRoomId();
            participants = room.getParticipants();
            playersClient.getCurrentPlayerId()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            myId = room.getParticipantId(s);
                        }
                    });
        }

        @Override
        public void onPeerDeclined(@Nullable Room room, @NonNull List<String> list) {
            mRoom = room;
            mRoomId = room.getRoomId();
            participants = room.getParticipants();
            playersClient.getCurrentPlayerId()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            myId = room.getParticipantId(s);
                        }
                    });
            Log.i("com.dalritec.fenvitec", "onPeerDeclined");
        }

        @Override
        public void onPeerJoined(@Nullable Room room, @NonNull List<String> list) {
            mRoom = room;
            mRoomId = room.getRoomId();
            participants = room.getParticipants();
            playersClient.getCurrentPlayerId()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            myId = room.getParticipantId(s);
                        }
                    });
        }

        @Override
        public void onPeerLeft(@Nullable Room room, @NonNull List<String> list) {
            mRoom = room;
            mRoomId = room.getRoomId();
            participants = room.getParticipants();
            playersClient.getCurrentPlayerId()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            myId = room.getParticipantId(s);
                        }
                    });
            Log.i("com.dalritec.fenvitec", "onPeerLeft");
            // A peer leaving mid-game shows the peer-left alert once and credits the local player
            // with the online-victory achievement. Once the game has ended nothing happens.
            if (!alertDisconnectedShow && !game.end()) {
                buildAlert(getString(R.string.peer_left));
                achieveUtil.incrementAchieve(getString(R.string.achievement_vittorioso_online));
                achieveUtil.achiveAwards(preferences);
            }
        }

        @Override
        public void onConnectedToRoom(@Nullable Room room) {
            mRoom = room;
            mRoomId = room.getRoomId();
            participants = room.getParticipants();
            playersClient.getCurrentPlayerId()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            myId = room.getParticipantId(s);
                        }
                    });
        }

        @Override
        public void onDisconnectedFromRoom(@Nullable Room room) {
            mRoom = room;
            // Clearing the id stops onDestroy and the waiting-room cancel path from calling leave
            // on a room already disconnected.
            mRoomId = null;
            Log.i("com.dalritec.fenvitec", "onDisconnectedFromRoom");
        }

        @Override
        public void onPeersConnected(@Nullable Room room, @NonNull List<String> list) {
            mRoom = room;
            mRoomId = room.getRoomId();
            participants = room.getParticipants();
            playersClient.getCurrentPlayerId()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            myId = room.getParticipantId(s);
                        }
                    });
        }

        @Override
        public void onPeersDisconnected(@Nullable Room room, @NonNull List<String> list) {
            mRoom = room;
            mRoomId = room.getRoomId();
            participants = room.getParticipants();
            playersClient.getCurrentPlayerId()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            myId = room.getParticipantId(s);
                        }
                    });
            Log.i("com.dalritec.fenvitec", "onPeersDisconnected");
            // Handled like onPeerLeft: alert once and the victory achievement, only while the game
            // is still running.
            if (!alertDisconnectedShow && !game.end()) {
                buildAlert(getString(R.string.peer_left));
                achieveUtil.incrementAchieve(getString(R.string.achievement_vittorioso_online));
                achieveUtil.achiveAwards(preferences);
            }
        }

        @Override
        public void onP2PConnected(@NonNull String s) {
            Log.i("com.dalritec.fenvitec", "onP2PConnected");
        }

        @Override
        public void onP2PDisconnected(@NonNull String s) {
            Log.i("com.dalritec.fenvitec", "onP2PDisconnected");
            // A broken peer-to-peer link is handled the same way as a peer leaving.
            if (!alertDisconnectedShow && !game.end()) {
                buildAlert(getString(R.string.peer_left));
                achieveUtil.incrementAchieve(getString(R.string.achievement_vittorioso_online));
                achieveUtil.achiveAwards(preferences);
            }
        }
    };

    /**
     * Sets the flag before showing, so repeated disconnect callbacks add no second alert. The
     * dialog cannot be cancelled, and its only button finishes the activity.
     */
    private void buildAlert(String text) {
        this.alertDisconnectedShow = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        AlertDialog alert = builder.create();
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        alert.setMessage(text);
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Picks the starting participant by comparing the ids' bytes in the default charset. The scan
     * runs from the last position both ids share backward, and the smaller signed byte at the
     * first difference wins. "abc" against "abd" differs at index 2 with 'c' < 'd', so the first
     * id wins. When every shared byte matches, as with "ab" and "abc", the first argument is
     * returned.
     */
    private String chooseInitPlayer(String id1, String id2) {

        byte[] b1 = id1.getBytes();
        byte[] b2 = id2.getBytes();

        int min;
        // min is the shorter length, so indexes never run past either array.
        if (b1.length == b2.length) {
            min = b1.length;
        } else {
            if (b1.length > b2.length) {
                min = b2.length;
            } else {
                min = b1.length;
            }
        }

        for (int i = min - 1; i >= 0; i--) {
            if (b1[i] < b2[i]) { // vince chi ha il byte più basso nell'ultima posizione diversa
                return id1;
            }
            if (b1[i] > b2[i]) {
                return id2;
            }
        }
        return id1;
    }
}
