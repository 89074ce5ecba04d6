/* Stand-in for the obfuscated player engine's text output (the engine cannot be had): receives the cues shown now; an empty list clears them. */
package com.a.a.a.c;

import java.util.List;

public interface f {
    void a(List list);
}
