package ui.menu;

import dialog.GameModeDialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.scoring.AdConsent;

import com.dalritec.scopafree.R;
import com.dalritec.scopafree.ui.activity.InfoScreen;
import com.dalritec.scopafree.ui.activity.MainActivity;
import com.dalritec.scopafree.ui.activity.fenvitec.FastGameScreen;
import com.dalritec.scopafree.ui.activity.fenvitec.NormalGameScreen;
import com.dalritec.scopafree.ui.activity.fenvitec.PreferenceScreen;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.SignInButton;

/**
 * This is the Fenvitec home fragment
 */
public class FenvitecMenuFragment extends Fragment implements View.OnClickListener {

    // MODEL
    private MainActivity mainActivity;
    private GoogleSignInClient signInClient;

    // VIEWS
    private View rootView;
    private Button playButton, settingsButton, quickPlayButton, helpButton, infoButton;
    private LinearLayout tapArea;

    private SignInButton signInButton;
    private ImageView profileIcon;
    private ImageView leaderboardIcon;
    private ImageView shareIcon;
    private ImageView rateIcon;

    /**
     * Runs on the main thread once the 100 ms delay from onClick has passed. mainActivity must
     * already be set by onCreateView.
     */
    private void selectSecondTab() {
        mainActivity.getViewPager().setCurrentItem(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fenvitec_menu_fragment, container, false);

        // Each lookup assumes the fenvitec_menu_fragment layout has this id. A missing one leaves the
        // field null, and setOnClickListener below then throws.
        playButton = rootView.findViewById(R.id.play_button);
        settingsButton = rootView.findViewById(R.id.settings_button);
        quickPlayButton = rootView.findViewById(R.id.quick_play_button);
        helpButton = rootView.findViewById(R.id.help_button);
        infoButton = rootView.findViewById(R.id.info_button);
        tapArea = rootView.findViewById(R.id.fenvitec_tap_area);

        signInButton = rootView.findViewById(R.id.btn_sign_in);
        profileIcon = rootView.findViewById(R.id.btn_profile);
        leaderboardIcon = rootView.findViewById(R.id.btn_leaderboard);
        shareIcon = rootView.findViewById(R.id.btn_share);
        rateIcon  = rootView.findViewById(R.id.btn_rate);

        playButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        quickPlayButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        tapArea.setOnClickListener(this);

        signInButton.setOnClickListener(this);
        profileIcon.setOnClickListener(this);
        leaderboardIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        rateIcon.setOnClickListener(this);

        // Reference to the main activity
        mainActivity = (MainActivity) requireActivity();

        // Get Google Sign in client
        signInClient = mainActivity.getGoogleSignInClient();

        // By now requireActivity() must have returned a MainActivity, or the cast above throws
        // ClassCastException.
        return rootView;
    }

    /**
     * Visibility is read from mainActivity.signedIn on every call and is not cached in this
     * fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set the visibility of the sign in button once the user has come back
        updateSignInVisibility(mainActivity.signedIn);
    }

    /**
     * Set the visibility of the sign in button and the other action icons depending on the
     * authentication status
     */
    public void updateSignInVisibility(boolean isAuthenticated) {
        // rateIcon is never changed here, so it stays visible in both states. The fields are set
        // in onCreateView, so calling this before that throws NullPointerException.
        if (isAuthenticated) {
            signInButton.setVisibility(View.GONE);
            profileIcon.setVisibility(View.VISIBLE);
            leaderboardIcon.setVisibility(View.VISIBLE);
            shareIcon.setVisibility(View.VISIBLE);
        } else {
            signInButton.setVisibility(View.VISIBLE);
            profileIcon.setVisibility(View.GONE);
            leaderboardIcon.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
        }
    }

    /**
     * These are separate ifs, not else-if. A click acts on a single branch only while all the
     * compared ids are distinct in the layout.
     */
    @Override
    public void onClick(View view) {
        // When user clicks on the tapArea switch to the second tab
        if (view.getId() == R.id.fenvitec_tap_area) {
            // Select the second tab with a 100ms delay
            new Handler(Looper.getMainLooper()).postDelayed(this::selectSecondTab, 100);
        }

        // When user clicks on the "sign-in" button
        if (view.getId() == R.id.btn_sign_in) {
            // Sign in now with Google account
            final Intent intent = signInClient.getSignInIntent();
            // Request code 991 is also used by the Briscola menu, so whatever handles the result
            // must match this value.
            requireActivity().startActivityForResult(intent, MainActivity.RC_SIGN_IN);
        }
        // When user clicks on the "profile" icon
        if (view.getId() == R.id.btn_profile) {
            // Check their profile
            mainActivity.showProfile();
        }
        // When user clicks on the "leaderboard" icon
        if (view.getId() == R.id.btn_leaderboard) {
            // Show the leaderboard
            mainActivity.showLeaderboard();
        }
        // Share: passes the Fenvitec share message to the main activity
        if (view.getId() == R.id.btn_share) {
            mainActivity.share(getString(R.string.share_message_fenvitec));
        }
        // When user clicks on the "Play" button
        if (view.getId() == playButton.getId()) {
            // If the user can play (or watch an ad)
            if (AdConsent.canShowAds(getContext())) {
                // Start a Fenvitec game
                final Intent intent = new Intent(requireContext(), NormalGameScreen.class);
                // Play and Quick Play differ only in the activity started: NormalGameScreen here,
                // FastGameScreen below.
                startActivity(intent);
            }
            // Show ad consent form
            else mainActivity.showConsentForm();
        }
        // When user clicks on the "Settings" button
        if (view.getId() == settingsButton.getId()) {
            final Intent intent = new Intent(requireContext(), PreferenceScreen.class);
            // CLEAR_TOP reuses a PreferenceScreen already in the task and closes the activities
            // above it, so no second copy is stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // When user clicks on the "Quick Play" button
        if (view.getId() == quickPlayButton.getId()) {
            // If the user can play (or watch an ad)
            if (AdConsent.canShowAds(getContext())) {
                // Start a Fenvitec game
                final Intent intent = new Intent(requireContext(), FastGameScreen.class);
                // When canShowAds returns false, only the consent form is shown and no game is
                // started from here afterwards.
                startActivity(intent);
            }
            // Show ad consent form
            else mainActivity.showConsentForm();
        }
        // When user clicks on the "Help" button
        if (view.getId() == helpButton.getId()) {
            // Fenvitec is passed as (short) 0 here and to InfoScreen, while the Briscola menu uses 1.
            // Keep the two in step.
            new GameModeDialog(requireContext(), (short) 0).show();
        }
        // When user clicks on the "Info" button
        if (view.getId() == infoButton.getId()) {
            final Intent intent = new Intent(requireContext(), InfoScreen.class);
            // The extra is stored as a short, so the reader must use a short getter to get it
            // back.
            intent.putExtra("com.example.fenvitec.GAME_SELECTED", (short) 0);
            startActivity(intent);
        }
        // Rate this app: opens the store URL
        if (view.getId() == rateIcon.getId()) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.url_play_store_app))));
        }
    }
}
