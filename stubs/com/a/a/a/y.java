/* Stand-in for the obfuscated player engine's format holder (the engine cannot be had). */
package com.a.a.a;

public final class y {
    public x a;
}
