/*
 * Holds a company's key figures as display strings, with "-" marking a missing value in every
 * field. Setters take raw numeric text and mostly format it once on the way in: margins and yields
 * become percentages via Formaters, and ratios become two-decimal numbers. Several getters format
 * again on the way out and fall back to the stored text if parsing fails. hasData and
 * hasEdgarFnancials compare fields against "-" to decide whether there is anything to show. Parse
 * failures are logged through TTLog, and a setter whose parse fails keeps its previous value.
 */
package com.sollaro.android.rnews.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollaro.android.rnews.R;
import com.sollaro.android.rnews.util.Formaters;
import com.sollaro.android.rnews.util.TTLog;

public class Financials implements Parcelable {
    private String priceEarningsRatioCompany = "-";
    private String priceBookValueRatio = "-";
    private String dividendYield = "-";
    private String marketCapTotal = "-";
    /**
     * Decimal places used only by getPriceBookValueRatio; every other formatting call passes a
     * literal 2. Set by the constructor and carried through the Parcel.
     */
    public int decimals = 2;
    private final int fixedDecimals = 2;
    /**
     * The TTM and MRQ fields from here on are filled by setters that ignore blank input, and they
     * are not written to the Parcel.
     */
    private String dividendYieldTTM = "-";
    private String priceEarningRatioTTM = "-";
    private String priceCacheFlowRatioTTM = "-";
    private String priceRevenuesRatioTTM = "-";
    private String priceBookValueRatioMRQ = "-";
    private String epsBasicTTM = "-";
    private String netMarginTTM = "-";
    private String ebitMarginTTM = "-";

    public Financials(int decimals) {
        this.decimals = decimals;
    }

    /**
     * Becomes true once setPriceEarningRatioTTM has stored something other than "-" or "". No
     * other TTM field is consulted, so this one value decides whether that block of figures counts
     * as present.
     */
    public boolean hasEdgarFnancials() {
        if (priceEarningRatioTTM.equals("-") || priceEarningRatioTTM.equals(""))
            return false;
        else
            return true;
    }

    /**
     * Defaults to two decimal places, the same count the other getters hard-code.
     */
    public Financials() {
        this(2);
    }

    /**
     * The stored text is parsed and reformatted to two decimals on every call. "-" skips parsing,
     * and text that fails to parse is logged and returned unchanged.
     */
    public String getPriceEarningsRatioCompany() {
        try {
            if ("-".equals(priceEarningsRatioCompany))
                return priceEarningsRatioCompany;
            else
                return Formaters.formatToStandardNumber(Float.parseFloat(priceEarningsRatioCompany), 2);
        } catch (Exception e) {
            TTLog.e("Exception", this.getClass().getName() + " getPriceEarningsRatioCompany " + e.toString());
            return priceEarningsRatioCompany;
        }
    }

    /**
     * Stores the text exactly as given; formatting happens in the getter. Input must be non-null
     * because equals is called on it.
     */
    public void setPriceEarningsRatioCompany(String priceEarningsRatioCompany) {
        if (priceEarningsRatioCompany.equals("-"))
            this.priceEarningsRatioCompany = priceEarningsRatioCompany;
        else {
            try {
                this.priceEarningsRatioCompany = priceEarningsRatioCompany;
            } catch (Exception e) {
                TTLog.e("Exception", this.getClass().getName() + " setPriceEarningsRatioCompany " + e.toString());
            }
        }
    }

    /**
     * Same pattern as getPriceEarningsRatioCompany, but uses the configurable decimals instead of
     * 2.
     */
    public String getPriceBookValueRatio() {
        try {
            if ("-".equals(priceBookValueRatio))
                return priceBookValueRatio;
            else
                return Formaters.formatToStandardNumber(Float.parseFloat(priceBookValueRatio), decimals);
        } catch (Exception e) {
            TTLog.e("Exception", this.getClass().getName() + " getPriceBookValueRatio " + e.toString());
            return priceBookValueRatio;
        }
    }

    public void setPriceBookValueRatio(String priceBookValueRatio) {
        if (priceBookValueRatio.equals("-"))
            this.priceBookValueRatio = priceBookValueRatio;
        else {
            try {
                this.priceBookValueRatio = priceBookValueRatio;
            } catch (Exception e) {
                TTLog.e("Exception", this.getClass().getName() + " setPriceBookValueRatio " + e.toString());
            }
        }
    }

