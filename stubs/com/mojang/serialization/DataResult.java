// Stand-in for Mojang's codec library DataResult: a success value or an error message (with an optional partial value).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class DataResult<R> {
    private final R value;
    private final boolean hasValue;
    private final String message;

    private DataResult(R value, boolean hasValue, String message) {
        this.value = value;
        this.hasValue = hasValue;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, true, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // Both error factories call the message supplier at once and keep only the string, while
        // the library's DataResult keeps the supplier and calls it only when the message is read.
        return new DataResult<>(null, false, message.get());
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partialValue) {
        return new DataResult<>(partialValue, true, message.get());
    }

    public boolean isSuccess() {
        return message == null;
    }

    public boolean isError() {
        return message != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return isError() ? Optional.of(new Error<>(message, hasValue ? Optional.ofNullable(value) : Optional.empty())) : Optional.empty();
    }

    public Optional<R> resultOrPartial() {
        return hasValue ? Optional.ofNullable(value) : Optional.empty();
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) {
            onError.accept(message);
        }
        return resultOrPartial();
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exceptionFactory) throws E {
        if (isError()) {
            throw exceptionFactory.apply(message);
        }
        return value;
    }

    public R getPartialOrThrow() {
        if (!hasValue) {
            throw new IllegalStateException(message);
        }
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        if (!hasValue) {
            return new DataResult<>(null, false, message);
        }
        return new DataResult<>(function.apply(value), true, message);
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        if (!hasValue) {
            return new DataResult<>(null, false, message);
        }
        DataResult<T> next = function.apply(value);
        if (message == null) {
            return next;
        }
        String combined = next.message == null ? message : message + "; " + next.message;
        return new DataResult<>(next.value, next.hasValue, combined);
    }

    public DataResult<R> mapError(UnaryOperator<String> function) {
        return isError() ? new DataResult<>(value, hasValue, function.apply(message)) : this;
    }

    public DataResult<R> setPartial(R partial) {
        return isError() ? new DataResult<>(partial, true, message) : this;
    }

    public DataResult<R> promotePartial(Consumer<String> onError) {
        if (isError() && hasValue) {
            onError.accept(message);
            return success(value);
        }
        return this;
    }

    public DataResult<R> ifSuccess(Consumer<? super R> consumer) {
        if (isSuccess()) {
            consumer.accept(value);
        }
        return this;
    }

    public DataResult<R> ifError(Consumer<? super Error<R>> consumer) {
        error().ifPresent(consumer);
        return this;
    }

    public <T> T mapOrElse(Function<? super R, ? extends T> onSuccess, Function<? super Error<R>, ? extends T> onError) {
        return isSuccess() ? onSuccess.apply(value) : onError.apply(error().get());
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message + "'" + (hasValue ? ": " + value : "") + "]";
    }

    public static final class Error<R> {
        private final String message;
        private final Optional<R> partialValue;

        Error(String message, Optional<R> partialValue) {
            this.message = message;
            this.partialValue = partialValue;
        }

        public String message() {
            return message;
        }

        public Optional<R> partialValue() {
            return partialValue;
        }

        @Override
        public String toString() {
            return "DataResult.Error['" + message + "']";
        }
    }
}
