/*
 * Orders two ad network names by a lowercase two-letter country code and works out that code from
 * the SIM, then the mobile network, then the device locale. It also turns a Base64 string into
 * text by decoding the bytes as UTF-8 and reversing the characters. The two ordering methods take
 * the code that getLanguage returns.
 */
package com.gmail.heagoo.appdm;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AdUtil {

    public static final String STARTAPP = "STARTAPP";
    public static final String ADCOLONY = "ADCOLONY";

    /**
     * String.matches needs the whole code to equal one alternative, so "sa" puts STARTAPP first
     * while "us" or "sab" puts ADCOLONY first; a null lang throws NullPointerException.
     */
    public static List<String> chooseAdNetworkByLang(String lang) {
        if (lang.matches("sa|ae|om|ci|kw|qa|cg|za|bh|ht|sl|az")){
            return Arrays.asList(STARTAPP, ADCOLONY);
        }else{
            return Arrays.asList(ADCOLONY, STARTAPP);
        }
    }

    /**
     * Same rule with a shorter list of codes: "ae" puts STARTAPP first, but "sa" puts ADCOLONY
     * first here.
     */
    public static List<String> chooseBannersAdNetworkByLang(String lang) {
        if (lang.matches("qa|ae|al|za|az")){
            return Arrays.asList(STARTAPP, ADCOLONY);
        }else{
            return Arrays.asList(ADCOLONY, STARTAPP);
        }
    }

    // Decodes the Base64 string and reverses the result
    public static String getApiUrl(String apiString){
        String apiUrl = "";
        byte[] temp = Base64.decode(apiString, Base64.DEFAULT);
        try {
            apiUrl = new String(temp, "UTF-8");
            StringBuffer buffer = new StringBuffer(apiUrl);
            // Reverses the decoded characters, so decoded text "cba" comes back as "abc".
            apiUrl = buffer.reverse().toString();
        } catch (UnsupportedEncodingException ex) {
        }

        return apiUrl;
    }

    public static String getLanguage(Context context) {
        String lang = null;

        TelephonyManager tM = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        String s = tM.getSimCountryIso();
        if (s != null && !s.isEmpty()) {
            lang = s.toLowerCase(Locale.US);
        } else {
            // On CDMA phones the network country is not read, so an empty SIM country falls
            // straight through to the locale.
            if (tM.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                s = tM.getNetworkCountryIso();
                if (s != null && !s.isEmpty()) {
                    lang = s.toLowerCase(Locale.US);
                }
            }
        }

        if (lang == null) {
            Locale locale = context.getResources().getConfiguration().locale;
            lang = locale.getCountry().toLowerCase(Locale.US);
        }

        String result = "us";
        try {
            if (lang == null) {
                result = "us";
            } else {
                // Keeps the first two characters, so "DE" lowered to "de" stays "de". A shorter
                // string, such as an empty locale country, throws here and leaves the default
                // "us".
                result = lang.substring(0, 2);
            }
        } catch (Exception e) {
        }

        return result;
    }

}
