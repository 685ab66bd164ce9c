// Stand-in for Brigadier's Message: text shown to the user, e.g. in a syntax error.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
