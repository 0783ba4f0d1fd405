/*
 * Static string helper whose repeat joins copies of a string into one.
 */
package app.content.view;

public final class StringUtils2 {

    public static String repeat(String str, int times) {
        if (times < 0)
            throw new IllegalArgumentException("count is negative: " + times);
        int len = str.length();
        if (times == 0 || len == 0) {
            return "";
        }
        if (times == 1) {
            return str;
        }
        // Guards len * times against int overflow: length 3 with times 1000000000 fails because 3
        // > 2147483647 / 1000000000 = 2.
        if (str.length() > Integer.MAX_VALUE / times)
            throw new OutOfMemoryError("Repeating " + str.length() + " bytes String " + times +
                    " times will produce a String exceeding maximum size.");
        StringBuilder builder = new StringBuilder(len * times);
        for (int idx = 0; idx < times; idx++)
            builder.append(str);
        return builder.toString();
    }

}
