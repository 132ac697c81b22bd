/*
 * A resolved font value that also says whether a cache may keep it.
 */
package app.font;

import P.V0_2;

public interface FontResult extends V0_2 {
    boolean isCacheable();
}
