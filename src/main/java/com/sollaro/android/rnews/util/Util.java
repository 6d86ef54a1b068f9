/*
 * Groups unrelated static helpers: file-name cleanup, counting and padding strings, dp-to-pixel
 * scaling, reading streams into UTF-8 strings, saving a bitmap as JPEG on external storage, ticker
 * checks, relative-age labels, package presence checks and a saved-version flag. The helpers share
 * no state except the time-unit constants used by getDateTimeAgoShortRelativeToGMT, which also
 * relies on TimeZoneConverter to put the current time on the same UTC basis as the parsed
 * timestamp.
 */
package com.sollaro.android.rnews.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.widget.ListView;
import android.widget.TextView;

import com.sollaro.android.rnews.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Util {
    /**
     * Millisecond lengths of a minute, hour and day, used as divisors for the relative-age labels.
     */
    private static long minute = DateUtils.MINUTE_IN_MILLIS; // 60 * 1000;
    private static long hour = DateUtils.HOUR_IN_MILLIS; // 60 * 60 * 1000;
    private static long day = DateUtils.DAY_IN_MILLIS; //24 * 60 * 60 * 1000;
    /**
     * Preference key for the flag written by savedVersion and read by whetherVersionSaved.
     */
    public static String VERSION_SAVED = "version_saved";

    /**
     * Replaces each character reserved in common file systems, plus quotes and spaces, with an
     * underscore; backslash, *, ? and | are escaped because replaceAll takes a regex. Example:
     * "a/b c?" becomes "a_b_c_".
     */
    public static String prepareAsFileName(String fileName) {
        String resultFileName = fileName;
        resultFileName = resultFileName.replaceAll("\\\\", "_");
        resultFileName = resultFileName.replaceAll("/", "_");
        resultFileName = resultFileName.replaceAll(":", "_");
        resultFileName = resultFileName.replaceAll("\\*", "_");
        resultFileName = resultFileName.replaceAll("\\?", "_");
        resultFileName = resultFileName.replaceAll("\"", "_");
        resultFileName = resultFileName.replaceAll("'", "_");
        resultFileName = resultFileName.replaceAll(">", "_");
        resultFileName = resultFileName.replaceAll("<", "_");
        resultFileName = resultFileName.replaceAll("\\|", "_");
        resultFileName = resultFileName.replaceAll(" ", "_");

        // Replacements never shorten the string, so only an empty input is still empty here; it
        // then falls back to "file".
        if (resultFileName.length() == 0) {
            resultFileName = "file";
        }

        return resultFileName;
    }

    /**
     * Counts non-overlapping matches by jumping past each one: "aaaa" with "aa" gives 2, not 3.
     */
    public static int countSubstringInString(String string, String substring) {
        int count = 0;
        int index = 0;
        while (index != -1) {
            index = string.indexOf(substring, index);
            if (index != -1) {
                count++;
                index += substring.length();
            }
        }
        return count;
    }

    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Android treats 160 dpi as the baseline where 1 dp equals 1 px; the cast truncates, so 1
        // dp at 240 dpi is 1.5 and becomes 1, while 10 dp at 480 dpi becomes 30.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Left-pads with zeros to three digits: 7 gives "007", 42 gives "042"; values of 100 or more
     * are returned as they are.
     */
    public static String toThreeDigitString(int value) {
        if (value < 10) {
            return "00" + String.valueOf(value);
        } else if (value < 100) {
            return "0" + String.valueOf(value);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * True when every character is 0, a dot or a comma, so both "0.00" and "0,00" count as zero;
     * an empty string also returns true because the loop never runs, while null returns false.
     */
    public static boolean isZero(String str) {
        if (str == null) {
            return false;
        }
        for (char c : str.toCharArray()) {
            if (c != '0' && c != '.' && c != ',') {
                return false;
            }
        }
        return true;
    }

    /**
     * Strips the exact lower-case "tts-" prefix; 4 is its length.
     */
    public static String removeTTSPrefix(String pPageName) {
        if (pPageName.startsWith("tts-")) {
            return pPageName.substring(4);
        }
        return pPageName;
    }

    public static String convertStreamToString(InputStream pIs) throws IOException {
        return convertStreamToString(pIs, true);
    }

    /**
     * Collects all bytes first and decodes UTF-8 once at the end, so a multi-byte character split
     * across two 2048-byte reads still decodes correctly. A null stream yields an empty string;
     * otherwise the stream is closed in finally when pCloseStream is true, even if a read throws.
     */
    public static String convertStreamToString(InputStream pIs, boolean pCloseStream) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int maxBufferLenght = 2048;
        int readedDataLength = -1;
        if (pIs != null) {
            try {
                byte[] buffer = new byte[maxBufferLenght];
                while ((readedDataLength = pIs.read(buffer, 0, maxBufferLenght)) >= 0) {
                    b.write(buffer, 0, readedDataLength);
                }
            } finally {
                if (pCloseStream) {
                    pIs.close();
                }
            }
            return new String(b.toByteArray(), "UTF-8");
        }
        return "";
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder under the external storage root
     * named by a dot plus the package name, then folderName; the leading dot marks the folder
     * hidden by the usual naming convention. Any failure is logged and returns null, so callers
     * must check the result.
     */
    public static File writeToExternalStorage(Bitmap image, Context context, String folderName, String fileName) {
        try {
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            String path = "/." + context.getPackageName() + "/" + folderName + "/";
            root = root + path;
            File myDir = new File(root);
            myDir.mkdirs();
            File file = new File(root, fileName);
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return file;
        } catch (Exception e) {
            TTLog.e("Exception", "Util  writeToExternalStorage" + e.toString());
            return null;
        }
    }

    /**
     * Same read-all-then-decode approach with a 1028-byte buffer; the stream is closed after a
     * full read, and any failure, including a null stream, becomes an empty string.
     */
    public static String getStringFromStream(InputStream stream) {
        String retVal = "";
        try {
            ByteArrayOutputStream tempis = new ByteArrayOutputStream();
            int readedSize = 1028;
            int length = -1;
            byte[] buffer = new byte[readedSize];
            while ((length = stream.read(buffer, 0, readedSize)) >= 0) {
                tempis.write(buffer, 0, length);
            }
            stream.close();
            byte[] b = tempis.toByteArray();
            retVal = new String(b, "UTF-8");
        } catch (Exception e) {
            TTLog.e("Exception", "Util  getStringFromStream" + e.toString());
            return "";
        }

        return retVal;
    }

    /**
     * Checks if ticker is correct string value.
     */
    public static boolean tickerIsCorrect(String ticker) {
        // Rejects null, empty and whitespace-only values; a single character passes only if it is
        // a letter, and anything of two or more characters passes unchecked: "A" is valid, "1" is
        // not, "1A" is.
        if (ticker == null) {
            return false;
        } else if (ticker.equals("")) {
            return false;
        } else if (ticker.trim().equals("")) {
            return false;
        } else if (ticker.length() == 1) {
            try {
                return Character.isLetter(ticker.charAt(0));

            } catch (Exception e) {
                TTLog.e("Exception", "Util tickerIsCorrect " + e.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a stream over the UTF-8 bytes of str; null would come back only if UTF-8 were
     * unsupported, which the Java platform does not allow, and a null str throws.
     */
    public static InputStream convertStringToStream(String str) {
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            TTLog.e("Exception", "Util convertStringToStream " + e.toString());
        }
        return is;
    }

    /**
     * Captures the text printStackTrace would print, including any cause chain, as a String for
     * logging.
     */
    public static String throwableStackTraceToString(Throwable throwable) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        String s = writer.toString();
        return s;
    }

    /**
     * Subtracts one calendar year from now in the default zone and appends a midnight time, giving
     * the same yyyy-MM-ddTHH:mm:ss layout that TimeZoneConverter parses.
     */
    public static String getOneYearBeforeString() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -1);
        Date oneYeatBefore = cal.getTime();
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        String dateOneYearBefore = ft.format(oneYeatBefore);
        return dateOneYearBefore + "T00:00:00";
    }

    /**
     * Asks for only the most recent task and reports background when its top activity belongs to
     * another package; an empty list or any exception gives false.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            TTLog.e("Exception", "Util isApplicationBroughtToBackground " + e.toString());
        }
        return false;
    }

    public static void setIconDrawableToSymbolTextView(Context context, String symbol,
                                                       TextView textViewMainLabel, TextView textVieVwDrawableIcon, boolean addPadding) {
    }

    /**
     * Only NEWS has an attribute string; every other type yields an empty string, and a null type
     * throws from the switch.
     */
    public static String getSymbolsInfoAttributes(SymbolInfoType infoType, Context context) {
        switch (infoType) {
            case NEWS:
                return context.getResources().getString(R.string.tt_news_symbol_info_attributes);
            default:
                return "";
        }
    }

    /**
     * Only REGULAR maps to an attribute string; the other QuoteInfoType values give an empty
     * string.
     */
    public static String getQuoteInfoAttributes(QuoteInfoType infoType, Context context) {
        switch (infoType) {
            case REGULAR:
                return context.getResources().getString(R.string.tt_quote_info_attributes);
            default:
                return "";
        }
    }

    public static String getDateTimeAgoShortRelativeToGMT(
            String datetime, Context context) {
        // Tries the first parser, then the second if the first throws; if both fail the label is
        // empty.
        Date dateTime = null;
        try {
            dateTime = Formaters.parseISODateTimeString(datetime);
        } catch (Exception e) {
            try {
                dateTime = Formaters.parseISOwoSecondsDateTimeString(datetime);
            } catch (Exception e1) {
                return "";
            }
        }
        Date localDate = new Date();
        // The current time is shifted to UTC wall-clock fields so it shares a basis with the
        // timestamp, which is treated as UTC; without this the age would be off by the device's
        // offset.
        Date gmtDate = TimeZoneConverter.convertDateTimeToGMT(localDate);
        long duration = gmtDate.getTime() - dateTime.getTime();

        // Example: a 90-minute gap is 5,400,000 ms, not below one hour, so it gives 1 plus the
        // hour suffix; 30 minutes gives 30 plus the minute suffix. A timestamp in the future makes
        // duration negative and lands in the minute branch.
        if (duration < hour) {
            return (int) (duration / minute) + context.getString(R.string.minute_short);
        } else if (duration < day) {
            return (int) (duration / hour) + context.getString(R.string.hour_short);
        }
        return (int) (duration / day) + context.getString(R.string.day_short);
    }

    /**
     * Returns the first install time in milliseconds since the epoch for the package name written
     * in the call, or 0 when that package is not found.
     */
    public static long getFirstInstallDate(Context context) {
        long firstInstallTime = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.sollaro.android.rnews", 0);
            firstInstallTime = packageInfo.firstInstallTime;

        } catch (PackageManager.NameNotFoundException e) {
            TTLog.e("Exception", "Util getFirstInstallDate " + e.toString());
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so reaching the end
     * means it is installed; the two methods below repeat the check for other package names.
     */
    public static boolean isStockMarketInstalled(Context appContext) {
        String pkgname = "com.sollaro.android";
        try {
            PackageInfo pkg = appContext.getPackageManager().getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isCurrencyConverterInstalled(Context appContext) {
        String pkgname = "com.sollaro.android.currencyconverter";
        try {
            PackageInfo pkg = appContext.getPackageManager().getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static boolean isCryptoMarketsInstalled(Context appContext) {
        String pkgname = "com.sollaro.android.crypto";
        try {
            PackageInfo pkg = appContext.getPackageManager().getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void setListView(Context context, ListView listView) {
        listView.setScrollingCacheEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setSoundEffectsEnabled(true);
    }

    /**
     * Stores the flag under VERSION_SAVED; whetherVersionSaved reads it back and reports false
     * until something has been stored.
     */
    public static void savedVersion(Context context, boolean  b) {
        TTPreferenceManager preferenceManager = TTPreferenceManager.getPreferences(context);
        preferenceManager.putBoolean(VERSION_SAVED, b);
        preferenceManager.commit();
    }

    public static boolean whetherVersionSaved(Context context) {
        TTPreferenceManager preferenceManager = TTPreferenceManager.getPreferences(context);
        Boolean b = preferenceManager.getBoolean(VERSION_SAVED, false);
        return b;
    }

    /**
     * Only REGULAR is handled by getQuoteInfoAttributes; the rest map to an empty string there.
     */
    public enum QuoteInfoType {
        REGULAR, ARBITRAGE_LIST_ID_102,
        CONTRACT, CONTRACT_EXP_DATE,
        BONDS, ETFs
    }

    /**
     * getSymbolsInfoAttributes handles only NEWS; the other values give an empty string there.
     */
    public enum SymbolInfoType {
        REGULAR, SHORT, BONDS, NEWS
    }
}
