/*
 * Pins down which tab file names ChallengeTabIds.isSafe accepts: names like mining_2 up to 64
 * characters, with null, empty, upper case, a path separator and a dot segment all rejected.
 */
package jf.crimson.melded.challenge.data;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ChallengeTabIdsTest {
    @Test
    void onlyShortLowerCaseFileNamesAreSafe() {
        assertTrue(ChallengeTabIds.isSafe("mining_2"));
        // 64 characters is the upper bound: 64 passes here and 65 fails below.
        assertTrue(ChallengeTabIds.isSafe("a".repeat(64)));
        assertFalse(ChallengeTabIds.isSafe(null));
        assertFalse(ChallengeTabIds.isSafe(""));
        assertFalse(ChallengeTabIds.isSafe("Mining"));
        assertFalse(ChallengeTabIds.isSafe("tabs/mining"));
        assertFalse(ChallengeTabIds.isSafe(".."));
        assertFalse(ChallengeTabIds.isSafe("a".repeat(65)));
    }
}
