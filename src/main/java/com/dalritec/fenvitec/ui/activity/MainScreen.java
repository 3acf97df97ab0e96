/*
 * Drives the main menu: it adds a one-time ad-consent prompt, listens for multiplayer invitations
 * while visible, and routes each menu button to its game or settings screen. The consent dialog
 * stores the choice under PREF_GDRP_NPA, the key the game screens check before requesting ads.
 * Between onResume and onPause the invitation callback is registered when a Google account is
 * signed in. A new invitation opens the Play Games inbox, and onActivityResult turns an accepted
 * one into an OnlineGameScreen launch. The online menu path is gated by checkConnection.
 */
package com.dalritec.fenvitec.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dalritec.apputils.activity.MoreGamesActivity;
import app.rating.DialogHelper;
import com.dalritec.fenvitec.GameProps;
import com.dalritec.fenvitec.R;
import com.dalritec.fenvitec.ui.Game2PDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationCallback;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.tasks.OnSuccessListener;

public class MainScreen extends com.dalritec.scopacore.ui.activity.MainScreen {

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        mainLayout.setBackgroundResource(R.drawable.main_background);
        DialogHelper.showUpdateDialogIfNeeded(this, getString(R.string.changelog_text));
        // Shown on every launch until PREF_GDRP_EVALUATED is stored; the dialog is not cancelable,
        // so the only way out is OK, which records the choice.
        if(!preferences.getBoolean(GameProps.PREF_GDRP_EVALUATED, false)){
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Base_Theme_AppCompat_Light_Dialog));
            final AlertDialog alertDialog = dialogBuilder.create();
            View dialogMessageView = View.inflate(this, R.layout.gdpr_layout, null);
            alertDialog.setView(dialogMessageView);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The radio button lives in the inflated gdpr layout; checked means
                    // non-personalized ads, unchecked stores false.
                    RadioButton radioButton = (RadioButton) alertDialog.findViewById(R.id.gdpr_npa);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(GameProps.PREF_GDRP_NPA, radioButton.isChecked());
                    editor.putBoolean(GameProps.PREF_GDRP_EVALUATED, true);
                    // commit writes synchronously, so both flags are saved before the dialog
                    // closes.
                    editor.commit();
                    alertDialog.dismiss();
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }

    /**
     * Online/offline choice dialog built in onClick; the consent dialog in onCreate uses its own
     * local variable of the same name.
     */
    private AlertDialog alertDialog;
    /**
     * Request code that ties the inbox result back to onActivityResult.
     */
    private static final int RC_INVITATION_INBOX = 10001;

    @Override
    protected void onResume() {
        super.onResume();
        // Invitations need a signed-in account; with none, no callback is registered.
        if(GoogleSignIn.getLastSignedInAccount(this) != null) {
            Games.getInvitationsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .registerInvitationCallback(invitationCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume, so the callback only receives invitations while this screen is in
        // front.
        if(GoogleSignIn.getLastSignedInAccount(this) != null) {
            Games.getInvitationsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext()))
                    .unregisterInvitationCallback(invitationCallback);
        }
    }

    protected InvitationCallback invitationCallback = new InvitationCallback() {
        @Override
        public void onInvitationReceived(@NonNull Invitation invitation) {
            // The id is also kept in the inherited invitationId field.
            invitationId = invitation.getInvitationId();

            // Pending invitation id is stored so the same invitation does not open the inbox
            // twice; the user accepts or declines it there.
            if (invitationId != null && !preferences.getString("com.dalritec.fenvitec.invitation_pendig", "").equals(invitationId)){
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("com.dalritec.fenvitec.invitation_pendig", invitationId);
                editor.commit();
                // Fetches the inbox intent asynchronously and opens it with RC_INVITATION_INBOX so
                // the user's pick comes back to onActivityResult; if the fetch fails, nothing is
                // shown.
                Games.getInvitationsClient(getApplicationContext(), GoogleSignIn.getLastSignedInAccount(getApplicationContext())).getInvitationInboxIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                startActivityForResult(intent, RC_INVITATION_INBOX);
                            }
                        });
            }
        }

        @Override
        public void onInvitationRemoved(@NonNull String s) {

        }
    };

    @Override
	public void onClick(View view) {
        // The base class handles its own buttons first; each check below is separate, so a view
        // matching none of them does nothing here.
        super.onClick(view);
		if(view.getId()==start.getId()){
			Intent game = new Intent(this,NormalGameScreen.class);
			startActivity(game);
		}
		// If the settings screen is already in the task, CLEAR_TOP brings it back and closes the
		// screens above it.
		if(view.getId()==option.getId()){
			Intent game = new Intent(this, PreferenceScreen.class);
			game.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(game);
		}
	    if(view.getId()==fastgame.getId()){
	    	Intent game = new Intent(this, FastGameScreen.class);
	    	startActivity(game);
    	}
	    // Two-step choice: online checks the connection, then offers a quick match or a friend
	    // game, told apart by a boolean extra; offline opens Game2PDialog, which starts the local
	    // two-player game.
	    if(view.getId()==vs.getId()){
	    	alertDialog = new AlertDialog.Builder(MainScreen.this).create();
			alertDialog.setTitle(getString(R.string.choose_online));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.online), new DialogInterface.OnClickListener() {		   
				public void onClick(DialogInterface dialog, int which) {
						if(checkConnection()){
							final AlertDialog alertDialog2 = new AlertDialog.Builder(MainScreen.this).create();
							alertDialog2.setTitle(getString(R.string.choose_mod));
							alertDialog2.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.online_quick), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									alertDialog2.cancel();
									Intent game = new Intent(MainScreen.this, OnlineGameScreen.class);
							    	game.putExtra("com.dalritec.fenvitec.RAPID_GAME",true);
									startActivity(game);
								}
							});
							
							alertDialog2.setButton(AlertDialog.BUTTON_NEGATIVE,getString(R.string.online_friend), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									alertDialog2.cancel();
									Intent game = new Intent(MainScreen.this, OnlineGameScreen.class);
							    	game.putExtra("com.dalritec.fenvitec.INVITE_FRIENDS",true);
									startActivity(game);
								}
							});

							alertDialog2.show();
							dialog.cancel();
						}
						else{
							// Without a network the mode dialog is never built; only a short toast
							// appears.
							Toast.makeText(MainScreen.this, getString(R.string.check_connection),Toast.LENGTH_SHORT).show();
						}	
					}
			});
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.offline), new DialogInterface.OnClickListener() {		   
				public void onClick(DialogInterface dialog, int which) {
						Game2PDialog dialog2 = new Game2PDialog(MainScreen.this);
						dialog2.show();
					}
			});
			alertDialog.show();
			
		}
		if(view.getId()==info.getId()){
			Intent game = new Intent(this, MoreGamesActivity.class);
			game.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(game);
		}
	}

    //These functions check if there is internet connection available
    public boolean checkConnection() {

        // Returns true only when an active network exists and reports itself both connected and
        // available; for example, in airplane mode getActiveNetworkInfo returns null and the
        // result is false.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork == null) {
            // There are no active networks.
            return false;
        } else {
            // => is connected(wifi, edge, 3g)
            if (!activeNetwork.isConnected()) {
                return false;
            }
            // => is available(wifi, edge, 3g)
            if (!activeNetwork.isAvailable()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the inbox request code is handled; any other result ends after the base class has
        // seen it.
        switch(requestCode){
            // Opens the online screen with the invitation the user accepted in the inbox.
            case RC_INVITATION_INBOX:
                // we got the result from the invitation inbox
                if(resultCode != Activity.RESULT_OK) {
                    // user canceled
                    return;
                }
                // The accepted invitation arrives as a parcelable extra; only its id travels on to
                // OnlineGameScreen, under the INVITATION_ID extra key.
                Invitation invitation = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
                Intent onlineIntent = new Intent(this, OnlineGameScreen.class);
                onlineIntent.putExtra("com.dalritec.fenvitec.INVITATION_ID", invitation.getInvitationId());
                startActivity(onlineIntent);
                break;
        }
    }
}