    /**
     * Values ending in "%" came from the percent formatting in setDividendYield and are returned
     * untouched. Any other numeric text is formatted to two decimals and written back into the
     * field, so later calls return the cached string. A parse failure returns "-", not the raw
     * text.
     */
    public String getDividendYield() {
        try {
            if (dividendYield.equals("-"))
                return dividendYield;
            if (dividendYield.equals(""))
                return dividendYield;
            if (dividendYield.endsWith("%"))
                return dividendYield;
            else
                return dividendYield = Formaters.formatToStandardNumber(Float.parseFloat(dividendYield), 2);
        } catch (Exception e) {
            TTLog.e("Exception", this.getClass().getName() + " getDividendYield " + e.toString());
            return "-";
        }
    }

    /**
     * Input is read as a percentage number: for "3.5", 3.5 is divided by 100 and 0.035 is passed
     * to formatToPercent. If parsing fails, the field keeps its previous value.
     */
    public void setDividendYield(String dividendYield) {
        if (dividendYield.equals("-"))
            this.dividendYield = dividendYield;
        else {
            try {
                this.dividendYield = Formaters.formatToPercent(Float.parseFloat(dividendYield) / 100f);
            } catch (Exception e) {
                TTLog.e("Exception", this.getClass().getName() + " setDividendYield " + e.toString());
            }
        }
    }

    /**
     * Already formatted by setMarketCapTotal, so it is returned with no further processing.
     */
    public String getMarketCapTotal() {
        return marketCapTotal;
    }

    /**
     * Converts a raw amount to millions, or to billions when it is above 1000 million, taking the
     * suffixes from string resources. Example: "2500000000" becomes 2500 million, which is above
     * 1000, so the result is 2.5 with the billion suffix. "850000000" stays 850 with the million
     * suffix. Exactly 1000 million stays in millions because the test is strictly greater than.
     */
    public void setMarketCapTotal(Context context, String marketCapTotal) {
        if (marketCapTotal.compareToIgnoreCase("-") == 0)
            this.marketCapTotal = marketCapTotal;
        else {
            try {
                float number = Float.parseFloat(marketCapTotal);

                String numberWithMeasure = context.getString(R.string.million_suffix);

                number /= (1000f * 1000f);

                if (number > 1000f) {
                    number /= 1000f;
                    numberWithMeasure = context.getString(R.string.billion_suffix);
                }

                this.marketCapTotal = Formaters.formatToStandardNumber(number, 2) + " " + numberWithMeasure;
            } catch (Exception e) {
                TTLog.e("Exception", this.getClass().getName() + " setMarketCapTotal " + e.toString());
            }
        }
    }

    @Override
    public String toString() {
        // Builds the text through the getters, so it shows formatted values. Calling it can also
        // cache a reformatted dividendYield.
        return "Financials - mc: " + getMarketCapTotal() +
                ", dy: " + getDividendYield() +
                ", pe: " + getPriceEarningsRatioCompany() +
                ", pb: " + getPriceBookValueRatio();
    }

    /**
     * Returns true as soon as any field differs from "-". Only an object whose fields all still
     * hold their initial "-" reports no data.
     */
    public boolean hasData() {
        if (!priceEarningsRatioCompany.equals("-"))
            return true;
        if (!priceBookValueRatio.equals("-"))
            return true;

        if (!dividendYield.equals("-"))
            return true;

        if (!marketCapTotal.equals("-"))
            return true;

        if (!dividendYieldTTM.equals("-"))
            return true;

        if (!priceEarningRatioTTM.equals("-"))
            return true;

        if (!priceCacheFlowRatioTTM.equals("-"))
            return true;

        if (!priceRevenuesRatioTTM.equals("-"))
            return true;

        if (!priceBookValueRatioMRQ.equals("-"))
            return true;

        if (!epsBasicTTM.equals("-"))
            return true;

        if (!netMarginTTM.equals("-"))
            return true;

        if (!ebitMarginTTM.equals("-"))
            return true;

        return false;
    }

    /**
     * Blank or whitespace-only input is ignored and the previous value stays. "-" clears the
     * field. Any other text is read as a percentage number and divided by 100, as in
     * setDividendYield.
     */
    public void setDividendYieldTTM(String dividendYieldTTM) {
        if (dividendYieldTTM.trim().equals("")) ;
        else {
            if (dividendYieldTTM.equals("-"))
                this.dividendYieldTTM = dividendYieldTTM;
            else {
                try {
                    this.dividendYieldTTM = Formaters.formatToPercent(Float.parseFloat(dividendYieldTTM) / 100f);
                } catch (Exception e) {
                    TTLog.e("Exception", this.getClass().getName() + " setDividendYieldTTM " + e.toString());
                }
            }
        }
    }

