// Stand-in for Brigadier's Suggestions: the sorted, de-duplicated suggestions for one input span.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = suggestions;
    }

    public StringRange getRange() {
        return range;
    }

    public List<Suggestion> getList() {
        return suggestions;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    /**
     * Brigadier returns a single input as is; this stub always rebuilds it through create.
     */
    public static Suggestions merge(String command, Collection<Suggestions> input) {
        List<Suggestion> all = new ArrayList<>();
        for (Suggestions suggestions : input) {
            all.addAll(suggestions.getList());
        }
        return create(command, all);
    }

    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) {
            return EMPTY;
        }
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        Map<String, Suggestion> unique = new LinkedHashMap<>();
        for (Suggestion suggestion : suggestions) {
            start = Math.min(start, suggestion.getRange().getStart());
            end = Math.max(end, suggestion.getRange().getEnd());
            // Brigadier removes duplicates after widening and compares whole suggestions; this
            // stub keys on the raw text first, so the same text at two spans keeps only the first.
            unique.putIfAbsent(suggestion.getText(), suggestion);
        }
        StringRange range = StringRange.between(start, end);
        List<Suggestion> sorted = new ArrayList<>();
        for (Suggestion suggestion : unique.values()) {
            // widen each suggestion to the common range so all replace the same span
            String text = command.substring(start, suggestion.getRange().getStart()) + suggestion.getText()
                    + command.substring(suggestion.getRange().getEnd(), end);
            sorted.add(new Suggestion(range, text));
        }
        sorted.sort(Comparator.comparing(s -> s.getText().toLowerCase(Locale.ROOT)));
        return new Suggestions(range, sorted);
    }
}
