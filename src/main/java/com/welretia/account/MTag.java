/*
 * Holds shared int constants and one mutable static flag. There are four mode values equal to
 * EventMsg's mode codes, button numbers 1 to 24, and six further tags.
 */
package com.welretia.account;

public class MTag {

    public final static int Phone_Mode = 3;
    public final static int Common_Mode = 1;

    public final static int Fast_Mode = 0;
    public final static int Sign_Mode = 2;
    /**
     * Public, static and mutable, so this single value is shared by all code in the process. It
     * starts false, and nothing here guards concurrent access.
     */
    public static Boolean Interrupt = false;

    public final static int Button1 = 1;
    public final static int Button2 = 2;
    public final static int Button3 = 3;
    public final static int Button4 = 4;
    public final static int Button5 = 5;
    public final static int Button6 = 6;
    public final static int Button7 = 7;
    public final static int Button8 = 8;
    public final static int Button9 = 9;
    public final static int Button10 = 10;

    public final static int Button11 = 11;
    public final static int Button12 = 12;
    public final static int Button13 = 13;
    public final static int Button14 = 14;
    public final static int Button15 = 15;
    public final static int Button16 = 16;
    public final static int Button17 = 17;
    public final static int Button18 = 18;
    public final static int Button19 = 19;
    public final static int Button20 = 20;

    public final static int Button21 = 21;
    public final static int Button22 = 22;
    public final static int Button23 = 23;
    public final static int Button24 = 24;

    /**
     * MAN, Anonymous, Guest and YP1 to YP3 reuse the values 17 to 22, the same as Button17 to
     * Button22. A single switch cannot use case labels from both sets, because duplicate case
     * constants do not compile.
     */
    public final static int MAN = 20;

    public final static int Anonymous = 21;
    public final static int Guest = 22;
    public final static int YP1 = 17;
    public final static int YP2 = 18;
    public final static int YP3 = 19;
}
