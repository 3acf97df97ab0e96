/*
 * Decides whether ads may be shown by reading IAB TCF consent strings from the default shared
 * preferences. canShowAds tries the personalized check, then the non-personalized check, then a
 * stored GDPR status flag, and stops at the first one that passes. Both consent checks go through
 * checkConsent. It first requires the vendor-755 consent and legitimate-interest bits, then
 * requires every ID in its two purpose lists, each tested as a 1-based character of a '0'/'1'
 * string. All state lives in preferences; the class holds only the constant ID lists.
 */
package app.scoring;

import android.preference.PreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Checks the stored IAB TCF consent strings to decide whether ads may be shown.
 */
public abstract class AdConsent {

    private static final String TAG = "b";

    /**
     * IDs of the Purposes and Legitimate Interests required for
     * personalized and non-personalized ads.
     */
    private static final List<Integer> personalizedPurposes =
            Arrays.asList(1, 3, 4),
            personalizedInterests =
                    Arrays.asList(2, 7, 9, 10),
            nonPersonalizedPurposes =
                    Arrays.asList(1),
            nonPersonalizedInterests =
                    Arrays.asList(2, 7, 9, 10);

    /**
     * @return true, if Google has consent for personalized ads, or for non-personalized ads,
     * or if the stored GDPR consent status is accepted
     */
    public static boolean canShowAds(final Context context) {
        // Short-circuit evaluation: when the personalized check passes, the non-personalized check
        // and its log line are skipped.
        return canShowPersonalizedAds(context) || canShowNonPersonalizedAds(context) || isGdprConsentAccepted(context);
    }

    private static boolean checkConsent(final Context context, final List<Integer> purposes,
                                        final List<Integer> interests) {
        // Missing keys default to empty strings, so every bit test fails and the method returns
        // false when no TCF data has been stored.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        final String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
        final String purposeLegitimateInterests =
                prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        // The vendor checks run before any purpose check, so a missing vendor bit returns false
        // without looking at the purpose strings.
        if(!hasGoogleVendorConsent(prefs)) {
            Log.e(TAG, "Google has no consent");
            return false;
        }

        if(!hasGoogleLegitimateInterest(prefs)) {
            Log.e(TAG, "Google has no legitimate interest");
            return false;
        }

        // Legitimate interests are only examined once every required purpose consent is present.
        return hasAllPurposeConsents(purposes, purposeConsents)
                && hasAllLegitimateInterests(interests, purposeLegitimateInterests);
    }

    public static boolean canShowNonPersonalizedAds(final Context context) {
        boolean result = checkConsent(context, nonPersonalizedPurposes, nonPersonalizedInterests);
        Log.i(TAG, "CAN SHOW NON-PERSONALIZED ADS: " + result);
        return result;
    }

    public static boolean canShowPersonalizedAds(final Context context) {
        boolean result = checkConsent(context, personalizedPurposes, personalizedInterests);
        Log.i(TAG, "CAN SHOW PERSONALIZED ADS: " + result);
        return result;
    }

    private static int getGdprConsentStatus(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key reads as 0, and isGdprConsentAccepted accepts only the value 1.
        return prefs.getInt("GDPR_CONSENT_STATUS", 0);
    }

    /**
     * IDs are 1-based positions. For the string "1011", id 3 reads charAt(2) == '1' and gives
     * true. Id 5 exceeds the length of 4 and gives false. Any character other than '1' counts as
     * not granted.
     */
    private static boolean isConsentBitSet(final String consentData, int id) {
        if (consentData == null) return false;

        if (consentData.length() >= id) {
            return (consentData.charAt(id - 1) == '1');
        }

        return false;
    }

    private static boolean hasAllPurposeConsents(final List<Integer> idList, final String
            purposeConsents) {
        // Returns false at the first ID whose bit is not set; an empty ID list passes.
        for (int id : idList) {
            if (!isConsentBitSet(purposeConsents, id)) {
                Log.e(TAG, "Has consent for: " + id + " in " + purposeConsents);
                return false;
            }
        }

        return true;
    }

    // 755 is Google's vendor id in the TCF vendor strings
    private static boolean hasGoogleLegitimateInterest(final SharedPreferences prefs) {
        final String vendorLegitimateInterests =
                prefs.getString("IABTCF_VendorLegitimateInterests", "");
        Log.i(TAG, "HAS GOOGLE LEGITIMATE INTEREST: " + isConsentBitSet(vendorLegitimateInterests, 755));
        return isConsentBitSet(vendorLegitimateInterests, 755);
    }

    private static boolean hasGoogleVendorConsent(final SharedPreferences prefs) {
        final String vendorConsent = prefs.getString("IABTCF_VendorConsents", "");
        Log.i(TAG, "HAS GOOGLE VENDOR CONSENT: " + isConsentBitSet(vendorConsent, 755));
        return isConsentBitSet(vendorConsent, 755);
    }

    private static boolean hasAllLegitimateInterests(final List<Integer> idList, final String
            purposeLegitimateInterests) {
        for (int id : idList) {
            if (!isConsentBitSet(purposeLegitimateInterests, id)) {
                Log.e(TAG, "No legitimate interest for: " + id + " in " +
                        purposeLegitimateInterests);
                return false;
            }
        }

        return true;
    }

    private static boolean isGdprConsentAccepted(final Context context) {
        return getGdprConsentStatus(context) == 1;
    }
}
