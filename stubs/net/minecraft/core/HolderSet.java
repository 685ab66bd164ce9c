// Stand-in for Minecraft's HolderSet: a set of holders, listed directly or named by a tag.
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    Stream<Holder<T>> stream();

    boolean contains(Holder<T> holder);

    default int size() {
        return (int) stream().count();
    }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) {
        return new Direct<>(List.of(holders));
    }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        return new Direct<>(List.copyOf(holders));
    }

    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {
        @Override
        public Stream<Holder<T>> stream() {
            return contents.stream();
        }

        @Override
        public boolean contains(Holder<T> holder) {
            return contents.contains(holder);
        }
    }

    record Named<T>(Registry<T> owner, TagKey<T> key) implements HolderSet<T> {
        @Override
        public Stream<Holder<T>> stream() {
            return owner.getTagOrEmpty(key);
        }

        @Override
        public boolean contains(Holder<T> holder) {
            return holder.is(key);
        }
    }
}
