/*
 * Holds a remotely fetched app configuration in static fields and passes parts of it on to
 * TransferConfig and SplashActivity. FetchConfigTask downloads a text document on a worker thread
 * and hands it to the main thread through publishProgress. onProgressUpdate then copies the values
 * of the JSON object "BIIP" into the static fields, picking localized text by the device language.
 * onPostExecute runs the four clep steps, calls TransferConfig.merge, notifies the registered
 * ConfigListener and may raise the onPost flag. onDismiss later reads status and other parsed
 * values to decide whether SplashActivity goes on to checkMain.
 */
package com.vallenor.services;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Base64;

import com.lorridex.movieshd.SplashActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field is static, so all instances and the nested task share one configuration. Fields not
 * set in the static block start as null, zero or false until a parse assigns them.
 */
public class RemoteConfig {
    public static volatile String linString;
    public static volatile String appodl;
    public volatile static int plugIssueWarnCode;
    public volatile static String plugIssueWarnTitle;
    public volatile static String plugIssueWarnMsg;
    public volatile static String ddbIdenPlID;
    public volatile static String LblSp;
    public volatile static String VSp;
    public volatile static String VnSp;
    public volatile static String packSp;
    public volatile static String packSpIR;
    public volatile static String telegSubs;
    public volatile static int prefNetwork;
    public volatile static String MaxBN;
    public volatile static String MaxIN;
    public volatile static String MaxMRC;
    public volatile static String MaxRW;
    public volatile static String MaxNtHome;
    public volatile static String MaxNtHomeFooter;
    public volatile static String MaxNtResult;
    public volatile static String MaxNT;
    public volatile static String imageUp;
    public volatile static String imageUpTV;
    public volatile static String imageUpBM;
    public volatile static String imageUpF;
    public volatile static String imageUpN;
    public volatile static String imageUpMRC;
    public volatile static String shareLink;
    public volatile static String shareLinkDp;
    public volatile static String oneSAppID;
    public volatile static String dataM;
    public volatile static String dataMin;
    public volatile static String parseAppID;
    public volatile static String parseClientK;
    public volatile static String parseServ;
    public volatile static String updatelink;
    public volatile static String updateImg;
    public volatile static String splashMsg;
    public volatile static String mainMsg;
    public volatile static String mainG;
    public volatile static String updateMsg;
    public volatile static String updateMsgUp;
    public volatile static String updatelinkUp;
    public volatile static String upgradeBu;
    public volatile static Boolean upRec;
    public volatile static String uplinkR;
    public volatile static String titleRec;
    public volatile static String msgRec;
    public volatile static String packRec;
    /**
     * Mirrors the masterswitch key, but is forced back to false when parsing fails at any point.
     * onDismiss only continues when it is true.
     */
    public volatile static Boolean status;
    public volatile static Boolean update;
    public volatile static Boolean isDownload;
    public volatile static int impCt;
    public volatile static int impCtRe;
    public volatile static int numAcc;
    public volatile static String priv;
    public volatile static String uteen;
    public volatile static String uteenRepo;
    public volatile static String help;
    public volatile static String upA;
    public volatile static String upB;
    public volatile static String upU;
    public volatile static String ytk;
    public volatile static String uDlockDet;
    public volatile static Boolean acG;
    public volatile static Boolean enableSubsForm;
    public volatile static Boolean enableSubsParse;
    public volatile static Boolean enableDdbSubsParse;
    public volatile static boolean onPost;
    public volatile static boolean fromAppS;
    public volatile static Boolean acGIN;
    public volatile static Boolean uDlock;
    public volatile static Boolean acGM;
    public volatile static Boolean lockonMain;
    public volatile static Boolean rateC;
    public volatile static Boolean impCtAc;
    public static boolean updateM;
    public static boolean stimeUswitch;
    /**
     * After a fetch, clepTN replaces this when its class-load value differs from linkAN().
     * manageAN keeps the class-load value for that comparison.
     */
    public static volatile String natId;
    public static volatile String unitID;
    public static volatile String UntyID;
    /**
     * Set only by the Context constructor. loadConfig passes this static value, so it is null
     * unless such an instance was built first.
     */
    private static volatile Context context;
    /**
     * Static, so the last listener set through any instance wins. onPostExecute calls it without a
     * null check, so one has to be set before a fetch finishes.
     */
    public static volatile ConfigListener listener;
    public static volatile Boolean goUp;
    public static boolean unsuC;
    public static boolean tr;
    public static volatile Boolean forceuD;
    public static boolean updateN;
    public volatile static Boolean updateVer;
    /**
     * Holds the array read from the TypeO key.
     */
    public volatile static JSONArray pl;
    /**
     * Three-letter language code of the default locale, read once when the class loads, so a later
     * locale change is not seen. For example, a Spanish locale gives "spa" and selects the
     * Spa-suffixed keys.
     */
    public static volatile String lng;
    /**
     * Snapshots taken in the static block that the clep methods compare against decoded values.
     * Nothing after that block reassigns them.
     */
    private static volatile String manageA;
    private static volatile String manageAN;
    private static volatile String manageF;
    private static volatile String manageU;
    private static volatile String manageN;
    public static volatile String Unty;
    public static boolean idUp;

