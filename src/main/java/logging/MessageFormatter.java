/*
 * Fills {} placeholders left to right, one argument each, while a backslash directly before {}
 * keeps the braces as text. Each format method feeds its arguments in turn to appendNextArg, which
 * copies text up to the next free placeholder and returns where the next search starts. The caller
 * then copies whatever text remains.
 */
package logging;

public abstract class MessageFormatter {
    public static String format(String message, Object arg) {
        StringBuilder result = new StringBuilder();
        int startIndex = 0;
        startIndex = appendNextArg(message, startIndex, arg, result);
        // Placeholders without an argument stay in the tail as literal {}, and arguments with no
        // placeholder left are dropped.
        if (startIndex < message.length()) {
            result.append(message.substring(startIndex));
        }
        return result.toString();
    }

    public static String formatTwo(String message, Object arg1, Object arg2) {
        StringBuilder result = new StringBuilder();
        int startIndex = 0;
        startIndex = appendNextArg(message, startIndex, arg1, result);
        startIndex = appendNextArg(message, startIndex, arg2, result);
        if (startIndex < message.length()) {
            result.append(message.substring(startIndex));
        }
        return result.toString();
    }


    public static String formatVarargs(String message, Object... args) {
        StringBuilder result = new StringBuilder();
        int startIndex = 0;
        for (Object arg : args) {
            startIndex = appendNextArg(message, startIndex, arg, result);
        }
        if (startIndex < message.length()) {
            result.append(message.substring(startIndex));
        }
        return result.toString();
    }

    private static int appendNextArg(String message, int startIndex, Object arg, StringBuilder result) {
        while (startIndex < message.length()) {
            int nextIndex = message.indexOf("{}", startIndex);
            if (nextIndex < 0) {
                result.append(message.substring(startIndex));
                return message.length();
            } else if (nextIndex > 0 && message.charAt(nextIndex - 1) == '\\') {
                result.append(message.substring(startIndex, nextIndex - 1));
                startIndex = nextIndex + 2;
                result.append(message.substring(nextIndex, startIndex));
            } else {
                result.append(message.substring(startIndex, nextIndex));
                result.append(arg != null ? arg.toString() : "");
                return nextIndex + 2;
            }
        }
        return message.length();
    }

}
