// Stand-in for Mojang's DataFixerUpper Type: only named (BlockEntityType.Builder.build takes one; null here).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
