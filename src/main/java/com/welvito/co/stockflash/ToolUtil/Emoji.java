/*
 * Code point constants and a helper that turns one code point into a String.
 */
package com.welvito.co.stockflash.ToolUtil;

public class Emoji {

    public static int KNIFE_EMOJI_UNICONE = 0x1F52A;
    public static int[] CN_EMOJI_UNICODE = {127464,127475};//CN
    public static int[] HK_EMOJI_UNICODE = {127469,127472};//HK
    public static int[] MAC_EMOJI_UNICODE = {127474,127476};//MAC
    public static int[] FIST_EMOJI_UNICONE = { 0x1F44A , 0x1F3FB };//( 0x1F44A = Fist) ( 0x1F3FB = skin colour)

    /**
     * Character.toChars gives a surrogate pair for values above 0xFFFF, so 0x1F52A becomes a
     * two-char String; array constants are converted element by element and concatenated in order.
     */
    public static String getEmojiByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }
}
