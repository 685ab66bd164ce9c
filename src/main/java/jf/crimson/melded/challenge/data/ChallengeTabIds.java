package jf.crimson.melded.challenge.data;

/**
 * Rules for challenge tab and node ids: a single safe file name, as the editor accepts and generates.
 */
public final class ChallengeTabIds {
    public static final int MAX_LENGTH = 64;

    private ChallengeTabIds() {
    }

    /**
     * Accepts 1 to 64 characters, each from a-z, 0-9 or '_'. Null, empty, uppercase, dots, slashes
     * and non-ASCII letters are all rejected.
     */
    public static boolean isSafe(String id) {
        if (id == null || id.isEmpty() || id.length() > MAX_LENGTH) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_')) {
                return false;
            }
        }
        return true;
    }
}