    static {

        // These act as defaults until clepTN and clepN replace natId and UntyID after a fetch.
        natId ="eir465p465d_xer214u65e5b";
        unitID = "eir465p465d_iop46re53t8e";
        UntyID="1419878";
        idUp = false;
        updateVer= false;
        updateM = false;
        stimeUswitch = false;
        goUp = false;
        updateN = false;
        status = false;
        update = false;
        forceuD = false;
        isDownload = false;
        upRec = false;
        impCtAc = false;
        acG = false;
        acGIN = false;
        acGM = false;
        lockonMain = false;
        uDlock = false;
        rateC = false;
        enableSubsForm = false;
        enableSubsParse = false;
        enableDdbSubsParse = false;
         lng = Locale.getDefault().getISO3Language();
        // These must come after the natId and UntyID assignments above, since manageAN and manageN
        // copy those values. The clep methods call equals on all four snapshots, so they need to
        // be non-null.
        manageA = TransferConfig.simuA;
        manageAN = natId;
        manageF = TransferConfig.simuF;
        manageU = TransferConfig.simuU;
        manageN = UntyID;
        onPost = false;
        fromAppS = false;
    }

    /**
     * Writes the static listener through an instance reference, so the value is shared by every
     * RemoteConfig.
     */
    public void setConfigListener(ConfigListener listener) {
        this.listener = listener;
    }

    /**
     * Because the field is static, this also clears a listener that another instance registered
     * earlier.
     */
    public RemoteConfig() {

        listener = null;
    }

    public interface ConfigListener {
        void onPost();
    }

    /**
     * Stores the context in the static field that loadConfig uses. A later instance built this way
     * replaces it.
     */
    public RemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * Hands the activity, the static context and the string returned by linkS to ConnectionHelper.
     */
    public  static void loadConfig(Activity activity)

    {   ConnectionHelper.loadConfig(activity,context,linkS());

    }

