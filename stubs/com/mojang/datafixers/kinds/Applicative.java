// Stand-in for Mojang's datafixers Applicative: combines several boxed values with a function (used by Products).
package com.mojang.datafixers.kinds;

import java.util.List;
import java.util.function.Function;

/**
 * Unlike datafixers, this Applicative extends no Functor and adds combine, which the real
 * interface lacks.
 */
public interface Applicative<F extends K1, Mu> {
    <R> App<F, R> point(R value);

    <R> App<F, R> combine(List<App<F, ?>> parts, Function<List<Object>, R> function);
}
