package jf.crimson.melded.challenge.data;

import java.util.Objects;

/**
 * Persisted directed link between two challenge nodes.
 */
public record ChallengeLinkData(String from, String to) {
    /**
     * Both endpoints must be non-null. Empty ids and links from a node to itself are not rejected
     * here.
     */
    public ChallengeLinkData {
        Objects.requireNonNull(from);
        Objects.requireNonNull(to);
    }
}
