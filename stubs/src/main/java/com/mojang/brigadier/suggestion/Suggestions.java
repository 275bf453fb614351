// Plain stand-in for Brigadier's com.mojang.brigadier.suggestion.Suggestions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** The suggested texts, all replacing the input from {@code start} on. */
public class Suggestions {
    private final int start;
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    public int getStart() { return start; }
    public List<String> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }

    public static CompletableFuture<Suggestions> empty() { return CompletableFuture.completedFuture(new Suggestions(0, List.of())); }

    public static Suggestions merge(List<Suggestions> all) {
        List<String> texts = new ArrayList<>();
        int start = 0;
        for (Suggestions s : all) {
            start = s.start;
            for (String t : s.list) if (!texts.contains(t)) texts.add(t);
        }
        texts.sort(String::compareToIgnoreCase);
        return new Suggestions(start, texts);
    }

    @Override public String toString() { return "Suggestions" + list; }
}
