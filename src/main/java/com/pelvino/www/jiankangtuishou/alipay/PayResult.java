package com.pelvino.www.jiankangtuishou.alipay;

/**
 * The result string of an Alipay {@code PayTask.pay} call, in the SDK's form
 * {@code resultStatus={9000};memo={...};result={...}}. "9000" means paid, "8000" pending,
 * anything else not paid.
 */
public class PayResult {

    private static final String[] KEYS = {"resultStatus", "memo", "result"};

    private String resultStatus = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        String status = valueOf(rawResult, "resultStatus");
        if (status != null) {
            resultStatus = status;
        }
    }

    /** The status code, empty when the result string holds none. */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * The text between {@code key=\{} and the closing brace before the next known key (or the
     * last closing brace), so braces inside the value (the JSON result) are kept.
     */
    private static String valueOf(String raw, String key) {
        int start = indexOfKey(raw, key, 0);
        if (start < 0) {
            return null;
        }
        int valueStart = start + key.length() + 2;
        int end = raw.length();
        for (String other : KEYS) {
            int next = indexOfKey(raw, other, valueStart);
            if (next >= 0 && next < end) {
                end = next;
            }
        }
        String value = raw.substring(valueStart, end);
        if (value.endsWith(";")) {
            value = value.substring(0, value.length() - 1);
        }
        if (value.endsWith("}")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /** Index of {@code key=\{} at the start of the string or right after a ';', from {@code from}. */
    private static int indexOfKey(String raw, String key, int from) {
        String token = key + "={";
        int i = raw.indexOf(token, from);
        while (i >= 0) {
            if (i == 0 || raw.charAt(i - 1) == ';') {
                return i;
            }
            i = raw.indexOf(token, i + 1);
        }
        return -1;
    }
}