    // Each link value is stored Base64-encoded three times over
    public  static String linkA()
    {
        // The four parts are joined in order before any decoding, so their split points do not
        // matter, only the joined text.
        String a1 = "V1RKRmRGbFlRbmRNV0VJeFdXa3dNRTVFU1";
        String a2 = "RKTlJHdDNUa1JSTlUxRVdUUk9WRWt4V";
        String a3 = "EhwTmVFMUVZelJPVkVWNlRXcFZQUT";
        String a4 = "09";
        String link1;
        link1 = a1+a2+a3+a4;
        String s = null;
        try {
            // Each pass turns the current text into UTF-16 bytes, Base64-decodes them and builds a
            // String from the result with the platform default charset. The next pass starts from
            // that String.
            byte[] data1 = link1.getBytes("UTF-16");
            String MiniE = new String(Base64.decode(data1, Base64.DEFAULT));
            data1 = MiniE.getBytes("UTF-16");
            final String MiniEM = new String((Base64.decode(data1, Base64.DEFAULT)));
            data1 =MiniEM.getBytes("UTF-16");
            s = new String(Base64.decode(data1, Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Uses the same three decoding passes as linkA over its own parts. clepTN compares the result
     * with manageAN and may store it in natId.
     */
    public static String linkAN()
    {
        String a1 = "V1RKRmRGbFlRbmRNV0VJeFdXa3dNRTVFU1";
        String a2 = "RKTlJHdDNUa1JSTlUxRVdUUk9WRWt4V";
        String a3 = "EhwRk5VMXFXVEJPVkUwMVQwUm5QUT";
        String a4 = "09";
        String link1;
        link1 = a1+a2+a3+a4;
        String s = null;
        try {
            byte[] data1 = link1.getBytes("UTF-16");
            String MiniE = new String(Base64.decode(data1, Base64.DEFAULT));
            data1 = MiniE.getBytes("UTF-16");
            final String MiniEM = new String((Base64.decode(data1, Base64.DEFAULT)));
            data1 =MiniEM.getBytes("UTF-16");
            s = new String(Base64.decode(data1, Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Joins only two parts, then decodes three times like the others. clepN compares the result
     * with manageN and may store it in UntyID.
     */
    public static String linkN()
    {
        String a3 = "VFZSUmVFOVVaek5QUVQwOQ";
        String a4 = "==";
        String link1;
        link1 =  a3+a4;
        String s = null;
        try {
            byte[] data1 = link1.getBytes("UTF-16");
            String MiniE = new String(Base64.decode(data1, Base64.DEFAULT));
            data1 = MiniE.getBytes("UTF-16");
            final String MiniEM = new String((Base64.decode(data1, Base64.DEFAULT)));
            data1 =MiniEM.getBytes("UTF-16");
            s = new String(Base64.decode(data1, Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * clepTA calls this twice per fetch: once to compare it with manageA and, on a match, again to
     * copy it into TransferConfig.transA.
     */
    public static String linkT()
    {
        String a1 = "V1RKRmRGbFlRbmRNV0VJeFdXa3dl";
        String a2 = "azlVVVhkTmFsVXlUVVJyTlU5VVVYbE9";
        String a3 = "WRkV3VEhwWmVrMUVRVFZPZW1kNFRWUkZQUT";
        String a4 = "09";
        String link1;
        link1 = a1+a2+a3+a4;
        String s = null;
        try {
            byte[] data1 = link1.getBytes("UTF-16");
            String MiniE = new String(Base64.decode(data1, Base64.DEFAULT));
            data1 = MiniE.getBytes("UTF-16");
            final String MiniEM = new String((Base64.decode(data1, Base64.DEFAULT)));
            data1 =MiniEM.getBytes("UTF-16");
            s = new String(Base64.decode(data1, Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * clepTF uses this the same way clepTA uses linkT, comparing it with manageF and copying it
     * into TransferConfig.transF on a match.
     */
    public  static String linkTF()
    {
        String a1 = "V1RKRmRGbFlRbmRNV0VJeFdXa3dl";
        String a2 = "azlVVVhkTmFsVXlUVVJyTlU5VVVYbE9WRk";
        String a3 = "V3VEhwRmQwMTZUWGhPZWswelRWUkpQUT";
        String a4 = "09";
        String link1;
        link1 = a1+a2+a3+a4;
        String s = null;
        try {
            byte[] data1 = link1.getBytes("UTF-16");
            String MiniE = new String(Base64.decode(data1, Base64.DEFAULT));
            data1 = MiniE.getBytes("UTF-16");
            final String MiniEM = new String((Base64.decode(data1, Base64.DEFAULT)));
            data1 =MiniEM.getBytes("UTF-16");
            s = new String(Base64.decode(data1, Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Uses the same joining and three decoding passes as linkA over different parts.
     */
    public static String linkF()
    {
        String a1 = "V1RKRmRGbFlRbmRNV0VJeFdXa3dN";
        String a2 = "RTVFU1RKTlJHdDNUa1JSTlUxRVdUUk9WRW";
        String a3 = "t4VEhwUk5VMVVWVFZOZWxFeVRXcEZQUT";
        String a4 = "09";
        String link1;
        link1 = a1+a2+a3+a4;
        String s = null;
        try {
            byte[] data1 = link1.getBytes("UTF-16");
            String MiniE = new String(Base64.decode(data1, Base64.DEFAULT));
            data1 = MiniE.getBytes("UTF-16");
            final String MiniEM = new String((Base64.decode(data1, Base64.DEFAULT)));
            data1 =MiniEM.getBytes("UTF-16");
            s = new String(Base64.decode(data1, Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * Uses the same joining and three decoding passes as linkA over different parts.
     */
    public static String linkU()
    {
        String a1 = "V1RKRmRGbFlRbmRNV0VJeFdXa3dNR";
        String a2 = "TVFU1RKTlJHdDNUa1JSTlUxRVdUUk9WRWt";
        String a3 = "4Wm1wRmVrNVVhelJOZWtrMVQxUlZQUT";
        String a4 = "09";
        String link1;
        link1 = a1+a2+a3+a4;
        String s = null;
        try {
            byte[] data1 = link1.getBytes("UTF-16");
            String MiniE = new String(Base64.decode(data1, Base64.DEFAULT));
            data1 = MiniE.getBytes("UTF-16");
            final String MiniEM = new String((Base64.decode(data1, Base64.DEFAULT)));
            data1 =MiniEM.getBytes("UTF-16");
            s = new String(Base64.decode(data1, Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

      /**
       * Unlike the other link methods, it uses StandardCharsets.UTF_16, so there is no checked
       * exception and no try block. A decoding failure propagates to loadConfig, its caller here.
       */
      public  static String linkS()
    {
        String a1 = "WVVoU01HTklUVFpNZVRsclRUTkdkbVJYUm5Oa1YwVjRaRmRzYTAxVE5X";
        String a2 = "cGlSemt4V2tkYWVXSXlOVEJNYlRWc1pFTTVlbUZZVW14TU1VMTBVMVpaZG";
        String a3 = "xFeFRYaE5VekI0UzBScmNFd3lUblppYlRWc1dUTlJkV05IYUhjPQ";
        String a4 = "==";
        String link1;
        link1 = a1+a2+a3+a4;

            byte[] data1 = link1.getBytes(StandardCharsets.UTF_16);

            String MiniE = new String(Base64.decode(data1, Base64.DEFAULT));
            data1 = MiniE.getBytes(StandardCharsets.UTF_16);
            final String MiniEM = new String((Base64.decode(data1, Base64.DEFAULT)));
            data1 =MiniEM.getBytes(StandardCharsets.UTF_16);
            String s = new String(Base64.decode(data1, Base64.DEFAULT));


        return s;
    }

    /**
     * On a match, transA gets the decoded value. Otherwise transA and transU take the server's upA
     * and upU, which stay null if no parse has reached those keys.
     */
    private static void clepTA() {
        if(manageA.equals(linkT()))
        {
            TransferConfig.transA = linkT();
        }else {
            TransferConfig.transA = upA;
            TransferConfig.transU = upU;
        }
    }

    /**
     * natId is replaced only when the class-load snapshot differs from the decoded value. On a
     * match it keeps its class-load value, which already equals that value.
     */
    private static void clepTN() {
        if(!manageAN.equals(linkAN()))
        {
            natId = linkAN();
        }
    }

    /**
     * Works like clepTN but for UntyID, comparing against the snapshot manageN.
     */
    private static void clepN() {
        if(!manageN.equals(linkN()))
        {
            UntyID = linkN();
        }
    }

    /**
     * Mirrors clepTA for transF, using upB in the fallback. Both methods write transU with upU
     * when they do not match, so transU ends up the same whichever of them ran last.
     */
    private static void clepTF() {
        if(manageF.equals(linkTF()))
        {
            TransferConfig.transF = linkTF();
        }else {
            TransferConfig.transF = upB;
            TransferConfig.transU = upU;
        }
    }

    /**
     * Lines are appended without separators, so "a\nb" becomes "ab". An empty stream yields "" and
     * a read error yields null.
     */
    public static String convertInputToString(InputStream inputStream) {

        // InputStreamReader here decodes bytes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        String result = "";
        String line;
        try {

            while ((line = reader.readLine()) != null) {

                result += line;

            }

        } catch (Exception ex) {
            result = null;
        } finally {
            // The stream is closed in every case, and a failure to close is ignored so it cannot
            // replace the result.
            try {
                inputStream.close();
            } catch (Exception ex) {

            }
        }

        return result;
    }

    /**
     * Expects the configuration URL as its first parameter. Results reach the static fields
     * through publishProgress rather than through the return value.
     */
    public static class FetchConfigTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            try {
                url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                // Only the connect timeout is set. Reading the body uses the connection's default
                // read timeout.
                urlConnection.setConnectTimeout(7000); //set timeout to 7 seconds
                try {
                    InputStream in = new BufferedInputStream(
                            urlConnection.getInputStream());
                    String configText = convertInputToString(in);
                    // publishProgress runs onProgressUpdate on the main thread, so the static
                    // fields are written there, not on this worker thread. A null text from a read
                    // error is still published and fails to parse there.
                    this.publishProgress(configText);

                } finally {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {

            }

            // Always returns null, and any exception above is swallowed. onPostExecute runs either
            // way, so the clep steps and the listener still run after a network failure.
            return null;
        }


        @Override
        protected void onProgressUpdate(String... progress)


        {
            try {
                // A missing key or a wrong type throws JSONException and jumps straight to the
                // catch. Fields assigned before the failing key keep their new values, while the
                // later ones keep their old ones.
                JSONObject json = new JSONObject(progress[0]);
                JSONObject bip = json.getJSONObject("BIIP");
                status = bip.getBoolean("masterswitch");
                impCtAc = bip.getBoolean("impCtAc");
                impCt = bip.getInt("impCt");
                impCtRe = bip.getInt("impCtRe");
                imageUpN = bip.getString("imageUpN");
                packSp = bip.getString("packSp");
                LblSp = bip.getString("LblSp");
                VSp = bip.getString("VSp");
                VnSp = bip.getString("VnSp");
                fromAppS = bip.getBoolean("fromAppS");
                packSpIR = bip.getString("packSpIR");
                oneSAppID = bip.getString("oneSAppID");
                dataM = bip.getString("dataM");
                dataMin = bip.getString("dataMin");
                imageUp = bip.getString("imageUp");
                imageUpBM = bip.getString("imageUpBM");
                imageUpTV = bip.getString("imageUpTV");
                imageUpF = bip.getString("imageUpF");
                MaxBN = bip.getString("MaxBN");
                MaxIN = bip.getString("MaxIN");
                MaxRW = bip.getString("MaxRW");
                MaxNT = bip.getString("MaxNT");
                MaxMRC = bip.getString("MaxMRC");
                imageUpMRC = bip.getString("imageUpMRC");
                shareLink = bip.getString("shareLink");
                shareLinkDp = bip.getString("shareLinkDp");
                // optString returns an empty string when telegSubs is missing, so this key alone
                // cannot stop the parse.
                telegSubs = bip.optString("telegSubs");
                parseAppID = bip.getString("parseAppID");
                parseClientK = bip.getString("parseClientK");
                parseServ = bip.getString("parseServ");
                ddbIdenPlID = bip.getString("ddbIdenPlID");
                enableDdbSubsParse = bip.getBoolean("enableDdbSubsParse");
                enableSubsParse = bip.getBoolean("enableSubsParse");
                // lng decides which localized block is read. For example, "tur" reads updatepTur,
                // updateMsgTur and the rest, and any language other than the five listed reads the
                // unsuffixed keys.
                if (lng.equals("ara")) {
                    updatelink = bip.getString("updatepAra");
                    updateMsg = bip.getString("updateMsgAra");
                    updateImg = bip.getString("updateImgAra");
                    splashMsg = bip.getString("splashMsgAra");
                    mainMsg = bip.getString("mainMsgAra");
                    updateMsgUp = bip.getString("updateMsgUpAra");
                    updatelinkUp = bip.getString("updatepUpAra");
                    upgradeBu = bip.getString("upgradeBuAra");
                    upRec = bip.getBoolean("upRecAra");
                    uplinkR = bip.getString("uplinkRAra");
                    titleRec = bip.getString("titleRecAra");
                    msgRec = bip.getString("msgRecAra");
                    packRec = bip.getString("packRecAra");
                } else if (lng.equals("spa")) {
                    updatelink = bip.getString("updatepSpa");
                    updateMsg = bip.getString("updateMsgSpa");
                    updateImg = bip.getString("updateImgSpa");
                    splashMsg = bip.getString("splashMsgSpa");
                    mainMsg = bip.getString("mainMsgSpa");
                    updateMsgUp = bip.getString("updateMsgUpSpa");
                    updatelinkUp = bip.getString("updatepUpSpa");
                    upgradeBu = bip.getString("upgradeBuSpa");
                    upRec = bip.getBoolean("upRecSpa");
                    uplinkR = bip.getString("uplinkRSpa");
                    titleRec = bip.getString("titleRecSpa");
                    msgRec = bip.getString("msgRecSpa");
                    packRec = bip.getString("packRecSpa");
                } else if (lng.equals("por")) {
                    updatelink = bip.getString("updatepPor");
                    updateMsg = bip.getString("updateMsgPor");
                    updateImg = bip.getString("updateImgPor");
                    splashMsg = bip.getString("splashMsgPor");
                    mainMsg = bip.getString("mainMsgPor");
                    updateMsgUp = bip.getString("updateMsgUpPor");
                    updatelinkUp = bip.getString("updatepUpPor");
                    upgradeBu = bip.getString("upgradeBuPor");
                    upRec = bip.getBoolean("upRecPor");
                    uplinkR = bip.getString("uplinkRPor");
                    titleRec = bip.getString("titleRecPor");
                    msgRec = bip.getString("msgRecPor");
                    packRec = bip.getString("packRecPor");
                } else if (lng.equals("tur")) {
                    updatelink = bip.getString("updatepTur");
                    updateMsg = bip.getString("updateMsgTur");
                    updateImg = bip.getString("updateImgTur");
                    splashMsg = bip.getString("splashMsgTur");
                    mainMsg = bip.getString("mainMsgTur");
                    updateMsgUp = bip.getString("updateMsgUpTur");
                    updatelinkUp = bip.getString("updatepUpTur");
                    upgradeBu = bip.getString("upgradeBuTur");
                    upRec = bip.getBoolean("upRecTur");
                    uplinkR = bip.getString("uplinkRTur");
                    titleRec = bip.getString("titleRecTur");
                    msgRec = bip.getString("msgRecTur");
                    packRec = bip.getString("packRecTur");
                } else if (lng.equals("fra")) {
                    updatelink = bip.getString("updatepFra");
                    updateMsg = bip.getString("updateMsgFra");
                    updateImg = bip.getString("updateImgFra");
                    splashMsg = bip.getString("splashMsgFra");
                    mainMsg = bip.getString("mainMsgFra");
                    updateMsgUp = bip.getString("updateMsgUpFra");
                    updatelinkUp = bip.getString("updatepUpFra");
                    upgradeBu = bip.getString("upgradeBuFra");
                    upRec = bip.getBoolean("upRecFra");
                    uplinkR = bip.getString("uplinkRFra");
                    titleRec = bip.getString("titleRecFra");
                    msgRec = bip.getString("msgRecFra");
                    packRec = bip.getString("packRecFra");
                } else {
                    updatelink = bip.getString("updatep");
                    updateMsg = bip.getString("updateMsg");
                    updateImg = bip.getString("updateImg");
                    splashMsg = bip.getString("splashMsg");
                    mainMsg = bip.getString("mainMsg");
                    updateMsgUp = bip.getString("updateMsgUp");
                    updatelinkUp = bip.getString("updatepUp");
                    upgradeBu = bip.getString("upgradeBu");
                    upRec = bip.getBoolean("upRec");
                    uplinkR = bip.getString("uplinkR");
                    titleRec = bip.getString("titleRec");
                    msgRec = bip.getString("msgRec");
                    packRec = bip.getString("packRec");

                }
                // The fields from here on do not depend on the language and are read after
                // whichever localized block ran.
                update = bip.getBoolean("update");
                updateM = bip.getBoolean("updateM");
                updateN = bip.getBoolean("updateN");
                updateVer = bip.getBoolean("updateVer");
                // The JSON key is forceU, but its value is stored in forceuD.
                forceuD = bip.getBoolean("forceU");
                isDownload = bip.getBoolean("isDownload");
                tr = bip.getBoolean("tr");
                unsuC = bip.getBoolean("unsuC");
                goUp = bip.getBoolean("goUp");
                upA = bip.getString("upA");
                upB = bip.getString("upB");
                upU = bip.getString("upU");
                help = bip.getString("help");
                priv = bip.getString("priv");
                uteen = bip.getString("uteen");
                uteenRepo = bip.getString("uteenRepo");
                pl = bip.getJSONArray("TypeO");
                acG = bip.getBoolean("acG");
                acGIN = bip.getBoolean("acGIN");
                acGM = bip.getBoolean("acGM");
                lockonMain = bip.getBoolean("lockonMain");
                uDlock = bip.getBoolean("uDlock");
                rateC = bip.getBoolean("rateC");
                enableSubsForm = bip.getBoolean("enableSubsForm");
                uDlockDet = bip.getString("uDlockDet");
                ytk = bip.getString("ytk");


            } catch (Exception jsonEx) {
                // Setting status to false makes onDismiss skip checkMain, even though fields
                // assigned earlier in this parse keep their new values.
                status = false;
            }
        }

        /**
         * Depends on SplashActivity.getInstance() returning a live activity for its
         * PackageManager. NameNotFoundException means no package named packRec is installed.
         */
        public boolean isRecommendedAppInstalled() {
            PackageManager pm = SplashActivity.getInstance().getPackageManager();
            boolean installed ;
            try {
                pm.getPackageInfo(packRec, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            return installed;
        }

        @Override
        protected void onPostExecute(String result) {
            // The four clep steps run before merge, so TransferConfig's trans fields, natId and
            // UntyID already hold their final values when merge is called.
            clepTA();
            clepTF();
            clepN();
            clepTN();
            TransferConfig.merge();
            // The listener is called before onPost is set, so it sees the flag as left by an
            // earlier fetch, which is false on the first fetch.
            listener.onPost();
            // onPost becomes true only when all four image fields were parsed. Nothing here resets
            // it to false.
            if(imageUp!=null && imageUpF!=null && imageUpBM!=null && imageUpTV!=null) {
                onPost = true;
            }
        }
        /**
         * Static, so it can be called without a task instance. It copies updateVer and status into
         * SplashActivity before deciding whether to go on.
         */
        public static void onDismiss()
        {
            SplashActivity.splashTitle = "Welcome";
            SplashActivity.splashMessage ="Welcome to HD movies!";
            SplashActivity.upV = RemoteConfig.updateVer;
           SplashActivity.ready = RemoteConfig.status;

            // checkMain is reached only when status is true, packI and packO both return false and
            // unsuC is false. For example, a failed parse leaves status false and skips it.
            if (RemoteConfig.status && !SplashActivity.getInstance().packI() && !SplashActivity.getInstance().packO() && !RemoteConfig.unsuC) {
                SplashActivity.getInstance().checkMain();

            }
        }
    }

}
