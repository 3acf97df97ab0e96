/*
 * Hosts the two game menus in a swipeable pager and owns the Google sign-in and Play Games
 * features that the menus call into. onCreate builds the sign-in client and seeds signedIn from
 * the last signed-in account. The menu fragments then read that flag and call back into
 * showProfile, showLeaderboard, share or showConsentForm. When the sign-in screen returns under
 * RC_SIGN_IN, onActivityResult updates signedIn and pushes the new state to every menu fragment
 * already attached.
 */
package com.dalritec.scopafree.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalritec.scopafree.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;

import ui.menu.BriscolaMenuFragment;
import ui.menu.FenvitecMenuFragment;

/**
 * The menu program's start: the fenvitec menu (page 0) and the briscola menu (page 1) in a pager,
 * Google sign-in (request 991), profile, leaderboard, share and the ad consent form.
 */
public class MainActivity extends FragmentActivity {
    /**
     * The sign-in intent must be started with this request code, or onActivityResult will not
     * recognise its answer.
     */
    public static final int RC_SIGN_IN = 991;

    /** Read by both menus on resume to show the sign-in button or the profile, leaderboard and share icons. */
    public boolean signedIn;
    private ViewPager viewPager;
    private GoogleSignInClient googleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        googleSignInClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // Only the locally cached account is checked here, with no call to the server.
        signedIn = GoogleSignIn.getLastSignedInAccount(this) != null;
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                // getCount keeps the position to 0 or 1, so the else branch is only ever page 1.
                return position == 0 ? new FenvitecMenuFragment() : new BriscolaMenuFragment();
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public GoogleSignInClient getGoogleSignInClient() {
        return googleSignInClient;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            signedIn = Auth.GoogleSignInApi.getSignInResultFromIntent(data).isSuccess();
            // Fragments the pager has not yet created are skipped; they read signedIn themselves
            // when they resume.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FenvitecMenuFragment) {
                    ((FenvitecMenuFragment) fragment).updateSignInVisibility(signedIn);
                } else if (fragment instanceof BriscolaMenuFragment) {
                    ((BriscolaMenuFragment) fragment).updateSignInVisibility(signedIn);
                }
            }
        }
    }

    /** The player's achievements. */
    public void showProfile() {
        // The achievements screen opens only once the intent task succeeds; on failure nothing is
        // shown.
        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .getAchievementsIntent().addOnSuccessListener(this::startActivity);
    }

    public void showLeaderboard() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .getAllLeaderboardsIntent().addOnSuccessListener(this::startActivity);
    }

    public void share(String message) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message);
        // A null chooser title leaves the system's default heading.
        startActivity(Intent.createChooser(send, null));
    }

    /** Asks for ad consent and stores the answer as the GDPR consent status that AdConsent.canShowAds reads (1 = given). */
    public void showConsentForm() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.consent_form_text)
                .setPositiveButton(R.string.ok, (dialog, which) -> recordConsent(1))
                .setNegativeButton(R.string.no, (dialog, which) -> recordConsent(0))
                .setCancelable(false)
                .show();
    }

    private void recordConsent(int status) {
        // apply writes in the background, but later reads through the same preferences already see
        // the value.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("GDPR_CONSENT_STATUS", status).apply();
    }
}
