package com.lr.xiaojianke.bean;

import java.nio.charset.Charset;

/**
 * A demo contact of SelCustomerTwoActivity: a name, an image resource and the initial letter
 * the side bar jumps to. Users sort by that letter (A–Z, then "#"), then by name.
 */
public class User implements Comparable<User> {

    /**
     * First GB2312 code (section * 100 + position) of each pinyin initial among the level-1
     * Chinese characters, which GB2312 orders by pinyin. The last value ends the range.
     */
    private static final int[] SEC_POS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249,
            5590};
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L',
            'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private String name;
    private int imageRes;
    private String start;

    public User(String name, int imageRes) {
        this.name = name;
        this.imageRes = imageRes;
        this.start = initial(name);
    }

    public String getName() {
        return name;
    }

    public int getImageRes() {
        return imageRes;
    }

    /**
     * The upper-case initial ("A".."Z") of the name, or "#" when it starts with anything else
     * (digits, symbols, rare characters).
     */
    public String getStart() {
        return start;
    }

    @Override
    public int compareTo(User o) {
        // "#" sorts after every letter, as on the side bar.
        boolean hash = "#".equals(start);
        boolean otherHash = "#".equals(o.start);
        if (hash != otherHash) {
            return hash ? 1 : -1;
        }
        int c = start.compareTo(o.start);
        return c != 0 ? c : name.compareTo(o.name);
    }

    private static String initial(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        if (c < 0x80) {
            return "#";
        }
        try {
            byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
            if (b.length == 2) {
                int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
                for (int i = 0; i < LETTERS.length; i++) {
                    if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
                        return String.valueOf(LETTERS[i]);
                    }
                }
            }
        } catch (Exception ignored) {
            // No GB2312 charset: fall through to "#".
        }
        return "#";
    }
}
