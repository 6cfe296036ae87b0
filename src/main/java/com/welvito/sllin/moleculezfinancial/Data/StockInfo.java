/*
 * Holds one stock's name, code, company text and numeric quote fields, each written by its own
 * setter and read back by its getter with no checks or conversions. Each getter's try block only
 * assigns the field, so the getter returns the stored value: null for a name or code never set, ""
 * for company info never set, and 0.0 for a number never set. Nothing ties the fields together;
 * for example, change is not computed from price and prevClose.
 */
package com.welvito.sllin.moleculezfinancial.Data;

public class StockInfo
{
    private String stockName;
    private String stockShortName;
    private String stockCode;
    /**
     * Starts as "" rather than null, so getCompanyInfo can be appended or shown before any setter
     * runs.
     */
    private String companyInfo = "";
    private double price;
    private double prevClose;
    private double change;
    private double perChange;
    private double open;
    private double dayHigh;
    private double dayLow;
    private double vol;
    private double ttm;
    private double value;
    private double turnover;

    /**
     * The code is the only field set here; every other field keeps its default until a setter
     * runs.
     */
    public StockInfo (String _stockCode)
    {
        stockCode = _stockCode;
    }

    public void setStockName (String _stockName)
    {
        stockName = _stockName;
    }

    public void setStockShortName (String _stockShortName)
    {
        stockShortName = _stockShortName;
    }

    /**
     * Replaces the code given to the constructor; nothing inside this class is keyed by it.
     */
    public void setStockCode (String _stockCode)
    {
        stockCode = _stockCode;
    }

    public void setCompanyInfo (String _companyInfo)
    {
        companyInfo = _companyInfo;
    }

    public void setPrice (double _price)
    {
        price = _price;
    }

    public void setPrevClose (double _prevClose)
    {
        prevClose = _prevClose;
    }

    public void setChange (double _change)
    {
        change = _change;
    }

    public void setPerChange (double _perChange)
    {
        perChange = _perChange;
    }

    public void setOpen (double _open)
    {
        open = _open;
    }

    public void setDayHigh (double _dayHigh)
    {
        dayHigh = _dayHigh;
    }

    public void setDayLow (double _dayLow)
    {
        dayLow = _dayLow;
    }

    public void setVol (double _vol)
    {
        vol = _vol;
    }

    public void setTtm (double _ttm)
    {
        ttm = _ttm;
    }

    public void setValue (double _value)
    {
        value = _value;
    }

    /**
     * Despite its parameter name, this writes turnover, not value; setValue is the setter for
     * value.
     */
    public void setTurnover (double _value)
    {
        turnover = _value;
    }

    /**
     * Returns stockName as stored, null until setStockName is called; the initial "-" is always
     * overwritten before return.
     */
    public String getStockName ()
    {
        String returnValue = "-";

        try
        {
            returnValue = stockName;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    /**
     * Same pattern as getStockName: returns stockShortName as stored, null when unset.
     */
    public String getStockShortName ()
    {
        String returnValue = "-";

        try
        {
            returnValue = stockShortName;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    public String getStockCode ()
    {
        String returnValue = "-";

        try
        {
            returnValue = stockCode;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    public String getCompanyInfo ()
    {
        String returnValue = "-";

        try
        {
            returnValue = companyInfo;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    /**
     * The initial -1 is always overwritten, so an unset price reads as 0.0, not -1.
     */
    public double getPrice ()
    {
        double returnValue = -1;

        try
        {
            returnValue = price;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    public double getPrevClose ()
    {
        double returnValue = -1;

        try
        {
            returnValue = prevClose;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    public double getChange ()
    {
        double returnValue = -1;

        try
        {
            returnValue = change;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    /**
     * Returns perChange exactly as it was set, with no rounding or scaling.
     */
    public double getPerChange ()
    {
        double returnValue = -1;

        try
        {
            returnValue = perChange;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    public double getOpen ()
    {
        double returnValue = -1;

        try
        {
            returnValue = open;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    public double getDayHigh ()
    {
        double returnValue = -1;

        try
        {
            returnValue = dayHigh;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    public double getDayLow ()
    {
        double returnValue = -1;

        try
        {
            returnValue = dayLow;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    public double getVol ()
    {
        double returnValue = -1;

        try
        {
            returnValue = vol;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    public double getTtm ()
    {
        double returnValue = -1;

        try
        {
            returnValue = ttm;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    public double getValue ()
    {
        double returnValue = -1;

        try
        {
            returnValue = value;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

    /**
     * Returns the field written by setTurnover, not the one written by setValue.
     */
    public double getTurnover ()
    {
        double returnValue = -1;

        try
        {
            returnValue = turnover;
        }

        catch (Exception e)
        {

        }

        return returnValue;
    }

}