    /**
     * When the TTM value is "-" or empty, returns the plain dividendYield field directly, without
     * going through its getter's formatting. A value ending in "%" is returned as stored.
     * Otherwise the value is parsed and formatted to two decimals, and the raw text is returned if
     * parsing fails.
     */
    public String getDividendYieldTTM() {
        if (dividendYieldTTM.equals("-"))
            return dividendYield;
        if (dividendYieldTTM.equals(""))
            return dividendYield;
        if (dividendYieldTTM.endsWith("%"))
            return dividendYieldTTM;

        try {
            if ("-".equals(dividendYieldTTM))
                return dividendYieldTTM;
            else
                return Formaters.formatToStandardNumber(Float.parseFloat(dividendYieldTTM), 2);
        } catch (Exception e) {
            TTLog.e("Exception", this.getClass().getName() + " getDividendYieldTTM " + e.toString());
            return dividendYieldTTM;
        }
    }

    /**
     * Formats to two decimals at store time, so the getter usually parses an already formatted
     * string again. Blank input is ignored, and a parse failure keeps the old value.
     */
    public void setPriceEarningRatioTTM(String priceEarningRatioTTM) {
        if (priceEarningRatioTTM.trim().equals("")) ;
        else {
            if (priceEarningRatioTTM.equals("-"))
                this.priceEarningRatioTTM = priceEarningRatioTTM;
            else {
                try {
                    this.priceEarningRatioTTM = Formaters.formatToStandardNumber(Float.parseFloat(priceEarningRatioTTM), 2);
                } catch (Exception e) {
                    TTLog.e("Exception", this.getClass().getName() + " setPriceEarningRatioTTM " + e.toString());
                }
            }
        }
    }

    /**
     * Example: a stored "-12.5" formats to text that starts with "-" and is longer than one
     * character, so "-" is returned. The bare placeholder "-" has length 1 and passes through
     * unchanged. Any exception also yields "-".
     */
    public String getPriceEarningRatioTTM() {
        try {
            String value = "";
            if ("-".equals(priceEarningRatioTTM))
                value = priceEarningRatioTTM;
            else
                value = Formaters.formatToStandardNumber(Float.parseFloat(priceEarningRatioTTM), 2);

            // negative ratios are shown as not available
            if (value.length() > 1 && value.startsWith("-"))
                return "-";
            else
                return value;
        } catch (Exception e) {
            TTLog.e("Exception", this.getClass().getName() + " getPriceEarningRatioTTM " + e.toString());
            return "-";
        }
    }

    /**
     * Same input rules as setPriceEarningRatioTTM. The matching getter returns the stored
     * formatted text without parsing it again.
     */
    public void setPriceCacheFlowRatioTTM(String priceCacheFlowRatioTTM) {
        if (priceCacheFlowRatioTTM.trim().equals("")) ;
        else {
            if (priceCacheFlowRatioTTM.equals("-"))
                this.priceCacheFlowRatioTTM = priceCacheFlowRatioTTM;
            else {
                try {
                    this.priceCacheFlowRatioTTM = Formaters.formatToStandardNumber(Float.parseFloat(priceCacheFlowRatioTTM), 2);
                } catch (Exception e) {
                    TTLog.e("Exception", this.getClass().getName() + " setPriceCacheFlowRatioTTM " + e.toString());
                }
            }
        }
    }

    public String getPriceCacheFlowRatioTTM() {
        return priceCacheFlowRatioTTM;
    }

    /**
     * Blank input is ignored, "-" clears the field, and any other value is stored already
     * formatted to two decimals.
     */
    public void setPriceRevenuesRatioTTM(String priceRevenuesRatioTTM) {
        if (priceRevenuesRatioTTM.trim().equals("")) ;
        else {
            if (priceRevenuesRatioTTM.equals("-"))
                this.priceRevenuesRatioTTM = priceRevenuesRatioTTM;
            else {
                try {
                    this.priceRevenuesRatioTTM = Formaters.formatToStandardNumber(Float.parseFloat(priceRevenuesRatioTTM), 2);
                } catch (Exception e) {
                    TTLog.e("Exception", this.getClass().getName() + " setPriceRevenuesRatioTTM " + e.toString());
                }
            }
        }
    }

    public String getPriceRevenuesRatioTTM() {
        return priceRevenuesRatioTTM;
    }

