// Stand-in for Mojang's datafixers Either: holds a left or a right value.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

public final class Either<L, R> {
    private final L left;
    private final R right;
    private final boolean isLeft;

    private Either(L left, R right, boolean isLeft) {
        this.left = left;
        this.right = right;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null, true);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, value, false);
    }

    public Optional<L> left() {
        return isLeft ? Optional.of(left) : Optional.empty();
    }

    public Optional<R> right() {
        return isLeft ? Optional.empty() : Optional.of(right);
    }

    public <T> T map(Function<? super L, ? extends T> l, Function<? super R, ? extends T> r) {
        return isLeft ? l.apply(left) : r.apply(right);
    }

    public <C, D> Either<C, D> mapBoth(Function<? super L, ? extends C> l, Function<? super R, ? extends D> r) {
        return isLeft ? Either.left(l.apply(left)) : Either.right(r.apply(right));
    }

    public <C> Either<C, R> mapLeft(Function<? super L, ? extends C> l) {
        return isLeft ? Either.left(l.apply(left)) : Either.right(right);
    }

    public <C> Either<L, C> mapRight(Function<? super R, ? extends C> r) {
        return isLeft ? Either.left(left) : Either.right(r.apply(right));
    }

    public Either<L, R> ifLeft(Consumer<? super L> consumer) {
        if (isLeft) {
            consumer.accept(left);
        }
        return this;
    }

    public Either<L, R> ifRight(Consumer<? super R> consumer) {
        if (!isLeft) {
            consumer.accept(right);
        }
        return this;
    }

    public static <U> U unwrap(Either<? extends U, ? extends U> either) {
        return either.map(Function.identity(), Function.identity());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Either<?, ?> other && isLeft == other.isLeft
                && Objects.equals(left, other.left) && Objects.equals(right, other.right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isLeft, left, right);
    }

    @Override
    public String toString() {
        return isLeft ? "Left[" + left + "]" : "Right[" + right + "]";
    }
}
