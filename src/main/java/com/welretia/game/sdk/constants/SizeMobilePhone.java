/*
 * Precomputes common screen aspect ratios as doubles through MathUtil.div2 with a third argument
 * of 5. Landscape divides the long side by the short one and Portrait swaps them, e.g.
 * Sixteen_Nine uses (16.0, 9.0) and Nine_Sixteen uses (9.0, 16.0). Each nested class computes its
 * values the first time it is used.
 */
package com.welretia.game.sdk.constants;

import com.welretia.game.sdk.util.MathUtil;

public class SizeMobilePhone {

    public static final class Landscape {
        public static final double Four_Three = MathUtil.div2(4.0,3.0,5);
        public static final double Three_Two = MathUtil.div2(3.0,2.0,5);
        public static final double Sixteen_Ten= MathUtil.div2(16.0,10.0,5);
        public static final double Sixteen_Nine = MathUtil.div2(16.0,9.0,5);
        public static final double Eighteen_Nine = MathUtil.div2(18.0,9.0,5);
    }

    public static final class Portrait {
        public static final double Three_Four = MathUtil.div2(3.0,4.0,5);
        public static final double Two_Three = MathUtil.div2(2.0,3.0,5);
        public static final double Ten_Sixteen = MathUtil.div2(10.0,16.0,5);
        public static final double Nine_Sixteen = MathUtil.div2(9.0,16.0,5);
        public static final double Nine_Eighteen = MathUtil.div2(9.0,18.0,5);
    }
}