    /**
     * Blank input is ignored, "-" clears the field, and numeric text is stored formatted to two
     * decimals. A parse failure keeps the old value.
     */
    public void setPriceBookValueRatioMRQ(String priceBookValueRatioMRQ) {
        if (priceBookValueRatioMRQ.trim().equals("")) ;
        else {
            if (priceBookValueRatioMRQ.equals("-"))
                this.priceBookValueRatioMRQ = priceBookValueRatioMRQ;
            else {
                try {
                    this.priceBookValueRatioMRQ = Formaters.formatToStandardNumber(Float.parseFloat(priceBookValueRatioMRQ), 2);
                } catch (Exception e) {
                    TTLog.e("Exception", this.getClass().getName() + " setPriceBookValueRatioMRQ " + e.toString());
                }
            }
        }
    }

    public String getPriceBookValueRatioMRQ() {
        return priceBookValueRatioMRQ;
    }

    /**
     * Blank input is ignored, "-" clears the field, and numeric text is stored formatted to two
     * decimals. getEPSTTM returns it as stored.
     */
    public void setEpsBasicTTM(String epsBasicTTM) {
        if (epsBasicTTM.trim().equals("")) ;
        else {
            if (epsBasicTTM.equals("-"))
                this.epsBasicTTM = epsBasicTTM;
            else {
                try {
                    this.epsBasicTTM = Formaters.formatToStandardNumber(Float.parseFloat(epsBasicTTM), 2);
                } catch (Exception e) {
                    TTLog.e("Exception", this.getClass().getName() + " setEpsBasicTTM " + e.toString());
                }
            }
        }
    }

    public String getEPSTTM() {
        return epsBasicTTM;
    }

    /**
     * Input is read as a percentage number: "12" becomes 0.12 before formatToPercent. Blank input
     * and parse failures leave the field unchanged.
     */
    public void setNetMarginTTM(String netMarginTTM) {
        if (netMarginTTM.trim().equals("")) ;
        else {
            if (netMarginTTM.equals("-"))
                this.netMarginTTM = netMarginTTM;
            else {
                try {
                    this.netMarginTTM = Formaters.formatToPercent(Float.parseFloat(netMarginTTM) / 100f);
                } catch (Exception e) {
                    TTLog.e("Exception", this.getClass().getName() + " setNetMarginTTM " + e.toString());
                }
            }
        }
    }

    public String getNetMarginTTM() {
        return netMarginTTM;
    }

    /**
     * Same percentage handling as setNetMarginTTM: the value is divided by 100 before percent
     * formatting.
     */
    public void setEbitMarginTTM(String ebitMarginTTM) {
        if (ebitMarginTTM.trim().equals("")) ;
        else {
            if (ebitMarginTTM.equals("-"))
                this.ebitMarginTTM = ebitMarginTTM;
            else {
                try {
                    this.ebitMarginTTM = Formaters.formatToPercent(Float.parseFloat(ebitMarginTTM) / 100f);
                } catch (Exception e) {
                    TTLog.e("Exception", this.getClass().getName() + " setEbitMarginTTM " + e.toString());
                }
            }
        }
    }

    public String getEbitMarginTTM() {
        return ebitMarginTTM;
    }

    /**
     * Concatenates the raw TTM and MRQ field values, skipping the getters' formatting and
     * fallbacks.
     */
    public String showEDGAR() {
        return
                " dividendYieldTTM=" + dividendYieldTTM +
                        " priceEarningRatioTTM=" + priceEarningRatioTTM +
                        " priceCacheFlowRatioTTM=" + priceCacheFlowRatioTTM +
                        " priceRevenuesRatioTTM=" + priceRevenuesRatioTTM +
                        " priceBookValueRatioMRQ=" + priceBookValueRatioMRQ +
                        " epsBasicTTM=" + epsBasicTTM +
                        " netMarginTTM=" + netMarginTTM +
                        " ebitMarginTTM=" + ebitMarginTTM;
    }

    protected Financials(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them. Fields not read here
        // keep their "-" initial values.
        priceEarningsRatioCompany = in.readString();
        priceBookValueRatio = in.readString();
        dividendYield = in.readString();
        marketCapTotal = in.readString();
        decimals = in.readInt();
    }

    /**
     * Parcelable factory that Android uses to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<Financials> CREATOR = new Creator<Financials>() {
        @Override
        public Financials createFromParcel(Parcel in) {
            return new Financials(in);
        }

        @Override
        public Financials[] newArray(int size) {
            return new Financials[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes four strings and then decimals. Any change to this order must be made in the
        // Parcel constructor too.
        parcel.writeString(priceEarningsRatioCompany);
        parcel.writeString(priceBookValueRatio);
        parcel.writeString(dividendYield);
        parcel.writeString(marketCapTotal);
        parcel.writeInt(decimals);
    }
}
