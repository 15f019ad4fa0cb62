/*
 * Defines integer state codes: STATE_DEFAULT is 0, and four inner groups hold codes 1 to 14, 15 to
 * 23, 24 to 33 and 34. The numbering runs on across the groups, so each code is unique and a
 * single int can stand for any state without naming its group. Every constant name ends in a TEU_n
 * suffix, and within a group n never decreases as the codes rise.
 */
package ch.nth.trucker.tour.data;

public class ProcessTourStates {

    public static final int STATE_DEFAULT = 0;

    /**
     * These inner classes are package-private, so only code in this package can reach the
     * constants by their qualified names. The values are compile-time constants, so no instance of
     * the outer class is needed to read them.
     */
    class OneTourStates {
        public static final int STATE_1_TEU_1 = 1;
        public static final int STATE_2_TEU_2 = 2;
        public static final int STATE_3_TEU_2 = 3;
        public static final int STATE_4_TEU_2 = 4;
        public static final int STATE_5_TEU_2 = 5;
        public static final int STATE_6_TEU_2 = 6;
        public static final int STATE_7_TEU_3 = 7;
        public static final int STATE_8_TEU_3 = 8;
        public static final int STATE_9_TEU_3 = 9;
        public static final int STATE_10_TEU_3 = 10;
        public static final int STATE_11_TEU_4 = 11;
        public static final int STATE_12_TEU_4 = 12;
        public static final int STATE_13_TEU_4 = 13;
        public static final int STATE_14_TEU_4 = 14;
    }

    /**
     * Codes here start at 15, one past the last code of the group above.
     */
    class TwoToursStates {
        public static final int STATE_1_TEU_2 = 15;
        public static final int STATE_2_TEU_3 = 16;
        public static final int STATE_3_TEU_3 = 17;
        public static final int STATE_4_TEU_3 = 18;
        public static final int STATE_5_TEU_3 = 19;
        public static final int STATE_6_TEU_4 = 20;
        public static final int STATE_7_TEU_4 = 21;
        public static final int STATE_8_TEU_4 = 22;
        public static final int STATE_9_TEU_4 = 23;
    }

    class ThreeToursStates {
        public static final int STATE_1_TEU_3 = 24;
        public static final int STATE_2_TEU_3 = 25;
        public static final int STATE_3_TEU_3 = 26;
        public static final int STATE_4_TEU_3 = 27;
        public static final int STATE_5_TEU_3 = 28;
        public static final int STATE_6_TEU_3 = 29;
        public static final int STATE_7_TEU_4 = 30;
        public static final int STATE_8_TEU_4 = 31;
        public static final int STATE_9_TEU_4 = 32;
        public static final int STATE_10_TEU_4 = 33;
    }

    /**
     * This group has a single code, 34, which is the highest value in the class.
     */
    class FourTourStates {
        public static final int STATE_1_TEU_4 = 34;
    }
}
