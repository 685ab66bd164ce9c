// Stand-in for Mojang's datafixers App: a value of type constructor F applied to A.
package com.mojang.datafixers.kinds;

public interface App<F extends K1, A> {
}
