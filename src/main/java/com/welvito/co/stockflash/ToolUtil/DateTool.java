/*
 * Static date and time helpers for formatting timestamps, building relative "time ago" labels and
 * checking trading hours. Values named as Unix timestamps are seconds and are multiplied by 1000
 * before a Date is built, while getDateStringFromWithFormat takes milliseconds. Checks against
 * "now" add Global.System.getUnixTimeDiffWithServer() to the device clock's seconds count. Trading
 * checks read the trading hours list from Global.System's config data.
 */
package com.welvito.co.stockflash.ToolUtil;

import android.content.Context;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTool {

    public static TimeZone getChineseTimeZone(){
        return TimeZone.getTimeZone("Asia/Hong_Kong");
    }

   /**
    * Takes milliseconds; 0 yields "--". The formatter uses the device's default time zone, unlike
    * getCurrentDateStringWithFormat.
    */
   public static String getDateStringFromWithFormat(long timestamp, String format){
       if(timestamp ==0){
           return "--";
       }
        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }
    /**
     * Parses with currentFormat and re-formats with formatInPattern, e.g. from "yyyy-MM-dd" to
     * "dd/MM"; null input gives an empty string and an unparsable string comes back unchanged.
     */
    public static String formatDateStringWithPattern(String dateString, String currentFormat, String formatInPattern){
        String result = "";
        if(dateString==null)return result;
        SimpleDateFormat formatter1 = new SimpleDateFormat(currentFormat);
        try {
            Date date = formatter1.parse(dateString);
            SimpleDateFormat formatter2 = new SimpleDateFormat(formatInPattern);
            result = formatter2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            result = dateString;
        }
        return result;
    }

    public static String getDateStringFromUnixTimeStampWithFormat(long timestampInUnixTime, String format){
        // Seconds become milliseconds, so only an input of 0 takes the "--" branch.
        long timestamp = timestampInUnixTime*1000;
        if(timestamp ==0){
            return "--";
        }
        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    public static String getCurrentDateStringWithFormat(String format){
        Date date = DateTool.currentDate();
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(getChineseTimeZone());
        return formatter.format(date);
    }

    /**
     * A Date carries no zone, so this returns the current instant just as new Date() would; the
     * zone only takes effect where a formatter has it set, as in getCurrentDateStringWithFormat.
     */
    public static Date currentDate(){
        Calendar c = Calendar.getInstance();
        c.setTimeZone(getChineseTimeZone());
        return c.getTime();
    }

    public static long getCurrentUnixTimestamp(){
        return System.currentTimeMillis() / 1000L;
    }

    public static long getCurrentTimeCalibrated(){
        return getCurrentUnixTimestamp()+com.welvito.co.stockflash.ToolUtil.Global.System.getUnixTimeDiffWithServer();
    }
    /**
     * Returns null for a timestamp of 0 or less or one later than the calibrated now. The gap in
     * whole minutes picks a bucket: under 5 is "just now", under 60 shows minutes, under 1440
     * hours, under 10080 days, otherwise weeks. Division truncates before rounding, so a timestamp
     * 7,190 seconds old gives 119 minutes and then 119/60 = 1 hour.
     */
    public static String getTimeAgo(long timestamp, Context c){
        String result = "";
        long timeInMinutes = System.currentTimeMillis() / 1000L;
        long timeInMinutesCalibrated = timeInMinutes + com.welvito.co.stockflash.ToolUtil.Global.System.getUnixTimeDiffWithServer();
        if(timestamp>timeInMinutesCalibrated||timestamp<=0){
            return null;
        }

        int minutesDiff = getTimeDistanceInMinutes(timeInMinutesCalibrated,timestamp);

        if(minutesDiff<5){
            result = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("create_date_relative_just_now");
        }else
        if(minutesDiff<60){
            result = minutesDiff +" "+com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("create_date_relative_mins_past");
        }else
        if(minutesDiff<1440){
            result = Math.round(minutesDiff/60) +" "+com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("create_date_relative_hrs_past");
        }else
        if(minutesDiff<10080){
            result = Math.round(minutesDiff/1440) +" "+com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("create_date_relative_days_past");
        }else
        {
            result = Math.round(minutesDiff/10080) +" "+com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("create_date_relative_weeks_past");
        }

        return result;
    }

    /**
     * Takes two seconds values; the absolute gap is divided by 60 with integer division, so 3,599
     * seconds gives 59.
     */
    private static int getTimeDistanceInMinutes(long minutes1, long minutes2){
        return Math.round(Math.abs(minutes1-minutes2)/60);
    }

    public static void setIsTradingHourAndCurrentTime(TextView view){
        view.setText(getIsTradingHourAndCurrentTime());
    }
    /**
     * Result is the trading or closed label, a space, the current time in the Hong Kong zone as
     * dd/MM HH:mm, and a trailing space.
     */
    public static String getIsTradingHourAndCurrentTime(){
        String tradingString = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_trading_status");
        if (!com.welvito.co.stockflash.ToolUtil.Global.System.isTradingHour()){
            tradingString = com.welvito.co.stockflash.ToolUtil.Global.System.getLocalString("stock_detail_closed_status");
        }
        tradingString +=" " +DateTool.getCurrentDateStringWithFormat("dd/MM HH:mm")+" ";
        return tradingString;
    }

    /**
     * Both bounds are inclusive and in seconds; a zero bound gives false.
     */
    public static boolean isOnTradingHour(long openTime, long endTime){
        if(openTime ==0||endTime ==0){
            return false;
        }else{
            long currentTime = getCurrentUnixTimestamp()+
                    com.welvito.co.stockflash.ToolUtil.Global.System.getUnixTimeDiffWithServer();
            if(openTime<=currentTime&&currentTime<=endTime){
                return true;
            }else{
                return false;
            }
        }
    }

    /**
     * Uses the end of the last entry in the configured trading hours; missing config, a missing
     * list or an empty list counts as finished. Being exactly at that end still returns false.
     */
    public static boolean isTradingTimeFinishedToday(){
        long currentTime = getCurrentUnixTimestamp()+
                com.welvito.co.stockflash.ToolUtil.Global.System.getUnixTimeDiffWithServer();
        if(com.welvito.co.stockflash.ToolUtil.Global.System.getConfigData() == null||
                com.welvito.co.stockflash.ToolUtil.Global.System.getConfigData().getTradingHours() == null){
            return true;
        }

        int tradingHoursSize = com.welvito.co.stockflash.ToolUtil.Global.System.getConfigData().getTradingHours().size();
        if(tradingHoursSize ==0){
            return true;
        }

        long endTime = com.welvito.co.stockflash.ToolUtil.Global.System.getConfigData().getTradingHours().get(tradingHoursSize-1).getEnd();
        if(currentTime<=endTime){
            return false;
        }else{
            return true;
        }
    }


    /**
     * True if either value is 0; otherwise strict, so equal times give false. Scaling both by 1000
     * keeps their order, so this compares the raw values.
     */
    public static boolean isEarlier(long dateA, long dateB){
        long dateATimeStampInMillis = dateA*1000;
        long dateBTimeStampInMillis = dateB*1000;
        Date dateAInDateFormat;
        Date dateBInDateFormat;
        if(dateATimeStampInMillis ==0||dateBTimeStampInMillis ==0){
            return true;
        }
        dateAInDateFormat = new Date(dateATimeStampInMillis);
        dateBInDateFormat = new Date(dateBTimeStampInMillis);
        return dateAInDateFormat.before(dateBInDateFormat);
    }

    /**
     * Same comparison as isEarlier: a zero on either side, or a last fetch strictly before
     * currentTime, counts as outdated; equal values do not.
     */
    public static boolean isLastFetchOutdated(long lastFetchTime, long currentTime){
        long lastFetchTimeMillis = lastFetchTime*1000;
        long currentTimeMillis = currentTime*1000;
        if(lastFetchTimeMillis==0||currentTimeMillis==0){
            return true;
        }
        return new Date(lastFetchTimeMillis).before(new Date(currentTimeMillis));
    }
}
